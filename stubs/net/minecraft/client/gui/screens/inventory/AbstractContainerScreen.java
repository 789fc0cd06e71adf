package net.minecraft.client.gui.screens.inventory;

import dev.u7ku.orderstone.mixin.AbstractContainerScreenAccessor;

import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.inventory.Slot;

/**
 * Stand-in for Minecraft's container screen: a 176-pixel-wide image centred on the screen, whose
 * slots take the clicks that no widget takes. It implements the mod's accessor, as Mixin would
 * when the game loads.
 */
public abstract class AbstractContainerScreen<T extends AbstractContainerMenu> extends Screen
	implements AbstractContainerScreenAccessor {
	private static final int SLOT_SIZE = 16;

	protected final T menu;
	protected int imageWidth = 176;
	protected int imageHeight = 166;
	protected int leftPos;
	protected int topPos;

	protected AbstractContainerScreen(T menu, Inventory inventory, Component title) {
		super(title);
		this.menu = menu;
	}

	public T getMenu() {
		return menu;
	}

	@Override
	protected void init() {
		leftPos = (width - imageWidth) / 2;
		topPos = (height - imageHeight) / 2;
	}

	/** Host side: a click that no widget takes picks up or puts down on the slot under it. */
	@Override
	public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
		if (super.mouseClicked(event, doubleClick)) {
			return true;
		}
		for (int slotId = 0; slotId < menu.slots.size(); slotId++) {
			Slot slot = menu.slots.get(slotId);
			double x = event.x() - leftPos - slot.x;
			double y = event.y() - topPos - slot.y;
			if (x >= 0 && y >= 0 && x < SLOT_SIZE && y < SLOT_SIZE) {
				minecraft.gameMode.handleContainerInput(menu.containerId, slotId, event.button(), ContainerInput.PICKUP,
					minecraft.player);
				return true;
			}
		}
		return false;
	}

	@Override
	public int orderstone$getLeftPos() {
		return leftPos;
	}

	@Override
	public int orderstone$getTopPos() {
		return topPos;
	}
}
