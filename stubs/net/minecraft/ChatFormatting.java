package net.minecraft;

/** Stand-in for Minecraft's text formatting codes: the colours the mod uses. */
public enum ChatFormatting {
	AQUA,
	GOLD,
	GRAY,
	GREEN
}
