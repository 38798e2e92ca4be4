/*
 * Drives the channel rows of MainActivity end to end under Robolectric. Each test calls device(n,
 * ...), which starts a LedControllerStandIn at 127.0.0.(n+1) and writes matching DEVICES and
 * CHANNELS rows. It then opens the screen, clicks row buttons, picker dialogs and seek bars, and
 * checks both the row widgets and what the device received or now holds. Answers arrive on other
 * threads, so waitFor idles the main looper until they have been applied. tearDown pauses the
 * activity so its listener releases port 64340, then stops every started device.
 */
package hlt.hltledcontroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;

import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;
import hlt.hltledcontroller.util.CCT_Seekbar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;

import java.util.ArrayList;
import java.util.List;

import standin.LedControllerStandIn;

/**
 * The channel actions from the main screen's channel list, each against a device
 * stand-in on its own loopback address. Every stored MAC shares the six id characters with its
 * stand-in's MAC (so commands reach it) but not the vendor part (so its once-a-second status
 * datagram matches no stored device): a row changes only through the channel command under
 * test and its answer.
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelsRecyclerViewAdapterTest {

    /**
     * Every device started by device(). tearDown stops each one so the next test starts without
     * them.
     */
    private final List<LedControllerStandIn> devices = new ArrayList<>();
    /**
     * Set by openSynced or directly by a test. It stays null when a test never opened the screen,
     * which tearDown checks.
     */
    private ActivityController<MainActivity> controller;

    @Before
    public void setUp() {
        AppTestSupport.setWifi(true);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Pausing runs onPause, which closes the listener socket so the next test's activity
            // can bind the same port.
            controller.pause();
        }
        for (LedControllerStandIn device : devices) {
            device.stop();
        }
    }

    // ---- the devices, the screen and the database ----

    /**
     * Device n: a started stand-in at 127.0.0.(n+1) in the given state (command fields for channel
     * 0, e.g. "c_r255|b_s60|p_r1"), stored as DEVICES row n with one channel per name ("Desk"
     * when none is given).
     */
    private LedControllerStandIn device(int n, String type, String version, String state, String... channels)
            throws Exception {
        // A device given no names still gets one channel, so it always has a row.
        if (channels.length == 0) {
            channels = new String[] {"Desk"};
        }
        String ip = "127.0.0." + (n + 1);
        // This MAC and the stored one both end in "C" plus n but differ in the first three bytes.
        // The two trailing entries are the networks the device lists; the settings test expects
        // exactly two, with Office second.
        LedControllerStandIn device = new LedControllerStandIn("5C:CF:7F:A1:B2:C" + n, type, version,
                channels.length, ip, "127.0.0.1", "HomeNet:-45", "Office:-72");
        // The reply string is id|c_l0|<state>|;. For state "b_s40|p_r1" that gives
        // id|c_l0|b_s40|p_r1|;.
        device.answer(device.id() + "|c_l0|" + state + "|;");
        device.start();
        devices.add(device);
        // Stored as DEVICES row n, named type plus n (for example MONO2), at the same IP the
        // device listens on, so commands reach it.
        AppTestSupport.storeDevice(n, type + n, "02:00:00:A1:B2:C" + n, ip, version, type, channels);
        return device;
    }

    /** Opens the main screen and waits until every row shown has had its state sync answered. */
    private void openSynced() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitForSync();
    }

    private void waitForSync() throws Exception {
        // Only rows currently attached to the RecyclerView are checked. A row scrolled in later
        // needs another waitFor, as in the first test.
        AppTestSupport.waitFor("first sync of every row shown", 5000, () -> {
            for (int i = 0; i < list().getChildCount(); i++) {
                if (progress(list().getChildAt(i)).getVisibility() == View.VISIBLE) {
                    return false;
                }
            }
            return true;
        });
    }

    private RecyclerView list() {
        return controller.get().findViewById(R.id.main_recycler_view);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition returns null for a position that is not laid out, so
        // this then throws NullPointerException.
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private <T extends View> T inRow(int position, int id) {
        return row(position).findViewById(id);
    }

    /** The row's progress bar, shown while a command waits for its answer. */
    private static View progress(View row) {
        // Each row type has its own progress-bar id, and the first one found in the row is
        // returned.
        for (int id : new int[] {R.id.rgb_channel_progress, R.id.mono_channel_progress,
                R.id.cct_channel_progress, R.id.htr_channel_progress}) {
            View bar = row.findViewById(id);
            if (bar != null) {
                return bar;
            }
        }
        throw new AssertionError("no progress bar in the row");
    }

    private String text(int position, int id) {
        return ((TextView) inRow(position, id)).getText().toString();
    }

    /** Clicks a button on the given page of the row's button pager, as after a swipe. */
    private void clickRowButton(int position, int page, int id) {
        ViewPager pager = inRow(position, R.id.slideViewPager);
        // Switches page without smooth scrolling, so the page's button is present at once.
        pager.setCurrentItem(page, false);
        View button = pager.findViewById(id);
        assertNotNull("button on page " + page, button);
        // performClick returns true only if a click listener ran, so this also checks the button
        // is wired.
        assertTrue(button.performClick());
    }

    /** Opens the row's picker (page 0, btn_chooser) and returns the dialog it shows. */
    private Dialog openPicker(int position) {
        clickRowButton(position, 0, R.id.btn_chooser);
        return shownDialog();
    }

    private Dialog shownDialog() {
        idle();
        // Returns the most recently shown dialog, so callers open exactly one just before calling
        // this.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The ≥ 1.4 picker's second tab (animations); returns that page's radio button. */
    private View animationChoice(Dialog picker, int radioId) {
        picker.findViewById(R.id.AnimationPickerTabBtn).performClick();
        idle();
        // The tab click must move the picker pager to page 1; this is checked before the radio
        // button is looked up.
        assertEquals(1, ((ViewPager) picker.findViewById(R.id.Picker_pager)).getCurrentItem());
        return picker.findViewById(radioId);
    }

    /** Drags a seek bar to progress and lifts the finger, through its own listener. */
    private static void slide(SeekBar seekBar, int progress) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(seekBar).getOnSeekBarChangeListener();
        // Start and stop tracking around setProgress mimic a drag, so a listener that acts only on
        // the lift still sees the change.
        listener.onStartTrackingTouch(seekBar);
        seekBar.setProgress(progress);
        listener.onStopTrackingTouch(seekBar);
    }

    /** Touches the colour wheel at the rim at the given angle (0 = red, 180 = cyan) and lifts. */
    private static void touchWheel(ColorPickerView wheel, double degrees) {
        assertTrue("the wheel is laid out", wheel.getWidth() > 0);
        // A point 4 px beyond half the smaller side. For a 400×300 wheel, r = 154, and an angle of
        // 0° touches (354, 150).
        float r = Math.min(wheel.getWidth(), wheel.getHeight()) / 2f + 4;
        float x = wheel.getWidth() / 2f + (float) Math.cos(Math.toRadians(degrees)) * r;
        float y = wheel.getHeight() / 2f + (float) Math.sin(Math.toRadians(degrees)) * r;
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // A down then an up at the same point and time, like a tap.
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            wheel.dispatchTouchEvent(event);
            // Events come from a pool through obtain, so each is recycled after dispatch.
            event.recycle();
        }
    }

    private int color(int id) {
        return ContextCompat.getColor(RuntimeEnvironment.getApplication(), id);
    }

    private static PorterDuffColorFilter tint(int color) {
        // SRC_ATOP is the mode the assertions expect on the row images' colour filters.
        return new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP);
    }

    private static boolean animates(View view) {
        Drawable background = view.getBackground();
        // Only a running AnimationDrawable counts; a stopped one, a plain colour or no background
        // gives false.
        return background instanceof AnimationDrawable && ((AnimationDrawable) background).isRunning();
    }

    /** The text of the snackbar shown on the main screen, or null. */
    private String screenSnackbar() {
        return AppTestSupport.snackbar(controller.get().getWindow().getDecorView());
    }

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static SQLiteDatabase db() {
        // Opens the helper with the application context, as AppTestSupport.storeDevice does.
        return new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
    }

    /** The first column of the first row, or null when there is no row. */
    private static String query(String sql) {
        // The cursor is closed by try-with-resources. Every value comes back as text, so COUNT(*)
        // reads as "2".
        try (Cursor c = db().rawQuery(sql, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    // ---- the tests ----

    @Test
    public void firstDisplayAsksEveryChannelForItsStateAndShowsIt() throws Exception {
        // Four rows, one per device type, each seeded with a state the list must show after the
        // initial query.
        LedControllerStandIn rgb = device(1, "RGB", "1.4", "c_r255|c_g0|c_b0|b_s60|p_r1");
        LedControllerStandIn mono = device(2, "MONO", "1.4", "b_s40|p_r1");
        LedControllerStandIn cct = device(3, "CCT", "1.4", "c_r55|c_b200|b_s80|p_r1");
        LedControllerStandIn htr = device(4, "HTR", "1.4", "t_o15|b_s70|p_r1");
        openSynced();

        assertEquals("60%", text(0, R.id.txt_chanel_brightness));
        // c_r255, c_g0, c_b0 tints the colour image pure red.
        assertEquals(tint(Color.RED), ((ImageView) inRow(0, R.id.rgb_img_color)).getColorFilter());
        assertEquals("40%", text(1, R.id.txt_mono_chanel_brightness));
        assertEquals("80%", text(2, R.id.txt_cct_chanel_brightness));
        // Red 55 with blue 200 is the warm side of CCT and shows as monoLedOn.
        assertEquals(tint(color(R.color.monoLedOn)), ((ImageView) inRow(2, R.id.cct_img_color)).getColorFilter());
        // the fourth row is below the screen: it asks when scrolled into view
        list().scrollToPosition(3);
        idle();
        waitForSync();
        // The heater row reads [level]~minutes. t_o15 with b_s70 gives [2]~15min, while b_s50 in
        // heaterTimeAndLevel gives [1].
        assertEquals("[2]~15min", text(3, R.id.txt_htr_chanel_brightness));
        for (LedControllerStandIn device : new LedControllerStandIn[] {rgb, mono, cct, htr}) {
            // Every device received the state query id|c_l0|&c_h|; at least once.
            assertTrue(device.received().contains(device.id() + "|c_l0|&c_h|;"));
        }
    }

    @Test
    public void bulbAndPowerButtonSwitchTheChannel() throws Exception {
        // on with no colour at all: switched on, the row shows white, not black
        LedControllerStandIn rgb = device(1, "RGB", "1.4", "c_r0|c_g0|c_b0|b_s60|p_r0");
        openSynced();
        // p_r0 means off, so the brightness text is hidden.
        assertEquals(View.INVISIBLE, inRow(0, R.id.txt_chanel_brightness).getVisibility());

        inRow(0, R.id.imgRgbBulb).performClick();
        AppTestSupport.waitFor("row on", 5000, () -> inRow(0, R.id.txt_chanel_brightness).getVisibility() == View.VISIBLE);
        assertTrue(rgb.isOn(0));
        // The bulb click sends only the power field for channel 0.
        assertEquals(rgb.id() + "|c_l0|p_r1|;", rgb.lastReceived());
        assertEquals(tint(color(R.color.ledBulbOn)), ((ImageView) inRow(0, R.id.imgRgbBulb)).getColorFilter());
        assertEquals("white, not black", tint(Color.WHITE), ((ImageView) inRow(0, R.id.rgb_img_color)).getColorFilter());
        assertEquals("60%", text(0, R.id.txt_chanel_brightness));

        // The power button on the first pager page switches it back off with p_r0.
        clickRowButton(0, 0, R.id.btn_on_off);
        AppTestSupport.waitFor("row off", 5000, () -> inRow(0, R.id.txt_chanel_brightness).getVisibility() == View.INVISIBLE);
        assertFalse(rgb.isOn(0));
        assertEquals(rgb.id() + "|c_l0|p_r0|;", rgb.lastReceived());
        assertEquals(tint(color(R.color.grayLightBtnAccent)), ((ImageView) inRow(0, R.id.imgRgbBulb)).getColorFilter());
    }

    @Test
    public void rgbColourAndBrightnessFromBothPickerForms() throws Exception {
        LedControllerStandIn old = device(1, "RGB", "1.2", "b_s60|p_r1");
        LedControllerStandIn paged = device(2, "RGB", "1.4", "b_s60|p_r1");
        openSynced();

        // < 1.4: one dialog, wheel and slider
        Dialog picker = openPicker(0);
        ((SeekBar) picker.findViewById(R.id.seekBar_brightness)).setProgress(34);
        // setProgress(34) shows as 35%, because the sent brightness is progress + 1. The wheel
        // touch then sends colour and brightness in one command.
        touchWheel(picker.findViewById(R.id.dcp_color_picker), 0);
        AppTestSupport.waitFor("row 0 at 35%", 5000, () -> text(0, R.id.txt_chanel_brightness).equals("35%"));
        // Angle 0 on the wheel gives red 255, green 0, blue 0.
        assertEquals(old.id() + "|c_l0|c_r255|c_g0|c_b0|b_s35|;", old.lastReceived());
        assertEquals(tint(Color.RED), ((ImageView) inRow(0, R.id.rgb_img_color)).getColorFilter());
        // The OK button closes the pre-1.4 dialog.
        picker.findViewById(R.id.img_rgb_btn_ok).performClick();
        assertFalse(picker.isShowing());

        // >= 1.4: a two-tab pager, colour on the first tab
        picker = openPicker(1);
        ViewPager pages = picker.findViewById(R.id.Picker_pager);
        assertEquals(0, pages.getCurrentItem());
        ((SeekBar) pages.findViewById(R.id.seekBar_brightness)).setProgress(79);
        touchWheel(pages.findViewById(R.id.dcp_color_picker), 180);
        AppTestSupport.waitFor("row 1 at 80%", 5000, () -> text(1, R.id.txt_chanel_brightness).equals("80%"));
        // Angle 180 gives red 0, green 255, blue 255, shown as a cyan tint.
        assertEquals(paged.id() + "|c_l0|c_r0|c_g255|c_b255|b_s80|;", paged.lastReceived());
        assertEquals(tint(Color.CYAN), ((ImageView) inRow(1, R.id.rgb_img_color)).getColorFilter());
    }

    @Test
    public void animationTabSetsTheModeOfRgbMonoAndCctChannels() throws Exception {
        LedControllerStandIn rgb = device(1, "RGB", "1.4", "p_r1");
        LedControllerStandIn mono = device(2, "MONO", "1.4", "p_r1");
        LedControllerStandIn cct = device(3, "CCT", "1.4", "p_r1");
        openSynced();

        // Three channels get three choices: rainbow is sent as c_m3, strobe leaves mono in mode 2,
        // and balance leaves CCT in mode 3.
        animationChoice(openPicker(0), R.id.radio_anim_rainbow).performClick();
        animationChoice(openPicker(1), R.id.radio_anim_strobe).performClick();
        animationChoice(openPicker(2), R.id.radio_anim_balance).performClick();
        AppTestSupport.waitFor("three rows animated", 5000, () -> animates(inRow(0, R.id.rgb_img_color))
                && animates(inRow(1, R.id.mono_img_color)) && animates(inRow(2, R.id.cct_img_color)));
        assertEquals(rgb.id() + "|c_l0|c_m3|;", rgb.lastReceived());
        assertEquals(2, mono.mode(0));
        assertEquals(3, cct.mode(0));

        // "no animation" again: the row shows its still bulb image (animated modes clear it), and
        // no animation runs behind it
        animationChoice(openPicker(0), R.id.radio_anim_no_anim).performClick();
        AppTestSupport.waitFor("rgb row still", 5000, () ->
                !(((ImageView) inRow(0, R.id.rgb_img_color)).getDrawable() instanceof ColorDrawable));
        assertEquals(rgb.id() + "|c_l0|c_m0|;", rgb.lastReceived());
        assertFalse(animates(inRow(0, R.id.rgb_img_color)));

        // rows rebound in place, as recycled holders are: off, or on without a mode, they stop animating
        list().setItemAnimator(null);
        // Sent from the device's own IP with the stored MAC, so MainActivity matches it. S=0 is
        // off, so the row must go dark and still even though M=2.
        AppTestSupport.sendStatusUntil("mono row off and still", "127.0.0.3", "02:00:00:A1:B2:C2|MONO|1.4|1|H=0;L=100;S=0;M=2",
                () -> inRow(1, R.id.txt_mono_chanel_brightness).getVisibility() == View.INVISIBLE
                        && !animates(inRow(1, R.id.mono_img_color)));
        // S=1 with M=0 and L=90: on at 90% with no mode, so the row must stop animating.
        AppTestSupport.sendStatusUntil("cct row still", "127.0.0.4",
                "02:00:00:A1:B2:C3|CCT|1.4|1|H=0;R=127;G=255;B=127;L=90;S=1;M=0",
                () -> text(2, R.id.txt_cct_chanel_brightness).equals("90%") && !animates(inRow(2, R.id.cct_img_color)));
    }

    @Test
    public void monoBrightnessFromBothPickerForms() throws Exception {
        LedControllerStandIn old = device(1, "MONO", "1.2", "b_s60|p_r1");
        LedControllerStandIn paged = device(2, "MONO", "1.4", "b_s60|p_r1");
        openSynced();

        slide(openPicker(0).findViewById(R.id.seekBar_brightness), 39);
        AppTestSupport.waitFor("row 0 at 40%", 5000, () -> text(0, R.id.txt_mono_chanel_brightness).equals("40%"));
        // The pre-1.4 mono picker sends full white together with the brightness.
        assertEquals(old.id() + "|c_l0|c_r255|c_g255|c_b255|b_s40|;", old.lastReceived());

        slide(openPicker(1).findViewById(R.id.seekBar_brightness), 99);
        AppTestSupport.waitFor("row 1 at 100%", 5000, () -> text(1, R.id.txt_mono_chanel_brightness).equals("100%"));
        // On 1.4 the brightness the device now holds is checked rather than the command string.
        assertEquals(100, paged.brightness(0));
    }

    @Test
    public void cctTemperaturePresetsAndBrightnessFromBothPickerForms() throws Exception {
        LedControllerStandIn old = device(1, "CCT", "1.2", "b_s60|p_r1");
        LedControllerStandIn paged = device(2, "CCT", "1.4", "b_s60|p_r1");
        openSynced();
        assertNull(((ImageView) inRow(0, R.id.cct_img_color)).getColorFilter()); // 127/127: balanced, untinted

        // < 1.4: warm side of the slider, then the cold preset
        Dialog picker = openPicker(0);
        // Slider 200 is sent as red 55, blue 200: red is 255 minus the progress.
        slide(picker.findViewById(R.id.cct_SeekBar), 200);
        AppTestSupport.waitFor("row 0 warm", 5000, () -> tint(color(R.color.monoLedOn)).equals(
                ((ImageView) inRow(0, R.id.cct_img_color)).getColorFilter()));
        assertEquals(old.id() + "|c_l0|c_r55|c_g255|c_b200|b_s60|;", old.lastReceived());
        picker.findViewById(R.id.imageView_cold).performClick();
        AppTestSupport.waitFor("row 0 cold", 5000, () -> tint(color(R.color.ledBulbOn)).equals(
                ((ImageView) inRow(0, R.id.cct_img_color)).getColorFilter()));
        // The cold preset leaves red 255 and blue 0 on the device.
        assertEquals(255, old.red(0));
        assertEquals(0, old.blue(0));

        // >= 1.4: first tab, warm preset and brightness
        ViewPager pages = openPicker(1).findViewById(R.id.Picker_pager);
        pages.findViewById(R.id.imageView_warm).performClick();
        // The warm preset leaves blue 255 on the device and tints the row monoLedOn.
        AppTestSupport.waitFor("warm preset answered", 5000, () -> paged.blue(0) == 255 && tint(color(R.color.monoLedOn))
                .equals(((ImageView) inRow(1, R.id.cct_img_color)).getColorFilter()));
        slide(pages.findViewById(R.id.seekBar_brightness), 24);
        AppTestSupport.waitFor("row 1 at 25%", 5000, () -> text(1, R.id.txt_cct_chanel_brightness).equals("25%")
                && (paged.id() + "|c_l0|c_r0|c_g255|c_b255|b_s25|;").equals(paged.lastReceived()));
        assertEquals(tint(color(R.color.monoLedOn)), ((ImageView) inRow(1, R.id.cct_img_color)).getColorFilter());

        // the slider's fill reaches its warm end on a narrow bar, from a layout or made in code
        CCT_Seekbar[] bars = {LayoutInflater.from(controller.get()).inflate(R.layout.dialog_cct_picker, null)
                .findViewById(R.id.cct_SeekBar), new CCT_Seekbar(controller.get())};
        for (CCT_Seekbar bar : bars) {
            bar.setMax(255);
            bar.setProgress(255);
            bar.layout(0, 0, 200, 40);
            Canvas canvas = new Canvas();
            bar.draw(canvas);
            // The first drawn rect is the fill. At full progress on a 200 px bar, its right edge
            // must be 200, within 1 px.
            assertEquals(200, ((ShadowLegacyCanvas) Shadow.extract(canvas)).getDrawnRect(0).right, 1);
        }
    }

    @Test
    public void heaterTimeAndLevel() throws Exception {
        LedControllerStandIn htr = device(1, "HTR", "1.4", "t_o15|b_s50|p_r1");
        openSynced();
        // t_o15 with b_s50 reads as [1]~15min.
        assertEquals("[1]~15min", text(0, R.id.txt_htr_chanel_brightness));

        Dialog picker = openPicker(0);
        ((SeekBar) picker.findViewById(R.id.seekBar_htr_brightness)).setProgress(1);
        // The level is set without a lift, then the time is slid, so the single command carries
        // both: level progress 1 becomes 70 and time progress 3 becomes 120 minutes.
        slide(picker.findViewById(R.id.seekBar_htr_time), 3);
        AppTestSupport.waitFor("row [2]~120min", 5000, () -> text(0, R.id.txt_htr_chanel_brightness).equals("[2]~120min"));
        assertEquals(htr.id() + "|c_l0|t_o120|b_s70|;", htr.lastReceived());
        assertEquals(120, htr.timeLeft(0));
        assertEquals(70, htr.brightness(0));
    }

    @Test
    public void channelSettingsRenameAndStoreAdvancedDeviceSettings() throws Exception {
        LedControllerStandIn rgb = device(1, "RGB", "1.4", "p_r1", "Desk");
        openSynced();

        clickRowButton(0, 1, R.id.btn_chanel_settings);
        Dialog settings = shownDialog();
        assertEquals("Desk", ((EditText) settings.findViewById(R.id.etxt_dialog_device_name)).getText().toString());
        ((EditText) settings.findViewById(R.id.etxt_dialog_device_name)).setText("Reading");
        ((CheckBox) settings.findViewById(R.id.chk_dialog_advanced_settings)).setChecked(true);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.dialog_settings_linear_advanced_view).getVisibility());

        // the device's list of networks fills the spinner
        settings.findViewById(R.id.btn_settings_refresh_avaliable_wifis).performClick();
        Spinner ssids = settings.findViewById(R.id.settings_spinner_dialog_ssid);
        AppTestSupport.waitFor("network list", 6000, () -> ssids.getCount() == 2);
        assertEquals(rgb.id() + "|&get_all_networks|;", rgb.lastReceived());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_settings_refresh_avaliable_wifis).getVisibility());
        // Index 1 selects Office, the second listed network.
        ssids.setSelection(1);
        ((EditText) settings.findViewById(R.id.etxt_dialog_ip)).setText("127.0.0.9");
        ((EditText) settings.findViewById(R.id.etxt_dialog_password)).setText("secret");
        settings.findViewById(R.id.img_btn_save_ok).performClick();

        assertFalse(settings.isShowing());
        // The device receives the chosen SSID and password, while the typed IP appears only in the
        // stored row.
        AppTestSupport.waitFor("credentials sent", 5000, () -> rgb.wifiSsid().equals("Office"));
        assertEquals("secret", rgb.wifiPassword());
        // Id_chnl is deviceId × 10 + index, so device 1's first channel is 10.
        assertEquals("Reading", query("SELECT Chnl_Name FROM CHANNELS WHERE Id_chnl = 10"));
        assertEquals("127.0.0.9|Office|secret",
                query("SELECT IpAddress || '|' || WiFiName || '|' || WiFiPassword FROM DEVICES WHERE Id_Device = 1"));
        idle();
        assertEquals("Reading", text(0, R.id.txt_led_type));
        assertEquals(string(R.string.rcv_adapter_settings_saved), screenSnackbar());
    }

    @Test
    public void deleteAsksFirstAndRemovesTheDeviceWithItsLastChannel() throws Exception {
        device(1, "MONO", "1.4", "p_r1", "Desk", "Shelf");
        // Links channel 10 (Desk) to scene 1, so deleting Desk must also clear this join row.
        ContentValues join = new ContentValues();
        join.put("Id_scene_pinter", 1);
        join.put("Id_chnl_pointer", 10);
        db().insert("SCENE_CHANNEL_JOIN", null, join);
        openSynced();

        clickRowButton(0, 1, R.id.btn_chanel_delete);
        Dialog confirm = shownDialog();
        assertEquals("Delete channel Desk?", ((TextView) confirm.findViewById(R.id.delete_device_text)).getText().toString());
        // Cancel closes the confirmation with both channels still stored.
        confirm.findViewById(R.id.img_btn_delete_cancel).performClick();
        assertEquals("2", query("SELECT COUNT(*) FROM CHANNELS"));

        clickRowButton(0, 1, R.id.btn_chanel_delete);
        shownDialog().findViewById(R.id.img_btn_delete_ok).performClick();
        idle();
        assertEquals(1, list().getAdapter().getItemCount());
        assertEquals("Shelf", text(0, R.id.txt_mono_led_type));
        assertEquals("Desk deleted", screenSnackbar());
        // Only Shelf, id 11, remains, and the device row stays while it still has a channel.
        assertEquals("11", query("SELECT group_concat(Id_chnl) FROM CHANNELS"));
        assertEquals("0", query("SELECT COUNT(*) FROM SCENE_CHANNEL_JOIN"));
        assertEquals("1", query("SELECT COUNT(*) FROM DEVICES"));

        clickRowButton(0, 1, R.id.btn_chanel_delete);
        shownDialog().findViewById(R.id.img_btn_delete_ok).performClick();
        idle();
        // Deleting the last channel removes the DEVICES row as well.
        assertEquals(0, list().getAdapter().getItemCount());
        assertEquals("0", query("SELECT COUNT(*) FROM DEVICES"));
    }

    @Test
    public void wifiOffShowsTheSnackbarAndSendsNothing() throws Exception {
        // Wi-Fi is marked off before the screen opens, so the snackbar shows as soon as it opens.
        AppTestSupport.setWifi(false);
        LedControllerStandIn rgb = device(1, "RGB", "1.4", "p_r1");
        openSynced();
        assertEquals(string(R.string.rcv_no_wifi_connection_error), screenSnackbar());
        assertEquals(View.INVISIBLE, inRow(0, R.id.txt_chanel_brightness).getVisibility());

        // power, and the settings' network refresh
        inRow(0, R.id.imgRgbBulb).performClick();
        // With no Wi-Fi the power click ends without an answer, and the row stays off.
        AppTestSupport.waitFor("power answered", 5000, () -> progress(row(0)).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, inRow(0, R.id.txt_chanel_brightness).getVisibility());
        clickRowButton(0, 1, R.id.btn_chanel_settings);
        Dialog settings = shownDialog();
        settings.findViewById(R.id.btn_settings_refresh_avaliable_wifis).performClick();
        AppTestSupport.waitFor("refresh answered", 5000, () -> AppTestSupport.snackbar(settings.getWindow().getDecorView()) != null);
        assertEquals(string(R.string.rcv_no_wifi_connection_error), AppTestSupport.snackbar(settings.getWindow().getDecorView()));
        // The spinner still holds a single entry after the refresh.
        assertEquals(1, ((Spinner) settings.findViewById(R.id.settings_spinner_dialog_ssid)).getCount());
        assertEquals(1, rgb.received().size()); // only the state the test set up itself
    }

    @Test
    public void deviceThatDoesNotAnswerLeavesTheRowAndTheStoredNetwork() throws Exception {
        // stored, but nothing at its address
        AppTestSupport.storeDevice(1, "Lamp", "02:00:00:A1:B2:C1", "127.0.0.9", "1.4", "RGB", "Desk");
        ContentValues wifi = new ContentValues();
        wifi.put("WiFiName", "HomeNet");
        wifi.put("WiFiPassword", "pw");
        db().update("DEVICES", wifi, "Id_Device = 1", null);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        // The initial sync gives up and hides the progress bar, with no brightness ever shown.
        AppTestSupport.waitFor("sync given up", 5000, () -> progress(row(0)).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, inRow(0, R.id.txt_chanel_brightness).getVisibility());

        inRow(0, R.id.imgRgbBulb).performClick();
        // The progress bar shows as soon as the click is made, before any answer.
        assertEquals(View.VISIBLE, progress(row(0)).getVisibility());
        AppTestSupport.waitFor("power given up", 5000, () -> progress(row(0)).getVisibility() == View.INVISIBLE);
        assertEquals(View.INVISIBLE, inRow(0, R.id.txt_chanel_brightness).getVisibility());

        clickRowButton(0, 1, R.id.btn_chanel_settings);
        Dialog settings = shownDialog();
        ((CheckBox) settings.findViewById(R.id.chk_dialog_advanced_settings)).setChecked(true);
        settings.findViewById(R.id.btn_settings_refresh_avaliable_wifis).performClick();
        AppTestSupport.waitFor("refresh given up", 8000, () -> AppTestSupport.snackbar(settings.getWindow().getDecorView()) != null);
        assertEquals(string(R.string.rcv_adapter_connection_error), AppTestSupport.snackbar(settings.getWindow().getDecorView()));
        Spinner ssids = settings.findViewById(R.id.settings_spinner_dialog_ssid);
        // With no list from the device, the spinner selects the stored network, HomeNet.
        assertEquals("HomeNet", ((DetectedWiFi) ssids.getSelectedItem()).getSsid());

        settings.findViewById(R.id.img_btn_save_ok).performClick();
        assertFalse(settings.isShowing());
        // Saving with an unreachable device leaves the stored network and password unchanged.
        assertEquals("HomeNet|pw", query("SELECT WiFiName || '|' || WiFiPassword FROM DEVICES WHERE Id_Device = 1"));
    }
}
