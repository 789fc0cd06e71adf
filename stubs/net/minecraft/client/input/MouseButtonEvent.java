package net.minecraft.client.input;

/** Stand-in for Minecraft's mouse button event: where, which button, and the modifier keys. */
public record MouseButtonEvent(double x, double y, int button, int modifiers) implements InputWithModifiers {
}
