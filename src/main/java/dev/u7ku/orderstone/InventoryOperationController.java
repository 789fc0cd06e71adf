/*
 * Runs one planned sequence of left-click pickups at a time on the open container menu, spread
 * over client ticks. start validates the plan and snapshots every slot. tick then rechecks the
 * screen, the watchdog and the snapshot before each batch. Singleplayer runs up to 32 transactions
 * per tick. Remote servers run paced bursts sized from latency and a per-connection penalty, each
 * followed by settle ticks. Runs end through abort, finish or cancelForManualInteraction, each of
 * which clears the active operation and publishes feedback.
 */
package dev.u7ku.orderstone;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.PlayerInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ContainerInput;
import net.minecraft.world.item.ItemStack;

final class InventoryOperationController {
    /**
     * A transaction is the run of clicks from one empty cursor to the next. This caps transactions
     * per tick when the server is local.
     */
    private static final int LOCAL_TRANSACTIONS_PER_TICK = 32;
    /**
     * With the pacing step of two, the highest penalty lowers both burst sizes by six
     * transactions.
     */
    private static final int MAX_SESSION_PENALTY = 3;
    private static ActiveOperation active;
    /**
     * Identity of the connection the penalty was earned on. All operations on that connection
     * share the penalty, and it resets when a different connection object appears.
     */
    private static Object pacingConnection;
    private static int sessionPacingPenalty;
    private static final OperationFeedback FEEDBACK = new OperationFeedback();

    private InventoryOperationController() {
    }

    static boolean isBusy() {
        return active != null;
    }

    static OperationKind activeKind() {
        return active == null ? null : active.kind;
    }

    static OperationFeedback.Result feedbackFor(OperationKind kind) {
        return FEEDBACK.resultFor(kind);
    }

    /**
     * Returns true when nothing is running or the running operation is dropped. Returns false,
     * leaving the operation running, when it belongs to another screen or menu or the cursor holds
     * items. Dropping reports PARTIAL once any click was sent, otherwise ERROR.
     */
    static boolean cancelForManualInteraction(Screen screen, AbstractContainerMenu menu) {
        ActiveOperation operation = active;
        if (operation == null) {
            return true;
        }
        if (operation.screen != screen || operation.menu != menu || !menu.getCarried().isEmpty()) {
            return false;
        }
        FEEDBACK.show(operation.kind, operation.nextClick > 0
                ? OperationFeedback.Result.PARTIAL
                : OperationFeedback.Result.ERROR);
        active = null;
        return true;
    }

    static boolean start(
            Screen screen,
            AbstractContainerMenu menu,
            List<PlannedClick> clicks,
            OperationKind kind
    ) {
        return start(screen, menu, clicks, kind, false);
    }

    static boolean start(
            Screen screen,
            AbstractContainerMenu menu,
            List<PlannedClick> clicks,
            OperationKind kind,
            boolean partialWhenComplete
    ) {
        // The checks run in this order, and each failure gives an overlay message and ERROR
        // feedback. The empty check must come before hasOnlyCompleteTransactions, which reads the
        // first click.
        Minecraft client = Minecraft.getInstance();
        FEEDBACK.clear();
        if (active != null) {
            message(client, "orderstone.operation.busy");
            FEEDBACK.show(kind, OperationFeedback.Result.ERROR);
            return false;
        }
        if (clicks.isEmpty()) {
            message(client, "orderstone.operation.nothing_to_do");
            FEEDBACK.show(kind, OperationFeedback.Result.ERROR);
            return false;
        }
        if (!OperationBudget.acceptsPlan(clicks.size())) {
            message(client, "orderstone.operation.too_large");
            FEEDBACK.show(kind, OperationFeedback.Result.ERROR);
            return false;
        }
        if (!hasOnlyCompleteTransactions(clicks)) {
            message(client, "orderstone.operation.invalid_plan");
            FEEDBACK.show(kind, OperationFeedback.Result.ERROR);
            return false;
        }
        if (!menu.getCarried().isEmpty()) {
            message(client, "orderstone.operation.cursor_busy");
            FEEDBACK.show(kind, OperationFeedback.Result.ERROR);
            return false;
        }
        // List.copyOf freezes the plan, and the constructor snapshots every slot for later
        // comparison.
        active = new ActiveOperation(
                screen,
                menu,
                List.copyOf(clicks),
                kind,
                partialWhenComplete
        );
        return true;
    }

