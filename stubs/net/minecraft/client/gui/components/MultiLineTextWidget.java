package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's multi-line text: as wide as its text up to the maximum width, one line
 * per maximum width of text. It is drawn as one text run, so centring has nothing to move.
 */
public class MultiLineTextWidget extends AbstractWidget {
	private final Font font;

	public MultiLineTextWidget(int x, int y, Component message, Font font) {
		super(x, y, 0, 0, message);
		this.font = font;
		setMaxWidth(Integer.MAX_VALUE);
	}

	public MultiLineTextWidget setCentered(boolean centered) {
		return this;
	}

	public MultiLineTextWidget setMaxWidth(int maxWidth) {
		int textWidth = font.width(getMessage().getString());
		width = Math.min(textWidth, maxWidth);
		height = font.lineHeight * Math.max(1, (textWidth + maxWidth - 1) / maxWidth);
		return this;
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.text(font, getMessage(), getX(), getY(), 0xFFFFFFFF, false);
	}
}
