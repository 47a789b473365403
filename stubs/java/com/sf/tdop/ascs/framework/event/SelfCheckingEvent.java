/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * Self-check result from the sorter ("SELFCHECK OK|FAIL").
 */
public class SelfCheckingEvent extends Event {
    private final boolean successed;

    public SelfCheckingEvent(boolean successed) {
        this.successed = successed;
    }

    public boolean isSuccessed() {
        return successed;
    }
}
