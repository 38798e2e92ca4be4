/*
 * Defines and migrates the app's SQLite schema: devices, their channels, scenes, a
 * scene-to-channel join table and a single-row user config. Android's SQLiteOpenHelper calls
 * onCreate when no database file exists and onUpgrade when the stored version is lower than
 * DATABASE_VERSION, and onUpgrade reuses onCreate to rebuild the tables it drops.
 */
package hlt.hltledcontroller.DbObjectPatern;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class HltDeviceControllerDbHelper extends SQLiteOpenHelper{

    //// Database General Specification
    public static final String DATABASE_NAME= "HltDeviceController";
    /**
     * Raising this triggers onUpgrade on existing installs, so each new value needs a matching
     * case there for the version being left behind.
     */
    public static final int DATABASE_VERSION = 6;

    public HltDeviceControllerDbHelper(Context context) {
        super(context, DATABASE_NAME,null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // Tables link only through integer columns holding other tables' ids, and no foreign keys
        // are declared, so deleting a device does not remove its channels or join rows.
        db.execSQL("CREATE TABLE IF NOT EXISTS DEVICES ('Id_Device' INTEGER PRIMARY KEY NOT NULL, "+
                "'Type' TEXT NOT NULL, "+
                "'Version' TEXT NOT NULL, "+
                "'ChannelMaxCount' INTEGER NOT NULL, "+
                "'Dev_Name' TEXT NOT NULL, "+
                "'MacAddress' TEXT NOT NULL, "+
                "'IpAddress' TEXT NOT NULL, "+
                "'WiFiName' TEXT, "+
                "'WiFiPassword' TEXT, "+
                "'IsConfigured' INTEGER);");

        db.execSQL("CREATE TABLE IF NOT EXISTS CHANNELS ('Id_chnl' INTEGER PRIMARY KEY NOT NULL, "+
                "'Id_Device_wsk' INTEGER NOT NULL, "+
                "'Chnl_Name' TEXT NOT NULL,"+
                "'ChannelNumber' INTEGER NOT NULL);");

        db.execSQL("CREATE TABLE IF NOT EXISTS SCENE ('Id_scene' INTEGER PRIMARY KEY NOT NULL, "+
                "'Scene_name' TEXT NOT NULL, "+
                "'Scene_icon' TEXT NOT NULL, "+
                "'Scene_red' INTEGER NOT NULL, "+
                "'Scene_green' INTEGER NOT NULL, "+
                "'Scene_blue' INTEGER NOT NULL, "+
                "'Scene_brightness' INTEGER NOT NULL, "+
                "'Scene_mode' INTEGER NOT NULL);");

        db.execSQL("CREATE TABLE IF NOT EXISTS SCENE_CHANNEL_JOIN ('Id_scene_channel_join' INTEGER PRIMARY KEY NOT NULL, "+
                "'Id_scene_pinter' INTEGER NOT NULL, "+
                "'Id_chnl_pointer' INTEGER NOT NULL);");

        db.execSQL("CREATE TABLE IF NOT EXISTS USER_CONFIG ('Id_User_config' INTEGER PRIMARY KEY NOT NULL, "+
               "'View_mode' INTEGER NOT NULL);");

        // Seeds the single config row with id 0 and view mode 0; the string "0" is stored as an
        // integer because of the column's INTEGER affinity.
        try{
            ContentValues cv = new ContentValues();
            cv.put("Id_User_config",0);
            cv.put("View_mode","0");
            db.insert("USER_CONFIG",null, cv);
        }
        catch (Exception e){
            Log.i("updata db: ",e.toString());
        }

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Versions 1-4 rebuild the tables from scratch; version 5 only lacks the Scene_mode column
        switch(oldVersion) {
            // Cases 1 to 4 drop every table except USER_CONFIG and recreate them empty, which
            // loses all stored devices, channels and scenes. USER_CONFIG and its rows survive
            // because it is never dropped and onCreate uses IF NOT EXISTS.
            case 1:
                db.execSQL("DROP TABLE IF EXISTS DEVICES");
                db.execSQL("DROP TABLE IF EXISTS CHANNELS");
                db.execSQL("DROP TABLE IF EXISTS SCENE");
                db.execSQL("DROP TABLE IF EXISTS SCENE_CHANNEL_JOIN");
                onCreate(db);
                break;
            case 2:
                db.execSQL("DROP TABLE IF EXISTS DEVICES");
                db.execSQL("DROP TABLE IF EXISTS CHANNELS");
                db.execSQL("DROP TABLE IF EXISTS SCENE");
                db.execSQL("DROP TABLE IF EXISTS SCENE_CHANNEL_JOIN");
                onCreate(db);
                break;
            case 3:
                db.execSQL("DROP TABLE IF EXISTS DEVICES");
                db.execSQL("DROP TABLE IF EXISTS CHANNELS");
                db.execSQL("DROP TABLE IF EXISTS SCENE");
                db.execSQL("DROP TABLE IF EXISTS SCENE_CHANNEL_JOIN");
                onCreate(db);
                break;
            case 4:
                db.execSQL("DROP TABLE IF EXISTS DEVICES");
                db.execSQL("DROP TABLE IF EXISTS CHANNELS");
                db.execSQL("DROP TABLE IF EXISTS SCENE");
                db.execSQL("DROP TABLE IF EXISTS SCENE_CHANNEL_JOIN");
                onCreate(db);
                break;
            case 5:
                // SQLite accepts adding a NOT NULL column only with a non-null default, and that
                // default also gives every existing scene mode 0.
                db.execSQL("ALTER TABLE SCENE ADD Scene_mode INTEGER NOT NULL DEFAULT 0");
                Log.e("DB_UPGRADE", "CASE 5: DB Scene_mode added");
                break;
        }
    }
}
