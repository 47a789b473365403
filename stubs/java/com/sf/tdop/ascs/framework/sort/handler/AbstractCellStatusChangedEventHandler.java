/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.CellStatusChangedEvent;
import com.sf.tdop.ascs.framework.event.handler.EventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

public abstract class AbstractCellStatusChangedEventHandler extends EventHandler<CellStatusChangedEvent, VoidEventResult> {

    protected AbstractCellStatusChangedEventHandler() {
        super(CellStatusChangedEvent.class);
    }

    @Override
    public VoidEventResult onEvent(Channel channel, CellStatusChangedEvent event) {
        changed(channel, event);
        return VoidEventResult.Void;
    }

    public abstract void changed(Channel channel, CellStatusChangedEvent cellStatusChangedEvent);
}
