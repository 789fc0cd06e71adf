/*
 * Client-side setup for Orderstone. At start-up it loads the config, registers the settings key
 * and adds a per-tick handler. When any screen finishes init, the screen is sorted into one of
 * three cases: the player inventory, a supported storage screen, or another screen whose menu can
 * be sorted automatically. The first two cases get small action buttons. Each case gets listeners
 * that send clicks, drags, key presses, drawing and removal to the shared slot-lock and auto-sort
 * controllers. The static clientTicks counter is the common clock for auto-sort scheduling and for
 * the busy animation.
 */
package dev.u7ku.orderstone;

import com.mojang.blaze3d.platform.InputConstants;

import dev.u7ku.orderstone.mixin.AbstractContainerScreenAccessor;
import dev.u7ku.orderstone.mixin.InventoryScreenAccessor;

import java.time.Duration;
import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenKeyboardEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.fabricmc.fabric.api.client.screen.v1.Screens;
import net.minecraft.ChatFormatting;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.client.input.InputWithModifiers;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FontDescription;
import net.minecraft.resources.Identifier;
import net.minecraft.world.inventory.AbstractContainerMenu;

/**
 * Client entry point and container screen hooks, including the nested mini-button classes. All of
 * its state is static, so one set of controllers and one tick counter serves every screen.
 */
public final class InventorySorterClient implements ClientModInitializer {
	/**
	 * Width and height of every mini button in GUI pixels. The icon drawing code below works
	 * inside this 8×8 box.
	 */
	private static final int BUTTON_SIZE = 8;
	/**
	 * Glyph drawn with ICON_FONT instead of the default font, so how it looks comes from the
	 * orderstone:icons font resource.
	 */
	private static final String SORT_ICON = "\ue000";
	private static final String SETTINGS_ICON = "\ue001";
	private static final FontDescription ICON_FONT = new FontDescription.Resource(Identifier.fromNamespaceAndPath("orderstone", "icons"));
	private static final KeyMapping.Category KEY_CATEGORY = KeyMapping.Category.register(Identifier.fromNamespaceAndPath("orderstone", "controls"));
	/**
	 * Defaults to F8. It can only be rebound after onInitializeClient registers it with
	 * KeyMappingHelper.
	 */
	private static final KeyMapping OPEN_SETTINGS_KEY = new KeyMapping(
		"key.orderstone.open_settings",
		InputConstants.Type.KEYSYM,
		InputConstants.KEY_F8,
		KEY_CATEGORY
	);
	/**
	 * Shared by every screen. Each call passes the screen it concerns, and the remove listener
	 * cancels that screen's state.
	 */
	private static final SlotLockController SLOT_LOCKS = new SlotLockController();
	/**
	 * Shared auto-sort scheduler. Jobs are scheduled with the tick stamp at screen init and
	 * advanced by the tick handler.
	 */
	private static final AutoInventorySortController AUTO_SORT = new AutoInventorySortController();
	/**
	 * Counts finished client ticks and is never reset. It stamps auto-sort schedules and sets the
	 * phase of the busy indicator animation.
	 */
	private static long clientTicks;

	@Override
	public void onInitializeClient() {
		// Must run before any screen init, because afterScreenInit reads the auto-sort mode and
		// the buttons read the sort order from this config.
		InventorySorterConfig.load();
		KeyMappingHelper.registerKeyMapping(OPEN_SETTINGS_KEY);
		ScreenEvents.AFTER_INIT.register(InventorySorterClient::afterScreenInit);
		ClientTickEvents.END_CLIENT_TICK.register(client -> {
			// The counter goes up first, so the shortcut check, the operation controller and
			// AUTO_SORT.tick all see this tick's value.
			++clientTicks;
			openSettingsFromShortcut(client);
			InventoryOperationController.tick(client);
			AUTO_SORT.tick(client, clientTicks);
		});
	}

	/**
	 * Drains every queued press of the key in one tick. The settings screen only opens with no
	 * screen up and a player present, so presses made inside a menu are used up and ignored. The
	 * null argument gives the settings screen no inventory screen to return to.
	 */
	private static void openSettingsFromShortcut(Minecraft client) {
		while (OPEN_SETTINGS_KEY.consumeClick()) {
			if (client.screen == null && client.player != null) {
				client.setScreen(new InventorySorterSettingsScreen(null));
			}
		}
	}

