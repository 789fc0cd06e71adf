package net.minecraft.client.gui.components;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's tooltip: the text shown when a widget is hovered. */
public final class Tooltip {
	private final Component message;

	private Tooltip(Component message) {
		this.message = message;
	}

	public static Tooltip create(Component message) {
		return new Tooltip(message);
	}

	/** Host side: the tooltip's text. */
	public Component message() {
		return message;
	}
}
