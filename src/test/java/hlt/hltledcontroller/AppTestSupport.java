package hlt.hltledcontroller;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Callable;

/** The host's part for tests and the start: the phone's Wi-Fi, stored devices, waiting. */
public final class AppTestSupport {

    private AppTestSupport() {
    }

    /** The phone's Wi-Fi, connected or not; its DHCP info names this machine's loopback net. */
    public static void setWifi(boolean connected) {
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network, subtype 0, marked available; connected or disconnected as asked.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007f;   // 127.0.0.1, little-endian as Android stores it
        dhcp.netmask = 0x000000ff;     // 255.0.0.0
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        shadowOf(wifi).setDhcpInfo(dhcp);
    }

    /** A device row and one channel row per name, as the add-device screens store them. */
    public static void storeDevice(int deviceId, String name, String mac, String ip, String version, String type,
                                   String... channelNames) {
        // Opens the same app database that MainActivity reads.
        SQLiteDatabase db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues device = new ContentValues();
        device.put("Id_Device", deviceId);
        device.put("Type", type);
        device.put("Version", version);
        // Equals the number of names, so a call without names stores a device with no channels.
        device.put("ChannelMaxCount", channelNames.length);
        device.put("Dev_Name", name);
        device.put("MacAddress", mac);
        device.put("IpAddress", ip);
        device.put("WiFiName", "");
        device.put("WiFiPassword", "");
        // Stored as configured, so a datagram from the stored IP does not count as an IP change.
        device.put("IsConfigured", 1);
        db.insert("DEVICES", null, device);
        for (int i = 0; i < channelNames.length; i++) {
            ContentValues channel = new ContentValues();
            // For example, device 1 gets channels 10 and 11. Ids stay distinct across devices only
            // while each device has fewer than ten channels.
            channel.put("Id_chnl", deviceId * 10 + i);
            channel.put("Id_Device_wsk", deviceId);
            channel.put("Chnl_Name", channelNames[i]);
            channel.put("ChannelNumber", i);
            db.insert("CHANNELS", null, channel);
        }
    }

    /** Runs the main looper until the condition holds; fails after the given time. */
    public static void waitFor(String what, long millis, Callable<Boolean> condition) throws Exception {
        // The condition is checked at least once, even with millis 0. Failure comes only after a
        // check made past the deadline.
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs work posted to the main thread first, such as the listener's runOnUiThread, so
            // the condition sees its effect.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Gives background threads time between checks.
            Thread.sleep(20);
        }
    }

    /** Sends a device's status datagram from its address to the app's port until the condition holds. */
    public static void sendStatusUntil(String what, String fromAddress, String datagram, Callable<Boolean> condition)
            throws Exception {
        // Bound to fromAddress on any free port, so the datagram's source IP is fromAddress;
        // MainActivity compares it with the stored IP.
        try (DatagramSocket socket = new DatagramSocket(new InetSocketAddress(fromAddress, 0))) {
            byte[] data = datagram.getBytes();
            // Resends on every check, about every 20 ms, for up to 5 s. This covers a datagram
            // lost or sent before the listener is bound.
            waitFor(what, 5000, () -> {
                socket.send(new DatagramPacket(data, data.length, InetAddress.getLoopbackAddress(), MainActivity.DEVICES_UDP_PORT));
                return condition.call();
            });
        }
    }

    /** The text of the snackbar shown under root, or null. */
    public static String snackbar(View root) {
        // Idles first so a snackbar posted just before is shown.
        shadowOf(Looper.getMainLooper()).idle();
        TextView text = root.findViewById(android.support.design.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    /** Runs the main looper for the given time. */
    public static void run(long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        // Unlike waitFor there is no condition; it always lasts the full time.
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
