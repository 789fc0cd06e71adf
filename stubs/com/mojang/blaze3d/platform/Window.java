package com.mojang.blaze3d.platform;

import java.util.HashSet;
import java.util.Set;

/** Stand-in for Minecraft's game window: a fixed GUI-scaled size and the keys held down. */
public final class Window {
	private final Set<Integer> keysDown = new HashSet<>();

	public int getGuiScaledWidth() {
		return 427;
	}

	public int getGuiScaledHeight() {
		return 240;
	}

	/** Host side: holds a key down or lets it go. */
	public void setKeyDown(int key, boolean down) {
		if (down) {
			keysDown.add(key);
		} else {
			keysDown.remove(key);
		}
	}

	public boolean isKeyDown(int key) {
		return keysDown.contains(key);
	}
}
