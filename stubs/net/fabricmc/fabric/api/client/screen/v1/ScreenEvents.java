/*
 * Only after-init, remove and after-extract are here; Fabric API also has before-init and
 * per-screen tick events.
 */
package net.fabricmc.fabric.api.client.screen.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;

/** Stand-in for Fabric API's screen events; the stand-in Minecraft and Screen fire them. */
public final class ScreenEvents {
	public static final Event<AfterInit> AFTER_INIT = new Event<>();

	private ScreenEvents() {
	}

	public static Event<Remove> remove(Screen screen) {
		return screen.fabricEvent("remove");
	}

	public static Event<AfterExtract> afterExtract(Screen screen) {
		return screen.fabricEvent("afterExtract");
	}

	@FunctionalInterface
	public interface AfterInit {
		void afterInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight);
	}

	@FunctionalInterface
	public interface Remove {
		void onRemove(Screen screen);
	}

	@FunctionalInterface
	public interface AfterExtract {
		void afterExtract(Screen screen, GuiGraphicsExtractor graphics, int mouseX, int mouseY, float tickDelta);
	}
}
