/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework;

import com.sf.tdop.ascs.framework.channel.ChannelFuture;
import com.sf.tdop.ascs.framework.channel.tcp.TcpChannel;
import com.sf.tdop.ascs.framework.channel.tcp.TcpChannelConfig;
import com.sf.tdop.ascs.framework.event.handler.EventHandler;
import com.sf.tdop.ascs.framework.protocol.ProtocolOption;
import com.sf.tdop.ascs.framework.protocol.exception.UnsupportedProtocolException;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the link to the sorter: protocol, handlers (kept in the order given), then connect.
 */
public class Bootstrap {

    private ProtocolOption protocolOption;
    private final List<EventHandler<?, ?>> handlers = new ArrayList<>();

    public Bootstrap protocol(ProtocolOption protocolOption) {
        this.protocolOption = protocolOption;
        return this;
    }

    public Bootstrap handler(EventHandler<?, ?> handler) {
        handlers.add(handler);
        return this;
    }

    /**
     * Starts connecting in the background; see ChannelFuture.sync.
     */
    public ChannelFuture connect(TcpChannelConfig config) throws UnsupportedProtocolException {
        if (protocolOption == null) {
            throw new UnsupportedProtocolException("No protocol chosen");
        }
        TcpChannel channel = new TcpChannel(config, protocolOption, new ArrayList<>(handlers));
        channel.start();
        return () -> {
            channel.awaitFirstAttempt();
            return channel;
        };
    }
}
