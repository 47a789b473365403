/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.channel.tcp;

/**
 * Where the sorter listens, and how often to retry while it is away (0: never).
 */
public class TcpChannelConfig {
    private final int port;
    private final String host;
    private int autoConnectIntervalSeconds;

    public TcpChannelConfig(int port, String host) {
        this.port = port;
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public String getHost() {
        return host;
    }

    public int getAutoConnectIntervalSeconds() {
        return autoConnectIntervalSeconds;
    }

    public void setAutoConnectIntervalSeconds(int autoConnectIntervalSeconds) {
        this.autoConnectIntervalSeconds = autoConnectIntervalSeconds;
    }
}
