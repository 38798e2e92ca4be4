/*
 * Stand-in for the Wi-Fi LED controller (the device itself is not rebuilt here). It plays one
 * controller on a loopback address so the app's code can talk to a "device" on this machine, over
 * the UDP text protocol, as the app's code builds and parses it:
 *
 *  - binds <own address>:64340 with SO_REUSEADDR (the app's main-screen listener binds *:64340
 *    with SO_REUSEADDR too) and answers every datagram whose <id> (MAC chars 9,10,12,13,15,16,
 *    5C:CF:7F:A1:B2:C3 -> A1B2C3) is its own, from its per-channel state; other ids get no answer:
 *      |&get_info|;                      -> TYPE|VERSION|CHANNELS|MAC|NETCOUNT|SSID1|RSSI1|...
 *      <id>|&get_all_networks|;          -> SSID1|RSSI1|SSID2|RSSI2...
 *      <id>|&wifi_ssidX|&wifi_passY|;    -> stores X and Y, "OK"
 *      <id>|c_l0|&c_h|;                  -> channel block, e.g. H=0;R=255;G=128;B=0;L=60;S=1;M=1
 *                                           (HTR: H=0;T=12;TL=15;L=70;S=1)
 *      <id>|c_l01|c_r..|c_g..|c_b..|b_s..|c_m..|t_o..|p_r..|;  (any combination) -> "OK"
 *      <id>|p_r1|;  (no c_l: whole device) -> "OK"
 *    c_l lists channel digits; c_r/c_g/c_b = R,G,B (CCT: c_r cold, c_b warm); b_s = brightness
 *    (HTR: level); c_m = mode; t_o = heater minutes (sets T and TL); p_r1/p_r0 = on/off.
 *    A datagram may hold several ';'-ended records; each record for this id is applied.
 *  - once a second sends MAC|TYPE|VERSION|CHANNELS|H=0;...;H=1;... from that socket to
 *    <app address>:64340 (an HTR channel that is on counts T down once a minute, off at 0).
 *  - --announce-only: does NOT hold 64340 (the app's SearchActivity binds *:64340 without
 *    SO_REUSEADDR); it only sends the status datagram once a second from an ephemeral port.
 *
 * Start:  java stubs/device/standin/LedControllerStandIn.java MAC TYPE VERSION CHANNELS OWN_ADDR
 *              APP_ADDR [SSID:RSSI ...] [--announce-only] [--port N]
 *   e.g.  java stubs/device/standin/LedControllerStandIn.java 5C:CF:7F:A1:B2:C3 RGB 1.4 2 \
 *              127.0.0.2 127.0.0.1 HomeNet:-45 Office:-72
 *   TYPE is RGB, MONO, CCT or HTR; CHANNELS 1-4. It runs until killed and prints every datagram
 *   received and its answer. In tests: new LedControllerStandIn(...).start() ... stop().
 * Java 8 source level, no dependencies; on the test classpath only (stubs/device is a test source root).
 */
