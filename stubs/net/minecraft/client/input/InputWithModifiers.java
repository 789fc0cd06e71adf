package net.minecraft.client.input;

import org.lwjgl.glfw.GLFW;

/** Stand-in for Minecraft's input with modifier keys, held as GLFW modifier bits. */
public interface InputWithModifiers {
	int modifiers();

	default boolean hasShiftDown() {
		return (modifiers() & GLFW.GLFW_MOD_SHIFT) != 0;
	}
}
