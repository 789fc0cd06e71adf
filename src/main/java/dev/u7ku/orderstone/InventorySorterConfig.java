/*
 * Keeps one process-wide preference set behind static getters and setters, backed by a properties
 * file in the Fabric config directory. load() chooses a file to read, parses it through
 * InventorySorterPreferences.fromProperties and replaces the held instance. Each setter changes
 * the current instance in place and then save() writes the whole set to orderstone.properties.
 * Until load() runs, every getter answers from the defaults.
 */
package dev.u7ku.orderstone;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.fabricmc.loader.api.FabricLoader;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

final class InventorySorterConfig {
    private static final Logger LOGGER = LoggerFactory.getLogger("Orderstone");
    private static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
    private static final Path CONFIG_PATH = CONFIG_DIR.resolve("orderstone.properties");
    private static final List<Path> LEGACY_CONFIG_PATHS = List.of(
        CONFIG_DIR.resolve("minimalinventorysorter.properties"),
        CONFIG_DIR.resolve("minimal-inventory-sorter.properties")
    );
    /**
     * Starts as defaults so getters work before load(); load() swaps the reference, while setters
     * change this instance in place.
     */
    private static InventorySorterPreferences preferences =
        InventorySorterPreferences.defaults();

    private InventorySorterConfig() {
    }

    static void load() {
        Properties properties = new Properties();
        Path readPath = CONFIG_PATH;
        try {
            readPath = ConfigFileMigration.migrateFirstExisting(
                LEGACY_CONFIG_PATHS, CONFIG_PATH
            );
        } catch (IOException exception) {
            // If migration throws, fall back to the first legacy file that is still a regular
            // file, or the new path if there is none.
            readPath = LEGACY_CONFIG_PATHS.stream()
                .filter(Files::isRegularFile)
                .findFirst()
                .orElse(CONFIG_PATH);
            LOGGER.warn(
                "Config migration failed; using the best available config file",
                exception);
        }
        // A missing file leaves properties empty, so fromProperties gives the default value for
        // every key.
        if (Files.isRegularFile(readPath)) {
            try (Reader reader = Files.newBufferedReader(
                readPath, StandardCharsets.UTF_8
            )) {
                properties.load(reader);
            } catch (IOException exception) {
                // Properties.load fills the map line by line, so keys read before the error can
                // still take effect below.
                LOGGER.warn("Config could not be read; using safe defaults", exception);
            }
        }
        // Runs on every path, so preferences are replaced even after a migration or read failure.
        preferences = InventorySorterPreferences.fromProperties(properties);
    }

    static boolean containersFirst() {
        return preferences.containersFirst();
    }

    static void setContainersFirst(boolean value) {
        preferences.setContainersFirst(value);
        save();
    }

    static InventorySortService.SortOrder defaultSortOrder() {
        return preferences.defaultSortOrder();
    }

    static void setDefaultSortOrder(InventorySortService.SortOrder value) {
        preferences.setDefaultSortOrder(value);
        save();
    }

    static InventorySortService.SortOrder sortOrder(boolean alternate) {
        return preferences.sortOrder(alternate);
    }

    static boolean protectHotbar() {
        return preferences.protectHotbar();
    }

    static void setProtectHotbar(boolean value) {
        preferences.setProtectHotbar(value);
        save();
    }

    static AutoInventorySortMode autoInventorySortMode() {
        return preferences.autoInventorySortMode();
    }

    static void setAutoInventorySortMode(AutoInventorySortMode value) {
        preferences.setAutoInventorySortMode(value);
        save();
    }

    static boolean isSlotLocked(int menuSlot) {
        return preferences.isSlotLocked(menuSlot);
    }

    static boolean toggleSlotLock(int menuSlot) {
        // Out-of-range slots are rejected here, so no save happens for them; the return value is
        // the new lock state, true meaning now locked.
        if (!InventorySorterPreferences.isMainSlot(menuSlot)) return false;
        boolean locked = preferences.toggleSlotLock(menuSlot);
        save();
        return locked;
    }

    static int lockedSlotCount() {
        return preferences.lockedSlotCount();
    }

    static void clearSlotLocks() {
        // Skips the file write when nothing is locked.
        if (preferences.lockedSlotCount() == 0) return;
        preferences.clearSlotLocks();
        save();
    }

    static void setSlotLocks(Set<Integer> slots, boolean locked) {
        // Saves only when at least one slot actually changed.
        if (preferences.setSlotLocks(slots, locked)) save();
    }

    /**
     * Always writes the full set to the new path, never to a legacy one. On failure the in-memory
     * change stays, so it holds for this session but is lost on the next load.
     */
    private static void save() {
        try {
            AtomicPropertiesFile.write(CONFIG_PATH, preferences.toProperties(), "Orderstone");
        } catch (IOException exception) {
            LOGGER.warn("Config could not be saved", exception);
        }
    }
}
