/*
 * Holds one scene record: id, name, an icon reference stored as a String, red, green and blue
 * values, brightness and mode. Implementing Serializable lets a scene pass whole through Java
 * serialization, which works here because every field is a primitive or a String. No constructor
 * is declared, so a new scene starts with numbers at 0 and strings at null.
 */
package hlt.hltledcontroller.DbObjectPatern;

import java.io.Serializable;

public class DbScene implements Serializable {

    private int db_id;
    private String db_name;
    private String db_icon_drawable_id;
    private int db_red;
    private int db_green;
    private int db_blue;
    private int db_brightness;
    private int mode;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public String getDb_name() {
        return db_name;
    }

    public void setDb_name(String db_name) {
        this.db_name = db_name;
    }

    public String getDb_icon_drawable_id() {
        return db_icon_drawable_id;
    }

    public void setDb_icon_drawable_id(String db_icon_drawable_id) {
        this.db_icon_drawable_id = db_icon_drawable_id;
    }

    public int getDb_red() {
        return db_red;
    }

    public void setDb_red(int db_red) {
        this.db_red = db_red;
    }

    public int getDb_green() {
        return db_green;
    }

    public void setDb_green(int db_green) {
        this.db_green = db_green;
    }

    public int getDb_blue() {
        return db_blue;
    }

    public void setDb_blue(int db_blue) {
        this.db_blue = db_blue;
    }

    public int getDb_brightness() {
        return db_brightness;
    }

    public void setDb_brightness(int db_brightness) {
        this.db_brightness = db_brightness;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }
}
