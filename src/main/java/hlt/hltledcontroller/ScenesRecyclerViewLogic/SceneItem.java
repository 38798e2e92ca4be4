/*
 * Holds one scene together with the channel items it controls, and keeps the two in step.
 * setChannelsList sorts the channels into one of the TYPE_ constants. That stored type then picks
 * which comparison checkAllChannelstatuses runs and which values
 * updateAllChannelsAndPowerLikeScene copies from the DbScene into the channels. The other methods
 * either push one set of values to every channel of a given kind, or read across the channels to
 * get a scene-wide answer such as the lowest device version, the longest HTR off time or the list
 * of devices. Channel items are changed in place, so anyone holding the same objects sees the
 * updates.
 */
package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.DbScene;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Serializable, so the channel list and the message task list are serialized along with the scene.
 */
public class SceneItem implements Serializable {

    /**
     * Scene kinds stored in type. TYPE_EMPTY also covers HTR channels mixed with other kinds, and
     * lists whose items match no known channel kind.
     */
    public static final int TYPE_EMPTY = 0;
    /**
     * Set when the list holds at least one RGB, mono or CCT channel and no HTR channel, but not
     * all channels are of one kind.
     */
    public static final int TYPE_MIXED_LED = 1;
    public static final int TYPE_RGB = 2;
    public static final int TYPE_MONO = 3;
    public static final int TYPE_CCT = 4;
    public static final int TYPE_HTR = 5;

    private DbScene dbScene;
    /**
     * Starts as an empty list, so the loops below run zero times before setChannelsList is called;
     * type stays TYPE_EMPTY (0) until then.
     */
    private List<ListItem> channelsList = new ArrayList<>();
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private List<ScenesRecyclerViewAdapter.SendMessageDevice> messageTaskList;
    /**
     * Only recomputed by setChannelsList, so adding to or removing from the list returned by
     * getChannelsList leaves it stale.
     */
    private int type;
    /**
     * Derived state with no setter; only checkAllChannelstatuses changes it.
     */
    private boolean isPowerOn = false;
    /**
     * Only stored and returned here.
     */
    private int lastBtnSliderPosition = 0;


    public DbScene getDbScene() {
        return dbScene;
    }

    public void setDbScene(DbScene dbScene) {
        this.dbScene = dbScene;
    }

    /**
     * Returns the live list, not a copy, so changes made through it alter what every method here
     * iterates.
     */
    public List<ListItem> getChannelsList() {
        return channelsList;
    }

    public void setChannelsList(List<ListItem> channelsList) {
        this.channelsList = channelsList;
        // The type must be recomputed whenever the list is replaced, because the status and
        // LikeScene update methods dispatch on it.
        generateSceneType();
    }

    public List<ScenesRecyclerViewAdapter.SendMessageDevice> getMessageTaskList() {
        return messageTaskList;
    }

    public void setMessageTaskList(List<ScenesRecyclerViewAdapter.SendMessageDevice> messageTaskList) {
        this.messageTaskList = messageTaskList;
    }

    public int getType() {
        return type;
    }

    public boolean isPowerOn() {
        return isPowerOn;
    }

