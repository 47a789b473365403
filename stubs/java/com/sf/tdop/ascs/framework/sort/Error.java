/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort;

/**
 * Error codes of a failed drop ("DROPFAIL waybill cell error").
 */
public enum Error {
    CELL_FULL(1, "格口已满"),
    CELL_LOCKED(2, "格口已锁"),
    TIMEOUT(3, "落格超时"),
    NO_CELL(4, "无可用格口"),
    UNKNOWN(-1, "未知错误");

    private final int code;
    private final String description;

    Error(int code, String description) {
        this.code = code;
        this.description = description;
    }

    /**
     * An unknown code gives UNKNOWN.
     */
    public static Error valueOf(int code) {
        for (Error error : values()) {
            if (error.code == code) {
                return error;
            }
        }
        return UNKNOWN;
    }

    @Override
    public String toString() {
        return String.format("落格失败 %d: %s", code, description);
    }
}
