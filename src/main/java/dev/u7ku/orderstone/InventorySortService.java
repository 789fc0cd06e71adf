/*
 * Plans inventory sorting and chest or shulker box transfers on the client by simulating left
 * clicks against a private copy of the open menu, then hands the recorded click list to
 * InventoryOperationController. Entry points check that the screen is still open and the cursor is
 * empty, then choose menu slot ids for player main inventory, hotbar or storage. planAndStartSort
 * and planAndStartTransfer turn slot snapshots into states for SortPlanner, StackMergePlanner or
 * MatchingTransferPlanner. They replay each planned step through PlanBuilder.click, which checks
 * every click against the simulated state and throws if a step is invalid. Locked slots and hotbar
 * protection are read from InventorySorterConfig.
 */
package dev.u7ku.orderstone;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.ContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.gui.screens.inventory.ShulkerBoxScreen;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.world.inventory.AbstractContainerMenu;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.InventoryMenu;
import net.minecraft.world.inventory.MenuType;
import net.minecraft.world.inventory.ShulkerBoxMenu;
import net.minecraft.world.inventory.Slot;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.BundleItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/**
 * Holds only static methods; the private constructor keeps it from being instantiated.
 */
final class InventorySortService {
    enum SortOrder {
        TYPE,
        NAME;

        /**
         * Toggles between the two orders, for example TYPE gives NAME.
         */
        SortOrder other() {
            return this == TYPE ? NAME : TYPE;
        }
    }

    enum StorageAction {
        SORT,
        DEPOSIT_MATCHING,
        DEPOSIT_ALL,
        TAKE_MATCHING,
        TAKE_ALL;

        /**
         * With shift held, the matching variants become their ALL counterpart; SORT, DEPOSIT_ALL
         * and TAKE_ALL come back unchanged, and without shift every action is returned as given.
         */
        static StorageAction resolveModifier(StorageAction action, boolean shiftDown) {
            if (!shiftDown) {
                return action;
            }
            return switch (action) {
                case DEPOSIT_MATCHING -> DEPOSIT_ALL;
                case TAKE_MATCHING -> TAKE_ALL;
                default -> action;
            };
        }
    }

    private InventorySortService() {
    }

    /**
     * The loop index is used both as the menu slot id and as the locked-slot index. The code
     * relies on menu slots 9 to 35 of the player inventory menu being inventory slots 9 to 35, so
     * the hotbar is never sorted here.
     */
    static boolean sortNow(InventoryScreen screen, SortOrder order) {
        Minecraft client = Minecraft.getInstance();
        if (!validContext(client, screen, screen.getMenu())) {
            return false;
        }
        InventoryMenu menu = (InventoryMenu) screen.getMenu();
        // PlanBuilder starts from the carried stack, and the planners expect an empty cursor, so
        // an item held on the mouse stops the sort with an overlay message.
        if (!menu.getCarried().isEmpty()) {
            message(client, "orderstone.operation.cursor_busy");
            return false;
        }
        List<Integer> ids = new ArrayList<>();
        for (int i = 9; i < 36; i++) {
            if (!InventorySorterConfig.isSlotLocked(i)) {
                ids.add(i);
            }
        }
        return planAndStartSort(client, screen, menu, ids, order, "orderstone.need_empty_slot",
                InventoryOperationController.OperationKind.PLAYER_SORT, false);
    }

