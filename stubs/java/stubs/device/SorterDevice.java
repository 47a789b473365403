/*
 * Stand-in for the parcel sorter (a device, not software of this project). It listens on
 * 127.0.0.1, prints every line the program sends and turns the operator's typed commands into the
 * sorter's lines of the text protocol (see com.sf.tdop.ascs.framework.protocol.TextProtocol).
 * Start: java -cp <classes> stubs.device.SorterDevice [port]   (port 9000 by default)
 */
package stubs.device;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SorterDevice {

    private static final String HELP = String.join("\n",
            "commands:",
            "  scan <waybill> [k1=.. k2=.. k3=.. k4=.. k6=..] [qr] [rfid]   a scan (cargo numbers count from 1)",
            "  drop <waybill> [cell] [tag]     a drop (cell: first answered cell, tag: 2 by default)",
            "  dropfail <waybill> <cell> <error>   a failed drop (1 full, 2 locked, 3 timeout, 4 no cell)",
            "  lock <cell> | unlock <cell>     grid lock / unlock",
            "  pack <cell>                     packaging request",
            "  selfcheck ok|fail               self-check result",
            "  askcheck | online               self-check started / online notice",
            "  send <line>                     any line as typed",
            "  help | quit");

    private final Map<String, String> answeredCells = new ConcurrentHashMap<>();
    private Writer writer;
    private long cargoNo = 0;

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9000;
        new SorterDevice().run(port);
    }

    private void run(int port) throws IOException {
        ServerSocket server = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"));
        System.out.printf("sorter listening on 127.0.0.1:%d%n%s%n", port, HELP);
        Thread acceptor = new Thread(() -> accept(server), "sorter-accept");
        acceptor.setDaemon(true);
        acceptor.start();

        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = stdin.readLine()) != null) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            if (line.equals("quit")) {
                break;
            }
            try {
                String out = command(line.split("\\s+"), line);
                if (out != null) {
                    send(out);
                }
            } catch (RuntimeException e) {
                System.out.println("?? " + e.getMessage() + " (help lists the commands)");
            }
        }
        server.close();
    }

    private String command(String[] w, String line) {
        switch (w[0].toLowerCase()) {
            case "scan": {
                StringBuilder out = new StringBuilder("SCAN ").append(++cargoNo).append(' ').append(w[1]);
                for (int i = 2; i < w.length; i++) {
                    out.append(' ').append(w[i]);
                }
                return out.toString();
            }
            case "drop": {
                String cell = w.length > 2 ? w[2] : answeredCells.get(w[1]);
                if (cell == null) {
                    throw new IllegalArgumentException("no cell answered for " + w[1] + ", give one");
                }
                return String.format("DROP %s %d %d", w[1], Integer.parseInt(cell), w.length > 3 ? Integer.parseInt(w[3]) : 2);
            }
            case "dropfail":
                return String.format("DROPFAIL %s %d %d", w[1], Integer.parseInt(w[2]), Integer.parseInt(w[3]));
            case "lock":
                return String.format("CELL %d 1", Integer.parseInt(w[1]));
            case "unlock":
                return String.format("CELL %d 0", Integer.parseInt(w[1]));
            case "pack":
                return String.format("PACK %d", Integer.parseInt(w[1]));
            case "selfcheck":
                return "SELFCHECK " + (w[1].equalsIgnoreCase("ok") ? "OK" : "FAIL");
            case "askcheck":
                return "ASKCHECK";
            case "online":
                return "ONLINE";
            case "send":
                return line.substring(4).trim();
            case "help":
                System.out.println(HELP);
                return null;
            default:
                throw new IllegalArgumentException("unknown command " + w[0]);
        }
    }

    private void accept(ServerSocket server) {
        while (!server.isClosed()) {
            try (Socket client = server.accept()) {
                System.out.println("program connected from " + client.getRemoteSocketAddress());
                synchronized (this) {
                    writer = new OutputStreamWriter(client.getOutputStream(), StandardCharsets.UTF_8);
                }
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.UTF_8));
                String line;
                while ((line = reader.readLine()) != null) {
                    received(line.trim());
                }
            } catch (IOException e) {
                if (server.isClosed()) {
                    return;
                }
            } finally {
                synchronized (this) {
                    writer = null;
                }
            }
            System.out.println("program disconnected");
        }
    }

    private void received(String line) {
        System.out.println("<< " + line);
        String[] w = line.split("\\s+");
        if (w[0].equals("CELLS") && w.length > 3) {
            answeredCells.put(w[2], w[3].split(",")[0]);
        } else if (w[0].equals("ASKCHECK")) {
            // 自检开始：告知程序，结果由操作员输入 selfcheck ok|fail
            send("ASKCHECK");
            System.out.println("self-check started; type: selfcheck ok|fail");
        }
    }

    private synchronized void send(String line) {
        if (writer == null) {
            System.out.println("?? program not connected");
            return;
        }
        try {
            writer.write(line + "\n");
            writer.flush();
            System.out.println(">> " + line);
        } catch (IOException e) {
            System.out.println("?? " + e.getMessage());
        }
    }
}
