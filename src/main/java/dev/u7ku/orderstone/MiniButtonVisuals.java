/*
 * Draws the bevelled frame of an 8-by-8 pixel button and picks its colours from a single state.
 * Callers first reduce their flags to a State with resolve, then pass it to drawFrame for the box
 * and to iconColor for the glyph. The alternate-action flag switches to a tinted palette, but busy
 * and disabled buttons always keep the standard colours.
 */
package dev.u7ku.orderstone;

import net.minecraft.client.gui.GuiGraphicsExtractor;

final class MiniButtonVisuals {
	private MiniButtonVisuals() {
	}

	/**
	 * Flags are checked in a fixed order: busy, then inactive, pressed, hovered, focused. A button
	 * that is busy and hovered resolves to BUSY, and one that is inactive and pressed resolves to
	 * DISABLED.
	 */
	static State resolve(boolean active, boolean busy, boolean hovered, boolean focused, boolean pressed) {
		if (busy) {
			return State.BUSY;
		}
		if (!active) {
			return State.DISABLED;
		}
		if (pressed) {
			return State.PRESSED;
		}
		if (hovered) {
			return State.HOVERED;
		}
		return focused ? State.FOCUSED : State.IDLE;
	}

	static void drawFrame(GuiGraphicsExtractor graphics, int x, int y, State state) {
		drawFrame(graphics, x, y, state, false);
	}

	/**
	 * The whole square is filled with the face colour, then one-pixel edges are drawn over it. Top
	 * and left use topLeft, bottom and right use bottomRight, and because the bottom and right
	 * fills come later they win the top-right and bottom-left corner pixels.
	 */
	static void drawFrame(GuiGraphicsExtractor graphics, int x, int y, State state, boolean alternateAction) {
		Palette palette = alternateAction && state != State.DISABLED && state != State.BUSY
				? alternatePalette(state)
				: standardPalette(state);
		int right = x + 8;
		int bottom = y + 8;
		graphics.fill(x, y, right, bottom, palette.face());
		graphics.fill(x, y, right, y + 1, palette.topLeft());
		graphics.fill(x, y, x + 1, bottom, palette.topLeft());
		graphics.fill(x, bottom - 1, right, bottom, palette.bottomRight());
		graphics.fill(right - 1, y, right, bottom, palette.bottomRight());
	}

	private static Palette standardPalette(State state) {
		return switch (state) {
			case IDLE -> new Palette(0xFF929292, 0xFFB0B0B0, 0xFF707070);
			// Hovered and pressed states swap the edge shading, so the top-left edge is darker
			// than the bottom-right and the button looks sunken instead of raised.
			case HOVERED -> new Palette(0xFF898989, 0xFF7A7A7A, 0xFFA0A0A0);
			case PRESSED, BUSY -> new Palette(0xFF818181, 0xFF6E6E6E, 0xFFA8A8A8);
			case FOCUSED -> new Palette(0xFF929292, 0xFFC8C8C8, 0xFF626262);
			case DISABLED -> new Palette(0xFF888888, 0xFF969696, 0xFF707070);
		};
	}

	private static Palette alternatePalette(State state) {
		return switch (state) {
			case IDLE, FOCUSED -> new Palette(0xFF99917A, 0xFFC4B98D, 0xFF706958);
			case HOVERED -> new Palette(0xFF8E866F, 0xFF776F5E, 0xFFA9A083);
			case PRESSED -> new Palette(0xFF867E69, 0xFF6E6757, 0xFFB0A589);
			// Busy and disabled states fall back to the standard colours, the same exclusion
			// drawFrame already applies before it chooses a palette.
			case BUSY, DISABLED -> standardPalette(state);
		};
	}

	static int iconColor(State state) {
		// Only disabled buttons get the dimmer icon colour; busy buttons keep the normal one.
		return state == State.DISABLED ? 0xFFA8A8A8 : 0xFFE0E0E0;
	}

	enum State {
		IDLE,
		HOVERED,
		PRESSED,
		FOCUSED,
		BUSY,
		DISABLED
	}

	private record Palette(int face, int topLeft, int bottomRight) {
	}
}