	private static void afterScreenInit(Minecraft client, Screen screen, int scaledWidth, int scaledHeight) {
		// Each branch returns, so a screen gets handled by one case only. The inventory case comes
		// first, so it wins even if the inventory screen would also count as supported storage.
		if (screen instanceof InventoryScreen inventoryScreen) {
			initializeInventoryScreen(screen, inventoryScreen);
			if (InventorySorterConfig.autoInventorySortMode().includesInventoryScreen()) {
				// Scheduling uses the init tick as its timestamp, so a resize that runs init again
				// schedules again.
				AUTO_SORT.schedule(screen, inventoryScreen.getMenu(), clientTicks);
			}
			return;
		}

		if (InventorySortService.isSupportedStorageScreen(screen)) {
			initializeStorageScreen(screen);
			if (InventorySorterConfig.autoInventorySortMode().includesSupportedScreens()) {
				AUTO_SORT.schedule(screen, InventorySortService.storageMenu(screen), clientTicks);
			}
			return;
		}

		// Other screens get neither buttons nor listeners unless automatic sorting covers
		// supported screens and automaticSortMenu returns a menu for them.
		if (InventorySorterConfig.autoInventorySortMode().includesSupportedScreens()) {
			AbstractContainerMenu menu = InventorySortService.automaticSortMenu(screen);
			if (menu != null) {
				registerContainerEventsOnce(screen, menu);
				AUTO_SORT.schedule(screen, menu, clientTicks);
			}
		}
	}

	private static void initializeInventoryScreen(Screen screen, InventoryScreen inventoryScreen) {
		// Listeners are registered before the duplicate-button check, so they are attached on
		// every init even when the buttons already exist.
		registerContainerEventsOnce(screen, inventoryScreen.getMenu());

		List<AbstractWidget> widgets = Screens.getWidgets(screen);
		// The sort and settings buttons are always added as a pair, so finding either one means
		// the pair is already there.
		if (widgets.stream().anyMatch(SortButton.class::isInstance) || widgets.stream().anyMatch(SettingsButton.class::isInstance)) {
			return;
		}

		// The recipe book button is identified by its size and its expected position.
		ScreenPosition expectedPosition = ((InventoryScreenAccessor) inventoryScreen).orderstone$getRecipeBookButtonPosition();
		ImageButton recipeButton = widgets.stream()
			.filter(ImageButton.class::isInstance)
			.map(ImageButton.class::cast)
			.filter(button -> button.getWidth() == 20 && button.getHeight() == 18)
			.filter(button -> button.getX() == expectedPosition.x() && button.getY() == expectedPosition.y())
			.findFirst()
			.orElse(null);

		// Without a matching recipe button there is nothing to anchor to, so the inventory keeps
		// its listeners but gets no buttons.
		if (recipeButton == null) {
			return;
		}

		// Both buttons keep the recipe button itself, not its current coordinates, so they can
		// realign to it on every frame.
		widgets.add(new SortButton(recipeButton, inventoryScreen));
		widgets.add(new SettingsButton(recipeButton, inventoryScreen));
	}

	private static void initializeStorageScreen(Screen screen) {
		AbstractContainerMenu menu = InventorySortService.storageMenu(screen);
		// No storage menu means no listeners and no buttons for this screen.
		if (menu == null) {
			return;
		}

		registerContainerEventsOnce(screen, menu);
		List<AbstractWidget> widgets = Screens.getWidgets(screen);
		// All three storage buttons are added together, so checking for one is enough.
		if (widgets.stream().anyMatch(StorageActionButton.class::isInstance)) {
			return;
		}

		// The index sets the horizontal slot. With FIRST_X_OFFSET 142 and a stride of 9, the
		// buttons land at left+142, left+151 and left+160.
		widgets.add(new StorageActionButton(
			screen,
			0,
			InventorySortService.StorageAction.SORT,
			Component.translatable("orderstone.storage.sort.narration"),
			createSortTooltip("orderstone.storage.sort.tooltip.title", InventorySorterConfig.defaultSortOrder())
		));
		widgets.add(new StorageActionButton(
			screen,
			1,
			InventorySortService.StorageAction.DEPOSIT_MATCHING,
			Component.translatable("orderstone.storage.deposit.narration"),
			createTooltip("orderstone.storage.deposit.tooltip.title", "orderstone.storage.deposit.tooltip.description", ChatFormatting.GREEN)
		));
		widgets.add(new StorageActionButton(
			screen,
			2,
			InventorySortService.StorageAction.TAKE_MATCHING,
			Component.translatable("orderstone.storage.take.narration"),
			createTooltip("orderstone.storage.take.tooltip.title", "orderstone.storage.take.tooltip.description", ChatFormatting.GOLD)
		));
	}

