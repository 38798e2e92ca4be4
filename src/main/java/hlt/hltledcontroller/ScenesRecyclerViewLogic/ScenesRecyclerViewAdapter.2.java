package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.os.AsyncTask;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    public List<SceneItem> mSceneList;
    private Activity mContext;

    RecyclerView mRecyclerView;

    //**************************************************************************************************************************
    //region ********************** Metody **********************
    //**************************************************************************************************************************
    private void setGraphicalStateWhithoutNotyfication(int position) {
        SceneViewHolder holder;
        // Returns null when the row is off screen or not yet laid out; then nothing is redrawn
        // here and the row shows the item state when it is bound again.
        holder = (SceneViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null) {
            final SceneItem currentSceneItem = mSceneList.get(position);

            if (currentSceneItem.isPowerOn()) {
                holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.ledBulbOn));

                //W przypadku sceny slave (typ 5) jej dane są inne
                if (currentSceneItem.getType() == 5) {

                    String uiText = "";
                    int uiBrigToSet = currentSceneItem.getDbScene().getDb_brightness();
                    int slaveMinuts = currentSceneItem.getDbScene().getDb_red();
                    // Levels: up to 60 is "[1]", 61 to 85 is "[2]", above 85 is "[3]". For example
                    // brightness 70 with red 15 shows "[2]~15min"; red 0 shows just "[2]".
                    if(uiBrigToSet <= 60){ //60 to brig min
                        uiText = "[1]";
                    }else{
                        if(currentSceneItem.getDbScene().getDb_brightness() <= 85 && currentSceneItem.getDbScene().getDb_brightness() > 60){
                            uiText = "[2]";
                        }else{
                            if(currentSceneItem.getDbScene().getDb_brightness() > 85){
                                uiText = "[3]";
                            }
                        }
                    }
                    if( slaveMinuts != 0) {
                        uiText=uiText+"~";
                        uiText =uiText + currentSceneItem.getDbScene().getDb_red()+ "min";
                    }
                    holder.textSceneBrightness.setText(uiText);
                } else {
                    int brightnessInPct;
                    // Values 0 and 1 are both shown as "1%", so a powered-on scene never shows 0%.
                    if (currentSceneItem.getDbScene().getDb_brightness() < 2) {
                        brightnessInPct = 1;
                    } else {
                        brightnessInPct = currentSceneItem.getDbScene().getDb_brightness();
                    }
                    holder.textSceneBrightness.setText(brightnessInPct + "%");
                }
                holder.textSceneBrightness.setVisibility(View.VISIBLE);
            } else {
                if (!currentSceneItem.isPowerOn()) {
                    holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.grayLightBtnAccent));
                    holder.textSceneBrightness.setVisibility(View.INVISIBLE);
                }
            }

            //region ******************************* Slider *******************************
            holder.sliderAdapter = new BtnsSliderAdapter(holder, position);
            holder.mBtnsSlideViewPager.setAdapter((holder.sliderAdapter));
            // The dots start at page 0 and are moved by onPageSelected after setCurrentItem.
            holder.addDotsIndicator(holder.mainLayout.getContext(), 0);
            holder.mBtnsSlideViewPager.setCurrentItem(currentSceneItem.getLastBtnSliderPosition());
            holder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    holder.addDotsIndicator(holder.mainLayout.getContext(), i);
                    // Stored on the item rather than the holder, because holders are reused for
                    // other positions.
                    currentSceneItem.setLastBtnSliderPosition(i);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            //endregion
        }
    }

    /**
     * Metoda powinna zwracać true w przypadku gdy jakaś wartość się zmieniła żeby wywołać zdanie przerysowania ul
     */
    public boolean updateChannelsStatesInScens(SceneItem currentSceneItem, String rcvMessage, DbDevice currentDbDevice){
        String[] splitedString;
        boolean isSomeChangeInUi = false;
        try {

            // The reply is a '|' separated record; only field 4 is read below, so a reply with
            // fewer than five fields throws and the method returns false without touching any
            // channel.
            splitedString = rcvMessage.split("\\|");

            for (int i = 0; i < currentSceneItem.getChannelsList().size(); i++) {
                // typ 1 - kanał RGB
                if(currentSceneItem.getChannelsList().get(i).getType() == 1){
                    RgbChannelItem currentCheckedChannel = (RgbChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().toString().equals(currentDbDevice.getDb_dev_macAddres().toString())) {
                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        // Field 4 is a ';' separated list where each channel starts with an
                        // "H=<number>" part followed by its own "KEY=value" parts, e.g.
                        // "H=2;R=255;G=0;B=10;L=80;S=1;M=0;H=3;L=40;S=0".
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            // Finds this channel's header and counts the parts after it up to the
                            // next header or the end. In the example above, channel 2 gives
                            // startPosition 0 and 6 parts to collect.
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].contains("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            String red[] = new String[2];
                            String green[] = new String[2];
                            String blue[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];

                            // Only the collected parts are read, so keys belonging to the next
                            // channel cannot overwrite this one. Each split on '=' gives {key,
                            // value}.
                            for (int k = startPosition + 1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("R=")) red = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("G=")) green = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("B=")) blue = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }
                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            // Any expected key absent from the channel block leaves its array slot
                            // null, Integer.valueOf then throws, and the catch below ends the
                            // whole update. Channels earlier in the list stay updated and the
                            // method returns what it found so far.
                            if((currentCheckedChannel.getRed_val() != Integer.valueOf(red[1]))
                                    || (currentCheckedChannel.getGreen_val() != Integer.valueOf(green[1]))
                                    || (currentCheckedChannel.getBlue_val() != Integer.valueOf(blue[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])))
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setRed_val(Integer.valueOf(red[1]));
                                currentCheckedChannel.setGreen_val(Integer.valueOf(green[1]));
                                currentCheckedChannel.setBlue_val(Integer.valueOf(blue[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                // The caller uses true to redraw the row; unchanged replies return
                                // false and avoid a redraw.
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 2 - kanał MONO
                if (currentSceneItem.getChannelsList().get(i).getType() == 2) {
                    MonoChannelItem currentCheckedChannel = (MonoChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().equals(currentDbDevice.getDb_dev_macAddres())) {

                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if (channelsInfoContains(cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].contains("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];
                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }

                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            if( (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])) )
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 3 - kanał CCT
                if (currentSceneItem.getChannelsList().get(i).getType() == 3) {
                    CctChannelItem currentCheckedChannel = (CctChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().toString().equals(currentDbDevice.getDb_dev_macAddres().toString())) {
                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber()) ) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].contains("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            String cold[] = new String[2];
                            String warm[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];
                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("R=")) cold = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("B=")) warm = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }


                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            if((currentCheckedChannel.getCold_val() != Integer.valueOf(cold[1]))
                                    || (currentCheckedChannel.getWarm_val() != Integer.valueOf(warm[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])))
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setCold_val(Integer.valueOf(cold[1]));
                                currentCheckedChannel.setWarm_val(Integer.valueOf(warm[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 4 - kanał HTR
                if (currentSceneItem.getChannelsList().get(i).getType() == 4) {
                    HtrChannelItem currentCheckedChannel = (HtrChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().equals(currentDbDevice.getDb_dev_macAddres())) {

                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber()) ) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].contains("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            String turnOfTime[] = new String[2];
                            String lastSetedTime[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];

                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("T=")) turnOfTime = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("TL=")) lastSetedTime = cmdParts[k].split("=");
                                // This branch tests with contains rather than startsWith, so the
                                // order of the checks above decides which array a part ends up in.
                                if(cmdParts[k].contains("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].contains("S=")) power = cmdParts[k].split("=");
                            }
                            if((currentCheckedChannel.getTimeToTurnOff() != Integer.valueOf(turnOfTime[1]))
                                    || (currentCheckedChannel.getLastSetedTime() != Integer.valueOf(lastSetedTime[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1)) )
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setTimeToTurnOff(Integer.valueOf(turnOfTime[1]));
                                currentCheckedChannel.setLastSetedTime(Integer.valueOf(lastSetedTime[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // Błąd parsowania przerywa aktualizację; zwracamy stan zebrany do tej pory
        }
        return isSomeChangeInUi;
    }

    /**
     * True as soon as any part holds "H=<channelNumber>"; channels the reply does not mention are
     * skipped and keep their values.
     */
    private boolean channelsInfoContains( String cmdParts[], Integer channelNumber) {
        boolean isContains = false;
        for (int j = 0; j < cmdParts.length; j++) {
            if (cmdParts[j].contains("H=" + channelNumber)) {
                return true;
            }
        }
        return isContains;
    }

    /**
     * Sends one UDP command to the device of a scene channel and waits for a single reply off the
     * UI thread.
     */
    class SendMessageDevice extends AsyncTask<String, String, String> {

        private Exception exception;
        private ArrayList<String> commandParameters;
        private String messageToSend;
        private InetAddress ipAddress;
        private int command;
        private SceneItem currentSceneItem;
        private DbDevice currentDbDevice;
        private int rcvPos;

        protected SendMessageDevice(int code, ArrayList<String> paramList, SceneItem currentSceneItem, DbDevice currentDbDevice, int currentSceneListPositionInStructure ) {
            commandParameters = paramList;
            command = code;
            this.currentSceneItem = currentSceneItem;
            this.currentDbDevice = currentDbDevice;
            this.rcvPos = currentSceneListPositionInStructure;
            // The text is prepared once here, so later changes to paramList do not affect what is
            // sent.
            messageToSend = prepereMessageText(code, commandParameters);
        }

        @Override
        protected String doInBackground(String... arg0) {
            // Returned unchanged on any failure, including a timeout, so the caller gets "ERROR"
            // instead of an exception.
            String rcvd = "ERROR";

            DatagramSocket ds = null;
            try {
                System.out.println("*** doInBackground ** Code: " + command + " MSG :" + messageToSend);
                ds = new DatagramSocket();
                // receive blocks at most 2000 ms; after that a SocketTimeoutException leads to the
                // "ERROR" result.
                ds.setSoTimeout(2000);
                InetAddress serverAddr = InetAddress.getByName(currentDbDevice.getDb_dev_ipAddress());
                DatagramPacket dp;
                byte[] data = messageToSend.getBytes();
                // Devices listen on UDP port 64340 at the IP stored for the device.
                dp = new DatagramPacket(data, data.length, serverAddr, 64340);
                ds.send(dp);

                // A datagram longer than 8192 bytes is cut to the buffer size by DatagramSocket,
                // so a longer reply would be parsed truncated.
                byte[] lmessage1 = new byte[8192]; //max 8kB
                DatagramPacket packet1 = new DatagramPacket(lmessage1, lmessage1.length);
                ds.receive(packet1);
                // Only the received length is decoded, not the whole buffer, so trailing zero
                // bytes do not get into the text.
                rcvd = new String(lmessage1, 0, packet1.getLength());
                System.out.println("Client: " + rcvd);
                ds.close();
            } catch (Exception e) {
                Log.d("Error UDP", e.toString());
            } finally {
                // Also closes the socket when send or receive throws; calling close again after a
                // normal close has no effect.
                if (ds != null) {
                    ds.close();
                }
            }
            return rcvd;
        }
        /**
         * True if any device used by a channel of this scene has exactly this IP string.
         */
        private boolean isIpAddresInDbDevices(String ip){
            boolean res = false;
            List<DbDevice> dbDevicesList = getAllDevicesFromChannelsList(currentSceneItem.getChannelsList());
            for (DbDevice dev: dbDevicesList) {
                if(dev.getDb_dev_ipAddress().equals(ip)) res = true;
            }
            return res;
        }
    }
    //endregion
}
