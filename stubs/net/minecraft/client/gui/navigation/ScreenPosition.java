package net.minecraft.client.gui.navigation;

/** Stand-in for Minecraft's screen position: a point in GUI pixels. */
public record ScreenPosition(int x, int y) {
}