    /**
     * Automatic variant: it never shows a message and returns false when nothing needs to move.
     * Besides the inventory screen, it accepts only the menu that automaticSortMenu approves for
     * this screen, and that must be the very same menu object.
     */
    static boolean sortPlayerInventoryAutomatically(Screen screen, AbstractContainerMenu menu,
                                                    SortOrder order) {
        Minecraft client = Minecraft.getInstance();
        if (!validContext(client, screen, menu) || !menu.getCarried().isEmpty()) {
            return false;
        }
        List<Integer> ids;
        if (screen instanceof InventoryScreen && menu instanceof InventoryMenu) {
            ids = new ArrayList<>();
            for (int i = 9; i < 36; i++) {
                if (!InventorySorterConfig.isSlotLocked(i)) {
                    ids.add(i);
                }
            }
        } else {
            AbstractContainerMenu expected = automaticSortMenu(screen);
            if (expected != menu) {
                return false;
            }
            // Returns menu slot ids, not inventory indices, and leaves out every locked slot
            // because the flag is false.
            ids = playerMainSlotIds(client, menu, false);
        }
        return planAndStartSort(client, screen, menu, ids, order, "orderstone.need_empty_slot",
                InventoryOperationController.OperationKind.PLAYER_SORT, true);
    }

    /**
     * Sorts the storage slots, or moves stacks between storage and player slots. The ALL cases
     * reuse the MATCHING operation kind and differ only by passing the source list again as the
     * identity reference list. The MATCHING cases pass an empty reference list instead.
     */
    static boolean runStorageAction(Screen screen, StorageAction action, SortOrder order) {
        Minecraft client = Minecraft.getInstance();
        AbstractContainerMenu menu = supportedStorageMenu(screen);
        if (menu == null || !validContext(client, screen, menu)) {
            return false;
        }
        if (!menu.getCarried().isEmpty()) {
            message(client, "orderstone.operation.cursor_busy");
            return false;
        }
        List<Integer> chestSlots = storageSlotIds(menu);
        List<Integer> playerSlots = playerMainSlotIds(client, menu, false);
        // Hotbar slots are put in front of the main slots, so they come first in the deposit
        // source order.
        if (!InventorySorterConfig.protectHotbar()) {
            playerSlots.addAll(0, playerHotbarSlotIds(client, menu, false));
        }
        List<Integer> existingPlayerSlots = new ArrayList<>();
        // Take destinations: the whole hotbar, or only its occupied slots when it is protected,
        // plus unlocked main slots and locked main slots that already hold items. Protected or
        // locked empty slots therefore never receive items.
        existingPlayerSlots.addAll(playerHotbarSlotIds(client, menu, InventorySorterConfig.protectHotbar()));
        existingPlayerSlots.addAll(playerMainSlotIds(client, menu, true));
        return switch (action) {
            case SORT -> planAndStartSort(client, screen, menu, chestSlots, order,
                    "orderstone.storage.need_empty_slot",
                    InventoryOperationController.OperationKind.STORAGE_SORT, false);
            case DEPOSIT_MATCHING -> planAndStartTransfer(screen, menu, playerSlots, chestSlots,
                    List.of(), InventoryOperationController.OperationKind.DEPOSIT_MATCHING);
            case DEPOSIT_ALL -> planAndStartTransfer(screen, menu, playerSlots, chestSlots,
                    playerSlots, InventoryOperationController.OperationKind.DEPOSIT_MATCHING);
            case TAKE_MATCHING -> planAndStartTransfer(screen, menu, chestSlots, existingPlayerSlots,
                    List.of(), InventoryOperationController.OperationKind.TAKE_MATCHING);
            case TAKE_ALL -> planAndStartTransfer(screen, menu, chestSlots, existingPlayerSlots,
                    chestSlots, InventoryOperationController.OperationKind.TAKE_MATCHING);
        };
    }

    static boolean isSupportedStorageScreen(Screen screen) {
        return supportedStorageMenu(screen) != null;
    }

    /**
     * Gives the chest row count, 3 for a shulker box, and 0 when the screen is not a supported
     * storage screen.
     */
    static int storageRows(Screen screen) {
        AbstractContainerMenu menu = supportedStorageMenu(screen);
        if (menu instanceof ChestMenu chestMenu) {
            return chestMenu.getRowCount();
        }
        return menu instanceof ShulkerBoxMenu ? 3 : 0;
    }

    static AbstractContainerMenu storageMenu(Screen screen) {
        return supportedStorageMenu(screen);
    }

