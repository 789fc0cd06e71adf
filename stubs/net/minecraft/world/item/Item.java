package net.minecraft.world.item;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's item: a display name and how many fit in one stack. */
public class Item {
	private final String name;
	private final int maxStackSize;

	public Item(String name, int maxStackSize) {
		this.name = name;
		this.maxStackSize = maxStackSize;
	}

	public int getDefaultMaxStackSize() {
		return maxStackSize;
	}

	public Component getName() {
		return Component.literal(name);
	}
}
