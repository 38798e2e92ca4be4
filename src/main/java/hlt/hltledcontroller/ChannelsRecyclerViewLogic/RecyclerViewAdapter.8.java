package hlt.hltledcontroller.ChannelsRecyclerViewLogic;
import android.content.Context;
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
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.CCT_Seekbar;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    public class CctPickerPageAdapter extends PagerAdapter {
        View itemView;
        LayoutInflater layoutInflater;
        CctChannelItem currentCctChannel;
        /**
         * This holds the row position this pager was built for. It is set by the constructor.
         */
        int recyclerViewPossiton;

        public CctPickerPageAdapter(View itemView, CctChannelItem currentCctChannel, int recyclerViewPossiton) {
            this.itemView = itemView;
            this.currentCctChannel = currentCctChannel;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public int getCount() {
            // The pager always has two pages: page 0 is the colour and brightness picker, and
            // every other position builds the animation picker.
            return 2;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // instantiateItem returns the page view itself as its key, so identity comparison is
            // enough here.
            return view == (ConstraintLayout) o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            View view;

            if (position == 0) {
                //Get inflater
                Context context = itemView.getContext();
                layoutInflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the CCT color picker page
                view = layoutInflater.inflate(R.layout.cct_color_picker_page, container, false);

                // Find all the views
                CCT_Seekbar cctSeekbar = (CCT_Seekbar) view.findViewById(R.id.cct_SeekBar);
                // The initial position is set before any listener is attached, so it triggers no
                // send.
                cctSeekbar.setProgress(currentCctChannel.getWarm_val());
                SeekBar seekBarBrithness = (SeekBar) view.findViewById(R.id.seekBar_brightness);

                // Delayed change variables

                final boolean[] isTimerRunning = {false};
                // The Handler is bound to the looper of the thread that builds the page, so the
                // runnable reads the bars on that thread.
                final Handler timerHandler = new Handler();


                // While tracking, sends the current values every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int col_val = cctSeekbar.getProgress();
                        int cold_level, warm_level;
                        // A centre value of 127 sends both levels as 127. Without this case the
                        // formula below would give cold 128 and warm 127, so the middle position
                        // would not be balanced.
                        if(col_val == 127){
                            cold_level = 127;
                            warm_level = 127;
                        } else{
                            // Cold and warm always add up to 255. For example, progress 200 sends
                            // cold 55 and warm 200, and progress 0 sends cold 255 and warm 0.
                            cold_level = 255-col_val;
                            warm_level = col_val;
                        }
                        // Brightness is the bar progress shifted up by one and then snapped to the
                        // ends. Progress 0 becomes 1, and progress 98 gives 99, which is pushed to
                        // 100. Values from 2 to 98 pass through unchanged.
                        int brightness = seekBarBrithness.getProgress()+1;
                        if (brightness < 2){
                            brightness = 1;
                        } else if (brightness > 98){
                            brightness = 100;
                        }

                        // A message is sent only when the computed values differ from the ones
                        // stored on the channel, so an unmoved thumb sends nothing on each tick.
                        // This relies on the stored warm and brightness values tracking what was
                        // last sent.
                        if(currentCctChannel.getWarm_val() !=  warm_level || currentCctChannel.getBrig_val()!= brightness) {
                            Log.d("tim_hndlr", "Warm_val: " + warm_level + " Brightness: " + brightness);
                            int temp_brightness = seekBarBrithness.getProgress()+1;
                            if (temp_brightness < 2){
                                temp_brightness = 1;
                            } else if (temp_brightness > 98){
                                temp_brightness = 100;
                            }
                            // The message fields are in a fixed order: device MAC id, channel
                            // number, cold level, the constant 255, warm level, brightness.
                            // Message type 3 is used for every colour update here, so any change
                            // must keep all senders in this order.
                            ArrayList<String> messageContent = new ArrayList<>();
                            messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                            messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageContent.add(String.valueOf(cold_level));
                            messageContent.add(String.valueOf(255));
                            messageContent.add(String.valueOf(warm_level));
                            messageContent.add(String.valueOf(temp_brightness));
                            // Sends run on the shared thread pool, so several quick sends can run
                            // at the same time and are not guaranteed to finish in the order they
                            // were started.
                            new RecyclerViewAdapter.SendMessage(3, messageContent, currentCctChannel,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                        }
                        // The runnable posts itself again, so once started it keeps polling every
                        // 200 ms. It only ends when removeCallbacks runs on stop tracking, a
                        // preset click, or a touch ACTION_UP.
                        timerHandler.postDelayed(this, 200);

                    }
                };

                cctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // The guard stops a second touch from posting the runnable twice. Two
                        // copies would each repost themselves and double the send rate.
                        if (isTimerRunning[0] == false) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // After the poll loop is cancelled, the final position is always sent,
                        // even if it matches the stored values. This makes sure the last value
                        // reaches the device.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");


                        //Send message
                        int col_val = cctSeekbar.getProgress();
                        int cold_level, warm_level;
                        if(col_val == 127){
                            cold_level = 127;
                            warm_level = 127;
                        } else{
                            cold_level = 255-col_val;
                            warm_level = col_val;
                        }
                        int brightness = seekBarBrithness.getProgress()+1;
                        if (brightness < 2){
                            brightness = 1;
                        } else if (brightness > 98){
                            brightness = 100;
                        }
                        ArrayList<String> messageContent = new ArrayList<>();
                        messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                        messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        messageContent.add(String.valueOf(cold_level));
                        messageContent.add(String.valueOf(255));
                        messageContent.add(String.valueOf(warm_level));
                        messageContent.add(String.valueOf(brightness));
                        new RecyclerViewAdapter.SendMessage(3, messageContent, currentCctChannel,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                // The minus one undoes the plus one applied when reading the bar, so stored
                // brightness 1 shows as progress 0.
                seekBarBrithness.setProgress(currentCctChannel.getBrig_val() -1);
                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                    }
                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (isTimerRunning[0] == false) {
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


                        //Send message
                        int col_val = cctSeekbar.getProgress();
                        int cold_level, warm_level;
                        if(col_val == 127){
                            cold_level = 127;
                            warm_level = 127;
                        } else{
                            cold_level = 255-col_val;
                            warm_level = col_val;
                        }
                        int brightness = seekBarBrithness.getProgress()+1;
                        if (brightness < 2){
                            brightness = 1;
                        } else if (brightness > 98){
                            brightness = 100;
                        }
                        ArrayList<String> messageContent = new ArrayList<>();
                        messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                        messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        messageContent.add(String.valueOf(cold_level));
                        messageContent.add(String.valueOf(255));
                        messageContent.add(String.valueOf(warm_level));
                        messageContent.add(String.valueOf(brightness));
                        new RecyclerViewAdapter.SendMessage(3, messageContent, currentCctChannel,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // Cold / warm preset buttons
                ImageView imageView_cold = (ImageView)view.findViewById(R.id.imageView_cold);
                ImageView imageView_warm = (ImageView)view.findViewById(R.id.imageView_warm);
                imageView_cold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The preset moves the bar first, so the value read below is the preset.
                        // Any running poll is then cancelled, and one message is sent at once.
                        cctSeekbar.setProgress(0);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");


                        //Send message
                        int col_val = cctSeekbar.getProgress();
                        int cold_level, warm_level;
                        if(col_val == 127){
                            cold_level = 127;
                            warm_level = 127;
                        } else{
                            cold_level = 255-col_val;
                            warm_level = col_val;
                        }
                        int brightness = seekBarBrithness.getProgress()+1;
                        if (brightness < 2){
                            brightness = 1;
                        } else if (brightness > 98){
                            brightness = 100;
                        }
                        ArrayList<String> messageContent = new ArrayList<>();
                        messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                        messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        messageContent.add(String.valueOf(cold_level));
                        messageContent.add(String.valueOf(255));
                        messageContent.add(String.valueOf(warm_level));
                        messageContent.add(String.valueOf(brightness));
                        new RecyclerViewAdapter.SendMessage(3, messageContent, currentCctChannel,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });
                imageView_warm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Progress 255 is the all-warm end: it sends cold 0 and warm 255.
                        cctSeekbar.setProgress(255);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");


                        //Send message
                        int col_val = cctSeekbar.getProgress();
                        int cold_level, warm_level;
                        if(col_val == 127){
                            cold_level = 127;
                            warm_level = 127;
                        } else{
                            cold_level = 255-col_val;
                            warm_level = col_val;
                        }
                        int brightness = seekBarBrithness.getProgress()+1;
                        if (brightness < 2){
                            brightness = 1;
                        } else if (brightness > 98){
                            brightness = 100;
                        }
                        ArrayList<String> messageContent = new ArrayList<>();
                        messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                        messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                        messageContent.add(String.valueOf(cold_level));
                        messageContent.add(String.valueOf(255));
                        messageContent.add(String.valueOf(warm_level));
                        messageContent.add(String.valueOf(brightness));
                        new RecyclerViewAdapter.SendMessage(3, messageContent, currentCctChannel,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // Listen to a touch event
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if(motionEvent.getAction() == MotionEvent.ACTION_UP){
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        // Returning true consumes every touch on the page background. ACTION_UP
                        // there acts as a fallback to stop a poll loop that is still running.
                        return true;
                    }
                });

                container.addView(view);
                // Return the adapter view
                return view;


                // Return the Second page (animation CCT)
            } else {
                //Get inflater
                Context context = itemView.getContext();
                layoutInflater = (LayoutInflater) itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

                // Inflate the CCT animation picker page
                view = layoutInflater.inflate(R.layout.cct_animation_picker_page, container, false);

                // View all radio_buttons
                final RadioButton radioNoAnim = (RadioButton) view.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioBreathAnim = (RadioButton) view.findViewById(R.id.radio_anim_breath);
                // The drawable must be set before it is read back. Index 2 of getCompoundDrawables
                // is the right-hand drawable, which is where it was placed. It is started at once
                // so the preview animates.
                radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.breath_anim,0);
                AnimationDrawable breathAnimDraw = (AnimationDrawable) radioBreathAnim.getCompoundDrawables()[2];
                breathAnimDraw.start();
                final RadioButton radioStrobeAnim = (RadioButton) view.findViewById(R.id.radio_anim_strobe);
                radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.strobe_anim,0);
                AnimationDrawable strobeAnimDraw = (AnimationDrawable) radioStrobeAnim.getCompoundDrawables()[2];
                strobeAnimDraw.start();
                final RadioButton radioBalancingAnim = (RadioButton) view.findViewById(R.id.radio_anim_balance);
                radioBalancingAnim.setCompoundDrawablesWithIntrinsicBounds(0,0,R.drawable.balance_anim,0);
                AnimationDrawable balanceAnimDraw = (AnimationDrawable) radioBalancingAnim.getCompoundDrawables()[2];
                balanceAnimDraw.start();
                // Set up the animation that is currently fired
                if(currentCctChannel.getMode() == 0) {
                    radioNoAnim.setChecked(true);
                }else if(currentCctChannel.getMode() == 1) {
                    radioBreathAnim.setChecked(true);
                }else if(currentCctChannel.getMode() == 2) {
                    radioStrobeAnim.setChecked(true);
                }else if(currentCctChannel.getMode() == 3) {
                    radioBalancingAnim.setChecked(true);
                }

                // Listeners
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Every radio button uses the same check. Whichever button is checked
                        // after the click decides the animation index that is sent, so the four
                        // listeners stay interchangeable.
                        if (radioNoAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel, 0);
                        } else if (radioBreathAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,1);
                        } else if (radioStrobeAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,2);
                        } else if (radioBalancingAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,3);
                        }
                    }
                });
                radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel, 0);
                        } else if (radioBreathAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,1);
                        } else if (radioStrobeAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,2);
                        } else if (radioBalancingAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,3);
                        }
                    }
                });
                radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel, 0);
                        } else if (radioBreathAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,1);
                        } else if (radioStrobeAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,2);
                        } else if (radioBalancingAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,3);
                        }
                    }
                });
                radioBalancingAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel, 0);
                        } else if (radioBreathAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,1);
                        } else if (radioStrobeAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,2);
                        } else if (radioBalancingAnim.isChecked()){
                            fireUdpAnimation(itemView, currentCctChannel,3);
                        }
                    }
                });

                container.addView(view);

                // Return the adapter view
                return view;
            }
        }

        /**
         * This sends message type 11 with the fields device MAC id, channel number and animation
         * index, using the same index order as the radio buttons above.
         */
        private void fireUdpAnimation(View view,CctChannelItem currentCctChannel, int animationType) {

            ArrayList<String> messageContent = new ArrayList<>();
            messageContent.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
            messageContent.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
            messageContent.add(String.valueOf(animationType));
            new RecyclerViewAdapter.SendMessage(11, messageContent,currentCctChannel, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // This cast requires the root of both page layouts to be a ConstraintLayout. Otherwise
            // removal would throw ClassCastException.
            container.removeView((ConstraintLayout) object);
        }
    }

}
