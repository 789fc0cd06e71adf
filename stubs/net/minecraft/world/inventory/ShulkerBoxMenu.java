package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Stand-in for Minecraft's shulker box menu: 27 storage slots first, then the player's slots. As
 * in the game, the storage slots refuse shulker boxes.
 */
public class ShulkerBoxMenu extends AbstractContainerMenu {
	public ShulkerBoxMenu(int containerId, Inventory inventory, Container container) {
		super(MenuType.SHULKER_BOX, containerId);
		for (int index = 0; index < 27; index++) {
			slots.add(new Slot(container, index, 8 + index % 9 * 18, 18 + index / 9 * 18) {
				@Override
				public boolean mayPlace(ItemStack stack) {
					return !(stack.getItem() instanceof BlockItem blockItem && blockItem.getBlock() instanceof ShulkerBoxBlock);
				}
			});
		}
		addStandardInventorySlots(inventory, 8, 84);
	}
}
