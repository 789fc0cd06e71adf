/*
 * Checks the mod's start-up registrations and sorting of the player's main inventory end to end
 * through Host, then the sort and merge planners directly. The button tests put stacks into main
 * slots from 9 on, press Sort, tick to the end and compare each slot's "count name" string; the
 * planner tests compare step lists, result counts and the argument checks.
 */
package dev.u7ku.orderstone;

import static dev.u7ku.orderstone.Host.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 1 and 2: the start, and sorting the player's inventory; the planners the sort rests on. */
class InventorySortJobTest {
	@BeforeEach
	void newWorld() throws Exception {
		Host.newWorld(true);
	}

	@Test
	void startRegistersTheKeyMappingAndListeners() {
		// Exactly one key mapping, one end-of-tick listener and one after-init listener, which
		// holds because Host runs the entrypoints only once.
		assertEquals(List.of("key.orderstone.open_settings"), CLIENT.keyMappings.stream().map(key -> key.getName()).toList());
		assertEquals(1, ClientTickEvents.END_CLIENT_TICK.listeners().size());
		assertEquals(1, ScreenEvents.AFTER_INIT.listeners().size());
		InventoryScreen screen = Host.openInventory();
		// The click listener is attached per screen, so it can only be counted after the inventory
		// is open.
		assertEquals(1, ScreenMouseEvents.allowMouseClick(screen).listeners().size());
		// The recipe book button, then Sort and Settings beside it.
		assertEquals(3, screen.widgets().size());
		// Settings is placed 12 pixels to the right of Sort.
		assertEquals(Host.button("orderstone.button.sort.narration").getX() + 12,
			Host.button("orderstone.button.settings.narration").getX());
	}

	@Test
	void sortButtonMergesAndSortsByTypeAndShiftSortsByName() {
		Host.putMain(9, Items.COOKED_BEEF, 5);
		Host.putMain(11, Items.DIRT, 10);
		Host.putMain(13, Items.APPLE, 3);
		Host.putMain(15, Items.DIRT, 20);
		Host.openInventory();
		String tooltip = Host.button("orderstone.button.sort.narration").getTooltip().message().getString();
		assertTrue(tooltip.contains("Click: sort by type") && tooltip.contains("Shift-click: sort by name"), tooltip);

		Host.pressAndRun("orderstone.button.sort.narration");
		// Type order merges the two Dirt stacks (10 and 20 into 30) and packs the result from slot
		// 9, leaving slot 12 empty; cooked beef shows as Steak.
		assertEquals(List.of("3 Apple", "5 Steak", "30 Dirt", "empty"), Host.main(9, 12));

		// Shift held at the moment of the press switches to name order, so Dirt now comes before
		// Steak.
		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		Host.pressAndRun("orderstone.button.sort.narration");
		assertEquals(List.of("3 Apple", "30 Dirt", "5 Steak", "empty"), Host.main(9, 12));
		assertEquals(null, Host.message());
	}

	@Test
	void sortRefusesWithAnItemOnTheCursorOrWithoutAnEmptySlot() {
		Host.putMain(9, Items.DIRT, 10);
		Host.putMain(10, Items.APPLE, 3);
		Host.openInventory();
		// Picking up the Dirt puts an item on the cursor, so the sort must refuse with the cursor
		// message; the second click puts it back.
		Host.clickSlot(9, 0);
		Host.pressAndRun("orderstone.button.sort.narration");
		assertEquals(Host.text("orderstone.operation.cursor_busy"), Host.message());
		Host.clickSlot(9, 0);

		// Fills all 27 main slots with full Apple stacks and single swords in turn, so nothing can
		// merge and no slot is free: the sort refuses, every slot stays as it was and the
		// controller is not left busy.
		for (int slot = 9; slot < 36; slot++) {
			Host.putMain(slot, slot % 2 == 0 ? Items.APPLE : Items.DIAMOND_SWORD, slot % 2 == 0 ? 64 : 1);
		}
		List<String> before = Host.main(9, 35);
		Host.pressAndRun("orderstone.button.sort.narration");
		assertEquals(Host.text("orderstone.need_empty_slot"), Host.message());
		assertEquals(before, Host.main(9, 35));
		assertFalse(InventoryOperationController.isBusy());
	}

	@Test
	void sortPlannerMovesThroughTheEmptyBufferAndChecksItsSlots() {
		List<SortPlanner.SlotState> input = List.of(SortPlanner.SlotState.item("b"), SortPlanner.SlotState.item("a"),
			SortPlanner.SlotState.emptySlot());
		// Slots b, a, empty starting at menu slot 20: pick up b at 20, drop it in the empty 22,
		// pick up a at 21, place it at 20, pick up b from 22, place it at 21, giving 20, 22, 21,
		// 20, 22, 21.
		SortPlanner.Plan plan = SortPlanner.createPlan(input, 20);
		assertEquals(List.of(20, 22, 21, 20, 22, 21), plan.steps().stream().map(SortPlanner.ClickStep::slotId).toList());
		assertTrue(plan.steps().get(0).cursorEmptyBefore() && plan.steps().get(1).cursorEmptyAfter());

		// Input already in order needs no steps, while b then a with no empty slot to move through
		// cannot be planned.
		assertTrue(SortPlanner.createPlan(List.of(input.get(1), input.get(0)), 0).steps().isEmpty());
		assertFalse(SortPlanner.createPlan(List.of(input.get(0), input.get(1)), 0).possible());
		// An explicit slot list needs one distinct id per state, so a duplicate id or a list
		// shorter than the input is rejected, as is a negative start slot.
		assertThrows(IllegalArgumentException.class, () -> SortPlanner.createPlan(input, List.of(1, 1, 2)));
		assertThrows(IllegalArgumentException.class, () -> SortPlanner.createPlan(input, List.of(1, 2)));
		assertThrows(IllegalArgumentException.class, () -> SortPlanner.createPlan(input, -1));
	}

	@Test
	void stackMergePlannerFillsEarlierStacksOfTheSameGroupOnly() {
		StackMergePlanner.Plan plan = StackMergePlanner.createPlan(List.of(
			StackMergePlanner.StackState.mergeable(0, 40, 64),
			StackMergePlanner.StackState.mergeable(1, 5, 64),
			StackMergePlanner.StackState.mergeable(0, 30, 64),
			StackMergePlanner.StackState.nonMergeable(1),
			StackMergePlanner.StackState.mergeable(0, 10, 64)));
		// Group 0 holds 40, 30 and 10 with a limit of 64: slot 2 tops slot 0 up from 40 to 64 and
		// keeps 6, then slot 4 fills slot 2 from 6 to 16 and ends at 0, because slot 0 is already
		// full; group 1's 5 and its non-mergeable stack are untouched.
		assertEquals(List.of(new StackMergePlanner.MergeStep(2, 0, 30, 40, 6, 64),
			new StackMergePlanner.MergeStep(4, 2, 10, 6, 0, 16)), plan.steps());
		assertEquals(List.of(64, 5, 16, 1, 0), plan.result().stream().map(StackMergePlanner.StackState::count).toList());
		// A stack limited to 1 cannot be mergeable, and a count above the limit is rejected.
		assertThrows(IllegalArgumentException.class, () -> StackMergePlanner.StackState.mergeable(0, 1, 1));
		assertThrows(IllegalArgumentException.class, () -> new StackMergePlanner.StackState(0, 65, 64));
	}
}
