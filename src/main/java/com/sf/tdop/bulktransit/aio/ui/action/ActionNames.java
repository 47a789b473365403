/*
 * String ids for the UI actions. Each action registers itself under one of these through setId,
 * and ClientHandler looks it up by the same id, so the values must stay distinct.
 */
package com.sf.tdop.bulktransit.aio.ui.action;

public class ActionNames {
    public static final String SETTING = "setting";

    public static final String CLEAN_DATA = "cleanData";

    public static final String CLEAN_SORT_DATA = "cleanSortData";

    public static final String CHECK_VERSION = "checkVersion";

    public static final String CHECK_LOG = "checkLog";

    public static final String BACKDOOR = "backdoor";
}