	/**
	 * The menu passed here is captured by the click, drag and draw listeners. The key listener
	 * cancels pending auto-sort on any key press. The remove listener clears both controllers'
	 * per-screen state, so nothing of this screen's work outlives the screen.
	 */
	private static void registerContainerEventsOnce(Screen screen, AbstractContainerMenu menu) {
		// Fabric makes a screen's events anew at every init and resize, so the listeners are
		// registered once per AFTER_INIT, each time with the menu passed then.
		ScreenMouseEvents.allowMouseClick(screen).register((ignored, event) -> allowContainerMouseClick(screen, menu, event));
		ScreenMouseEvents.allowMouseDrag(screen).register((ignored, event, horizontalAmount, verticalAmount) -> allowContainerMouseDrag(screen, menu, event));
		ScreenMouseEvents.allowMouseRelease(screen).register((ignored, event) -> allowContainerMouseRelease(screen, event));
		ScreenKeyboardEvents.beforeKeyPress(screen).register((ignored, event) -> AUTO_SORT.cancel(screen));
		ScreenEvents.afterExtract(screen).register((ignored, graphics, mouseX, mouseY, partialTick) -> SLOT_LOCKS.render(screen, menu, graphics));
		ScreenEvents.remove(screen).register(ignored -> {
			SLOT_LOCKS.cancel(screen);
			AUTO_SORT.cancel(screen);
		});
	}

	/**
	 * An allow listener that returns false stops the screen from handling the click. Any click
	 * cancels pending auto-sort. Slot-lock state is cleared unless this click starts a lock
	 * gesture.
	 */
	private static boolean allowContainerMouseClick(Screen screen, AbstractContainerMenu menu, MouseButtonEvent event) {
		AUTO_SORT.cancel(screen);
		boolean slotLockStart = SLOT_LOCKS.isStart(event);
		if (!slotLockStart) {
			SLOT_LOCKS.cancel(screen);
		}

		// A negative result means no slot is under the pointer. A click off the slots never
		// interrupts a running operation.
		int anySlot = SLOT_LOCKS.findAnySlot(screen, menu, event.x(), event.y());
		// While an operation runs, a click on a slot first tries to cancel it. If the cancel is
		// refused, the click is blocked so it cannot disturb the moving items.
		if (InventoryOperationController.isBusy()
			&& anySlot >= 0
			&& !InventoryOperationController.cancelForManualInteraction(screen, menu)) {
			return false;
		}
		if (!slotLockStart) {
			return true;
		}
		// When the slot-lock controller takes over the gesture, the click is not passed on to the
		// container.
		return !SLOT_LOCKS.begin(screen, menu, event);
	}

	private static boolean allowContainerMouseDrag(Screen screen, AbstractContainerMenu menu, MouseButtonEvent event) {
		// The drag is blocked exactly when the slot-lock controller handles it, so vanilla drag
		// handling does not also run.
		return !SLOT_LOCKS.drag(screen, menu, event);
	}

	private static boolean allowContainerMouseRelease(Screen screen, MouseButtonEvent event) {
		return !SLOT_LOCKS.release(screen, event);
	}

	/**
	 * Shared 8×8 base for every Orderstone button. The press lambda does nothing because each
	 * subclass overrides onPress. The interaction object records the pointer state used for
	 * drawing.
	 */
	private abstract static class OrderstoneMiniButton extends Button.Plain {
		private final MiniButtonInteraction interaction = new MiniButtonInteraction();

		private OrderstoneMiniButton(int x, int y, Component narration) {
			super(x, y, BUTTON_SIZE, BUTTON_SIZE, narration, ignored -> {}, DEFAULT_NARRATION);
		}

