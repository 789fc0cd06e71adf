package net.minecraft.client.multiplayer;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;

/**
 * Stand-in for Minecraft's client game mode: a container click is applied to the open menu at
 * once, as the game does before the server answers. Clicks for another container are dropped.
 */
public class MultiPlayerGameMode {
	/** Host side: the container clicks sent so far, as a server would count them. */
	public int containerInputs;

	public void handleContainerInput(int containerId, int slotId, int button, ContainerInput input, Player player) {
		AbstractContainerMenu menu = player.containerMenu;
		if (menu.containerId == containerId) {
			containerInputs++;
			menu.clicked(slotId, button, input, player);
		}
	}
}
