/*
 * Only allow events are here; Fabric API also has before and after mouse events and scroll events.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;

/** Stand-in for Fabric API's per-screen mouse events: a false answer swallows the event. */
public final class ScreenMouseEvents {
	private ScreenMouseEvents() {
	}

	public static Event<AllowMouseClick> allowMouseClick(Screen screen) {
		return screen.fabricEvent("allowMouseClick");
	}

	public static Event<AllowMouseDrag> allowMouseDrag(Screen screen) {
		return screen.fabricEvent("allowMouseDrag");
	}

	public static Event<AllowMouseRelease> allowMouseRelease(Screen screen) {
		return screen.fabricEvent("allowMouseRelease");
	}

	@FunctionalInterface
	public interface AllowMouseClick {
		boolean allowMouseClick(Screen screen, MouseButtonEvent event);
	}

	@FunctionalInterface
	public interface AllowMouseDrag {
		boolean allowMouseDrag(Screen screen, MouseButtonEvent event, double horizontalAmount, double verticalAmount);
	}

	@FunctionalInterface
	public interface AllowMouseRelease {
		boolean allowMouseRelease(Screen screen, MouseButtonEvent event);
	}
}
