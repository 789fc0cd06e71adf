/*
 * Holds the mutable sorter preferences and converts them to and from Properties. Parsing tolerates
 * missing or bad values by falling back to per-key defaults. Locked slots are kept sorted and
 * limited to menu slots 9 to 35, both when parsed and when changed. Callers mutate an instance
 * through the setters and lock methods, then serialize it with toProperties.
 */
package dev.u7ku.orderstone;

import java.util.Arrays;
import java.util.Collection;
import java.util.Properties;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

final class InventorySorterPreferences {
    static final String CONTAINERS_FIRST_KEY = "containersFirst";
    static final String LEGACY_BACKPACKS_FIRST_KEY = "backpacksFirst";
    static final String DEFAULT_SORT_ORDER_KEY = "defaultSortOrder";
    static final String PROTECT_HOTBAR_KEY = "protectHotbar";
    static final String AUTO_INVENTORY_SORT_MODE_KEY = "autoInventorySortMode";
    static final String LOCKED_SLOTS_KEY = "lockedSlots";
    /**
     * Inclusive bounds of the slots that may be locked: 9 to 35 gives 27 slots.
     */
    private static final int FIRST_MAIN_SLOT = 9;
    private static final int LAST_MAIN_SLOT = 35;

    private boolean containersFirst;
    private InventorySortService.SortOrder defaultSortOrder;
    private boolean protectHotbar;
    private AutoInventorySortMode autoInventorySortMode;
    /**
     * A TreeSet keeps slot numbers ascending, so toProperties writes them as, for example,
     * "9,12,35".
     */
    private final Set<Integer> lockedSlots;

    private InventorySorterPreferences(
        boolean containersFirst,
        InventorySortService.SortOrder defaultSortOrder,
        boolean protectHotbar,
        AutoInventorySortMode autoInventorySortMode,
        Set<Integer> lockedSlots
    ) {
        this.containersFirst = containersFirst;
        this.defaultSortOrder = defaultSortOrder;
        this.protectHotbar = protectHotbar;
        this.autoInventorySortMode = autoInventorySortMode;
        // Copies the argument so a caller's set, including the immutable Set.of() from defaults(),
        // is neither shared nor mutated.
        this.lockedSlots = new TreeSet<>(lockedSlots);
    }

    static InventorySorterPreferences defaults() {
        return new InventorySorterPreferences(
            false,
            InventorySortService.SortOrder.TYPE,
            true,
            AutoInventorySortMode.OFF,
            Set.of());
    }

    static InventorySorterPreferences fromProperties(Properties properties) {
        // The new key wins, and the legacy backpacksFirst key is read only when containersFirst is
        // absent. Any value other than "true", ignoring case, parses as false.
        boolean containersFirst = Boolean.parseBoolean(properties.getProperty(
            CONTAINERS_FIRST_KEY,
            properties.getProperty(LEGACY_BACKPACKS_FIRST_KEY, "false")
        ));
        InventorySortService.SortOrder defaultSortOrder = parseSortOrder(
            properties.getProperty(DEFAULT_SORT_ORDER_KEY));
        // When absent this defaults to true, but a present non-"true" value such as "yes" gives
        // false.
        boolean protectHotbar = Boolean.parseBoolean(
            properties.getProperty(PROTECT_HOTBAR_KEY, "true"));
        AutoInventorySortMode autoInventorySortMode = AutoInventorySortMode.parse(
            properties.getProperty(AUTO_INVENTORY_SORT_MODE_KEY));
        Set<Integer> lockedSlots = new TreeSet<>();
        // Example: " 9, 12,abc,40,," is trimmed and its empty parts dropped; "abc" fails to parse
        // and 40 is out of range, leaving {9, 12}. An empty property splits to [""], which the
        // filter removes.
        Arrays.stream(properties.getProperty(LOCKED_SLOTS_KEY, "").split(","))
            .map(String::trim)
            .filter(value -> !value.isEmpty())
            .forEach(value -> addValidSlot(lockedSlots, value));
        return new InventorySorterPreferences(
            containersFirst,
            defaultSortOrder,
            protectHotbar,
            autoInventorySortMode,
            lockedSlots);
    }

    /**
     * Writes every key, with an empty lockedSlots value when none are locked. The legacy key is
     * never written, so after a save only containersFirst decides that setting.
     */
    Properties toProperties() {
        Properties properties = new Properties();
        properties.setProperty(CONTAINERS_FIRST_KEY, Boolean.toString(containersFirst));
        properties.setProperty(DEFAULT_SORT_ORDER_KEY, defaultSortOrder.name());
        properties.setProperty(PROTECT_HOTBAR_KEY, Boolean.toString(protectHotbar));
        properties.setProperty(AUTO_INVENTORY_SORT_MODE_KEY, autoInventorySortMode.name());
        properties.setProperty(LOCKED_SLOTS_KEY, lockedSlots.stream()
            .map(String::valueOf)
            .collect(Collectors.joining(",")));
        return properties;
    }

    boolean containersFirst() { return containersFirst; }
    void setContainersFirst(boolean value) { containersFirst = value; }
    InventorySortService.SortOrder defaultSortOrder() { return defaultSortOrder; }
    void setDefaultSortOrder(InventorySortService.SortOrder value) { defaultSortOrder = value; }
    boolean protectHotbar() { return protectHotbar; }
    void setProtectHotbar(boolean value) { protectHotbar = value; }
    AutoInventorySortMode autoInventorySortMode() { return autoInventorySortMode; }
    void setAutoInventorySortMode(AutoInventorySortMode value) { autoInventorySortMode = value; }

    InventorySortService.SortOrder sortOrder(boolean alternate) {
        return alternate ? defaultSortOrder.other() : defaultSortOrder;
    }

    boolean isSlotLocked(int slot) { return lockedSlots.contains(slot); }

    boolean toggleSlotLock(int slot) {
        if (!isMainSlot(slot)) return false;
        // A successful remove means the slot was locked, so the result is false for now unlocked.
        // True comes only from a new lock.
        if (lockedSlots.remove(slot)) return false;
        lockedSlots.add(slot);
        return true;
    }

    int lockedSlotCount() { return lockedSlots.size(); }
    void clearSlotLocks() { lockedSlots.clear(); }

    boolean setSlotLocks(Collection<Integer> slots, boolean locked) {
        boolean changed = false;
        for (int slot : slots) {
            if (!isMainSlot(slot)) continue;
            // add and remove return true only when the set changes, so duplicate slots or
            // already-unlocked slots leave changed false.
            changed |= locked ? lockedSlots.add(slot) : lockedSlots.remove(slot);
        }
        return changed;
    }

    private static InventorySortService.SortOrder parseSortOrder(String value) {
        // Matching ignores case and surrounding spaces, so " type " gives TYPE; missing or unknown
        // names also fall back to TYPE.
        if (value == null) return InventorySortService.SortOrder.TYPE;
        try {
            return InventorySortService.SortOrder.valueOf(value.trim().toUpperCase());
        } catch (IllegalArgumentException ignored) {
            return InventorySortService.SortOrder.TYPE;
        }
    }

    /**
     * Non-numeric or out-of-range entries are dropped without any message.
     */
    private static void addValidSlot(Set<Integer> slots, String value) {
        try {
            int slot = Integer.parseInt(value);
            if (isMainSlot(slot)) slots.add(slot);
        } catch (NumberFormatException ignored) {
        }
    }

    static boolean isMainSlot(int slot) {
        return slot >= FIRST_MAIN_SLOT && slot <= LAST_MAIN_SLOT;
    }
}
