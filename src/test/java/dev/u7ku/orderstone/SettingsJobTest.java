/*
 * Tests the settings screen and its config through Host: when F8 opens the screen, how each row
 * cycles its setting and saves it, the locked-slots confirmation, the info popup, and loading a
 * config with bad values or from legacy files. savedConfig reads the file back after each change,
 * so each row is checked to save at once. The last tests check the preferences, file migration and
 * layout classes directly.
 */
package dev.u7ku.orderstone;

import static dev.u7ku.orderstone.Host.CLIENT;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;
import java.util.Set;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.PopupScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 6 and 10: the settings screen, its F8 shortcut and the config file it writes. */
class SettingsJobTest {
	@BeforeEach
	void newWorld() throws Exception {
		Host.newWorld(true);
	}

	private static Properties savedConfig() throws IOException {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Host.CONFIG)) {
			properties.load(reader);
		}
		return properties;
	}

	private static void pressF8AndTick() {
		// The key is acted on during the tick after the press, so each press is followed by one
		// tick.
		CLIENT.pressKey(InputConstants.KEY_F8);
		CLIENT.tick();
	}

	@Test
	void f8OpensTheScreenWithNoParentOnlyInAWorldWithNoScreenOpen() {
		// Outside a world F8 does nothing, with a screen open it leaves that screen, and only with
		// no screen does it open settings with no parent, which Done then closes to no screen.
		CLIENT.leaveWorld();
		pressF8AndTick();
		assertEquals(null, Host.screen());

		CLIENT.joinWorld(true);
		InventoryScreen inventory = Host.openInventory();
		pressF8AndTick();
		assertSame(inventory, Host.screen());

		CLIENT.setScreen(null);
		pressF8AndTick();
		assertInstanceOf(InventorySorterSettingsScreen.class, Host.screen());
		Host.press(Host.button("Done"));
		assertEquals(null, Host.screen());
	}

	@Test
	void eachRowChangesAndSavesItsSettingAndDoneReturnsToTheInventory() throws IOException {
		InventoryScreen inventory = Host.openInventory();
		Host.press(Host.button("orderstone.button.settings.narration"));
		assertInstanceOf(InventorySorterSettingsScreen.class, Host.screen());

		// Each press cycles its setting and saves it: the default order goes from type to name and
		// the row label follows, containers first turns on, protect hotbar turns off, and
		// auto-sort steps through three modes and back to OFF.
		Host.press(Host.button("orderstone.settings.default_sort_order"));
		assertEquals("NAME", savedConfig().getProperty("defaultSortOrder"));
		assertEquals("Default sort order: name", Host.button("orderstone.settings.default_sort_order").getMessage().getString());
		Host.press(Host.button("orderstone.settings.containers_first"));
		assertEquals("true", savedConfig().getProperty("containersFirst"));
		Host.press(Host.button("orderstone.settings.protect_hotbar"));
		assertEquals("false", savedConfig().getProperty("protectHotbar"));
		for (String mode : List.of("INVENTORY_ONLY", "INVENTORY_AND_STORAGE", "OFF")) {
			Host.press(Host.button("orderstone.settings.auto_inventory_sort"));
			assertEquals(mode, savedConfig().getProperty("autoInventorySortMode"));
		}

		// Done returns to the very same inventory screen, and its Sort button must be present
		// again.
		Host.press(Host.button("Done"));
		assertSame(inventory, Host.screen());
		Host.button("orderstone.button.sort.narration");
	}

	@Test
	void lockedSlotsRowIsDisabledAtZeroAndClearsOnlyAfterYes() throws IOException {
		CLIENT.setScreen(new InventorySorterSettingsScreen(null));
		AbstractWidget locks = Host.button("orderstone.settings.locked_slots");
		// With no locks the row is inactive and pressing it stays on the settings screen.
		assertFalse(locks.active);
		Host.press(locks);
		assertInstanceOf(InventorySorterSettingsScreen.class, Host.screen());

		InventorySorterConfig.setSlotLocks(Set.of(9, 10), true);
		Screen settings = new InventorySorterSettingsScreen(null);
		CLIENT.setScreen(settings);
		assertEquals("Locked slots: 2", Host.button("orderstone.settings.locked_slots").getMessage().getString());
		Host.press(Host.button("orderstone.settings.locked_slots"));
		// The confirmation names the count; No returns to the same settings screen with both locks
		// kept, while Yes below clears them, saves an empty lockedSlots and disables the row.
		Host.button("Unlock all 2 locked slots?");
		Host.press(Host.button("No"));
		assertSame(settings, Host.screen());
		assertEquals(2, InventorySorterConfig.lockedSlotCount());

		Host.press(Host.button("orderstone.settings.locked_slots"));
		Host.press(Host.button("Yes"));
		assertSame(settings, Host.screen());
		assertEquals("", savedConfig().getProperty("lockedSlots"));
		assertFalse(Host.button("orderstone.settings.locked_slots").active);
	}

	@Test
	void infoPopupDoneReturnsToTheSettings() {
		Screen settings = new InventorySorterSettingsScreen(null);
		CLIENT.setScreen(settings);
		// The first info button found belongs to the default sort order row, so the popup carries
		// that row's title and description.
		Host.press(Host.button("i"));
		assertInstanceOf(PopupScreen.class, Host.screen());
		assertEquals(Host.text("orderstone.settings.default_sort_order"), Host.screen().getTitle().getString());
		Host.button("orderstone.settings.default_sort_order.description");
		Host.press(Host.button("Done"));
		assertSame(settings, Host.screen());
	}

	@Test
	void configWithBadValuesFallsBackToDefaultsAndALegacyFileIsCopiedOnce() throws IOException {
		Files.writeString(Host.CONFIG, "defaultSortOrder=sideways\ncontainersFirst=yes\n"
			+ "autoInventorySortMode=always\nlockedSlots= 9, ,x,40,12,9\n");
		// Bad values fall back: "sideways" gives type order, "yes" gives false, "always" gives
		// OFF, and in " 9, ,x,40,12,9" blanks, non-numbers, 40 and the repeated 9 are dropped,
		// leaving 9 and 12; protectHotbar is absent and keeps its default true.
		InventorySorterConfig.load();
		assertEquals(InventorySortService.SortOrder.TYPE, InventorySorterConfig.defaultSortOrder());
		assertFalse(InventorySorterConfig.containersFirst());
		assertTrue(InventorySorterConfig.protectHotbar());
		assertEquals(AutoInventorySortMode.OFF, InventorySorterConfig.autoInventorySortMode());
		assertEquals(2, InventorySorterConfig.lockedSlotCount());
		assertTrue(InventorySorterConfig.isSlotLocked(12));

		Files.delete(Host.CONFIG);
		// With both legacy names present, the first one listed is copied byte for byte and kept,
		// its backpacksFirst is read as containersFirst, and the second file's NAME order is
		// ignored; finally deletes both so the config directory stays clean for later tests.
		Path legacy = Host.CONFIG_DIR.resolve("minimalinventorysorter.properties");
		Path otherLegacy = Host.CONFIG_DIR.resolve("minimal-inventory-sorter.properties");
		Files.writeString(legacy, "backpacksFirst=true\n");
		Files.writeString(otherLegacy, "defaultSortOrder=NAME\n");
		try {
			InventorySorterConfig.load();
			assertTrue(InventorySorterConfig.containersFirst());
			assertEquals(InventorySortService.SortOrder.TYPE, InventorySorterConfig.defaultSortOrder());
			assertEquals("backpacksFirst=true\n", Files.readString(Host.CONFIG));
			assertTrue(Files.exists(legacy));
		} finally {
			Files.delete(legacy);
			Files.delete(otherLegacy);
		}
	}

	@Test
	void preferencesPreferTheNewKeyAndKeepOnlyMainSlots() {
		Properties properties = new Properties();
		// The old key backpacksFirst is read when containersFirst is absent, but containersFirst
		// wins once present; "no" reads as false.
		properties.setProperty("backpacksFirst", "true");
		properties.setProperty("protectHotbar", "no");
		InventorySorterPreferences preferences = InventorySorterPreferences.fromProperties(properties);
		assertTrue(preferences.containersFirst());
		assertFalse(preferences.protectHotbar());
		properties.setProperty("containersFirst", "false");
		assertFalse(InventorySorterPreferences.fromProperties(properties).containersFirst());

		// Only main slots 9 to 35 can be locked, so 8 and 36 are dropped and the call returns true
		// because 12 and 35 changed; locking 12 again changes nothing and returns false, and
		// toggling 12 unlocks it, returning false, so only 35 is saved and the old key is not
		// written back.
		assertTrue(preferences.setSlotLocks(List.of(8, 35, 36, 12), true));
		assertFalse(preferences.setSlotLocks(Set.of(12), true));
		assertFalse(preferences.toggleSlotLock(12));
		assertEquals(InventorySortService.SortOrder.NAME, preferences.sortOrder(true));
		Properties saved = preferences.toProperties();
		assertEquals("35", saved.getProperty("lockedSlots"));
		assertFalse(saved.containsKey("backpacksFirst"));
	}

	@Test
	void migrationNeverOverwritesAndTakesTheFirstExistingLegacyFile(@TempDir Path dir) throws IOException {
		Path current = dir.resolve("sub/current.properties");
		Path first = dir.resolve("first");
		Path second = dir.resolve("second");
		// With no legacy file the current path is returned and nothing is created; once a legacy
		// file is copied, the parent directory is created and later calls leave the current file
		// as it is.
		assertEquals(current, ConfigFileMigration.migrateFirstExisting(List.of(first, second), current));
		assertFalse(Files.exists(current));

		Files.writeString(second, "b");
		Files.writeString(first, "a");
		ConfigFileMigration.migrateFirstExisting(List.of(first, second), current);
		assertEquals("a", Files.readString(current));
		Files.writeString(first, "changed");
		ConfigFileMigration.migrateFirstExisting(List.of(first, second), current);
		assertEquals("a", Files.readString(current));
	}

	@Test
	void settingsLayoutShrinksMarginsAndHidesTheTitleOnShortScreens() {
		// As the height drops from 240 to 150 the first value shrinks from 18 to 2, at 100 the
		// second turns false, and a height of 20 still leaves a content height of 1.
		assertEquals(new SettingsScreenLayout(18, true, 42, 156, 204), SettingsScreenLayout.forHeight(240));
		assertEquals(new SettingsScreenLayout(2, true, 12, 110, 126), SettingsScreenLayout.forHeight(150));
		assertEquals(new SettingsScreenLayout(2, false, 0, 72, 76), SettingsScreenLayout.forHeight(100));
		assertEquals(1, SettingsScreenLayout.forHeight(20).contentHeight());
	}
}
