package hlt.hltledcontroller.ChannelsRecyclerViewLogic;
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
import hlt.hltledcontroller.R;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Two-page pager for one mono channel: page 0 sets brightness, any other position is the
     * animation picker, so getCount must stay in step with these branches.
     */
    public class MonoPickerPageAdapter extends PagerAdapter {
        LayoutInflater layoutInflater;
        View itemView;
        MonoChannelItem currentMonoChannel;
        int recyclerViewPossiton;

        public MonoPickerPageAdapter(View itemView, MonoChannelItem currentMonoChannel, int recyclerViewPossiton) {
            this.itemView = itemView;
            this.currentMonoChannel = currentMonoChannel;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            // Each page is a ConstraintLayout root that serves as its own key, so instantiateItem
            // and destroyItem pass the view itself.
            return view == (ConstraintLayout) o;
        }


        @Override
        @NonNull
        public Object instantiateItem(@NonNull ViewGroup container, final int position) {
            if (position == 0) {
                layoutInflater = (LayoutInflater) itemView.getContext().getSystemService(itemView.getContext().LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.mono_brightness_picker_page, container, false);

                final SeekBar seekBarBrithness = view.findViewById(R.id.seekBar_brightness);
                // Stored brightness 1..100 is shown as progress 0..99, the reverse of the +1 used
                // when reading it back.
                seekBarBrithness.setProgress(currentMonoChannel.getBrig_val() - 1);


                //Timer Handler
                final boolean[] isTimerRunning = {false};
                // Handler bound to the thread creating the page, so the runnable and the listeners
                // below touch the slider on that same thread.
                final Handler timerHandler = new Handler();
                //Timer Runnable
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Progress 0..N maps to brightness 1..N+1, then both ends snap so values
                        // within one step of the edge count as the edge; progress 0 gives 1,
                        // progress 98 gives 100, progress 50 gives 51.
                        int seekBarBrightness = seekBarBrithness.getProgress() + 1;
                        if (seekBarBrightness < 2) {
                            seekBarBrightness = 1;
                        } else if (seekBarBrightness > 98) {
                            seekBarBrightness = 100;
                        }

                        // Sends only when the slider differs from the channel's stored brightness,
                        // so holding the thumb still does not repeat the same message every tick.
                        if (currentMonoChannel.getBrig_val() != seekBarBrightness) {
                            Log.d("tim_hndlr", " Brightness: " + seekBarBrightness);

                            //Make brightness calculation
                            int currentBrightness = seekBarBrithness.getProgress() + 1;
                            if (currentBrightness < 2) {
                                currentBrightness = 1;
                            } else if (currentBrightness > 98) {
                                currentBrightness = 100;
                            }

                            //Build the message arguments for the AsyncTask
                            ArrayList<String> tempArr = new ArrayList<>();
                            tempArr.add(String.valueOf(currentMonoChannel.getDbDevice().getMacAddressId()));
                            tempArr.add(String.valueOf(currentMonoChannel.getDbChannel().getDb_chl_ChannelNumber()));

                            // A mono channel is sent with all three color fields at 255 and only
                            // the last field carrying brightness.
                            tempArr.add(String.valueOf(255));
                            tempArr.add(String.valueOf(255));
                            tempArr.add(String.valueOf(255));
                            tempArr.add(String.valueOf(currentBrightness));

                            // Message type 3 carries brightness, type 11 carries the animation
                            // index.
                            SendMessage sendMessage = new SendMessage(3, tempArr, currentMonoChannel, itemView);
                            sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


                        }
                        // set next Schedule
                        timerHandler.postDelayed(this, 200);
                    }
                };

                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        //Start the timer when user start tracking touch
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // The loop is stopped before the final send, so the last value always goes
                        // out once even if the 200 ms loop never ran or skipped it.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        //Make brightness calculation
                        int currentBrightness = seekBarBrithness.getProgress() + 1;
                        if (currentBrightness < 2) {
                            currentBrightness = 1;
                        } else if (currentBrightness > 98) {
                            currentBrightness = 100;
                        }

                        //Build the message arguments for the AsyncTask
                        ArrayList<String> tempArr = new ArrayList<>();
                        tempArr.add(String.valueOf(currentMonoChannel.getDbDevice().getMacAddressId()));
                        tempArr.add(String.valueOf(currentMonoChannel.getDbChannel().getDb_chl_ChannelNumber()));

                        tempArr.add(String.valueOf(255));
                        tempArr.add(String.valueOf(255));
                        tempArr.add(String.valueOf(255));
                        tempArr.add(String.valueOf(currentBrightness));

                        SendMessage sendMessage = new SendMessage(3, tempArr, currentMonoChannel, itemView);
                        sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                    }
                });

                // ACTION_UP on the page also stops the loop, in case the slider never reports the
                // end of tracking. Returning true consumes every touch on the page background.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP)//check if finger removed from screen
                        {
                            //Stop the timer if active
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        return true;
                    }
                });


                container.addView(view);
                return view;
            } else {
                layoutInflater = (LayoutInflater) itemView.getContext().getSystemService(itemView.getContext().LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.mono_animation_picker_page, container, false);

                final RadioButton radioNoAnim = (RadioButton) view.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioBreathAnim = (RadioButton) view.findViewById(R.id.radio_anim_breath);
                radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                ((AnimationDrawable) radioBreathAnim.getCompoundDrawables()[2]).start();
                final RadioButton radioStrobeAnim = (RadioButton) view.findViewById(R.id.radio_anim_strobe);
                radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim, 0);
                ((AnimationDrawable) radioStrobeAnim.getCompoundDrawables()[2]).start();


                //Set according to the mode of the channel
                if (currentMonoChannel.getMode() == 0) {
                    radioNoAnim.setChecked(true);
                } else if (currentMonoChannel.getMode() == 1) {
                    radioBreathAnim.setChecked(true);
                } else if (currentMonoChannel.getMode() == 2) {
                    radioStrobeAnim.setChecked(true);
                }
                // All three buttons share the same logic: whichever button is checked after the
                // click decides the index sent, not the button that was clicked.
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioNoAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 0);
                        } else if (radioBreathAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 1);
                        } else if(radioStrobeAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 2);
                        }
                    }
                });
                radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioNoAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 0);
                        } else if (radioBreathAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 1);
                        } else if(radioStrobeAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 2);
                        }
                    }
                });
                radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioNoAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 0);
                        } else if (radioBreathAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 1);
                        } else if(radioStrobeAnim.isChecked()) {
                            fireUdpAnimation(itemView, currentMonoChannel, 2);
                        }
                    }
                });

                container.addView(view);
                return view;
            }
        }

        /**
         * Sends the chosen animation index for this channel's device and channel number, with no
         * brightness fields.
         */
        private void fireUdpAnimation(View layoutView, MonoChannelItem currentMonoChannel, int animIndex) {
            //Build the message arguments for the AsyncTask
            ArrayList<String> tempArr = new ArrayList<>();
            tempArr.add(String.valueOf(currentMonoChannel.getDbDevice().getMacAddressId()));
            tempArr.add(String.valueOf(currentMonoChannel.getDbChannel().getDb_chl_ChannelNumber()));

            tempArr.add(String.valueOf(animIndex));

            SendMessage sendMessage = new SendMessage(11, tempArr, currentMonoChannel, layoutView);
            sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public int getCount() {
            return 2;
        }


    }

}
