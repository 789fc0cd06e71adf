package dev.u7ku.orderstone;

import static dev.u7ku.orderstone.Host.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import dev.u7ku.orderstone.mixin.AbstractContainerScreenAccessor;

import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Jobs 3, 4 and 5: sort, deposit and take in chests and shulker boxes, and the transfer planner. */
class StorageJobTest {
	/**
	 * Keys by which Host finds and presses the three buttons.
	 */
	private static final String SORT = "orderstone.storage.sort.narration";
	private static final String DEPOSIT = "orderstone.storage.deposit.narration";
	private static final String TAKE = "orderstone.storage.take.narration";

	/**
	 * Menus with fewer rows only show the first rows times 9 of these 54 slots.
	 */
	private SimpleContainer chest;

	@BeforeEach
	void newWorld() throws Exception {
		Host.newWorld(true);
		chest = new SimpleContainer(54);
	}

	private void openChest(MenuType<ChestMenu> type, int rows) {
		ChestMenu menu = new ChestMenu(type, 1, CLIENT.player.getInventory(), chest, rows);
		Host.open(new ContainerScreen(menu, CLIENT.player.getInventory(), Component.literal("Chest")));
	}

	@Test
	void firstButtonSortsAChestAndAShulkerBox() {
		// Each pass starts from a new 27-slot container with the same contents.
		for (boolean shulkerBox : new boolean[] {false, true}) {
			chest = new SimpleContainer(27);
			Host.put(chest, 0, Items.DIRT, 5);
			Host.put(chest, 2, Items.APPLE, 3);
			Host.put(chest, 3, Items.DIRT, 10);
			if (shulkerBox) {
				ShulkerBoxMenu menu = new ShulkerBoxMenu(2, CLIENT.player.getInventory(), chest);
				Host.open(new ShulkerBoxScreen(menu, CLIENT.player.getInventory(), Component.literal("Box")));
			} else {
				openChest(MenuType.GENERIC_9x3, 3);
			}
			// The three buttons sit in a row at the storage's top right.
			assertEquals(List.of(142, 151, 160), List.of(SORT, DEPOSIT, TAKE).stream()
				.map(key -> Host.button(key).getX() - ((AbstractContainerScreenAccessor) Host.screen()).orderstone$getLeftPos())
				.toList());
			Host.pressAndRun(SORT);
			// The 5 and 10 dirt merge into 15 behind the apple, leaving the tail empty.
			assertEquals(List.of("3 Apple", "15 Dirt", "empty", "empty"), Host.contents(chest, 0, 3));
		}
	}

	@Test
	void depositMovesMatchingKindsThenEverythingWithShiftAndTheHotbarOnlyWhenUnprotected() {
		Host.put(chest, 0, Items.DIRT, 10);
		Host.putMain(9, Items.DIRT, 20);
		Host.putMain(10, Items.APPLE, 5);
		Host.putMain(0, Items.DIRT, 7);
		openChest(MenuType.GENERIC_9x3, 3);

		// Only kinds the chest already holds move: the 20 dirt joins its 10, the apple stays, and
		// the protected hotbar keeps its 7 dirt.
		Host.pressAndRun(DEPOSIT);
		assertEquals(List.of("30 Dirt", "empty"), Host.contents(chest, 0, 1));
		assertEquals(List.of("empty", "5 Apple"), Host.main(9, 10));

		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		// Shift moves every kind, but the hotbar still keeps its dirt.
		Host.pressAndRun(DEPOSIT);
		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, false);
		assertEquals(List.of("30 Dirt", "5 Apple"), Host.contents(chest, 0, 1));
		assertEquals("7 Dirt", Host.main(0, 0).get(0));

