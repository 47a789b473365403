/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.channel;

import com.sf.tdop.ascs.framework.event.Event;
import com.sf.tdop.ascs.framework.event.exception.UnsupportedEventException;
import com.sf.tdop.ascs.framework.protocol.exception.UnsupportedProtocolException;

import java.io.IOException;

/**
 * The link to the sorter.
 */
public interface Channel {

    /**
     * Sends one event to the sorter. IOException when the sorter is not connected or the write
     * fails.
     */
    void send(Event event) throws UnsupportedProtocolException, UnsupportedEventException, IOException;

    /**
     * Closes the link and stops reconnecting.
     */
    void close();
}
