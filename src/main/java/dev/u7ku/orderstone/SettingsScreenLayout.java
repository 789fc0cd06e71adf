/*
 * Computes vertical positions for a settings screen from its height. Margins shrink below 160
 * pixels, and the title is hidden below 110.
 */
package dev.u7ku.orderstone;

record SettingsScreenLayout(int titleY, boolean titleVisible, int contentTop, int contentHeight, int doneY) {
	private static final int DONE_HEIGHT = 20;
	private static final int DONE_BOTTOM_MARGIN = 16;
	private static final int CONTENT_DONE_GAP = 6;

	static SettingsScreenLayout forHeight(int screenHeight) {
		boolean ultraCompact = screenHeight < 110;
		boolean compact = screenHeight < 160;
		int bottomMargin = compact ? 4 : DONE_BOTTOM_MARGIN;
		int contentTop = ultraCompact ? 0 : compact ? 12 : 42;
		int contentDoneGap = compact ? 4 : CONTENT_DONE_GAP;
		int doneY = screenHeight - bottomMargin - DONE_HEIGHT;
		// Content height never drops below 1. For example, a height of 200 gives doneY = 200 - 16
		// - 20 = 164 and a content height of 164 - 6 - 42 = 116.
		int contentHeight = Math.max(1, doneY - contentDoneGap - contentTop);
		int titleY = compact ? Math.max(2, contentTop - 10) : 18;
		return new SettingsScreenLayout(titleY, !ultraCompact, contentTop, contentHeight, doneY);
	}
}
