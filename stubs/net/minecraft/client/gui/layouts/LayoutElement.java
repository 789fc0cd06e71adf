package net.minecraft.client.gui.layouts;

import java.util.function.Consumer;

import net.minecraft.client.gui.components.AbstractWidget;

/** Stand-in for Minecraft's layout element: anything with a position and a size. */
public interface LayoutElement {
	void setX(int x);

	void setY(int y);

	int getX();

	int getY();

	int getWidth();

	int getHeight();

	default void setPosition(int x, int y) {
		setX(x);
		setY(y);
	}

	void visitWidgets(Consumer<AbstractWidget> consumer);
}
