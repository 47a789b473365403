/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.event.PackagingEvent;
import com.sf.tdop.ascs.framework.event.result.SimpleEventResult;

public abstract class PackagingEventHandler extends EventHandler<PackagingEvent, SimpleEventResult> {

    protected PackagingEventHandler() {
        super(PackagingEvent.class);
    }
}
