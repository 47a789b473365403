/*
 * Pins down PrintSolver.splitArray by example. Each test builds a solver over a left and a right
 * list of grid numbers and a printer count. It then asks the solver to cut one side into at most
 * that many contiguous groups, under MIN_RANGE or MAX_DISTANCE, and checks the groups, the widest
 * group range and the average range. The cases cover in-place sorting, the order chosen among
 * ties, reuse of one solver for other printer counts, and the edges of no work or no printers.
 */
package com.sf.tdop.bulktransit.aio.util.algorithms;

import static org.assertj.core.api.Assertions.assertThat;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/**
 * PrintSolver as PrintServiceImpl.assignPrinters uses it: one solver per left/right split, then
 * splitArray(side, printersOnThatSide, Integer.MAX_VALUE, method) for every split of the printers.
 */
class PrintSolverTest {

	/**
	 * Inclusive range in a mutable ArrayList, because splitArray reorders the list it is given in
	 * place.
	 */
	private static List<Integer> grids(int from, int to) {
		return IntStream.rangeClosed(from, to).boxed().collect(Collectors.toCollection(ArrayList::new));
	}

	@Test
	void minRangeSplitsAtTheWidestGapsOfTheSortedGrids() {
		// Copied into an ArrayList for the same reason: the unsorted order lets the next
		// assertions show that splitArray sorts this very list.
		List<Integer> left = new ArrayList<>(List.of(12, 3, 10, 1, 11, 2));
		PrintSolver solver = new PrintSolver(left, grids(21, 23), 3);

		PrintResult two = solver.splitArray(left, 2, Integer.MAX_VALUE, PrintSolver.MIN_RANGE);
		// splitArray has sorted the caller's list in place, so later calls on the same list see it
		// sorted.
		assertThat(left).containsExactly(1, 2, 3, 10, 11, 12);
		// Cutting the widest gap (3 to 10) leaves ranges 2 and 2, so the max is 2 and the average
		// is (2+2)/2 = 2.0.
		assertThat(two.getGroups()).containsExactly(List.of(1, 2, 3), List.of(10, 11, 12));
		assertThat(two.getMaxDistance()).isEqualTo(2);
		assertThat(two.getAvgDistance()).isEqualTo(2.0);

		// smallest sum of ranges; the table built for 3 printers also answers 1 printer
		PrintResult three = solver.splitArray(left, 3, Integer.MAX_VALUE, PrintSolver.MIN_RANGE);
		// The widest gap is cut first, and then four gaps of 1 tie for the second cut. Ranges in
		// the order 0,1,2 pass only for the cut between 1 and 2, the lowest of the ties, giving
		// [1], [2,3], [10,11,12] with a sum of 3.
		assertThat(three.getGroups()).hasSize(3).extracting(g -> g.get(g.size() - 1) - g.get(0)).containsExactly(0, 1, 2);
		assertThat(solver.splitArray(left, 1, Integer.MAX_VALUE, PrintSolver.MIN_RANGE).getGroups())
				.containsExactly(List.of(1, 2, 3, 10, 11, 12));

		// a solver built for fewer printers still splits for more
		assertThat(new PrintSolver(left, grids(21, 23), 2).splitArray(left, 3, Integer.MAX_VALUE, PrintSolver.MIN_RANGE).getGroups())
				.isEqualTo(three.getGroups());
	}

	@Test
	void maxDistanceKeepsTheWidestGroupSmallest() {
		List<Integer> left = grids(1, 20);
		PrintResult result = new PrintSolver(left, new ArrayList<>(), 3).splitArray(left, 3, Integer.MAX_VALUE, PrintSolver.MAX_DISTANCE);
		// 20 grids over 3 printers need at least one group of 7, which has range 6. The last group
		// takes the remaining 6 grids, range 5.
		assertThat(result.getGroups()).containsExactly(grids(1, 7), grids(8, 14), grids(15, 20));
		assertThat(result.getMaxDistance()).isEqualTo(6);

		// two clusters need only two groups; the average still counts every printer
		List<Integer> clusters = new ArrayList<>(List.of(1, 2, 3, 10, 11, 12));
		result = new PrintSolver(clusters, new ArrayList<>(), 3).splitArray(clusters, 3, Integer.MAX_VALUE, PrintSolver.MAX_DISTANCE);
		assertThat(result.getGroups()).containsExactly(List.of(1, 2, 3), List.of(10, 11, 12));
		// The ranges 2 and 2 are divided by 3 printers rather than by 2 groups, giving 4/3.
		assertThat(result.getAvgDistance()).isEqualTo(4.0 / 3);
	}

	@Test
	void printerSplitsWithoutWorkOrWithoutPrinters() {
		List<Integer> left = grids(1, 2);
		List<Integer> right = new ArrayList<>();
		PrintSolver solver = new PrintSolver(left, right, 3);

		// no more grids than printers: one grid each, nothing to walk
		PrintResult each = solver.splitArray(left, 3, Integer.MAX_VALUE, PrintSolver.MIN_RANGE);
		// Two grids and three printers give two single-grid groups, each of range 0, and the third
		// printer gets no group.
		assertThat(each.getGroups()).containsExactly(List.of(1), List.of(2));
		assertThat(each.getMaxDistance()).isZero();
		// an empty side without printers costs nothing
		PrintResult empty = solver.splitArray(right, 0, Integer.MAX_VALUE, PrintSolver.MIN_RANGE);
		assertThat(empty.getGroups()).isEmpty();
		assertThat(empty.getMaxDistance()).isZero();
		// grids without a printer get the caller's worst distance, so that split is never chosen
		PrintResult none = solver.splitArray(left, 0, Integer.MAX_VALUE, PrintSolver.MAX_DISTANCE);
		assertThat(none.getGroups()).isEmpty();
		assertThat(none.getMaxDistance()).isEqualTo(Integer.MAX_VALUE);
	}
}
