/*
 * Stand-in for the maker's sorter framework (com.sf.tdop.ascs.framework), which is served nowhere;
 * written from the project's calls only.
 */
package com.sf.tdop.ascs.framework.protocol;

import com.sf.tdop.ascs.framework.event.AskCheckingEvent;
import com.sf.tdop.ascs.framework.event.CellStatusChangedEvent;
import com.sf.tdop.ascs.framework.event.DroppedEvent;
import com.sf.tdop.ascs.framework.event.Event;
import com.sf.tdop.ascs.framework.event.OnlineEvent;
import com.sf.tdop.ascs.framework.event.PackagingEvent;
import com.sf.tdop.ascs.framework.event.SelfCheckingEvent;
import com.sf.tdop.ascs.framework.event.SortedEvent;
import com.sf.tdop.ascs.framework.event.WaybillEvent;
import com.sf.tdop.ascs.framework.event.exception.UnsupportedEventException;
import com.sf.tdop.ascs.framework.protocol.exception.UnsupportedProtocolException;
import com.sf.tdop.ascs.framework.sort.Waybill;

import java.util.Arrays;
import java.util.stream.Collectors;

/**
 * Line protocol with the sorter: one event per line, UTF-8, words split by blanks.
 * <pre>
 * sorter -> program                          program -> sorter
 * SCAN cargoNo k5 [k1=.. k2=.. k3=.. k4=..   PROTOCOL 1_X|2_X         (when the link opens)
 *      k6=..] [qr] [rfid]                     ASKCHECK
 * DROP waybill cell tag                       CELLS cargoNo waybill c1,c2,...
 * DROPFAIL waybill cell error                 NOCELL cargoNo waybill reason
 * CELL cell tag      (tag 1 lock, 0 unlock)   ACK line                (after SELFCHECK, PACK)
 * PACK cell
 * ASKCHECK
 * SELFCHECK OK|FAIL
 * ONLINE
 * </pre>
 * 1_X and 2_X use the same lines.
 */
public final class TextProtocol {

    private TextProtocol() {
    }

    public static String announce(ProtocolOption protocolOption) {
        return "PROTOCOL " + protocolOption.getText();
    }

    public static String encode(ProtocolOption protocolOption, Event event) throws UnsupportedProtocolException, UnsupportedEventException {
        if (protocolOption == null) {
            throw new UnsupportedProtocolException("No protocol chosen");
        }
        if (event instanceof AskCheckingEvent) {
            return "ASKCHECK";
        }
        if (event instanceof SortedEvent) {
            SortedEvent sorted = (SortedEvent) event;
            if (sorted.getCells().length == 0) {
                return String.format("NOCELL %d %s %s", sorted.getCargoNo(), sorted.getWaybill(), sorted.getReason());
            }
            return String.format("CELLS %d %s %s", sorted.getCargoNo(), sorted.getWaybill(),
                    Arrays.stream(sorted.getCells()).mapToObj(String::valueOf).collect(Collectors.joining(",")));
        }
        throw new UnsupportedEventException("Event not sent to the sorter: " + (event == null ? null : event.getClass().getSimpleName()));
    }

    public static Event decode(String line) throws UnsupportedEventException {
        String[] words = line.trim().split("\\s+");
        try {
            switch (words[0].toUpperCase()) {
                case "SCAN":
                    return new WaybillEvent(Long.parseLong(words[1]), waybill(line, words));
                case "DROP":
                    return new DroppedEvent(words[1], Integer.parseInt(words[2]), Integer.parseInt(words[3]), 0);
                case "DROPFAIL":
                    return new DroppedEvent(words[1], Integer.parseInt(words[2]), 0, Integer.parseInt(words[3]));
                case "CELL":
                    return new CellStatusChangedEvent(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                case "PACK":
                    return new PackagingEvent(Integer.parseInt(words[1]));
                case "ASKCHECK":
                    return new AskCheckingEvent();
                case "SELFCHECK":
                    return new SelfCheckingEvent("OK".equalsIgnoreCase(words[1]));
                case "ONLINE":
                    return new OnlineEvent();
                default:
                    break;
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            throw new UnsupportedEventException("Malformed line from the sorter: " + line);
        }
        throw new UnsupportedEventException("Unknown line from the sorter: " + line);
    }

    private static Waybill waybill(String line, String[] words) {
        Waybill waybill = new Waybill();
        waybill.setRaw(line);
        waybill.setK5(words[2]);
        for (int i = 3; i < words.length; i++) {
            String word = words[i];
            int eq = word.indexOf('=');
            String key = eq < 0 ? word.toLowerCase() : word.substring(0, eq).toLowerCase();
            String value = eq < 0 ? null : word.substring(eq + 1);
            switch (key) {
                case "k1": waybill.setK1(value); break;
                case "k2": waybill.setK2(value); break;
                case "k3": waybill.setK3(value); break;
                case "k4": waybill.setK4(value); break;
                case "k6": waybill.setK6(value); break;
                case "qr": waybill.setQr(true); break;
                case "rfid": waybill.setRfid(true); break;
                default: break;
            }
        }
        return waybill;
    }
}