    /**
     * Accepts a supported storage menu or one of the listed workbench menus, but only if it holds
     * all 27 player main-inventory slots exactly once. Otherwise it returns null, and also when
     * there is no player or no container screen.
     */
    static AbstractContainerMenu automaticSortMenu(Screen screen) {
        Minecraft client = Minecraft.getInstance();
        if (client.player == null || !(screen instanceof AbstractContainerScreen<?>
                containerScreen)) {
            return null;
        }
        AbstractContainerMenu menu = containerScreen.getMenu();
        if (supportedStorageMenu(screen) != menu
                && !isSupportedWorkbenchType(menu.getType())) {
            return null;
        }
        return hasCompletePlayerMainInventory(client, menu) ? menu : null;
    }

    static List<Integer> playerMainSlotIds(AbstractContainerMenu menu) {
        return playerMainSlotIds(Minecraft.getInstance(), menu, false);
    }

    /**
     * Merges partial stacks first inside the builder, then reads the merged simulated slots to
     * build sort keys, so the sort plan sees the counts as they will be after merging. With
     * silentFailure set, lack of space produces no message, and an empty click list returns false
     * rather than starting an empty operation.
     */
    private static boolean planAndStartSort(Minecraft client, Screen screen,
                                            AbstractContainerMenu menu,
                                            List<Integer> slotIds, SortOrder order,
                                            String noSpaceKey,
                                            InventoryOperationController.OperationKind kind,
                                            boolean silentFailure) {
        PlanBuilder builder = new PlanBuilder(menu);
        appendMerges(builder, slotIds);
        List<SortPlanner.SlotState> before = new ArrayList<>(slotIds.size());
        for (int slotId : slotIds) {
            before.add(toSlotState(builder.stack(slotId), order));
        }
        SortPlanner.Plan plan = SortPlanner.createPlan(before, slotIds);
        if (!plan.possible()) {
            if (!silentFailure) {
                message(client, noSpaceKey);
            }
            return false;
        }
        for (SortPlanner.ClickStep step : plan.steps()) {
            builder.click(step.slotId());
        }
        // Throws IllegalStateException if the replayed steps leave an item held; it is not caught
        // here.
        builder.requireEmptyCursor();
        if (silentFailure && builder.clicks().isEmpty()) {
            return false;
        }
        return InventoryOperationController.start(screen, menu, builder.clicks(), kind);
    }

    private static boolean planAndStartTransfer(Screen screen, AbstractContainerMenu menu,
                                                 List<Integer> sourceIds,
                                                 List<Integer> destinationIds,
                                                 List<Integer> identityReferenceIds,
                                                 InventoryOperationController.OperationKind kind) {
        // Applies the transfer plan to a simulated copy of the menu and starts it.
        PlanBuilder builder = new PlanBuilder(menu);
        // A stack that no destination slot accepts, such as a shulker box for a shulker box,
        // stays where it is.
        sourceIds = sourceIds.stream()
                .filter(sourceId -> destinationIds.stream().anyMatch(destinationId ->
                        menu.slots.get(destinationId).mayPlace(builder.stack(sourceId))))
                .toList();
        // One identity list is shared by the source, destination and reference states, so an equal
        // group index means the same item and components across all three lists.
        List<ItemStack> identities = new ArrayList<>();
        List<MatchingTransferPlanner.StackState> sourceStates =
                transferStates(builder, sourceIds, identities);
        List<MatchingTransferPlanner.StackState> destinationStates =
                transferStates(builder, destinationIds, identities);
        List<MatchingTransferPlanner.StackState> referenceStates =
                transferStates(builder, identityReferenceIds, identities);
        MatchingTransferPlanner.Plan plan = MatchingTransferPlanner.createPlan(
                sourceStates, destinationStates, referenceStates);
        // Each step picks up the whole source stack and drops it on the destination. If the
        // destination had too little room, the rest is clicked back into the source, which is
        // empty after the pickup. Example: 40 items onto a stack of 50 with a limit of 64 places
        // 14 and returns 26 to the source.
        for (MatchingTransferPlanner.TransferStep step : plan.steps()) {
            int sourceSlot = sourceIds.get(step.sourceIndex());
            int destinationSlot = destinationIds.get(step.targetIndex());
            builder.click(sourceSlot);
            builder.click(destinationSlot);
            if (!builder.cursor().isEmpty()) {
                builder.click(sourceSlot);
            }
        }
        builder.requireEmptyCursor();
        // capacityLimited is passed along with the clicks.
        return InventoryOperationController.start(screen, menu, builder.clicks(), kind,
                plan.capacityLimited());
    }

