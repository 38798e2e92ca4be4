package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import hlt.hltledcontroller.R;

/**
 * Binds scene rows. Tapping a row's brightness button opens a picker dialog, and the dialog sends
 * brightness or animation changes back through the switch methods.
 */
public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {
    //-----------------------------------------------------------------------
    //           FIELDS

    private Activity mContext;

    //------------------------------------------------------------------------
    //          BUTTONS LISTENERS

    private class btnBrightnessListener implements View.OnClickListener{
        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPosition;

        /**
         * The holder, the item and the position are captured once at bind time. The dialogs opened
         * from this click keep using these references until they close.
         */
        public btnBrightnessListener(SceneViewHolder holder, SceneItem currentSceneItem, int position){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = position;
        }

        @Override
        public void onClick(View buttonView) {
            // Check firmware version
            if (currentSceneItem.getSmallestVersionFromChannels() < 1.40){
                // MONO OLD
                // Initialize alert dialog for manual switch brightness
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                View mView = mContext.getLayoutInflater().inflate(R.layout.dialog_mono_brightnes_picker, null);

                final SeekBar seekBarBrightness = mView.findViewById(R.id.seekBar_brightness);
                // The slider runs 0..99 and brightness runs 1..100, so progress is brightness
                // minus 1. For example, a stored brightness of 50 shows as progress 49.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                // This is a one-element array so the anonymous listeners can change the flag. Java
                // only lets them capture final locals.
                final boolean[] isTimerRunning = {false};
                // The Handler is created on the UI thread during the click, so the runnable can
                // touch views and show Snackbars directly.
                final Handler timerHandler = new Handler();
                // Runs every 200 ms while the thumb is held, so brightness follows the drag
                // without sending on every progress tick.
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Values near the ends snap to the limits. Progress 0 gives 1 and stays 1.
                        // Progress 98 gives 99, which becomes 100. Anything from 2 to 98 passes
                        // through unchanged.
                        int progress = seekBarBrightness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);
                        // Only sends when the slider value differs from the stored brightness, so
                        // holding the thumb still sends nothing new.
                        if (currentSceneItem.getDbScene().getDb_brightness() != progress){
                            Log.d("tim_hndlr", " Brightness: "+progress);
                            progress = seekBarBrightness.getProgress() + 1;

                            // if brightness < 2 --> set brightness = 1
                            // if brightness > 98 --> set brightness = 100
                            progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);

                            // -----------------------------------------------
                            //     CHECK IF HAS WIFI CONNECTION
                            ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                    getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            // Changes are only sent while Wi-Fi is connected. Otherwise the user
                            // gets a Snackbar and nothing is sent.
                            if (networkInfo.isConnected()){
                                // The row's progress bar is shown before the request and covers
                                // the time until the switch completes.
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                switchSceneBrightness(currentSceneItem, recyclerViewPosition, progress);
                            }else{
                                Snackbar.make(holder.itemView, mContext.getResources().
                                        getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        // The runnable re-posts itself. It keeps running until removeCallbacks is
                        // called on stop-tracking or on dismiss.
                        timerHandler.postDelayed(this, 200);
                    }
                };

                final ImageView      imgbtnOK    = mView.findViewById(R.id.img_brightness_ok);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The flag stops a second touch from posting a second copy of the
                        // runnable. Two copies would double the send rate.
                        if (!isTimerRunning[0]){
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The timer is stopped before the final send so a pending tick cannot fire
                        // after the release value.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        // The release value is always sent, even if it equals the stored
                        // brightness. This guarantees the last position reaches the device.
                        int progress = seekBarBrightness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);
                        //-----------------------------------------------
                        //     CHECK IF HAS WIFI CONNECTION
                        ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneBrightness(currentSceneItem, recyclerViewPosition, progress);
                        }else{
                            Snackbar.make(holder.itemView, mContext.getResources().
                                    getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                imgbtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Stops the repeating runnable if the dialog closes while a drag timer is still
                // posted. Without this it would keep posting after the dialog is gone.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    }
                });
                dialog.show();
            }else{
                // MONO NEW
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                View mView = mContext.getLayoutInflater().inflate(R.layout.mono_dialog_pager, null);
                // The pager gets the same holder, item and position, so both pages act on this
                // row.
                MonoPickerPageAdapter monoPickerPageAdapter = new MonoPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);

                // Initialize buttons and view pager
                final ViewPager Picker_pager = mView.findViewById(R.id.Picker_pager);
                Picker_pager.setAdapter(monoPickerPageAdapter);

                final ImageView btnColorPalette = mView.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout btnPaletteBackgroundLayout = mView.findViewById(R.id.palette_background_layout);

                final ImageView btnAnimation = mView.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout btnAnimationBackgroundLayout = mView.findViewById(R.id.animation_background_layout);

                // Listeners to buttons

                btnColorPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Page 0 is the brightness picker. The tab colours are swapped so the
                        // chosen tab uses colorPrimary and the other uses app_background.
                        Picker_pager.setCurrentItem(0);
                        btnColorPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnPaletteBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));

                        btnAnimation.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimationBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

                btnAnimation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Page 1 is the animation picker. These colours mirror the page 0 tab.
                        Picker_pager.setCurrentItem(1);
                        btnColorPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnPaletteBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));

                        btnAnimation.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimationBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                    }
                });

                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();

                // Ok button listener
                ImageView btnOk = mView.findViewById(R.id.img_rgb_btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * A two-page pager. Position 0 builds the brightness slider and every other position builds
     * the animation radio group.
     */
    public class MonoPickerPageAdapter extends PagerAdapter {
        SceneViewHolder holder;
        SceneItem currentSceneItem;
        int recyclerViewPossiton;
        LayoutInflater layoutInflater;

        public MonoPickerPageAdapter(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPossiton = recyclerViewPosition;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each object returned from instantiateItem is the inflated page root itself. The cast
            // requires both page layouts to have a ConstraintLayout root, or it throws
            // ClassCastException.
            return view == (ConstraintLayout) o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, int position) {
            if (position == 0){
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.mono_brightness_picker_page, container, false);

                final SeekBar seekBarBrithness = view.findViewById(R.id.seekBar_brightness);
                // Uses the same offset as the old dialog: progress equals brightness minus 1.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                // Same 200 ms repeating send as the single-slider dialog. Here it also passes the
                // scene's current mode so the animation is kept while brightness changes.
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int progress = seekBarBrithness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);
                        if (currentSceneItem.getDbScene().getDb_brightness() != progress){
                            Log.d("tim_hndlr", " Brightness: "+progress);
                            progress = seekBarBrithness.getProgress() + 1;

                            // if brightness < 2 --> set brightness = 1
                            // if brightness > 98 --> set brightness = 100
                            progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);

                            // -----------------------------------------------
                            //     CHECK IF HAS WIFI CONNECTION
                            ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                    getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (networkInfo.isConnected()){
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                // The mode is read at send time. A change made on the animation
                                // page is used on the next brightness send.
                                switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, progress, currentSceneItem.getDbScene().getMode());
                            }else{
                                Snackbar.make(holder.itemView, mContext.getResources().
                                        getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        timerHandler.postDelayed(this, 200);
                    }
                };

                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (!isTimerRunning[0]){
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
                        int progress = seekBarBrithness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < 2 ? 1 : (progress > 98 ? 100 : progress);
                        //-----------------------------------------------
                        //     CHECK IF HAS WIFI CONNECTION
                        ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            // The release value is always sent with the current mode, even if it
                            // did not change.
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, progress, currentSceneItem.getDbScene().getMode());
                        }else{
                            Snackbar.make(holder.itemView, mContext.getResources().
                                    getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                // Stops the drag timer when a finger lifts anywhere on the page. Returning true
                // consumes every touch on the page background.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        return true;
                    }
                });

                // The page must be added to the container before it is returned, as PagerAdapter
                // requires.
                container.addView(view);
                return view;
            }else{
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.mono_animation_picker_page, container, false);

                RadioButton radioNoAnim = view.findViewById(R.id.radio_anim_no_anim);

                RadioButton  radioBreathAnim = view.findViewById(R.id.radio_anim_breath);
                // Index 2 of the compound drawables is the right-hand one set here. The cast
                // assumes breath_anim and strobe_anim are animation drawables.
                radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                ((AnimationDrawable)(radioBreathAnim.getCompoundDrawables()[2])).start();

                RadioButton radioStrobeAnim = view.findViewById(R.id.radio_anim_strobe);
                radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim, 0);
                ((AnimationDrawable)(radioStrobeAnim.getCompoundDrawables()[2])).start();

                // Initialize radio buttons
                if (currentSceneItem.getDbScene().getMode() == 0){
                    radioNoAnim.setChecked(true);
                }else if (currentSceneItem.getDbScene().getMode() == 1){
                    radioBreathAnim.setChecked(true);
                }else if (currentSceneItem.getDbScene().getMode() == 2){
                    radioStrobeAnim.setChecked(true);
                }

                // All three radios share the same handler. It sends the checked mode together with
                // the stored brightness, so switching the animation leaves brightness unchanged.
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                container.addView(view);
                return view;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Pages are removed by the same root object that instantiateItem returned.
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public int getCount() {
            // Fixed at two pages, matching the two tab buttons (positions 0 and 1).
            return 2;
        }
    }

    /**
     * Holds the same row context as MonoPickerPageAdapter. Its pages compare views to objects in
     * the same way, by the ConstraintLayout root.
     */
    public class RgbPickerPageAdapter extends PagerAdapter {
        SceneViewHolder holder;
        SceneItem currentSceneItem;
        int recyclerViewPosition;
        LayoutInflater layoutInflater;

        public RgbPickerPageAdapter(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = recyclerViewPosition;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == (ConstraintLayout)object;
        }
    }

}// END CLASS
