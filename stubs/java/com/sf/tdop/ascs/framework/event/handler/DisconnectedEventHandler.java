/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.event.DisconnectedEvent;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

public abstract class DisconnectedEventHandler extends EventHandler<DisconnectedEvent, VoidEventResult> {

    protected DisconnectedEventHandler() {
        super(DisconnectedEvent.class);
    }
}
