/*
 * Names the SCENE_CHANNEL_JOIN table and its three columns, which pair with the three int fields
 * of DbSceneChannelJoin; BaseColumns adds _ID and _COUNT.
 */
package hlt.hltledcontroller.DbObjectPatern;

import android.provider.BaseColumns;

public class DbSceneChannelJoinContract {

    public static final class SceneChannelJoinEntry implements BaseColumns {


        public static final String TABLE_NAME = "SCENE_CHANNEL_JOIN";

        public static final String COLUMN_ID = "Id_scene_channel_join";
        public static final String COLUMN_ID_SCENE = "Id_scene_pinter";
        public static final String COLUMN_ID_CHANNEL = "Id_chnl_pointer";
    }

}
