package net.minecraft.world.item;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.level.block.ShulkerBoxBlock;

/** Stand-in for Minecraft's item list: a few items of each kind the mod tells apart. */
public final class Items {
	/**
	 * Names are fixed English text here, unlike Minecraft, which translates each item's name from
	 * its key.
	 */
	public static final Item APPLE = register("apple", new Item("Apple", 64));
	public static final Item COBBLESTONE = register("cobblestone", new Item("Cobblestone", 64));
	public static final Item COOKED_BEEF = register("cooked_beef", new Item("Steak", 64));
	public static final Item DIRT = register("dirt", new Item("Dirt", 64));
	public static final Item STONE = register("stone", new Item("Stone", 64));
	public static final Item ENDER_PEARL = register("ender_pearl", new Item("Ender Pearl", 16));
	public static final Item DIAMOND_SWORD = register("diamond_sword", new Item("Diamond Sword", 1));
	public static final Item BUNDLE = register("bundle", new BundleItem("Bundle"));
	public static final Item SHULKER_BOX = register("shulker_box", new BlockItem(new ShulkerBoxBlock(), "Shulker Box", 1));

	private Items() {
	}

	private static Item register(String path, Item item) {
		return BuiltInRegistries.ITEM.register(Identifier.fromNamespaceAndPath("minecraft", path), item);
	}
}
