/*
 * Maps a measured latency in milliseconds to a pacing profile: how many transactions to start
 * with, the most allowed, and how many ticks to wait for settling. Lower latency gets larger
 * bursts. A negative latency is treated as unknown and gets the conservative 6/10/6 profile.
 */
package dev.u7ku.orderstone;

final class OperationBurstPolicy {
	private static final int MAX_SAFE_LATENCY_MILLIS = 900;

	private OperationBurstPolicy() {
	}

	static Profile profile(int latencyMillis) {
		if (latencyMillis < 0) {
			return new Profile(6, 10, 6);
		}
		if (latencyMillis <= 150) {
			return new Profile(12, 20, settleTicks(latencyMillis));
		}
		if (latencyMillis <= 300) {
			return new Profile(8, 14, settleTicks(latencyMillis));
		}
		if (latencyMillis <= 500) {
			return new Profile(6, 10, settleTicks(latencyMillis));
		}
		return new Profile(4, 6, settleTicks(latencyMillis));
	}

	static int settleTicks(int latencyMillis) {
		if (latencyMillis < 0) {
			return 6;
		}
		// Rounds the latency up to whole 50 ms ticks, adds one, and clamps the result to 2..20.
		// For example, 120 ms gives 3 + 1 = 4 ticks, while 0 ms gives 1, which is raised to 2.
		int roundTripTicks = (latencyMillis + 49) / 50;
		return Math.clamp(roundTripTicks + 1, 2, 20);
	}

	static boolean canSafelyOperate(int latencyMillis) {
		// Unknown latency is allowed; only a known latency above 900 ms is refused.
		return latencyMillis < 0 || latencyMillis <= MAX_SAFE_LATENCY_MILLIS;
	}

	record Profile(int initialTransactions, int maximumTransactions, int settleTicks) {
		Profile {
			if (initialTransactions <= 0 || maximumTransactions < initialTransactions || settleTicks <= 0) {
				throw new IllegalArgumentException("Invalid operation pacing profile");
			}
		}
	}
}
