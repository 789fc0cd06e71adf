package net.minecraft.client.gui.screens.inventory;

import dev.u7ku.orderstone.mixin.InventoryScreenAccessor;

import net.minecraft.client.gui.components.ImageButton;
import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.InventoryMenu;

/**
 * Stand-in for Minecraft's inventory screen: the player's own menu and a 20x18 recipe book button
 * added in init. It implements the mod's accessor, as Mixin would when the game loads.
 */
public class InventoryScreen extends AbstractContainerScreen<InventoryMenu> implements InventoryScreenAccessor {
	public InventoryScreen(Player player) {
		super(player.inventoryMenu, player.getInventory(), Component.literal("Crafting"));
	}

	@Override
	protected void init() {
		super.init();
		ScreenPosition position = getRecipeBookButtonPosition();
		addRenderableWidget(new ImageButton(position.x(), position.y(), 20, 18, button -> {
		}));
	}

	protected ScreenPosition getRecipeBookButtonPosition() {
		return new ScreenPosition(leftPos + 104, height / 2 - 22);
	}

	@Override
	public ScreenPosition orderstone$getRecipeBookButtonPosition() {
		return getRecipeBookButtonPosition();
	}
}
