/*
 * Holds the on-screen state of one CCT channel row and reports TYPE_CHANNEL_CCT from getType, so
 * list code can tell it apart from the other ListItem kinds. The state covers the channel and
 * device records it belongs to, a power flag, warm and cold levels, brightness and mode. Setters
 * store values as given and do no range check against the ListItem brightness limits.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;

public class CctChannelItem extends ListItem {

    private DbChannel dbChannel;
    private DbDevice dbDevice;
    boolean isPowerOn;
    /**
     * Warm and cold both start at 127, and brightness starts at MIN_CHANNEL_BRIGHTNESS, so a fresh
     * item has brightness 1 rather than 0.
     */
    private int warm_val = 127;
    private int cold_val = 127;
    private int brig_val = MIN_CHANNEL_BRIGHTNESS;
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

    public int getWarm_val() {
        return warm_val;
    }

    public void setWarm_val(int warm_val) {
        this.warm_val = warm_val;
    }

    public int getCold_val() {
        return cold_val;
    }

    public void setCold_val(int cold_val) {
        this.cold_val = cold_val;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    public int getType() {
        return TYPE_CHANNEL_CCT;
    }
}
