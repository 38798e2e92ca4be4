/*
 * Checks the app's SQLite helper under Robolectric. A fresh database must hold the DEVICES,
 * CHANNELS, SCENE, SCENE_CHANNEL_JOIN and USER_CONFIG tables, plus a seeded USER_CONFIG row 0
 * whose view mode is the channels view. A database stamped version 5 must be upgraded on open so
 * that its existing SCENE rows gain a Scene_mode of 0. A last test checks DbDevice's MAC id and
 * its parsing of a pipe-separated Wi-Fi list.
 */
package hlt.hltledcontroller.DbObjectPatern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class HltDeviceControllerDbHelperTest {

    @Test
    public void createsTheFiveTablesAndTheChannelsViewMode() {
        SQLiteDatabase db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        Set<String> tables = new HashSet<>();
        // sqlite_master may list other tables besides the app's own, so the check uses containsAll
        // rather than comparing the whole set.
        try (Cursor c = db.rawQuery("SELECT name FROM sqlite_master WHERE type='table'", null)) {
            while (c.moveToNext()) tables.add(c.getString(0));
        }
        assertTrue(tables.containsAll(java.util.Arrays.asList("DEVICES", "CHANNELS", "SCENE", "SCENE_CHANNEL_JOIN", "USER_CONFIG")));
        // moveToFirst fails if the helper seeded no row with Id_User_config 0 when it created the
        // database.
        try (Cursor c = db.rawQuery("SELECT View_mode FROM USER_CONFIG WHERE Id_User_config = 0", null)) {
            assertTrue(c.moveToFirst());
            assertEquals(DbUserConfig.VIEW_TYPE_CHANNELS, c.getInt(0));
        }
    }

    @Test
    public void upgradeFromVersion5AddsSceneModeToExistingScenes() {
        // The old database is built by hand at the helper's own path, so getWritableDatabase finds
        // version 5 and runs the upgrade instead of onCreate.
        String path = RuntimeEnvironment.getApplication().getDatabasePath(HltDeviceControllerDbHelper.DATABASE_NAME).getPath();
        new java.io.File(path).getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(path, null);
        old.execSQL("CREATE TABLE SCENE ('Id_scene' INTEGER PRIMARY KEY NOT NULL, 'Scene_name' TEXT NOT NULL, "
                + "'Scene_icon' TEXT NOT NULL, 'Scene_red' INTEGER NOT NULL, 'Scene_green' INTEGER NOT NULL, "
                + "'Scene_blue' INTEGER NOT NULL, 'Scene_brightness' INTEGER NOT NULL)");
        old.execSQL("INSERT INTO SCENE VALUES (1, 'Evening', 'sc_img_relax', 255, 0, 0, 50)");
        old.setVersion(5);
        old.close();

        SQLiteDatabase db = new HltDeviceControllerDbHelper(RuntimeEnvironment.getApplication()).getWritableDatabase();
        try (Cursor c = db.rawQuery("SELECT Scene_name, Scene_mode FROM SCENE", null)) {
            assertTrue(c.moveToFirst());
            assertEquals("Evening", c.getString(0));
            // The scene keeps its name and reads Scene_mode 0, the value the upgrade gives rows
            // that existed before the column.
            assertEquals(0, c.getInt(1));
        }
    }

    @Test
    public void wifiListAndMacId() {
        DbDevice device = new DbDevice("Lamp", "5C:CF:7F:A1:B2:C3", "127.0.0.2", "1.4", "", "", true, "RGB", 2);
        // The id is the last three MAC octets without colons: 5C:CF:7F:A1:B2:C3 gives A1B2C3.
        assertEquals("A1B2C3", device.getMacAddressId());

        // Fields alternate SSID and signal strength, so four fields give two networks. A strength
        // that is not a number, such as "strong", makes the call return false.
        assertTrue(device.convertWiFiToList("Home|-40|Lab|-70"));
        assertEquals(2, device.avaliableWiFiList.size());
        assertEquals("Lab", device.avaliableWiFiList.get(1).getSsid());
        assertEquals(Integer.valueOf(-70), device.avaliableWiFiList.get(1).getSignalStrenght());
        assertFalse(device.convertWiFiToList("Home|strong"));
    }
}
