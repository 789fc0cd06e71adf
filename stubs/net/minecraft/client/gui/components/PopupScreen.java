package net.minecraft.client.gui.components;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

/**
 * Stand-in for Minecraft's popup: a title, messages and a row of buttons, centred over the screen
 * it was opened from. Closing it returns to that screen.
 */
public class PopupScreen extends Screen {
	private static final int SPACING = 4;

	private final Screen background;
	private final int popupWidth;
	private final List<Component> messages;
	private final List<ButtonOption> buttons;

	private PopupScreen(Builder builder) {
		super(builder.title);
		this.background = builder.background;
		this.popupWidth = builder.width;
		this.messages = List.copyOf(builder.messages);
		this.buttons = List.copyOf(builder.buttons);
	}

	/**
	 * Only the title, messages and buttons are laid out here, while Minecraft's popup also draws
	 * its background sprite over the screen beneath.
	 */
	@Override
	protected void init() {
		LinearLayout layout = LinearLayout.vertical().spacing(SPACING);
		layout.defaultCellSetting().alignHorizontallyCenter();
		layout.addChild(new MultiLineTextWidget(0, 0, title, font).setMaxWidth(popupWidth));
		messages.forEach(message -> layout.addChild(new MultiLineTextWidget(0, 0, message, font).setMaxWidth(popupWidth)));
		LinearLayout row = layout.addChild(LinearLayout.horizontal().spacing(SPACING));
		int buttonWidth = (popupWidth - SPACING * (buttons.size() - 1)) / Math.max(1, buttons.size());
		for (ButtonOption option : buttons) {
			row.addChild(Button.builder(option.message(), button -> option.action().accept(this))
				.bounds(0, 0, buttonWidth, 20).build());
		}
		// Arranged once to learn the size, then again from the centred position.
		layout.arrangeElements();
		layout.setPosition((width - layout.getWidth()) / 2, (height - layout.getHeight()) / 2);
		layout.arrangeElements();
		layout.visitWidgets(this::addRenderableWidget);
	}

	@Override
	public void onClose() {
		minecraft.setScreen(background);
	}

	public static final class Builder {
		private final Screen background;
		private final Component title;
		private final List<Component> messages = new ArrayList<>();
		private final List<ButtonOption> buttons = new ArrayList<>();
		private int width = 250;

		public Builder(Screen background, Component title) {
			this.background = background;
			this.title = title;
		}

		public Builder setWidth(int width) {
			this.width = width;
			return this;
		}

		public Builder addMessage(Component message) {
			messages.add(message);
			return this;
		}

		public Builder addButton(Component message, Consumer<PopupScreen> action) {
			buttons.add(new ButtonOption(message, action));
			return this;
		}

		public PopupScreen build() {
			return new PopupScreen(this);
		}
	}

	private record ButtonOption(Component message, Consumer<PopupScreen> action) {
	}
}
