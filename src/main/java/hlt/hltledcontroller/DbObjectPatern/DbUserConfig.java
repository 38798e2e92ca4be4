/*
 * Holds the saved user-settings row: an id and a view type drawn from the two VIEW_TYPE constants.
 */
package hlt.hltledcontroller.DbObjectPatern;

public class DbUserConfig {


    public static final int VIEW_TYPE_CHANNELS = 0;
    public static final int VIEW_TYPE_GROUP = 1;

    private int Db_id;
    /**
     * Not initialised, so it starts at 0, which equals VIEW_TYPE_CHANNELS.
     */
    private int viewType;

    public int getDb_id() {
        return Db_id;
    }

    public void setDb_id(int db_id) {
        Db_id = db_id;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }
}
