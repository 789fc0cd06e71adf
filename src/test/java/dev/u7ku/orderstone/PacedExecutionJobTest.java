/*
 * Tests paced execution against a remote server: each test joins a non-singleplayer world at 100
 * ms latency with 26 main slots filled alternately with full Apple and Stone stacks, presses Sort,
 * and counts the container clicks sent on each tick. They check burst sizes and idle settle ticks,
 * aborts on high latency, a changed slot, a closed screen or a slot click, and the buttons' busy
 * and result marks. The last tests check the pacing, burst policy, budget, watchdog, feedback and
 * mini-button classes directly.
 */
package dev.u7ku.orderstone;

import static dev.u7ku.orderstone.Host.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Job 9: paced, checked execution on a server, and the buttons' busy and result marks. */
class PacedExecutionJobTest {
	private static final String SORT = "orderstone.button.sort.narration";
	/**
	 * The colour of the buttons' marks; drawn looks for one exact fill at offsets from a button's
	 * top-left corner.
	 */
	private static final int MARK = 0xFFE0E0E0;
	private static final InventoryOperationController.OperationKind PLAYER_SORT =
		InventoryOperationController.OperationKind.PLAYER_SORT;

	@BeforeEach
	void joinServer() throws Exception {
		Host.newWorld(false);
		latency(100);
		// Alternating full stacks: 26 transactions to sort, with no merges.
		for (int slot = 9; slot < 35; slot++) {
			Host.putMain(slot, slot % 2 == 0 ? Items.APPLE : Items.STONE, 64);
		}
		Host.openInventory();
	}

	private static void latency(int millis) {
		// Sets the latency recorded for the player's own entry, the value the pacing is chosen
		// from in these tests.
		CLIENT.getConnection().getPlayerInfo(CLIENT.player.getUUID()).setLatency(millis);
	}

	/** Clicks sent in each tick while the operation runs. */
	private static List<Integer> clicksPerTick(int ticks) {
		List<Integer> clicks = new ArrayList<>();
		for (int tick = 0; tick < ticks && InventoryOperationController.isBusy(); tick++) {
			// containerInputs counts the clicks sent, so the difference over one tick is that
			// tick's count; the list ends early once the operation is done, so its length is how
			// many ticks it took.
			int before = CLIENT.gameMode.containerInputs;
			CLIENT.tick();
			clicks.add(CLIENT.gameMode.containerInputs - before);
		}
		return clicks;
	}

	private static boolean drawn(GuiGraphicsExtractor graphics, AbstractWidget button, int x0, int y0, int x1, int y1) {
		int x = button.getX();
		int y = button.getY();
		return graphics.fills.contains(new GuiGraphicsExtractor.Fill(x + x0, y + y0, x + x1, y + y1, MARK));
	}

	@Test
	void aServerSortRunsInGrowingBurstsWithSettleTicksBetween() {
		Host.press(Host.button(SORT));
		// At 100 ms the first burst is 12 transactions, two clicks each, so 24 clicks; after two
		// idle ticks the limit has grown to 14 (28 clicks), which finishes all 26 transactions,
		// and the operation stays busy for three idle ticks before it ends.
		assertEquals(List.of(24, 0, 0, 28, 0, 0, 0), clicksPerTick(50));
		assertEquals(Collections.nCopies(13, "64 Apple"), Host.main(9, 21));
		assertEquals(Collections.nCopies(13, "64 Stone"), Host.main(22, 34));
		assertEquals(OperationFeedback.Result.SUCCESS, InventoryOperationController.feedbackFor(PLAYER_SORT));
	}

	@Test
	void aSinglePlayerSortSendsUpTo32TransactionsATick() throws Exception {
		// In singleplayer, four kinds in turn need 33 transactions: 32 in the first tick (64
		// clicks) and the last one (2 clicks) on the next, with no idle ticks between.
		Host.newWorld(true);
		Item[] kinds = {Items.STONE, Items.DIRT, Items.COBBLESTONE, Items.APPLE};
		for (int slot = 9; slot < 35; slot++) {
			Host.putMain(slot, kinds[slot % kinds.length], 64);
		}
		Host.openInventory();
		Host.press(Host.button(SORT));
		assertEquals(List.of(64, 2), clicksPerTick(10));
	}

	@Test
	void latencyOver900MillisecondsAbortsBeforeAnyClick() {
		// 901 ms is just over the 900 ms limit, so the sort ends on its first tick without a
		// click, with the unstable-connection message and an error result.
		latency(901);
		Host.press(Host.button(SORT));
		assertEquals(List.of(0), clicksPerTick(5));
		assertEquals(Host.text("orderstone.operation.connection_unstable"), Host.message());
		assertEquals(OperationFeedback.Result.ERROR, InventoryOperationController.feedbackFor(PLAYER_SORT));
	}