package standin;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LedControllerStandIn {
    public static final int PORT = 64340;
    // indices into a channel's state array
    private static final int R = 0, G = 1, B = 2, L = 3, S = 4, M = 5, T = 6, TL = 7, SECONDS = 8;

    private final String mac, type, version, id, ownAddress, appAddress;
    private final int channels, port;
    private final boolean announceOnly;
    private final List<String> networks = new ArrayList<>(); // "SSID|RSSI" pairs
    private final int[][] state;
    private final List<String> received = new ArrayList<>();
    private String wifiSsid = "", wifiPassword = "";
    private boolean printTraffic;

    private DatagramSocket socket;
    private Thread receiver, announcer;

    /** A device on ownAddress:64340 that answers commands and reports to appAddress:64340. */
    public LedControllerStandIn(String mac, String type, String version, int channels,
                                String ownAddress, String appAddress, String... networks) {
        this(mac, type, version, channels, ownAddress, appAddress, PORT, false, networks);
    }

    /** networks are "SSID:RSSI"; announceOnly: no listening socket, status from an ephemeral port. */
    public LedControllerStandIn(String mac, String type, String version, int channels,
                                String ownAddress, String appAddress, int port, boolean announceOnly,
                                String... networks) {
        if (mac.length() < 17) throw new IllegalArgumentException("MAC like 5C:CF:7F:A1:B2:C3: " + mac);
        if (!Arrays.asList("RGB", "MONO", "CCT", "HTR").contains(type))
            throw new IllegalArgumentException("TYPE must be RGB, MONO, CCT or HTR: " + type);
        if (channels < 1 || channels > 4) throw new IllegalArgumentException("CHANNELS 1-4: " + channels);
        this.mac = mac;
        this.type = type;
        this.version = version;
        this.channels = channels;
        this.ownAddress = ownAddress;
        this.appAddress = appAddress;
        this.port = port;
        this.announceOnly = announceOnly;
        this.id = "" + mac.charAt(9) + mac.charAt(10) + mac.charAt(12) + mac.charAt(13)
                + mac.charAt(15) + mac.charAt(16);
        for (String n : networks) {
            int colon = n.lastIndexOf(':');
            this.networks.add(n.substring(0, colon) + "|" + Integer.parseInt(n.substring(colon + 1)));
        }
        state = new int[channels][];
        for (int c = 0; c < channels; c++) {
            state[c] = type.equals("CCT") ? new int[] {127, 255, 127, 100, 0, 0, 0, 0, 0}
                                          : new int[] {255, 255, 255, type.equals("HTR") ? 50 : 100, 0, 0, 0, 0, 0};
        }
    }

    /** Binds the socket (or an ephemeral one in announce-only mode) and starts the daemon threads. */
    public synchronized void start() throws IOException {
        if (socket != null) return;
        InetAddress own = InetAddress.getByName(ownAddress);
        final DatagramSocket s;
        if (announceOnly) {
            s = new DatagramSocket(new InetSocketAddress(own, 0));
        } else {
            s = new DatagramSocket(null);
            s.setReuseAddress(true); // before bind: the app's listener shares *:64340
            try {
                s.bind(new InetSocketAddress(own, port));
            } catch (IOException e) {
                s.close();
                throw e;
            }
            receiver = new Thread(() -> receiveLoop(s), "standin-receive-" + ownAddress);
            receiver.setDaemon(true);
            receiver.start();
        }
        socket = s;
        announcer = new Thread(() -> announceLoop(s), "standin-status-" + ownAddress);
        announcer.setDaemon(true);
        announcer.start();
    }

    /** Closes the socket and ends both threads; safe to call more than once. */
    public void stop() {
        Thread r, a;
        synchronized (this) {
            if (socket == null) return;
            socket.close();
            socket = null;
            r = receiver;
            a = announcer;
            receiver = announcer = null;
        }
        a.interrupt();
        try {
            if (r != null) r.join(1000);
            a.join(1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    private void receiveLoop(DatagramSocket s) {
        byte[] buf = new byte[8192];
        while (!s.isClosed()) {
            try {
                DatagramPacket p = new DatagramPacket(buf, buf.length);
                s.receive(p);
                String text = new String(p.getData(), 0, p.getLength(), StandardCharsets.UTF_8);
                String reply = answer(text);
                if (printTraffic) System.out.println("<- " + p.getSocketAddress() + " " + text
                        + "\n-> " + (reply == null ? "(no answer)" : reply));
                if (reply != null) send(s, reply, p.getSocketAddress());
            } catch (IOException e) {
                if (!s.isClosed()) System.err.println("stand-in receive: " + e);
            }
        }
    }

    private void announceLoop(DatagramSocket s) {
        try {
            SocketAddress app = new InetSocketAddress(InetAddress.getByName(appAddress), port);
            while (!s.isClosed() && !Thread.currentThread().isInterrupted()) {
                try {
                    send(s, statusDatagram(), app);
                } catch (IOException e) {
                    if (!s.isClosed()) System.err.println("stand-in status: " + e);
                }
                Thread.sleep(1000);
                tickHeaters();
            }
        } catch (InterruptedException | IOException e) {
            // stopped
        }
    }

    private static void send(DatagramSocket s, String text, SocketAddress to) throws IOException {
        byte[] data = text.getBytes(StandardCharsets.UTF_8);
        s.send(new DatagramPacket(data, data.length, to));
    }

    /** One second passed: an HTR channel that is on counts its minutes left down, off at 0. */
    private synchronized void tickHeaters() {
        if (!type.equals("HTR")) return;
        for (int[] ch : state) {
            if (ch[S] == 1 && ch[T] > 0 && ++ch[SECONDS] >= 60) {
                ch[SECONDS] = 0;
                if (--ch[T] == 0) ch[S] = 0;
            }
        }
    }

    /**
     * Applies a datagram as the device does and returns its answer, or null when the device does
     * not answer (no record carries this device's id). Usable in-process without UDP.
     */
    public synchronized String answer(String text) {
        received.add(text);
        String reply = null;
        for (String record : text.split(";")) {
            String[] fields = record.split("\\|");
            if (fields.length < 2) continue;
            String recordId = fields[0].trim();
            List<String> rest = Arrays.asList(fields).subList(1, fields.length);
            if (recordId.isEmpty() && rest.contains("&get_info")) {
                reply = info();
            } else if (recordId.equals(id)) {
                reply = apply(rest);
            }
        }
        return reply;
    }

    /** Applies the fields of one record for this device and returns its answer. */
    private String apply(List<String> fields) {
        List<Integer> targetChannels = null; // null: no c_l, the whole device
        Integer r = null, g = null, b = null, l = null, m = null, t = null, p = null;
        boolean channelState = false, networksWanted = false, infoWanted = false;
        for (String f : fields) {
            if (f.startsWith("c_l")) {
                targetChannels = new ArrayList<>();
                for (char c : f.substring(3).toCharArray()) {
                    int n = c - '0';
                    if (n >= 0 && n < channels) targetChannels.add(n);
                }
            } else if (f.startsWith("c_r")) r = num(f);
            else if (f.startsWith("c_g")) g = num(f);
            else if (f.startsWith("c_b")) b = num(f);
            else if (f.startsWith("b_s")) l = num(f);
            else if (f.startsWith("c_m")) m = num(f);
            else if (f.startsWith("t_o")) t = num(f);
            else if (f.startsWith("p_r")) p = num(f);
            else if (f.equals("&c_h")) channelState = true;
            else if (f.equals("&get_all_networks")) networksWanted = true;
            else if (f.equals("&get_info")) infoWanted = true;
            else if (f.startsWith("&wifi_ssid")) wifiSsid = f.substring("&wifi_ssid".length());
            else if (f.startsWith("&wifi_pass")) wifiPassword = f.substring("&wifi_pass".length());
        }
        if (targetChannels == null) {
            targetChannels = new ArrayList<>();
            for (int c = 0; c < channels; c++) targetChannels.add(c);
        }
        for (int c : targetChannels) {
            int[] ch = state[c];
            if (r != null) ch[R] = r;
            if (g != null) ch[G] = g;
            if (b != null) ch[B] = b;
            if (l != null) ch[L] = l;
            if (m != null) ch[M] = m;
            if (t != null) { ch[T] = t; ch[TL] = t; ch[SECONDS] = 0; }
            if (p != null) ch[S] = p > 0 ? 1 : 0;
        }
        if (channelState) {
            StringBuilder sb = new StringBuilder();
            for (int c : targetChannels) sb.append(sb.length() > 0 ? ";" : "").append(block(c));
            return sb.toString();
        }
        if (networksWanted) return String.join("|", networks);
        if (infoWanted) return info();
        return "OK";
    }

    private static Integer num(String field) {
        try {
            return Integer.valueOf(field.substring(3).trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private String info() {
        StringBuilder sb = new StringBuilder(type + "|" + version + "|" + channels + "|" + mac + "|" + networks.size());
        for (String n : networks) sb.append('|').append(n);
        return sb.toString();
    }

    /** One channel's block as the app's parsers read it (H= first; HTR fields by position). */
    private String block(int c) {
        int[] ch = state[c];
        String h = "H=" + c + ";";
        if (type.equals("HTR")) return h + "T=" + ch[T] + ";TL=" + ch[TL] + ";L=" + ch[L] + ";S=" + ch[S];
        String tail = "L=" + ch[L] + ";S=" + ch[S] + ";M=" + ch[M];
        if (type.equals("MONO")) return h + tail;
        return h + "R=" + ch[R] + ";G=" + ch[G] + ";B=" + ch[B] + ";" + tail;
    }

    /** The status datagram sent once a second: MAC|TYPE|VERSION|CHANNELS|H=0;...;H=1;... */
    public synchronized String statusDatagram() {
        StringBuilder sb = new StringBuilder(mac + "|" + type + "|" + version + "|" + channels + "|");
        for (int c = 0; c < channels; c++) sb.append(c > 0 ? ";" : "").append(block(c));
        return sb.toString();
    }

    // ---- read access for tests (channel n counts from 0; CCT: red = cold, blue = warm) ----
    public String id() { return id; }
    public synchronized int red(int n) { return state[n][R]; }
    public synchronized int green(int n) { return state[n][G]; }
    public synchronized int blue(int n) { return state[n][B]; }
    /** L: brightness 1-100, for HTR the heating level. */
    public synchronized int brightness(int n) { return state[n][L]; }
    public synchronized boolean isOn(int n) { return state[n][S] == 1; }
    public synchronized int mode(int n) { return state[n][M]; }
    /** HTR: minutes left (T) and the last time set (TL). */
    public synchronized int timeLeft(int n) { return state[n][T]; }
    public synchronized int lastSetTime(int n) { return state[n][TL]; }
    public synchronized String wifiSsid() { return wifiSsid; }
    public synchronized String wifiPassword() { return wifiPassword; }
    /** Every datagram received so far (also those for other ids), oldest first. */
    public synchronized List<String> received() { return new ArrayList<>(received); }
    public synchronized String lastReceived() { return received.isEmpty() ? null : received.get(received.size() - 1); }

    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>();
        boolean announceOnly = false;
        int port = PORT;
        for (int i = 0; i < args.length; i++) {
            if (args[i].equals("--announce-only")) announceOnly = true;
            else if (args[i].equals("--port")) port = Integer.parseInt(args[++i]);
            else rest.add(args[i]);
        }
        if (rest.size() < 6) {
            System.err.println("usage: java stubs/device/standin/LedControllerStandIn.java MAC TYPE VERSION CHANNELS"
                    + " OWN_ADDR APP_ADDR [SSID:RSSI ...] [--announce-only] [--port N]\n"
                    + "  e.g. 5C:CF:7F:A1:B2:C3 RGB 1.4 2 127.0.0.2 127.0.0.1 HomeNet:-45 Office:-72");
            System.exit(2);
        }
        LedControllerStandIn device = new LedControllerStandIn(rest.get(0), rest.get(1), rest.get(2),
                Integer.parseInt(rest.get(3)), rest.get(4), rest.get(5), port, announceOnly,
                rest.subList(6, rest.size()).toArray(new String[0]));
        device.printTraffic = true;
        device.start();
        System.out.println("LED controller stand-in " + device.mac + " (id " + device.id + ") "
                + device.type + " " + device.version + ", " + device.channels + " channel(s), "
                + (announceOnly ? "announce-only from " + device.ownAddress
                                : "on " + device.ownAddress + ":" + port)
                + ", status to " + device.appAddress + ":" + port);
        Thread.currentThread().join();
    }
}