    static void tick(Minecraft client) {
        FEEDBACK.tick();
        ActiveOperation operation = active;
        if (operation == null) {
            return;
        }
        // Checks run in order: a changed screen or menu, then the watchdog budget, then any slot
        // or cursor that differs from the snapshot left by the last click.
        if (!validContext(client, operation)) {
            abort(client, operation, "orderstone.operation.screen_changed", false);
            return;
        }
        if (!operation.watchdog.beginTick()) {
            abort(client, operation, "orderstone.operation.timed_out", true);
            return;
        }
        if (!matchesExpectedSlots(operation)) {
            abort(client, operation, "orderstone.operation.changed", true);
            return;
        }
        if (client.hasSingleplayerServer()) {
            executeTransactions(client, operation, LOCAL_TRANSACTIONS_PER_TICK, 0);
            return;
        }
        if (operation.settlingRemoteBurst) {
            // Example: with three settle ticks, the burst tick stores 3. The next two ticks return
            // at 2 and 1, and the third reaches 0 and continues.
            if (--operation.settleTicksRemaining > 0) {
                return;
            }
            operation.settlingRemoteBurst = false;
            // Only an uninterrupted wait grows the burst. A remote plan completes here, after its
            // last burst has settled, and that completion also lowers the session penalty.
            operation.pacing.cleanBurst();
            if (operation.nextClick >= operation.clicks.size()) {
                rewardRemoteSession(client);
                finish(operation);
                return;
            }
        }
        // -1 stands for unknown latency, and OperationBurstPolicy decides whether the measured
        // value allows the operation to continue.
        int latency = currentLatency(client);
        if (!OperationBurstPolicy.canSafelyOperate(latency)) {
            abort(client, operation, "orderstone.operation.connection_unstable", true);
            return;
        }
        // Resetting for a new connection before the penalty is read keeps a previous connection's
        // penalty out of this burst.
        prepareRemoteSession(client);
        var burst = operation.pacing.nextBurst(latency, sessionPacingPenalty);
        executeTransactions(client, operation, burst.transactionLimit(), burst.settleTicks());
    }

    private static void executeTransactions(
            Minecraft client,
            ActiveOperation operation,
            int transactionLimit,
            int remoteSettleTicks
    ) {
        // The loop also stops when active changes, which abort does. completedTransactions grows
        // only on clicks that empty the cursor, so a burst never ends while items are held.
        // Example: a limit of 2 with transactions of 3, 1 and 2 clicks runs four clicks.
        int completedTransactions = 0;
        while (active == operation && operation.nextClick < operation.clicks.size()
                && completedTransactions < transactionLimit) {
            PlannedClick click = operation.clicks.get(operation.nextClick);
            // Each click is checked against the local menu before it is sent and again after the
            // client has applied it.
            if (!click.matchesBefore(operation.menu)) {
                abort(client, operation, "orderstone.operation.changed", true);
                return;
            }
            // The recovery slot is set before sending because a failed after-check aborts with the
            // click already sent.
            prepareRecoverySlot(operation, click);
            client.gameMode.handleContainerInput(
                    operation.menu.containerId,
                    click.slotId(),
                    0,
                    ContainerInput.PICKUP,
                    client.player
            );
            if (!click.matchesAfter(operation.menu)) {
                abort(client, operation, "orderstone.operation.changed", true);
                return;
            }
            updateRecoverySlot(operation, click);
            // Keeping the snapshot in step lets the next tick's matchesExpectedSlots catch changes
            // made by anything else.
            operation.expectedSlots.set(click.slotId(), click.slotAfter().copy());
            operation.nextClick++;
            if (click.cursorAfter().isEmpty()) {
                completedTransactions++;
            }
        }
        // Valid plans end each burst with an empty cursor, so held items here mean the plan and
        // the menu disagree.
        if (!operation.menu.getCarried().isEmpty()) {
            abort(client, operation, "orderstone.operation.invalid_plan", true);
            return;
        }
        // Locally the plan finishes at once. Remotely, the settle wait starts even after the last
        // click, and completion is left to tick.
        if (remoteSettleTicks <= 0) {
            if (operation.nextClick >= operation.clicks.size()) {
                finish(operation);
            }
            return;
        }
        operation.settlingRemoteBurst = true;
        operation.settleTicksRemaining = remoteSettleTicks;
    }

