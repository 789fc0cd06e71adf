/*
 * Caps the number of clicks a planned operation may contain and gives it a tick budget that grows
 * with that size.
 */
package dev.u7ku.orderstone;

final class OperationBudget {
	static final int MAX_PLAN_CLICKS = 1024;
	private static final int MINIMUM_TOTAL_TICKS = 200;
	private static final int TICKS_PER_PLANNED_CLICK = 11;
	private static final int COMPLETION_SLACK_TICKS = 80;

	private OperationBudget() {
	}

	static boolean acceptsPlan(int plannedClicks) {
		return plannedClicks > 0 && plannedClicks <= MAX_PLAN_CLICKS;
	}

	static int totalTicks(int plannedClicks) {
		if (!acceptsPlan(plannedClicks)) {
			throw new IllegalArgumentException("Invalid inventory operation size");
		}
		// Allows 11 ticks per click plus 80 of slack, but never less than 200. For example, 10
		// clicks gives 190, which is raised to 200, and 100 clicks gives 1180. The 1024-click cap
		// keeps the product far from overflow.
		return Math.max(MINIMUM_TOTAL_TICKS, plannedClicks * TICKS_PER_PLANNED_CLICK + COMPLETION_SLACK_TICKS);
	}
}
