package net.minecraft.core;

import java.util.IdentityHashMap;
import java.util.Map;

import net.minecraft.resources.Identifier;

/** Stand-in for Minecraft's registry: the id each registered value was given. */
public final class Registry<T> {
	private final Map<T, Identifier> keys = new IdentityHashMap<>();

	/** Host side: registers a value under an id. */
	public <V extends T> V register(Identifier id, V value) {
		keys.put(value, id);
		return value;
	}

	public Identifier getKey(T value) {
		return keys.get(value);
	}
}
