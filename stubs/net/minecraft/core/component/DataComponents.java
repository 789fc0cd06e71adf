package net.minecraft.core.component;

import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's data components: the custom name given to a stack. */
public final class DataComponents {
	public static final DataComponentType<Component> CUSTOM_NAME = new DataComponentType<>();

	private DataComponents() {
	}
}
