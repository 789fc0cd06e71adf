package example;

import java.util.List;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Example run of the stand-in host: it does the game's part of one inventory sort and no more. It
 * starts the mod from the client entrypoint in fabric.mod.json, gives the player a mixed
 * inventory, opens the inventory, clicks the Sort button where it is drawn, ticks until the
 * operation ends, and prints the main inventory before and after.
 */
public final class StartExample {
	private StartExample() {
	}

	public static void main(String[] args) {
		for (ClientModInitializer mod : FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)) {
			mod.onInitializeClient();
		}
		Minecraft client = Minecraft.getInstance();
		client.joinWorld(true);
		Inventory inventory = client.player.getInventory();
		ItemStack namedSword = new ItemStack(Items.DIAMOND_SWORD, 1);
		namedSword.set(DataComponents.CUSTOM_NAME, Component.literal("Old Faithful"));
		List<ItemStack> mixed = List.of(new ItemStack(Items.STONE, 20), new ItemStack(Items.DIRT, 30),
			new ItemStack(Items.APPLE, 5), namedSword, new ItemStack(Items.STONE, 50), ItemStack.EMPTY,
			new ItemStack(Items.COOKED_BEEF, 7), new ItemStack(Items.DIRT, 40), new ItemStack(Items.ENDER_PEARL, 3),
			new ItemStack(Items.COBBLESTONE, 64), new ItemStack(Items.APPLE, 10), new ItemStack(Items.ENDER_PEARL, 15));
		for (int index = 0; index < mixed.size(); index++) {
			inventory.setItem(9 + 2 * index, mixed.get(index));
		}

		client.setScreen(new InventoryScreen(client.player));
		client.extractFrame(0, 0);
		String sortLabel = Component.translatable("orderstone.button.sort.narration").getString();
		AbstractWidget sortButton = client.screen.widgets().stream()
			.filter(widget -> widget.getMessage().getString().equals(sortLabel))
			.findFirst()
			.orElseThrow(() -> new IllegalStateException("No Sort button on the inventory screen"));
		print("Before", inventory);
		int x = sortButton.getX() + sortButton.getWidth() / 2;
		int y = sortButton.getY() + sortButton.getHeight() / 2;
		client.click(x, y, 0);
		client.release(x, y, 0);
		// The Sort button is disabled while the operation runs and enabled again once it ends.
		do {
			client.tick();
			client.extractFrame(0, 0);
		} while (!sortButton.active);
		if (client.player.overlayMessage != null) {
			System.out.println("Message: " + client.player.overlayMessage.getString());
		}
		print("After", inventory);
	}

	private static void print(String heading, Inventory inventory) {
		System.out.println(heading + " (main inventory, slots 9-35):");
		for (int slot = 9; slot < 36; slot++) {
			System.out.printf("  %2d: %s%n", slot, inventory.getItem(slot));
		}
	}
}