		@Override
		public void onClick(MouseButtonEvent event, boolean doubleClick) {
			// super.onClick runs the press action, so the pressed state is recorded before the
			// action and the activation after it.
			interaction.pointerPressed();
			super.onClick(event, doubleClick);
			interaction.activated();
		}

		@Override
		public void onRelease(MouseButtonEvent event) {
			interaction.pointerReleased();
			super.onRelease(event);
		}

		final MiniButtonVisuals.State drawMiniFrame(GuiGraphicsExtractor graphics, boolean busyHere) {
			return drawMiniFrame(graphics, busyHere, false);
		}

		/**
		 * alternateAction selects the frame's alternate look, which storage transfer buttons use
		 * while Shift is held.
		 */
		final MiniButtonVisuals.State drawMiniFrame(
			GuiGraphicsExtractor graphics,
			boolean busyHere,
			boolean alternateAction
		) {
			// Combines the live hover flag with the pressed state recorded in onClick and
			// onRelease. The resolved state also decides the icon colour.
			MiniButtonInteraction.Snapshot pointer = interaction.snapshot(isHovered());
			MiniButtonVisuals.State state = MiniButtonVisuals.resolve(
				active,
				busyHere,
				pointer.hovered(),
				isFocused(),
				pointer.pressed()
			);
			MiniButtonVisuals.drawFrame(graphics, getX(), getY(), state, alternateAction);
			return state;
		}
	}

	/**
	 * Button placed relative to the inventory's recipe book button: ANCHOR_Y_OFFSET below it and a
	 * fixed offset to the right. With offsets 42 and 54, the sort and settings buttons sit 12
	 * pixels apart.
	 */
	private abstract static class RecipeAnchoredButton extends OrderstoneMiniButton {
		private static final int ANCHOR_Y_OFFSET = 13;

		private final ImageButton recipeButton;
		private final int anchorXOffset;
		private final Component icon;
		/**
		 * Null for buttons that start no operation. Such a button never shows busy or result
		 * feedback.
		 */
		private final InventoryOperationController.OperationKind operationKind;

		private RecipeAnchoredButton(
			ImageButton recipeButton,
			int anchorXOffset,
			String iconGlyph,
			Component narration,
			Component tooltip,
			InventoryOperationController.OperationKind operationKind
		) {
			super(recipeButton.getX() + anchorXOffset, recipeButton.getY() + ANCHOR_Y_OFFSET, narration);
			this.recipeButton = recipeButton;
			this.anchorXOffset = anchorXOffset;
			this.icon = Component.literal(iconGlyph).withStyle(style -> style.withFont(ICON_FONT));
			this.operationKind = operationKind;
			setTooltip(Tooltip.create(tooltip));
			setTooltipDelay(Duration.ofMillis(120L));
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			// Recomputed each frame, so the button follows any later movement of the recipe
			// button.
			setPosition(recipeButton.getX() + anchorXOffset, recipeButton.getY() + ANCHOR_Y_OFFSET);
			// Every Orderstone button is disabled while any operation runs, not only its own.
			active = !InventoryOperationController.isBusy();
			boolean busyHere = operationKind != null && operationKind == InventoryOperationController.activeKind();
			OperationFeedback.Result feedback = operationKind == null
				? null
				: InventoryOperationController.feedbackFor(operationKind);
			int x = getX();
			int y = getY();
			MiniButtonVisuals.State state = drawMiniFrame(graphics, busyHere);
			// Drawing order of priority: busy animation first, then the last result mark, then the
			// plain icon.
			if (busyHere) {
				drawBusyIndicator(graphics, x, y, -2039584);
			} else if (feedback != null) {
				drawResultIndicator(graphics, x, y, feedback);
			} else {
				graphics.text(Minecraft.getInstance().font, icon, x, y, MiniButtonVisuals.iconColor(state), false);
			}
		}
	}

	/**
	 * One of three storage buttons laid out in a row relative to the container's GUI origin. Its
	 * action can switch to the "all" variant while Shift is held.
	 */
	private static final class StorageActionButton extends OrderstoneMiniButton {
		private static final int FIRST_X_OFFSET = 142;
		private static final int Y_OFFSET = 6;
		private static final int GAP = 1;

