package net.minecraft.network.chat;

/** Stand-in for Minecraft's text component: literal or translated text with appended parts. */
public interface Component {
	String getString();

	static MutableComponent literal(String text) {
		return new MutableComponent(text, null, new Object[0]);
	}

	static MutableComponent translatable(String key, Object... args) {
		return new MutableComponent(null, key, args);
	}
}
