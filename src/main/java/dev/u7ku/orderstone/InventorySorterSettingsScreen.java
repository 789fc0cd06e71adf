/*
 * Builds the client settings screen: five rows, each pairing a setting button with a small info
 * button that opens an explanatory popup. Each setting button writes through
 * InventorySorterConfig, which saves the file at once, then rereads the config to relabel itself.
 * Vertical placement of the title, scroll area and Done button comes from SettingsScreenLayout for
 * the current height, and the rows sit in a fixed-height scrollable area. The locked-slots row
 * opens a confirmation before clearing, and Done returns to the parent screen.
 */
package dev.u7ku.orderstone;

import java.time.Duration;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.MultiLineTextWidget;
import net.minecraft.client.gui.components.PopupScreen;
import net.minecraft.client.gui.components.ScrollableLayout;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.layouts.LinearLayout;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.CommonComponents;
import net.minecraft.network.chat.Component;

final class InventorySorterSettingsScreen extends Screen {
    /**
     * Caps row width on wide windows; narrower windows use width minus 32, with a floor of 40.
     */
    private static final int MAX_CONTENT_WIDTH = 240;
    private static final int INFO_BUTTON_SIZE = 14;
    private static final int SETTING_ROW_HEIGHT = 20;
    private static final int ROW_GAP = 4;
    /**
     * Width taken from the scroll area for its scrollbar: a 240-wide area leaves 220 for rows.
     */
    private static final int SCROLLBAR_RESERVE = 20;

    private final Screen parent;
    /**
     * Kept as a field so the confirmation popup's callback can update its label and active state
     * after clearing.
     */
    private Button lockedSlotsButton;

    InventorySorterSettingsScreen(Screen parent) {
        super(Component.translatable("orderstone.settings.title"));
        this.parent = parent;
    }

