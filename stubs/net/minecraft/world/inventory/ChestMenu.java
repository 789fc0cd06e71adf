package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;

/** Stand-in for Minecraft's chest menu: 1 to 6 rows of storage first, then the player's slots. */
public class ChestMenu extends AbstractContainerMenu {
	private final int rows;

	public ChestMenu(MenuType<?> type, int containerId, Inventory inventory, Container container, int rows) {
		super(type, containerId);
		this.rows = rows;
		addSlots(container, 0, 9, rows, 8, 18);
		addStandardInventorySlots(inventory, 8, 31 + rows * 18);
	}

	public int getRowCount() {
		return rows;
	}
}