	@Test
	void aSlotChangedBetweenTicksAbortsAndMakesTheNextBurstsSmaller() {
		Host.press(Host.button(SORT));
		assertEquals(List.of(24), clicksPerTick(1));
		// Changing menu slot 36 between ticks makes the next check fail: no clicks, the changed
		// message and a partial result, and the next sort starts with a smaller burst of 10
		// transactions (20 clicks) instead of 12.
		CLIENT.player.inventoryMenu.slots.get(36).set(new ItemStack(Items.DIRT, 1));
		assertEquals(List.of(0), clicksPerTick(1));
		assertEquals(Host.text("orderstone.operation.changed"), Host.message());
		assertEquals(OperationFeedback.Result.PARTIAL, InventoryOperationController.feedbackFor(PLAYER_SORT));

		Host.press(Host.button(SORT));
		assertEquals(20, clicksPerTick(1).get(0));
	}

	@Test
	void closingTheScreenMidOperationAborts() {
		Host.press(Host.button(SORT));
		clicksPerTick(1);
		// Closing the screen is noticed on the next tick, which aborts with the screen-changed
		// message.
		CLIENT.setScreen(null);
		CLIENT.tick();
		assertFalse(InventoryOperationController.isBusy());
		assertEquals(Host.text("orderstone.operation.screen_changed"), Host.message());
	}

	@Test
	void buttonsAreDisabledWhileRunningWithTheBusyMarkThenShowTheResultFor12Ticks() {
		AbstractWidget sort = Host.button(SORT);
		AbstractWidget settings = Host.button("orderstone.button.settings.narration");
		Host.press(sort);
		CLIENT.tick();
		GuiGraphicsExtractor busy = Host.frame();
		// While busy, both buttons are inactive but only Sort, the running one, draws the busy
		// mark.
		assertFalse(sort.active || settings.active);
		assertTrue(drawn(busy, sort, 2, 4, 6, 5));
		assertFalse(drawn(busy, settings, 2, 4, 6, 5));
		assertTrue(busy.texts.stream().anyMatch(text -> text.text().getString().equals("\ue001")));

		Host.runToEnd();
		// The result mark is shown for 12 ticks: still there after 11, gone after the 12th.
		for (int tick = 0; tick < 11; tick++) {
			CLIENT.tick();
		}
		GuiGraphicsExtractor result = Host.frame();
		assertTrue(sort.active && settings.active);
		assertTrue(drawn(result, sort, 5, 2, 7, 4));
		CLIENT.tick();
		GuiGraphicsExtractor after = Host.frame();
		assertFalse(drawn(after, sort, 5, 2, 7, 4));
		assertTrue(after.texts.stream().anyMatch(text -> text.text().getString().equals("\ue000")));
	}

	@Test
	void aClickOnASlotDuringAnOperationCancelsItAsPartial() {
		Host.press(Host.button(SORT));
		clicksPerTick(1);
		// A slot click cancels at once, without waiting for a tick, and counts as partial.
		Host.clickSlot(36, 0);
		assertFalse(InventoryOperationController.isBusy());
		assertEquals(OperationFeedback.Result.PARTIAL, InventoryOperationController.feedbackFor(PLAYER_SORT));
	}

	@Test
	void pacingGrowsAfterCleanBurstsWithinThePenalisedCap() {
		AdaptiveOperationPacing pacing = new AdaptiveOperationPacing();
		// cleanBurst needs a burst handed out first. At 100 ms with no penalty the burst is 12
		// transactions with 3 settle ticks; five clean bursts add 2 each but stop at the profile's
		// cap of 20, a penalty of 3 gives 14, and 1000 ms with that penalty gives 2.
		assertThrows(IllegalStateException.class, pacing::cleanBurst);
		assertEquals(new AdaptiveOperationPacing.Burst(12, 3), pacing.nextBurst(100, 0));
		for (int burst = 0; burst < 5; burst++) {
			pacing.cleanBurst();
		}
		assertEquals(20, pacing.nextBurst(100, 0).transactionLimit());
		assertEquals(14, pacing.nextBurst(100, 3).transactionLimit());
		assertEquals(2, new AdaptiveOperationPacing().nextBurst(1000, 3).transactionLimit());
		assertThrows(IllegalArgumentException.class, () -> pacing.nextBurst(100, -1));

		// Unknown latency (-1) gets the cautious profile; 150 ms is the last value in the fast
		// band and 151 the first in the next, 501 falls in the slowest, settle ticks grow from 2
		// at 0 ms to 20 at 1000 ms, and up to 900 ms inclusive, or unknown, may operate.
		assertEquals(new OperationBurstPolicy.Profile(6, 10, 6), OperationBurstPolicy.profile(-1));
		assertEquals(new OperationBurstPolicy.Profile(12, 20, 4), OperationBurstPolicy.profile(150));
		assertEquals(new OperationBurstPolicy.Profile(8, 14, 5), OperationBurstPolicy.profile(151));
		assertEquals(new OperationBurstPolicy.Profile(4, 6, 12), OperationBurstPolicy.profile(501));
		assertEquals(List.of(2, 4, 20), List.of(OperationBurstPolicy.settleTicks(0),
			OperationBurstPolicy.settleTicks(120), OperationBurstPolicy.settleTicks(1000)));
		assertTrue(OperationBurstPolicy.canSafelyOperate(900) && OperationBurstPolicy.canSafelyOperate(-1));
		assertFalse(OperationBurstPolicy.canSafelyOperate(901));
	}

