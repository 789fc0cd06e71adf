/*
 * Drives the client for every test: it starts the mod once through its client entrypoints, resets
 * the world, held keys and config before each test, and then lets a test place items, open
 * screens, find widgets by their translated label, click at their centres and tick until an
 * operation ends. All helpers read the shared CLIENT, so newWorld must run before any helper that
 * touches CLIENT.player. Widget lookup and slot positions use whatever screen is currently set, so
 * a screen must be opened before button, press or clickSlot.
 */
package dev.u7ku.orderstone;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import org.lwjgl.glfw.GLFW;

/** Plays the game's part for the tests through the stand-in host, as the example run does. */
final class Host {
	static final Minecraft CLIENT = Minecraft.getInstance();
	static final Path CONFIG_DIR = FabricLoader.getInstance().getConfigDir();
	static final Path CONFIG = CONFIG_DIR.resolve("orderstone.properties");
	/**
	 * Static, so it survives across tests in one run and the entrypoints run only once; the start
	 * test expects exactly one key mapping and one listener of each kind.
	 */
	private static boolean started;

	private Host() {
	}

	/** Starts the mod from its entrypoint once, then joins a new world with a fresh config. */
	static void newWorld(boolean singleplayer) throws IOException {
		if (!started) {
			FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
				.forEach(ClientModInitializer::onInitializeClient);
			started = true;
		}
		CLIENT.leaveWorld();
		// Ends an operation a previous test left running: its screen is gone.
		CLIENT.tick();
		// Releases Shift and Alt, which a previous test may have left held: Shift switches the
		// sort to name order and Alt turns a right-drag into locking.
		for (int key : new int[] {InputConstants.KEY_LSHIFT, GLFW.GLFW_KEY_LEFT_ALT}) {
			CLIENT.getWindow().setKeyDown(key, false);
		}
		// With the file gone, load falls back to defaults, so no test inherits settings or locks
		// from another.
		Files.deleteIfExists(CONFIG);
		InventorySorterConfig.load();
		CLIENT.joinWorld(singleplayer);
	}

	static void put(Container container, int slot, Item item, int count) {
		container.setItem(slot, new ItemStack(item, count));
	}

	static void putMain(int slot, Item item, int count) {
		put(CLIENT.player.getInventory(), slot, item, count);
	}

	static InventoryScreen openInventory() {
		InventoryScreen screen = new InventoryScreen(CLIENT.player);
		// One frame is extracted right after opening, before the caller looks for widgets or
		// slots.
		CLIENT.setScreen(screen);
		frame();
		return screen;
	}

	/** Opens a container screen on its menu, as the game does when the server opens one. */
	static <T extends AbstractContainerScreen<?>> T open(T screen) {
		CLIENT.player.containerMenu = screen.getMenu();
		CLIENT.setScreen(screen);
		frame();
		return screen;
	}

	static GuiGraphicsExtractor frame() {
		return CLIENT.extractFrame(0, 0);
	}

	static AbstractWidget button(String key) {
		// Matches by prefix, so a button whose message adds a value after its label, such as
		// "Default sort order: name", is still found, and the first match wins. A string with no
		// translation keeps its own text, so tests also pass plain labels like "Done" or "Yes".
		String label = Component.translatable(key).getString();
		return CLIENT.screen.widgets().stream()
			.filter(widget -> widget.getMessage().getString().startsWith(label))
			.findFirst()
			.orElseThrow(() -> new AssertionError("No button " + label));
	}

	static void press(AbstractWidget widget) {
		// Integer division picks the centre pixel; a widget 11 wide at x 100 is clicked at x 105,
		// with button 0, pressed and released at the same point.
		int x = widget.getX() + widget.getWidth() / 2;
		int y = widget.getY() + widget.getHeight() / 2;
		CLIENT.click(x, y, 0);
		CLIENT.release(x, y, 0);
	}

	/** The centre of a menu slot on the open container screen. */
	static double[] slotCentre(int menuSlot) {
		AbstractContainerScreen<?> screen = (AbstractContainerScreen<?>) CLIENT.screen;
		var slot = screen.getMenu().slots.get(menuSlot);
		// A slot is 16 pixels square and its x and y are relative to the GUI origin, so adding 8
		// reaches the centre; leftPos 100 with slot.x 8 gives x 116.
		return new double[] {screen.orderstone$getLeftPos() + slot.x + 8, screen.orderstone$getTopPos() + slot.y + 8};
	}

	static void clickSlot(int menuSlot, int button) {
		double[] centre = slotCentre(menuSlot);
		CLIENT.click(centre[0], centre[1], button);
		CLIENT.release(centre[0], centre[1], button);
	}

	static void runToEnd() {
		// Stops as soon as the controller is idle, or after 400 ticks at most so a stuck operation
		// ends the loop instead of the test.
		for (int tick = 0; tick < 400 && InventoryOperationController.isBusy(); tick++) {
			CLIENT.tick();
		}
	}

	static void pressAndRun(String key) {
		press(button(key));
		runToEnd();
	}

	static String message() {
		Component message = CLIENT.player.overlayMessage;
		// Null means no overlay message has been shown, which tests assert after a quiet success.
		return message == null ? null : message.getString();
	}

	static String text(String key) {
		return Component.translatable(key).getString();
	}

	/** "count name" of each slot from first to last, or "empty". */
	static List<String> contents(Container container, int first, int last) {
		List<String> contents = new ArrayList<>();
		// Both ends are inclusive: main(9, 12) gives four entries.
		for (int slot = first; slot <= last; slot++) {
			contents.add(container.getItem(slot).toString());
		}
		return contents;
	}

	static List<String> main(int first, int last) {
		return contents(CLIENT.player.getInventory(), first, last);
	}

	static Screen screen() {
		return CLIENT.screen;
	}
}
