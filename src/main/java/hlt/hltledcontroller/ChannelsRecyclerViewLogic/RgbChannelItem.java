/*
 * Holds the state of one RGB channel row, with getType returning TYPE_CHANNEL_RGB. The state
 * covers the channel and device records, a power flag, red, green and blue components, brightness
 * and mode. The device sits in a field named device but is read and written through getDbDevice
 * and setDbDevice, the same accessor names the other item classes use.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;

public class RgbChannelItem extends ListItem {

    private DbChannel dbChannel;
    private DbDevice device;
    boolean isPowerOn;
    /**
     * Each colour starts at 255 and brightness at MIN_CHANNEL_BRIGHTNESS, so a new item holds full
     * components at brightness 1. The setters do not clamp any of these values.
     */
    private int red_val = 255;
    private int green_val = 255;
    private int blue_val = 255;
    private int brig_val = MIN_CHANNEL_BRIGHTNESS;
    private int mode = 0;

    public boolean isPowerOn() {
        return isPowerOn;
    }

    public void setPowerOn(boolean powerOn) {
        isPowerOn = powerOn;
    }


    public int getRed_val() {
        return red_val;
    }

    public void setRed_val(int red_val) {
        this.red_val = red_val;
    }

    public int getGreen_val() {
        return green_val;
    }

    public void setGreen_val(int green_val) {
        this.green_val = green_val;
    }

    public int getBlue_val() {
        return blue_val;
    }

    public void setBlue_val(int blue_val) {
        this.blue_val = blue_val;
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
        return device;
    }

    public void setDbDevice(DbDevice device) {
        this.device = device;
    }

    public DbChannel getDbChannel() {
        return dbChannel;
    }

    public void setDbChannel(DbChannel channel) {
        this.dbChannel = channel;
    }

    @Override
    public int getType() {
        return TYPE_CHANNEL_RGB;
    }

}
