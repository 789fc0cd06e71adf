/*
 * Counts calls to beginTick and returns false once the count exceeds the limit. With a limit of 3,
 * the fourth call returns false.
 */
package dev.u7ku.orderstone;

final class OperationWatchdog {
	private final int maximumAgeTicks;
	private int ageTicks;

	OperationWatchdog(int maximumAgeTicks) {
		if (maximumAgeTicks <= 0) {
			throw new IllegalArgumentException("Watchdog limit must be positive");
		}
		this.maximumAgeTicks = maximumAgeTicks;
	}

	boolean beginTick() {
		return ++ageTicks <= maximumAgeTicks;
	}
}