	@Test
	void budgetWatchdogAndFeedbackExpire() {
		// Plans of 0 steps or more than 1024 are refused; 10 steps allow 200 ticks and 100 allow
		// 1180, and a watchdog of 2 allows two ticks and refuses the third.
		assertFalse(OperationBudget.acceptsPlan(0) || OperationBudget.acceptsPlan(1025));
		assertTrue(OperationBudget.acceptsPlan(1024));
		assertEquals(List.of(200, 1180), List.of(OperationBudget.totalTicks(10), OperationBudget.totalTicks(100)));
		assertThrows(IllegalArgumentException.class, () -> OperationBudget.totalTicks(0));

		OperationWatchdog watchdog = new OperationWatchdog(2);
		assertEquals(List.of(true, true, false), List.of(watchdog.beginTick(), watchdog.beginTick(), watchdog.beginTick()));
		assertThrows(IllegalArgumentException.class, () -> new OperationWatchdog(0));

		OperationFeedback feedback = new OperationFeedback();
		// Feedback belongs to one operation kind, so a storage sort sees none, and it lasts 12
		// ticks: present after 11, gone after the 12th.
		feedback.show(PLAYER_SORT, OperationFeedback.Result.SUCCESS);
		assertNull(feedback.resultFor(InventoryOperationController.OperationKind.STORAGE_SORT));
		for (int tick = 0; tick < 11; tick++) {
			feedback.tick();
		}
		assertEquals(OperationFeedback.Result.SUCCESS, feedback.resultFor(PLAYER_SORT));
		feedback.tick();
		assertNull(feedback.resultFor(PLAYER_SORT));
	}

	@Test
	void miniButtonHoverStaysOffAfterActivationUntilThePointerLeavesAndStatesKeepTheirPrecedence() {
		MiniButtonInteraction interaction = new MiniButtonInteraction();
		// After a press, activation and release, hover stays off while the pointer is still over
		// the button and returns only after a snapshot with the pointer away; an activation with
		// no press before it leaves hover on.
		interaction.pointerPressed();
		assertEquals(new MiniButtonInteraction.Snapshot(true, true), interaction.snapshot(true));
		interaction.activated();
		interaction.pointerReleased();
		assertEquals(new MiniButtonInteraction.Snapshot(false, false), interaction.snapshot(true));
		interaction.snapshot(false);
		assertEquals(new MiniButtonInteraction.Snapshot(true, false), interaction.snapshot(true));
		interaction.activated();
		interaction.pointerReleased();
		assertTrue(interaction.snapshot(true).hovered());

		// Arguments are active, busy, hovered, focused and pressed; busy beats inactive, inactive
		// beats pressed, then hovered, then focused, then idle.
		assertEquals(MiniButtonVisuals.State.BUSY, MiniButtonVisuals.resolve(false, true, true, true, true));
		assertEquals(MiniButtonVisuals.State.DISABLED, MiniButtonVisuals.resolve(false, false, true, true, true));
		assertEquals(MiniButtonVisuals.State.PRESSED, MiniButtonVisuals.resolve(true, false, true, true, true));
		assertEquals(MiniButtonVisuals.State.HOVERED, MiniButtonVisuals.resolve(true, false, true, true, false));
		assertEquals(MiniButtonVisuals.State.FOCUSED, MiniButtonVisuals.resolve(true, false, false, true, false));
		assertEquals(MiniButtonVisuals.State.IDLE, MiniButtonVisuals.resolve(true, false, false, false, false));
	}
}
