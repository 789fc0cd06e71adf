/*
 * Lists the three automatic sort settings, which cycle from OFF to inventory only, then to
 * inventory and storage, then back to OFF.
 */
package dev.u7ku.orderstone;

import java.util.Locale;

enum AutoInventorySortMode {
    OFF,
    INVENTORY_ONLY,
    INVENTORY_AND_STORAGE;

    /**
     * Matching ignores case and surrounding spaces, and null or unknown text yields OFF. For
     * example, " inventory_only " parses to INVENTORY_ONLY.
     */
    static AutoInventorySortMode parse(String value) {
        if (value == null) {
            return OFF;
        }
        try {
            return AutoInventorySortMode.valueOf(value.trim().toUpperCase(Locale.ROOT));
        } catch (IllegalArgumentException ignored) {
            return OFF;
        }
    }

    AutoInventorySortMode next() {
        return switch (this) {
            case OFF -> INVENTORY_ONLY;
            case INVENTORY_ONLY -> INVENTORY_AND_STORAGE;
            case INVENTORY_AND_STORAGE -> OFF;
        };
    }

    boolean includesInventoryScreen() {
        return this != OFF;
    }

    boolean includesSupportedScreens() {
        return this == INVENTORY_AND_STORAGE;
    }
}
