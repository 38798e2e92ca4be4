package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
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

/**
 * Adapter for the scene list; every device command in this file goes through switchSceneRgbbAnim
 * with arguments in the order (cold, 0, warm, brightness, mode).
 */
public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    private Activity mContext;

    /**
     * Two-page pager shown inside one scene row: page 0 sets colour temperature and brightness,
     * page 1 picks the animation mode. It reads the holder, the scene item and the row position
     * when a page is built or a control fires, so setCurrentSceneItem and setRecyclerViewPossiton
     * must be called before the pager builds its pages.
     */
    public class CctPickerPageAdapter extends PagerAdapter {

        int recyclerViewPossiton;
        SceneItem currentSceneItem;
        LayoutInflater layoutInflater;
        ScenesRecyclerViewAdapter.SceneViewHolder holder;       //TODO Get rid of this shit??

        public CctPickerPageAdapter(ScenesRecyclerViewAdapter.SceneViewHolder holder) {
            this.holder = holder;
        }

        /**
         * Must be set before the pager instantiates a page; both pages dereference
         * currentSceneItem right away.
         */
        public void setCurrentSceneItem(SceneItem currentSceneItem) {
            this.currentSceneItem = currentSceneItem;
        }

        /**
         * Row index passed on to switchSceneRgbbAnim with every command sent from either page.
         */
        public void setRecyclerViewPossiton(int recyclerViewPossiton) {
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        @Override
        public int getCount() {
            // Fixed at two pages: position 0 is the temperature page, and every other position
            // builds the animation page.
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Valid because instantiateItem returns the inflated page view itself as the key
            // object.
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // The stored scene's blue value is used as the warm level and seeds the slider, so the
            // slider and the stored scene start in step.
            if (position == 0) {        //COLD & WARM

                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cctPickerPage = layoutInflater.inflate(R.layout.cct_color_picker_page, container, false);

                final CCT_Seekbar cctSeekbar = (CCT_Seekbar) cctPickerPage.findViewById(R.id.cct_SeekBar);
                cctSeekbar.setProgress(currentSceneItem.getDbScene().getDb_blue());

                final SeekBar seekBarBrithness = (SeekBar) cctPickerPage.findViewById(R.id.seekBar_brightness);

                // A one-element array so the anonymous listeners below can share and change one
                // flag through a final reference. It keeps a second onStartTrackingTouch from
                // posting the runnable twice while the other slider is already running it.
                final boolean isTimerRunning[] = new boolean[1];
                // Created on the thread that builds the page, so the runnable and its UI calls run
                // there.
                final Handler timerHandler = new Handler();
                // While a slider is being dragged, sends the current values every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Cold is the complement of warm, so the two always add to 255. For
                        // example, warm 200 gives cold 55.
                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        // 255 - 127 is 128, so at the midpoint both channels are forced to 127
                        // instead of 127 and 128.
                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        // The brightness slider is zero-based and shifted up by one to match the
                        // stored brightness. Values near the ends snap: progress 0 gives 1, and
                        // progress 98 or more gives 100. Progress 97 stays at 98.
                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < 2) {
                            brightnessVal = 1;
                        } else if (brightnessVal > 98) {
                            brightnessVal = 100;
                        }

                        // Sends only when warm or brightness differs from what the scene currently
                        // stores. If nothing changed, a tick sends no command, so holding a slider
                        // still does not repeat the last command.
                        if(currentSceneItem.getDbScene().getDb_blue() != warmVal || currentSceneItem.getDbScene().getDb_brightness() != brightnessVal){

                            Log.d("tim_hndlr", "Warm_val: " + warmVal + " Brightness: " + brightnessVal);

                            int db_mode = currentSceneItem.getDbScene().getMode();

                            // A command is sent only while Wi-Fi is connected. Otherwise the user
                            // gets a snackbar and nothing is sent.
                            if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);

                                // The cold value goes in the red slot and the warm value in the
                                // blue slot, with green always 0.
                                switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                        brightnessVal, db_mode);
                            } else {
                                Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }

                        // Re-posts itself, so it keeps ticking every 200 ms until removeCallbacks
                        // is called on release, on a cold or warm tap, or on ACTION_UP over the
                        // page.
                        timerHandler.postDelayed(this, 200);
                    }
                };

                cctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (isTimerRunning[0] == false) {
                            // The first tick comes 200 ms after the touch starts, not at once.
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Stops the periodic sends before the final one, so no queued tick can
                        // follow the release value.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        // On release the current values are always sent, without the change check
                        // the timer uses.
                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < 2) {
                            brightnessVal = 1;
                        } else if (brightnessVal > 98) {
                            brightnessVal = 100;
                        }

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                // The reverse of the +1 applied when reading the slider, so the stored brightness
                // shows at the same position.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                // Shares the timer, the flag and the send logic with the temperature slider.
                // Dragging either slider sends both current values.
                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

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

                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < 2) {
                            brightnessVal = 1;
                        } else if (brightnessVal > 98) {
                            brightnessVal = 100;
                        }

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }

                });

                ImageView imageView_cold = (ImageView) cctPickerPage.findViewById(R.id.imageView_cold);
                imageView_cold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to full cold (warm 0, cold 255), stops any running timer, and
                        // sends at once. The progress is read back from the slider, not assumed.
                        cctSeekbar.setProgress(0);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < 2) {
                            brightnessVal = 1;
                        } else if (brightnessVal > 98) {
                            brightnessVal = 100;
                        }

                        int db_mode = currentSceneItem.getDbScene().getMode();

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, db_mode);
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                ImageView imageView_warm = (ImageView) cctPickerPage.findViewById(R.id.imageView_warm);
                imageView_warm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Jumps to full warm (warm 255, cold 0), the mirror of the cold button.
                        cctSeekbar.setProgress(255);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < 2) {
                            brightnessVal = 1;
                        } else if (brightnessVal > 98) {
                            brightnessVal = 100;
                        }

                        int db_mode = currentSceneItem.getDbScene().getMode();

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, db_mode);
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                // A finger lifted anywhere on the page also stops the timer, in case a slider's
                // stop callback is not delivered. Returning true consumes the page's touch events.
                cctPickerPage.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        return true;        //TODO Posible to put here false?
                    }
                });

                container.addView(cctPickerPage);
                return cctPickerPage;

            } else {                    //ANIMATION MODES

                // The animation page keeps the stored colour and brightness and changes only the
                // mode value.
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View animationPickerPage = layoutInflater.inflate(R.layout.cct_animation_picker_page, container, false);

                final RadioButton radioAnimNoAnim = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioAnimBreath = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_breath);

                radioAnimBreath.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                // Index 2 of getCompoundDrawables is the right drawable, which is where the line
                // above placed the animation. The cast relies on breath_anim being an
                // animation-list resource.
                AnimationDrawable breauthAnimationDrawable = (AnimationDrawable) radioAnimBreath.getCompoundDrawables()[2];
                breauthAnimationDrawable.start();

                final RadioButton radioAnimStrobe = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_strobe);

                radioAnimStrobe.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim, 0);
                AnimationDrawable strobeAnimationDrawable = (AnimationDrawable) radioAnimStrobe.getCompoundDrawables()[2];
                strobeAnimationDrawable.start();

                final RadioButton radioAnimBalance = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_balance);

                radioAnimBalance.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.balance_anim, 0);
                AnimationDrawable balanceAnimationDrawable = (AnimationDrawable) radioAnimBalance.getCompoundDrawables()[2];
                balanceAnimationDrawable.start();

                // Modes 0 to 3 map to none, breath, strobe and balance. Any other stored mode
                // leaves no button checked.
                if (currentSceneItem.getDbScene().getMode() == 0) {
                    radioAnimNoAnim.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 1) {
                    radioAnimBreath.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 2) {
                    radioAnimStrobe.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 3) {
                    radioAnimBalance.setChecked(true);
                }

                // Every radio listener runs the same chain: it sends whichever mode is checked
                // when the click lands, not a mode fixed to the button. Only one branch runs per
                // click.
                radioAnimNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioAnimNoAnim.isChecked()) {
                            // The stored red and blue are sent back unchanged, so the cold and
                            // warm levels survive a mode switch.
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),0 );

                        } else if (radioAnimBreath.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),1 );

                        } else if (radioAnimStrobe.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),2 );

                        } else if (radioAnimBalance.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),3 );

                        }
                    }
                });

                radioAnimBreath.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioAnimNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),0 );

                        } else if (radioAnimBreath.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),1 );

                        } else if (radioAnimStrobe.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),2 );

                        } else if (radioAnimBalance.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),3 );

                        }                    }
                });

                radioAnimStrobe.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioAnimNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),0 );

                        } else if (radioAnimBreath.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),1 );

                        } else if (radioAnimStrobe.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),2 );

                        } else if (radioAnimBalance.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),3 );

                        }           }
                });

                radioAnimBalance.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioAnimNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),0 );

                        } else if (radioAnimBreath.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),1 );

                        } else if (radioAnimStrobe.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),2 );

                        } else if (radioAnimBalance.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton,currentSceneItem.getDbScene().getDb_red(), 0,
                                    currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(),3 );

                        }                    }
                });

                container.addView(animationPickerPage);
                return animationPickerPage;
            }
        }

        /**
         * Removes exactly the view that instantiateItem added. The container is cast to ViewPager,
         * so this adapter must only back a ViewPager.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }
    }

}
