/*
 * Holds one row of the SCENE_CHANNEL_JOIN table: its own id plus a scene pointer and a channel
 * pointer, all three ints. It is Serializable like DbScene, and every field stays 0 until it is
 * set.
 */
package hlt.hltledcontroller.DbObjectPatern;

import java.io.Serializable;

public class DbSceneChannelJoin implements Serializable {

    private int db_id;
    private int db_scene_pointer;
    private int db_chnl_pointer;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public int getDb_scene_pointer() {
        return db_scene_pointer;
    }

    public void setDb_scene_pointer(int db_scene_pointer) {
        this.db_scene_pointer = db_scene_pointer;
    }

    public int getDb_chnl_pointer() {
        return db_chnl_pointer;
    }

    public void setDb_chnl_pointer(int db_chnl_pointer) {
        this.db_chnl_pointer = db_chnl_pointer;
    }
}
