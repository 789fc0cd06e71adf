package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** Stand-in for Minecraft's shulker box menu: 27 storage slots first, then the player's slots. */
public class ShulkerBoxMenu extends AbstractContainerMenu {
	public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
		super(MenuType.SHULKER_BOX, containerId);
		addSlots(container, 0, 9, 3, 8, 18);
		addStandardInventorySlots(inventory, 8, 84);
	}
}