    // Channel item types: 1 = RGB, 2 = mono, 3 = CCT, 4 = HTR
    private void generateSceneType() {
        // An empty list is never counted as any kind.
        if (channelsList.size() == 0) {
            type = TYPE_EMPTY;
            return;
        }
        int RGB_Count = 0;
        int MONO_Count = 0;
        int CCT_Count = 0;
        int HTR_Count = 0;

        // Items whose type is none of the four channel kinds are counted nowhere, so they stop the
        // list from matching any single kind.
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RGB_Count++;
            } else if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MONO_Count++;
            } else if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CCT_Count++;
            } else if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HTR_Count++;
            }
        }
        // A kind wins only if every item has it. For example, three RGB channels give TYPE_RGB.
        if (RGB_Count == channelsList.size()) {
            type = TYPE_RGB;
        } else if (MONO_Count == channelsList.size()) {
            type = TYPE_MONO;
        } else if (CCT_Count == channelsList.size()) {
            type = TYPE_CCT;
        } else if (HTR_Count == channelsList.size()) {
            type = TYPE_HTR;
        } else if (HTR_Count != 0) {
            type = TYPE_EMPTY;
        } else if (RGB_Count != 0 || MONO_Count != 0 || CCT_Count != 0) {
            type = TYPE_MIXED_LED;
        } else {
            type = TYPE_EMPTY;
        }
    }

    /**
     * Sets isPowerOn to true only when every channel is powered and every channel matches the
     * scene values under the rule for this scene type. TYPE_EMPTY leaves allValues false, so such
     * a scene always reads as off. Relies on type being current and on dbScene being set.
     */
    public void checkAllChannelstatuses() {
        boolean allPower = isAllChannelsPowerOn();
        boolean allValues = false;
        if (type == TYPE_RGB) {
            allValues = checkAllChannelStatusesForRgb();
        } else if (type == TYPE_MONO) {
            allValues = checkAllChannelStatusesForMono();
        } else if (type == TYPE_CCT) {
            allValues = checkAllChannelStatusesForCct();
        } else if (type == TYPE_MIXED_LED) {
            allValues = checkAllChannelStatusesForMixed();
        } else if (type == TYPE_HTR) {
            // HTR scenes reuse the full per-channel comparison, which handles HTR items in their
            // own branch of isChannelSameAsScene.
            allValues = checkAllChannelStatusesForMono();
        }

        if (allValues && allPower) {
            isPowerOn = true;
        } else {
            isPowerOn = false;
        }
    }

    /**
     * Copies scene values into the channels, then applies power to all of them. Mixed scenes get
     * only brightness, plus mode for mono channels. HTR and TYPE_EMPTY scenes skip the value copy
     * and only change power.
     */
    public void updateAllChannelsAndPowerLikeScene(boolean power) {
        if (type == TYPE_RGB) {
            updateAllChannelsRgbBLikeScene();
        } else if (type == TYPE_MONO) {
            updateAllChannelsBrightnessLikeScene();
        } else if (type == TYPE_CCT) {
            updateAllChannelsCctBLikeScene();
        } else if (type == TYPE_MIXED_LED) {
            updateAllChannelsBrightnessLikeScene();
        }

        updateAllChannelsPowerOn(power);
    }

    /**
     * RGB, mono and CCT share one comparison; the rule for each kind lives in
     * isChannelSameAsScene.
     */
    private boolean checkAllChannelStatusesForRgb() {
        return isAllChannelsHaveSameSettings();
    }

    private boolean checkAllChannelStatusesForMono() {
        return isAllChannelsHaveSameSettings();
    }

    private boolean checkAllChannelStatusesForCct() {
        return isAllChannelsHaveSameSettings();
    }

    /**
     * Mixed scenes compare brightness only; see isChannelMixedSameAsScene.
     */
    private boolean checkAllChannelStatusesForMixed() {
        return isAllChannelsHaveSameSettingsMixed();
    }

    private boolean isAllChannelsHaveSameSettingsMixed() {
        boolean isTheSame = false;
        // An empty list counts as not matching, which keeps empty scenes off.
        if (channelsList.size() == 0) {
            return isTheSame;
        }
        // Stops at the first channel that differs from the scene.
        for (ListItem channelItem : channelsList) {
            if (isChannelMixedSameAsScene(channelItem)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares only brightness against the scene for RGB, mono and CCT items. HTR items and items
     * of unknown kind always count as matching here.
     */
    private boolean isChannelMixedSameAsScene(ListItem item) {
        boolean isTheSame = false;
        if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
            RgbChannelItem channelItem = (RgbChannelItem) item;
            if (dbScene.getDb_brightness() == channelItem.getBrig_val()) {
                isTheSame = true;
            }
        } else if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
            MonoChannelItem channelItem = (MonoChannelItem) item;
            if (dbScene.getDb_brightness() == channelItem.getBrig_val()) {
                isTheSame = true;
            }
        } else if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
            CctChannelItem channelItem = (CctChannelItem) item;
            if (dbScene.getDb_brightness() == channelItem.getBrig_val()) {
                isTheSame = true;
            }
        } else {
            isTheSame = true;
        }
        return isTheSame;
    }

    private boolean isAllChannelsHaveSameSettings() {
        boolean isTheSame = false;
        // An empty list returns false, as in the mixed check.
        if (channelsList.size() == 0) {
            return isTheSame;
        }
        for (ListItem channelItem : channelsList) {
            if (isChannelSameAsScene(channelItem)) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Each channel kind is compared on exactly the fields that its LikeScene update writes, so a
     * channel just updated from the scene passes this check.
     */
    private boolean isChannelSameAsScene(ListItem item) {
        boolean isTheSame = false;
        if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
            RgbChannelItem channelItem = (RgbChannelItem) item;
            if (dbScene.getDb_red() == channelItem.getRed_val()
                    && dbScene.getDb_green() == channelItem.getGreen_val()
                    && dbScene.getDb_blue() == channelItem.getBlue_val()
                    && dbScene.getDb_brightness() == channelItem.getBrig_val()
                    && dbScene.getMode() == channelItem.getMode()) {
                isTheSame = true;
            }
        } else if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
            MonoChannelItem channelItem = (MonoChannelItem) item;
            if (dbScene.getDb_brightness() == channelItem.getBrig_val()
                    && dbScene.getMode() == channelItem.getMode()) {
                isTheSame = true;
            }
        } else if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
            CctChannelItem channelItem = (CctChannelItem) item;
            // For CCT the scene reuses its colour fields: db_red holds the cold value and db_blue
            // the warm value, while db_green plays no part.
            if (dbScene.getDb_red() == channelItem.getCold_val()
                    && dbScene.getDb_blue() == channelItem.getWarm_val()
                    && dbScene.getDb_brightness() == channelItem.getBrig_val()
                    && dbScene.getMode() == channelItem.getMode()) {
                isTheSame = true;
            }
        } else if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
            HtrChannelItem channelItem = (HtrChannelItem) item;
            // For HTR, db_green holds the last set time. db_red, the off time, is not compared.
            if (dbScene.getDb_green() == channelItem.getLastSetedTime()
                    && dbScene.getDb_brightness() == channelItem.getBrig_val()) {
                isTheSame = true;
            }
        } else {
            // Items of unknown kind never make the scene differ.
            isTheSame = true;
        }
        return isTheSame;
    }

    /**
     * Counts powered channels of the four known kinds and requires that count to equal the list
     * size, so any item of another kind makes the result false. For example, three channels with
     * two on give 2 != 3, which is false. An empty list is also false.
     */
    public boolean isAllChannelsPowerOn() {
        boolean isAllPowerOn = false;
        int allPowerCount = 0;
        if (channelsList.size() == 0) {
            return isAllPowerOn;
        }
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                if (channelItem.isPowerOn()) {
                    allPowerCount++;
                }
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem channelItem = (MonoChannelItem) item;
                if (channelItem.isPowerOn()) {
                    allPowerCount++;
                }
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                if (channelItem.isPowerOn()) {
                    allPowerCount++;
                }
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                if (channelItem.isPowerOn()) {
                    allPowerCount++;
                }
            }
        }
        if (channelsList.size() == allPowerCount) {
            isAllPowerOn = true;
        }
        return isAllPowerOn;
    }

    /**
     * Returns true when every known-kind channel reports a device version that converts to the
     * same double as the first entry's. An empty list returns true, because the loop is skipped
     * and isTheSame is then set. Any exception while reading or converting a version leaves the
     * result false.
     */
    public boolean isAllChannelsHaveTheSameVersion() {
        boolean isTheSame = false;

        try {
            boolean isFirstCheck = true;
            double versionToCompare = 0.0;
            for (ListItem item : channelsList) {
                // The first entry seeds the reference value and is then compared with itself. If
                // entry 0 is none of the four kinds, the reference stays 0.0.
                if (isFirstCheck) {
                    if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem channelItem = (RgbChannelItem) item;
                        versionToCompare = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem channelItem = (MonoChannelItem) item;
                        versionToCompare = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem channelItem = (CctChannelItem) item;
                        versionToCompare = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem channelItem = (HtrChannelItem) item;
                        versionToCompare = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    isFirstCheck = false;
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem channelItem = (RgbChannelItem) item;
                    // For example, versions 1.2, 1.2 and 1.3 return false at the third channel.
                    if (versionToCompare != Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        return false;
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem channelItem = (MonoChannelItem) item;
                    if (versionToCompare != Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        return false;
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem channelItem = (CctChannelItem) item;
                    if (versionToCompare != Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        return false;
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem channelItem = (HtrChannelItem) item;
                    if (versionToCompare != Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        return false;
                    }
                }
            }
            // Reached only when no channel differed.
            isTheSame = true;
        } catch (Exception e) {
        }
        return isTheSame;
    }

    /**
     * Returns the lowest device version among the channels, or 0.0 for an empty list. On an
     * exception the loop stops and the smallest value reached so far is returned. For example,
     * versions 2.1, 1.8 and 2.0 take version from 2.1 to 1.8, where it stays.
     */
    public double getSmallestVersionFromChannels() {
        double version = 0.0;
        try {


            boolean isFirstCheck = true;

            for (ListItem item : channelsList) {
                // Seeding from entry 0 makes the minimum start from a real version. A start of 0.0
                // would never be replaced by positive versions, since the test is version >
                // candidate.
                if (isFirstCheck) {
                    if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem channelItem = (RgbChannelItem) item;
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem channelItem = (MonoChannelItem) item;
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem channelItem = (CctChannelItem) item;
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem channelItem = (HtrChannelItem) item;
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                    isFirstCheck = false;
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem channelItem = (RgbChannelItem) item;
                    if (version > Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem channelItem = (MonoChannelItem) item;
                    if (version > Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem channelItem = (CctChannelItem) item;
                    if (version > Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem channelItem = (HtrChannelItem) item;
                    if (version > Double.valueOf(channelItem.getDbDevice().getDb_dev_version())) {
                        version = Double.valueOf(channelItem.getDbDevice().getDb_dev_version());
                    }
                }
            }
        } catch (Exception e) {
        }
        return version;
    }

    /**
     * Sets brightness on every known-kind channel, HTR included.
     */
    public void updateAllChannelsBrightness(int brig) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setBrig_val(brig);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem channelItem = (MonoChannelItem) item;
                channelItem.setBrig_val(brig);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setBrig_val(brig);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                channelItem.setBrig_val(brig);
            }
        }
    }

    /**
     * Unlike updateAllChannelsBrightness, this leaves HTR channels untouched.
     */
    public void updateAllChannelsBrightnessMode(int brig, int mode) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setBrig_val(brig);
                channelItem.setMode(mode);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem channelItem = (MonoChannelItem) item;
                channelItem.setBrig_val(brig);
                channelItem.setMode(mode);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setBrig_val(brig);
                channelItem.setMode(mode);
            }
        }
    }

    /**
     * Only RGB channels change; other kinds in a mixed list keep their values.
     */
    public void updateAllChannelsRgbB(int red, int green, int blue, int brig) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setRed_val(red);
                channelItem.setGreen_val(green);
                channelItem.setBlue_val(blue);
                channelItem.setBrig_val(brig);
            }
        }
    }

    /**
     * Same as updateAllChannelsRgbB, but also sets mode.
     */
    public void updateAllChannelsRgbbm(int red, int green, int blue, int brig, int mode) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setRed_val(red);
                channelItem.setGreen_val(green);
                channelItem.setBlue_val(blue);
                channelItem.setBrig_val(brig);
                channelItem.setMode(mode);
            }
        }
    }

    /**
     * Writes every field that isChannelSameAsScene compares for RGB, so afterwards each RGB
     * channel matches the scene.
     */
    public void updateAllChannelsRgbBLikeScene() {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setRed_val(dbScene.getDb_red());
                channelItem.setGreen_val(dbScene.getDb_green());
                channelItem.setBlue_val(dbScene.getDb_blue());
                channelItem.setBrig_val(dbScene.getDb_brightness());
                channelItem.setMode(dbScene.getMode());
            }
        }
    }

    /**
     * Only CCT channels change, and mode is left as it is, unlike in
     * updateAllChannelsCctBLikeScene.
     */
    public void updateAllChannelsCctB(int warm, int cold, int brig) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setWarm_val(warm);
                channelItem.setCold_val(cold);
                channelItem.setBrig_val(brig);
            }
        }
    }

    /**
     * Reads cold from db_red and warm from db_blue, the same mapping the CCT comparison uses.
     */
    public void updateAllChannelsCctBLikeScene() {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setCold_val(dbScene.getDb_red());
                channelItem.setWarm_val(dbScene.getDb_blue());
                channelItem.setBrig_val(dbScene.getDb_brightness());
                channelItem.setMode(dbScene.getMode());
            }
        }
    }

    /**
     * Not reached from updateAllChannelsAndPowerLikeScene, which skips value updates for HTR
     * scenes. Here db_red becomes each channel's off time and db_green its last set time.
     */
    public void updateAllChannelsHtrBLikeScene() {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                channelItem.setTimeToTurnOff(dbScene.getDb_red());
                channelItem.setLastSetedTime(dbScene.getDb_green());
                channelItem.setBrig_val(dbScene.getDb_brightness());
            }
        }
    }

    // Find max time of turning off
    public void updateTimeToShutDownHtrGroupValue() {
        // Starts at 0, so with no HTR channels the scene's off time is written as 0.
        int maxTime = 0;
        int i = 0;
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                // The seed comes from index 0 only when entry 0 is an HTR channel; otherwise the
                // search starts from 0. For example, off times 30, 90 and 60 take maxTime from 30
                // to 90, and db_red becomes 90.
                if (i == 0) {
                    maxTime = channelItem.getTimeToTurnOff();
                }
                if (channelItem.getTimeToTurnOff() > maxTime) {
                    maxTime = channelItem.getTimeToTurnOff();
                }
            }
            // i counts every item, not just HTR ones.
            i++;
        }
        // Stores the result in db_red, the field that updateAllChannelsHtrBLikeScene copies into
        // each channel's off time.
        getDbScene().setDb_red(maxTime);
    }

    /**
     * Mode is copied only for mono channels; RGB, CCT and HTR channels get brightness alone.
     */
    public void updateAllChannelsBrightnessLikeScene() {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setBrig_val(dbScene.getDb_brightness());
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem channelItem = (MonoChannelItem) item;
                channelItem.setBrig_val(dbScene.getDb_brightness());
                channelItem.setMode(dbScene.getMode());
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setBrig_val(dbScene.getDb_brightness());
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                channelItem.setBrig_val(dbScene.getDb_brightness());
            }
        }
    }

    /**
     * Applies power to every known-kind channel. The scene's own isPowerOn does not change until
     * checkAllChannelstatuses runs again.
     */
    public void updateAllChannelsPowerOn(boolean isPowerOn) {
        for (ListItem item : channelsList) {
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem channelItem = (RgbChannelItem) item;
                channelItem.setPowerOn(isPowerOn);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem channelItem = (MonoChannelItem) item;
                channelItem.setPowerOn(isPowerOn);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem channelItem = (CctChannelItem) item;
                channelItem.setPowerOn(isPowerOn);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem channelItem = (HtrChannelItem) item;
                channelItem.setPowerOn(isPowerOn);
            }
        }
    }

    /**
     * Walks the channels in order and adds a device each time the device id differs from the
     * previous one, so channels of one device must be adjacent to be collapsed. For example, ids
     * 5, 5, 7, 5 give devices 5, 7, 5.
     */
    public List<DbDevice> getAllSceneDevices() {
        List<DbDevice> listDevice = new ArrayList<>();
        DbDevice dbDevice = null;
        for (int i = 0; i < channelsList.size(); i++) {
            ListItem listItem = channelsList.get(i);
            if (listItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem item = (RgbChannelItem) listItem;
                // dbDevice is seeded only at index 0, so the comparisons that follow rely on entry
                // 0 being one of the four channel kinds. At index 0 the next comparison is against
                // itself, so the first device is added only once.
                if (i == 0) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }
                // a new device starts when the device id changes
                if (dbDevice.getDb_dev_id() != item.getDbDevice().getDb_dev_id()) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }
            } else if (listItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem item = (MonoChannelItem) listItem;
                if (i == 0) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }

                if (dbDevice.getDb_dev_id() != item.getDbDevice().getDb_dev_id()) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }
            } else if (listItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem item = (CctChannelItem) listItem;
                if (i == 0) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }

                if (dbDevice.getDb_dev_id() != item.getDbDevice().getDb_dev_id()) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }
            } else if (listItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem item = (HtrChannelItem) listItem;
                if (i == 0) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }

                if (dbDevice.getDb_dev_id() != item.getDbDevice().getDb_dev_id()) {
                    dbDevice = item.getDbDevice();
                    listDevice.add(dbDevice);
                }
            }
        }
        return listDevice;
    }

    public int getLastBtnSliderPosition() {
        return lastBtnSliderPosition;
    }

    public void setLastBtnSliderPosition(int lastBtnSliderPosition) {
        this.lastBtnSliderPosition = lastBtnSliderPosition;
    }
}
