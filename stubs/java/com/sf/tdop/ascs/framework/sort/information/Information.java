/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.information;

import java.util.Observable;
import java.util.Observer;

/**
 * Messages of the sorting run (warnings, successes, recalled scans). Each one is handed to the
 * observers as an Entry.
 */
public class Information extends Observable {

    public enum Level {
        SUCCESS, WARN, RECALL
    }

    private static final Information INSTANCE = new Information();

    private Information() {
    }

    public static void addObserver0(Observer observer) {
        INSTANCE.addObserver(observer);
    }

    public static void warn(String title, String detail) {
        INSTANCE.publish(new Entry(Level.WARN, null, null, title, detail));
    }

    public static void success(String waybill, String format, String title, String detail) {
        INSTANCE.publish(new Entry(Level.SUCCESS, waybill, format, title, detail));
    }

    /**
     * A scan that got no cell.
     */
    public static void recall(String waybill, String format, String title, String detail) {
        INSTANCE.publish(new Entry(Level.RECALL, waybill, format, title, detail));
    }

    private synchronized void publish(Entry entry) {
        setChanged();
        notifyObservers(entry);
    }

    public static class Entry {
        private final Level level;
        private final String waybill;
        private final String format;
        private final String title;
        private final String detail;
        private final long timestamp;

        public Entry(Level level, String waybill, String format, String title, String detail) {
            this.level = level;
            this.waybill = waybill;
            this.format = format;
            this.title = title;
            this.detail = detail;
            this.timestamp = System.currentTimeMillis();
        }

        public Level getLevel() {
            return level;
        }

        public String getWaybill() {
            return waybill;
        }

        /**
         * Code type of the scan (一维码, 二维码, RFID), or whatever the caller gave.
         */
        public String getFormat() {
            return format;
        }

        public String getTitle() {
            return title;
        }

        public String getDetail() {
            return detail;
        }

        public long getTimestamp() {
            return timestamp;
        }
    }
}
