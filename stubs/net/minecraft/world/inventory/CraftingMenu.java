package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/** Stand-in for the crafting table's menu: the result and the 3x3 grid, then the player's slots. */
public class CraftingMenu extends AbstractContainerMenu {
	public CraftingMenu(int containerId, Inventory inventory) {
		super(MenuType.CRAFTING, containerId);
		SimpleContainer crafting = new SimpleContainer(10);
		slots.add(new Slot(crafting, 0, 124, 35));
		addSlots(crafting, 1, 3, 3, 30, 17);
		addStandardInventorySlots(inventory, 8, 84);
	}
}
