package net.minecraft.world.level.block;

/** Stand-in for Minecraft's block: only its kind matters here. */
public class Block {
}