    /**
     * Empty slots report the slot's own limit. Occupied slots report the smaller of the item's and
     * the slot's limit for that stack, and the item's identity group.
     */
    private static List<MatchingTransferPlanner.StackState> transferStates(PlanBuilder builder,
                                                                           List<Integer> slotIds,
                                                                           List<ItemStack> identities) {
        List<MatchingTransferPlanner.StackState> states = new ArrayList<>(slotIds.size());
        for (int slotId : slotIds) {
            ItemStack stack = builder.stack(slotId);
            int maxCount = stack.isEmpty()
                    ? builder.emptySlotMaxCount(slotId)
                    : builder.maxCount(slotId, stack);
            if (stack.isEmpty()) {
                states.add(MatchingTransferPlanner.StackState.empty(maxCount));
            } else {
                states.add(MatchingTransferPlanner.StackState.item(
                        findIdentityGroup(identities, stack), stack.getCount(), maxCount));
            }
        }
        return states;
    }

    /**
     * Stacks that cannot stack, or whose limit in that slot is at most 1, are marked non-mergeable
     * so the merge planner never moves them. Merge steps run through the builder and change its
     * simulated slots before the sort reads them.
     */
    private static void appendMerges(PlanBuilder builder, List<Integer> slotIds) {
        List<ItemStack> identities = new ArrayList<>();
        List<StackMergePlanner.StackState> states = new ArrayList<>(slotIds.size());
        for (int slotId : slotIds) {
            ItemStack stack = builder.stack(slotId);
            if (stack.isEmpty()) {
                states.add(StackMergePlanner.StackState.empty());
            } else {
                int maxCount = builder.maxCount(slotId, stack);
                if (!stack.isStackable() || maxCount <= 1) {
                    states.add(StackMergePlanner.StackState.nonMergeable(stack.getCount()));
                } else {
                    states.add(StackMergePlanner.StackState.mergeable(
                            findIdentityGroup(identities, stack), stack.getCount(), maxCount));
                }
            }
        }
        // After each merge the rest on the cursor goes back to the now-empty source slot, so the
        // cursor ends each step empty.
        for (StackMergePlanner.MergeStep step : StackMergePlanner.createPlan(states).steps()) {
            int sourceSlot = slotIds.get(step.sourceIndex());
            int targetSlot = slotIds.get(step.targetIndex());
            builder.click(sourceSlot);
            builder.click(targetSlot);
            if (!builder.cursor().isEmpty()) {
                builder.click(sourceSlot);
            }
        }
    }

    /**
     * Linear search by item and components; a new identity is stored as a 1-count copy and its
     * list index becomes the group id. Example: the first distinct item gets 0, a second distinct
     * item gets 1, and a later stack equal to the first gets 0 again.
     */
    private static int findIdentityGroup(List<ItemStack> identities, ItemStack stack) {
        for (int i = 0; i < identities.size(); i++) {
            if (ItemStack.isSameItemSameComponents(identities.get(i), stack)) {
                return i;
            }
        }
        identities.add(stack.copyWithCount(1));
        return identities.size() - 1;
    }

