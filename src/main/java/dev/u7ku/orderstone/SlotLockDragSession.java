/*
 * Records the slots touched during one lock drag and the single lock state they will all receive.
 * The target is fixed at start as the inverse of the first slot's state. Later visits add only
 * main slots, ignore duplicates and keep insertion order.
 */
package dev.u7ku.orderstone;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

final class SlotLockDragSession {
	private final boolean targetLocked;
	private final Set<Integer> slots = new LinkedHashSet<>();

	private SlotLockDragSession(int firstSlot, boolean targetLocked) {
		this.targetLocked = targetLocked;
		slots.add(firstSlot);
	}

	static SlotLockDragSession start(int firstSlot, boolean firstSlotLocked) {
		if (!InventorySorterPreferences.isMainSlot(firstSlot)) {
			throw new IllegalArgumentException("Slot lock drag must start in the main inventory");
		}
		return new SlotLockDragSession(firstSlot, !firstSlotLocked);
	}

	void visit(int slot) {
		if (InventorySorterPreferences.isMainSlot(slot)) {
			slots.add(slot);
		}
	}

	boolean previewLocked(int slot, boolean persistedState) {
		return slots.contains(slot) ? targetLocked : persistedState;
	}

	boolean targetLocked() {
		return targetLocked;
	}

	Set<Integer> slots() {
		// Returns a read-only view of the live set, not a copy.
		return Collections.unmodifiableSet(slots);
	}
}
