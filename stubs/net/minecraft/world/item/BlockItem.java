package net.minecraft.world.item;

import net.minecraft.world.level.block.Block;

/** Stand-in for Minecraft's block item: an item that places a block. */
public class BlockItem extends Item {
	private final Block block;

	public BlockItem(Block block, String name, int maxStackSize) {
		super(name, maxStackSize);
		this.block = block;
	}

	public Block getBlock() {
		return block;
	}
}
