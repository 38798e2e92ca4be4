/*
 * Holds one channel row for the selection list: its database id, the device type the adapter
 * matches by substring, and the display names. It also has two flags, selected and enabled, that
 * SelectChannelRcvAdapter reads and changes as the user taps.
 */
package hlt.hltledcontroller.SceneAddEdit;

public class SelectedChannelItem {
    private int db_id;
    private String Dev_Type;
    private String Channel_name;
    private String Dev_name;
    private boolean isSelected;
    /**
     * Items start out enabled and unselected, so every row can be tapped until the adapter
     * disables one.
     */
    private boolean isEnabled = true;

    public int getDb_id() {
        return db_id;
    }

    public void setDb_id(int db_id) {
        this.db_id = db_id;
    }

    public String getDev_Type() {
        return Dev_Type;
    }

    public void setDev_Type(String dev_Type) {
        Dev_Type = dev_Type;
    }

    public String getChannel_name() {
        return Channel_name;
    }

    public void setChannel_name(String channel_name) {
        Channel_name = channel_name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getDev_name() {
        return Dev_name;
    }

    public void setDev_name(String dev_name) {
        Dev_name = dev_name;
    }

    public boolean isEnabled() {
        return isEnabled;
    }

    public void setEnabled(boolean enabled) {
        isEnabled = enabled;
    }
}