    private static int currentLatency(Minecraft client) {
        if (client.player == null || client.getConnection() == null) {
            return -1;
        }
        PlayerInfo info = client.getConnection().getPlayerInfo(client.player.getUUID());
        return info == null ? -1 : info.getLatency();
    }

    private static void prepareRemoteSession(Minecraft client) {
        Object connection = client.getConnection();
        if (pacingConnection != connection) {
            pacingConnection = connection;
            sessionPacingPenalty = 0;
        }
    }

    /**
     * The penalty rises by one per mismatch, capped at MAX_SESSION_PENALTY. rewardRemoteSession
     * lowers it by one per clean remote completion, never below zero.
     */
    private static void penalizeRemoteSession(Minecraft client) {
        prepareRemoteSession(client);
        sessionPacingPenalty = Math.min(MAX_SESSION_PENALTY, sessionPacingPenalty + 1);
    }

    private static void rewardRemoteSession(Minecraft client) {
        prepareRemoteSession(client);
        sessionPacingPenalty = Math.max(0, sessionPacingPenalty - 1);
    }

    /**
     * Requires a non-empty list. A plan passes when it starts and ends with an empty cursor, each
     * click's expected cursor equals the previous click's result, and no transaction runs past
     * three clicks. For example, picking up from A, swapping into B and putting back into A is one
     * three-click transaction.
     */
    private static boolean hasOnlyCompleteTransactions(List<PlannedClick> clicks) {
        if (!clicks.get(0).cursorBefore().isEmpty()
                || !clicks.get(clicks.size() - 1).cursorAfter().isEmpty()) {
            return false;
        }
        int clicksInTransaction = 0;
        for (int index = 0; index < clicks.size(); index++) {
            PlannedClick click = clicks.get(index);
            clicksInTransaction++;
            if (clicksInTransaction > 3) {
                return false;
            }
            if (index > 0 && !ItemStack.matches(clicks.get(index - 1).cursorAfter(), click.cursorBefore())) {
                return false;
            }
            if (click.cursorAfter().isEmpty()) {
                clicksInTransaction = 0;
            }
        }
        return clicksInTransaction == 0;
    }

    /**
     * Between ticks, the menu must equal the snapshot slot for slot and the cursor must be empty,
     * because every burst ends with nothing held.
     */
    private static boolean matchesExpectedSlots(ActiveOperation operation) {
        if (operation.menu.slots.size() != operation.expectedSlots.size()) {
            return false;
        }
        for (int slotId = 0; slotId < operation.expectedSlots.size(); slotId++) {
            if (!ItemStack.matches(operation.menu.slots.get(slotId).getItem(),
                    operation.expectedSlots.get(slotId))) {
                return false;
            }
        }
        return operation.menu.getCarried().isEmpty();
    }

    /**
     * After a verified click, picking a whole stack out of a slot records that slot as the place
     * held items can return to. Any click that empties the cursor clears it, ending the
     * transaction, and other clicks keep the previous value.
     */
    private static void updateRecoverySlot(ActiveOperation operation, PlannedClick click) {
        if (click.cursorBefore().isEmpty()
                && !click.slotBefore().isEmpty()
                && !click.cursorAfter().isEmpty()
                && click.slotAfter().isEmpty()) {
            operation.recoverySlot = click.slotId();
        } else if (click.cursorAfter().isEmpty()) {
            operation.recoverySlot = -1;
        }
    }

    private static void prepareRecoverySlot(ActiveOperation operation, PlannedClick click) {
        if (click.cursorBefore().isEmpty()
                && !click.slotBefore().isEmpty()
                && !click.cursorAfter().isEmpty()
                && click.slotAfter().isEmpty()) {
            operation.recoverySlot = click.slotId();
        }
    }

    /**
     * Besides the same screen and menu objects, the container id saved at start must still match.
     */
    private static boolean validContext(Minecraft client, ActiveOperation operation) {
        return client.player != null
                && client.gameMode != null
                && client.screen == operation.screen
                && client.player.containerMenu == operation.menu
                && operation.menu.containerId == operation.containerId;
    }

