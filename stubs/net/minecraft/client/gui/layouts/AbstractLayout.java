package net.minecraft.client.gui.layouts;

/** Stand-in for Minecraft's base layout: the position its children are placed from. */
public abstract class AbstractLayout implements Layout {
	protected int x;
	protected int y;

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
}
