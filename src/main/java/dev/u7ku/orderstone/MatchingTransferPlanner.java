/*
 * Simulates moving item stacks from source slots into target slots without touching any real
 * inventory. Each stack is abstracted as a StackState of group id, count and max count. A source
 * moves only if its group appears in a non-empty target or in the optional references. Sources are
 * handled in order, each first topping up partial matching targets and then filling empty ones.
 * The Plan returns the ordered steps, the final source and target states, and whether accepted
 * items were left over for lack of room.
 */
package dev.u7ku.orderstone;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

final class MatchingTransferPlanner {
    private MatchingTransferPlanner() {
    }

    static Plan createPlan(
        List<StackState> sourceInput,
        List<StackState> targetInput
    ) {
        // With no references, only groups already present in the targets are accepted.
        return createPlan(sourceInput, targetInput, List.of());
    }

    static Plan createPlan(
        List<StackState> sourceInput,
        List<StackState> targetInput,
        List<StackState> matchingReferences
    ) {
        // Working copies are updated as each step is applied, so the caller's lists stay
        // unchanged.
        List<StackState> sources = new ArrayList<>(sourceInput);
        List<StackState> targets = new ArrayList<>(targetInput);
        List<TransferStep> steps = new ArrayList<>();
        // References let a group be accepted even when no target holds it yet.
        Set<Integer> acceptedGroups = new HashSet<>();
        for (StackState target : targets) {
            if (!target.empty()) acceptedGroups.add(target.group());
        }
        for (StackState reference : matchingReferences) {
            if (!reference.empty()) acceptedGroups.add(reference.group());
        }

        for (int sourceIndex = 0; sourceIndex < sources.size(); sourceIndex++) {
            StackState source = sources.get(sourceIndex);
            // Empty sources and unaccepted groups are skipped and never count toward
            // capacityLimited.
            if (source.empty() || !acceptedGroups.contains(source.group())) {
                continue;
            }
            // First pass tops up partial matching stacks, second pass fills empty slots.
            for (int pass = 0; pass < 2 && !source.empty(); pass++) {
                for (int targetIndex = 0; targetIndex < targets.size()
                    && !source.empty(); targetIndex++) {
                    StackState target = targets.get(targetIndex);
                    boolean partialMatch = !target.empty()
                        && target.group() == source.group()
                        && target.count() < target.maxCount();
                    boolean emptyTarget = target.empty();
                    // Pass 0 takes only partial matches and pass 1 only empty targets. A full
                    // 64/64 target of the same group qualifies for neither and is skipped in both
                    // passes.
                    if ((pass != 0 || !partialMatch)
                        && (pass != 1 || !emptyTarget)) {
                        continue;
                    }
                    // An empty target takes the smaller of its own limit and the item's limit, so
                    // an empty 64 slot receiving a 16-max item holds 16; filled targets keep their
                    // own limit.
                    int targetMaxCount = target.empty()
                        ? Math.min(target.maxCount(), source.maxCount())
                        : target.maxCount();
                    int capacity = targetMaxCount - target.count();
                    // Example: a source of 40 into a target at 50/64 has capacity 14, so 14 move,
                    // leaving 26 and 64.
                    int moved = Math.min(source.count(), capacity);
                    if (moved <= 0) continue;
                    StackState sourceAfter = source.withCount(source.count() - moved);
                    // The target takes the source's group, which matters when it was empty and had
                    // group -1.
                    StackState targetAfter = new StackState(
                        source.group(), target.count() + moved, targetMaxCount
                    );
                    // Records counts before and after so a caller can replay or check each move in
                    // order.
                    steps.add(new TransferStep(
                        sourceIndex, targetIndex,
                        source.count(), target.count(),
                        sourceAfter.count(), targetAfter.count()
                    ));
                    // Updates both the local value and the lists, so later passes see the
                    // remaining count and later sources see filled targets.
                    source = sourceAfter;
                    sources.set(sourceIndex, sourceAfter);
                    targets.set(targetIndex, targetAfter);
                }
            }
        }

        // True when any accepted item could not fit; leftover sources of unaccepted groups are
        // ignored.
        boolean capacityLimited = sources.stream().anyMatch(source -> !source.empty()
            && acceptedGroups.contains(source.group()));
        return new Plan(steps, sources, targets, capacityLimited);
    }

    record Plan(
        List<TransferStep> steps,
        List<StackState> sources,
        List<StackState> targets,
        boolean capacityLimited
    ) {
        Plan {
            // Copies make the Plan immutable and detached from the working lists.
            steps = List.copyOf(steps);
            sources = List.copyOf(sources);
            targets = List.copyOf(targets);
        }
    }

    record TransferStep(
        int sourceIndex,
        int targetIndex,
        int sourceCountBefore,
        int targetCountBefore,
        int sourceCountAfter,
        int targetCountAfter
    ) {
    }

    record StackState(int group, int count, int maxCount) {
        /**
         * Group -1 marks no item. Count must be 0 to maxCount with maxCount positive, and a
         * non-empty stack needs a group of 0 or more; empty() checks only the count.
         */
        StackState {
            if (group < -1 || count < 0 || maxCount <= 0
                || count > maxCount
                || (count > 0 && group < 0)) {
                throw new IllegalArgumentException("Invalid transfer stack state");
            }
        }

        static StackState empty(int maxCount) {
            return new StackState(-1, 0, maxCount);
        }

        static StackState item(int group, int count, int maxCount) {
            return new StackState(group, count, maxCount);
        }

        boolean empty() {
            return count == 0;
        }

        StackState withCount(int value) {
            // Reaching zero yields the canonical empty state with group -1.
            return value == 0 ? empty(maxCount) : new StackState(group, value, maxCount);
        }
    }
}
