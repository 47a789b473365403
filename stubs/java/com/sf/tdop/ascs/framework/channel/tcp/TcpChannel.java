/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.channel.tcp;

import com.sf.tdop.ascs.framework.channel.Channel;
import com.sf.tdop.ascs.framework.event.ConnectedEvent;
import com.sf.tdop.ascs.framework.event.DisconnectedEvent;
import com.sf.tdop.ascs.framework.event.Event;
import com.sf.tdop.ascs.framework.event.exception.UnsupportedEventException;
import com.sf.tdop.ascs.framework.event.handler.EventHandler;
import com.sf.tdop.ascs.framework.event.result.EventResult;
import com.sf.tdop.ascs.framework.event.result.SimpleEventResult;
import com.sf.tdop.ascs.framework.protocol.ProtocolOption;
import com.sf.tdop.ascs.framework.protocol.TextProtocol;
import com.sf.tdop.ascs.framework.protocol.exception.UnsupportedProtocolException;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * TCP link to the sorter. One thread connects, announces the protocol, reads one event per line
 * and hands each to the handlers of its type in registration order; when the link is lost or
 * cannot be opened it tries again every autoConnectIntervalSeconds.
 */
public class TcpChannel implements Channel {

    private static final Logger logger = LoggerFactory.getLogger(TcpChannel.class);
    private static final int CONNECT_TIMEOUT_MILLIS = 3000;

    private final TcpChannelConfig config;
    private final ProtocolOption protocolOption;
    private final List<EventHandler<?, ?>> handlers;
    private final CountDownLatch firstAttempt = new CountDownLatch(1);
    private final Thread thread;

    private volatile boolean closed;
    private Socket socket;
    private Writer writer;

    public TcpChannel(TcpChannelConfig config, ProtocolOption protocolOption, List<EventHandler<?, ?>> handlers) {
        this.config = config;
        this.protocolOption = protocolOption;
        this.handlers = handlers;
        this.thread = new Thread(this::run, "sorter-channel");
        this.thread.setDaemon(true);
    }

    public void start() {
        thread.start();
    }

    public void awaitFirstAttempt() throws InterruptedException {
        firstAttempt.await();
    }

    @Override
    public void send(Event event) throws UnsupportedProtocolException, UnsupportedEventException, IOException {
        write(TextProtocol.encode(protocolOption, event));
    }

    @Override
    public void close() {
        closed = true;
        thread.interrupt();
        synchronized (this) {
            closeQuietly(socket);
        }
        firstAttempt.countDown();
    }

    private synchronized void write(String line) throws IOException {
        if (writer == null) {
            throw new IOException(String.format("Sorter %s:%d is not connected", config.getHost(), config.getPort()));
        }
        logger.debug("-> sorter: {}", line);
        writer.write(line + "\n");
        writer.flush();
    }

    private void run() {
        while (!closed) {
            Socket s = new Socket();
            try {
                s.connect(new InetSocketAddress(config.getHost(), config.getPort()), CONNECT_TIMEOUT_MILLIS);
            } catch (IOException e) {
                closeQuietly(s);
                logger.info("Sorter {}:{} not reachable: {}", config.getHost(), config.getPort(), e.getMessage());
                firstAttempt.countDown();
                if (!waitToReconnect()) {
                    break;
                }
                continue;
            }
            try {
                synchronized (this) {
                    socket = s;
                    writer = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                }
                if (closed) {
                    break;
                }
                logger.info("Connected to sorter {}:{} with protocol {}", config.getHost(), config.getPort(), protocolOption.getText());
                write(TextProtocol.announce(protocolOption));
                dispatch(new ConnectedEvent(config.getHost(), config.getPort()), null);
                firstAttempt.countDown();
                BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    line = line.trim();
                    if (line.isEmpty()) {
                        continue;
                    }
                    logger.debug("<- sorter: {}", line);
                    try {
                        dispatch(TextProtocol.decode(line), line);
                    } catch (UnsupportedEventException e) {
                        logger.warn(e.getMessage());
                    }
                }
            } catch (IOException e) {
                logger.debug(e.getMessage(), e);
            } finally {
                synchronized (this) {
                    writer = null;
                    socket = null;
                }
                closeQuietly(s);
                firstAttempt.countDown();
            }
            if (closed) {
                break;
            }
            logger.warn("Lost sorter {}:{}", config.getHost(), config.getPort());
            dispatch(new DisconnectedEvent(config.getHost(), config.getPort()), null);
            if (!waitToReconnect()) {
                break;
            }
        }
        logger.info("Sorter channel {}:{} stopped", config.getHost(), config.getPort());
    }

    /**
     * Hands the event to each handler of its type, in registration order. A SimpleEventResult is
     * acknowledged to the sorter with "ACK " and the received line.
     */
    @SuppressWarnings("unchecked")
    private void dispatch(Event event, String line) {
        for (EventHandler<?, ?> handler : handlers) {
            if (!handler.getEventType().isInstance(event)) {
                continue;
            }
            try {
                EventResult result = ((EventHandler<Event, ?>) handler).onEvent(this, event);
                if (result instanceof SimpleEventResult && line != null) {
                    write("ACK " + line);
                }
            } catch (Exception e) {
                logger.error(e.getMessage(), e);
            }
        }
    }

    private boolean waitToReconnect() {
        int seconds = config.getAutoConnectIntervalSeconds();
        if (seconds <= 0 || closed) {
            return false;
        }
        try {
            Thread.sleep(seconds * 1000L);
            return !closed;
        } catch (InterruptedException e) {
            return false;
        }
    }

    private static void closeQuietly(Socket s) {
        if (s == null) {
            return;
        }
        try {
            s.close();
        } catch (IOException ignore) {
        }
    }
}
