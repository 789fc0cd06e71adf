package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.layouts.AbstractLayout;
import net.minecraft.client.gui.layouts.Layout;

/**
 * Stand-in for Minecraft's scrollable layout: places its content at its own position, between a
 * minimum and a maximum height. It never scrolls, so content taller than the area runs past it.
 */
public class ScrollableLayout extends AbstractLayout {
	private final Layout content;
	private int minWidth;
	private int minHeight;
	private int maxHeight;

	public ScrollableLayout(Minecraft minecraft, Layout content, int maxHeight) {
		this.content = content;
		this.maxHeight = maxHeight;
	}

	public void setMinWidth(int minWidth) {
		this.minWidth = minWidth;
	}

	public void setMinHeight(int minHeight) {
		this.minHeight = minHeight;
	}

	public void setMaxHeight(int maxHeight) {
		this.maxHeight = maxHeight;
	}

	@Override
	public void arrangeElements() {
		content.setPosition(x, y);
		content.arrangeElements();
	}

	@Override
	public int getWidth() {
		return Math.max(minWidth, content.getWidth());
	}

	@Override
	public int getHeight() {
		return Math.min(maxHeight, Math.max(minHeight, content.getHeight()));
	}

	@Override
	public void visitWidgets(Consumer<AbstractWidget> consumer) {
		content.visitWidgets(consumer);
	}
}
