package net.minecraft.world.inventory;

/** Stand-in for Minecraft's container click kinds: the plain pick-up-or-put-down click. */
public enum ContainerInput {
	PICKUP
}
