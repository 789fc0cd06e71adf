package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's GUI render-state extractor: records what is drawn, in order. */
public class GuiGraphicsExtractor {
	public final List<Fill> fills = new ArrayList<>();
	public final List<Text> texts = new ArrayList<>();

	public void fill(int x0, int y0, int x1, int y1, int color) {
		fills.add(new Fill(x0, y0, x1, y1, color));
	}

	/**
	 * Font and shadow are ignored here, whereas Minecraft renders with both.
	 */
	public void text(Font font, Component text, int x, int y, int color, boolean shadow) {
		texts.add(new Text(text, x, y, color));
	}

	public record Fill(int x0, int y0, int x1, int y1, int color) {
	}

	public record Text(Component text, int x, int y, int color) {
	}
}
