/*
 * Plans how to fill partial stacks by moving items from later stacks of the same group into
 * earlier ones. Targets are visited in list order, and each one draws from the sources after it
 * until it is full. Every transfer is recorded with its before and after counts, and the simulated
 * final counts are returned alongside the steps.
 */
package dev.u7ku.orderstone;

import java.util.ArrayList;
import java.util.List;

final class StackMergePlanner {
	private StackMergePlanner() {
	}

	static Plan createPlan(List<StackState> input) {
		List<StackState> current = new ArrayList<>(input);
		List<MergeStep> steps = new ArrayList<>();
		for (int target = 0; target < current.size(); target++) {
			StackState targetState = current.get(target);
			// Full targets and non-mergeable targets take nothing.
			if (!targetState.mergeable() || targetState.count() >= targetState.maxCount()) {
				continue;
			}
			for (int source = target + 1; source < current.size()
					&& targetState.count() < targetState.maxCount(); source++) {
				StackState sourceState = current.get(source);
				if (!sourceState.mergeable() || sourceState.group() != targetState.group()) {
					continue;
				}
				// For example, a target at 40 of 64 and a source of 30 in the same group transfers
				// 24. The source is left with 6 and the target is full, which ends the inner loop.
				int transfer = Math.min(targetState.maxCount() - targetState.count(), sourceState.count());
				if (transfer <= 0) {
					continue;
				}
				int sourceAfter = sourceState.count() - transfer;
				int targetAfter = targetState.count() + transfer;
				steps.add(new MergeStep(
						source,
						target,
						sourceState.count(),
						targetState.count(),
						sourceAfter,
						targetAfter));
				// A source drained to 0 becomes empty() with group -1, so it is no longer
				// mergeable and later targets skip it.
				current.set(source, sourceState.withCount(sourceAfter));
				// targetState is refreshed so the loop condition and the next transfer both see
				// the new count.
				targetState = targetState.withCount(targetAfter);
				current.set(target, targetState);
			}
		}
		return new Plan(steps, current);
	}

	record Plan(List<MergeStep> steps, List<StackState> result) {
		Plan {
			steps = List.copyOf(steps);
			result = List.copyOf(result);
		}
	}

	record MergeStep(
			int sourceIndex,
			int targetIndex,
			int sourceCountBefore,
			int targetCountBefore,
			int sourceCountAfter,
			int targetCountAfter) {
	}

	record StackState(int group, int count, int maxCount) {
		StackState {
			// empty() and nonMergeable use group -1, which mergeable() rejects. nonMergeable sets
			// maxCount equal to count, so such a stack always counts as full.
			if (count < 0 || maxCount < 0 || count > maxCount) {
				throw new IllegalArgumentException("Invalid stack counts");
			}
		}

		static StackState empty() {
			return new StackState(-1, 0, 0);
		}

		static StackState nonMergeable(int count) {
			return new StackState(-1, count, count);
		}

		static StackState mergeable(int group, int count, int maxCount) {
			if (group < 0 || count <= 0 || maxCount <= 1) {
				throw new IllegalArgumentException("Invalid mergeable stack");
			}
			return new StackState(group, count, maxCount);
		}

		boolean mergeable() {
			return group >= 0 && count > 0 && maxCount > 1;
		}

		StackState withCount(int value) {
			return value == 0 ? empty() : new StackState(group, value, maxCount);
		}
	}
}
