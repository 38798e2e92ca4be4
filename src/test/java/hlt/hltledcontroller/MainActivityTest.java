package hlt.hltledcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import hlt.hltledcontroller.AddNewDeviceWizard.AddNewDeviceActivity;
import hlt.hltledcontroller.DbObjectPatern.DbUserConfig;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.SceneAddEdit.SceneEditActivity;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.ScenesRecyclerViewAdapter;
import hlt.hltledcontroller.SearchRcv.SearchActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Arrays;

import standin.LedControllerStandIn;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Created and started fresh in each setUp and stopped in tearDown, so no test sees another
     * test's answers or received messages.
     */
    private LedControllerStandIn device;
    /**
     * Set by each test; tearDown pauses it only when a test got as far as building it.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setWifi(true);
        device = new LedControllerStandIn("5C:CF:7F:A1:B2:C3", "RGB", "1.4", 2, "127.0.0.2", "127.0.0.1");
        // The reply the device gives; the first test expects row 0 to end up showing "60%" from
        // it.
        device.answer("A1B2C3|c_l0|c_r255|c_g0|c_b0|b_s60|p_r1|;");
        device.start();
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause();
        }
        device.stop();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.main_recycler_view);
    }

    private String rowText(int position, int id) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so this
        // works only for positions on screen.
        return ((TextView) list().findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void storedChannelsShowAsRowsSyncedWithTheDevice() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        // The two stored channels, Desk and Shelf, give two rows in list mode.
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Desk", rowText(0, R.id.txt_led_type));
        // Polls because the device's answer arrives asynchronously; the expected 60% comes from
        // the reply set in setUp.
        AppTestSupport.waitFor("channel 0 synced", 5000, () -> rowText(0, R.id.txt_chanel_brightness).equals("60%"));
        // The sync must have queried the device using the last six hex digits of its MAC as the
        // prefix.
        assertTrue(device.received().contains("A1B2C3|c_l0|&c_h|;"));
    }

    @Test
    public void viewModeActionSwitchesTheListAndStoresIt() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().onOptionsItemSelected(new RoboMenuItem(R.id.main_action_switch_view));

        assertTrue(list().getAdapter() instanceof ScenesRecyclerViewAdapter);
        SQLiteDatabase db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT View_mode FROM USER_CONFIG WHERE Id_User_config = 0", null)) {
            c.moveToFirst();
            // The switch is persisted in USER_CONFIG row 0 as VIEW_TYPE_GROUP.
            assertEquals(DbUserConfig.VIEW_TYPE_GROUP, c.getInt(0));
        }
        // the stored mode is the one a new start shows
        controller.pause();
        // The first activity is paused before a second is built, and the new one must open on the
        // stored scenes view.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(list().getAdapter() instanceof ScenesRecyclerViewAdapter);
    }

    @Test
    public void toolbarActionsStartTheirScreens() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        int[] actions = {R.id.main_action_search, R.id.main_action_add_device, R.id.main_action_add_scene};
        Class<?>[] screens = {SearchActivity.class, AddNewDeviceActivity.class, SceneEditActivity.class};
        for (int i = 0; i < actions.length; i++) {
            activity.onOptionsItemSelected(new RoboMenuItem(actions[i]));
            // getNextStartedActivity removes the intent it returns, so each pass checks only the
            // screen that its own action started.
            assertEquals(screens[i].getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void statusBlocksAreReadByTheirWholeChannelNumberAndKey() throws Exception {
        // stored at an address where nothing answers: only the datagrams reach the rows
        AppTestSupport.storeDevice(1, "Mat", "02:00:00:00:00:01", "127.0.0.9", "1.4", "HTR", "Mat");
        // Eleven channels give the strip a channel 10; with the heater's single row first, the
        // strip's channel 1 lands on row 2.
        String[] strip = new String[11];
        Arrays.fill(strip, "Strip");
        AppTestSupport.storeDevice(2, "Strip", "02:00:00:00:00:02", "127.0.0.9", "1.4", "MONO", strip);
        // Built after both devices are stored; heater row 0 must show 12 from T=12, not 15 from
        // the TL key that follows it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        // the heater's last-set time after its level; channel 10's block after channel 1's
        AppTestSupport.sendStatusUntil("heater level 70", "127.0.0.9", "02:00:00:00:00:01|HTR|1.4|1|H=0;T=12;L=70;TL=15;S=1",
                () -> rowText(0, R.id.txt_htr_chanel_brightness).equals("[2]~12min"));
        // Row 2 is the strip's channel 1 (row 0 is the heater, row 1 the strip's channel 0), and
        // it must read 30% from its own block, not 90% from the later H=10 block.
        AppTestSupport.sendStatusUntil("strip channel 1 at 30%", "127.0.0.9",
                "02:00:00:00:00:02|MONO|1.4|11|H=1;L=30;S=1;M=0;H=10;L=90;S=1;M=0",
                () -> rowText(2, R.id.txt_mono_chanel_brightness).equals("30%"));
    }

    @Test
    public void statusDatagramChangesTheRowAndStoresTheSendersAddress() throws Exception {
        // stored with a stale address: the first sync gets no answer, only the datagram reaches the row
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.9", "1.4", "RGB", "Desk", "Shelf");
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        AppTestSupport.waitFor("row updated from the datagram", 5000, () -> rowText(0, R.id.txt_chanel_brightness).equals("60%"));
        SQLiteDatabase db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getReadableDatabase();
        try (Cursor c = db.rawQuery("SELECT IpAddress, IsConfigured FROM DEVICES WHERE Id_Device = 1", null)) {
            c.moveToFirst();
            assertEquals("127.0.0.2", c.getString(0));
            assertEquals(1, c.getInt(1));
        }
    }
}
