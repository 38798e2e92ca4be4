package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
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
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SceneAddEdit.SceneEditActivity;
import java.util.List;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {


    public List<SceneItem> mSceneList;
    private SQLiteDatabase mDatabase;
    private Activity mContext;




    /*
    Adapter for the two pages of the rgb picker dialog.
*/
    public class RgbPickerPageAdapter extends PagerAdapter {

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }

        @Override
        public int getCount() {
            return 2;
        }
    }

    /*
    Opens the colour dialog of a scene. Older channel versions get a colour wheel
    with a brightness bar, newer ones get a pager with palette and animations.
    */
    private class btnSetColorListener implements View.OnClickListener {
        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPosition;

        public btnSetColorListener(SceneViewHolder _holder, SceneItem _currentSceneItem, int _recyclerViewPosition) {
            holder = _holder;
            currentSceneItem = _currentSceneItem;
            recyclerViewPosition = _recyclerViewPosition;
        }

        @Override
        public void onClick(View v) {
            // Channels below version 1.4 get the wheel-and-brightness dialog built here; all
            // others get the two-page pager dialog in the else branch.
            if (currentSceneItem.getSmallestVersionFromChannels() < 1.4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = mContext.getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.dialog_rgb_color_picker, null);

                final ColorPickerView colorPickerView = (ColorPickerView) dialogView.findViewById(R.id.dcp_color_picker);
                final SeekBar seekBarBrightness = (SeekBar) dialogView.findViewById(R.id.seekBar_brightness);
                ImageView imgOk = (ImageView) dialogView.findViewById(R.id.img_rgb_btn_ok);

                colorPickerView.setColor(Color.rgb(currentSceneItem.getDbScene().getDb_red(),
                        currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue()), true);

                // One-element array so the anonymous listeners can flip the flag; Java lambdas and
                // inner classes may capture only final locals. It keeps repeated change events
                // from stacking more than one pending timer on the handler.
                final boolean[] isTimerRunning = {false};
                // Created on the click (UI) thread, so the runnable runs on the main looper and
                // may touch views directly.
                final Handler timerHandler = new Handler();

                // While the user drags, the chosen colour and brightness are sent every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int sceneColor = Color.rgb(currentSceneItem.getDbScene().getDb_red(),
                                currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());

                        // The seek bar progress is stored one below the brightness, so progress 0
                        // maps to brightness 1. Values under 2 are forced to 1 and values over 98
                        // to 100, e.g. progress 98 gives 99, which becomes 100.
                        int brightness = seekBarBrightness.getProgress() + 1;
                        if (brightness < 2) {
                            brightness = 1;
                        } else if (brightness > 98) {
                            brightness = 100;
                        }

                        // Sends only when the wheel colour or the clamped brightness differs from
                        // what the scene item holds, so an idle finger does not resend the same
                        // values every tick.
                        if (sceneColor != colorPickerView.getSelectedColor()
                                || currentSceneItem.getDbScene().getDb_brightness() != brightness) {
                            Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: "
                                    + seekBarBrightness.getProgress());

                            int red = Color.red(colorPickerView.getSelectedColor());
                            int green = Color.green(colorPickerView.getSelectedColor());
                            int blue = Color.blue(colorPickerView.getSelectedColor());

                            int newBrightness = seekBarBrightness.getProgress() + 1;
                            // Same clamp as above, repeated so the value sent matches the value
                            // compared.
                            newBrightness = newBrightness < 2 ? 1 : newBrightness > 98 ? 100 : newBrightness;

                            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                            // Only Wi-Fi is checked; with mobile data alone the command is not
                            // sent and the snackbar is shown instead.
                            if (networkInfo.isConnected()) {
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, newBrightness);
                            } else {
                                Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }

                        // Re-posts itself unconditionally, so the loop keeps running every 200 ms
                        // until removeCallbacks is called on color select, on stop of tracking or
                        // on dismiss.
                        timerHandler.postDelayed(this, 200L);
                    }
                };

                // The first change starts the 200 ms polling loop; later changes while it runs
                // only move the wheel, and the runnable picks up the newest colour on its next
                // tick.
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200L);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }
                });

                // On release the timer is stopped before the final send, so the last value is not
                // overwritten by one more queued tick.
                colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int selectedColor) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int red = Color.red(selectedColor);
                        int green = Color.green(selectedColor);
                        int blue = Color.blue(selectedColor);

                        int brightness = seekBarBrightness.getProgress() + 1;
                        brightness = brightness < 2 ? 1 : brightness > 98 ? 100 : brightness;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (networkInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, brightness);
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                // Set before the seek bar listener is attached, so this programmatic move triggers
                // no tracking callbacks. Stored brightness 1 gives progress 0.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Dragging the brightness bar starts the same shared timer as the colour
                        // wheel; the flag keeps the two sources from starting it twice.
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, 200L);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Mirrors onColorSelected: stop the loop first, then send the final colour
                        // and brightness once.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        int selectedColor = colorPickerView.getSelectedColor();
                        int red = Color.red(selectedColor);
                        int green = Color.green(selectedColor);
                        int blue = Color.blue(selectedColor);

                        int brightness = seekBarBrightness.getProgress() + 1;
                        brightness = brightness < 2 ? 1 : brightness > 98 ? 100 : brightness;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (networkInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, brightness);
                        } else {
                            Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                builder.setView(dialogView);

                final AlertDialog dialog = builder.create();

                imgOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                // Dismissing the dialog in any way, whether by the OK image, back or an outside
                // touch, stops the timer so it does not keep sending after the dialog is gone.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    }
                });

                dialog.show();
            } else {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = mContext.getLayoutInflater();

                View dialogLayout = inflater.inflate(R.layout.rgb_dialog_pager, null);

                RgbPickerPageAdapter adapter = new RgbPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);
                final ViewPager viewPager = (ViewPager) dialogLayout.findViewById(R.id.Picker_pager);
                viewPager.setAdapter(adapter);

                final ImageView btnPalette = (ImageView) dialogLayout.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout paletteBackground = (ConstraintLayout) dialogLayout.findViewById(R.id.palette_background_layout);
                final ImageView btnAnimations = (ImageView) dialogLayout.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout animationBackground = (ConstraintLayout) dialogLayout.findViewById(R.id.animation_background_layout);

                // Page 0 is the palette. The active tab icon takes colorPrimary over an
                // app_background strip, and the inactive tab gets the reverse.
                btnPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(0);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        paletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        animationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

                // Page 1 is the animations page, with the colours swapped relative to the palette
                // tab.
                btnAnimations.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(1);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        paletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        animationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                    }
                });

                builder.setView(dialogLayout);

                final AlertDialog dialog = builder.create();

                ImageView imgOk = (ImageView) dialogLayout.findViewById(R.id.img_rgb_btn_ok);
                imgOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /*
    Adapter class for ViewPager of interfaces at the bottom of the card.
    it contains:
    *   instance of SceneViewHolder
    *   current SceneItem
    *   Layout Inflater of the card
    *   position of the card in the RecyclerView
    * */

    public class BtnsSliderAdapter extends PagerAdapter {
        SceneViewHolder holder;
        private SceneItem currentSceneItem;
        LayoutInflater layoutInflater;
        int recyclerViewPossiton;


        public BtnsSliderAdapter(SceneViewHolder _holder, int _recyclerViewPossiton) {
            holder = _holder;
            recyclerViewPossiton = _recyclerViewPossiton;
            // The scene item is read once at construction; the item at this position is captured
            // even if the list later shifts.
            currentSceneItem = mSceneList.get(_recyclerViewPossiton);

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Pages are the ConstraintLayout roots returned from instantiateItem, so identity
            // comparison matches a page to its key.
            return view == (ConstraintLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Page 0 holds the colour/brightness/temperature control and the power button; any
            // other position gets the settings and delete page.
            if (position == 0) {
                Context context = holder.itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.buttons_slider_layout_page_1, container, false);
                ImageButton btnSetColor = (ImageButton) layout.findViewById(R.id.btn_chooser);
                ImageButton btnOnOff = (ImageButton) layout.findViewById(R.id.btn_on_off);

                // The scene type picks the icon and the dialog. Type 0 hides the control and
                // leaves the power button without a listener. Types 1 and 3 both open brightness.
                // Any type outside 0..5 keeps the layout defaults and sets no listeners.
                switch (currentSceneItem.getType()) {
                    case 0:
                    btnSetColor.setVisibility(View.INVISIBLE);
                    break;

                    case 1:
                    btnSetColor.setBackgroundResource(R.drawable.image_brightness);
                    btnSetColor.setOnClickListener(new btnBrightnessListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case 2:
                    btnSetColor.setBackgroundResource(R.drawable.image_palette);
                    btnSetColor.setOnClickListener(new btnSetColorListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case 3:
                    btnSetColor.setBackgroundResource(R.drawable.image_brightness);
                    btnSetColor.setOnClickListener(new btnBrightnessListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case 4:
                    btnSetColor.setBackgroundResource(R.drawable.image_temperature);
                    btnSetColor.setOnClickListener(new btnCctListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case 5:
                    btnSetColor.setBackgroundResource(R.drawable.image_ruler);
                    btnSetColor.setOnClickListener(new btnHtrListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                }

                // The power icon reflects the state at the time of binding; it changes only when
                // the page is instantiated again.
                if (currentSceneItem.isPowerOn()) {
                    btnOnOff.setBackgroundResource(R.drawable.image_power);
                } else {
                    btnOnOff.setBackgroundResource(R.drawable.image_power_off);
                }



                container.addView(layout);

                  return layout;
            } else {
                Context context = holder.itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.buttons_slider_layout_page_2, container, false);

                ImageButton btnSetting = (ImageButton) layout.findViewById(R.id.btn_chanel_settings);
                ImageButton btnDelete = (ImageButton) layout.findViewById(R.id.btn_chanel_delete);

                btnSetting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    Intent intent = new Intent(mContext, SceneEditActivity.class);

                    // Reads the list by the stored position when clicked, not by the scene
                    // captured at construction.
                    intent.putExtra("Scene_id", mSceneList.get(recyclerViewPossiton).getDbScene().getDb_id());
                    mContext.startActivity(intent);
                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.diolog_delete_confirmation, null);

                    TextView textView = (TextView) dialogLayout.findViewById(R.id.delete_device_text);

                    // Captured once when the dialog opens, so the name in the text, the ids
                    // deleted and the snackbar all refer to the same scene.
                    final SceneItem cuurentSceneItem = mSceneList.get(recyclerViewPossiton);

                    textView.setText(String.format(holder.itemView.getResources().getString(R.string.rcv_adapter_scene_delete_confirmation),
                            cuurentSceneItem.getDbScene().getDb_name()));

                    builder.setView(dialogLayout);

                    final AlertDialog dialog = builder.create();

                    // The dialog is shown before the OK and cancel listeners are attached; the
                    // lookups still work because dialogLayout is the inflated view itself.
                    dialog.show();

                    ImageView imgBtnDeleteOk = (ImageView) dialogLayout.findViewById(R.id.img_btn_delete_ok);
                    ImageView imgBtnDeleteCancel = (ImageView) dialogLayout.findViewById(R.id.img_btn_delete_cancel);

                    imgBtnDeleteOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The scene row and its channel join rows are removed by the scene id,
                            // inserted directly into the where clause.
                            mDatabase.delete("SCENE", "Id_scene=" + String.valueOf(cuurentSceneItem.getDbScene().getDb_id()), null);
                            mDatabase.delete("SCENE_CHANNEL_JOIN", "Id_scene_pinter = " + String.valueOf(cuurentSceneItem.getDbScene().getDb_id()), null);
                            // Removal uses the position captured when the page was built; the
                            // range-changed call after notifyItemRemoved asks later rows to rebind
                            // so their pages pick up shifted positions.
                            mSceneList.remove(recyclerViewPossiton);
                            notifyItemRemoved(recyclerViewPossiton);
                            notifyItemRangeChanged(recyclerViewPossiton, mSceneList.size());

                            Snackbar.make(holder.itemView, String.format(holder.itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted), cuurentSceneItem.getDbScene().getDb_name()) , Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                            dialog.dismiss();
                        }
                    });

                    imgBtnDeleteCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.cancel();
                    }
                    });

                    }
                });

                container.addView(layout);

                return layout;
            }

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

private class btnOnOffListener implements View.OnClickListener {
        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPossiton;

        public btnOnOffListener(SceneViewHolder _holder, SceneItem _currentSceneItem, int _recyclerViewPossiton) {
            holder = _holder;
            currentSceneItem = _currentSceneItem;
            recyclerViewPossiton = _recyclerViewPossiton;
        }

        @Override
        public void onClick(View v) {
            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo= connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (networkInfo.isConnected()) {

                holder.sceneProgressBar.setVisibility(View.VISIBLE);

                // Toggles by sending the opposite of the current power state; the progress bar is
                // shown first and left for switchScenePower's result to clear.
                if (!currentSceneItem.isPowerOn()) {
                    switchScenePower(currentSceneItem, recyclerViewPossiton, true);
                } else if (currentSceneItem.isPowerOn()) {
                    switchScenePower(currentSceneItem, recyclerViewPossiton, false);
                }
            } else {
                Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
        }
    }

}
