package net.minecraft.world.entity.player;

import java.util.UUID;

import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.InventoryMenu;

/** Stand-in for Minecraft's player: an inventory, its own menu and the menu now open. */
public class Player {
	private final UUID uuid = UUID.randomUUID();
	private final Inventory inventory = new Inventory();
	public final InventoryMenu inventoryMenu = new InventoryMenu(inventory);
	public AbstractContainerMenu containerMenu = inventoryMenu;

	public Inventory getInventory() {
		return inventory;
	}

	public UUID getUUID() {
		return uuid;
	}
}
