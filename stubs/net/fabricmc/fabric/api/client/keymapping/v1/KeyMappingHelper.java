package net.fabricmc.fabric.api.client.keymapping.v1;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;

/** Stand-in for Fabric API's key mapping helper: adds a mapping to the game's key mappings. */
public final class KeyMappingHelper {
	private KeyMappingHelper() {
	}

	public static KeyMapping registerKeyMapping(KeyMapping keyMapping) {
		Minecraft.getInstance().keyMappings.add(keyMapping);
		return keyMapping;
	}
}