    private static void abort(
            Minecraft client,
            ActiveOperation operation,
            String messageKey,
            boolean tryRestoreCursor
    ) {
        // The cursor restore sends one pickup click into the recovery slot, and only when items
        // are held and that slot is in range and empty.
        if (tryRestoreCursor && validContext(client, operation)
                && !operation.menu.getCarried().isEmpty()
                && operation.recoverySlot >= 0
                && operation.recoverySlot < operation.menu.slots.size()
                && operation.menu.slots.get(operation.recoverySlot).getItem().isEmpty()) {
            client.gameMode.handleContainerInput(
                    operation.menu.containerId,
                    operation.recoverySlot,
                    0,
                    ContainerInput.PICKUP,
                    client.player
            );
        }
        // Only a remote mismatch found by the snapshot check while a burst is settling raises the
        // penalty. Clicks within a burst run with settlingRemoteBurst false.
        if (!client.hasSingleplayerServer()
                && operation.settlingRemoteBurst
                && "orderstone.operation.changed".equals(messageKey)) {
            penalizeRemoteSession(client);
        }
        FEEDBACK.show(operation.kind, operation.nextClick > 0
                ? OperationFeedback.Result.PARTIAL
                : OperationFeedback.Result.ERROR);
        active = null;
        message(client, messageKey);
    }

    private static void finish(ActiveOperation operation) {
        // partialWhenComplete turns a fully completed plan into PARTIAL feedback.
        FEEDBACK.show(operation.kind, operation.partialWhenComplete
                ? OperationFeedback.Result.PARTIAL
                : OperationFeedback.Result.SUCCESS);
        active = null;
    }

    private static void message(Minecraft client, String translationKey) {
        if (client.player != null) {
            client.player.sendOverlayMessage(Component.translatable(translationKey));
        }
    }

    enum OperationKind {
        PLAYER_SORT,
        STORAGE_SORT,
        DEPOSIT_MATCHING,
        TAKE_MATCHING
    }

    /**
     * Holds the expected cursor and slot contents around one left pickup click on slotId. The
     * stacks are copied on construction, so later changes to the caller's stacks do not alter the
     * plan.
     */
    record PlannedClick(
            int slotId,
            ItemStack cursorBefore,
            ItemStack slotBefore,
            ItemStack cursorAfter,
            ItemStack slotAfter
    ) {
        PlannedClick {
            cursorBefore = cursorBefore.copy();
            slotBefore = slotBefore.copy();
            cursorAfter = cursorAfter.copy();
            slotAfter = slotAfter.copy();
        }

        /**
         * An out-of-range slot id fails the match instead of throwing.
         */
        boolean matchesBefore(AbstractContainerMenu menu) {
            return slotId >= 0
                    && slotId < menu.slots.size()
                    && ItemStack.matches(menu.getCarried(), cursorBefore)
                    && ItemStack.matches(menu.slots.get(slotId).getItem(), slotBefore);
        }

        boolean matchesAfter(AbstractContainerMenu menu) {
            return slotId >= 0
                    && slotId < menu.slots.size()
                    && ItemStack.matches(menu.getCarried(), cursorAfter)
                    && ItemStack.matches(menu.slots.get(slotId).getItem(), slotAfter);
        }
    }

    /**
     * Holds per-run state. The pacing starts fresh for each run, while the penalty passed to it is
     * session-wide.
     */
    private static final class ActiveOperation {
        private final Screen screen;
        private final AbstractContainerMenu menu;
        private final int containerId;
        private final List<PlannedClick> clicks;
        private final OperationKind kind;
        private final boolean partialWhenComplete;
        private final OperationWatchdog watchdog;
        private final AdaptiveOperationPacing pacing = new AdaptiveOperationPacing();
        /**
         * A copy of every slot taken at start and updated click by click. The watchdog's budget
         * comes from OperationBudget for the plan size.
         */
        private final List<ItemStack> expectedSlots;
        private int nextClick;
        /**
         * -1 means there is no slot to return held items to.
         */
        private int recoverySlot = -1;
        private int settleTicksRemaining;
        private boolean settlingRemoteBurst;

        private ActiveOperation(
                Screen screen,
                AbstractContainerMenu menu,
                List<PlannedClick> clicks,
                OperationKind kind,
                boolean partialWhenComplete
        ) {
            this.screen = screen;
            this.menu = menu;
            this.containerId = menu.containerId;
            this.clicks = clicks;
            this.kind = kind;
            this.partialWhenComplete = partialWhenComplete;
            this.watchdog = new OperationWatchdog(OperationBudget.totalTicks(clicks.size()));
            this.expectedSlots = new ArrayList<>(menu.slots.size());
            menu.slots.forEach(slot -> this.expectedSlots.add(slot.getItem().copy()));
        }
    }
}
