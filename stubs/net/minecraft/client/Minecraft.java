package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;
import com.mojang.blaze3d.platform.Window;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.MultiPlayerGameMode;
import net.minecraft.client.player.LocalPlayer;

import org.lwjgl.glfw.GLFW;

/**
 * Stand-in for Minecraft's client, the host the mod runs in. It holds the one player, screen and
 * window; its host-side methods play the game loop: joining a world, ticks, frames, keys and the
 * mouse. There is no world, network or renderer: clicks on a menu are applied locally, as the
 * game does before the server answers.
 */
public class Minecraft {
	private static final Minecraft INSTANCE = new Minecraft();

	public LocalPlayer player;
	public MultiPlayerGameMode gameMode;
	public Screen screen;
	public final Font font = new Font();
	/** Stands for the options' key mapping list, which Fabric's helper adds to. */
	public final List<KeyMapping> keyMappings = new ArrayList<>();
	private final Window window = new Window();
	private boolean singleplayerServer;
	private ClientPacketListener connection;
	private double mouseX;
	private double mouseY;

	public static Minecraft getInstance() {
		return INSTANCE;
	}

	public Window getWindow() {
		return window;
	}

	public boolean hasSingleplayerServer() {
		return singleplayerServer;
	}

	public ClientPacketListener getConnection() {
		return connection;
	}

	/** Fires the old screen's remove listeners, then inits the new screen and fires AFTER_INIT. */
	public void setScreen(Screen newScreen) {
		Screen oldScreen = screen;
		if (oldScreen != null) {
			oldScreen.removed();
			ScreenEvents.remove(oldScreen).listeners().forEach(listener -> listener.onRemove(oldScreen));
		}
		screen = newScreen;
		if (newScreen != null) {
			int width = window.getGuiScaledWidth();
			int height = window.getGuiScaledHeight();
			newScreen.init(this, width, height);
			ScreenEvents.AFTER_INIT.listeners().forEach(listener -> listener.afterInit(this, newScreen, width, height));
		}
	}

	/** Host side: joins a world, single-player or on a server, with a new player and connection. */
	public void joinWorld(boolean singleplayer) {
		setScreen(null);
		player = new LocalPlayer();
		gameMode = new MultiPlayerGameMode();
		connection = new ClientPacketListener(player);
		singleplayerServer = singleplayer;
	}

	/** Host side: leaves the world; no player, game mode or connection remains. */
	public void leaveWorld() {
		setScreen(null);
		player = null;
		gameMode = null;
		connection = null;
	}

	/** Host side: one client tick. */
	public void tick() {
		ClientTickEvents.END_CLIENT_TICK.listeners().forEach(listener -> listener.onEndTick(this));
	}

	/** Host side: one frame, the screen's widgets first, then its afterExtract listeners. */
	public GuiGraphicsExtractor extractFrame(int frameMouseX, int frameMouseY) {
		GuiGraphicsExtractor graphics = new GuiGraphicsExtractor();
		Screen current = screen;
		if (current != null) {
			current.extractRenderState(graphics, frameMouseX, frameMouseY, 0.0F);
			ScreenEvents.afterExtract(current).listeners()
				.forEach(listener -> listener.afterExtract(current, graphics, frameMouseX, frameMouseY, 0.0F));
		}
		return graphics;
	}

	/** Host side: a key press reaches the key mappings and the open screen's listeners. */
	public void pressKey(int key) {
		keyMappings.forEach(mapping -> mapping.press(key));
		Screen current = screen;
		if (current != null) {
			KeyEvent event = new KeyEvent(key, 0, modifiers());
			ScreenKeyboardEvents.beforeKeyPress(current).listeners().forEach(listener -> listener.beforeKeyPress(current, event));
		}
	}

	/** Host side: a mouse press; Fabric's allow listeners may swallow it before the screen. */
	public void click(double x, double y, int button) {
		Screen current = screen;
		MouseButtonEvent event = mouseEvent(x, y, button);
		if (current != null && ScreenMouseEvents.allowMouseClick(current).listeners().stream()
			.allMatch(listener -> listener.allowMouseClick(current, event))) {
			current.mouseClicked(event, false);
		}
	}

	/**
	 * Host side: the mouse moved to x, y with a button held. The stand-in's screens do nothing
	 * with a drag, so only Fabric's listeners see it.
	 */
	public void drag(double x, double y, int button) {
		double horizontalAmount = x - mouseX;
		double verticalAmount = y - mouseY;
		Screen current = screen;
		MouseButtonEvent event = mouseEvent(x, y, button);
		if (current == null) {
			return;
		}
		for (ScreenMouseEvents.AllowMouseDrag listener : ScreenMouseEvents.allowMouseDrag(current).listeners()) {
			if (!listener.allowMouseDrag(current, event, horizontalAmount, verticalAmount)) {
				return;
			}
		}
	}

	/** Host side: a mouse button let go; Fabric's allow listeners may swallow it before the screen. */
	public void release(double x, double y, int button) {
		Screen current = screen;
		MouseButtonEvent event = mouseEvent(x, y, button);
		if (current != null && ScreenMouseEvents.allowMouseRelease(current).listeners().stream()
			.allMatch(listener -> listener.allowMouseRelease(current, event))) {
			current.mouseReleased(event);
		}
	}

	private MouseButtonEvent mouseEvent(double x, double y, int button) {
		mouseX = x;
		mouseY = y;
		return new MouseButtonEvent(x, y, button, modifiers());
	}

	/** The shift and alt state of the window's keys, as GLFW modifier bits. */
	private int modifiers() {
		int modifiers = 0;
		if (window.isKeyDown(InputConstants.KEY_LSHIFT) || window.isKeyDown(InputConstants.KEY_RSHIFT)) {
			modifiers |= GLFW.GLFW_MOD_SHIFT;
		}
		if (window.isKeyDown(GLFW.GLFW_KEY_LEFT_ALT) || window.isKeyDown(GLFW.GLFW_KEY_RIGHT_ALT)) {
			modifiers |= GLFW.GLFW_MOD_ALT;
		}
		return modifiers;
	}
}