    /**
     * Workbench-style menus in which the player main inventory may be sorted automatically.
     */
    private static boolean isSupportedWorkbenchType(MenuType<?> type) {
        return type == MenuType.CRAFTING
                || type == MenuType.FURNACE
                || type == MenuType.BLAST_FURNACE
                || type == MenuType.SMOKER
                || type == MenuType.ANVIL
                || type == MenuType.SMITHING
                || type == MenuType.GRINDSTONE
                || type == MenuType.STONECUTTER
                || type == MenuType.ENCHANTMENT
                || type == MenuType.BREWING_STAND
                || type == MenuType.LOOM
                || type == MenuType.CARTOGRAPHY_TABLE;
    }

    /**
     * Uses exact class checks, so subclasses of these screens are not accepted; the menu type must
     * also be a generic 9xN chest or the shulker box type.
     */
    private static AbstractContainerMenu supportedStorageMenu(Screen screen) {
        if (screen != null && screen.getClass() == ContainerScreen.class) {
            ChestMenu menu = ((ContainerScreen) screen).getMenu();
            if (isVanillaChestType(menu.getType())) {
                return menu;
            }
        }
        if (screen != null && screen.getClass() == ShulkerBoxScreen.class) {
            ShulkerBoxMenu menu = ((ShulkerBoxScreen) screen).getMenu();
            if (menu.getType() == MenuType.SHULKER_BOX) {
                return menu;
            }
        }
        return null;
    }

    private static boolean isVanillaChestType(MenuType<?> type) {
        return type == MenuType.GENERIC_9x1 || type == MenuType.GENERIC_9x2
                || type == MenuType.GENERIC_9x3 || type == MenuType.GENERIC_9x4
                || type == MenuType.GENERIC_9x5 || type == MenuType.GENERIC_9x6;
    }

    /**
     * Requires client.player to be non-null; the callers check this first. Each player slot from 9
     * to 35 marks its own cell, indexed from 0 to 26. A slot seen twice or any unmarked cell makes
     * the result false.
     */
    private static boolean hasCompletePlayerMainInventory(Minecraft client,
                                                           AbstractContainerMenu menu) {
        boolean[] seen = new boolean[27];
        for (Slot slot : menu.slots) {
            int containerSlot = slot.getContainerSlot();
            if (slot.container != client.player.getInventory()
                    || containerSlot < 9 || containerSlot > 35) {
                continue;
            }
            int index = containerSlot - 9;
            if (seen[index]) {
                return false;
            }
            seen[index] = true;
        }
        for (boolean found : seen) {
            if (!found) {
                return false;
            }
        }
        return true;
    }

    /**
     * Assumes the storage slots are menu slots 0 up to rows times 9 minus 1, for example 0 to 53
     * for six rows. Any non-chest menu, which here means a shulker box, gets 27.
     */
    private static List<Integer> storageSlotIds(AbstractContainerMenu menu) {
        int slotCount = menu instanceof ChestMenu chestMenu ? chestMenu.getRowCount() * 9 : 27;
        List<Integer> ids = new ArrayList<>(slotCount);
        for (int slotId = 0; slotId < slotCount; slotId++) {
            ids.add(slotId);
        }
        return ids;
    }

    /**
     * Picks menu slots that map to player inventory slots 9 to 35. A locked slot is included only
     * when includeLockedSlotsContainingItems is set and the slot holds an item. With no player the
     * list is empty.
     */
    private static List<Integer> playerMainSlotIds(Minecraft client,
                                                    AbstractContainerMenu menu,
                                                    boolean includeLockedSlotsContainingItems) {
        List<Integer> slots = new ArrayList<>(27);
        if (client.player == null) {
            return slots;
        }
        for (int slotId = 0; slotId < menu.slots.size(); slotId++) {
            Slot slot = menu.slots.get(slotId);
            int containerSlot = slot.getContainerSlot();
            if (slot.container == client.player.getInventory()
                    && containerSlot >= 9
                    && containerSlot <= 35
                    && (!InventorySorterConfig.isSlotLocked(containerSlot)
                    || (includeLockedSlotsContainingItems && slot.hasItem()))) {
                slots.add(slotId);
            }
        }
        return slots;
    }

