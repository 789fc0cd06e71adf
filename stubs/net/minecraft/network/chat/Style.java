package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** Stand-in for Minecraft's text style: a colour and a font. */
public record Style(ChatFormatting color, FontDescription font) {
	public static final Style EMPTY = new Style(null, null);

	public Style withFont(FontDescription font) {
		return new Style(color, font);
	}

	public Style applyFormat(ChatFormatting format) {
		return new Style(format, font);
	}
}
