/*
 * Drives device discovery, adding and setup end to end under Robolectric, against
 * LedControllerStandIn objects started on loopback addresses that exchange messages with the app.
 * Each test opens MainActivity, picks a menu action and builds the activity named by the intent
 * that action starts. Search tests wait for the search dialog's counter, press next, then wait
 * until the discovery UDP port is free again. Wizard tests step through the ViewPager's pages.
 * Results are checked in views, toasts, snackbars, the messages each device received and rows read
 * back from the SQLite database, and tearDown closes the screens and stops the devices.
 */
package hlt.hltledcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hlt.hltledcontroller.AddNewDeviceWizard.AddNewDeviceActivity;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.SearchRcv.SearchActivity;
import hlt.hltledcontroller.util.OnOffMsgTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.DatagramSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LedControllerStandIn;

/** Search the network, add a found device, the add-device wizard, whole-device power. */
@RunWith(RobolectricTestRunner.class)
public class FindAndAddDevicesTest {

    /**
     * Used by most tests; getMacAddressId turns it into A1B2C3, the prefix expected in the power
     * message.
     */
    private static final String MAC = "5C:CF:7F:A1:B2:C3";
    /**
     * Every device started during a test is kept here, so tearDown can stop it even when the test
     * fails midway.
     */
    private final List<LedControllerStandIn> devices = new ArrayList<>();
    private ActivityController<MainActivity> main;
    /**
     * The activity opened from MainActivity's menu. Tests that close it themselves set it to null
     * so tearDown does not destroy it a second time.
     */
    private ActivityController<? extends Activity> screen;

    @Before
    public void setUp() {
        AppTestSupport.setWifi(true);
    }

    @After
    public void tearDown() {
        if (screen != null) {
            // The opened screen is destroyed first. MainActivity is only paused, since a test may
            // have resumed it again to check its channel list.
            screen.pause().stop().destroy();
        }
        if (main != null) {
            main.pause();
        }
        for (LedControllerStandIn d : devices) {
            d.stop();
        }
    }

    /**
     * Starts an RGB device with two channels at address that reports the networks HomeNet and
     * Office. Search tests pass announceOnly true; wizard and power tests pass false.
     */
    private LedControllerStandIn device(String mac, String version, String address, boolean announceOnly) throws Exception {
        LedControllerStandIn d = new LedControllerStandIn(mac, "RGB", version, 2, address, "127.0.0.1",
                LedControllerStandIn.PORT, announceOnly, "HomeNet:-45", "Office:-72");
        devices.add(d);
        d.start();
        return d;
    }