		private final Screen screen;
		private final int index;
		private final InventorySortService.StorageAction action;
		private final Component sortIcon;
		private InventorySortService.SortOrder tooltipOrder;
		private boolean allItemsTooltip;

		private StorageActionButton(
			Screen screen,
			int index,
			InventorySortService.StorageAction action,
			Component narration,
			Component tooltip
		) {
			// Its real position is set on every frame in extractContents from the screen's current
			// GUI origin.
			super(0, 0, narration);
			this.screen = screen;
			this.index = index;
			this.action = action;
			this.sortIcon = Component.literal(SORT_ICON).withStyle(style -> style.withFont(ICON_FONT));
			setTooltip(Tooltip.create(tooltip));
			setTooltipDelay(Duration.ofMillis(120L));
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// Shift changes two things at once: resolveModifier may turn the matching transfer
			// into its all-items form, and sortOrder picks the order used.
			InventorySortService.runStorageAction(
				screen,
				InventorySortService.StorageAction.resolveModifier(action, input.hasShiftDown()),
				InventorySorterConfig.sortOrder(input.hasShiftDown())
			);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			if (action == InventorySortService.StorageAction.SORT) {
				refreshSortTooltip();
			}

			// Reads the keyboard directly each frame, since no input event arrives while the
			// pointer merely rests. The result feeds both the tooltip and the alternate frame
			// style.
			boolean allItems = isMatchingTransferAction() && InventorySorterClient.isShiftDown();
			if (isMatchingTransferAction()) {
				refreshTransferTooltip(allItems);
			}

			GuiOrigin origin = InventorySorterClient.guiOrigin(screen);
			// Example: with a GUI origin of (100, 50), index 2 is placed at (100+142+18, 56) =
			// (260, 56).
			setPosition(origin.left() + FIRST_X_OFFSET + index * (BUTTON_SIZE + GAP), origin.top() + Y_OFFSET);
			active = !InventoryOperationController.isBusy();
			boolean busyHere = operationKind() == InventoryOperationController.activeKind();
			OperationFeedback.Result feedback = InventoryOperationController.feedbackFor(operationKind());
			int x = getX();
			int y = getY();
			MiniButtonVisuals.State state = drawMiniFrame(graphics, busyHere, allItems);
			int color = MiniButtonVisuals.iconColor(state);
			if (busyHere) {
				drawBusyIndicator(graphics, x, y, -2039584);
			} else if (feedback != null) {
				drawResultIndicator(graphics, x, y, feedback);
			} else if (action == InventorySortService.StorageAction.SORT) {
				graphics.text(Minecraft.getInstance().font, sortIcon, x, y, color, false);
			} else {
				drawTransferIcon(graphics, x, y, color, action == InventorySortService.StorageAction.DEPOSIT_MATCHING);
			}
		}

		/**
		 * The _ALL actions map to the same kinds as their matching forms, so busy and result marks
		 * show on the same button whichever variant ran.
		 */
		private InventoryOperationController.OperationKind operationKind() {
			return switch (action) {
				case SORT -> InventoryOperationController.OperationKind.STORAGE_SORT;
				case DEPOSIT_MATCHING, DEPOSIT_ALL -> InventoryOperationController.OperationKind.DEPOSIT_MATCHING;
				case TAKE_MATCHING, TAKE_ALL -> InventoryOperationController.OperationKind.TAKE_MATCHING;
			};
		}

		private boolean isMatchingTransferAction() {
			return action == InventorySortService.StorageAction.DEPOSIT_MATCHING
				|| action == InventorySortService.StorageAction.TAKE_MATCHING;
		}

		/**
		 * Rebuilds the tooltip only when the configured order changes. tooltipOrder starts null,
		 * so the first frame always builds it.
		 */
		private void refreshSortTooltip() {
			InventorySortService.SortOrder configured = InventorySorterConfig.defaultSortOrder();
			if (tooltipOrder == configured) {
				return;
			}

			tooltipOrder = configured;
			setTooltip(Tooltip.create(createSortTooltip("orderstone.storage.sort.tooltip.title", configured)));
		}

