/*
 * Describes an installed printer, pairing its name and port with the javax.print PrintService used
 * to print to it. isOnline checks reachability by opening a TCP connection to the RAW port on the
 * host named by port.
 */
package com.sf.tdop.bulktransit.aio.service.domain;

import java.io.IOException;
import java.net.ConnectException;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketTimeoutException;

import javax.print.PrintService;

/**
 * 已安装的打印机。port 为打印机端口名，即添加打印机时的IP地址(add-printer.bat 在该地址的 9100 端口上建立 RAW 端口)。
 */
public class PrinterInfo {

    // RAW 打印端口
    private static final int RAW_PORT = 9100;

    // 连接超时(ms)
    private static final int CONNECT_TIMEOUT = 1000;

    private int id;
    private String name;
    /**
     * Holds a host name or IP address, not a port number; isOnline uses it as the connection
     * target.
     */
    private String port;
    private PrintService printService;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPort() {
        return port;
    }

    public void setPort(String port) {
        this.port = port;
    }

    public PrintService getPrintService() {
        return printService;
    }

    public void setPrintService(PrintService printService) {
        this.printService = printService;
    }

    /**
     * 打印机地址的 RAW 端口能连上即为在线；连接被拒绝或超时为离线，其他网络错误抛出。
     */
    public boolean isOnline() throws IOException {
        try (Socket socket = new Socket()) {
            // A host name is resolved first; if it cannot be resolved, connect throws an
            // IOException, which propagates instead of returning false. The check blocks for at
            // most about one second.
            socket.connect(new InetSocketAddress(port, RAW_PORT), CONNECT_TIMEOUT);
            return true;
        } catch (ConnectException | SocketTimeoutException e) {
            // The socket is closed by try-with-resources whether or not the connection succeeded.
            return false;
        }
    }
}
