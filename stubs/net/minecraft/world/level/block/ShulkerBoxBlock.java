package net.minecraft.world.level.block;

/** Stand-in for Minecraft's shulker box block. */
public class ShulkerBoxBlock extends Block {
}
