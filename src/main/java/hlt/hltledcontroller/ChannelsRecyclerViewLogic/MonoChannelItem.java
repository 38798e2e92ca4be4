/*
 * Holds the state of one single-colour channel row in the channel list. It keeps the stored
 * channel and device records the row came from, plus the power flag, brightness and mode that the
 * row shows and changes. It has only getters and setters: nothing here is validated or written to
 * the database.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;

/**
 * List row for a single-colour channel; only brightness and mode, brightness starting at the minimum.
 */
public class MonoChannelItem extends ListItem {

    private DbChannel dbChannel;
    private DbDevice dbDevice;
    /**
     * Package-private, unlike the other fields, so code in this package can read it directly as
     * well as through isPowerOn().
     */
    boolean isPowerOn;
    private int brig_val = MIN_CHANNEL_BRIGHTNESS;
    /**
     * Mode 0 until setMode is called, and setMode checks no range.
     */
    private int mode = 0;

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }

    public int getBrig_val() {
        return brig_val;
    }

    public void setBrig_val(int brig_val) {
        this.brig_val = brig_val;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public DbDevice getDbDevice() {
        return dbDevice;
    }

    public void setDbDevice(DbDevice dbDevice) {
        this.dbDevice = dbDevice;
    }

    public DbChannel getDbChannel() {
        return dbChannel;
    }

    public void setDbChannel(DbChannel dbChannel) {
        this.dbChannel = dbChannel;
    }

    @Override
    public int getType() {
        return TYPE_CHANNEL_MONO;
    }

}
