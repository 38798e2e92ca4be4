package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.CCT_Seekbar;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    private Activity mContext;

    /**
     * The pager behind the newer-device dialog has two pages: a palette page at 0 and an
     * animations page at 1.
     */
    public class CctPickerPageAdapter extends PagerAdapter {

        public CctPickerPageAdapter(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition) {
        }

        /**
         * Remove a page for the given position.  The adapter is responsible
         * for removing the view from its container, although it only must ensure
         * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position to be removed.
         * @param object    The page object to remove.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are removed as ConstraintLayout, so every page object given to the pager must
            // be that layout type or this cast fails.
            container.removeView((ConstraintLayout) object);
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            // The fixed count of 2 must match the indices used by the tab buttons,
            // setCurrentItem(0) and setCurrentItem(1).
            return 2;
        }

        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // The page view itself serves as the key object, so a view matches only when it is the
            // same instance.
            return view == object;
        }
    }

    /**
     * The listener holds the holder, scene item and adapter position captured at bind time. All
     * commands it sends target that scene and row.
     */
    private class btnCctListener implements View.OnClickListener {

        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPosition;

        public btnCctListener(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition) {
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = recyclerViewPosition;
        }

        @Override
        public void onClick(View v) {
            // Devices whose channels report a smallest version below 1.4 get the single-page
            // warm/cold slider dialog. All others get the two-page pager dialog, so one old
            // channel in the scene forces the simple dialog.
            if(currentSceneItem.getSmallestVersionFromChannels() < 1.4)
            {
                //Dialog with CCT_Picker
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                // Passing a null root means the dialog layout's own root layout params are not
                // applied against a parent. The AlertDialog supplies the container through
                // setView.
                View cctDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_cct_picker, null);
                final CCT_Seekbar cctSeekBar = (CCT_Seekbar) cctDialogView.findViewById(R.id.cct_SeekBar);

                // The warm slider starts at the stored blue value, so the stored red is not read
                // here. It is implied by the 255 - blue rule or the 127/127 midpoint.
                cctSeekBar.setProgress(currentSceneItem.getDbScene().getDb_blue());

                final SeekBar seekBarBrightness = (SeekBar) cctDialogView.findViewById(R.id.seekBar_brightness);

                // A one-element array lets the anonymous listeners share and change the running
                // flag. Both sliders check it so a second touch does not post a second timer loop.
                final boolean isTimerRunning[] = {false};
                final Handler timerHandler = new Handler();

                // Sends the picker values every 200 ms while a slider is being dragged
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Brightness is the slider progress plus one, so progress 0 maps to 1. The
                        // clamp snaps values below 2 to 1 and values above 98 to 100, e.g.
                        // progress 98 gives 99 and then 100.
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < 2 ) brightness = 1;
                        else if ( brightness > 98 ) brightness = 100;

                        // The slider midpoint 127 sends both channels at 127. Any other position
                        // splits 255 between them, e.g. blue 200 gives red 55, and blue 0 gives
                        // red 255.
                        if(blue == 127){
                             red = 127;
                             blue = 127;
                        }
                        else red = 255 - blue;

                        // A command is sent only when the warm value or brightness differs from
                        // what the scene item holds. An idle drag then costs no network traffic on
                        // each 200 ms tick.
                        if( (currentSceneItem.getDbScene().getDb_blue() != blue) || (currentSceneItem.getDbScene().getDb_brightness() != brightness) ){
                            Log.d("tim_hndlr", "Warm_val: " + blue + " Brightness: " + brightness);
                            brightness = seekBarBrightness.getProgress() + 1;
                            if ( brightness < 2 ) brightness = 1;
                            else if ( brightness > 98 ) brightness = 100;
                            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // Only a connected Wi-Fi network is checked; a mobile data link counts
                            // as no connection and shows the error snackbar instead.
                            if (activeNetworkInfo.isConnected()){
                                // The progress bar is shown before the request is sent. It is made
                                // visible only when a send is attempted.
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                            }
                            else Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }

                        // The runnable re-posts itself, so it keeps firing every 200 ms until
                        // removeCallbacks is called in a stop-tracking, cold/warm or dismiss
                        // handler.
                        timerHandler.postDelayed(this, 200);
                    }
                };

                // The brightness slider is one below the stored brightness, the inverse of the +1
                // applied when values are read back.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                cctSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Only the first slider touched starts the loop. The flag keeps two timers
                        // from running at once when both sliders feed the same runnable.
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The periodic sends stop before the final value is sent, so the last
                        // command reflects where the thumb was released rather than a later timer
                        // tick.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < 2 ) brightness = 1;
                        else if ( brightness > 98 ) brightness = 100;

                        if(blue == 127){
                            red = 127;
                            blue = 127;
                        }
                        else red = 255 - blue;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                ImageView cctDialogOkBtn = (ImageView) cctDialogView.findViewById(R.id.img_cct_ok);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < 2 ) brightness = 1;
                        else if ( brightness > 98 ) brightness = 100;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            // Changing only brightness resends the stored red and blue values
                            // instead of deriving them from the warm slider.
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), 0, currentSceneItem.getDbScene().getDb_blue(), brightness);
                        }
                        else Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                ImageView imageViewCold = (ImageView) cctDialogView.findViewById(R.id.imageView_cold);
                ImageView imageViewWarm = (ImageView) cctDialogView.findViewById(R.id.imageView_warm);

                imageViewCold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Setting progress programmatically does not trigger the tracking
                        // callbacks, so the value is read back and sent directly. Any running
                        // timer is stopped first.
                        cctSeekBar.setProgress(0);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < 2 ) brightness = 1;
                        else if ( brightness > 98 ) brightness = 100;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            // In the cold and warm handlers the red/blue split happens only inside
                            // the connected branch. With no Wi-Fi, red stays unassigned and
                            // nothing is sent.
                            if(blue == 127){
                                red = 127;
                                blue = 127;
                            }
                            else red = 255 - blue;
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                imageViewWarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Warm is the slider maximum. The 255 value assumes the CCT slider range
                        // ends at 255; with blue 255 the red channel becomes 0.
                        cctSeekBar.setProgress(255);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < 2 ) brightness = 1;
                        else if ( brightness > 98 ) brightness = 100;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            if(blue == 127){
                                red = 127;
                                blue = 127;
                            }
                            else red = 255 - blue;
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });
                builder.setView(cctDialogView);
                final AlertDialog dialog = builder.create();
                cctDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Dismissing the dialog, by the OK button or otherwise, removes any pending timer
                // post. Without this the runnable would keep sending commands after the dialog is
                // gone.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    }
                });
                dialog.show();
            }
            else
            {
                //Dialog with PagerView
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View rgbDialogView = mContext.getLayoutInflater().inflate(R.layout.cct_dialog_pager, null);

                CctPickerPageAdapter cctPagerAdapter = new CctPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);
                ViewPager pianoViewPager = (ViewPager) rgbDialogView.findViewById(R.id.Picker_pager);
                pianoViewPager.setAdapter(cctPagerAdapter);

                ImageView btnPalette = (ImageView) rgbDialogView.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout btnPalletteBackground = (ConstraintLayout) rgbDialogView.findViewById(R.id.palette_background_layout);
                ImageView btnAnimations = (ImageView) rgbDialogView.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout btnAnimationBackground = (ConstraintLayout) rgbDialogView.findViewById(R.id.animation_background_layout);

                // The tab buttons swap colors so the selected tab has a primary-colored icon on
                // the app background. The other tab shows the reverse.
                btnPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pianoViewPager.setCurrentItem(0);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnPalletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

                btnAnimations.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        pianoViewPager.setCurrentItem(1);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnPalletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                    }
                });

                builder.setView(rgbDialogView);
                final AlertDialog dialog = builder.create();
                ImageView rgbDialogOkBtn = (ImageView) rgbDialogView.findViewById(R.id.img_rgb_btn_ok);
                rgbDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                 //----------------------- End Of Dialog with PagerView ------------------------------------------------
            }
        }
    }

}
