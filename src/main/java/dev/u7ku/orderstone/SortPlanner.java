/*
 * Computes pickup/put-down click pairs that rearrange slots so occupied ones come first in key
 * order and empties come last. The first createPlan numbers the slots consecutively from
 * firstMenuSlot and delegates to the second. The second works on list positions and maps them to
 * menu slots only when emitting clicks. Each misplaced item is parked in a known empty buffer, the
 * wanted item is pulled in from later in the list, and the slot just vacated becomes the next
 * buffer; the finished layout is checked against the sorted one.
 */
package dev.u7ku.orderstone;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;

/** Plans the container pickup/put-down clicks that bring slots into sorted order. */
final class SortPlanner {
	/**
	 * Because false sorts before true, occupied slots come first, and among them the key string
	 * decides the order.
	 */
	private static final Comparator<SlotState> SLOT_ORDER = Comparator
			.comparing(SlotState::empty)
			.thenComparing(SlotState::key);

	private SortPlanner() {
	}

	static Plan createPlan(List<SlotState> input, int firstMenuSlot) {
		Objects.requireNonNull(input, "input");
		if (firstMenuSlot < 0) {
			throw new IllegalArgumentException("firstMenuSlot cannot be negative");
		}

		List<Integer> menuSlots = new ArrayList<>(input.size());
		for (int index = 0; index < input.size(); index++) {
			menuSlots.add(firstMenuSlot + index);
		}

		return createPlan(input, menuSlots);
	}

	static Plan createPlan(List<SlotState> input, List<Integer> menuSlots) {
		Objects.requireNonNull(input, "input");
		Objects.requireNonNull(menuSlots, "menuSlots");
		if (input.size() != menuSlots.size()) {
			throw new IllegalArgumentException("Every sortable state needs one menu slot");
		}
		if (menuSlots.stream().anyMatch(slot -> slot == null || slot < 0)
				|| new HashSet<>(menuSlots).size() != menuSlots.size()) {
			throw new IllegalArgumentException("Menu slots must be unique and non-negative");
		}

		List<SlotState> current = new ArrayList<>(input);
		List<SlotState> desired = new ArrayList<>(input);
		desired.sort(SLOT_ORDER);

		if (sameLayout(current, desired)) {
			return Plan.possible(List.of());
		}

		// With no empty slot there is nowhere to park a displaced item, so an unsorted full
		// inventory is reported as impossible.
		int emptySlot = findEmpty(current);
		if (emptySlot < 0) {
			return Plan.impossible();
		}

		List<ClickStep> steps = new ArrayList<>();
		// Example with slots [B, A, empty]: target 0 moves B to buffer 2 and then A from 1 to 0,
		// giving [A, empty, B] with buffer 1. Target 1 is empty, so B moves straight from 2 to 1.
		// That is three moves, or six steps.
		for (int target = 0; target < current.size(); target++) {
			SlotState wanted = desired.get(target);
			if (wanted.empty()) {
				// Desired state is non-empty first; anything from here on is already empty.
				break;
			}
			if (current.get(target).sameGroup(wanted)) {
				continue;
			}

			// Every position before target already matches the desired layout and is occupied, and
			// the multiset of groups never changes, so the wanted item must lie after target.
			int source = findSource(current, wanted, target + 1, current.size());
			if (source < 0) {
				throw new IllegalStateException("Unable to build a complete inventory permutation");
			}

			if (!current.get(target).empty()) {
				// Temporarily remove the displaced item to the known empty buffer slot.
				SlotState displaced = current.get(target);
				appendMove(steps, menuSlots.get(target), menuSlots.get(emptySlot));
				current.set(emptySlot, displaced);
				current.set(target, SlotState.emptySlot());
			}

			appendMove(steps, menuSlots.get(source), menuSlots.get(target));
			current.set(target, current.get(source));
			current.set(source, SlotState.emptySlot());
			// The source just emptied becomes the buffer for the next displacement. Since it lies
			// after target, the buffer never lands on a finished slot.
			emptySlot = source;
		}

		if (!sameLayout(current, desired)) {
			throw new IllegalStateException("Planner did not reach the desired layout");
		}
		return Plan.possible(steps);
	}

	private static boolean sameLayout(List<SlotState> first, List<SlotState> second) {
		if (first.size() != second.size()) {
			return false;
		}
		for (int index = 0; index < first.size(); index++) {
			if (!first.get(index).sameGroup(second.get(index))) {
				return false;
			}
		}
		return true;
	}

	private static int findEmpty(List<SlotState> slots) {
		for (int index = 0; index < slots.size(); index++) {
			if (slots.get(index).empty()) {
				return index;
			}
		}
		return -1;
	}

	private static int findSource(List<SlotState> slots, SlotState wanted, int fromIndex, int endExclusive) {
		for (int index = fromIndex; index < endExclusive; index++) {
			if (slots.get(index).sameGroup(wanted)) {
				return index;
			}
		}
		return -1;
	}

	private static void appendMove(List<ClickStep> steps, int occupiedSlot, int emptySlot) {
		steps.add(ClickStep.pickUp(occupiedSlot));
		steps.add(ClickStep.putDown(emptySlot));
	}

	record Plan(List<ClickStep> steps, boolean possible) {
		Plan {
			// Copies steps into an unmodifiable list, so a plan cannot change after it is built.
			steps = List.copyOf(steps);
		}

		static Plan possible(List<ClickStep> steps) {
			return new Plan(steps, true);
		}

		static Plan impossible() {
			return new Plan(List.of(), false);
		}
	}

	record SlotState(String key, boolean empty) {
		SlotState {
			Objects.requireNonNull(key, "key");
		}

		static SlotState item(String key) {
			return new SlotState(Objects.requireNonNull(key, "key"), false);
		}

		static SlotState emptySlot() {
			return new SlotState("", true);
		}

		boolean sameGroup(SlotState other) {
			// Two emptySlot values match each other, but an item never matches an empty slot
			// because item always sets empty to false.
			return empty == other.empty && key.equals(other.key);
		}
	}

	/** A pickup/put step with the expected cursor and slot states before and after the click. */
	record ClickStep(
			int slotId,
			boolean cursorEmptyBefore,
			boolean slotEmptyBefore,
			boolean cursorEmptyAfter,
			boolean slotEmptyAfter) {
		static ClickStep pickUp(int occupiedSlot) {
			// pickUp expects an empty cursor over a filled slot, and putDown expects the reverse.
			// Each move therefore starts and ends with an empty cursor.
			return new ClickStep(occupiedSlot, true, false, false, true);
		}

		static ClickStep putDown(int emptySlot) {
			return new ClickStep(emptySlot, false, true, true, false);
		}
	}
}
