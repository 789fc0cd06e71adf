package com.mojang.blaze3d.platform;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's InputConstants: the key codes the mod names and the key state query. */
public final class InputConstants {
	public static final int KEY_F8 = GLFW.GLFW_KEY_F8;
	public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
	public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;

	private InputConstants() {
	}

	public static boolean isKeyDown(Window window, int key) {
		return window.isKeyDown(key);
	}

	public enum Type {
		KEYSYM
	}
}
