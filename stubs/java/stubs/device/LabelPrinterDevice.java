/*
 * Stand-in for a network label printer (a device, not software of this project). It listens on
 * 127.0.0.1 and writes each label it receives (text ended by a form feed, as the printer SDK
 * stand-in sends it) to label-<time>-<n>.txt in its working folder.
 * Start: java -cp <classes> stubs.device.LabelPrinterDevice [port]   (port 9100 by default)
 */
package stubs.device;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

public class LabelPrinterDevice {

    private static final AtomicInteger COUNT = new AtomicInteger();

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9100;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"))) {
            System.out.printf("label printer listening on 127.0.0.1:%d, labels go to %s%n", port, new File("").getAbsolutePath());
            while (true) {
                Socket client = server.accept();
                new Thread(() -> receive(client), "printer-" + client.getPort()).start();
            }
        }
    }

    private static void receive(Socket client) {
        System.out.println("connected: " + client.getRemoteSocketAddress());
        try (Socket c = client; Reader reader = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            StringBuilder label = new StringBuilder();
            int ch;
            while ((ch = reader.read()) != -1) {
                if (ch == '\f') {
                    save(label.toString());
                    label.setLength(0);
                } else {
                    label.append((char) ch);
                }
            }
            if (label.toString().trim().length() > 0) {
                save(label.toString());
            }
        } catch (IOException e) {
            System.out.println("?? " + e.getMessage());
        }
        System.out.println("disconnected: " + client.getRemoteSocketAddress());
    }

    private static void save(String label) throws IOException {
        String name = String.format("label-%s-%d.txt", new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date()), COUNT.incrementAndGet());
        Files.write(new File(name).toPath(), label.getBytes(StandardCharsets.UTF_8));
        System.out.printf("label saved to %s:%n%s%n", name, label);
    }
}
