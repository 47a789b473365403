/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.channel;

/**
 * Returned by Bootstrap.connect.
 */
public interface ChannelFuture {

    /**
     * Waits until the first connection attempt has finished (connected or not) and returns the
     * channel, which keeps reconnecting on its own while the sorter is away.
     */
    Channel sync() throws InterruptedException;
}
