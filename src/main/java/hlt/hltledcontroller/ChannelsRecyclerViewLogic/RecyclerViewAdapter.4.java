package hlt.hltledcontroller.ChannelsRecyclerViewLogic;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ProgressBar;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for a list of channel items. Types 1 to 4 are cast to RgbChannelItem, MonoChannelItem,
 * CctChannelItem and HtrChannelItem, so each type code has to match its class.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ListItem> mItemsList;
    RecyclerView mRecyclerView;

    /**
     * Applies a status datagram from fromDevice to every listed channel of that device. Fields are
     * separated by "|" and the channel data sits in the fifth field, index 4, as ";"-separated
     * "X=value" entries, each channel block opened by "H=<number>". A message with fewer than five
     * fields throws, and the exception is only logged.
     */
    public void updateChannelsStates (String incomingMessage, DbDevice fromDevice){
        try {
            String[] incomingMessageParts = incomingMessage.split("\\|"); //try to split the incoming UDP datagram message
            for (int i = 0; i < mItemsList.size(); i++) {
                ListItem item = mItemsList.get(i);
                if (item.getType() == 1) {
                    RgbChannelItem thisChannel = (RgbChannelItem) item;
                    // Only items whose device MAC matches the sender are updated. A null MAC
                    // throws and the whole update stops.
                    if (thisChannel.getDbDevice().getDb_dev_macAddres().toString().equals(fromDevice.getDb_dev_macAddres().toString())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts of the message
                        // A channel with no "H=" entry in the message is left unchanged.
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            // locate this channel's "H=" entry and count the fields that follow it up to the next "H="
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                // This is a substring test, so a search for channel 1 also matches
                                // "H=10" or "H=12"; startIndex ends on the last entry that
                                // matches, unless an earlier stop at a later "H=" ends the loop
                                // first.
                                boolean contains = l.contains("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                // The entry that set startIndex is skipped; every later entry up
                                // to, but not including, the next "H=" adds one to hExitCount.
                                // Example: for "H=1;R=5;G=6;H=2", startIndex is 0 and hExitCount
                                // is 2.
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_rc_val = new String[2];
                            String[] rc_gc_val = new String[2];
                            String[] rc_bc_val = new String[2];
                            String[] rc_lc_val = new String[2];
                            String[] rc_sc_val = new String[2];
                            String[] rc_mc_val = new String[2];

                            // Scans only the fields between this channel's "H=" entry and the next
                            // one, so another channel's R/G/B/L/S/M values are never read; if "H="
                            // was the last entry, hExitCount is 0 and nothing is read.
                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("R=")) {
                                    rc_rc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("G=")) {
                                    rc_gc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("B=")) {
                                    rc_bc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mc_val = thisChannelInfo[j].split("=");
                                }
                            }
                            // A missing "M=" field leaves the array at its initial {null, null},
                            // so mode falls back to 0. Other missing fields keep a null value,
                            // Integer.valueOf then throws, and the catch at the end drops the rest
                            // of the message for every later item.
                            if (rc_mc_val[1] == null){
                                rc_mc_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            // The != tests compare int getters with the Integer from valueOf, so
                            // each one unboxes and compares by value. State "S=1" means power on,
                            // and any other number means off.
                            channelHasNegotiationDifferences = thisChannel.getRed_val() != Integer.valueOf(rc_rc_val[1]) ||
                                    thisChannel.getGreen_val() != Integer.valueOf(rc_gc_val[1]) ||
                                    thisChannel.getBlue_val() != Integer.valueOf(rc_bc_val[1]) ||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lc_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sc_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mc_val[1]);
                            // The item is only written and redrawn when at least one field
                            // differs, so a repeated status message with the same values causes no
                            // redraw.
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setRed_val(Integer.valueOf(rc_rc_val[1]));
                                thisChannel.setGreen_val(Integer.valueOf(rc_gc_val[1]));
                                thisChannel.setBlue_val(Integer.valueOf(rc_bc_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lc_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sc_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mc_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == 2) {
                    MonoChannelItem thisChannel = (MonoChannelItem) item;
                    String db_ch_devMacAddress = thisChannel.getDbDevice().getDb_dev_macAddres();
                    if (db_ch_devMacAddress.equals(fromDevice.getDb_dev_macAddres())) {
                        // The mono, CCT and heater branches use the same block layout and skip
                        // logic as the RGB branch above.
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.contains("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_lm_val = new String[2];
                            String[] rc_sm_val = new String[2];
                            String[] rc_mm_val = new String[2];

                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mm_val = thisChannelInfo[j].split("=");
                                }
                            }
                            if (rc_mm_val[1] == null){
                                rc_mm_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            channelHasNegotiationDifferences = thisChannel.getBrig_val() != Integer.valueOf(rc_lm_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sm_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mm_val[1]);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setBrig_val(Integer.valueOf(rc_lm_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sm_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mm_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == 3) {
                    CctChannelItem thisChannel = (CctChannelItem) item;
                    if (thisChannel.getDbDevice().getDb_dev_macAddres().toString().equals(fromDevice.getDb_dev_macAddres().toString())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.contains("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_rc_val = new String[2];
                            String[] rc_bc_val = new String[2];
                            String[] rc_lc_val = new String[2];
                            String[] rc_sc_val = new String[2];
                            String[] rc_mc_val = new String[2];

                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("R=")) {
                                    rc_rc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("B=")) {
                                    rc_bc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mc_val = thisChannelInfo[j].split("=");
                                }
                            }
                            if (rc_mc_val[1] == null){
                                rc_mc_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            // CCT channels carry their cold value in the "R=" field and their warm
                            // value in the "B=" field.
                            channelHasNegotiationDifferences = thisChannel.getCold_val() != Integer.valueOf(rc_rc_val[1]) ||
                                    thisChannel.getWarm_val() != Integer.valueOf(rc_bc_val[1]) ||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lc_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sc_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mc_val[1]);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setCold_val(Integer.valueOf(rc_rc_val[1]));
                                thisChannel.setWarm_val(Integer.valueOf(rc_bc_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lc_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sc_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mc_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == 4) {
                    HtrChannelItem thisChannel = (HtrChannelItem) item;
                    String db_ch_devMacAddress = thisChannel.getDbDevice().getDb_dev_macAddres();
                    if (db_ch_devMacAddress.equals(fromDevice.getDb_dev_macAddres())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.contains("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_tm_val = new String[2];
                            String[] rc_ltm_val = new String[2];
                            String[] rc_lm_val = new String[2];
                            String[] rc_sm_val = new String[2];

                            // The checks are not exclusive: "TL=5" also contains "L=", so the
                            // brightness array is filled from it too. Brightness therefore ends up
                            // as whichever L-containing entry comes last in the block. The heater
                            // branch has no fallback for a missing field.
                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("T=")) {
                                    rc_tm_val = thisChannelInfo[j].split("=");
                                }
                                // "TL=" starts with "T", but not with "T=", so it is not taken as
                                // the turn-off time.
                                if (thisChannelInfo[j].startsWith("TL=")) {
                                    rc_ltm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].contains("L=")) {
                                    rc_lm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].contains("S=")) {
                                    rc_sm_val = thisChannelInfo[j].split("=");
                                }
                            }
                            boolean channelHasNegotiationDifferences;
                            channelHasNegotiationDifferences = thisChannel.getTimeToTurnOff() != Integer.valueOf(rc_tm_val[1]) ||
                                    thisChannel.getLastSetedTime() != Integer.valueOf(rc_ltm_val[1])||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lm_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sm_val[1]) == 1);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setTimeToTurnOff(Integer.valueOf(rc_tm_val[1]));
                                thisChannel.setLastSetedTime(Integer.valueOf(rc_ltm_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lm_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sm_val[1]) == 1);
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.e("UDP_Srv_err",e.toString());
        }
    }

    /**
     * The drawable built here is never attached to the view, so calling this has no visible
     * effect.
     */
    public void setRgbChannelLedColor(int ledColor, View view) {
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mGradientDrawable.setColors(new int[]{ledColor, 0});
        mGradientDrawable.setGradientRadius(100);
    }

    /**
     * Shows the row's progress bar and sends command 4 with the device's MAC id and the channel
     * number, using the pool executor so the request runs off the UI thread. Each type looks for
     * its own progress bar id, so itemView has to be a row of the matching type; otherwise
     * findViewById returns null and setVisibility throws. An unknown type does nothing.
     */
    public void synchronizeSensor(View itemView, int desiredPosition) {
            ListItem item = mItemsList.get(desiredPosition);
            if (item.getType() == 1) {
                RgbChannelItem thisCannel = (RgbChannelItem) item;
                ProgressBar rgb_progressBar = itemView.findViewById(R.id.rgb_channel_progress);
                rgb_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == 2) {
                MonoChannelItem thisCannel = (MonoChannelItem) item;
                ProgressBar rgb_progressBar = itemView.findViewById(R.id.mono_channel_progress);
                rgb_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == 3) {
                CctChannelItem thisCannel = (CctChannelItem) item;
                ProgressBar rgb_progressBar = itemView.findViewById(R.id.cct_channel_progress);
                rgb_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == 4) {
                HtrChannelItem thisCannel = (HtrChannelItem) item;
                ProgressBar rgb_progressBar = itemView.findViewById(R.id.htr_channel_progress);
                rgb_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
    }

    /**
     * Requests a sync for every RGB and mono item; CCT and heater items are skipped here.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so an
     * off-screen row throws, and the catch ends the loop for all later items.
     */
    public void synchronizeAllChannelsSeparately() {
        try {
            for (int i = 0; i < mItemsList.size(); i++){
                ListItem item = mItemsList.get(i);
                if (item.getType() == 1) {
                    RgbChannelItem thisCannel = (RgbChannelItem) item;
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    View itemView = viewHolder.itemView;
                    ProgressBar rgb_progressBar = itemView.findViewById(R.id.rgb_channel_progress);
                    rgb_progressBar.setVisibility(View.VISIBLE);
                    ArrayList<String> singleCannelSearch = new ArrayList<>();
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                    SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                    sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (item.getType() == 2) {
                    MonoChannelItem thisCannel = (MonoChannelItem) item;
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    View itemView = viewHolder.itemView;
                    ProgressBar rgb_progressBar = itemView.findViewById(R.id.mono_channel_progress);
                    rgb_progressBar.setVisibility(View.VISIBLE);
                    ArrayList<String> singleCannelSearch = new ArrayList<>();
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                    SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                    sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }catch (Exception e){
            System.out.println(e.toString());
        }
    }

    /**
     * Returns true if any entry contains "H=" followed by the number. Like the scan above, this is
     * a substring match, so channel 1 is also found when only "H=10" is present. A null
     * valueToSearch becomes "H=null".
     */
    private boolean channelsInfoContains(String[] channelsArray, Integer valueToSearch) {
        boolean result = false;
        for (int i = 0; i < channelsArray.length; i++) {
            String string = channelsArray[i];
            if (string.contains("H=" + valueToSearch)) {
                result = true;
                break;
            }
        }
        return result;
    }
}
