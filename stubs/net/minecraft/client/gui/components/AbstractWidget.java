package net.minecraft.client.gui.components;

import java.time.Duration;
import java.util.function.Consumer;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.layouts.LayoutElement;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's widget: a box with a message and a tooltip that is drawn each frame
 * and takes left clicks inside it while active.
 */
public abstract class AbstractWidget implements LayoutElement {
	public boolean active = true;
	protected boolean isHovered;
	protected int width;
	protected int height;
	private int x;
	private int y;
	private Component message;
	private Tooltip tooltip;

	protected AbstractWidget(int x, int y, int width, int height, Component message) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		this.message = message;
	}

	/** Host side: one frame of this widget; hover follows the pointer. */
	public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		isHovered = isMouseOver(mouseX, mouseY);
		extractContents(graphics, mouseX, mouseY, partialTick);
	}

	protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick);

	public boolean isMouseOver(double mouseX, double mouseY) {
		return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
	}

	/** Host side: a left click inside an active widget reaches onClick. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (!active || event.button() != 0 || !isMouseOver(event.x(), event.y())) {
			return false;
		}
		onClick(event, doubleClick);
		return true;
	}

	/** Host side: a left release inside the widget reaches onRelease. */
	public boolean mouseReleased(MouseButtonEvent event) {
		if (event.button() != 0 || !isMouseOver(event.x(), event.y())) {
			return false;
		}
		onRelease(event);
		return true;
	}

	public void onClick(MouseButtonEvent event, boolean doubleClick) {
	}

	public void onRelease(MouseButtonEvent event) {
	}

	public boolean isHovered() {
		return isHovered;
	}

	/** The stand-in has no keyboard navigation, so no widget ever takes focus. */
	public boolean isFocused() {
		return false;
	}

	public Component getMessage() {
		return message;
	}

	public void setMessage(Component message) {
		this.message = message;
	}

	public Tooltip getTooltip() {
		return tooltip;
	}

	public void setTooltip(Tooltip tooltip) {
		this.tooltip = tooltip;
	}

	/** The stand-in shows no tooltips over time, so the delay changes nothing. */
	public void setTooltipDelay(Duration delay) {
	}

	@Override
	public void setX(int x) {
		this.x = x;
	}

	@Override
	public void setY(int y) {
		this.y = y;
	}

	@Override
	public int getX() {
		return x;
	}

	@Override
	public int getY() {
		return y;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public void visitWidgets(Consumer<AbstractWidget> consumer) {
		consumer.accept(this);
	}
}
