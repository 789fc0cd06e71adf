package net.minecraft.world.inventory;

/** Stand-in for Minecraft's menu types: one token per kind of menu the mod tells apart. */
public final class MenuType<T extends AbstractContainerMenu> {
	/**
	 * These constants are bare tokens with no menu factory, unlike Minecraft, whose menu types
	 * build their menus, and the furnace and later types are typed to the base menu, not their own
	 * menu classes.
	 */
	public static final MenuType<ChestMenu> GENERIC_9x1 = new MenuType<>();
	public static final MenuType<ChestMenu> GENERIC_9x2 = new MenuType<>();
	public static final MenuType<ChestMenu> GENERIC_9x3 = new MenuType<>();
	public static final MenuType<ChestMenu> GENERIC_9x4 = new MenuType<>();
	public static final MenuType<ChestMenu> GENERIC_9x5 = new MenuType<>();
	public static final MenuType<ChestMenu> GENERIC_9x6 = new MenuType<>();
	public static final MenuType<ShulkerBoxMenu> SHULKER_BOX = new MenuType<>();
	public static final MenuType<CraftingMenu> CRAFTING = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> FURNACE = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> BLAST_FURNACE = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> SMOKER = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> ANVIL = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> SMITHING = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> GRINDSTONE = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> STONECUTTER = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> ENCHANTMENT = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> BREWING_STAND = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> LOOM = new MenuType<>();
	public static final MenuType<AbstractContainerMenu> CARTOGRAPHY_TABLE = new MenuType<>();

	private MenuType() {
	}
}
