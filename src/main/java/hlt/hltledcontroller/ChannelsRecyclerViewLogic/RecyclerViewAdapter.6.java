package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.content.Context;
import android.os.AsyncTask;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import hlt.hltledcontroller.R;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Background task for one controller command. itemView, commandParameters and command must be
     * set before the post-execute handlers run, because they read all three.
     */
    class SendMessage extends AsyncTask<String, String, String> {
        private View itemView;
        private ArrayList<String> commandParameters;
        private int command;

        // Builds the command string sent to the controller for the given command id
        private String prepereMessageText(int command, ArrayList<String> messageText){
            // The result is "<field 0>|" followed by one "<key><value>|" segment per parameter,
            // ending in "|;". For example, command 3 with parameters [p, 1, 255, 0, 0, 100] gives
            // "p|c_l1|c_r255|c_g0|c_b0|b_s100|;". An unlisted command id returns the empty string.
            String preparedPart = "";
            // Each case reads fixed indices from messageText. A list shorter than the case expects
            // throws IndexOutOfBoundsException.
            switch(command){
                case 10:{
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "c_l" + messageText.get(1) + "|";
                    preparedPart += "t_o" + messageText.get(2) + "|";
                    preparedPart += "b_s" + messageText.get(3) + "|;";
                    break;
                }
                case 3:{
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "c_l" + messageText.get(1) + "|";
                    preparedPart += "c_r" + messageText.get(2) + "|";
                    preparedPart += "c_g" + messageText.get(3) + "|";
                    preparedPart += "c_b" + messageText.get(4) + "|";
                    preparedPart += "b_s" + messageText.get(5) + "|;";
                    break;
                }
                case 1: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "&wifi_ssid" + messageText.get(1) + "|";
                    preparedPart += "&wifi_pass" + messageText.get(2) + "|;";
                    break;
                }
                case 9: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "&get_info|;";
                    break;
                }
                case 8: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "&get_all_networks|;";
                    break;
                }
                case 2: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "&get_wifi_cred|;";
                    break;
                }
                case 7: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "c_l" + messageText.get(1) + "|";
                    // If the third parameter is neither "ON" nor "OFF", no power segment is added
                    // and the string ends after the channel field, without the ";" terminator.
                    if (messageText.get(2).equals("ON"))
                        preparedPart += "p_r1|;";
                    else if (messageText.get(2).equals("OFF"))
                        preparedPart += "p_r0|;";
                    break;
                }
                case 4: {
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "c_l" + messageText.get(1) + "|";
                    preparedPart += "&c_h" + "|;";
                    break;
                }
                case 11:{
                    preparedPart += messageText.get(0) + "|";
                    preparedPart += "c_l" + messageText.get(1) + "|";
                    preparedPart += "c_m" + messageText.get(2) + "|;";
                    break;
                }
            }
            return preparedPart;
        }

        private void postExecuteRgb(String connection, RgbChannelItem  rgbChannelItem){
            ((ProgressBar)itemView.findViewById(R.id.rgb_channel_progress)).setVisibility(View.INVISIBLE);
            // The no-Wi-Fi message is shown only for "WIFI_ERR" replies that do not also contain
            // "IO EXCEPTION". It is shown before the per-command handling and does not stop it.
            if ((!connection.contains("IO EXCEPTION")) && (connection.contains("WIFI_ERR"))){
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            switch (command){
                case (4):
                    // Response is a ';'-separated list of KEY=value pairs after the first field
                    try{
                        // Index 0 of the split is never read as a key, so the loop below starts at
                        // 1. For example, "p;R=10;G=0;B=5;L=80;S=1;M=2" yields red 10, green 0,
                        // blue 5, brightness 80, power on and mode 2.
                        String[] responData = connection.split(";");
                        String[] paramData_R = new String[2];
                        String[] paramData_G = new String[2];
                        String[] paramData_B = new String[2];
                        String[] paramData_L = new String[2];
                        String[] paramData_S = new String[2];
                        String[] paramData_M = new String[2];
                        // Keys may come in any order. If a key repeats, the last occurrence wins.
                        // Fields that match no key are ignored.
                        for (int i = 1; i <= responData.length - 1; i++){
                            if (responData[i].startsWith("R="))
                                paramData_R = responData[i].split("=");
                            if (responData[i].startsWith("G="))
                                paramData_G = responData[i].split("=");
                            if (responData[i].startsWith("B="))
                                paramData_B = responData[i].split("=");
                            if (responData[i].startsWith("L="))
                                paramData_L = responData[i].split("=");
                            if (responData[i].startsWith("S="))
                                paramData_S = responData[i].split("=");
                            if (responData[i].startsWith("M="))
                                paramData_M = responData[i].split("=");
                        }
                        // M is the only optional key and defaults to mode 0. If R, G, B, L or S is
                        // missing, its slot stays null and Integer.valueOf throws. The catch below
                        // then swallows it before any setter runs, so the item keeps its previous
                        // state.
                        if(paramData_M[1] == null)
                            paramData_M[1] = "0";
                        int red_val = Integer.valueOf(paramData_R[1]);
                        int green_val = Integer.valueOf(paramData_G[1]);
                        int blue_val = Integer.valueOf(paramData_B[1]);
                        int brig_val = Integer.valueOf(paramData_L[1]);
                        int powerState = Integer.valueOf(paramData_S[1]);
                        int mode_val = Integer.valueOf(paramData_M[1]);
                        boolean power_state = (powerState > 0);

                        rgbChannelItem.setRed_val(red_val);
                        rgbChannelItem.setGreen_val(green_val);
                        rgbChannelItem.setBlue_val(blue_val);
                        rgbChannelItem.setBrig_val(brig_val);
                        rgbChannelItem.setPowerOn(power_state);
                        rgbChannelItem.setMode(mode_val);

                        // A channel reported as on with all three colours at 0 is given white
                        // (255, 255, 255) so it is not shown as lit but black.
                        if ((power_state) && (rgbChannelItem.getRed_val() == 0) && (rgbChannelItem.getBlue_val() == 0) && (rgbChannelItem.getGreen_val() == 0)){
                            rgbChannelItem.setRed_val(255);
                            rgbChannelItem.setGreen_val(255);
                            rgbChannelItem.setBlue_val(255);
                        }
                        setGraphicStateOfChannel(itemView, rgbChannelItem);
                    }
                    catch (Exception error) {
                    }
                    break;
                case (7):
                            // The power command accepts any reply containing "OK". Commands 1, 3
                            // and 11 require the reply to be exactly "OK".
                            if (connection.contains("OK"))
                            {
                                // The new power state comes from the parameters that were sent,
                                // not from the reply.
                                if(commandParameters.get(2).equals("ON")){
                                    rgbChannelItem.setPowerOn(true);
                                    // Here the redraw happens before the white default is applied,
                                    // while the CCT handler applies its default first and then
                                    // redraws.
                                    setGraphicStateOfChannel(itemView, rgbChannelItem);
                                    if ((rgbChannelItem.getRed_val() == 0) && (rgbChannelItem.getBlue_val() == 0) && (rgbChannelItem.getGreen_val() == 0)){
                                        rgbChannelItem.setRed_val(255);
                                        rgbChannelItem.setGreen_val(255);
                                        rgbChannelItem.setBlue_val(255);
                                    }
                                }
                                else if(commandParameters.get(2).equals("OFF")){
                                    rgbChannelItem.setPowerOn(false);
                                    setGraphicStateOfChannel(itemView, rgbChannelItem);
                                }

                            }
                            else {
                                // A reply without "OK" only logs the command id. The item and its
                                // view are left unchanged.
                                Log.d("Error from ESP", "Error msg recived by command: " + command);
                            }
                    break;
                case (1):
                    if (connection.equals("OK"))
                    {
                    }
                    break;
                case (3):
                    if (connection.equals("OK"))
                    {
                        // Indices 2 to 5 are the red, green, blue and brightness values that were
                        // sent, in the same order as the command 3 message. A non-numeric value
                        // throws here, and this path has no catch.
                        int red_val = Integer.parseInt(commandParameters.get(2));
                        int green_val = Integer.parseInt(commandParameters.get(3));
                        int blue_val = Integer.parseInt(commandParameters.get(4));
                        int brig_val = Integer.parseInt(commandParameters.get(5));
                        rgbChannelItem.setRed_val(red_val);
                        rgbChannelItem.setGreen_val(green_val);
                        rgbChannelItem.setBlue_val(blue_val);
                        rgbChannelItem.setBrig_val(brig_val);
                        // While the channel is off, the new values are stored but not drawn. A
                        // snackbar reports the change instead.
                        if (rgbChannelItem.isPowerOn())
                            setGraphicStateOfChannel(itemView, rgbChannelItem);
                        else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;
                case (11):
                    if (connection.equals("OK"))
                    {
                        int mode_val = 0;
                        // Index 2 is the mode value that was sent with command 11.
                        mode_val = Integer.parseInt(commandParameters.get(2));
                        rgbChannelItem.setMode(mode_val);
                        if (rgbChannelItem.isPowerOn())
                            setGraphicStateOfChannel(itemView, rgbChannelItem);
                        else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;
                default:
                    break;
            }
        }

        /**
         * Mirrors postExecuteRgb for two-value channels, using the cct progress bar and default
         * values of 127 instead of 255.
         */
        private void postExecuteCct(String connection, CctChannelItem  cctChannelItem){
            ((ProgressBar)itemView.findViewById(R.id.cct_channel_progress)).setVisibility(View.INVISIBLE);
            if ((!connection.contains("IO EXCEPTION")) && (connection.contains("WIFI_ERR"))){
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            switch (command){
                case (4):
                    // Cold value comes as R=, warm value as B=; G= is ignored
                    try{
                        // The reply uses the same "key=value;" layout as the RGB reply. For
                        // example, "p;R=40;G=0;B=60;L=90;S=1" yields cold 40, warm 60, brightness
                        // 90, power on and mode 0.
                        String[] responData = connection.split(";");
                        String[] paramData_C = new String[2];
                        String[] paramData_G = new String[2];
                        String[] paramData_W = new String[2];
                        String[] paramData_L = new String[2];
                        String[] paramData_S = new String[2];
                        String[] paramData_M = new String[2];
                        for (int i = 1; i <= responData.length - 1; i++){
                            if (responData[i].startsWith("R="))
                                paramData_C = responData[i].split("=");
                            if (responData[i].startsWith("G="))
                                paramData_G = responData[i].split("=");
                            if (responData[i].startsWith("B="))
                                paramData_W = responData[i].split("=");
                            if (responData[i].startsWith("L="))
                                paramData_L = responData[i].split("=");
                            if (responData[i].startsWith("S="))
                                paramData_S = responData[i].split("=");
                            if (responData[i].startsWith("M="))
                                paramData_M = responData[i].split("=");
                        }
                        // As in the RGB handler, only M may be missing. Any other missing key
                        // throws inside the try, and the item is left as it was.
                        if(paramData_M[1] == null)
                            paramData_M[1] = "0";
                        int cold_val = Integer.valueOf(paramData_C[1]);
                        int warm_val = Integer.valueOf(paramData_W[1]);
                        int brig_val = Integer.valueOf(paramData_L[1]);
                        int powerState = Integer.valueOf(paramData_S[1]);
                        int mode_val = Integer.valueOf(paramData_M[1]);
                        boolean power_state = (powerState > 0);

                        cctChannelItem.setCold_val(cold_val);
                        cctChannelItem.setWarm_val(warm_val);
                        cctChannelItem.setBrig_val(brig_val);
                        cctChannelItem.setPowerOn(power_state);
                        cctChannelItem.setMode(mode_val);

                        // An on channel with both values at 0 is given 127 for each so that it
                        // shows some light.
                        if ((power_state) && (cctChannelItem.getCold_val() == 0) && (cctChannelItem.getWarm_val() == 0)){
                            cctChannelItem.setWarm_val(127);
                            cctChannelItem.setCold_val(127);
                        }
                        setGraphicStateOfChannel(itemView, cctChannelItem);
                    }
                    catch (Exception error) {
                        // Parse failures here are printed as a stack trace, whereas the RGB
                        // handler ignores them silently.
                        error.printStackTrace();
                    }
                    break;
                case (7):
                    if (connection.contains("OK"))
                    {
                        if(commandParameters.get(2).equals("ON")){
                            cctChannelItem.setPowerOn(true);
                            // The 127 default is applied before the redraw, so the view reflects
                            // the defaulted values.
                            if ((cctChannelItem.getCold_val() == 0) && (cctChannelItem.getWarm_val() == 0)){
                                cctChannelItem.setWarm_val(127);
                                cctChannelItem.setCold_val(127);
                            }
                            setGraphicStateOfChannel(itemView, cctChannelItem);
                        }
                        else if(commandParameters.get(2).equals("OFF")){
                            cctChannelItem.setPowerOn(false);
                            setGraphicStateOfChannel(itemView, cctChannelItem);
                        }

                    }
                    else {
                        Log.d("Error from ESP", "Error msg recived by command: " + command);
                    }
                    break;
                case (1):
                    if (connection.equals("OK"))
                    {
                    }
                    break;
                case (3):
                    if (connection.equals("OK"))
                    {
                        // The parameter layout is the same as for RGB command 3. Index 3 is
                        // parsed, so it must be numeric, but it is not stored on the item.
                        int cold_val = Integer.parseInt(commandParameters.get(2));
                        int green_val = Integer.parseInt(commandParameters.get(3));
                        int warm_val = Integer.parseInt(commandParameters.get(4));
                        int brig_val = Integer.parseInt(commandParameters.get(5));
                        // Cold and warm are taken from indices 2 and 4, matching the R= and B=
                        // keys of the state reply.
                        cctChannelItem.setWarm_val(warm_val);
                        cctChannelItem.setCold_val(cold_val);
                        cctChannelItem.setBrig_val(brig_val);
                        if (cctChannelItem.isPowerOn())
                            setGraphicStateOfChannel(itemView, cctChannelItem);
                        else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;
                case (11):
                    if (connection.equals("OK"))
                    {
                        int mode_val = 0;
                        mode_val = Integer.parseInt(commandParameters.get(2));
                        cctChannelItem.setMode(mode_val);
                        if (cctChannelItem.isPowerOn())
                            setGraphicStateOfChannel(itemView, cctChannelItem);
                        else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Holds the views of one HTR channel row. Its fields are looked up once, from the row's layout
     * ids.
     */
    public class HtrChannelViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        ProgressBar ledProgressBar;
        ViewPager mBtnsSlideViewPager;
        BtnsSliderAdapter sliderAdapter;
        TextView textLedType;
        AppCompatTextView textBrightness;
        TextView[] mDots;
        AppCompatImageView imgHtr;
        LinearLayout mDotLayout;

        public HtrChannelViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.htr_channel_layout);

            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textLedType = itemView.findViewById(R.id.txt_htr_led_type);
            textBrightness = itemView.findViewById(R.id.txt_htr_chanel_brightness);
            imgHtr = itemView.findViewById(R.id.imgHtr);
            ledProgressBar = itemView.findViewById(R.id.htr_channel_progress);
        }

        public void addDotsIndicator(Context ctx, int position){
            // Exactly two dots are built, one per slider page, so position must be 0 or 1. Any
            // other value throws ArrayIndexOutOfBoundsException.
            mDots = new TextView[2];
            // Old dots are removed first because this runs on every page change. Without it, dots
            // would pile up in the layout.
            mDotLayout.removeAllViews();
            for (int i = 0; i < mDots.length; i++){
                mDots[i] = new TextView(ctx);
                mDots[i].setText(Html.fromHtml("&#9679;"));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so each dot is 15dp.
                mDots[i].setTextSize(1, 15);
                mDots[i].setTextColor(ContextCompat.getColor(ctx, R.color.grayLightBtnAccent));

                mDotLayout.addView(mDots[i]);
            }

            if (mDots.length > 0){
                // Every dot starts light, and only the dot of the current page is darkened.
                mDots[position].setTextColor(ContextCompat.getColor(ctx, R.color.grayBtnAccent));
            }
        }
    }

    /**
     * Holds the views of one mono channel row. Its dot indicator follows the same two-page rule as
     * the HTR holder.
     */
    public class MonoChannelViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        ProgressBar ledProgressBar;
        ViewPager mBtnsSlideViewPager;
        BtnsSliderAdapter sliderAdapter;
        TextView textLedType;
        AppCompatTextView textLedBrightness;
        TextView[] mDots;
        AppCompatImageView imgLedColor;
        AppCompatImageView imgMonoBulb;
        LinearLayout mDotLayout;

        public MonoChannelViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.mono_channel_layout);

            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textLedType = itemView.findViewById(R.id.txt_mono_led_type);
            textLedBrightness = itemView.findViewById(R.id.txt_mono_chanel_brightness);
            imgLedColor = itemView.findViewById(R.id.mono_img_color);
            imgMonoBulb = itemView.findViewById(R.id.imgMonoBulb);
            ledProgressBar = itemView.findViewById(R.id.mono_channel_progress);
        }

        public void addDotsIndicator(Context ctx, int position){
            // The two-dot count must match the slider pages. A position outside 0 to 1 throws.
            mDots = new TextView[2];
            mDotLayout.removeAllViews();
            for (int i = 0; i < mDots.length; i++){
                mDots[i] = new TextView(ctx);
                mDots[i].setText(Html.fromHtml("&#9679;"));
                mDots[i].setTextSize(1, 15);
                mDots[i].setTextColor(ContextCompat.getColor(ctx, R.color.grayLightBtnAccent));

                mDotLayout.addView(mDots[i]);
            }

            if (mDots.length > 0){
                mDots[position].setTextColor(ContextCompat.getColor(ctx, R.color.grayBtnAccent));
            }
        }
    }

    /**
     * Holds the views of one CCT channel row. It reuses the txt_led_type id that the RGB holder
     * also uses, inside its own row layout.
     */
    public class CctChannelViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        ProgressBar ledProgressBar;
        ViewPager mBtnsSlideViewPager;
        BtnsSliderAdapter sliderAdapter;
        TextView textLedType;
        AppCompatTextView textLedBrightness;
        TextView[] mDots;
        AppCompatImageView imgLedColor;
        AppCompatImageView imgCctBulb;
        LinearLayout mDotLayout;

        public CctChannelViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.cct_channel_layout);

            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textLedType = itemView.findViewById(R.id.txt_led_type);
            textLedBrightness = itemView.findViewById(R.id.txt_cct_chanel_brightness);
            imgLedColor = itemView.findViewById(R.id.cct_img_color);
            imgCctBulb = itemView.findViewById(R.id.imgCctBulb);
            ledProgressBar = itemView.findViewById(R.id.cct_channel_progress);
        }

        public void addDotsIndicator(Context ctx, int position){
            // Two dots, so position must be 0 or 1.
            mDots = new TextView[2];
            mDotLayout.removeAllViews();
            for (int i = 0; i < mDots.length; i++){
                mDots[i] = new TextView(ctx);
                mDots[i].setText(Html.fromHtml("&#9679;"));
                mDots[i].setTextSize(1, 15);
                mDots[i].setTextColor(ContextCompat.getColor(ctx, R.color.grayLightBtnAccent));

                mDotLayout.addView(mDots[i]);
            }

            if (mDots.length > 0){
                mDots[position].setTextColor(ContextCompat.getColor(ctx, R.color.grayBtnAccent));
            }
        }
    }

    /**
     * Holds the views of one RGB channel row. The progress bar id matches the one that
     * postExecuteRgb hides.
     */
    public class RgbChannelViewHolder extends RecyclerView.ViewHolder {

        public ConstraintLayout mainLayout;
        ProgressBar ledProgressBar;
        ViewPager mBtnsSlideViewPager;
        BtnsSliderAdapter sliderAdapter;
        TextView textLedType;
        AppCompatTextView textLedBrightness;
        TextView[] mDots;
        AppCompatImageView imgLedColor;
        AppCompatImageView imgRgbBulb;
        LinearLayout mDotLayout;

        public RgbChannelViewHolder(View itemView) {
            super(itemView);
            mainLayout = itemView.findViewById(R.id.rgb_channel_layout);

            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textLedType = itemView.findViewById(R.id.txt_led_type);
            textLedBrightness = itemView.findViewById(R.id.txt_chanel_brightness);
            imgLedColor = itemView.findViewById(R.id.rgb_img_color);
            imgRgbBulb = itemView.findViewById(R.id.imgRgbBulb);
            ledProgressBar = itemView.findViewById(R.id.rgb_channel_progress);
        }

        public void addDotsIndicator(Context ctx, int position){
            // Two dots, so position must be 0 or 1.
            mDots = new TextView[2];
            mDotLayout.removeAllViews();
            for (int i = 0; i < mDots.length; i++){
                mDots[i] = new TextView(ctx);
                mDots[i].setText(Html.fromHtml("&#9679;"));
                mDots[i].setTextSize(1, 15);
                mDots[i].setTextColor(ContextCompat.getColor(ctx, R.color.grayLightBtnAccent));

                mDotLayout.addView(mDots[i]);
            }

            if (mDots.length > 0){
                mDots[position].setTextColor(ContextCompat.getColor(ctx, R.color.grayBtnAccent));
            }
        }
    }

}
