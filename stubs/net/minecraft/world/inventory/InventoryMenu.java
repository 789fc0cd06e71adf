package net.minecraft.world.inventory;

import net.minecraft.world.SimpleContainer;
import net.minecraft.world.entity.player.Inventory;

/**
 * Stand-in for the player's own menu. Menu ids 0-8 are the crafting result, the 2x2 grid and the
 * armor, held apart from the inventory; 9-35 are inventory slots 9-35 and 36-44 the hotbar.
 */
public class InventoryMenu extends AbstractContainerMenu {
	public InventoryMenu(Inventory inventory) {
		super(null, 0);
		SimpleContainer craftingAndArmor = new SimpleContainer(9);
		slots.add(new Slot(craftingAndArmor, 0, 154, 28));
		addSlots(craftingAndArmor, 1, 2, 2, 98, 18);
		addSlots(craftingAndArmor, 5, 1, 4, 8, 8);
		addStandardInventorySlots(inventory, 8, 84);
	}
}