    /**
     * Picks menu slots that map to player inventory slots 0 to 8, limited to occupied ones when
     * occupiedOnly is set.
     */
    private static List<Integer> playerHotbarSlotIds(Minecraft client,
                                                     AbstractContainerMenu menu,
                                                     boolean occupiedOnly) {
        List<Integer> slots = new ArrayList<>(9);
        if (client.player == null) {
            return slots;
        }
        for (int slotId = 0; slotId < menu.slots.size(); slotId++) {
            Slot slot = menu.slots.get(slotId);
            int containerSlot = slot.getContainerSlot();
            if (slot.container == client.player.getInventory()
                    && containerSlot >= 0
                    && containerSlot <= 8
                    && (!occupiedOnly || slot.hasItem())) {
                slots.add(slotId);
            }
        }
        return slots;
    }

    /**
     * The screen must be the one now open and the menu the player's current container menu, so no
     * plan is built for a closed or replaced screen.
     */
    private static boolean validContext(Minecraft client, Screen screen,
                                        AbstractContainerMenu menu) {
        return client.player != null
                && client.gameMode != null
                && client.screen == screen
                && client.player.containerMenu == menu;
    }

    /**
     * Shows a translated overlay message; nothing is shown when there is no player.
     */
    private static void message(Minecraft client, String key) {
        if (client.player != null) {
            client.player.sendOverlayMessage(Component.translatable(key));
        }
    }

    /**
     * Keeps copies of every menu slot stack and the carried stack, indexed by menu slot id. Each
     * click changes these copies as a plain left click would and records a PlannedClick. The real
     * menu is only read, for slot limits and placement rules.
     */
    private static final class PlanBuilder {
        private final AbstractContainerMenu menu;
        private final List<ItemStack> slots;
        private final List<InventoryOperationController.PlannedClick> clicks = new ArrayList<>();
        private ItemStack cursor;

        private PlanBuilder(AbstractContainerMenu menu) {
            this.menu = menu;
            this.slots = new ArrayList<>(menu.slots.size());
            for (Slot slot : menu.slots) {
                // Copies, so that simulating never touches the real stacks.
                this.slots.add(slot.getItem().copy());
            }
            this.cursor = menu.getCarried().copy();
        }

        private ItemStack stack(int slotId) {
            return slots.get(slotId);
        }

        private ItemStack cursor() {
            return cursor;
        }

        private List<InventoryOperationController.PlannedClick> clicks() {
            // Returns an unmodifiable snapshot, so later clicks do not alter a list already handed
            // out.
            return List.copyOf(clicks);
        }

        private int emptySlotMaxCount(int slotId) {
            return menu.slots.get(slotId).getMaxStackSize();
        }

        private int maxCount(int slotId, ItemStack stack) {
            // Example: a stack whose item limit is 16 in a slot that allows 64 gives 16.
            return Math.min(stack.getMaxStackSize(), menu.slots.get(slotId).getMaxStackSize(stack));
        }

        private void requireEmptyCursor() {
            if (!cursor.isEmpty()) {
                throw new IllegalStateException("Inventory plan left an item on the cursor");
            }
        }

