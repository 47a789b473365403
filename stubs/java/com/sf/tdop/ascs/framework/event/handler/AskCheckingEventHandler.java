/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.event.AskCheckingEvent;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

public abstract class AskCheckingEventHandler extends EventHandler<AskCheckingEvent, VoidEventResult> {

    protected AskCheckingEventHandler() {
        super(AskCheckingEvent.class);
    }
}
