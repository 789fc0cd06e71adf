package net.minecraft.network.chat;

/** Stand-in for Minecraft's common texts, written out, as the game's own language file is absent. */
public final class CommonComponents {
	public static final Component GUI_DONE = Component.literal("Done");
	public static final Component GUI_YES = Component.literal("Yes");
	public static final Component GUI_NO = Component.literal("No");
	public static final Component OPTION_ON = Component.literal("ON");
	public static final Component OPTION_OFF = Component.literal("OFF");

	private CommonComponents() {
	}

	/** "Name: value". */
	public static MutableComponent optionNameValue(Component name, Component value) {
		return Component.literal("").append(name).append(Component.literal(": ")).append(value);
	}
}
