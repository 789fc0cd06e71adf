package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;
import java.util.function.UnaryOperator;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

/**
 * Stand-in for Minecraft's mutable component. A translated part resolves through the mods'
 * en_us.json files when read; a missing key reads as the key itself. Two components are equal
 * when they read the same with the same style.
 */
public class MutableComponent implements Component {
	private final String literal;
	private final String key;
	private final Object[] args;
	private final List<Component> siblings = new ArrayList<>();
	private Style style = Style.EMPTY;

	MutableComponent(String literal, String key, Object[] args) {
		this.literal = literal;
		this.key = key;
		this.args = args;
	}

	public MutableComponent withStyle(ChatFormatting format) {
		style = style.applyFormat(format);
		return this;
	}

	public MutableComponent withStyle(UnaryOperator<Style> change) {
		style = change.apply(style);
		return this;
	}

	public MutableComponent append(Component sibling) {
		siblings.add(sibling);
		return this;
	}

	@Override
	public String getString() {
		StringBuilder text = new StringBuilder(key == null ? literal : translate());
		siblings.forEach(sibling -> text.append(sibling.getString()));
		return text.toString();
	}

	private String translate() {
		String format = Language.getOrDefault(key);
		Object[] values = new Object[args.length];
		for (int index = 0; index < args.length; index++) {
			values[index] = args[index] instanceof Component component ? component.getString() : args[index];
		}
		try {
			return String.format(Locale.ROOT, format, values);
		} catch (IllegalFormatException exception) {
			return format;
		}
	}

	/**
	 * Equality and the hash read the rendered text, so literal "ab" equals literal "a" with "b"
	 * appended in this stub, unlike Minecraft, which compares contents, style and siblings.
	 */
	@Override
	public boolean equals(Object other) {
		return other instanceof MutableComponent component && getString().equals(component.getString())
			&& style.equals(component.style);
	}

	@Override
	public int hashCode() {
		return getString().hashCode();
	}

	@Override
	public String toString() {
		return getString();
	}
}
