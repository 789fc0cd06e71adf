/*
 * Keeps the last operation's result visible for 12 ticks so the control for that operation kind
 * can show it. show restarts the countdown, and each tick call lowers it and wipes all state when
 * it reaches zero.
 */
package dev.u7ku.orderstone;

final class OperationFeedback {
	static final int DISPLAY_TICKS = 12;

	private InventoryOperationController.OperationKind kind;
	private Result result;
	private int ticksRemaining;

	void show(InventoryOperationController.OperationKind operationKind, Result operationResult) {
		kind = operationKind;
		result = operationResult;
		ticksRemaining = DISPLAY_TICKS;
	}

	void clear() {
		kind = null;
		result = null;
		ticksRemaining = 0;
	}

	void tick() {
		if (ticksRemaining > 0 && --ticksRemaining == 0) {
			clear();
		}
	}

	Result resultFor(InventoryOperationController.OperationKind operationKind) {
		// Returns null while nothing is showing, or when a different kind was shown last.
		return ticksRemaining > 0 && kind == operationKind ? result : null;
	}

	enum Result {
		SUCCESS,
		PARTIAL,
		ERROR
	}
}
