package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's image button; its sprite is drawn as a plain face. */
public class ImageButton extends Button {
	public ImageButton(int x, int y, int width, int height, OnPress onPress) {
		super(x, y, width, height, Component.literal(""), onPress, DEFAULT_NARRATION);
	}

	@Override
	protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
		graphics.fill(getX(), getY(), getX() + width, getY() + height, 0xFF8B8B8B);
	}
}
