package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ChestMenu;

/** Stand-in for Minecraft's chest screen, 1 to 6 rows high. */
public class ContainerScreen extends AbstractContainerScreen<ChestMenu> {
	public ContainerScreen(ChestMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
		// Unlike the game, which also moves the inventory label here.
		imageHeight = 114 + menu.getRowCount() * 18;
	}
}
