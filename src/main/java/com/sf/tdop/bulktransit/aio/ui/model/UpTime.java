/*
 * Wraps an elapsed running time in milliseconds, compares it with a whole number of hours, and
 * formats it as hours, minutes and seconds.
 */
package com.sf.tdop.bulktransit.aio.ui.model;

/**
 * 程序已运行的时长
 */
public class UpTime {

    private static final long MILLIS_PER_SECOND = 1000L;
    private static final long MILLIS_PER_MINUTE = 60 * MILLIS_PER_SECOND;
    private static final long MILLIS_PER_HOUR = 60 * MILLIS_PER_MINUTE;

    /**
     * 已运行的毫秒数
     */
    private final long elapsedTime;

    public UpTime(long elapsedTime) {
        this.elapsedTime = elapsedTime;
    }

    /**
     * 运行时长超过 hours 小时
     */
    public boolean upMoreThanHours(int hours) {
        // The int is multiplied by a long, so the product is computed in long. For example, 2
        // gives 7,200,000 ms, and exactly that elapsed time is not more than 2 hours.
        return elapsedTime > hours * MILLIS_PER_HOUR;
    }

    /**
     * 时:分:秒，小时不按天进位，例如 "25:03:09"
     */
    @Override
    public String toString() {
        long hours = elapsedTime / MILLIS_PER_HOUR;
        // For 90,185,000 ms: hours is 25, minutes is 185,000 / 60,000 = 3, and seconds is 5,000 /
        // 1,000 = 5, giving "25:03:05".
        long minutes = elapsedTime % MILLIS_PER_HOUR / MILLIS_PER_MINUTE;
        long seconds = elapsedTime % MILLIS_PER_MINUTE / MILLIS_PER_SECOND;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }
}
