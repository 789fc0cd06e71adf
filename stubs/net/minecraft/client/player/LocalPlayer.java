package net.minecraft.client.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's client player: keeps the last message shown above the hotbar. */
public class LocalPlayer extends Player {
	/** Host side: the last overlay message, or null. */
	public Component overlayMessage;

	public void sendOverlayMessage(Component message) {
		overlayMessage = message;
	}
}
