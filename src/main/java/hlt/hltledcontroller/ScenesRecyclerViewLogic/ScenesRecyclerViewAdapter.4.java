package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;

import java.util.List;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;

/**
 * Adapter for the scene list; the inner task builds text commands addressed to devices by their
 * MAC id and appended per channel.
 */
public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    /**
     * Every builder here produces records of the form "<mac>|c_l<channel
     * numbers>|<key><value>|...|;" where each field ends with "|" and each device record ends with
     * ";".
     */
    class SendMessageDevice extends AsyncTask<String, String, String> {

    /**
     * Single-device builders read this field, so it must be set before any of them run; group
     * builders ignore it and take devices from the scene's channel list instead.
     */
    private DbDevice currentDbDevice;

        /**
         * Builds one record for currentDbDevice with colour, brightness and mode. Only RGB (type
         * 1) and CCT (type 3) channels of that device go into the channel list; mono and heater
         * channels are skipped.
         */
        private String componeDeviceRgbbm(SceneItem sceneItem, int red, int green, int blue, int brightness, int mode) {

            String deviceCommand;

            // Every record starts with the target device id followed by "|", so the receiver can
            // route it before reading any fields.
            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            // Channel numbers are concatenated with no separator, so numbers 1, 2 and 3 give
            // "c_l123". Items belonging to other devices are skipped by comparing device ids.
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                // Type codes used across this file: 1 is RGB, 2 is mono, 3 is CCT, 4 is heater.
                // The cast that follows relies on getType matching the concrete class.
                if (currentChannelListItem.getType() == 1) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    // Device ids are compared with ==, so matching depends on the getter returning
                    // a value that compares by value in this way.
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 3) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            // This closes the channel list even when no channel matched, so a device with no
            // matching channels still yields "c_l|".
            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "c_r" + red + "|";
            deviceCommand = deviceCommand + "c_g" + green + "|";
            deviceCommand = deviceCommand + "c_b" + blue + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|";
            // Mode is the last field here, so it carries the record terminator "|;". For example,
            // with red 255, green 0, blue 0, brightness 80 and mode 1 the tail is
            // "c_r255|c_g0|c_b0|b_s80|c_m1|;".
            deviceCommand = deviceCommand + "c_m" + mode + "|;";

            return deviceCommand;
        }

        /**
         * Like componeDeviceRgbbm, but it takes colour, brightness and mode from the stored scene
         * and adds power. All four channel types are listed here.
         */
        private String componeDeviceRgbbmPower(SceneItem sceneItem, int power) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == 1) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 2) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 3) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 4) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            // These values come from sceneItem.getDbScene(), not from arguments, so the record
            // reflects what the scene has saved.
            deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
            deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
            deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
            deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            deviceCommand = deviceCommand + "c_m" + sceneItem.getDbScene().getMode() + "|";
            // Power is appended after mode and closes the record.
            deviceCommand = deviceCommand + "p_r" + power + "|;";

            return deviceCommand;
        }

        /**
         * Builds a heater record. Only type 4 channels of currentDbDevice are listed, and it
         * carries a time offset before brightness.
         */
        private String componeDeviceHtrb(SceneItem sceneItem, int timeOffset, int brightness) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == 4) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "t_o" + timeOffset + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|;";

            // The finished heater command is also printed to standard output.
            System.out.println(deviceCommand);

            return deviceCommand;
        }

        /**
         * Brightness-only record. It lists every channel type of currentDbDevice.
         */
        private String componeDeviceBrightness(SceneItem sceneItem, int brightness) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == 1) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 2) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 3) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 4) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|;";

            return deviceCommand;
        }

        /**
         * Power-only record. It lists every channel type of currentDbDevice.
         */
        private String componeDeviceOnOff(SceneItem sceneItem, int power) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == 1) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 2) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 3) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == 4) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "p_r" + power + "|;";

            return deviceCommand;
        }

        // GROUP COMMANDS

        private String componeGroupCommandOnOff(SceneItem sceneItem, int power) {

            // The group builders return the records of all devices concatenated with no separator
            // between them; each record's ";" marks where it ends. An empty channel list gives "".
            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            // One record is built per device returned by getAllDevicesFromChannelsList, and
            // records follow the order of that list. The channel list is scanned in full for every
            // device, so the cost is devices times channels.
            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                // In the group builders each record uses the current loop device, not
                // currentDbDevice.
                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 2) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 4) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                // For example, two devices produce "<macA>|c_l1|p_r1|;<macB>|c_l2|p_r1|;".
                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group colour command without mode. Only RGB and CCT channels are listed, but a record is
         * still made for every device in the scene, so a device with only mono or heater channels
         * gets an empty channel list.
         */
        private String componeGroupCommandRgbb(SceneItem sceneItem, int red, int green, int blue, int brightness) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + red + "|";
                deviceCommand = deviceCommand + "c_g" + green + "|";
                deviceCommand = deviceCommand + "c_b" + blue + "|";
                // This variant has no mode field, so brightness closes the record.
                deviceCommand = deviceCommand + "b_s" + brightness + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group command with stored scene colour and brightness plus power. Unlike
         * componeDeviceRgbbmPower, no mode field is sent.
         */
        private String componeGroupComandRgbbPower(SceneItem sceneItem, int power) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 2) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 4) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
                deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
                deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group colour command with mode. Only RGB (type 1) channels are listed; every other
         * device in the scene still gets a record with an empty "c_l|".
         */
        private String componeGroupCommandRgbbMode(SceneItem sceneItem, int red, int green, int blue, int brightness, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + red + "|";
                deviceCommand = deviceCommand + "c_g" + green + "|";
                deviceCommand = deviceCommand + "c_b" + blue + "|";
                deviceCommand = deviceCommand + "b_s" + brightness + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Stored scene values plus power and mode. Here mode comes after power, which is the
         * reverse of the single-device power variant.
         */
        private String componeGroupComandRgbbPowerMode(SceneItem sceneItem, int power, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 2) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 4) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
                deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
                deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group command that sends only the mode, for every channel type.
         */
        private String componeGroupComandMode(SceneItem sceneItem, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 2) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 4) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group command that sends stored brightness and the given power for every channel type.
         * Brightness comes from the scene, not from an argument.
         */
        private String componeGroupCommandBrightnessPower(SceneItem sceneItem, int power) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == 1) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 2) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 3) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == 4) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }
    }
}
