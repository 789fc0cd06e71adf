package net.minecraft.client.gui.layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/** Stand-in for Minecraft's linear layout: children in a row or a column, spaced and aligned. */
public class LinearLayout extends AbstractLayout {
	private final boolean vertical;
	private final List<LayoutElement> children = new ArrayList<>();
	private final List<LayoutSettings> cellSettings = new ArrayList<>();
	private final LayoutSettings defaultCellSetting = new LayoutSettings();
	private int spacing;
	private int width;
	private int height;

	private LinearLayout(boolean vertical) {
		this.vertical = vertical;
	}

	public static LinearLayout vertical() {
		return new LinearLayout(true);
	}

	public static LinearLayout horizontal() {
		return new LinearLayout(false);
	}

	public LinearLayout spacing(int spacing) {
		this.spacing = spacing;
		return this;
	}

	public LayoutSettings defaultCellSetting() {
		return defaultCellSetting;
	}

	public <T extends LayoutElement> T addChild(T child) {
		return addChild(child, settings -> {
		});
	}

	/** The child takes a copy of the default cell settings, changed by the given consumer. */
	public <T extends LayoutElement> T addChild(T child, Consumer<LayoutSettings> settings) {
		LayoutSettings cell = defaultCellSetting.copy();
		settings.accept(cell);
		children.add(child);
		cellSettings.add(cell);
		return child;
	}

	@Override
	public void arrangeElements() {
		// Nested layouts are sized first; then each child is placed along the axis and aligned
		// across it within the largest child.
		int across = 0;
		for (LayoutElement child : children) {
			if (child instanceof Layout layout) {
				layout.arrangeElements();
			}
			across = Math.max(across, vertical ? child.getWidth() : child.getHeight());
		}
		int along = 0;
		for (int index = 0; index < children.size(); index++) {
			LayoutElement child = children.get(index);
			LayoutSettings cell = cellSettings.get(index);
			along += index > 0 ? spacing : 0;
			if (vertical) {
				child.setPosition(x + (int) ((across - child.getWidth()) * cell.xAlignment()), y + along);
			} else {
				child.setPosition(x + along, y + (int) ((across - child.getHeight()) * cell.yAlignment()));
			}
			if (child instanceof Layout layout) {
				layout.arrangeElements();
			}
			along += vertical ? child.getHeight() : child.getWidth();
		}
		width = vertical ? across : along;
		height = vertical ? along : across;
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
		children.forEach(child -> child.visitWidgets(consumer));
	}
}
