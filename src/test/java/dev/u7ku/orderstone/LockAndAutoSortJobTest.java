/*
 * Tests slot locking and auto-sort through Host. altRightDrag holds Left Alt around a right-button
 * press and drag between slot centres and may leave the drag open; lock previews and saved locks
 * are checked by counting fills of the lock colour in a frame and by reading the config file. The
 * auto-sort tests put two unsorted stacks in, open a screen and see whether the very next tick
 * starts a sort, for each mode. The last test checks the drag session, gesture policy and mode
 * parsing directly.
 */
package dev.u7ku.orderstone;

import static dev.u7ku.orderstone.Host.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.util.List;
import java.util.Set;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.CraftingScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.CraftingMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.lwjgl.glfw.GLFW;

/** Jobs 7 and 8: slot locks by Alt + right-drag, and auto-sort when a screen opens. */
class LockAndAutoSortJobTest {
	/**
	 * Each locked or previewed slot draws 8 fills of exactly this colour, so lockMarks divided by
	 * 8 is the number of marked slots.
	 */
	private static final int LOCK_COLOR = 0xE6C8A96A;

	@BeforeEach
	void newWorld() throws Exception {
		Host.newWorld(true);
	}

	private static void altRightDrag(int fromSlot, int toSlot, boolean release) {
		CLIENT.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, true);
		double[] from = Host.slotCentre(fromSlot);
		double[] to = Host.slotCentre(toSlot);
		CLIENT.click(from[0], from[1], 1);
		CLIENT.drag(to[0], to[1], 1);
		if (release) {
			CLIENT.release(to[0], to[1], 1);
		}
		// Alt is released even when the drag stays open, so the test's later clicks are not Alt
		// clicks.
		CLIENT.getWindow().setKeyDown(GLFW.GLFW_KEY_LEFT_ALT, false);
	}

	private static long lockMarks(GuiGraphicsExtractor graphics) {
		return graphics.fills.stream().filter(fill -> fill.color() == LOCK_COLOR).count();
	}

	@Test
	void altRightDragPreviewsThenLocksEveryCrossedSlotOnReleaseAndASecondDragUnlocks() throws Exception {
		Host.putMain(9, Items.DIRT, 5);
		Host.openInventory();
		altRightDrag(9, 12, false);
		GuiGraphicsExtractor preview = Host.frame();
		// An open drag from 9 to 12 previews four slots, 4 × 8 fills, one of them a 3 by 1 mark 7
		// pixels up and left of slot 9's centre, while nothing is saved yet.
		assertEquals(4 * 8, lockMarks(preview));
		double[] slot9 = Host.slotCentre(9);
		assertTrue(preview.fills.contains(new GuiGraphicsExtractor.Fill((int) slot9[0] - 7, (int) slot9[1] - 7,
			(int) slot9[0] - 4, (int) slot9[1] - 6, LOCK_COLOR)));
		assertFalse(Files.exists(Host.CONFIG));

		double[] slot12 = Host.slotCentre(12);
		// Only the release commits the locks and writes them; the right-click leaves slot 9's Dirt
		// where it was.
		CLIENT.release(slot12[0], slot12[1], 1);
		assertTrue(Files.readString(Host.CONFIG).contains("lockedSlots=9,10,11,12"));
		assertEquals("5 Dirt", Host.main(9, 9).get(0));
		assertEquals(4 * 8, lockMarks(Host.frame()));

		// A second drag that starts on locked slot 9 unlocks the slots it crosses, leaving 11 and
		// 12 locked.
		altRightDrag(9, 10, true);
		assertTrue(Files.readString(Host.CONFIG).contains("lockedSlots=11,12"));
	}

	@Test
	void locksStayMarkedAndLockableWhenTheSettingsReturnToTheSameInventory() {
		InventorySorterConfig.setSlotLocks(Set.of(9, 20), true);
		Host.openInventory();
		// Going to the settings and back with Done must keep both the drawn marks and the drag
		// handling on the inventory screen.
		Host.press(Host.button("orderstone.button.settings.narration"));
		Host.press(Host.button("Done"));
		assertEquals(2 * 8, lockMarks(Host.frame()));
		altRightDrag(11, 11, true);
		assertTrue(InventorySorterConfig.isSlotLocked(11));
	}

	@Test
	void aPlainClickCancelsADrag() {
		Host.openInventory();
		altRightDrag(9, 11, false);
		// A left click during the drag cancels it, so the later right release locks nothing and no
		// preview is left.
		CLIENT.click(0, 0, 0);
		double[] slot11 = Host.slotCentre(11);
		CLIENT.release(slot11[0], slot11[1], 1);
		assertEquals(0, InventorySorterConfig.lockedSlotCount());
		assertEquals(0, lockMarks(Host.frame()));
	}

	@Test
	void sortAndDepositLeaveLockedSlotsAlone() {
		InventorySorterConfig.setSlotLocks(Set.of(9, 10), true);
		Host.putMain(9, Items.DIRT, 5);
		Host.putMain(11, Items.STONE, 2);
		Host.putMain(12, Items.APPLE, 3);
		Host.openInventory();
		Host.pressAndRun("orderstone.button.sort.narration");
		// Locked slot 9 keeps its Dirt and locked slot 10 stays empty, while only 11 and 12 are
		// sorted, Apple before Stone.
		assertEquals(List.of("5 Dirt", "empty", "3 Apple", "2 Stone"), Host.main(9, 12));

		SimpleContainer chest = new SimpleContainer(27);
		Host.put(chest, 0, Items.DIRT, 1);
		Host.open(new ContainerScreen(new ChestMenu(MenuType.GENERIC_9x3, 1, CLIENT.player.getInventory(), chest, 3),
			CLIENT.player.getInventory(), Component.literal("Chest")));
		CLIENT.getWindow().setKeyDown(InputConstants.KEY_LSHIFT, true);
		Host.pressAndRun("orderstone.storage.deposit.narration");
		// The shift deposit empties unlocked slots 11 and 12 into the chest, while locked slot 9
		// keeps its Dirt even though the chest already holds Dirt.
		assertEquals(List.of("5 Dirt", "empty", "empty", "empty"), Host.main(9, 12));
	}

	/** Opens a screen over an unsorted inventory: true when the next tick starts a sort that sorts it. */
	private static boolean sortedAfterOpening(AbstractContainerScreen<?> screen) {
		// Rewrites slots 9 and 10 with Stone then Apple on every call, so each call starts
		// unsorted even after an earlier sort put Apple first.
		Host.putMain(9, Items.STONE, 5);
		Host.putMain(10, Items.APPLE, 3);
		Host.open(screen);
		CLIENT.tick();
		// Read straight after the single tick, so true means the sort began on that tick and not
		// later.
		boolean started = InventoryOperationController.isBusy();
		Host.runToEnd();
		return started && Host.main(9, 9).get(0).equals("3 Apple");
	}

	private static ContainerScreen chestScreen() {
		return new ContainerScreen(new ChestMenu(MenuType.GENERIC_9x3, 1, CLIENT.player.getInventory(),
			new SimpleContainer(27), 3), CLIENT.player.getInventory(), Component.literal("Chest"));
	}

	private static CraftingScreen craftingScreen() {
		return new CraftingScreen(new CraftingMenu(3, CLIENT.player.getInventory()), CLIENT.player.getInventory(),
			Component.literal("Crafting"));
	}

	@Test
	void autoSortRunsOnTheTickAfterOpeningAsTheModeAllows() {
		// Fresh config means the mode is off and nothing auto-sorts; INVENTORY_ONLY sorts only the
		// player's inventory screen, and INVENTORY_AND_STORAGE adds the chest and crafting
		// screens.
		assertFalse(sortedAfterOpening(new InventoryScreen(CLIENT.player)));
		InventorySorterConfig.setAutoInventorySortMode(AutoInventorySortMode.INVENTORY_ONLY);
		assertFalse(sortedAfterOpening(chestScreen()));
		assertFalse(sortedAfterOpening(craftingScreen()));
		assertTrue(sortedAfterOpening(new InventoryScreen(CLIENT.player)));
		assertEquals(null, Host.message());

		InventorySorterConfig.setAutoInventorySortMode(AutoInventorySortMode.INVENTORY_AND_STORAGE);
		assertTrue(sortedAfterOpening(chestScreen()));
		assertTrue(sortedAfterOpening(craftingScreen()));
	}

	@Test
	void aClickOrAKeyPressCancelsAPendingAutoSort() {
		InventorySorterConfig.setAutoInventorySortMode(AutoInventorySortMode.INVENTORY_ONLY);
		Host.putMain(9, Items.STONE, 5);
		Host.putMain(10, Items.APPLE, 3);
		Host.openInventory();
		// A click before the first tick cancels the pending sort, so after two ticks slot 9 still
		// holds Stone; the E key press below does the same.
		CLIENT.click(0, 0, 0);
		CLIENT.tick();
		CLIENT.tick();
		assertEquals("5 Stone", Host.main(9, 9).get(0));

		Host.openInventory();
		CLIENT.pressKey(GLFW.GLFW_KEY_E);
		CLIENT.tick();
		CLIENT.tick();
		assertEquals("5 Stone", Host.main(9, 9).get(0));
	}

	@Test
	void dragSessionGestureAndModeRules() {
		// Slot 8 is below the main inventory and is rejected. From slot 9 flagged true, slot 40 is
		// ignored and revisiting 9 adds no duplicate, so the session holds 9 and 10 in visit order
		// with an unlocked target; slot 10 previews as that target, while 11, outside the session,
		// keeps the state it was given.
		assertThrows(IllegalArgumentException.class, () -> SlotLockDragSession.start(8, false));
		SlotLockDragSession session = SlotLockDragSession.start(9, true);
		session.visit(40);
		session.visit(10);
		session.visit(9);
		assertEquals(List.of(9, 10), List.copyOf(session.slots()));
		assertFalse(session.targetLocked());
		assertFalse(session.previewLocked(10, true));
		assertTrue(session.previewLocked(11, true));

		// The right button (1) with the last flag set starts a lock gesture; the left button or
		// the last flag unset does not.
		assertTrue(SlotLockGesturePolicy.starts(1, false, true));
		assertFalse(SlotLockGesturePolicy.starts(0, true, true));
		assertFalse(SlotLockGesturePolicy.starts(1, false, false));

		// Parsing trims spaces and ignores case, unknown text falls back to OFF, and next wraps
		// from the last mode back to OFF.
		assertEquals(AutoInventorySortMode.INVENTORY_ONLY, AutoInventorySortMode.parse(" inventory_only "));
		assertEquals(AutoInventorySortMode.OFF, AutoInventorySortMode.parse("always"));
		assertEquals(AutoInventorySortMode.OFF, AutoInventorySortMode.INVENTORY_AND_STORAGE.next());
		assertTrue(AutoInventorySortMode.INVENTORY_ONLY.includesInventoryScreen());
		assertFalse(AutoInventorySortMode.INVENTORY_ONLY.includesSupportedScreens());
	}
}