    @Override
    protected void init() {
        int centerX = width / 2;
        // Leaves a 16-pixel margin on each side; the floor of 40 keeps widths positive on very
        // small windows.
        int availableWidth = Math.max(40, width - 32);
        int contentWidth = Math.min(MAX_CONTENT_WIDTH, availableWidth);
        int buttonWidth = Math.min(200, availableWidth);
        SettingsScreenLayout layout = SettingsScreenLayout.forHeight(height);

        if (layout.titleVisible()) {
            MultiLineTextWidget titleWidget = new MultiLineTextWidget(
                0, layout.titleY(), title, font
            ).setCentered(true).setMaxWidth(contentWidth);
            // The widget is created at x 0 and then shifted left by half its measured width to
            // center it on the screen.
            titleWidget.setX(centerX - titleWidget.getWidth() / 2);
            addRenderableWidget(titleWidget);
        }

        int scrollWidth = Math.min(MAX_CONTENT_WIDTH, availableWidth);
        // Example: scrollWidth 240 gives rowWidth 220 and setting buttons 220 - 14 - 4 = 202 wide.
        // The floor of 28 keeps room for the info button and gap.
        int rowWidth = Math.max(
            28, scrollWidth - SCROLLBAR_RESERVE
        );
        int settingButtonWidth = rowWidth - INFO_BUTTON_SIZE - ROW_GAP;
        LinearLayout rows = LinearLayout.vertical().spacing(ROW_GAP);
        rows.defaultCellSetting().alignHorizontallyCenter();
        Button sortOrderButton = Button.builder(
            sortOrderButtonLabel(),
            button -> {
                // Stores the change first, then builds the label from the stored value, so the
                // button shows what was saved.
                InventorySorterConfig.setDefaultSortOrder(
                    InventorySorterConfig.defaultSortOrder().other());
                button.setMessage(sortOrderButtonLabel());
            }
        ).bounds(0, 0, settingButtonWidth, SETTING_ROW_HEIGHT).build();
        addSettingRow(rows, sortOrderButton, this::openSortOrderInfo);

        Button containersButton = Button.builder(
            containersButtonLabel(),
            button -> {
                InventorySorterConfig.setContainersFirst(
                    !InventorySorterConfig.containersFirst());
                button.setMessage(containersButtonLabel());
            }
        ).bounds(0, 0, settingButtonWidth, SETTING_ROW_HEIGHT).build();
        addSettingRow(rows, containersButton, this::openContainersInfo);

        Button hotbarButton = Button.builder(
            hotbarButtonLabel(),
            button -> {
                InventorySorterConfig.setProtectHotbar(
                    !InventorySorterConfig.protectHotbar());
                button.setMessage(hotbarButtonLabel());
            }
        ).bounds(0, 0, settingButtonWidth, SETTING_ROW_HEIGHT).build();
        addSettingRow(rows, hotbarButton, this::openHotbarInfo);

        Button autoSortButton = Button.builder(
            autoSortButtonLabel(),
            button -> {
                InventorySorterConfig.setAutoInventorySortMode(
                    InventorySorterConfig.autoInventorySortMode().next());
                button.setMessage(autoSortButtonLabel());
            }
        ).bounds(0, 0, settingButtonWidth, SETTING_ROW_HEIGHT).build();
        addSettingRow(rows, autoSortButton, this::openAutoSortInfo);

        lockedSlotsButton = Button.builder(
            lockedSlotsButtonLabel(),
            button -> openClearLocksConfirmation()
        ).bounds(0, 0, settingButtonWidth, SETTING_ROW_HEIGHT).build();
        // Disabled when nothing is locked; refreshLockedSlotsButton recomputes this after
        // clearing.
        lockedSlotsButton.active = InventorySorterConfig.lockedSlotCount() > 0;
        addSettingRow(rows, lockedSlotsButton, this::openLockedSlotsInfo);

        // Minimum and maximum height are both set to the layout's content height, so the area has
        // a fixed height and rows beyond it scroll.
        ScrollableLayout scrollArea = new ScrollableLayout(
            minecraft, rows, layout.contentHeight()
        );
        scrollArea.setMinWidth(Math.max(1, scrollWidth - SCROLLBAR_RESERVE));
        scrollArea.setMinHeight(layout.contentHeight());
        scrollArea.setMaxHeight(layout.contentHeight());
        // Centered on the full scrollWidth, which includes the reserved scrollbar strip, not only
        // the narrower rows.
        scrollArea.setX(centerX - scrollWidth / 2);
        scrollArea.setY(layout.contentTop());
        // Positions the rows before visitWidgets registers each child widget for rendering and
        // input.
        scrollArea.arrangeElements();
        scrollArea.visitWidgets(this::addRenderableWidget);

        addRenderableWidget(Button.builder(
            CommonComponents.GUI_DONE,
            button -> onClose()
        ).bounds(centerX - buttonWidth / 2, layout.doneY(), buttonWidth, 20).build());
    }

    private void addSettingRow(
        LinearLayout rows, Button settingButton, Runnable infoAction
    ) {
        LinearLayout row = LinearLayout.horizontal().spacing(ROW_GAP);
        row.addChild(settingButton);
        // The 14-pixel info button is centered vertically beside the 20-pixel setting button.
        row.addChild(
            createInfoButton(infoAction),
            settings -> settings.alignVerticallyMiddle()
        );
        rows.addChild(row);
    }

    private Button createInfoButton(Runnable action) {
        Button infoButton = Button.builder(
                Component.literal("i").withStyle(ChatFormatting.AQUA),
                button -> action.run()
            )
            .bounds(0, 0, INFO_BUTTON_SIZE, INFO_BUTTON_SIZE)
            .tooltip(Tooltip.create(Component.translatable(
                "orderstone.settings.info.tooltip"
            )))
            .build();
        // A short tooltip delay so the hint appears soon after hovering the small button.
        infoButton.setTooltipDelay(Duration.ofMillis(120));
        return infoButton;
    }

    private void openSortOrderInfo() {
        openInfoPopup(
            "orderstone.settings.default_sort_order",
            "orderstone.settings.default_sort_order.description"
        );
    }

    private void openContainersInfo() {
        openInfoPopup(
            "orderstone.settings.containers_first",
            "orderstone.settings.containers_first.description"
        );
    }

    private void openLockedSlotsInfo() {
        openInfoPopup(
            "orderstone.settings.locked_slots",
            "orderstone.settings.locked_slots.description"
        );
    }

    private void openHotbarInfo() {
        openInfoPopup(
            "orderstone.settings.protect_hotbar",
            "orderstone.settings.protect_hotbar.description"
        );
    }

