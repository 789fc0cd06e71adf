/*
 * A lock gesture starts on mouse button 1 while either Alt key is held.
 */
package dev.u7ku.orderstone;

final class SlotLockGesturePolicy {
	private static final int RIGHT_MOUSE_BUTTON = 1;

	private SlotLockGesturePolicy() {
	}

	static boolean starts(int mouseButton, boolean leftAltDown, boolean rightAltDown) {
		return mouseButton == RIGHT_MOUSE_BUTTON && (leftAltDown || rightAltDown);
	}
}
