/*
 * Fabric API also has allow, after and key-release events.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;

/** Stand-in for Fabric API's per-screen keyboard events. */
public final class ScreenKeyboardEvents {
	private ScreenKeyboardEvents() {
	}

	public static Event<BeforeKeyPress> beforeKeyPress(Screen screen) {
		return screen.fabricEvent("beforeKeyPress");
	}

	@FunctionalInterface
	public interface BeforeKeyPress {
		void beforeKeyPress(Screen screen, KeyEvent event);
	}
}
