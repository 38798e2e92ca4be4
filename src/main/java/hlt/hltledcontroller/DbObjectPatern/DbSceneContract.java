/*
 * Names the SCENE table and its eight columns, which pair with DbScene's fields from id through
 * mode; BaseColumns adds _ID and _COUNT.
 */
package hlt.hltledcontroller.DbObjectPatern;

import android.provider.BaseColumns;

public class DbSceneContract {

    public static final class SceneEntry implements BaseColumns {

        /**
         * The table name
         */
        public static final String TABLE_NAME = "SCENE";

        public static final String COLUMN_ID = "Id_scene";
        public static final String COLUMN_NAME = "Scene_name";
        public static final String COLUMN_ICON = "Scene_icon";
        /**
         * These five columns pair with the int fields of DbScene, while the icon column above
         * pairs with its String icon field.
         */
        public static final String COLUMN_SCENE_RED = "Scene_red";
        public static final String COLUMN_SCENE_GREEN = "Scene_green";
        public static final String COLUMN_SCENE_BLUE = "Scene_blue";
        public static final String COLUMN_SCENE_BRIGHTNESS = "Scene_brightness";
        public static final String COLUMN_SCENE_MODE = "Scene_mode";
    }
}
