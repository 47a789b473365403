/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.statistics;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Observable;
import java.util.Observer;

/**
 * Counts scans and recalls. Speed per hour is the number of scans in the last hour; recall rate
 * is recalls / scans. Observers are notified after each change.
 */
public class Statistician extends Observable {

    private static final long HOUR_MILLIS = 3600_000L;
    private static final Statistician INSTANCE = new Statistician();

    private final Deque<Long> lastHour = new ArrayDeque<>();
    private int speedPreHour;
    private int totalCount;
    private int recallCount;
    private double recallRate;

    private Statistician() {
    }

    public static void addObserver0(Observer observer) {
        INSTANCE.addObserver(observer);
    }

    /**
     * One scan; recalled when it got no cell.
     */
    public static void count(boolean recalled) {
        synchronized (INSTANCE) {
            long now = System.currentTimeMillis();
            INSTANCE.lastHour.addLast(now);
            while (INSTANCE.lastHour.peekFirst() < now - HOUR_MILLIS) {
                INSTANCE.lastHour.removeFirst();
            }
            INSTANCE.speedPreHour = INSTANCE.lastHour.size();
            INSTANCE.totalCount++;
            if (recalled) {
                INSTANCE.recallCount++;
            }
            INSTANCE.recallRate = (double) INSTANCE.recallCount / INSTANCE.totalCount;
        }
        INSTANCE.changed();
    }

    /**
     * Restores saved figures; the speed stays as given until the next scan.
     */
    public static void recover(int speedPreHour, int totalCount, int recallCount, double recallRate) {
        synchronized (INSTANCE) {
            INSTANCE.speedPreHour = speedPreHour;
            INSTANCE.totalCount = totalCount;
            INSTANCE.recallCount = recallCount;
            INSTANCE.recallRate = recallRate;
        }
        INSTANCE.changed();
    }

    public static int getSpeedPreHour() {
        synchronized (INSTANCE) {
            return INSTANCE.speedPreHour;
        }
    }

    public static int getTotalCount() {
        synchronized (INSTANCE) {
            return INSTANCE.totalCount;
        }
    }

    public static int getRecallCount() {
        synchronized (INSTANCE) {
            return INSTANCE.recallCount;
        }
    }

    public static double getRecallRate() {
        synchronized (INSTANCE) {
            return INSTANCE.recallRate;
        }
    }

    private void changed() {
        setChanged();
        notifyObservers();
    }
}