        /**
         * Allows only three cases: picking up a whole non-empty stack with an empty cursor,
         * placing into an empty slot up to the limit, and merging into a stack with the same item
         * and components that still has room. A swap of different items, or any other invalid
         * step, throws. Example merge: 30 held onto 50 with a limit of 64 places 14, giving 64 in
         * the slot and 16 held.
         */
        private void click(int slotId) {
            ItemStack cursorBefore = cursor.copy();
            ItemStack slotBefore = slots.get(slotId).copy();
            Slot realSlot = menu.slots.get(slotId);
            if (cursor.isEmpty()) {
                if (slotBefore.isEmpty()) {
                    throw new IllegalStateException("Planner tried to pick up an empty slot");
                }
                // The pickup check asks the real slot about the current player, so slots that
                // refuse pickup fail during planning, not during execution.
                if (!realSlot.mayPickup(Minecraft.getInstance().player)) {
                    throw new IllegalStateException("Planner tried to pick up from a protected slot");
                }
                cursor = slotBefore.copy();
                slots.set(slotId, ItemStack.EMPTY);
            } else if (slotBefore.isEmpty()) {
                if (!realSlot.mayPlace(cursor)) {
                    throw new IllegalStateException("Planner tried to place an item in an invalid slot");
                }
                // Places up to the slot's limit, and the rest stays on the cursor.
                int placed = Math.min(cursor.getCount(), maxCount(slotId, cursor));
                slots.set(slotId, cursor.copyWithCount(placed));
                cursor = remainder(cursor, placed);
            } else if (ItemStack.isSameItemSameComponents(cursor, slotBefore)) {
                int room = Math.max(0, maxCount(slotId, cursor) - slotBefore.getCount());
                int placed = Math.min(cursor.getCount(), room);
                // A placed count of zero means the target was already full, which the planners
                // must never produce.
                if (placed <= 0) {
                    throw new IllegalStateException("Planner tried to merge into a full stack");
                }
                slots.set(slotId, slotBefore.copyWithCount(slotBefore.getCount() + placed));
                cursor = remainder(cursor, placed);
            } else {
                throw new IllegalStateException("Planner generated an unsafe occupied-slot swap");
            }
            // Records the cursor and slot contents both before and after this click.
            clicks.add(new InventoryOperationController.PlannedClick(slotId, cursorBefore,
                    slotBefore, cursor, slots.get(slotId)));
        }

        /**
         * Returns EMPTY once nothing is left, for example 10 minus 10, and otherwise a copy with
         * the reduced count.
         */
        private static ItemStack remainder(ItemStack stack, int removed) {
            int remaining = stack.getCount() - removed;
            return remaining <= 0 ? ItemStack.EMPTY : stack.copyWithCount(remaining);
        }
    }

    /**
     * The key is the container priority, a NUL character, then either the registry id (TYPE) or
     * the lowercased display name followed by NUL and the id (NAME). Example TYPE key: priority 3,
     * NUL, then the item's registry id. Empty slots become empty states with no key.
     */
    private static SortPlanner.SlotState toSlotState(ItemStack stack, SortOrder order) {
        if (stack.isEmpty()) {
            return SortPlanner.SlotState.emptySlot();
        }
        String id = BuiltInRegistries.ITEM.getKey(stack.getItem()).toString();
        String containerPriority = Integer.toString(containerPriority(stack));
        String key = switch (order) {
            case TYPE -> containerPriority + "\0" + id;
            case NAME -> containerPriority + "\0"
                    + stack.getHoverName().getString().toLowerCase(Locale.ROOT)
                    + "\0" + id;
        };
        return SortPlanner.SlotState.item(key);
    }

    /**
     * Lower values mean containers: 0 for one item class matched by its full class name as a
     * string, 1 for shulker boxes, 2 for bundles. Everything else gets 3, and every item gets 3
     * when the containersFirst setting is off. Matching the class name as a string means that
     * class never has to be loaded here.
     */
    private static int containerPriority(ItemStack stack) {
        if (!InventorySorterConfig.containersFirst()) {
            return 3;
        }
        String itemClass = stack.getItem().getClass().getName();
        if (itemClass.equals("com.tiviacz.travelersbackpack.item.TravelersBackpackItem")) {
            return 0;
        }
        if (stack.getItem() instanceof BlockItem blockItem
                && blockItem.getBlock() instanceof ShulkerBoxBlock) {
            return 1;
        }
        if (stack.getItem() instanceof BundleItem) {
            return 2;
        }
        return 3;
    }
}
