/*
 * Names the CHANNELS table and its columns as constants, so SQL text and cursor lookups share one
 * spelling.
 */
package hlt.hltledcontroller.DbObjectPatern;

import android.provider.BaseColumns;

public class DbChannelContract {

    /**
     * Implementing BaseColumns also brings in the standard _ID and _COUNT names, alongside
     * COLUMN_ID.
     */
    public static final class ChannelEntry implements BaseColumns {

        public static final String TABLE_NAME = "CHANNELS";

        public static final String COLUMN_ID = "Id_chnl";
        public static final String COLUMN_ID_DEVICE = "Id_Device_wsk";
        public static final String COLUMN_NAME = "Chnl_Name";
        public static final String COLUMN_CHANNEL_NUMBER = "ChannelNumber";
    }
}
