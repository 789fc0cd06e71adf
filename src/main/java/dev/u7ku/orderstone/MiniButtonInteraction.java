/*
 * Tracks pointer state for a small button so that, after a click, its hover highlight is
 * suppressed until the pointer leaves. Press, activate and release events arm the suppression, and
 * snapshot, given the raw hover state, returns the effective hovered and pressed flags.
 */
package dev.u7ku.orderstone;

final class MiniButtonInteraction {
    private boolean pointerPressed;
    private boolean activatedSincePress;
    private boolean suppressHoverUntilExit;

    void pointerPressed() {
        pointerPressed = true;
    }

    void pointerReleased() {
        pointerPressed = false;
        if (activatedSincePress) {
            suppressHoverUntilExit = true;
            activatedSincePress = false;
        }
    }

    void activated() {
        // An activation counts only while the pointer is down, so one without a press does not arm
        // suppression.
        activatedSincePress = pointerPressed;
    }

    Snapshot snapshot(boolean rawHovered) {
        // Leaving the button resets all state, which ends suppression.
        if (!rawHovered) {
            suppressHoverUntilExit = false;
            pointerPressed = false;
            activatedSincePress = false;
        }
        return new Snapshot(
            rawHovered && !suppressHoverUntilExit,
            rawHovered && pointerPressed
        );
    }

    record Snapshot(boolean hovered, boolean pressed) {
    }
}
