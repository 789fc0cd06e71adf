package net.minecraft.world.inventory;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** Stand-in for Minecraft's container menu: its slots, the stack on the cursor, and the click. */
public abstract class AbstractContainerMenu {
	public final List<Slot> slots = new ArrayList<>();
	public final int containerId;
	private final MenuType<?> menuType;
	private ItemStack carried = ItemStack.EMPTY;

	protected AbstractContainerMenu(MenuType<?> menuType, int containerId) {
		this.menuType = menuType;
		this.containerId = containerId;
	}

	public MenuType<?> getType() {
		return menuType;
	}

	public ItemStack getCarried() {
		return carried;
	}

	/** Adds the container's slots firstSlot onwards as a grid of 18-pixel cells. */
	protected void addSlots(Container container, int firstSlot, int columns, int rows, int left, int top) {
		for (int index = 0; index < columns * rows; index++) {
			slots.add(new Slot(container, firstSlot + index, left + index % columns * 18, top + index / columns * 18));
		}
	}

	/** The player's main inventory (slots 9-35), then the hotbar (slots 0-8) below it. */
	protected void addStandardInventorySlots(Container inventory, int left, int top) {
		addSlots(inventory, 9, 9, 3, left, top);
		addSlots(inventory, 0, 9, 1, left, top + 58);
	}

	/**
	 * A PICKUP click, done as a left click: an empty cursor takes the whole stack; a stack on the
	 * cursor goes into an empty slot as far as it fits, tops up the same item with the same
	 * components, or else swaps with the slot.
	 */
	public void clicked(int slotId, int button, ContainerInput input, Player player) {
		if (input != ContainerInput.PICKUP || slotId < 0 || slotId >= slots.size()) {
			return;
		}
		Slot slot = slots.get(slotId);
		ItemStack inSlot = slot.getItem();
		if (carried.isEmpty() || (!inSlot.isEmpty() && !ItemStack.isSameItemSameComponents(carried, inSlot))) {
			slot.set(carried);
			carried = inSlot;
			return;
		}
		int placed = Math.min(carried.getCount(), slot.getMaxStackSize(carried) - inSlot.getCount());
		if (placed > 0) {
			slot.set(carried.copyWithCount(inSlot.getCount() + placed));
			carried = carried.copyWithCount(carried.getCount() - placed);
		}
	}
}
