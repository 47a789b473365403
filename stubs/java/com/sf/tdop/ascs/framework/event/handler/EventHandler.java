/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event.handler;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.Event;
import com.sf.tdop.ascs.framework.event.result.EventResult;

/**
 * Handles the events of one type; the channel hands each event to the handlers of its type.
 */
public abstract class EventHandler<E extends Event, R extends EventResult> {

    private final Class<E> eventType;

    protected EventHandler(Class<E> eventType) {
        this.eventType = eventType;
    }

    public Class<E> getEventType() {
        return eventType;
    }

    public abstract R onEvent(Channel channel, E event);
}