		/**
		 * allItemsTooltip starts false, which matches the tooltip given in the constructor, so
		 * nothing is rebuilt until Shift is first held. The narration message is switched along
		 * with the tooltip.
		 */
		private void refreshTransferTooltip(boolean allItems) {
			if (allItemsTooltip == allItems) {
				return;
			}

			allItemsTooltip = allItems;
			boolean deposit = action == InventorySortService.StorageAction.DEPOSIT_MATCHING;
			String actionName = deposit ? "deposit" : "take";
			String tooltipName = allItems ? actionName + "_all" : actionName;
			setMessage(Component.translatable("orderstone.storage." + tooltipName + ".narration"));
			setTooltip(Tooltip.create(createTooltip(
				"orderstone.storage." + tooltipName + ".tooltip.title",
				"orderstone.storage." + tooltipName + ".tooltip.description",
				allItems || !deposit ? ChatFormatting.GOLD : ChatFormatting.GREEN
			)));
		}

		/**
		 * Draws an arrow pointing down for deposit or up for take, in rows 1 to 4. Below it sits a
		 * tray shape across rows 5 and 6, inside the 8×8 box.
		 */
		private static void drawTransferIcon(GuiGraphicsExtractor graphics, int x, int y, int color, boolean down) {
			if (down) {
				graphics.fill(x + 3, y + 1, x + 5, y + 4, color);
				graphics.fill(x + 2, y + 3, x + 6, y + 4, color);
				graphics.fill(x + 3, y + 4, x + 5, y + 5, color);
			} else {
				graphics.fill(x + 3, y + 1, x + 5, y + 2, color);
				graphics.fill(x + 2, y + 2, x + 6, y + 3, color);
				graphics.fill(x + 3, y + 3, x + 5, y + 5, color);
			}
			graphics.fill(x + 1, y + 5, x + 2, y + 7, color);
			graphics.fill(x + 6, y + 5, x + 7, y + 7, color);
			graphics.fill(x + 1, y + 6, x + 7, y + 7, color);
		}
	}

	/**
	 * Sort button at offset 42 from the recipe button. It sorts the player inventory and tracks
	 * the PLAYER_SORT operation.
	 */
	private static final class SortButton extends RecipeAnchoredButton {
		private final InventoryScreen inventoryScreen;
		private InventorySortService.SortOrder tooltipOrder;

		private SortButton(ImageButton recipeButton, InventoryScreen inventoryScreen) {
			super(
				recipeButton,
				42,
				SORT_ICON,
				Component.translatable("orderstone.button.sort.narration"),
				createSortTooltip("orderstone.tooltip.title", InventorySorterConfig.defaultSortOrder()),
				InventoryOperationController.OperationKind.PLAYER_SORT
			);
			this.inventoryScreen = inventoryScreen;
		}

		@Override
		public void onPress(InputWithModifiers input) {
			InventorySortService.sortNow(
				inventoryScreen,
				InventorySorterConfig.sortOrder(input.hasShiftDown())
			);
		}

