package dev.u7ku.orderstone.mixin;

import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

/**
 * Reads the container screen's GUI origin, which the buttons and slot hit boxes are placed from.
 */
@Mixin(AbstractContainerScreen.class)
public interface AbstractContainerScreenAccessor {
	@Accessor("leftPos")
	int orderstone$getLeftPos();

	@Accessor("topPos")
	int orderstone$getTopPos();
}
