/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.sort.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.DroppedEvent;
import com.sf.tdop.ascs.framework.event.handler.EventHandler;
import com.sf.tdop.ascs.framework.event.result.VoidEventResult;

/**
 * A drop with an error code goes to failed, any other to dropped.
 */
public abstract class AbstractDroppedEventHandler extends EventHandler<DroppedEvent, VoidEventResult> {

    protected AbstractDroppedEventHandler() {
        super(DroppedEvent.class);
    }

    @Override
    public VoidEventResult onEvent(Channel channel, DroppedEvent event) {
        if (event.getError() != 0) {
            failed(channel, event);
        } else {
            dropped(channel, event);
        }
        return VoidEventResult.Void;
    }

    public abstract void dropped(Channel channel, DroppedEvent droppedEvent);

    public abstract void failed(Channel channel, DroppedEvent event);
}
