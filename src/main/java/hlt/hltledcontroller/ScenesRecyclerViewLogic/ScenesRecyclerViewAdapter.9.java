package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.ColorUtil;

/**
 * {@link RecyclerView.Adapter} that can display a {@link SceneItem}.
 */
public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {

    private Activity mContext;

    /**
     * Two-page pager inside one scene row: page 0 edits color and brightness, any other page
     * selects the animation mode. holder, currentSceneItem and recyclerViewPosition must be set
     * before instantiateItem runs, as they are read there without checks.
     */
    public class RgbPickerPageAdapter extends PagerAdapter {

        SceneViewHolder holder;
        SceneItem currentSceneItem;
        int recyclerViewPosition;
        LayoutInflater layoutInflater;


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page 0 is the color and brightness picker; every other position builds the animation
            // picker page.
            if (position == 0) {
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.rgb_color_picker_page, container, false);
                ColorPickerView colorPickerView = (ColorPickerView) v.findViewById(R.id.dcp_color_picker);
                final SeekBar seekBarBrithness = (SeekBar) v.findViewById(R.id.seekBar_brightness);

                int newRgb = android.graphics.Color.rgb(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                // Stored channels that pass isRgbValid are used directly; otherwise
                // ColorUtil.covertColorValue supplies the initial picker color from the same three
                // values.
                int defaultColor = ColorUtil.isRgbValid(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue()) ? newRgb : ColorUtil.covertColorValue(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                // Single-element array so the anonymous listeners can flip this flag; a captured
                // local must be effectively final. It guards against posting the runnable twice,
                // which would double the send rate.
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                // While the user drags, push the current color and brightness every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int newRgb = android.graphics.Color.rgb(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                        // The slider stores brightness minus one, so progress 0 corresponds to
                        // brightness 1; see the matching setProgress below.
                        int newBrightValue = seekBarBrithness.getProgress() + 1;
                        // Progress 0..98 maps to brightness 1..99, then snaps to the ends:
                        // progress 0 gives 1, progress 98 gives 99, which is above 98 and becomes
                        // 100. Values 2..98 pass through unchanged, so brightness 99 is never sent
                        // from the slider.
                        newBrightValue = newBrightValue < 2 ? 1 : (newBrightValue > 98 ? 100 : newBrightValue);
                        // A send happens only when the picker color or the rounded brightness
                        // differs from what the scene already holds, so an idle tick while the
                        // finger rests sends nothing.
                        if (newRgb != colorPickerView.getSelectedColor() || currentSceneItem.getDbScene().getDb_brightness() != newBrightValue) {
                            Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: " + seekBarBrithness.getProgress());
                            final int red = Color.red(colorPickerView.getSelectedColor());
                            final int green = Color.green(colorPickerView.getSelectedColor());
                            final int blue = Color.blue(colorPickerView.getSelectedColor());
                            int newBright = seekBarBrithness.getProgress() + 1;
                            newBright = newBright < 2 ? 1 : (newBright > 98 ? 100 : newBright);
                            final int newBrightFinal = newBright;
                            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            // Only the Wi-Fi network is checked; without a Wi-Fi connection
                            // nothing is sent and a Snackbar is shown instead.
                            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (netInfo.isConnected()) {
                                // The progress bar is shown here; it is never hidden in this
                                // class.
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBrightFinal, currentSceneItem.getDbScene().getMode());
                            } else {
                                Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        // The runnable re-posts itself unconditionally, so it keeps firing every
                        // 200 ms until removeCallbacks is called; each stop path must also clear
                        // isTimerRunning or the next drag will not restart it.
                        timerHandler.postDelayed(this, 200);
                    }
                };
                // Set the picker before the listeners are attached, so this initial color does not
                // start the timer or send anything.
                colorPickerView.setColor(defaultColor, true);
                colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(final int selectedColor) {
                        // Releasing on a color ends the drag: cancel the pending tick and clear
                        // the flag before sending the final value, so a late tick cannot follow
                        // and resend.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        final int red = Color.red(selectedColor);
                        final int green = Color.green(selectedColor);
                        final int blue = Color.blue(selectedColor);
                        int newBright = seekBarBrithness.getProgress() + 1;
                        newBright = newBright < 2 ? 1 : (newBright > 98 ? 100 : newBright);
                        final int newBrightFinal = newBright;
                        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (netInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBrightFinal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int newColor) {
                        // Change events arrive continuously while dragging; only the first one
                        // starts the timer, later ones are ignored while it runs.
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }
                });
                // Brightness is stored as 1..100 and the slider holds brightness minus one,
                // mirroring the plus one used when reading it back.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Touching the slider starts the same periodic sender the color picker
                        // uses, unless it is already running.
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Same order as in onColorSelected: stop the timer first, then send the
                        // final color and brightness once.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        final int red = Color.red(colorPickerView.getSelectedColor());
                        final int green = Color.green(colorPickerView.getSelectedColor());
                        final int blue = Color.blue(colorPickerView.getSelectedColor());
                        int newBright = seekBarBrithness.getProgress() + 1;
                        newBright = newBright < 2 ? 1 : (newBright > 98 ? 100 : newBright);
                        final int newBrightFinal = newBright;
                        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (netInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBrightFinal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // Any finger-up on the page itself also stops the timer, covering drags
                        // that end without a selection or stop-tracking callback. Returning true
                        // consumes every touch on this page.
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        return true;
                    }
                });
                container.addView(v);
                return v;
            } else {
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.rgb_animation_picker_page, container, false);
                final RadioButton radioNoAnim = (RadioButton) v.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioRainbowAnim = (RadioButton) v.findViewById(R.id.radio_anim_rainbow);
                radioRainbowAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rainbow_anim, 0);
                // Index 2 is the right-hand compound drawable set on the line above; the cast
                // holds only while that drawable resource is an animation list.
                AnimationDrawable frameAnimRainbow = (AnimationDrawable) radioRainbowAnim.getCompoundDrawables()[2];
                frameAnimRainbow.start();
                final RadioButton radioBreathAnim = (RadioButton) v.findViewById(R.id.radio_anim_breath);
                radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                AnimationDrawable frameAnimBreath = (AnimationDrawable) radioBreathAnim.getCompoundDrawables()[2];
                frameAnimBreath.start();
                final RadioButton radioStrobeAnim = (RadioButton) v.findViewById(R.id.radio_anim_strobe);
                radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim, 0);
                AnimationDrawable frameAnimStrobe = (AnimationDrawable) radioStrobeAnim.getCompoundDrawables()[2];
                frameAnimStrobe.start();
                // Mode codes used by switchSceneRgbbAnim: 0 none, 1 breath, 2 strobe, 3 rainbow.
                // Any other stored value leaves every radio button unchecked.
                if (currentSceneItem.getDbScene().getMode() == 0) {
                    radioNoAnim.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 1) {
                    radioBreathAnim.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 2) {
                    radioStrobeAnim.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 3) {
                    radioRainbowAnim.setChecked(true);
                }
                final RadioGroup radioGroup = (RadioGroup) v.findViewById(R.id.radioAnimGroup);
                // All four buttons share the same handler: it reads which button is checked and
                // resends the scene's stored color and brightness with that mode code. The mode
                // order in every handler must match the mapping above.
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()) {
                            // Color and brightness come from the stored scene, not from the picker
                            // page, so mode changes keep the last saved color. This path sends
                            // without the Wi-Fi check used on page 0.
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 0);
                        } else if (radioBreathAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 1);
                        } else if (radioStrobeAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 2);
                        } else if (radioRainbowAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 3);
                        }
                    }
                });
                radioRainbowAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 0);
                        } else if (radioBreathAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 1);
                        } else if (radioStrobeAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 2);
                        } else if (radioRainbowAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 3);
                        }
                    }
                });
                radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 0);
                        } else if (radioBreathAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 1);
                        } else if (radioStrobeAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 2);
                        } else if (radioRainbowAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 3);
                        }
                    }
                });
                radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 0);
                        } else if (radioBreathAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 1);
                        } else if (radioStrobeAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 2);
                        } else if (radioRainbowAnim.isChecked()) {
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue(), currentSceneItem.getDbScene().getDb_brightness(), 3);
                        }
                    }
                });
                // instantiateItem must add the view to the container itself and return it as the
                // page key.
                container.addView(v);
                return v;
            }
        }
    }
}
