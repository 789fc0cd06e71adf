/*
 * Lets the player lock main-inventory slots by holding Alt and right-dragging across them in a
 * container screen, and draws corner marks on locked slots. begin opens a session on the slot
 * under the cursor, drag feeds every slot crossed since the last mouse position into it, and
 * release saves the collected slots to InventorySorterConfig with the session's target state.
 * cancel drops the session without saving. Both maps are keyed by screen in weak maps and are
 * always updated together.
 */
package dev.u7ku.orderstone;

import com.mojang.blaze3d.platform.InputConstants;

import dev.u7ku.orderstone.mixin.AbstractContainerScreenAccessor;

import java.util.WeakHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.Slot;

import org.lwjgl.glfw.GLFW;

final class SlotLockController {
	/**
	 * Only container indexes 9..35 of the player's own inventory take part in locking; all other
	 * indexes are skipped.
	 */
	private static final int FIRST_MAIN_SLOT = 9;
	private static final int LAST_MAIN_SLOT = 35;
	private static final int SLOT_HITBOX_SIZE = 16;
	/**
	 * The drag path is sampled every 4 pixels along its longer axis, so a fast mouse move still
	 * visits the slots between two events.
	 */
	private static final int DRAG_SAMPLE_SPACING = 4;
	private static final int LOCK_COLOR = 0xE6C8A96A;

	private final WeakHashMap<Screen, SlotLockDragSession> sessions = new WeakHashMap<>();
	private final WeakHashMap<Screen, DragPoint> previousPoints = new WeakHashMap<>();

	boolean isStart(MouseButtonEvent event) {
		return SlotLockGesturePolicy.starts(
				event.button(),
				isKeyDown(GLFW.GLFW_KEY_LEFT_ALT),
				isKeyDown(GLFW.GLFW_KEY_RIGHT_ALT));
	}

	boolean begin(Screen screen, AbstractContainerMenu menu, MouseButtonEvent event) {
		// Only a main-inventory slot can start a session; otherwise no state changes and false is
		// returned.
		int slotId = findSlot(screen, menu, event.x(), event.y(), true);
		if (slotId < 0) {
			return false;
		}
		int inventorySlot = menu.slots.get(slotId).getContainerSlot();
		// The target state is the inverse of the first slot's stored lock, so one drag either
		// locks or unlocks every slot it touches.
		sessions.put(screen, SlotLockDragSession.start(
				inventorySlot,
				InventorySorterConfig.isSlotLocked(inventorySlot)));
		previousPoints.put(screen, new DragPoint(event.x(), event.y()));
		return true;
	}

	boolean drag(Screen screen, AbstractContainerMenu menu, MouseButtonEvent event) {
		SlotLockDragSession session = sessions.get(screen);
		// Returns false without changing state if no session is open or the drag is not with the
		// right button.
		if (session == null || event.button() != GLFW.GLFW_MOUSE_BUTTON_RIGHT) {
			return false;
		}
		DragPoint current = new DragPoint(event.x(), event.y());
		// put stores the new point and returns the old one in a single step. With no earlier
		// point, the segment collapses to the current position.
		DragPoint previous = previousPoints.put(screen, current);
		visitAlongDrag(screen, menu, session, previous == null ? current : previous, current);
		return true;
	}

	boolean release(Screen screen, MouseButtonEvent event) {
		if (event.button() != GLFW.GLFW_MOUSE_BUTTON_RIGHT || !sessions.containsKey(screen)) {
			return false;
		}
		// The session and its last point are both removed before saving, so any later event for
		// this screen finds no session.
		SlotLockDragSession session = sessions.remove(screen);
		previousPoints.remove(screen);
		InventorySorterConfig.setSlotLocks(session.slots(), session.targetLocked());
		return true;
	}

	/**
	 * Drops the drag state without writing anything to the config.
	 */
	void cancel(Screen screen) {
		sessions.remove(screen);
		previousPoints.remove(screen);
	}

	int findAnySlot(Screen screen, AbstractContainerMenu menu, double mouseX, double mouseY) {
		// Unlike the lock gesture, this matches any slot in the menu, not just main-inventory
		// ones.
		return findSlot(screen, menu, mouseX, mouseY, false);
	}

