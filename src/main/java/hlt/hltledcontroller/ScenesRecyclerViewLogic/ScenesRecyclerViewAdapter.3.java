package hlt.hltledcontroller.ScenesRecyclerViewLogic;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import java.util.ArrayList;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    RecyclerView mRecyclerView;

    /**
     * Background task that sends one command to one device of a scene and then applies the result
     * to the scene row. The fields describe which scene, device, row position and command this
     * instance serves.
     */
    class SendMessageDevice extends AsyncTask<String, String, String> {

        private Exception exception;
        private SceneItem currentSceneItem;
        private DbDevice currentDbDevice;
        private int rcvPos;
        private int command;
        private ArrayList<String> commandParameters;

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (this.exception != null) {
                Log.d("Error in background", this.exception.toString());
            }
            // only the last unfinished task of the scene applies the result
            int counter = 0;
            for (SendMessageDevice task : this.currentSceneItem.getMessageTaskList()) {
                if (task.getStatus() != Status.FINISHED) {
                    counter++;
                }
            }
            // A task's status becomes FINISHED only after its onPostExecute returns, so this task
            // still counts itself here. With tasks for three devices finishing one by one on the
            // UI thread, the counts seen are 3, 2 and then 1. Only the task that sees 1 updates
            // the scene, the channels and the row. If the tasks are never added to the scene's
            // task list, no count is ever 1 and no result is applied.
            if (counter == 1) {
                // These branches write the scene record and store it before the reply text is
                // checked. The stored scene follows the requested values whether or not the device
                // answered "OK".
                if (command == 10) {    //set brightness
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setMode(0);
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsBrightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 11) { //set rgbb
                    this.currentSceneItem.getDbScene().setDb_red(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.getDbScene().setDb_blue(Integer.valueOf(commandParameters.get(2)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(3)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsRgbB(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 15) { //set htrb
                    // The htrb command carries only two values. Red is cleared to 0, green takes
                    // the first value, brightness takes the second, and blue is left as it was.
                    this.currentSceneItem.getDbScene().setDb_red(0);
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(1)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsHtrBLikeScene();
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 16) { //set rgbbm
                    this.currentSceneItem.getDbScene().setDb_red(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.getDbScene().setDb_blue(Integer.valueOf(commandParameters.get(2)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.getDbScene().setMode(Integer.valueOf(commandParameters.get(4)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsRgbbm(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 18) {
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setMode(Integer.valueOf(commandParameters.get(1)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsBrightnessMode(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.checkAllChannelstatuses();
                }
                // Only an "OK" reply refreshes the channels a second time for every command. Any
                // other reply just redraws the row, so it shows whatever state the scene item
                // already holds.
                if (s.equals("OK")) {
                    if (command == 10) {    //set brightness
                        this.currentSceneItem.updateAllChannelsBrightness(Integer.valueOf(commandParameters.get(0)));
                    } else if (command == 11) {  //set rgbb
                        this.currentSceneItem.updateAllChannelsRgbB(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    } else if (command == 12) {  //set power on/off
                        // Power parameters are matched exactly against "ON" and "OFF". Any other
                        // text, including "on", changes nothing for commands 12, 13, 14, 17 and
                        // 19.
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 13) {      //set power on/off brightness

                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 14) {    //set power on/off rgbb
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 15) {    //set htrb
                        this.currentSceneItem.updateAllChannelsHtrBLikeScene();
                    } else if (command == 16) {    //set rgbbm
                        this.currentSceneItem.updateAllChannelsRgbbm(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    } else if (command == 17) {    //set power on/off rgbbm
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 18) {    //set brightness and mode
                        this.currentSceneItem.updateAllChannelsBrightnessMode(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    } else if (command == 19) {    //set power on/off brightness and mode
                        if (commandParameters.get(0).equals("ON")) {
                            // Power with brightness and mode takes no values of its own. It
                            // reapplies the brightness and mode already stored in the scene and
                            // then switches the power flag.
                            this.currentSceneItem.updateAllChannelsBrightnessMode(this.currentSceneItem.getDbScene().getDb_brightness(), this.currentSceneItem.getDbScene().getMode());
                            this.currentSceneItem.updateAllChannelsPowerOn(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsBrightnessMode(this.currentSceneItem.getDbScene().getDb_brightness(), this.currentSceneItem.getDbScene().getMode());
                            this.currentSceneItem.updateAllChannelsPowerOn(false);
                        }
                    }

                    this.currentSceneItem.checkAllChannelstatuses();
                    // The row is looked up by the adapter position captured when the task was set
                    // up. If rows were inserted or removed meanwhile, a different row may be
                    // redrawn.
                    mRecyclerView.getAdapter().notifyItemChanged(rcvPos);

                } else {
                    mRecyclerView.getAdapter().notifyItemChanged(rcvPos);
                }

            }

        }

        /**
         * Builds the text frame sent to one device. Every frame is a sequence of "|"-terminated
         * fields closed by ";". Unknown command numbers, and power commands whose flag is neither
         * "ON" nor "OFF", return the empty string. Numeric parameters are parsed with
         * Integer.valueOf, which throws NumberFormatException on non-numeric text.
         */
        private String prepereMessageText(int command, ArrayList<String> commandParameters) {
            String commandResultString = "";

            switch (command) {
                case 1:
                    // For commands 1 to 9 the first parameter is used as the address field as
                    // given. Commands 10 and up take the address from currentDbDevice instead.
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&wifi_ssid" + commandParameters.get(1) + "|";
                    commandResultString = commandResultString + "&wifi_pass" + commandParameters.get(2) + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 2:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_wifi_cred|";
                    commandResultString = commandResultString + ";";
                    break;
                case 3:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    commandResultString = commandResultString + "c_r" + commandParameters.get(2) + "|";
                    commandResultString = commandResultString + "c_g" + commandParameters.get(3) + "|";
                    commandResultString = commandResultString + "c_b" + commandParameters.get(4) + "|";
                    commandResultString = commandResultString + "b_s" + commandParameters.get(5) + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 4:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    // Field names written with a leading "&" carry no value. The name itself is
                    // the request.
                    commandResultString = commandResultString + "&c_h" + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 7:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    // With a flag other than "ON" or "OFF", the frame stops after the channel
                    // list, with neither the power field nor the closing ";".
                    if (commandParameters.get(2).equals("ON")) {
                        commandResultString = commandResultString + "p_r" + "1" + "|" + ";";
                    } else if (commandParameters.get(2).equals("OFF")) {
                        commandResultString = commandResultString + "p_r" + "0" + "|" + ";";
                    }
                    break;
                case 8:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_all_networks|";
                    commandResultString = commandResultString + ";";
                    break;
                case 9:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_info|";
                    commandResultString = commandResultString + ";";
                    break;
                case 10:    //setBrightness
                    // The scene-wide commands pass currentSceneItem rather than a parameter. So
                    // currentSceneItem and currentDbDevice must be set before the text is built.
                    commandResultString = componeDeviceBrightness(currentSceneItem, Integer.valueOf(commandParameters.get(0)));

                    break;
                case 11:    //setRgbB
                    commandResultString = componeDeviceRgbb(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    break;
                case 12:    //power on/off
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceOnOff(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceOnOff(currentSceneItem, 0);
                    }
                    break;
                case 13:    // brightness power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceBrightnessPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceBrightnessPower(currentSceneItem, 0);
                    }
                    break;
                case 14:    // rgbb power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceRgbbPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceRgbbPower(currentSceneItem, 0);
                    }
                    break;
                case 15:
                    commandResultString = componeDeviceHtrb(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    break;
                case 18:    //brightness and mode
                    commandResultString = componeDeviceBrightnessMode(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    break;
                case 16:    //rgbbm
                    commandResultString = componeDeviceRgbbm(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    break;
                case 17:    // rgbbm power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceRgbbmPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceRgbbmPower(currentSceneItem, 0);
                    }
                    break;
                case 19:    // brightness and mode power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceBrightnessModePower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceBrightnessModePower(currentSceneItem, 0);
                    }
                    break;

                default:

            }

            return commandResultString;
        }

        /**
         * Builds a colour-plus-power frame for one device of the scene. The colour and brightness
         * come from the stored scene record, not from parameters. ch_R_on is written as given, so
         * callers pass 1 for on and 0 for off. Example: address "AA", matching channels 1 and 3,
         * scene 255/0/0 at brightness 100, on → "AA|c_l13|c_r255|c_g0|c_b0|b_s100|p_r1|;".
         */
        private String componeDeviceRgbbPower(SceneItem sceneItem, int ch_R_on) {
            String commandResultString;
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            // Only channels whose device id equals currentDbDevice's id are listed. This is how a
            // scene spanning several devices yields a separate frame per device. Channel numbers
            // are concatenated with no separator, so channels 1 and 12 give "c_l112". If no
            // channel matches, the field is just "c_l|".
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                // Types 1 to 4 are cast to their item classes. Any other type is skipped, so it
                // never enters the channel list.
                if (channelItem.getType() == 1) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    // Device ids are compared with ==. That holds as a value comparison only while
                    // getDb_dev_id returns a primitive.
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 2) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 3) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 4) {
                    HtrChannelItem tempHtrChannelItem = (HtrChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_R_adr = "c_r" + sceneItem.getDbScene().getDb_red() + "|";
            String ch_G_adr = "c_g" + sceneItem.getDbScene().getDb_green() + "|";
            String ch_B_adr = "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_OnOff_adr = "p_r" + ch_R_on + "|";
            String end_adr = ";";
            commandResultString = dbSceneMacAddres_adr + cl_channelsList_adr + ch_R_adr + ch_G_adr + ch_B_adr + ch_L_adr + ch_OnOff_adr + end_adr;
            return commandResultString;
        }

        /**
         * Builds a brightness-plus-power frame. All four channel types are listed, brightness
         * comes from the stored scene, and brightnessOn is sent as given after "p_r". Example:
         * "AA|c_l2|b_s40|p_r0|;".
         */
        private String componeDeviceBrightnessPower(SceneItem sceneItem, int brightnessOn) {
            String commandResultString;
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == 1) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 2) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 3) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 4) {
                    HtrChannelItem tempHtrChannelItem = (HtrChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_OnOff_adr = "p_r" + brightnessOn + "|";
            String end_adr = ";";
            commandResultString = dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_OnOff_adr + end_adr;
            return commandResultString;
        }

        /**
         * Builds a brightness-and-mode frame from the passed values. Unlike the power frames, type
         * 4 channels are not listed here. The mode goes in a "c_m" field even though its local
         * name says on/off.
         */
        private String componeDeviceBrightnessMode(SceneItem sceneItem, int brightness, int mode) {
            String commandResultString;
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == 1) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 2) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 3) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            // The field order is fixed as brightness, then mode. Example: brightness 80, mode 2,
            // channel 1 → "AA|c_l1|b_s80|c_m2|;".
            String ch_L_adr = "b_s" + brightness + "|";
            String ch_OnOff_adr = "c_m" + mode + "|";
            String end_adr = ";";
            commandResultString = dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_OnOff_adr + end_adr;
            return commandResultString;
        }

        /**
         * Same channel selection as the brightness-and-mode frame, so type 4 is excluded.
         * Brightness and mode come from the stored scene, and the power flag is appended last.
         * Example: "AA|c_l1|b_s80|c_m2|p_r1|;".
         */
        private String componeDeviceBrightnessModePower(SceneItem sceneItem, int brightnessOn) {
            String commandResultString;
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == 1) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 2) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == 3) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_mode_adr = "c_m" + sceneItem.getDbScene().getMode() + "|";
            String ch_OnOff_adr = "p_r" + brightnessOn + "|";
            String end_adr = ";";
            commandResultString = dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_mode_adr + ch_OnOff_adr + end_adr;
            return commandResultString;
        }

        /**
         * Builds a colour frame from the passed values. Only RGB (type 1) and CCT (type 3)
         * channels are listed, so mono and HTR channels of the device are left out of the channel
         * list. Example: 10, 20, 30 at brightness 50 on channel 3 →
         * "AA|c_l3|c_r10|c_g20|c_b30|b_s50|;".
         */
        private String componeDeviceRgbb(SceneItem sceneItem, int r_value, int g_value, int b_value, int l_value) {
            String commandResultString;
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            String ch_R_adr, ch_G_adr, ch_B_adr, ch_L_adr, end_adr;
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == 1) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
                else if (channelItem.getType() == 3) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            // The "|" that closes the channel list is added only after the loop, because the loop
            // appends bare channel numbers.
            cl_channelsList_adr = cl_channelsList_adr + "|";
            ch_R_adr = "c_r" + r_value + "|";
            ch_G_adr = "c_g" + g_value + "|";
            ch_B_adr = "c_b" + b_value + "|";
            ch_L_adr = "b_s" + l_value + "|";
            end_adr = ";";
            commandResultString = dbSceneMacAddres_adr + cl_channelsList_adr + ch_R_adr + ch_G_adr + ch_B_adr + ch_L_adr + end_adr;
            return commandResultString;
        }

    }


}
