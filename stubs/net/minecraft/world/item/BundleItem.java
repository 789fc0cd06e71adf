package net.minecraft.world.item;

/** Stand-in for Minecraft's bundle: a container item that does not stack. */
public class BundleItem extends Item {
	public BundleItem(String name) {
		super(name, 1);
	}
}
