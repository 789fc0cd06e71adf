package dev.u7ku.orderstone.mixin;

import net.minecraft.client.gui.navigation.ScreenPosition;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

/**
 * Asks the inventory screen where it places its recipe book button, so the Sort and Settings
 * buttons can find and follow it.
 */
@Mixin(InventoryScreen.class)
public interface InventoryScreenAccessor {
	@Invoker("getRecipeBookButtonPosition")
	ScreenPosition orderstone$getRecipeBookButtonPosition();
}
