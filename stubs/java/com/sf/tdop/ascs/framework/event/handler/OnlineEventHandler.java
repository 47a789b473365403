/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.event.OnlineEvent;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

public abstract class OnlineEventHandler extends EventHandler<OnlineEvent, VoidEventResult> {

    protected OnlineEventHandler() {
        super(OnlineEvent.class);
    }
}
