package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.ShulkerBoxMenu;

/** Stand-in for Minecraft's shulker box screen. */
public class ShulkerBoxScreen extends AbstractContainerScreen<ShulkerBoxMenu> {
	public ShulkerBoxScreen(ShulkerBoxMenu menu, Inventory inventory, Component title) {
		// Height stays 166 here; the game makes it 167.
		super(menu, inventory, title);
	}
}