		@Override
		protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float partialTick) {
			InventorySortService.SortOrder configured = InventorySorterConfig.defaultSortOrder();
			// Keeps the tooltip in step with the configured order before the parent draws, and
			// rebuilds it only on change.
			if (tooltipOrder != configured) {
				tooltipOrder = configured;
				setTooltip(Tooltip.create(createSortTooltip("orderstone.tooltip.title", configured)));
			}
			super.extractContents(graphics, mouseX, mouseY, partialTick);
		}
	}

	/**
	 * Settings button at offset 54. With a null operation kind it always shows its icon.
	 */
	private static final class SettingsButton extends RecipeAnchoredButton {
		private final InventoryScreen inventoryScreen;

		private SettingsButton(ImageButton recipeButton, InventoryScreen inventoryScreen) {
			super(
				recipeButton,
				54,
				SETTINGS_ICON,
				Component.translatable("orderstone.button.settings.narration"),
				createTooltip("orderstone.settings.tooltip.title", "orderstone.settings.tooltip.description", ChatFormatting.GOLD),
				null
			);
			this.inventoryScreen = inventoryScreen;
		}

		@Override
		public void onPress(InputWithModifiers input) {
			// The inventory screen is passed as the parent, unlike the key shortcut, which passes
			// null.
			Minecraft.getInstance().setScreen(new InventorySorterSettingsScreen(inventoryScreen));
		}
	}

	private static Component createTooltip(String titleKey, String descriptionKey, ChatFormatting accent) {
		return Component.translatable(titleKey)
			.withStyle(accent)
			.append(Component.literal("\n"))
			.append(Component.translatable(descriptionKey).withStyle(ChatFormatting.GRAY));
	}

	/**
	 * Three lines: an aqua title, the order used on a plain click, and the order used on
	 * Shift-click, which comes from configured.other().
	 */
	private static Component createSortTooltip(String titleKey, InventorySortService.SortOrder configured) {
		return Component.translatable(titleKey)
			.withStyle(ChatFormatting.AQUA)
			.append(Component.literal("\n"))
			.append(Component.translatable("orderstone.tooltip.click_order", sortOrderName(configured))
				.withStyle(ChatFormatting.GRAY))
			.append(Component.literal("\n"))
			.append(Component.translatable("orderstone.tooltip.shift_order", sortOrderName(configured.other()))
				.withStyle(ChatFormatting.GRAY));
	}

	private static Component sortOrderName(InventorySortService.SortOrder order) {
		// Any order other than TYPE is labelled with the name key.
		return Component.translatable(order == InventorySortService.SortOrder.TYPE
			? "orderstone.sort_order.type"
			: "orderstone.sort_order.name");
	}

	private static void drawBusyIndicator(GuiGraphicsExtractor graphics, int x, int y, int color) {
		// The shift flips every 4 ticks: ticks 0 to 3 give 0, ticks 4 to 7 give 1, so the cycle is
		// 8 ticks. The top bar moves right and the bottom bar moves left while the middle bar
		// stays still.
		int shift = (clientTicks / 4L & 1L) == 0L ? 0 : 1;
		graphics.fill(x + 1 + shift, y + 2, x + 5 + shift, y + 3, color);
		graphics.fill(x + 2, y + 4, x + 6, y + 5, color);
		graphics.fill(x + 2 - shift, y + 6, x + 6 - shift, y + 7, color);
	}

	/**
	 * Draws one mark per result inside the 8×8 box. The ERROR case's four 2×2 fills together cover
	 * a 4×4 square from (2,2) to (6,6).
	 */
	private static void drawResultIndicator(GuiGraphicsExtractor graphics, int x, int y, OperationFeedback.Result result) {
		int color = -2039584;
		switch (result) {
			case SUCCESS -> {
				graphics.fill(x + 1, y + 4, x + 3, y + 6, color);
				graphics.fill(x + 2, y + 5, x + 4, y + 7, color);
				graphics.fill(x + 3, y + 4, x + 5, y + 6, color);
				graphics.fill(x + 4, y + 3, x + 6, y + 5, color);
				graphics.fill(x + 5, y + 2, x + 7, y + 4, color);
			}
			case PARTIAL -> {
				graphics.fill(x + 2, y + 2, x + 6, y + 4, color);
				graphics.fill(x + 3, y + 5, x + 5, y + 7, color);
			}
			case ERROR -> {
				graphics.fill(x + 2, y + 2, x + 4, y + 4, color);
				graphics.fill(x + 4, y + 4, x + 6, y + 6, color);
				graphics.fill(x + 4, y + 2, x + 6, y + 4, color);
				graphics.fill(x + 2, y + 4, x + 4, y + 6, color);
			}
		}
	}

	/**
	 * Either Shift key counts. The state is read from the window, not from an input event.
	 */
	private static boolean isShiftDown() {
		return InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), InputConstants.KEY_LSHIFT)
			|| InputConstants.isKeyDown(Minecraft.getInstance().getWindow(), InputConstants.KEY_RSHIFT);
	}

	/**
	 * Only container screens have a GUI origin. Storage buttons are built only on supported
	 * storage screens, which is where this is called from.
	 */
	private static GuiOrigin guiOrigin(Screen screen) {
		if (screen instanceof AbstractContainerScreen<?> containerScreen) {
			AbstractContainerScreenAccessor accessor = (AbstractContainerScreenAccessor) containerScreen;
			return new GuiOrigin(accessor.orderstone$getLeftPos(), accessor.orderstone$getTopPos());
		}
		throw new IllegalArgumentException("Orderstone requires a container screen");
	}

	private record GuiOrigin(int left, int top) {
	}
}
