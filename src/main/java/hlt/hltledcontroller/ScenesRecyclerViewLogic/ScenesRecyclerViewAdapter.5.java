package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;

import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {
    RecyclerView mRecyclerView;
    private Activity mContext;

    class SendMessageDevice extends AsyncTask<String, String, String> {
        private InetAddress ipAddress;

        // Returns the last site-local address found on the device's interfaces
        private String getIpAddress() {

            String recivedData = "";
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    Enumeration<InetAddress> ipAddresses = interfaces.nextElement()
                            .getInetAddresses();
                    while (ipAddresses.hasMoreElements()) {
                        InetAddress addr = ipAddresses.nextElement();
                        if (addr.isSiteLocalAddress()) {
                            // Each match overwrites the previous one, so when several site-local
                            // addresses exist only the last one found is returned. If none is
                            // found the result is an empty string.
                            recivedData = addr.getHostAddress() + "\n";
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
                // On failure the error text is appended to whatever was collected before the
                // exception, so callers can get an address and an error message in the same
                // string.
                recivedData += ("Something Wrong! " + ex.toString() + "\n");
            }
            return recivedData;
        }

        private InetAddress getBroadcastAddress() throws IOException {
            WifiManager wifi = (WifiManager) mRecyclerView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();

            int broadcast = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                // DhcpInfo stores the address with its first octet in the lowest byte, so shifting
                // by k*8 puts the octets into the array in network order without any byte
                // swapping.
                quads[k] = (byte) (broadcast >> (k * 8));
            }
            return InetAddress.getByAddress(quads);
        }

        /**
         * Builds one segment per device: "<mac>|c_l<channel numbers>|b_s<brightness>|;". Segments
         * are joined with no separator, since each one already ends in ';'. Example: a device with
         * channels 1 and 3 at brightness 70 gives "<mac>|c_l13|b_s70|;".
         */
        private String componeGroupCommandBrightness(SceneItem item, int brightnessVal) {
            String command = "";
            String outCommand = "";
            for (DbDevice currentDevice : getAllDevicesFromChannelsList(item.getChannelsList())) {
                command = "";
                command += currentDevice.getMacAddressId() + "|";
                command += "c_l";

                // Channel numbers for this device are appended in list order with no delimiter
                // between them. A channel number with more than one digit therefore runs into its
                // neighbours.
                for (ListItem ci : item.getChannelsList()) {
                    if (ci.getType() == 1) {
                        RgbChannelItem item1 = (RgbChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();

                    } else if (ci.getType() == 2) {
                        MonoChannelItem item1 = (MonoChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();

                    } else if (ci.getType() == 3) {
                        CctChannelItem item1 = (CctChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();
                    } else if (ci.getType() == 4) {
                        HtrChannelItem item1 = (HtrChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
                command += "|";
                command += "b_s" + brightnessVal + "|;";

                outCommand += command;
            }


            return outCommand;
        }

        private List<DbDevice> getAllDevicesFromChannelsList(List<ListItem> itemsList) {

            List<DbDevice> devicesList = new ArrayList<>();
            DbDevice currentDevice = null;

            for (int i = 0; i < itemsList.size(); i++) {
                ListItem item = itemsList.get(i);
                if (item.getType() == 1) {
                    RgbChannelItem item1 = (RgbChannelItem) item;

                    // The first item starts the device list. Every item after it adds a device
                    // only when its device id differs from the previous item's. This removes only
                    // consecutive duplicates, so a list grouped by device gives each device once,
                    // and a device that shows up again after another device is listed twice.
                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    // If the first item's type is not 1 to 4, currentDevice stays null here and a
                    // later typed item throws a NullPointerException. An item of another type is
                    // skipped without updating currentDevice.
                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == 2) {
                    MonoChannelItem item1 = (MonoChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == 3) {
                    CctChannelItem item1 = (CctChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == 4) {
                    HtrChannelItem item1 = (HtrChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                }
            }

            return devicesList;
        }
    }

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        ViewPager mBtnsSlideViewPager;
        LinearLayout mDotLayout;

        TextView[] mDots;
        BtnsSliderAdapter sliderAdapter;
        TextView textSceneName;
        AppCompatTextView textSceneBrightness;
        ProgressBar sceneProgressBar;
        AppCompatImageView imgSceneIcon;
        public ConstraintLayout mainLayout;


        public SceneViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.scene_layout);
            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textSceneName = (TextView) itemView.findViewById(R.id.txt_scene_name);
            textSceneBrightness = (AppCompatTextView) itemView.findViewById(R.id.txt_scene_brightness);
            imgSceneIcon = (AppCompatImageView) itemView.findViewById(R.id.img_scene_icon);
            sceneProgressBar = (ProgressBar) itemView.findViewById(R.id.scene_progress);
        }
        public void addDotsIndicator(Context context, int position) {
            // There are always exactly two dots, one per button page. A position outside 0 to 1
            // throws ArrayIndexOutOfBoundsException. removeAllViews comes first so that rebinding
            // a recycled holder does not keep piling up dots.
            mDots = new TextView[2];
            mDotLayout.removeAllViews();
            for (int i = 0 ; i < mDots.length; i++){

                mDots[i] = new TextView(context);
                mDots[i].setText(Html.fromHtml("&#9679;"));
                mDots[i].setTextSize(1,15);
                mDots[i].setTextColor(ContextCompat.getColor(context, R.color.grayLightBtnAccent));
                mDotLayout.addView(mDots[i]);
            }
            // mDots always has length 2 here, so this check is always true.
            if (mDots.length>0){
                mDots[position].setTextColor(ContextCompat.getColor(context, R.color.grayBtnAccent));
            }
        }
    }

    private class btnHtrListener implements View.OnClickListener {

        private SceneItem currentSceneItem;
        private ScenesRecyclerViewAdapter.SceneViewHolder holder;
        private int recyclerViewPosition;

        public btnHtrListener(ScenesRecyclerViewAdapter.SceneViewHolder holder, SceneItem scItem, int position) {
            this.holder = holder;
            this.currentSceneItem = scItem;
            this.recyclerViewPosition = position;
        }
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Get the layout inflater
            LayoutInflater inflater = mContext.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View viewDialog = inflater.inflate(R.layout.dialog_htr_picker , null);

            SeekBar seekBrightness = viewDialog.findViewById(R.id.seekBar_htr_brightness);
            SeekBar seekTime = viewDialog.findViewById(R.id.seekBar_htr_time);

            // Maps the stored db_green value onto the four steps of the time seekbar: up to 20 is
            // step 0, 21 to 40 is step 1, 41 to 80 is step 2, and above 80 is step 3. The timer
            // uses the same thresholds to decide whether the selection has changed.
            if(currentSceneItem.getDbScene().getDb_green() <= 20) {
                seekTime.setProgress(0);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 20 && currentSceneItem.getDbScene().getDb_green() <= 40)
            {
                seekTime.setProgress(1);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 40 && currentSceneItem.getDbScene().getDb_green() <= 80)
            {
                seekTime.setProgress(2);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 80)
            {
                seekTime.setProgress(3);
            }
            // A one-element array is used so the final flag can be changed from inside the
            // anonymous listeners. Both seekbars share this flag, so a second drag does not
            // schedule a second copy of the runnable.
            final boolean[] TimerRunning= {false};
            final Handler timerHandler = new Handler();
            // While a seekbar is being dragged, resend the selection every 200 ms if it differs from the stored scene
            final Runnable timerRunnable = new Runnable() {

                @Override
                public void run() {

                    // This bucketing must match the one used to set the seekbar's initial
                    // progress. If the two differ, the timer sends a command even though the user
                    // has not moved anything.
                    int isdbtime = 0;

                    if(currentSceneItem.getDbScene().getDb_green() > 20)
                    {
                        if(currentSceneItem.getDbScene().getDb_green() > 20 && currentSceneItem.getDbScene().getDb_green() <= 40)
                        {
                            isdbtime = 1;
                        }
                        else if(currentSceneItem.getDbScene().getDb_green() > 40 && currentSceneItem.getDbScene().getDb_green() <= 80)
                        {
                            isdbtime = 2;
                        }
                        else if(currentSceneItem.getDbScene().getDb_green() > 80)
                        {
                            isdbtime = 3;
                        }
                    }

                    int isdbbrightnes = 0 ;

                    // Brightness buckets: up to 60 is step 0, 61 to 85 is step 1, and above 85 is
                    // step 2. These must stay in line with the initial setProgress mapping further
                    // down.
                    if(currentSceneItem.getDbScene().getDb_brightness() > 60 )
                    {
                        if (currentSceneItem.getDbScene().getDb_brightness() > 60 && currentSceneItem.getDbScene().getDb_brightness() <= 85) {
                            isdbbrightnes = 1;
                        } else if (currentSceneItem.getDbScene().getDb_brightness() > 85) {
                            isdbbrightnes = 2;
                        }
                    }

                    // The comparison is against the stored scene values, not against the last
                    // value sent. Once the selection differs from the scene, the command is sent
                    // again on every 200 ms tick for as long as the drag lasts.
                    if(isdbtime != seekTime.getProgress() || isdbbrightnes != seekBrightness.getProgress())
                    {
                        int htrTime;
                        // Seekbar steps map to a time of 15, 30, 60 or 120. Any other progress
                        // falls back to 15. The same table is repeated in both stop handlers, so
                        // all three copies must be changed together.
                        switch (seekTime.getProgress())
                        {
                            case 0:
                                htrTime = 15;
                                break;
                            case 1:
                                htrTime = 30;
                                break;
                            case 2:
                                htrTime = 60;
                                break;
                            case 3:
                                htrTime = 120;
                                break;
                            default:
                                htrTime = 15;
                                break;
                        }
                        int htrBrightnes;
                        // Brightness steps map to 50, 70 or 100, with 50 as the fallback. This
                        // table is also repeated in both stop handlers.
                        switch (seekBrightness.getProgress())
                        {
                            case 0:
                                htrBrightnes = 50;
                                break;
                            case 1:
                                htrBrightnes = 70;
                                break;
                            case 2:
                                htrBrightnes = 100;
                                break;
                            default:
                                htrBrightnes = 50;
                        }
                        Log.d("tim_hndlr", "Color: " + htrTime + " Brightness: " + htrBrightnes);
                        ConnectivityManager cm;
                        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        // getNetworkInfo(TYPE_WIFI) returns null on devices that have no Wi-Fi
                        // network type, and calling isConnected on it would then throw.
                        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                        } else
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }

                    // The runnable reschedules itself on every run, so it only stops through
                    // removeCallbacks: in a stop handler or when the dialog is dismissed.
                    timerHandler.postDelayed(this, 200);

                }
            };
            SeekBar.OnSeekBarChangeListener MyListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    if (!TimerRunning[0] ) {
                        // start timer function updating
                        timerHandler.postDelayed(timerRunnable, 200);
                        TimerRunning[0] = true;
                        Log.d("tim_hndlr", "TIMER STARTED!!!!");
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Pending ticks are cancelled before the final send, so a late tick cannot
                    // arrive after the value chosen when the finger lifts.
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    int htrTime;
                    switch (seekTime.getProgress())
                    {
                        case 0:
                            htrTime = 15;
                            break;
                        case 1:
                            htrTime = 30;
                            break;
                        case 2:
                            htrTime = 60;
                            break;
                        case 3:
                            htrTime = 120;
                            break;
                        default:
                            htrTime = 15;
                            break;
                    }
                    int htrBrightnes;
                    switch (seekBrightness.getProgress())
                    {
                        case 0:
                            htrBrightnes = 50;
                            break;
                        case 1:
                            htrBrightnes = 70;
                            break;
                        case 2:
                            htrBrightnes = 100;
                            break;
                        default:
                            htrBrightnes = 50;
                    }
                    ConnectivityManager cm;
                    cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);
                        switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                    } else
                        Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }
            };
            // Listeners are attached after the initial setProgress calls on the time seekbar. The
            // brightness seekbar is likewise set before its listener is attached, so the initial
            // positioning never sends a command.
            seekTime.setOnSeekBarChangeListener(MyListener);

            if (currentSceneItem.getDbScene().getDb_brightness() <= 60) {
                seekBrightness.setProgress(0);
            } else if (currentSceneItem.getDbScene().getDb_brightness() > 60 && currentSceneItem.getDbScene().getDb_brightness() <= 85) {
                seekBrightness.setProgress(1);
            } else if (currentSceneItem.getDbScene().getDb_brightness() > 85) {
                seekBrightness.setProgress(2);
            }

            ImageView okButton = viewDialog.findViewById(R.id.img_brightness_ok);

            seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    int htrTime;
                    switch (seekTime.getProgress())
                    {
                        case 0:
                            htrTime = 15;
                            break;
                        case 1:
                            htrTime = 30;
                            break;
                        case 2:
                            htrTime = 60;
                            break;
                        case 3:
                            htrTime = 120;
                            break;
                        default:
                            htrTime = 15;
                            break;
                    }
                    int htrBrightnes;
                    switch (seekBrightness.getProgress())
                    {
                        case 0:
                            htrBrightnes = 50;
                            break;
                        case 1:
                            htrBrightnes = 70;
                            break;
                        case 2:
                            htrBrightnes = 100;
                            break;
                        default:
                            htrBrightnes = 50;
                    }
                    ConnectivityManager cm;
                    cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);
                        switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                    } else
                        Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                    if (!TimerRunning[0] ) {
                        // start timer function updating
                        timerHandler.postDelayed(timerRunnable, 200);
                        TimerRunning[0] = true;
                        Log.d("tim_hndlr", "TIMER STARTED!!!!");
                    }
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                }
            });
                builder.setView(viewDialog);

                final AlertDialog dialog = builder.create();
                okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    }
                });
                // Dismissing the dialog in any way, including back or an outside tap, stops the
                // repeating runnable. Without this it would keep running against views that are no
                // longer shown.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                }
            });
                dialog.show();
            }
        }

    public class CctPickerPageAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        ScenesRecyclerViewAdapter.SceneViewHolder holder;
        SceneItem currentSceneItem;
        int recyclerViewPossiton;

        public CctPickerPageAdapter(ScenesRecyclerViewAdapter.SceneViewHolder holder, SceneItem scItem, int recyclerViewPossiton) {
            this.holder = holder;
            currentSceneItem = scItem;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's object is its root ConstraintLayout, so a page view matches its object
            // only by identity.
            return view == (ConstraintLayout) object;
        }
    }
}
