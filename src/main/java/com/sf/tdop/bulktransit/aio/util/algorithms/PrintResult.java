/*
 * Result of grouping storage grids by printer. Each inner list is one group of grid numbers, and
 * the largest and mean spans are stored alongside.
 */
package com.sf.tdop.bulktransit.aio.util.algorithms;

import java.util.ArrayList;
import java.util.List;

/**
 * 暂存格分组结果：每组由一台打印机负责，maxDistance 为组内最大跨度，avgDistance 为平均跨度。
 */
public class PrintResult {
    private int maxDistance;
    private double avgDistance;
    /**
     * Starts as an empty list, so getGroups returns null only after an explicit setGroups(null).
     */
    private List<List<Integer>> groups = new ArrayList<>();

    public int getMaxDistance() {
        return maxDistance;
    }

    public void setMaxDistance(int maxDistance) {
        this.maxDistance = maxDistance;
    }

    public double getAvgDistance() {
        return avgDistance;
    }

    public void setAvgDistance(double avgDistance) {
        this.avgDistance = avgDistance;
    }

    public List<List<Integer>> getGroups() {
        return groups;
    }

    public void setGroups(List<List<Integer>> groups) {
        this.groups = groups;
    }
}
