/*
 * Names the USER_CONFIG table with its id and view-mode columns; the view-mode column pairs with
 * DbUserConfig.viewType.
 */
package hlt.hltledcontroller.DbObjectPatern;

import android.provider.BaseColumns;

public class DbUserConfigContract {

    public static final class UserConfigEntry implements BaseColumns {

        public static final String TABLE_NAME = "USER_CONFIG";

        public static final String COLUMN_ID = "Id_User_config";
        public static final String COLUMN_VIEW_MODE = "View_mode";
    }
}
