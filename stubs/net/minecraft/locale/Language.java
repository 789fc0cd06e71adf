package net.minecraft.locale;

import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.loader.api.FabricLoader;

/** Stand-in for Minecraft's language table: the en_us.json of every mod, read on first use. */
public final class Language {
	private static Map<String, String> table;

	private Language() {
	}

	public static synchronized String getOrDefault(String key) {
		if (table == null) {
			table = load();
		}
		return table.getOrDefault(key, key);
	}

	/**
	 * Only each mod's en_us.json is read here, whatever language is chosen, and no resource packs
	 * are used.
	 */
	private static Map<String, String> load() {
		Map<String, String> loaded = new HashMap<>();
		for (String modId : FabricLoader.getInstance().getModIds()) {
			InputStream file = Language.class.getClassLoader().getResourceAsStream("assets/" + modId + "/lang/en_us.json");
			if (file == null) {
				continue;
			}
			try (Reader reader = new InputStreamReader(file, StandardCharsets.UTF_8)) {
				JsonParser.parseReader(reader).getAsJsonObject().entrySet()
					.forEach(entry -> loaded.put(entry.getKey(), entry.getValue().getAsString()));
			} catch (IOException exception) {
				throw new UncheckedIOException(exception);
			}
		}
		return loaded;
	}
}