    private void openAutoSortInfo() {
        openInfoPopup(
            "orderstone.settings.auto_inventory_sort",
            "orderstone.settings.auto_inventory_sort.description"
        );
    }

    private void openInfoPopup(String titleKey, String descriptionKey) {
        // This screen is passed as the popup's backdrop, and PopupScreen.onClose returns to it.
        minecraft.setScreen(new PopupScreen.Builder(
            this, Component.translatable(titleKey)
        )
            .setWidth(popupWidth())
            .addMessage(Component.translatable(descriptionKey))
            .addButton(CommonComponents.GUI_DONE, PopupScreen::onClose)
            .build());
    }

    private void openClearLocksConfirmation() {
        int count = InventorySorterConfig.lockedSlotCount();
        // Guards against an empty confirmation even though the button is normally inactive at zero
        // locks.
        if (count == 0) return;
        minecraft.setScreen(new PopupScreen.Builder(
            this, Component.translatable("orderstone.settings.clear_locks.title")
        )
            .setWidth(popupWidth())
            .addMessage(Component.translatable(
                "orderstone.settings.clear_locks.confirm",
                count
            ))
            .addButton(CommonComponents.GUI_YES, popup -> {
                InventorySorterConfig.clearSlotLocks();
                // Updates the label and active state through the stored field so this screen shows
                // zero locks once the popup closes.
                refreshLockedSlotsButton();
                popup.onClose();
            })
            .addButton(CommonComponents.GUI_NO, PopupScreen::onClose)
            .build());
    }

    private int popupWidth() {
        // Popup width keeps a 24-pixel margin on each side, capped at 260 with a floor of 80; a
        // 200-wide window gives 152.
        return Math.max(80, Math.min(260, width - 48));
    }

    private void refreshLockedSlotsButton() {
        if (lockedSlotsButton == null) return;
        lockedSlotsButton.setMessage(lockedSlotsButtonLabel());
        lockedSlotsButton.active = InventorySorterConfig.lockedSlotCount() > 0;
    }

    private static Component containersButtonLabel() {
        return CommonComponents.optionNameValue(
            Component.translatable("orderstone.settings.containers_first"),
            InventorySorterConfig.containersFirst()
                ? CommonComponents.OPTION_ON
                : CommonComponents.OPTION_OFF
        );
    }

    private static Component sortOrderButtonLabel() {
        // Any order other than TYPE shows the name label.
        String valueKey = InventorySorterConfig.defaultSortOrder()
            == InventorySortService.SortOrder.TYPE
            ? "orderstone.sort_order.type"
            : "orderstone.sort_order.name";
        return CommonComponents.optionNameValue(
            Component.translatable("orderstone.settings.default_sort_order"),
            Component.translatable(valueKey)
        );
    }

    private static Component hotbarButtonLabel() {
        return CommonComponents.optionNameValue(
            Component.translatable("orderstone.settings.protect_hotbar"),
            InventorySorterConfig.protectHotbar()
                ? CommonComponents.OPTION_ON
                : CommonComponents.OPTION_OFF
        );
    }

    private static Component autoSortButtonLabel() {
        // A switch expression over the enum with no default must cover every mode, so a new mode
        // will not compile until it gets a label key.
        String valueKey = switch (InventorySorterConfig.autoInventorySortMode()) {
            case OFF -> "orderstone.auto_sort.off";
            case INVENTORY_ONLY -> "orderstone.auto_sort.inventory_only";
            case INVENTORY_AND_STORAGE ->
                "orderstone.auto_sort.inventory_and_storage";
        };
        return CommonComponents.optionNameValue(
            Component.translatable("orderstone.settings.auto_inventory_sort"),
            Component.translatable(valueKey)
        );
    }

    private static Component lockedSlotsButtonLabel() {
        return Component.translatable(
            "orderstone.settings.locked_slots.count",
            InventorySorterConfig.lockedSlotCount()
        );
    }

    @Override
    public void onClose() {
        minecraft.setScreen(parent);
    }

    @Override
    public boolean isPauseScreen() {
        // Returning false keeps a single-player game running while this screen is open.
        return false;
    }
}