	void render(Screen screen, AbstractContainerMenu menu, GuiGraphicsExtractor graphics) {
		GuiOrigin origin = guiOrigin(screen);
		Minecraft client = Minecraft.getInstance();
		SlotLockDragSession session = sessions.get(screen);
		for (Slot slot : menu.slots) {
			int inventoryIndex = slot.getContainerSlot();
			if (!isMainInventorySlot(client, slot, inventoryIndex)) {
				continue;
			}
			boolean locked = InventorySorterConfig.isSlotLocked(inventoryIndex);
			// During a drag, slots in the session show the pending target state instead of their
			// stored state.
			if (session != null) {
				locked = session.previewLocked(inventoryIndex, locked);
			}
			if (locked) {
				// The +1 inset places the 14-pixel mark inside the 16-pixel slot.
				drawCorners(graphics, origin.left() + slot.x + 1, origin.top() + slot.y + 1);
			}
		}
	}

	private void visitAlongDrag(
			Screen screen,
			AbstractContainerMenu menu,
			SlotLockDragSession session,
			DragPoint start,
			DragPoint end) {
		double deltaX = end.x() - start.x();
		double deltaY = end.y() - start.y();
		// For example, a move of (10, 3) pixels takes ceil(10 / 4) = 3 samples, at 1/3, 2/3 and
		// the end point. The start point is not sampled again because begin or the previous drag
		// already covered it. A zero-length move still samples once.
		int samples = Math.max(1, (int) Math.ceil(Math.max(Math.abs(deltaX), Math.abs(deltaY)) / DRAG_SAMPLE_SPACING));
		for (int sample = 1; sample <= samples; sample++) {
			double progress = (double) sample / samples;
			int slotId = findSlot(screen, menu, start.x() + deltaX * progress, start.y() + deltaY * progress, true);
			if (slotId >= 0) {
				session.visit(menu.slots.get(slotId).getContainerSlot());
			}
		}
	}

	private static int findSlot(
			Screen screen,
			AbstractContainerMenu menu,
			double mouseX,
			double mouseY,
			boolean playerMainOnly) {
		// Returns the first menu slot, in menu order, whose 16-pixel hitbox offset by the screen
		// origin contains the point, or -1 if none does.
		GuiOrigin origin = guiOrigin(screen);
		Minecraft client = Minecraft.getInstance();
		for (int slotId = 0; slotId < menu.slots.size(); slotId++) {
			Slot slot = menu.slots.get(slotId);
			int inventoryIndex = slot.getContainerSlot();
			if (playerMainOnly && !isMainInventorySlot(client, slot, inventoryIndex)) {
				continue;
			}
			int x = origin.left() + slot.x;
			int y = origin.top() + slot.y;
			if (mouseX >= x && mouseX < x + SLOT_HITBOX_SIZE && mouseY >= y && mouseY < y + SLOT_HITBOX_SIZE) {
				return slotId;
			}
		}
		return -1;
	}

	private static boolean isMainInventorySlot(Minecraft client, Slot slot, int inventoryIndex) {
		// Checking the container identity excludes other containers whose indexes fall in the same
		// 9..35 range; with no player, the result is false.
		return client.player != null
				&& slot.container == client.player.getInventory()
				&& inventoryIndex >= FIRST_MAIN_SLOT
				&& inventoryIndex <= LAST_MAIN_SLOT;
	}

	private static boolean isKeyDown(int key) {
		return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), key);
	}

	private static GuiOrigin guiOrigin(Screen screen) {
		if (screen instanceof AbstractContainerScreen<?> containerScreen) {
			// Reads the screen position through the mixin accessor. Any screen that is not a
			// container screen throws.
			AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) containerScreen;
			return new GuiOrigin(accessor.orderstone$getLeftPos(), accessor.orderstone$getTopPos());
		}
		throw new IllegalArgumentException("Orderstone requires a container screen");
	}

	private static void drawCorners(GuiGraphicsExtractor graphics, int x, int y) {
		// Small L-shaped marks in each corner of the slot.
		graphics.fill(x, y, x + 3, y + 1, LOCK_COLOR);
		graphics.fill(x, y, x + 1, y + 3, LOCK_COLOR);
		graphics.fill(x + 11, y, x + 14, y + 1, LOCK_COLOR);
		graphics.fill(x + 13, y, x + 14, y + 3, LOCK_COLOR);
		graphics.fill(x, y + 13, x + 3, y + 14, LOCK_COLOR);
		graphics.fill(x, y + 11, x + 1, y + 14, LOCK_COLOR);
		graphics.fill(x + 11, y + 13, x + 14, y + 14, LOCK_COLOR);
		graphics.fill(x + 13, y + 11, x + 14, y + 14, LOCK_COLOR);
	}

	private record GuiOrigin(int left, int top) {
	}

	private record DragPoint(double x, double y) {
	}
}
