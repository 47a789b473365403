/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.event;

/**
 * Raised by the channel when the link to the sorter opens.
 */
public class ConnectedEvent extends Event {
    private final String host;
    private final int port;

    public ConnectedEvent(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }
}
