/*
 * Base of every channel list row. Each subclass returns one of the TYPE_CHANNEL_* codes from
 * getType, and all of them share the brightness limits and a position field.
 */
package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

public abstract class ListItem {

    public static final int TYPE_CHANNEL_RGB = 1;
    public static final int TYPE_CHANNEL_MONO = 2;
    public static final int TYPE_CHANNEL_CCT = 3;
    public static final int TYPE_CHANNEL_HTR = 4;

    public static final double DEVICES_CONTROLL_MAX_VERSION = 1.4;
    public static final int TIMER_TICK_INTERVAL = 200;
    public static final int MIN_CHANNEL_BRIGHTNESS = 1;
    public static final int MAX_CHANNEL_BRIGHTNESS = 100;
    /**
     * Derived limits: 100 - 2 = 98, two below the maximum, and 1 + 1 = 2, one above the minimum.
     */
    public static final int BORDER_TO_MAX_BRIGHTNESS = MAX_CHANNEL_BRIGHTNESS - 2;
    public static final int BORDER_TO_MIN_BRIGHTNESS = MIN_CHANNEL_BRIGHTNESS + 1;
    public int positionInChannelsRcv; //position of the item in the channels list

    public abstract int getType();

}
