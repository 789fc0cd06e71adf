package net.minecraft.world.item;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.component.DataComponents;
import net.minecraft.network.chat.Component;

/** Stand-in for Minecraft's item stack: an item, a count, and data components such as a name. */
public final class ItemStack {
	public static final ItemStack EMPTY = new ItemStack(null, 0);

	private final Item item;
	private final int count;
	private final Map<DataComponentType<?>, Object> components = new HashMap<>();

	public ItemStack(Item item, int count) {
		this.item = item;
		this.count = count;
	}

	public boolean isEmpty() {
		return item == null || count <= 0;
	}

	public Item getItem() {
		return item;
	}

	public int getCount() {
		return count;
	}

	public int getMaxStackSize() {
		return item.getDefaultMaxStackSize();
	}

	public boolean isStackable() {
		return getMaxStackSize() > 1;
	}

	/** Host side: sets one data component, such as the custom name. */
	public <T> void set(DataComponentType<T> type, T value) {
		components.put(type, value);
	}

	public Component getHoverName() {
		Component customName = (Component) components.get(DataComponents.CUSTOM_NAME);
		return customName != null ? customName : item.getName();
	}

	public ItemStack copy() {
		return copyWithCount(count);
	}

	/** A copy with another count; a count of zero gives EMPTY. */
	public ItemStack copyWithCount(int newCount) {
		if (isEmpty() || newCount <= 0) {
			return EMPTY;
		}
		ItemStack copy = new ItemStack(item, newCount);
		copy.components.putAll(components);
		return copy;
	}

	public static boolean isSameItemSameComponents(ItemStack first, ItemStack second) {
		return first.item == second.item && first.components.equals(second.components);
	}

	/** Same item, components and count; every empty stack matches every other. */
	public static boolean matches(ItemStack first, ItemStack second) {
		if (first.isEmpty() || second.isEmpty()) {
			return first.isEmpty() && second.isEmpty();
		}
		return first.count == second.count && isSameItemSameComponents(first, second);
	}

	@Override
	public String toString() {
		return isEmpty() ? "empty" : count + " " + getHoverName().getString();
	}
}
