/*
 * Exercises the scenes list of MainActivity and SceneEditActivity under Robolectric, with
 * LedControllerStandIn devices on loopback addresses and the app database open in the test. setUp
 * stores the group view mode so that each built MainActivity shows ScenesRecyclerViewAdapter rows.
 * Tests seed devices and scenes, then click row buttons, slide pages or drive chooser dialogs.
 * They then poll the rows, the device state and the SCENE and SCENE_CHANNEL_JOIN tables. Helpers
 * share the controller and db fields, so main() must run before any row or list lookup, and
 * tearDown pauses the activity and stops every device started through device().
 */
package hlt.hltledcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import hlt.hltledcontroller.DbObjectPatern.DbUserConfig;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.SceneAddEdit.SceneEditActivity;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.SceneItem;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.ScenesRecyclerViewAdapter;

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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.LedControllerStandIn;

/** Scenes from the main screen in scenes view, against the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ScenesTest {

    /**
     * Every device started by device() is kept here so that tearDown can stop each one, however
     * many a test opens.
     */
    private final List<LedControllerStandIn> devices = new ArrayList<>();
    /**
     * Set by main(); list(), row() and tearDown all read it.
     */
    private ActivityController<MainActivity> controller;
    /**
     * Writable handle opened once per test; the helpers both seed and query through it.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        AppTestSupport.setWifi(true);
        db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        ContentValues mode = new ContentValues();
        mode.put("View_mode", DbUserConfig.VIEW_TYPE_GROUP);
        // Row 0 of USER_CONFIG gets VIEW_TYPE_GROUP, the value the view-mode switch stores, so
        // MainActivity opens on the scenes list instead of channel rows.
        db.update("USER_CONFIG", mode, "Id_User_config = 0", null);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause();
        }
        for (LedControllerStandIn d : devices) {
            d.stop();
        }
    }

    private LedControllerStandIn device(String mac, String type, String version, int channels, String ip) throws Exception {
        // The device is added to the list before start, so tearDown still stops it if start
        // throws.
        LedControllerStandIn d = new LedControllerStandIn(mac, type, version, channels, ip, "127.0.0.1");
        devices.add(d);
        d.start();
        return d;
    }

    /**
     * Inserts one SCENE row in white 255/255/255 at brightness 50 and mode 0, plus one join row
     * per channel id; with no ids the scene has no channels.
     */
    private static void storeScene(SQLiteDatabase db, int id, String name, int... channelIds) {
        ContentValues scene = new ContentValues();
        scene.put("Id_scene", id);
        scene.put("Scene_name", name);
        scene.put("Scene_icon", "sc_img_lamp");
        scene.put("Scene_red", 255);
        scene.put("Scene_green", 255);
        scene.put("Scene_blue", 255);
        scene.put("Scene_brightness", 50);
        scene.put("Scene_mode", 0);
        db.insert("SCENE", null, scene);
        for (int channelId : channelIds) {
            ContentValues join = new ContentValues();
            // Join ids are scene id × 100 + channel id; for example, scene 2 on channel 11 gives
            // 211. They stay distinct while channel ids are below 100.
            join.put("Id_scene_channel_join", id * 100 + channelId);
            join.put("Id_scene_pinter", id);
            join.put("Id_chnl_pointer", channelId);
            db.insert("SCENE_CHANNEL_JOIN", null, join);
        }
    }

    private MainActivity main() {
        // setup() runs create, start and resume, so the rows are bound and visible when this
        // returns.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.main_recycler_view);
    }

    private View row(int position) {
        // Gives a null holder, and so a NullPointerException, for a position that is not laid out
        // on screen.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * A row counts as on when the brightness label is visible and reads the expected text, such as
     * "50%", or "[2]~30min" for a heater scene.
     */
    private boolean rowShowsOn(int position, String brightness) {
        View row = row(position);
        TextView label = row.findViewById(R.id.txt_scene_brightness);
        return label.getVisibility() == View.VISIBLE && label.getText().toString().equals(brightness);
    }

    /**
     * A row counts as off only when both the label and the progress indicator are hidden, so a row
     * still waiting on an answer does not pass.
     */
    private boolean rowShowsOff(int position) {
        View row = row(position);
        return row.findViewById(R.id.txt_scene_brightness).getVisibility() != View.VISIBLE
                && row.findViewById(R.id.scene_progress).getVisibility() != View.VISIBLE;
    }

    /** The row's page-2 button (settings or delete). */
    private void clickPage2(int position, int id) throws Exception {
        ((ViewPager) row(position).findViewById(R.id.slideViewPager)).setCurrentItem(1);
        // Lets the pager settle before the button on the second page is clicked.
        AppTestSupport.run(50);
        row(position).findViewById(id).performClick();
    }

    /**
     * Returns the first column of the first row; the query must yield a row, as COUNT(*) always
     * does, or getInt fails.
     */
    private int queryInt(String sql, String... args) {
        try (Cursor c = db.rawQuery(sql, args)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private SceneEditActivity editScreen(Intent intent) throws Exception {
        SceneEditActivity edit = Robolectric.buildActivity(SceneEditActivity.class, intent).setup().get();
        edit.invalidateOptionsMenu();
        AppTestSupport.waitFor("channels listed", 1000, () -> true);
        return edit;
    }

    /**
     * Positions follow the listed channel order: for the Lamp device, 0 is Desk (channel 10) and 1
     * is Shelf (channel 11).
     */
    private CheckBox channelBox(SceneEditActivity edit, int position) {
        RecyclerView rcv = edit.findViewById(R.id.rcv_all_channels);
        return rcv.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.channel_selected);
    }

    @Test
    public void createSceneFromTheMainScreen() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        AppTestSupport.storeDevice(2, "Mat", "5C:CF:7F:D4:E5:F6", "127.0.0.3", "1.4", "HTR", "Floor");
        // Evening already exists so the name clash can be tried; it uses Desk, channel 10.
        storeScene(db, 1, "Evening", 10);
        MainActivity activity = main();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_action_add_scene));
        SceneEditActivity edit = editScreen(shadowOf(activity).getNextStartedActivity());

        // a taken name is refused
        ((EditText) edit.findViewById(R.id.ag_txt_scene_name)).setText("Evening");
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_action_add));
        // A refused save shows the wrong-name message in a snackbar and keeps the screen open.
        assertEquals(edit.getString(R.string.scene_edit_wrong_name), AppTestSupport.snackbar(edit.getWindow().getDecorView()));
        assertFalse(edit.isFinishing());

        ((EditText) edit.findViewById(R.id.ag_txt_scene_name)).setText("Reading");
        ((Spinner) edit.findViewById(R.id.spinner_choose_group_icon)).setSelection(3);
        channelBox(edit, 1).performClick();              // Shelf (RGB channel 11)
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_action_add));
        assertTrue(edit.isFinishing());

        try (Cursor c = db.rawQuery("SELECT Id_scene, Scene_icon FROM SCENE WHERE Scene_name = ?", new String[]{"Reading"})) {
            assertTrue(c.moveToFirst());
            // Id 2 follows the one scene already stored, with id 1.
            assertEquals(2, c.getInt(0));
            // Spinner index 3 is stored as the icon name sc_img_focus.
            assertEquals("sc_img_focus", c.getString(1));
        }
        assertEquals(1, queryInt("SELECT COUNT(*) FROM SCENE_CHANNEL_JOIN WHERE Id_scene_pinter = 2 AND Id_chnl_pointer = 11"));
        // Only the ticked Shelf channel is joined; Desk and Floor stay out.
        assertEquals(1, queryInt("SELECT COUNT(*) FROM SCENE_CHANNEL_JOIN WHERE Id_scene_pinter = 2"));
        // Pause and resume reload the list, which now holds Evening and then Reading.
        controller.pause().resume();
        AppTestSupport.run(50);
        assertEquals(2, list().getAdapter().getItemCount());
        assertEquals("Reading", text(row(1), R.id.txt_scene_name));
    }

    @Test
    public void editSceneFromItsSettingsButton() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        storeScene(db, 1, "Evening", 10);
        MainActivity activity = main();
        // Settings sits on the row's second page, so clickPage2 slides there first.
        clickPage2(0, R.id.btn_chanel_settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The Scene_id extra tells the edit screen which scene to load, here scene 1.
        assertEquals(1, intent.getSerializableExtra("Scene_id"));
        SceneEditActivity edit = editScreen(intent);
        assertEquals("Evening", ((EditText) edit.findViewById(R.id.ag_txt_scene_name)).getText().toString());
        // Box 0 is Desk, channel 10, the only channel stored for the scene.
        assertTrue(channelBox(edit, 0).isChecked());

        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_action_save));
        // Saving with nothing changed shows the no-changes snackbar.
        assertEquals(edit.getString(R.string.scene_edit_no_changes), AppTestSupport.snackbar(edit.getWindow().getDecorView()));

        ((EditText) edit.findViewById(R.id.ag_txt_scene_name)).setText("Night");
        ((Spinner) edit.findViewById(R.id.spinner_choose_group_icon)).setSelection(8);
        // Unticks Desk (10), and the next click ticks Shelf (11), so the join table must end up
        // holding channel 11 alone.
        channelBox(edit, 0).performClick();
        channelBox(edit, 1).performClick();
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_action_save));
        assertTrue(edit.isFinishing());

        try (Cursor c = db.rawQuery("SELECT Scene_name, Scene_icon FROM SCENE WHERE Id_scene = 1", null)) {
            c.moveToFirst();
            assertEquals("Night", c.getString(0));
            // Spinner index 8 is stored as sc_img_sleep.
            assertEquals("sc_img_sleep", c.getString(1));
        }
        try (Cursor c = db.rawQuery("SELECT Id_chnl_pointer FROM SCENE_CHANNEL_JOIN WHERE Id_scene_pinter = 1", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals(11, c.getInt(0));
        }
        controller.pause().resume();
        AppTestSupport.run(50);
        assertEquals("Night", text(row(0), R.id.txt_scene_name));
    }

    @Test
    public void applyAndSwitchOffSendsOneDatagramPerDevice() throws Exception {
        // Two devices so that the scene spans both: channels 10 and 11 on the lamp, and channel 20
        // on the strip.
        LedControllerStandIn lamp = device("5C:CF:7F:A1:B2:C3", "RGB", "1.4", 2, "127.0.0.2");
        LedControllerStandIn strip = device("5C:CF:7F:D4:E5:F6", "RGB", "1.4", 1, "127.0.0.3");
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        AppTestSupport.storeDevice(2, "Strip", "5C:CF:7F:D4:E5:F6", "127.0.0.3", "1.4", "RGB", "Wall");
        storeScene(db, 1, "Evening", 10, 11, 20);
        main();

        // Tapping the icon applies the scene; the row reads 50% from the stored Scene_brightness.
        row(0).findViewById(R.id.img_scene_icon).performClick();
        AppTestSupport.waitFor("scene on", 5000, () -> rowShowsOn(0, "50%"));
        // Both lamp channels go out in one datagram carrying the stored white at brightness 50,
        // and the strip gets its own datagram.
        assertEquals("A1B2C3|c_l01|c_r255|c_g255|c_b255|b_s50|c_m0|p_r1|;", lamp.lastReceived());
        assertTrue(strip.lastReceived().startsWith("D4E5F6|c_l0|"));
        assertTrue(lamp.isOn(0) && lamp.isOn(1) && strip.isOn(0));
        assertEquals(50, lamp.brightness(1));

        // The on/off button switches every channel of the scene off, on both devices.
        row(0).findViewById(R.id.btn_on_off).performClick();
        AppTestSupport.waitFor("scene off", 5000, () -> rowShowsOff(0) && !lamp.isOn(0));
        assertFalse(lamp.isOn(1) || strip.isOn(0));
    }

    @Test
    public void temperaturePickerDialogOfAnOldCctScene() throws Exception {
        // Version 1.2 makes this an old CCT scene; temperaturePagerAndHeaterDialog covers 1.4 with
        // the same cold button.
        LedControllerStandIn cct = device("5C:CF:7F:A1:B2:C3", "CCT", "1.2", 1, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Panel", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.2", "CCT", "Ceiling");
        storeScene(db, 1, "Work", 10);
        main();
        row(0).findViewById(R.id.img_scene_icon).performClick();
        AppTestSupport.waitFor("scene on", 5000, () -> rowShowsOn(0, "50%"));

        row(0).findViewById(R.id.btn_chooser).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.imageView_cold).performClick();
        // Cold reaches channel 0 of the device as red 255 and blue 0.
        AppTestSupport.waitFor("cold sent", 5000, () -> cct.red(0) == 255 && cct.blue(0) == 0);
        // Waits for the progress indicator to hide, so the on check below sees the redrawn row
        // rather than one still waiting.
        AppTestSupport.waitFor("row redrawn", 5000, () -> row(0).findViewById(R.id.scene_progress).getVisibility() != View.VISIBLE);
        assertTrue("scene still shown on", rowShowsOn(0, "50%"));
        // The cold choice is written back to the scene's colour columns.
        try (Cursor c = db.rawQuery("SELECT Scene_red, Scene_blue FROM SCENE WHERE Id_scene = 1", null)) {
            c.moveToFirst();
            assertEquals(255, c.getInt(0));
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void animationPagerOfANewRgbScene() throws Exception {
        LedControllerStandIn lamp = device("5C:CF:7F:A1:B2:C3", "RGB", "1.4", 2, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        storeScene(db, 1, "Party", 10, 11);
        main();
        row(0).findViewById(R.id.img_scene_icon).performClick();
        AppTestSupport.waitFor("scene on", 5000, () -> rowShowsOn(0, "50%"));

        row(0).findViewById(R.id.btn_chooser).performClick();
        // Lets the dialog lay out before its tab button is looked up.
        AppTestSupport.run(50);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.AnimationPickerTabBtn).performClick();
        AppTestSupport.run(50);
        dialog.findViewById(R.id.radio_anim_breath).performClick();
        // Breath, mode 1, must reach both of the scene's channels.
        AppTestSupport.waitFor("breath on the device", 5000, () -> lamp.mode(0) == 1 && lamp.mode(1) == 1);
        // The chosen mode is also stored as Scene_mode 1.
        AppTestSupport.waitFor("mode stored", 5000, () -> queryInt("SELECT Scene_mode FROM SCENE WHERE Id_scene = 1") == 1);
        AppTestSupport.waitFor("row still on", 5000, () -> rowShowsOn(0, "50%"));
    }

    @Test
    public void temperaturePagerAndHeaterDialog() throws Exception {
        LedControllerStandIn cct = device("5C:CF:7F:A1:B2:C3", "CCT", "1.4", 1, "127.0.0.2");
        LedControllerStandIn mat = device("5C:CF:7F:D4:E5:F6", "HTR", "1.4", 1, "127.0.0.3");
        AppTestSupport.storeDevice(1, "Panel", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "CCT", "Ceiling");
        AppTestSupport.storeDevice(2, "Mat", "5C:CF:7F:D4:E5:F6", "127.0.0.3", "1.4", "HTR", "Floor");
        storeScene(db, 1, "Work", 10);
        // Device 2's only channel is 20, so the Warm scene holds just the heater.
        storeScene(db, 2, "Warm", 20);
        main();
        row(0).findViewById(R.id.img_scene_icon).performClick();
        row(1).findViewById(R.id.img_scene_icon).performClick();
        // Row 1's label is not checked here, only that its progress indicator has gone and that
        // the heater is on.
        AppTestSupport.waitFor("scenes switched on", 5000, () -> rowShowsOn(0, "50%") && mat.isOn(0)
                && row(1).findViewById(R.id.scene_progress).getVisibility() != View.VISIBLE);

        row(0).findViewById(R.id.btn_chooser).performClick();
        AppTestSupport.run(50);
        ShadowDialog.getLatestDialog().findViewById(R.id.imageView_cold).performClick();
        AppTestSupport.waitFor("cold sent", 5000, () -> cct.red(0) == 255 && cct.blue(0) == 0);
        AppTestSupport.waitFor("row redrawn", 5000, () -> row(0).findViewById(R.id.scene_progress).getVisibility() != View.VISIBLE);
        assertTrue("CCT scene still shown on", rowShowsOn(0, "50%"));
        assertEquals(255, queryInt("SELECT Scene_red FROM SCENE WHERE Id_scene = 1"));

        row(1).findViewById(R.id.btn_chooser).performClick();
        Dialog heater = ShadowDialog.getLatestDialog();
        android.widget.SeekBar level = heater.findViewById(R.id.seekBar_htr_brightness);
        ((android.widget.SeekBar) heater.findViewById(R.id.seekBar_htr_time)).setProgress(1);
        level.setProgress(1);
        // Only the level bar's stop-tracking callback fires, and it must find the time bar already
        // at progress 1; time 30 and level 70 below come from these two progress values of 1.
        shadowOf(level).getOnSeekBarChangeListener().onStopTrackingTouch(level);
        AppTestSupport.waitFor("heater set", 5000, () -> mat.lastSetTime(0) == 30 && mat.brightness(0) == 70);
        // The heater row shows level 70 as [2], together with the 30-minute time.
        AppTestSupport.waitFor("row shows the heater", 5000, () -> rowShowsOn(1, "[2]~30min"));
        // The heater scene stores the set time in Scene_green and the level in Scene_brightness.
        assertEquals(30, queryInt("SELECT Scene_green FROM SCENE WHERE Id_scene = 2"));
        assertEquals(70, queryInt("SELECT Scene_brightness FROM SCENE WHERE Id_scene = 2"));
    }

    /**
     * Turns scene row 0 on, then waits until its label shows the expected brightness.
     */
    private void switchOn(String brightness) throws Exception {
        row(0).findViewById(R.id.img_scene_icon).performClick();
        AppTestSupport.waitFor("scene on", 5000, () -> rowShowsOn(0, brightness));
    }

    /** Opens the row's chooser and returns its dialog, laid out. */
    private Dialog chooser() throws Exception {
        row(0).findViewById(R.id.btn_chooser).performClick();
        AppTestSupport.run(50);
        return ShadowDialog.getLatestDialog();
    }

    /** Sets the slider as a drag would end there. */
    private static void release(android.widget.SeekBar bar, int progress) {
        // setProgress alone never calls onStopTrackingTouch, so the callback is fired by hand, as
        // at the end of a drag.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    /** A finger on the colour wheel at the edge, at the given angle (0 = right: red, 180 = left: cyan). */
    private static void touchWheel(View wheel, int action, double degrees) {
        // A wheel with no size yet is measured and laid out at 200 by 200 so that the touch lands
        // inside it.
        if (wheel.getWidth() == 0) {
            wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
            wheel.layout(0, 0, 200, 200);
        }
        // r is half the width, and the touch point is (r + r·cos a, r + r·sin a); for a 200-wide
        // wheel, 0° gives (200, 100) at the right edge and 180° gives (0, 100) at the left.
        float r = wheel.getWidth() / 2f;
        double a = Math.toRadians(degrees);
        android.view.MotionEvent e = android.view.MotionEvent.obtain(0, 0, action,
                r + (float) Math.cos(a) * r, r + (float) Math.sin(a) * r, 0);
        wheel.dispatchTouchEvent(e);
        // Recycled because obtain takes the event from a shared pool.
        e.recycle();
    }

    private String sceneRow(int id) {
        try (Cursor c = db.rawQuery("SELECT Scene_red, Scene_green, Scene_blue, Scene_brightness, Scene_mode FROM SCENE WHERE Id_scene = ?",
                new String[]{String.valueOf(id)})) {
            c.moveToFirst();
            // Formats the scene as r/g/b, brightness% and m plus the mode; for example, a stored
            // white scene at 80 in mode 0 gives "255/255/255 80% m0".
            return c.getInt(0) + "/" + c.getInt(1) + "/" + c.getInt(2) + " " + c.getInt(3) + "% m" + c.getInt(4);
        }
    }

    @Test
    public void brightnessDialogOfAnOldMonoScene() throws Exception {
        // Two channels on an old 1.2 MONO device, whose chooser is a brightness dialog.
        LedControllerStandIn mono = device("5C:CF:7F:A1:B2:C3", "MONO", "1.2", 2, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Bar", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.2", "MONO", "Left", "Right");
        storeScene(db, 1, "Dim", 10, 11);
        main();
        switchOn("50%");

        android.widget.SeekBar bar = chooser().findViewById(R.id.seekBar_brightness);
        // The bar runs one below the percentage: 50% shows as progress 49, and releasing at 79
        // gives 80%.
        assertEquals(49, bar.getProgress());
        release(bar, 79);
        AppTestSupport.waitFor("row shows 80%", 5000, () -> rowShowsOn(0, "80%"));
        // The new level goes out in one datagram for both channels and is stored as
        // Scene_brightness 80.
        assertEquals("A1B2C3|c_l01|b_s80|;", mono.lastReceived());
        assertTrue(mono.isOn(0) && mono.brightness(0) == 80 && mono.brightness(1) == 80);
        assertEquals("255/255/255 80% m0", sceneRow(1));

        // Wi-Fi lost while the dialog stays open over the redrawn row
        AppTestSupport.setWifi(false);
        // Counts what the device has received so far, to show that nothing more is sent while
        // Wi-Fi is off.
        int sent = mono.received().size();
        release(bar, 29);
        // With Wi-Fi off, the release shows the no-connection snackbar on the main screen.
        assertEquals(controller.get().getString(R.string.rcv_no_wifi_connection_error), AppTestSupport.snackbar(controller.get().getWindow().getDecorView()));
        // Gives any late send 300 ms before counting again; the stored brightness must still be
        // 80.
        AppTestSupport.run(300);
        assertEquals(sent, mono.received().size());
        assertEquals("255/255/255 80% m0", sceneRow(1));
    }

    @Test
    public void brightnessAndAnimationPagerOfANewMonoScene() throws Exception {
        // A 1.4 device with one channel; the chooser has a brightness page and an animation tab.
        LedControllerStandIn mono = device("5C:CF:7F:A1:B2:C3", "MONO", "1.4", 1, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Bar", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "MONO", "Left");
        storeScene(db, 1, "Dim", 10);
        main();
        switchOn("50%");

        Dialog dialog = chooser();
        release(dialog.findViewById(R.id.seekBar_brightness), 29);
        AppTestSupport.waitFor("row shows 30%", 5000, () -> rowShowsOn(0, "30%"));
        // Releasing at progress 29 sends and stores 30%, and the mode stays 0.
        assertEquals("A1B2C3|c_l0|b_s30|c_m0|;", mono.lastReceived());
        assertEquals("255/255/255 30% m0", sceneRow(1));

        dialog.findViewById(R.id.AnimationPickerTabBtn).performClick();
        AppTestSupport.run(50);
        dialog.findViewById(R.id.radio_anim_strobe).performClick();
        // Strobe is stored as mode 2, with colour and brightness unchanged.
        AppTestSupport.waitFor("strobe stored", 5000, () -> sceneRow(1).equals("255/255/255 30% m2"));
        assertEquals("A1B2C3|c_l0|b_s30|c_m2|;", mono.lastReceived());
        AppTestSupport.waitFor("row still on", 5000, () -> rowShowsOn(0, "30%"));
    }

    @Test
    public void colourWheelDialogOfAnOldRgbScene() throws Exception {
        // An old 1.2 RGB device, whose chooser shows the colour wheel and a brightness bar.
        LedControllerStandIn lamp = device("5C:CF:7F:A1:B2:C3", "RGB", "1.2", 2, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.2", "RGB", "Desk", "Shelf");
        storeScene(db, 1, "Evening", 10, 11);
        main();
        switchOn("50%");

        Dialog dialog = chooser();
        View wheel = dialog.findViewById(R.id.dcp_color_picker);
        // Pressing at 0° picks pure red, and the drag timer sends it before the finger lifts.
        touchWheel(wheel, android.view.MotionEvent.ACTION_DOWN, 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));   // the drag timer
        // Red reaches the lamp at the scene's brightness of 50 while the wheel is still pressed.
        AppTestSupport.waitFor("red sent while dragging", 5000, () -> "A1B2C3|c_l01|c_r255|c_g0|c_b0|b_s50|;".equals(lamp.lastReceived()));
        // Lifting at 180° ends on cyan, which is both sent and stored.
        touchWheel(wheel, android.view.MotionEvent.ACTION_UP, 180);
        AppTestSupport.waitFor("cyan stored", 5000, () -> sceneRow(1).equals("0/255/255 50% m0"));
        assertTrue(lamp.red(1) == 0 && lamp.green(1) == 255 && lamp.blue(1) == 255);

        release(dialog.findViewById(R.id.seekBar_brightness), 19);
        AppTestSupport.waitFor("row shows 20%", 5000, () -> rowShowsOn(0, "20%"));
        // Releasing the bar at 19 sends 20% and keeps the cyan colour.
        assertEquals("A1B2C3|c_l01|c_r0|c_g255|c_b255|b_s20|;", lamp.lastReceived());
        assertEquals("0/255/255 20% m0", sceneRow(1));
        assertTrue(lamp.isOn(0) && lamp.brightness(0) == 20);
        // The OK button closes the dialog.
        dialog.findViewById(R.id.img_rgb_btn_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void colourPageOfTheRgbPagerKeepsTheAnimation() throws Exception {
        LedControllerStandIn lamp = device("5C:CF:7F:A1:B2:C3", "RGB", "1.4", 1, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk");
        storeScene(db, 1, "Party", 10);
        // The scene starts in breath, mode 1, so the test can check that a colour change keeps it.
        ContentValues breath = new ContentValues();
        breath.put("Scene_mode", 1);
        db.update("SCENE", breath, "Id_scene = 1", null);
        main();
        switchOn("50%");

        Dialog dialog = chooser();
        // Only a lift at 180° is dispatched here; it still sets cyan and keeps mode 1.
        touchWheel(dialog.findViewById(R.id.dcp_color_picker), android.view.MotionEvent.ACTION_UP, 180);
        AppTestSupport.waitFor("cyan stored", 5000, () -> sceneRow(1).equals("0/255/255 50% m1"));
        assertEquals("A1B2C3|c_l0|c_r0|c_g255|c_b255|b_s50|c_m1|;", lamp.lastReceived());
        assertEquals(1, lamp.mode(0));

        release(dialog.findViewById(R.id.seekBar_brightness), 69);
        AppTestSupport.waitFor("row shows 70%", 5000, () -> rowShowsOn(0, "70%"));
        // Brightness 70 replaces 50, while the colour and mode 1 stay.
        assertEquals("0/255/255 70% m1", sceneRow(1));
        assertTrue(lamp.isOn(0) && lamp.brightness(0) == 70 && lamp.green(0) == 255);
    }

    @Test
    public void deleteSceneWithConfirmation() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        // Both scenes use channel 10, so deleting Evening must leave Night's join row in place.
        storeScene(db, 1, "Evening", 10, 11);
        storeScene(db, 2, "Night", 10);
        main();
        // Delete sits on the row's second page.
        clickPage2(0, R.id.btn_chanel_delete);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The confirmation names the scene it will delete.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.delete_device_text).contains("Evening"));
        dialog.findViewById(R.id.img_btn_delete_ok).performClick();
        // Gives the deletion time to reach both the database and the list.
        AppTestSupport.run(100);

        assertEquals(0, queryInt("SELECT COUNT(*) FROM SCENE WHERE Id_scene = 1"));
        assertEquals(0, queryInt("SELECT COUNT(*) FROM SCENE_CHANNEL_JOIN WHERE Id_scene_pinter = 1"));
        assertEquals(1, queryInt("SELECT COUNT(*) FROM SCENE_CHANNEL_JOIN WHERE Id_scene_pinter = 2"));
        // Night moves up to row 0 as the only scene left.
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Night", text(row(0), R.id.txt_scene_name));
    }

    @Test
    public void sceneStateFollowsTheDevicesStatusDatagrams() throws Exception {
        LedControllerStandIn lamp = device("5C:CF:7F:A1:B2:C3", "RGB", "1.4", 2, "127.0.0.2");
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk", "Shelf");
        storeScene(db, 1, "Evening", 10, 11);
        main();
        // After 1.5 s with no reported state that matches the scene, the row must still be off.
        AppTestSupport.run(1500);
        assertTrue(rowShowsOff(0));

        // someone else sets both channels like the scene
        lamp.answer("A1B2C3|c_l01|c_r255|c_g255|c_b255|b_s50|c_m0|p_r1|;");
        // The new answer matches the scene's white at 50 on both channels, so the row turns on
        // without being tapped.
        AppTestSupport.waitFor("scene shown on", 5000, () -> rowShowsOn(0, "50%"));
        // A different answer breaks the match, and the row goes back to off.
        lamp.answer("A1B2C3|c_l1|p_r0|;");
        AppTestSupport.waitFor("scene shown off", 5000, () -> rowShowsOff(0));
    }

    @Test
    public void sceneStateReadsEachChannelBlockByItsWholeNumberAndKey() throws Exception {
        // stored at an address where nothing answers: only the datagrams reach the scenes
        String[] strip = new String[11];
        Arrays.fill(strip, "Strip");
        // Eleven channels give the strip a block for channel 10 after channel 1's; scene 1 uses
        // channel 11, the strip's channel 1.
        AppTestSupport.storeDevice(1, "Strip", "02:00:00:00:00:01", "127.0.0.9", "1.4", "MONO", strip);
        // Device id 3 puts the heater's channel at 30, the channel scene 2 uses.
        AppTestSupport.storeDevice(3, "Mat", "02:00:00:00:00:03", "127.0.0.9", "1.4", "HTR", "Floor");
        storeScene(db, 1, "Channel one", 11);
        storeScene(db, 2, "Warm", 30);
        ContentValues heater = new ContentValues();
        heater.put("Scene_green", 15);
        heater.put("Scene_brightness", 70);
        // The heater scene's stored 15 and 70 equal the datagram's TL=15 and L=70 below, while the
        // row must show T=12.
        db.update("SCENE", heater, "Id_scene = 2", null);
        main();

        // channel 10's block after channel 1's; the heater's last-set time after its level
        AppTestSupport.sendStatusUntil("channel 1 scene on", "127.0.0.9",
                "02:00:00:00:00:01|MONO|1.4|11|H=1;L=50;S=1;M=0;H=10;L=90;S=1;M=0", () -> rowShowsOn(0, "50%"));
        AppTestSupport.sendStatusUntil("heater scene on", "127.0.0.9",
                "02:00:00:00:00:03|HTR|1.4|1|H=0;T=12;L=70;TL=15;S=1", () -> rowShowsOn(1, "[2]~12min"));
    }

    @Test
    public void appliedMonoAndCctScenesTakeTheirStoredMode() throws Exception {
        // stored under MACs the stand-ins do not announce: only the scenes' own answers reach the rows
        LedControllerStandIn strip = device("5C:CF:7F:A1:B2:C3", "MONO", "1.4", 1, "127.0.0.2");
        LedControllerStandIn panel = device("5C:CF:7F:D4:E5:F6", "CCT", "1.4", 1, "127.0.0.3");
        AppTestSupport.storeDevice(1, "Strip", "02:00:00:A1:B2:C3", "127.0.0.2", "1.4", "MONO", "Shelf");
        AppTestSupport.storeDevice(2, "Panel", "02:00:00:D4:E5:F6", "127.0.0.3", "1.4", "CCT", "Ceiling");
        storeScene(db, 1, "Calm", 10);
        storeScene(db, 2, "Work", 20);
        ContentValues breath = new ContentValues();
        breath.put("Scene_mode", 1);
        db.update("SCENE", breath, null, null);
        main();

        row(0).findViewById(R.id.img_scene_icon).performClick();
        row(1).findViewById(R.id.img_scene_icon).performClick();
        AppTestSupport.waitFor("both scenes shown on", 5000, () -> rowShowsOn(0, "50%") && rowShowsOn(1, "50%"));
        assertEquals(1, strip.mode(0));
        assertEquals(1, panel.mode(0));
    }

    @Test
    public void eachSceneKeepsItsOwnButtonPageWhenRowsAreReused() throws Exception {
        // Twelve scenes with no channels make the list longer than the screen, so holders get
        // reused while scrolling.
        for (int id = 1; id <= 12; id++) {
            storeScene(db, id, "Scene " + id);
        }
        main();
        // scrolled row by row, the last rows reuse the holders of the first; each is moved to its
        // second button page
        int rowHeight = row(0).getHeight();
        // Eleven scrolls of one row each bring the last rows into view.
        for (int i = 0; i < 11; i++) {
            list().scrollBy(0, rowHeight);
        }
        AppTestSupport.run(50);
        // mSceneList is read directly to see the page position stored on each item.
        List<SceneItem> scenes = ((ScenesRecyclerViewAdapter) list().getAdapter()).mSceneList;
        for (int i = 9; i < 12; i++) {
            ((ViewPager) row(i).findViewById(R.id.slideViewPager)).setCurrentItem(1);
            // Each of rows 9 to 11 stores page 1 once its pager is moved.
            assertEquals(1, scenes.get(i).getLastBtnSliderPosition());
        }
        for (int i = 0; i < 9; i++) {
            // Rows 0 to 8 must keep page 0 even though their holders were reused; the scene name
            // labels a failing assertion.
            assertEquals(scenes.get(i).getDbScene().getDb_name(), 0, scenes.get(i).getLastBtnSliderPosition());
        }
    }

    @Test
    public void silentDeviceLeavesTheSceneOff() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.9", "1.4", "RGB", "Desk");
        storeScene(db, 1, "Evening", 10);
        main();
        row(0).findViewById(R.id.img_scene_icon).performClick();
        // The progress indicator appears right after the tap, before any answer.
        assertEquals(View.VISIBLE, row(0).findViewById(R.id.scene_progress).getVisibility());
        // Waits up to 6 s for the row to fall back to off with no answer.
        AppTestSupport.waitFor("no answer", 6000, () -> rowShowsOff(0));
    }

    @Test
    public void heaterChannelLocksOutLedChannels() throws Exception {
        AppTestSupport.storeDevice(1, "Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "RGB", "Desk");
        AppTestSupport.storeDevice(2, "Mat", "5C:CF:7F:D4:E5:F6", "127.0.0.3", "1.4", "HTR", "Floor");
        MainActivity activity = main();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.main_action_add_scene));
        SceneEditActivity edit = editScreen(shadowOf(activity).getNextStartedActivity());
        ((EditText) edit.findViewById(R.id.ag_txt_scene_name)).setText("Warm floor");
        // The list shows Desk at position 0 and then the heater's Floor at 1.
        RecyclerView channels = edit.findViewById(R.id.rcv_all_channels);
        channels.setItemAnimator(null);                     // rows rebound in place, as recycled views are
        channelBox(edit, 1).performClick();                 // the heater
        AppTestSupport.run(50);
        CheckBox led = channelBox(edit, 0);
        // Once the heater is picked, the LED channel is disabled and unticked.
        assertFalse(led.isEnabled());
        assertFalse(led.isChecked());
        // tapping the greyed-out row selects nothing
        channels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.selected_channel_layout).performClick();
        AppTestSupport.run(50);
        assertFalse(channelBox(edit, 0).isChecked());
        // The heater stays the only ticked channel.
        assertTrue(channelBox(edit, 1).isChecked());
        edit.onOptionsItemSelected(new RoboMenuItem(R.id.toolbar_action_add));
        try (Cursor c = db.rawQuery("SELECT Id_chnl_pointer FROM SCENE_CHANNEL_JOIN", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            // Only heater channel 20 is saved.
            assertEquals(20, c.getInt(0));
        }
    }
}
