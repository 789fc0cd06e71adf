package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's screen: a title, a size and widgets that are drawn each frame and take
 * clicks. It also keeps Fabric's per-screen events, which Fabric attaches to every screen anew at
 * each init.
 */
public class Screen {
	protected final Component title;
	protected Minecraft minecraft;
	protected Font font;
	public int width;
	public int height;
	private final List<AbstractWidget> widgets = new ArrayList<>();
	private final Map<String, Event<?>> fabricEvents = new HashMap<>();

	protected Screen(Component title) {
		this.title = title;
	}

	/**
	 * Host side: sizes the screen and builds its widgets again from the start. As Fabric API does,
	 * every init starts the screen's Fabric events afresh, dropping what was registered before.
	 */
	public final void init(Minecraft minecraft, int width, int height) {
		fabricEvents.clear();
		this.minecraft = minecraft;
		this.font = minecraft.font;
		this.width = width;
		this.height = height;
		widgets.clear();
		init();
	}

	protected void init() {
	}

	protected <T extends AbstractWidget> T addRenderableWidget(T widget) {
		widgets.add(widget);
		return widget;
	}

	public Component getTitle() {
		return title;
	}

	public void onClose() {
		minecraft.setScreen(null);
	}

	public boolean isPauseScreen() {
		return true;
	}

	public void removed() {
	}

	/** The live widget list, which Fabric's Screens.getWidgets hands out. */
	public List<AbstractWidget> widgets() {
		return widgets;
	}

	/** One of Fabric's per-screen events, created on first use. */
	@SuppressWarnings("unchecked")
	public <T> Event<T> fabricEvent(String name) {
		return (Event<T>) fabricEvents.computeIfAbsent(name, ignored -> new Event<>());
	}

	/** Host side: draws every widget. */
	public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		for (AbstractWidget widget : List.copyOf(widgets)) {
			widget.extractRenderState(graphics, mouseX, mouseY, partialTick);
		}
	}

	/** Host side: the first widget that takes the click handles it. */
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		for (AbstractWidget widget : List.copyOf(widgets)) {
			if (widget.mouseClicked(event, doubleClick)) {
				return true;
			}
		}
		return false;
	}

	/** Host side: the first widget under the pointer takes the release. */
	public boolean mouseReleased(MouseButtonEvent event) {
		for (AbstractWidget widget : List.copyOf(widgets)) {
			if (widget.mouseReleased(event)) {
				return true;
			}
		}
		return false;
	}
}
