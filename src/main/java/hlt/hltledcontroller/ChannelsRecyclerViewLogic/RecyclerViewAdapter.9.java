package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.ColorUtil;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Two-page pager for a single RGB channel row. It holds that row's item and view so that sends
     * target its device and channel.
     */
    public class RgbPickerPageAdapter extends PagerAdapter {
        RgbChannelItem currentRgbChannel;
        View itemView;
        LayoutInflater layoutInflater;
        int recyclerViewPossiton;

        public RgbPickerPageAdapter(View itemView, RgbChannelItem currentRgbChannel, int recyclerViewPossiton) {
            this.itemView = itemView;
            this.currentRgbChannel = currentRgbChannel;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are inflated with a ConstraintLayout root; a page object of any other type
            // would throw here.
            return view == (ConstraintLayout)object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            if (position == 0){
                Context context = itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.rgb_color_picker_page, container, false);
                ColorPickerView colorPickerView = view.findViewById(R.id.dcp_color_picker);
                SeekBar seekBarBrithness = view.findViewById(R.id.seekBar_brightness);

                int selectedColorValue = Color.rgb(currentRgbChannel.getRed_val(),
                        currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val());

                // Channel values that fail the RGB check are converted before being shown in the
                // picker, so the picker is never given them as they stand.
                if (!ColorUtil.isRgbValid(currentRgbChannel.getRed_val(),
                        currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val())){
                    selectedColorValue = ColorUtil.covertColorValue(currentRgbChannel.getRed_val(),
                            currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val());
                }

                // Default to white at minimum brightness when all color values are zero
                if (currentRgbChannel.getRed_val() == 0 && currentRgbChannel.getBlue_val() ==0
                        && currentRgbChannel.getGreen_val() == 0){
                    currentRgbChannel.setRed_val(255);
                    currentRgbChannel.setGreen_val(255);
                    currentRgbChannel.setBlue_val(255);
                    currentRgbChannel.setBrig_val(1);
                }


                // A one-element array is used so the anonymous listeners can flip this flag while
                // the captured variable itself stays final. It stops a second runnable from being
                // queued while one is already polling.
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {


                            // checking current value to the last values. we will act on changes
                            int passedColor = Color.argb(255, currentRgbChannel.getRed_val(),
                                    currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val());

                            // Progress 0..99 is shifted to a brightness of 1..100, then both ends
                            // are snapped: progress 0 gives 1, and progress 98 or 99 (raw 99 or
                            // 100) gives 100. The same mapping is repeated in every send path
                            // below, so a change to it must be made in all of them.
                            int progressBrightness = seekBarBrithness.getProgress() +1;
                            if (progressBrightness < 2) {
                                progressBrightness = 1;
                            }else if (progressBrightness > 98){
                                progressBrightness = 100;
                            }

                            // The poll sends only when the picker color or the brightness differs
                            // from what the channel item holds, so an idle timer sends nothing.
                            // The alpha is forced to 255 so the comparison matches a picker color
                            // that carries full alpha.
                            if (passedColor != colorPickerView.getSelectedColor() || currentRgbChannel.getBrig_val() !=progressBrightness){

                                Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: " + seekBarBrithness.getProgress());


                                int red = Color.red(colorPickerView.getSelectedColor());
                                int green = Color.green(colorPickerView.getSelectedColor());
                                int blue = Color.blue(colorPickerView.getSelectedColor());
                                int brightness = seekBarBrithness.getProgress() +1;
                                if (brightness < 2) {
                                    brightness = 1;
                                }else if (brightness > 98){
                                    brightness = 100;
                                }

                                ArrayList params = new ArrayList();
                                params.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
                                params.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
                                params.add(String.valueOf(red));
                                params.add(String.valueOf(green));
                                params.add(String.valueOf(blue));
                                params.add(String.valueOf(brightness));

                                // Message type 3 carries the device id, channel number, red,
                                // green, blue and brightness, in that order. It runs on the thread
                                // pool so that sends do not queue behind other AsyncTasks.
                                SendMessage sendMessage = new SendMessage(3, params, currentRgbChannel, itemView);
                                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        // The runnable re-posts itself every 200 ms until removeCallbacks is
                        // called, so every path that ends a gesture must also clear
                        // isTimerRunning, or the timer will never start again.
                        timerHandler.postDelayed(this, 200);
                    }
                };

                //setting the color picker value
                colorPickerView.setColor(selectedColorValue, true);
                colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        // A final selection stops the polling first and then always sends the
                        // chosen color, so the last value reaches the device even if it matches
                        // what the poll already sent.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int red = Color.red(color);
                        int green = Color.green(color);
                        int blue = Color.blue(color);
                        int brightness = seekBarBrithness.getProgress() +1;
                        if (brightness < 2) {
                            brightness = 1;
                        }else if (brightness > 98){
                            brightness = 100;
                        }

                        ArrayList params = new ArrayList();
                        params.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
                        params.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        params.add(String.valueOf(red));
                        params.add(String.valueOf(green));
                        params.add(String.valueOf(blue));
                        params.add(String.valueOf(brightness));

                        SendMessage sendMessage = new SendMessage(3, params, currentRgbChannel, itemView);
                        sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                            // Dragging the picker only starts the 200 ms poll; the actual sends
                            // happen in the runnable. This limits network messages to about five
                            // per second during a drag.
                            if (!isTimerRunning[0]) {
                                timerHandler.postDelayed(timerRunnable,200);
                                isTimerRunning[0] = true;
                                Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }

                    }
                });

                // The stored brightness is 1..100 while the bar runs from 0, hence the minus one.
                // It relies on the all-zero default above having set a brightness of 1 first.
                seekBarBrithness.setProgress(currentRgbChannel.getBrig_val()-1);
                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        // Releasing the bar stops the poll and always sends the current color and
                        // brightness, so the final position is delivered even if a tick was
                        // skipped.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int value = colorPickerView.getSelectedColor();
                        int red = Color.red(value);
                        int green = Color.green(value);
                        int blue = Color.blue(value);
                        int brightness = seekBarBrithness.getProgress() +1;
                        if (brightness < 2) {
                            brightness = 1;
                        }else if (brightness > 98){
                            brightness = 100;
                        }

                        ArrayList params = new ArrayList();
                        params.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
                        params.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        params.add(String.valueOf(red));
                        params.add(String.valueOf(green));
                        params.add(String.valueOf(blue));
                        params.add(String.valueOf(brightness));

                        SendMessage sendMessage = new SendMessage(3, params, currentRgbChannel, itemView);
                        sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // stop from timer when relesing the touch
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        //UP
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        // Returning true consumes every touch on the page background, so any touch
                        // that ends there stops the poll.
                        return true;
                    }
                });

                container.addView(view);
                return view;

            }
            //seconde page
            Context context = itemView.getContext();
            layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = layoutInflater.inflate(R.layout.rgb_animation_picker_page, container, false);


            final RadioButton radioButton0 = view.findViewById(R.id.radio_anim_no_anim);
            final RadioButton radioButton1 = view.findViewById(R.id.radio_anim_rainbow);
            // The drawable is placed at the end (right) slot, which is index 2 of
            // getCompoundDrawables, and must be an AnimationDrawable for the cast to work.
            radioButton1.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rainbow_anim , 0);
            ((AnimationDrawable)radioButton1.getCompoundDrawables()[2]).start();

            final RadioButton radioButton2 = view.findViewById(R.id.radio_anim_breath);
            radioButton2.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim , 0);
            ((AnimationDrawable)radioButton2.getCompoundDrawables()[2]).start();

            final RadioButton radioButton3 = view.findViewById(R.id.radio_anim_strobe);
            radioButton3.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim , 0);
            ((AnimationDrawable)radioButton3.getCompoundDrawables()[2]).start();

            // The stored mode maps to the buttons as 0 = none, 1 = breath, 2 = strobe, 3 =
            // rainbow. This is not the order of the button variable names, so the click handlers
            // below use the same mapping.
            if (currentRgbChannel.getMode() == 0){
                radioButton0.setChecked(true);
            }else if (currentRgbChannel.getMode() == 1){
                radioButton2.setChecked(true);
            }else if (currentRgbChannel.getMode() == 2){
                radioButton3.setChecked(true);
            }else if (currentRgbChannel.getMode() == 3){
                radioButton1.setChecked(true);
            }


            radioButton0.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four buttons share one handler that sends the mode of whichever button
                    // is checked. A click on a button that is already checked sends its mode
                    // again.
                    if (radioButton0.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioButton2.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioButton3.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioButton1.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioButton2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioButton0.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioButton2.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioButton3.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioButton1.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioButton3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioButton0.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioButton2.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioButton3.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioButton1.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioButton1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioButton0.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioButton2.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioButton3.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioButton1.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });


            container.addView(view);
            return view;
        }

        private void fireUdpAnimation(View itemView, RgbChannelItem currentRgbChannel, int value) {
            ArrayList params = new ArrayList();
            params.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
            params.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
            params.add(String.valueOf(value));

            // Message type 11 carries the device id, channel number and animation mode.
            SendMessage sendMessage = new SendMessage(11, params, currentRgbChannel, itemView);
            sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // The view being removed is the root returned by instantiateItem.
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public int getCount() {
            // Page 0 is the color and brightness picker. Every other position falls through to the
            // animation page.
            return 2;
        }
    }

    /**
     * Pager for a button row; only isViewFromObject is defined in this class.
     */
    public class BtnsSliderAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        View itemView;
        ListItem currentItem;
        int recyclerViewPossiton;

        public BtnsSliderAdapter(View itemView, ListItem currentItem, int recyclerViewPossiton) {
            this.itemView = itemView;
            this.currentItem = currentItem;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == (ConstraintLayout)object;
        }
    }
}
