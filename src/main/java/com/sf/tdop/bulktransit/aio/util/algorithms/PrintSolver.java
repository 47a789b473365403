/*
 * Partitions a list of integers into at most m groups of consecutive sorted values and reports
 * range statistics for the groups. splitArray handles the trivial cases, sorts the list in place,
 * then hands it to one of two strategies. One is a dynamic-programming split that minimises the
 * sum of group ranges; the other is a binary-search split that minimises the largest range. The
 * constructor runs the sum-of-ranges split on its two lists, so later calls that pass those same
 * list objects with no more than the constructor's m can reuse the tables kept in leftDP and
 * rightDP.
 */
package com.sf.tdop.bulktransit.aio.util.algorithms;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrintSolver {
    /**
     * Values for the method argument of splitArray, choosing which split strategy runs.
     */
    public static final int MAX_DISTANCE = 0;
    public static final int MIN_RANGE = 1;
    /**
     * Per-list tables where entry [i][j] holds the best grouping of the first i+1 sorted values
     * into j+1 groups.
     */
    private List<List<Integer>>[][] leftDP;
    private List<List<Integer>>[][] rightDP;
    private List<Integer> left;
    private List<Integer> right;

    public PrintSolver(List<Integer> left, List<Integer> right, int m) {

        this.left = left;
        this.right = right;
        this.leftDP = new ArrayList[left.size()][m];
        this.rightDP = new ArrayList[right.size()][m];

        // Sorts each list in place and fills its table; a list with no more than m values returns
        // early and leaves its table empty.
        this.splitArray(left, m, 0);
        this.splitArray(right, m, 0);

    }

    public PrintResult splitArray(List<Integer> nums, int m, int maxDistance) {
        return this.splitArray(nums, m, maxDistance, MIN_RANGE);
    }

    public PrintResult splitArray(List<Integer> nums, int m, int maxDistance, int method) {
        PrintResult result = new PrintResult();
        List<List<Integer>> groups = new ArrayList<>();

        if (nums.size() <= m) {
            // Every value gets its own group
            result.setMaxDistance(0);
            result.setAvgDistance(0);
            for (int n: nums) {
                groups.add(Collections.singletonList(n));
            }
            result.setGroups(groups);
            return result;
        } else if (m == 0) {
            result.setMaxDistance(maxDistance);
            result.setAvgDistance(maxDistance);
            result.setGroups(groups);
            return result;
        }

        // Sorting changes the caller's list; both strategies and getRange depend on ascending
        // order.
        Collections.sort(nums);
        if (method == MAX_DISTANCE) {
            groups = this.splitArrayMaxDistance(nums, m);
        } else if (method == MIN_RANGE) {
            groups = this.splitArrayMinRange(nums, m);
        }
        int total = 0;
        int max = 0;
        for (List<Integer> g: groups) {
            int range = this.getRange(g);
            if (range > max) {
                max = range;
            }
            total += range;
        }

        result.setGroups(groups);
        result.setMaxDistance(max);
        // The total is divided by m rather than by groups.size().
        result.setAvgDistance((double) total / m);

        return result;
    }

    private int getRange(List<Integer> nums) {
        // Because the group is sorted, last minus first is its range.
        return nums.get(nums.size() - 1) - nums.get(0);
    }

    /**
     * Splits the sorted list into m groups with the smallest sum of ranges.
     * The table is cached when nums is left or right and m is at most the constructor's count.
     */
    private List<List<Integer>> splitArrayMinRange(List<Integer> nums, int m) {

        List<List<Integer>>[][] dp;
        // Uses identity comparison, so only the exact list objects given to the constructor use a
        // cached table.
        if (nums == this.left && m <= leftDP[0].length) {
            dp = leftDP;
        } else if (nums == this.right && m <= rightDP[0].length){
            dp = rightDP;
        } else {
            dp = new ArrayList[nums.size()][m];
        }

        // A filled final cell means this list and m were solved before, and the cached lists are
        // returned directly.
        if (dp[nums.size() - 1][m - 1] != null) {
            return dp[nums.size() - 1][m - 1];
        }

        // Base case
        for (int i = 0; i < nums.size(); i++) {
            dp[i][0] = new ArrayList<>();
            dp[i][0].add(new ArrayList<>(nums.subList(0, i + 1)));
        }


        for (int j = 1; j < m; j++) {
            for (int i = 0; i < nums.size(); i++) {
                // k is the last index of the first j groups; starting at j-1 guarantees dp[k][j-1]
                // is filled, and when i < j the cell stays null. Example with [1,2,10,11], m=2,
                // i=3: k=0 gives 9, k=1 gives 1+1=2, k=2 gives 0+9=9, so [[1,2],[10,11]] is kept.
                for (int k = j - 1; k < i; k++) {
                    // iterate over all possible split position
                    int range = nums.get(i) - nums.get(k + 1);

                    // Add the range of all the groups in the first j - 1 terms
                    for (List<Integer> group: dp[k][j - 1]) {
                        range += this.getRange(group);
                    }

                    // Get the range sum of the current list
                    int oldRange = 0;
                    if (dp[i][j] != null) {
                        for (List<Integer> group: dp[i][j]) {
                            oldRange += this.getRange(group);
                        }
                    } else {
                        oldRange = Integer.MAX_VALUE;
                    }
                    // The strict comparison keeps the earliest split when sums tie.
                    if (range < oldRange) {
                        dp[i][j] = new ArrayList<>();
                        for (List<Integer> group: dp[k][j - 1]) {
                            dp[i][j].add(new ArrayList<>(group));
                        }
                        dp[i][j].add(new ArrayList<>(nums.subList(k + 1, i + 1)));
                    }
                }
            }
        }

        return dp[nums.size() - 1][m - 1];
    }


    private List<List<Integer>> splitArrayMaxDistance(List<Integer> nums, int m) {
        int left = 0;
        int right = nums.get(nums.size() - 1) - nums.get(0);

        // First, using Binary Search to find the minimum groupMax
        while (left <= right) {
            // mid is a candidate limit on the distance from a group's first value, and the greedy
            // pass counts how many groups that limit needs.
            int mid = left + (right - left) / 2;
            int last = nums.get(0), n = 1;
            for (int num : nums) {
                if (num - last > mid) {
                    n++;
                    last = num;
                }
            }
            // Too many groups means the limit is too tight; when the loop ends, left is the
            // smallest limit needing at most m groups. For [1,2,10,11] with m=2 it ends at 1.
            if (n > m) {
                left = mid + 1;
            } else {
                right = mid - 1;
            }
        }

        // Group the array based on groupMax
        List<List<Integer>> groups = new ArrayList<>();
        List<Integer> group = new ArrayList<>();
        group.add(nums.get(0));
        groups.add(group);
        for (int i = 1; i < nums.size(); i++) {
            int num = nums.get(i);
            // Uses the same greedy rule as the search, so there are at most m groups and possibly
            // fewer.
            if (num - group.get(0) > left) {
                group = new ArrayList<>();
                groups.add(group);
            }
            group.add(num);
        }

        return groups;
    }
}
