/*
 * Stand-in for the maker's printer SDK (com.sf.tdop.ascs.sdk.printer), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.sdk.printer;

import com.sf.tdop.ascs.sdk.printer.exception.UnsupportedPrinterException;
import com.sf.tdop.ascs.sdk.printer.template.PackageLabelTemplate;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A network label printer reached over TCP at host[:port] (port 9100 when none is given). Each
 * label is sent on its own connection as its text followed by a form feed.
 */
public class Printer {

    private static final Logger logger = LoggerFactory.getLogger(Printer.class);
    public static final int DEFAULT_PORT = 9100;
    private static final int CONNECT_TIMEOUT_MILLIS = 3000;
    private static final char FORM_FEED = '\f';

    private final String host;
    private final int port;

    private Printer(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public static Printer create(String address) throws UnsupportedPrinterException {
        String text = address == null ? "" : address.trim();
        String[] parts = text.split(":");
        if (text.isEmpty() || parts.length > 2 || parts[0].isEmpty() || parts[0].matches(".*\\s.*")) {
            throw new UnsupportedPrinterException(String.format("不支持的打印机地址: %s", address));
        }
        int port = DEFAULT_PORT;
        if (parts.length == 2) {
            try {
                port = Integer.parseInt(parts[1].trim());
            } catch (NumberFormatException e) {
                port = -1;
            }
            if (port < 1 || port > 65535) {
                throw new UnsupportedPrinterException(String.format("不支持的打印机地址: %s", address));
            }
        }
        return new Printer(parts[0], port);
    }

    /**
     * Checks that the printer answers; a printer that is away is only logged. Each print opens
     * its own connection.
     */
    public void connect() {
        try (Socket s = open()) {
            logger.info("Printer {}:{} reachable", host, port);
        } catch (IOException e) {
            logger.warn("Printer {}:{} not reachable: {}", host, port, e.getMessage());
        }
    }

    public synchronized void print(PackageLabelTemplate template) throws IOException {
        try (Socket s = open()) {
            OutputStream out = s.getOutputStream();
            out.write((template.getContent() + FORM_FEED).getBytes(template.getCharset()));
            out.flush();
        }
        logger.info("Label sent to printer {}:{}", host, port);
    }

    public String getAddress() {
        return String.format("%s:%d", host, port);
    }

    private Socket open() throws IOException {
        Socket s = new Socket();
        try {
            s.connect(new InetSocketAddress(host, port), CONNECT_TIMEOUT_MILLIS);
        } catch (IOException e) {
            s.close();
            throw e;
        }
        return s;
    }
}