    /** The main screen, then its action; the main screen is left (paused) as the user leaves it. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T open(int action, Class<T> type) {
        // setup() takes MainActivity through create, start and resume before the menu action
        // fires.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        main.get().onOptionsItemSelected(new RoboMenuItem(action));
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        // The started intent must name the expected class. It is then used to build that activity,
        // so the activity receives whatever the intent carries.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        main.pause();
        screen = Robolectric.buildActivity(type, intent).setup();
        return (T) screen.get();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static SQLiteDatabase db() {
        return new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
    }

    /**
     * Columns of a row are joined with "|": a row with Lamp channel #1 and 0 becomes "Lamp channel
     * #1|0". args bind to the ? placeholders in order.
     */
    private static List<String> rows(String sql, String... args) {
        List<String> out = new ArrayList<>();
        try (Cursor c = db().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < c.getColumnCount(); i++) sb.append(i > 0 ? "|" : "").append(c.getString(i));
                out.add(sb.toString());
            }
        }
        return out;
    }

    private static boolean portFree() {
        // Binding succeeds only while no listener holds DEVICES_UDP_PORT. The probe socket is
        // closed at once so that it never holds the port itself.
        try (DatagramSocket s = new DatagramSocket(MainActivity.DEVICES_UDP_PORT)) {
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // ---- search ----

    /** Search until the dialog counts the given number, then "next"; returns the found list. */
    private RecyclerView search(String count) throws Exception {
        SearchActivity activity = open(R.id.main_action_search, SearchActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Polls for up to 6 s until the counter reads exactly "Devices found: " plus count.
        AppTestSupport.waitFor("search count " + count, 6000,
                () -> text(dialog.getWindow().getDecorView(), R.id.search_devices_udp_txt_2).equals("Devices found: " + count));
        dialog.findViewById(R.id.img_btn_next).performClick();
        assertFalse(dialog.isShowing());
        // "next" stops the listener: the port is let go after the next datagram
        AppTestSupport.waitFor("search port released", 5000, FindAndAddDevicesTest::portFree);
        // The found list lives on SearchActivity itself, which stays open after the dialog closes.
        return activity.findViewById(R.id.detectedDevicesRecyclerView);
    }

    @Test
    public void backOnTheSearchDialogStopsTheListenerAndItsWatchdog() throws Exception {
        // Only one announcing device is started, so the counter stops at 1 before back is pressed.
        device(MAC, "1.4", "127.0.0.2", true);
        open(R.id.main_action_search, SearchActivity.class);
        Dialog dialog = ShadowDialog.getLatestDialog();
        AppTestSupport.waitFor("search count 1", 6000,
                () -> text(dialog.getWindow().getDecorView(), R.id.search_devices_udp_txt_2).equals("Devices found: 1"));
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        AppTestSupport.waitFor("search port released", 5000, FindAndAddDevicesTest::portFree);
        // later watchdog ticks start no new listener
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Gives a listener thread started by those ticks time to bind the port, so the probe below
        // would catch it.
        Thread.sleep(300);
        assertTrue(portFree());
    }

    /** The list's row for mac, laid out on a large screen so that every row shows. */
    private static View row(RecyclerView list, String mac) {
        // Measuring and laying out at 1080x1920 makes the RecyclerView create its child rows;
        // without this getChildCount could be 0 and no row would be found.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        for (int i = 0; i < list.getChildCount(); i++) {
            View v = list.getChildAt(i);
            if (text(v, R.id.detected_mac_address).equals(mac)) return v;
        }
        throw new AssertionError("no row for " + mac);
    }

    @Test
    public void searchListsTheAnnouncingDeviceAndAddsItWithItsChannels() throws Exception {
        device(MAC, "1.4", "127.0.0.2", true);
        RecyclerView list = search("1");
        assertEquals(1, list.getAdapter().getItemCount());
        View row = row(list, MAC);
        assertEquals("127.0.0.2", text(row, R.id.detected_ip_address));
        assertEquals("RGB", text(row, R.id.detected_type));

        // The add dialog fills channel names from the typed name: after "Lamp" the field with id
        // suffix 1 shows "Lamp channel #2".
        row.findViewById(R.id.bt_detected_sensor_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dlg_add_device_name_st3)).setText("Lamp");
        assertEquals("Lamp channel #2", text(dialog.getWindow().getDecorView(), R.id.dlg_add_txt_st3_channel_name_1));
        dialog.findViewById(R.id.img_btn_add_dev).performClick();

        assertEquals("Device added Lamp", ShadowToast.getTextOfLatestToast());
        // Adding removes the device from the found list, so the count drops from 1 to 0.
        assertEquals(0, list.getAdapter().getItemCount());
        // A device added from search is stored with IsConfigured 1 and its announced address
        // 127.0.0.2.
        assertEquals(Arrays.asList("Lamp|RGB|1.4|2|127.0.0.2|1"),
                rows("SELECT Dev_Name, Type, Version, ChannelMaxCount, IpAddress, IsConfigured FROM DEVICES WHERE MacAddress = ?", MAC));
        assertChannelsStoredAndListed();
    }

    @Test
    public void searchSkipsStoredDevicesRefusesNewerVersionsAndEmptyNames() throws Exception {
        // MAC is stored before searching, so only three of the four announcing devices are
        // counted.
        AppTestSupport.storeDevice(1, "Old", MAC, "127.0.0.2", "1.4", "RGB", "Desk");
        device(MAC, "1.4", "127.0.0.2", true);
        // Version 1.5 is newer than the app accepts and 1.4.2 has three parts. Both devices still
        // show in the list and are refused only when Add is pressed.
        device("5C:CF:7F:00:00:15", "1.5", "127.0.0.4", true);
        device("5C:CF:7F:00:00:14", "1.4", "127.0.0.5", true);
        device("5C:CF:7F:00:01:42", "1.4.2", "127.0.0.6", true);
        RecyclerView list = search("3");
        assertEquals(3, list.getAdapter().getItemCount());

        // a three-part or a newer version is refused with the snackbar: no crash, no dialog
        Dialog searchDialog = ShadowDialog.getLatestDialog();
        // Each refusal must show the snackbar on the search screen. The assertSame below proves
        // that no add dialog replaced the search dialog.
        for (String mac : new String[]{"5C:CF:7F:00:01:42", "5C:CF:7F:00:00:15"}) {
            row(list, mac).findViewById(R.id.bt_detected_sensor_add).performClick();
            AppTestSupport.waitFor("version snackbar", 2000,
                    () -> "This device version is not supported".equals(AppTestSupport.snackbar(screen.get().getWindow().getDecorView())));
        }
        assertSame(searchDialog, ShadowDialog.getLatestDialog());

        row(list, "5C:CF:7F:00:00:14").findViewById(R.id.bt_detected_sensor_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name is left empty, so pressing add shows a toast, keeps the dialog open and stores
        // nothing. Only the pre-stored row remains.
        dialog.findViewById(R.id.img_btn_add_dev).performClick();
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        assertEquals(Arrays.asList("1"), rows("SELECT COUNT(*) FROM DEVICES"));
    }

    /** Both channels of MAC are stored, and back on the main screen they are listed. */
    private void assertChannelsStoredAndListed() {
        // Names count channels from 1, while ChannelNumber counts from 0.
        assertEquals(Arrays.asList("Lamp channel #1|0", "Lamp channel #2|1"), rows("SELECT Chnl_Name, ChannelNumber "
                + "FROM CHANNELS JOIN DEVICES ON Id_Device_wsk = Id_Device WHERE MacAddress = ? ORDER BY ChannelNumber", MAC));
        // back on the main screen the new channels are listed
        screen.pause().stop().destroy();
        screen = null;
        main.resume();
        RecyclerView channels = main.get().findViewById(R.id.main_recycler_view);
        assertEquals(2, channels.getAdapter().getItemCount());
    }

    // ---- add-device wizard ----

    private ViewPager pager() {
        return screen.get().findViewById(R.id.add_device_slide_pager);
    }

    private View page(int n) {
        // Pages are found by the tag "pagerView" plus their index, so page(0) is the device-info
        // page.
        return pager().findViewWithTag("pagerView" + n);
    }

    private void next() {
        screen.get().findViewById(R.id.add_device_btn_next).performClick();
    }

    /** Opens the wizard and asks the device on the soft-AP address (page 1, "Next"). */
    private View askDevice() {
        // The wizard queries this fixed address, so every device meant for it is started at
        // 127.0.0.3.
        assertEquals("127.0.0.3", AddNewDeviceActivity.SOFT_AP_ADDRESS);
        open(R.id.main_action_add_device, AddNewDeviceActivity.class);
        next();
        return page(0);
    }

    /** Page 2 as a client of the first network with the given password, then "Next". */
    private void client(String password) {
        View page = page(1);
        // Client mode with the spinner left on its first entry, which is HomeNet for devices
        // started by device().
        page.findViewById(R.id.rbtn_step2_client).performClick();
        ((EditText) page.findViewById(R.id.input_password_st2)).setText(password);
        next();
    }

    @Test
    public void wizardAsksTheDeviceSendsWifiAndStoresItsChannels() throws Exception {
        LedControllerStandIn device = device(MAC, "1.4", "127.0.0.3", false);
        View info = askDevice();
        AppTestSupport.waitFor("device info", 8000, () -> text(info, R.id.step1_resault_text_mac).equals(MAC));
        // The device info must arrive in reply to the wizard's first message, |&get_info|;.
        assertEquals("|&get_info|;", device.lastReceived());
        assertEquals("RGB", text(info, R.id.step1_resault_text_type));
        assertEquals("1.4", text(info, R.id.step1_device_version));
        assertEquals("2", text(info, R.id.step1_detected_channels_count));

        next();
        assertEquals(1, pager().getCurrentItem());
        Spinner networks = page(1).findViewById(R.id.input_login_st2);
        assertEquals(2, networks.getCount());
        // System.out is captured while the Wi-Fi settings are sent and restored in finally, so a
        // timeout cannot leave it redirected.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            client("secret");
            AppTestSupport.waitFor("Wi-Fi sent", 8000, () -> pager().getCurrentItem() == 2);
        } finally {
            System.setOut(out);
        }
        // The printed message must show the SSID but mask the password as ***. The device itself
        // must receive both unmasked.
        assertTrue(printed.toString().contains("|&wifi_ssidHomeNet|&wifi_pass***"));
        assertFalse(printed.toString().contains("secret"));
        assertEquals("HomeNet", device.wifiSsid());
        assertEquals("secret", device.wifiPassword());

        // The wizard names channels after the device type until a name is typed: the second
        // channel shows "RGB channel #2".
        assertEquals("RGB channel #2", text(page(2), R.id.txt_st3_channel_name_1));
        ((EditText) page(2).findViewById(R.id.device_name_st3)).setText("Lamp");
        next();
        assertEquals(MainActivity.class.getName(), shadowOf(screen.get()).getNextStartedActivity().getComponent().getClassName());
        // A wizard-added device is stored with the Wi-Fi network and password it was sent and
        // IsConfigured 0.
        assertEquals(Arrays.asList("Lamp|RGB|1.4|2|127.0.0.3|HomeNet|secret|0"), rows("SELECT Dev_Name, Type, Version, "
                + "ChannelMaxCount, IpAddress, WiFiName, WiFiPassword, IsConfigured FROM DEVICES WHERE MacAddress = ?", MAC));
        // No log message may contain the password.
        assertTrue(ShadowLog.getLogs().stream().noneMatch(log -> log.msg.contains("secret")));
        assertChannelsStoredAndListed();
    }

    @Test
    public void wizardRefusesStoredAndTooNewDevices() throws Exception {
        AppTestSupport.storeDevice(1, "Old", MAC, "127.0.0.2", "1.4", "RGB", "Desk");
        String[][] cases = {{MAC, "1.4", "This device is already added"},
                {"5C:CF:7F:00:00:15", "1.5", "This device version is not supported"},
                {"5C:CF:7F:00:01:42", "1.4.2", "This device version is not supported"}};
        for (String[] c : cases) {
            LedControllerStandIn device = device(c[0], c[1], "127.0.0.3", false);
            View info = askDevice();
            AppTestSupport.waitFor("device info", 8000, () -> text(info, R.id.step1_resault_text_mac).equals(c[0]));
            next();
            AppTestSupport.waitFor(c[2], 2000, () -> c[2].equals(AppTestSupport.snackbar(screen.get().getWindow().getDecorView())));
            // After a refusal the pager stays on the device-info page.
            assertEquals(0, pager().getCurrentItem());
            device.stop();
            screen.pause().stop().destroy();
            screen = null;
            main.pause();
            main = null;
        }
        assertEquals(Arrays.asList("1"), rows("SELECT COUNT(*) FROM DEVICES"));
    }

    @Test
    public void wizardShowsNothingFoundWhenTheDeviceIsSilent() throws Exception {
        // No device is started, so the query gets no reply. The test waits up to 10 s for the
        // progress bar to hide and expects the result fields to stay empty.
        View info = askDevice();
        AppTestSupport.waitFor("query timed out", 10000,
                () -> info.findViewById(R.id.step1_progress_bar).getVisibility() != View.VISIBLE);
        assertEquals("", text(info, R.id.step1_resault_text_mac));
        assertEquals("", text(info, R.id.step1_resault_text_type));
        assertEquals(0, pager().getCurrentItem());
    }

    @Test
    public void wizardAsksForEmptyFields() throws Exception {
        LedControllerStandIn device = device(MAC, "1.4", "127.0.0.3", false);
        View info = askDevice();
        AppTestSupport.waitFor("device info", 8000, () -> text(info, R.id.step1_resault_text_mac).equals(MAC));
        next();
        // no password: neither the page's send button nor "Next" sends anything
        client("");
        // The page's own send button is tried as well. After AppTestSupport.run(300) the device
        // must still have received only get_info.
        page(1).findViewById(R.id.btn_send_wifi_st2).performClick();
        AppTestSupport.run(300);
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("|&get_info|;"), device.received());
        assertEquals(1, pager().getCurrentItem());

        // standalone, then no device name
        page(1).findViewById(R.id.rbtn_step2_standalone).performClick();
        next();
        // Clears the earlier toast, so the check below sees only the toast raised by the empty
        // device name.
        ShadowToast.reset();
        ((EditText) page(2).findViewById(R.id.device_name_st3)).setText("");
        next();
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        // Neither attempt stored a row.
        assertEquals(Arrays.asList("0"), rows("SELECT COUNT(*) FROM DEVICES"));
    }

    @Test
    public void wizardWithoutNetworksAsksForFieldsInsteadOfSending() throws Exception {
        // This constructor form passes no networks, so the network spinner is empty and client
        // mode has no SSID to send.
        LedControllerStandIn device = new LedControllerStandIn(MAC, "RGB", "1.4", 2, "127.0.0.3", "127.0.0.1");
        devices.add(device);
        device.start();
        View info = askDevice();
        AppTestSupport.waitFor("device info", 8000, () -> text(info, R.id.step1_resault_text_mac).equals(MAC));
        next();
        // a client of no network: neither "Next" nor the page's send button sends anything
        client("secret");
        // client() already pressed Next, so this toast comes from Next with no network chosen.
        assertEquals("Fill in every field", ShadowToast.getTextOfLatestToast());
        page(1).findViewById(R.id.btn_send_wifi_st2).performClick();
        AppTestSupport.run(300);
        assertEquals(Arrays.asList("|&get_info|;"), device.received());
        assertEquals(1, pager().getCurrentItem());
    }

    // ---- whole-device power ----

    @Test
    public void onOffTaskSwitchesTheWholeDeviceAtItsStoredAddress() throws Exception {
        LedControllerStandIn device = device(MAC, "1.4", "127.0.0.2", false);
        AppTestSupport.storeDevice(1, "Lamp", MAC, "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        // MAC and IP are read back from the stored row, so the task targets the address held in
        // the database.
        String[] stored = rows("SELECT MacAddress, IpAddress FROM DEVICES WHERE Id_Device = 1").get(0).split("\\|");
        DbDevice lamp = new DbDevice();
        lamp.setDb_dev_macAddres(stored[0]);
        lamp.setDb_dev_ipAddress(stored[1]);

        new OnOffMsgTask(15, new ArrayList<>(Arrays.asList("ON")), lamp, RuntimeEnvironment.getApplication()).execute();
        // The device must report both channels, 0 and 1, as on.
        AppTestSupport.waitFor("device on", 5000, () -> device.isOn(0) && device.isOn(1));
        // The message starts with the MAC id A1B2C3, the same form that getMacAddressId gives.
        assertEquals("A1B2C3|p_r1|;", device.lastReceived());
    }
}