		InventorySorterConfig.setProtectHotbar(false);
		// Unprotected, the hotbar dirt moves too: 30 + 7 = 37.
		Host.pressAndRun(DEPOSIT);
		assertEquals(List.of("37 Dirt", "empty"), List.of(Host.contents(chest, 0, 0).get(0), Host.main(0, 0).get(0)));
		assertEquals(OperationFeedback.Result.SUCCESS,
			InventoryOperationController.feedbackFor(InventoryOperationController.OperationKind.DEPOSIT_MATCHING));
	}

	@Test
	void takeTopsUpHeldKindsThenShiftTakesAllButNeverIntoEmptyLockedOrHotbarSlots() {
		Host.put(chest, 0, Items.APPLE, 20);
		Host.put(chest, 1, Items.STONE, 10);
		Host.put(chest, 2, Items.DIRT, 5);
		Host.putMain(9, Items.APPLE, 60);
		InventorySorterConfig.setSlotLocks(Set.of(10), true);
		openChest(MenuType.GENERIC_9x3, 3);

		// 4 apples top the 60 up to 64; the other 16 skip locked slot 10 for slot 11, and the
		// stone stays.
		Host.pressAndRun(TAKE);
		assertEquals(List.of("64 Apple", "empty", "16 Apple", "empty"), Host.main(9, 12));
		assertEquals(List.of("empty", "10 Stone"), Host.contents(chest, 0, 1));

		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		// Shift brings the stone and dirt into slots 12 and 13, and none into the hotbar.
		Host.pressAndRun(TAKE);
		assertEquals(List.of("64 Apple", "empty", "16 Apple", "10 Stone", "5 Dirt"), Host.main(9, 13));
		assertTrue(Host.main(0, 8).stream().allMatch("empty"::equals));
	}

	@Test
	void shiftDepositIntoAShulkerBoxLeavesTheShulkerBoxesItRefusesWithThePlayer() {
		chest = new SimpleContainer(27);
		Host.put(chest, 0, Items.COBBLESTONE, 3);
		Host.putMain(10, Items.SHULKER_BOX, 1);
		Host.putMain(11, Items.DIRT, 12);
		Host.putMain(12, Items.SHULKER_BOX, 1);
		Host.putMain(13, Items.APPLE, 7);
		ShulkerBoxMenu menu = new ShulkerBoxMenu(2, CLIENT.player.getInventory(), chest);
		Host.open(new ShulkerBoxScreen(menu, CLIENT.player.getInventory(), Component.literal("Box")));
		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		// Box slots refuse shulker boxes, so those stay in slots 10 and 12, and none is left on
		// the cursor.
		Host.pressAndRun(DEPOSIT);
		assertEquals(List.of("3 Cobblestone", "12 Dirt", "7 Apple"), Host.contents(chest, 0, 2));
		assertEquals(List.of("1 Shulker Box", "empty", "1 Shulker Box", "empty"), Host.main(10, 13));
		assertTrue(menu.getCarried().isEmpty());
	}

	@Test
	void depositThatRunsOutOfRoomEndsPartial() {
		for (int slot = 0; slot < 9; slot++) {
			Host.put(chest, slot, Items.DIRT, 63);
		}
		Host.putMain(9, Items.DIRT, 20);
		openChest(MenuType.GENERIC_9x1, 1);
		// Nine slots each have room for 1, so 11 of the 20 dirt stay, giving PARTIAL.
		Host.pressAndRun(DEPOSIT);
		assertEquals("11 Dirt", Host.main(9, 9).get(0));
		assertEquals(OperationFeedback.Result.PARTIAL,
			InventoryOperationController.feedbackFor(InventoryOperationController.OperationKind.DEPOSIT_MATCHING));
	}

	@Test
	void containersFirstPutsShulkerBoxesThenBundlesFirstAndShiftSortsByName() {
		InventorySorterConfig.setContainersFirst(true);
		ItemStack named = new ItemStack(Items.STONE, 2);
		named.set(DataComponents.CUSTOM_NAME, Component.literal("Aardvark"));
		Host.put(chest, 0, Items.APPLE, 3);
		Host.put(chest, 1, Items.BUNDLE, 1);
		Host.put(chest, 2, Items.DIRT, 4);
		chest.setItem(3, named);
		Host.put(chest, 53, Items.SHULKER_BOX, 1);
		openChest(MenuType.GENERIC_9x6, 6);

		// A plain sort puts the stone named Aardvark after dirt; with shift the names decide,
		// while the containers stay first.
		Host.pressAndRun(SORT);
		assertEquals(List.of("1 Shulker Box", "1 Bundle", "3 Apple", "4 Dirt", "2 Aardvark"), Host.contents(chest, 0, 4));
		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		Host.pressAndRun(SORT);
		assertEquals(List.of("1 Shulker Box", "1 Bundle", "2 Aardvark", "3 Apple", "4 Dirt"), Host.contents(chest, 0, 4));
	}

	@Test
	void transferPlannerTopsUpBeforeEmptySlotsAndMovesOnlyAcceptedKinds() {
		// Reading each step as source, target, then counts before and after: target 0 goes from 60
		// to 64 first, then the empty slot takes the other 6 and 58 more from source 2, and kind 1
		// never moves.
		MatchingTransferPlanner.Plan plan = MatchingTransferPlanner.createPlan(
			List.of(MatchingTransferPlanner.StackState.item(0, 10, 64), MatchingTransferPlanner.StackState.item(1, 5, 64),
				MatchingTransferPlanner.StackState.item(0, 60, 64)),
			List.of(MatchingTransferPlanner.StackState.item(0, 60, 64), MatchingTransferPlanner.StackState.empty(99)));
		assertEquals(List.of(new MatchingTransferPlanner.TransferStep(0, 0, 10, 60, 6, 64),
			new MatchingTransferPlanner.TransferStep(0, 1, 6, 0, 0, 6),
			new MatchingTransferPlanner.TransferStep(2, 1, 60, 6, 2, 64)), plan.steps());
		// 2 kind-0 items are left for lack of room, and the empty slot's limit becomes the item's
		// 64.
		assertTrue(plan.capacityLimited());
		assertEquals(64, plan.targets().get(1).maxCount());

		List<MatchingTransferPlanner.StackState> source = List.of(MatchingTransferPlanner.StackState.item(1, 5, 16));
		List<MatchingTransferPlanner.StackState> target = List.of(MatchingTransferPlanner.StackState.empty(64));
		// Kind 1 matches no target, so it moves only once a third list holding it is passed.
		assertTrue(MatchingTransferPlanner.createPlan(source, target).steps().isEmpty());
		assertEquals(1, MatchingTransferPlanner.createPlan(source, target, source).steps().size());
		// Negative kinds and counts above the max are rejected.
		assertThrows(IllegalArgumentException.class, () -> MatchingTransferPlanner.StackState.item(-1, 5, 64));
		assertThrows(IllegalArgumentException.class, () -> MatchingTransferPlanner.StackState.item(0, 65, 64));
	}
}
