/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.event.SelfCheckingEvent;
import com.sf.tdop.ascs.framework.event.result.SimpleEventResult;

public abstract class SelfCheckingEventHandler extends EventHandler<SelfCheckingEvent, SimpleEventResult> {

    protected SelfCheckingEventHandler() {
        super(SelfCheckingEvent.class);
    }
}
