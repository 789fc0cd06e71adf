/*
 * Tracks how many click transactions each remote burst may run. The first burst starts at a
 * latency-based initial size, each clean burst adds two, and every later burst is clamped to a
 * latency-based maximum. Before the floors apply, both sizes shrink by twice the session penalty.
 */
package dev.u7ku.orderstone;

final class AdaptiveOperationPacing {
    private static final int TRANSACTION_STEP = 2;
    private static final int MINIMUM_TRANSACTIONS = 2;

    private int transactionLimit;
    private boolean initialized;

    Burst nextBurst(int latencyMillis, int sessionPenalty) {
        if (sessionPenalty < 0) {
            throw new IllegalArgumentException("Session penalty cannot be negative");
        }
        var profile = OperationBurstPolicy.profile(latencyMillis);
        // Example: penalty 1 with a profile of 8 initial and 16 maximum gives an initial of 6 and
        // a maximum of 14. The floor keeps the initial at two or more.
        int startPenalty = sessionPenalty * TRANSACTION_STEP;
        int initial = Math.max(MINIMUM_TRANSACTIONS, profile.initialTransactions() - startPenalty);
        int maximum = Math.max(initial, profile.maximumTransactions() - startPenalty);
        if (!this.initialized) {
            this.transactionLimit = initial;
            this.initialized = true;
        } else {
            // cleanBurst can raise the limit past the maximum between calls; this clamp pulls it
            // back before the limit is used.
            this.transactionLimit = Math.min(this.transactionLimit, maximum);
        }
        return new Burst(this.transactionLimit, profile.settleTicks());
    }

    void cleanBurst() {
        if (!this.initialized) {
            throw new IllegalStateException("Cannot advance pacing before the first burst");
        }
        this.transactionLimit += TRANSACTION_STEP;
    }

    record Burst(int transactionLimit, int settleTicks) {
        Burst {
            if (transactionLimit <= 0 || settleTicks <= 0) {
                throw new IllegalArgumentException("Invalid adaptive operation burst");
            }
        }
    }
}
