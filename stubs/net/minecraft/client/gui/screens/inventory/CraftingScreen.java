package net.minecraft.client.gui.screens.inventory;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.CraftingMenu;

/** Stand-in for Minecraft's crafting table screen. */
public class CraftingScreen extends AbstractContainerScreen<CraftingMenu> {
	/**
	 * Unlike Minecraft's crafting screen, this adds no recipe book button.
	 */
	public CraftingScreen(CraftingMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}
}
