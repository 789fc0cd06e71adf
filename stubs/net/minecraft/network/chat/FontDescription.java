package net.minecraft.network.chat;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's font description: a font named by its resource id. */
public interface FontDescription {
	record Resource(Identifier id) implements FontDescription {
	}
}
