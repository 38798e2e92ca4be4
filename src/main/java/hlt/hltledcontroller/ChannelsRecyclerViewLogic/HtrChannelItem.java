/*
 * Holds the state of one HTR channel row and returns TYPE_CHANNEL_HTR from getType. The state
 * covers its channel and device records, a power flag, a brightness and two int counts,
 * timeToTurnOff and lastSetedTime. All fields are plain storage, and the setters apply no limits.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;

public class HtrChannelItem extends ListItem {

    /**
     * timeToTurnOff starts at 0 and lastSetedTime at 15, and each changes only through its setter.
     */
    private int timeToTurnOff = 0;
    private DbDevice dbDevice;
    private DbChannel dbChannel;
    boolean isPowerOn;
    /**
     * Unlike in the RGB and CCT items, brightness is not initialised here, so it starts at 0, one
     * below MIN_CHANNEL_BRIGHTNESS.
     */
    private int brig_val;
    private int lastSetedTime = 15;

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

    public int getTimeToTurnOff() {
        return timeToTurnOff;
    }

    public void setTimeToTurnOff(int timeToTurnOff) {
        this.timeToTurnOff = timeToTurnOff;
    }

    public int getLastSetedTime() {
        return lastSetedTime;
    }

    public void setLastSetedTime(int lastSetedTime) {
        this.lastSetedTime = lastSetedTime;
    }

    @Override
    public int getType() {
        return TYPE_CHANNEL_HTR;
    }
}
