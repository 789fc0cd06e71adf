package net.minecraft.client.gui.layouts;

/** Stand-in for Minecraft's layout: an element that places its children. */
public interface Layout extends LayoutElement {
	/** Places every child from the layout's own position and takes the size they need. */
	void arrangeElements();
}
