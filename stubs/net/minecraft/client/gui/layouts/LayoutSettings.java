package net.minecraft.client.gui.layouts;

/** Stand-in for Minecraft's layout cell settings: where a child sits across the layout's axis. */
public final class LayoutSettings {
	private float xAlignment;
	private float yAlignment;

	public LayoutSettings alignHorizontallyCenter() {
		xAlignment = 0.5F;
		return this;
	}

	public LayoutSettings alignVerticallyMiddle() {
		yAlignment = 0.5F;
		return this;
	}

	float xAlignment() {
		return xAlignment;
	}

	float yAlignment() {
		return yAlignment;
	}

	LayoutSettings copy() {
		LayoutSettings copy = new LayoutSettings();
		copy.xAlignment = xAlignment;
		copy.yAlignment = yAlignment;
		return copy;
	}
}
