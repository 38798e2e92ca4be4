package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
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
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;
import hlt.hltledcontroller.SpinnerAdapters.WiFiArrayAdapter;
import hlt.hltledcontroller.util.CCT_Seekbar;
import java.util.ArrayList;
import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Activity mContext;
    public List<ListItem> mItemsList;
    private SQLiteDatabase mDatabase;

    /**
     * Pager shown inside one channel row. Page 0 holds the picker and power buttons, page 1 holds
     * the settings and delete buttons. currentItem, itemView and recyclerViewPossiton must be set
     * before the pager asks for pages, because every listener built here captures them.
     */
    public class BtnsSliderAdapter extends PagerAdapter {
        ListItem currentItem;
        LayoutInflater layoutInflater;
        int recyclerViewPossiton;
        View itemView;



        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Every position other than 0 falls into the second-page branch, so getCount must stay
            // at 2 for the branches to line up with the pages.
            if(position==0) {
                Context context = itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.buttons_slider_layout_page_1, container, false);
                ImageButton settingsSliderColorChooserbtn = (ImageButton) view.findViewById(R.id.btn_chooser);
                ImageButton settingsSliderPowerBtn = (ImageButton) view.findViewById(R.id.btn_on_off);
                switch (currentItem.getType()) {
                    case 1:
                        RgbChannelItem rgbChannelItem = (RgbChannelItem) currentItem;
                        // This progress bar belongs to the row, not to the page. It is found
                        // through itemView, so the row layout must contain this id for RGB rows.
                        ProgressBar rgbChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.rgb_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_palette);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Devices older than firmware 1.4 get the single-page picker dialog
                                if (Double.valueOf(rgbChannelItem.getDbDevice().getDb_dev_version()) < 1.4) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.dialog_rgb_color_picker, null);
                                    ColorPickerView colorPickerView = (ColorPickerView) view.findViewById(R.id.dcp_color_picker);
                                    SeekBar seekBarBrithness = (SeekBar) view.findViewById(R.id.seekBar_brightness);
                                    int myColor=Color.rgb(rgbChannelItem.getRed_val(),rgbChannelItem.getGreen_val(),rgbChannelItem.getBlue_val());
                                    // One-element array so the anonymous listeners can flip the
                                    // flag. A captured local must be effectively final, so a plain
                                    // boolean could not be reassigned from inside them.
                                    boolean[] isTimerRunning={false};
                                    // The Handler is created on the thread that runs this click,
                                    // which is the UI thread. The runnable therefore runs on the
                                    // main thread and can read the picker and the seek bar
                                    // directly.
                                    final Handler timerHandler = new Handler();
                                    // While the user is dragging, sends changed values to the device every 200 ms
                                    Runnable timerRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // The colour stored on the item is rebuilt on every
                                            // tick, so the comparison below uses whatever the item
                                            // holds at that moment, not the colour the dialog
                                            // opened with.
                                            int myColor=Color.rgb(rgbChannelItem.getRed_val(),rgbChannelItem.getGreen_val(),rgbChannelItem.getBlue_val());
                                            // Seek bar progress is 0-based and the device
                                            // brightness is 1-based. The clamp turns progress 0
                                            // into 1 and anything from 98 up into 100. For
                                            // example, progress 50 sends 51, progress 97 sends 98
                                            // and progress 98 sends 100, so 99 is never sent.
                                            int brightnessLastSetedVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal<2){
                                                brightnessLastSetedVal=1;
                                            }
                                            else if(brightnessLastSetedVal>98){
                                                brightnessLastSetedVal=100;
                                            }
                                            // A message goes out only when the picker colour or
                                            // the brightness differs from what the item holds.
                                            // Ticks with no change therefore send nothing, even
                                            // though the timer keeps running.
                                            if (myColor != colorPickerView.getSelectedColor() ||
                                                    rgbChannelItem.getBrig_val()!=brightnessLastSetedVal) {
                                                Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: " + seekBarBrithness.getProgress());
                                                int red = Color.red(colorPickerView.getSelectedColor());
                                                int green = Color.green(colorPickerView.getSelectedColor());
                                                int blue = Color.blue(colorPickerView.getSelectedColor());
                                                // Same clamp as above, recomputed for the value that
                                                // is actually sent.
                                                int brightnessVal=seekBarBrithness.getProgress()+1;
                                                if(brightnessVal<2){
                                                    brightnessVal=1;
                                                }
                                                else if(brightnessVal>98){
                                                    brightnessVal=100;
                                                }
                                                rgbChannelProgressBar.setVisibility(View.VISIBLE);
                                                // Payload order for code 3 is MAC id, channel
                                                // number, red, green, blue, brightness. The same
                                                // six-field order is used on every send path in this
                                                // class, including mono and CCT.
                                                ArrayList<String> deviceToUpdate = new ArrayList<>();
                                                deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                                deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                                deviceToUpdate.add(String.valueOf(red));
                                                deviceToUpdate.add(String.valueOf(green));
                                                deviceToUpdate.add(String.valueOf(blue));
                                                deviceToUpdate.add(String.valueOf(brightnessVal));
                                                // Runs on the thread pool rather than the default
                                                // serial executor. Sends from quick drags can
                                                // therefore overlap and are not guaranteed to finish
                                                // in order.
                                                new SendMessage(3, deviceToUpdate, rgbChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                                // The runnable reposts itself every 200 ms whether
                                                // or not it sent anything. It stops only through
                                                // removeCallbacks, which happens on release, on
                                                // colour selection or on dismiss.
                                                timerHandler.postDelayed(this, 200);
                                        }
                                    };
                                    // A fully black item is changed to white at brightness 1.
                                    // myColor was taken before this step, so the picker is still
                                    // seeded with the earlier value.
                                    if(rgbChannelItem.getRed_val()==0&&rgbChannelItem.getBlue_val()==0&&rgbChannelItem.getGreen_val()==0){
                                        rgbChannelItem.setRed_val(255);
                                        rgbChannelItem.setGreen_val(255);
                                        rgbChannelItem.setBlue_val(255);
                                        rgbChannelItem.setBrig_val(1);
                                    }
                                    // The second argument tells the picker to treat this as an
                                    // initial colour. It is set before the listeners are added
                                    // below, so this call cannot trigger them.
                                    colorPickerView.setColor(myColor, true);

                                    colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
                                        @Override
                                        public void onColorSelected(int selectedColor) {
                                            // A final colour selection stops the periodic timer
                                            // first and then sends one explicit update. That way
                                            // the last chosen colour always goes out, even if the
                                            // next tick would have seen no change.
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int red = Color.red(selectedColor);
                                            int green = Color.green(selectedColor);
                                            int blue = Color.blue(selectedColor);
                                            int brightnessLastSetedVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal<2){
                                                brightnessLastSetedVal=1;
                                            }
                                            else if(brightnessLastSetedVal>98){
                                                brightnessLastSetedVal=100;
                                            }
                                            rgbChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(red));
                                            deviceToUpdate.add(String.valueOf(green));
                                            deviceToUpdate.add(String.valueOf(blue));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal));
                                            new SendMessage(3, deviceToUpdate, rgbChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });

                                    colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                                        @Override
                                        public void onColorChanged(int selectedColor) {
                                            // Only the first colour change starts the timer. Later
                                            // changes while it is running do nothing, so there is
                                            // only ever one pending runnable per dialog.
                                            if(isTimerRunning[0]==true){

                                            }
                                            else {
                                                timerHandler.postDelayed(timerRunnable, 200);
                                                isTimerRunning[0]=true;
                                                Log.d("tim_hndlr","TIMER STARTED!!!!");
                                            }
                                        }
                                    });
                                    // Item brightness is 1-based and the seek bar is 0-based. A
                                    // stored brightness of 1 shows as progress 0.
                                    seekBarBrithness.setProgress(rgbChannelItem.getBrig_val()-1);
                                    seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int i, boolean isChangedByUser) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                            // Touching the brightness bar shares the same timer
                                            // and flag as the colour picker. Dragging either
                                            // control therefore drives a single 200 ms send loop.
                                            if(isTimerRunning[0]==true){

                                            }
                                            else {
                                                timerHandler.postDelayed(timerRunnable, 200);
                                                isTimerRunning[0]=true;
                                                Log.d("tim_hndlr","TIMER STARTED!!!!");
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            // On release the loop is stopped and the current
                                            // colour and brightness are sent once unconditionally.
                                            // This covers a value reached between two ticks.
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int red = Color.red(colorPickerView.getSelectedColor());
                                            int green = Color.green(colorPickerView.getSelectedColor());
                                            int blue = Color.blue(colorPickerView.getSelectedColor());
                                            int brightnessLastSetedVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal<2){
                                                brightnessLastSetedVal=1;
                                            }
                                            else if(brightnessLastSetedVal>98){
                                                brightnessLastSetedVal=100;
                                            }
                                            rgbChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(red));
                                            deviceToUpdate.add(String.valueOf(green));
                                            deviceToUpdate.add(String.valueOf(blue));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal));
                                            new SendMessage(3, deviceToUpdate, rgbChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                    builder.setView(view);
                                    final AlertDialog dialog = builder.create();
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_rgb_btn_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    // Dismissing the dialog by any path stops the loop. Without
                                    // this the runnable would keep posting itself and sending
                                    // after the dialog is gone.
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dialog) {
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0] = false;
                                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                                        }
                                    });
                                    dialog.show();
                               }

                                else
                                {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.rgb_dialog_pager, null);
                                    // Devices reporting version 1.4 or above use the paged picker
                                    // instead. Its pages are supplied by RgbPickerPageAdapter,
                                    // which gets the row view and position.
                                    final RgbPickerPageAdapter rgbPickerPageAdapter = new RgbPickerPageAdapter(itemView, rgbChannelItem,recyclerViewPossiton);
                                    final ViewPager ColorPickerViewPager = (ViewPager) view.findViewById(R.id.Picker_pager);
                                    ColorPickerViewPager.setAdapter(rgbPickerPageAdapter);
                                    final ImageView paletteBTN = (ImageView) view.findViewById(R.id.ColorPickerTabBtn);
                                    final ConstraintLayout paletteBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.palette_background_layout);
                                    final ImageView animationPickerTabBtn = (ImageView) view.findViewById(R.id.AnimationPickerTabBtn);
                                    final ConstraintLayout animationBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.animation_background_layout);
                                    paletteBTN.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // Tab 0 is the palette page and tab 1 the animation
                                            // page. The two colour resources are swapped between
                                            // the tab icon and its background to mark which tab is
                                            // active.
                                            ColorPickerViewPager.setCurrentItem(0);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                        }
                                    });
                                    animationPickerTabBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ColorPickerViewPager.setCurrentItem(1);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                        }
                                    });
                                    builder.setView(view);
                                    AlertDialog dialog = builder.create();
                                    // Only the OK button is wired here, and this dialog has no
                                    // dismiss listener. Any periodic work started by the paged
                                    // adapter is not stopped from this code.
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_rgb_btn_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });

                        // The power icon reflects the item state at the time the page was built.
                        // The click below does not change the icon itself.
                        if (rgbChannelItem.isPowerOn()) {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power);
                        } else {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power_off);
                        }
                        settingsSliderPowerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The command is the opposite of the current state: ON when the
                                // item is off, OFF when it is on. Code 7 carries only MAC id,
                                // channel number and the word.
                                if (rgbChannelItem.isPowerOn() == false) {
                                    rgbChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("ON");
                                    new SendMessage(7, deviceToUpdate, rgbChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else if (rgbChannelItem.isPowerOn() == true) {
                                    rgbChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(rgbChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("OFF");
                                    new SendMessage(7, deviceToUpdate, rgbChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        });
                        break;
                    case 2:
                        MonoChannelItem monoChannelItem = (MonoChannelItem) currentItem;
                        ProgressBar monoChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.mono_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_brightness);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Double.valueOf(monoChannelItem.getDbDevice().getDb_dev_version()) < 1.4) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.dialog_mono_brightnes_picker, null);
                                    SeekBar seekBarBrithness = (SeekBar) view.findViewById(R.id.seekBar_brightness);
                                    // Mono brightness is shown 0-based, so a stored 1 maps to
                                    // progress 0. Here the progress is set before the listener is
                                    // attached.
                                    seekBarBrithness.setProgress(monoChannelItem.getBrig_val()-1);
                                    boolean[] isTimerRunning={false};
                                    final Handler timerHandler = new Handler();
                                    Runnable timerRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            int brightnessVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessVal<2){
                                                brightnessVal=1;
                                            }
                                            else if(brightnessVal>98){
                                                brightnessVal=100;
                                            }
                                            // Sends only when the clamped slider value differs
                                            // from the item's stored brightness. The clamp is the
                                            // same as for RGB: progress 0 gives 1 and 98 or more
                                            // gives 100.
                                            if (monoChannelItem.getBrig_val()!= brightnessVal)
                                            {
                                                Log.d("tim_hndlr"," Brightness: " + brightnessVal);

                                                int brightnessVal2=seekBarBrithness.getProgress()+1;
                                                if(brightnessVal2<2){
                                                    brightnessVal2=1;
                                                }
                                                else if(brightnessVal2>98){
                                                    brightnessVal2=100;
                                                }
                                                monoChannelProgressBar.setVisibility(View.VISIBLE);
                                                ArrayList<String> deviceToUpdate = new ArrayList<>();
                                                deviceToUpdate.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                                deviceToUpdate.add(String.valueOf(monoChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                                // Mono channels reuse the six-field code-3 payload
                                                // with all three colour fields fixed at 255, so only
                                                // the brightness field varies.
                                                deviceToUpdate.add(String.valueOf(255));
                                                deviceToUpdate.add(String.valueOf(255));
                                                deviceToUpdate.add(String.valueOf(255));
                                                deviceToUpdate.add(String.valueOf(brightnessVal2));
                                                new SendMessage(3, deviceToUpdate, monoChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                            timerHandler.postDelayed(this, 200);
                                        }
                                    };
                                    seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int i, boolean isChangedByUser) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                            if(isTimerRunning[0]==true){

                                            }
                                            else {
                                                timerHandler.postDelayed(timerRunnable, 200);
                                                isTimerRunning[0]=true;
                                                Log.d("tim_hndlr","TIMER STARTED!!!!");
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            // Releasing the slider stops the loop and sends the
                                            // final brightness unconditionally, again with the
                                            // colour fields fixed at 255.
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int brightnessVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessVal<2){
                                                brightnessVal=1;
                                            }
                                            else if(brightnessVal>98){
                                                brightnessVal=100;
                                            }
                                            monoChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(monoChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(brightnessVal));
                                            new SendMessage(3, deviceToUpdate, monoChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                    builder.setView(view);
                                    final AlertDialog dialog = builder.create();
                                    // The mono dialog uses img_brightness_ok for its OK button,
                                    // not the RGB button id.
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_brightness_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dialog) {
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0] = false;
                                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                                        }
                                    });
                                    dialog.show();
                                }
                                else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.mono_dialog_pager, null);
                                    // The local variable shadows the class name
                                    // MonoPickerPageAdapter from this line onward in the block.
                                    final MonoPickerPageAdapter MonoPickerPageAdapter = new MonoPickerPageAdapter(itemView, monoChannelItem,recyclerViewPossiton);
                                    final ViewPager ColorPickerViewPager = (ViewPager) view.findViewById(R.id.Picker_pager);
                                    ColorPickerViewPager.setAdapter(MonoPickerPageAdapter);
                                    final ImageView paletteBTN = (ImageView) view.findViewById(R.id.ColorPickerTabBtn);
                                    final ConstraintLayout paletteBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.palette_background_layout);
                                    final ImageView animationPickerTabBtn = (ImageView) view.findViewById(R.id.AnimationPickerTabBtn);
                                    final ConstraintLayout animationBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.animation_background_layout);
                                    paletteBTN.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ColorPickerViewPager.setCurrentItem(0);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                        }
                                    });
                                    animationPickerTabBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ColorPickerViewPager.setCurrentItem(1);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                        }
                                    });
                                    builder.setView(view);
                                    AlertDialog dialog = builder.create();
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_rgb_btn_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });

                        if (monoChannelItem.isPowerOn()) {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power);
                        } else {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power_off);
                        }
                        settingsSliderPowerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (monoChannelItem.isPowerOn() == false) {
                                    monoChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(monoChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("ON");
                                    new SendMessage(7, deviceToUpdate, monoChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else if (monoChannelItem.isPowerOn() == true) {
                                    monoChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(monoChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("OFF");
                                    new SendMessage(7, deviceToUpdate, monoChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        });
                        break;
                    case 3:
                        CctChannelItem cctChannelItem = (CctChannelItem) currentItem;
                        ProgressBar cctChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.cct_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_temperature);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (Double.valueOf(cctChannelItem.getDbDevice().getDb_dev_version()) < 1.4) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.dialog_cct_picker, null);
                                    CCT_Seekbar seekBarTemperature = (CCT_Seekbar) view.findViewById(R.id.cct_SeekBar);
                                    // The CCT slider value is used directly as the warm value. The
                                    // cold value is derived from it below.
                                    seekBarTemperature.setProgress(cctChannelItem.getWarm_val());
                                    SeekBar seekBarBrithness = (SeekBar) view.findViewById(R.id.seekBar_brightness);
                                    boolean[] isTimerRunning={false};
                                    final Handler timerHandler = new Handler();
                                    Runnable timerRunnable = new Runnable() {
                                        @Override
                                        public void run() {
                                            // Cold is the complement of warm in a 0–255 range,
                                            // cold = 255 - warm. For example, warm 100 gives cold
                                            // 155 and warm 0 gives cold 255. The midpoint 127 is
                                            // special-cased to send 127/127 instead of 127/128.
                                            int coldProgressLastSetedVal=0;
                                            int warmProgressLastSetedVal2=seekBarTemperature.getProgress();

                                            if(warmProgressLastSetedVal2==127){
                                                warmProgressLastSetedVal2=127;
                                                coldProgressLastSetedVal=127;
                                            }
                                            else{
                                                coldProgressLastSetedVal=255-warmProgressLastSetedVal2;
                                            }
                                            int brightnessLastSetedVal=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal<2){
                                                brightnessLastSetedVal=1;
                                            }
                                            else if(brightnessLastSetedVal>98){
                                                brightnessLastSetedVal=100;
                                            }
                                            // Sends only when the warm value or the clamped
                                            // brightness differs from the item's stored value.
                                            // Cold is not compared because it follows from warm.
                                            if (cctChannelItem.getWarm_val() != warmProgressLastSetedVal2 ||
                                                    cctChannelItem.getBrig_val()!=brightnessLastSetedVal)
                                            {
                                                Log.d("tim_hndlr","Warm_val: " + warmProgressLastSetedVal2 +" Brightness: " + brightnessLastSetedVal);
                                                int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                                if(brightnessLastSetedVal2<2){
                                                    brightnessLastSetedVal2=1;
                                                }
                                                else if(brightnessLastSetedVal2>98){
                                                    brightnessLastSetedVal2=100;
                                                }
                                                cctChannelProgressBar.setVisibility(View.VISIBLE);
                                                ArrayList<String> deviceToUpdate = new ArrayList<>();
                                                deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                                deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                                // CCT payload order for code 3 is MAC id, channel,
                                                // cold, 255, warm, brightness. The middle field is
                                                // always 255.
                                                deviceToUpdate.add(String.valueOf(coldProgressLastSetedVal));
                                                deviceToUpdate.add(String.valueOf(255));
                                                deviceToUpdate.add(String.valueOf(warmProgressLastSetedVal2));
                                                deviceToUpdate.add(String.valueOf(brightnessLastSetedVal2));
                                                new SendMessage(3, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                            }
                                            timerHandler.postDelayed(this, 200);
                                        }
                                    };
                                    seekBarTemperature.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                            if(isTimerRunning[0]==true){

                                            }
                                            else {
                                                timerHandler.postDelayed(timerRunnable,200);
                                                isTimerRunning[0]=true;
                                                Log.d("tim_hndlr","TIMER STARTED!!!!");
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            // Releasing the temperature slider stops the shared
                                            // loop and sends the current warm/cold pair and
                                            // brightness once.
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int coldProgressLastSetedVal=0;
                                            int warmProgressLastSetedVal2=seekBarTemperature.getProgress();
                                            if(warmProgressLastSetedVal2==127){
                                                warmProgressLastSetedVal2=127;
                                                coldProgressLastSetedVal=127;
                                            }
                                            else{
                                                coldProgressLastSetedVal=255-warmProgressLastSetedVal2;
                                            }
                                            int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal2<2){
                                                brightnessLastSetedVal2=1;
                                            }
                                            else if(brightnessLastSetedVal2>98){
                                                brightnessLastSetedVal2=100;
                                            }
                                            cctChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(coldProgressLastSetedVal));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(warmProgressLastSetedVal2));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal2));
                                            new SendMessage(3, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }

                                    });
                                    // The brightness seek bar is seeded 0-based from the stored
                                    // value before its listener is attached.
                                    seekBarBrithness.setProgress(cctChannelItem.getBrig_val()-1);
                                    seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                        @Override
                                        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                        }

                                        @Override
                                        public void onStartTrackingTouch(SeekBar seekBar) {
                                            if(isTimerRunning[0]==true){

                                            }
                                            else {
                                                timerHandler.postDelayed(timerRunnable,200);
                                                isTimerRunning[0]=true;
                                                Log.d("tim_hndlr","TIMER STARTED!!!!");
                                            }
                                        }

                                        @Override
                                        public void onStopTrackingTouch(SeekBar seekBar) {
                                            // Releasing the brightness slider sends the same CCT
                                            // payload as the temperature slider, so both controls
                                            // always transmit the full state.
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int coldProgressLastSetedVal=0;
                                            int warmProgressLastSetedVal2=seekBarTemperature.getProgress();
                                            if(warmProgressLastSetedVal2==127){
                                                warmProgressLastSetedVal2=127;
                                                coldProgressLastSetedVal=127;
                                            }
                                            else{
                                                coldProgressLastSetedVal=255-warmProgressLastSetedVal2;
                                            }
                                            int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal2<2){
                                                brightnessLastSetedVal2=1;
                                            }
                                            else if(brightnessLastSetedVal2>98){
                                                brightnessLastSetedVal2=100;
                                            }
                                            cctChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(coldProgressLastSetedVal));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(warmProgressLastSetedVal2));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal2));
                                            new SendMessage(3, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                    ImageView imgCold=(ImageView) view.findViewById(R.id.imageView_cold);
                                    ImageView imgWarm=(ImageView) view.findViewById(R.id.imageView_warm);
                                    imgCold.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The cold shortcut moves the slider to 0 first, so
                                            // the calculation below reads warm 0 and cold 255. The
                                            // loop is stopped before the single send.
                                            seekBarTemperature.setProgress(0);
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int coldProgressLastSetedVal=0;
                                            int warmProgressLastSetedVal2=seekBarTemperature.getProgress();
                                            if(warmProgressLastSetedVal2==127){
                                                warmProgressLastSetedVal2=127;
                                                coldProgressLastSetedVal=127;
                                            }
                                            else{
                                                coldProgressLastSetedVal=255-warmProgressLastSetedVal2;
                                            }
                                            int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal2<2){
                                                brightnessLastSetedVal2=1;
                                            }
                                            else if(brightnessLastSetedVal2>98){
                                                brightnessLastSetedVal2=100;
                                            }
                                            // Unlike the slider paths, the shortcut buttons do not
                                            // show the channel progress bar before sending.
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(coldProgressLastSetedVal));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(warmProgressLastSetedVal2));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal2));
                                            new SendMessage(3, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });
                                    imgWarm.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // The warm shortcut sets the slider to 255. If the
                                            // slider's maximum is lower, getProgress returns the
                                            // capped value and cold follows from it, since cold is
                                            // computed from the read-back progress.
                                            seekBarTemperature.setProgress(255);
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0]=false;
                                            Log.d("tim_hndlr","TIMER STOPED!!!!");
                                            int coldProgressLastSetedVal=0;
                                            int warmProgressLastSetedVal2=seekBarTemperature.getProgress();
                                            if(warmProgressLastSetedVal2==127){
                                                warmProgressLastSetedVal2=127;
                                                coldProgressLastSetedVal=127;
                                            }
                                            else{
                                                coldProgressLastSetedVal=255-warmProgressLastSetedVal2;
                                            }
                                            int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                            if(brightnessLastSetedVal2<2){
                                                brightnessLastSetedVal2=1;
                                            }
                                            else if(brightnessLastSetedVal2>98){
                                                brightnessLastSetedVal2=100;
                                            }
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            deviceToUpdate.add(String.valueOf(coldProgressLastSetedVal));
                                            deviceToUpdate.add(String.valueOf(255));
                                            deviceToUpdate.add(String.valueOf(warmProgressLastSetedVal2));
                                            deviceToUpdate.add(String.valueOf(brightnessLastSetedVal2));
                                            new SendMessage(3, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                    });


                                    builder.setView(view);
                                    final AlertDialog dialog = builder.create();
                                    // The older CCT dialog uses img_cct_ok for its OK button.
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_cct_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(final DialogInterface dialog) {
                                            timerHandler.removeCallbacks(timerRunnable);
                                            isTimerRunning[0] = false;
                                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                                        }
                                    });
                                    dialog.show();
                                }
                                else{
                                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                    View view = mContext.getLayoutInflater().inflate(R.layout.cct_dialog_pager, null);
                                    // The local variable shadows the class name
                                    // CctPickerPageAdapter within this block.
                                    final CctPickerPageAdapter CctPickerPageAdapter = new CctPickerPageAdapter(itemView, cctChannelItem,recyclerViewPossiton);
                                    final ViewPager ColorPickerViewPager = (ViewPager) view.findViewById(R.id.Picker_pager);
                                    ColorPickerViewPager.setAdapter(CctPickerPageAdapter);
                                    final ImageView paletteBTN = (ImageView) view.findViewById(R.id.ColorPickerTabBtn);
                                    final ConstraintLayout paletteBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.palette_background_layout);
                                    final ImageView animationPickerTabBtn = (ImageView) view.findViewById(R.id.AnimationPickerTabBtn);
                                    final ConstraintLayout animationBackgroundLayout = (ConstraintLayout) view.findViewById(R.id.animation_background_layout);
                                    paletteBTN.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ColorPickerViewPager.setCurrentItem(0);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                        }
                                    });
                                    animationPickerTabBtn.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            ColorPickerViewPager.setCurrentItem(1);
                                            paletteBTN.setColorFilter(itemView.getContext().getResources().getColor(R.color.app_background));
                                            paletteBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationPickerTabBtn.setColorFilter(itemView.getContext().getResources().getColor(R.color.colorPrimary));
                                            animationBackgroundLayout.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.app_background));
                                        }
                                    });
                                    builder.setView(view);
                                    AlertDialog dialog = builder.create();
                                    ImageView btnOk = (ImageView) view.findViewById(R.id.img_rgb_btn_ok);
                                    btnOk.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            dialog.dismiss();
                                        }
                                    });
                                    dialog.show();
                                }

                            }
                        });


                        if (cctChannelItem.isPowerOn()) {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power);
                        } else {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power_off);
                        }
                        settingsSliderPowerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (cctChannelItem.isPowerOn() == false) {
                                    cctChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("ON");
                                    new SendMessage(7, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else if (cctChannelItem.isPowerOn() == true) {
                                    cctChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(cctChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("OFF");
                                    new SendMessage(7, deviceToUpdate, cctChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        });
                        break;
                    case 4:
                        HtrChannelItem htrChannelItem = (HtrChannelItem) currentItem;
                        ProgressBar htrChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.htr_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_ruler);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // HTR channels have no version split and always use this single
                                // dialog.
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View view = mContext.getLayoutInflater().inflate(R.layout.dialog_htr_picker, null);
                                final SeekBar seekBarBrithness = (SeekBar) view.findViewById(R.id.seekBar_htr_brightness);
                                final SeekBar seekBarHtrTime = (SeekBar) view.findViewById(R.id.seekBar_htr_time);
                                // The stored time is mapped to one of four slider steps: 20 or
                                // less gives 0, 21–40 gives 1, 41–80 gives 2 and above 80 gives 3.
                                // For example, a stored 30 shows as step 1.
                                if(htrChannelItem.getLastSetedTime()<=20){
                                    seekBarHtrTime.setProgress(0);
                                }
                                else if(htrChannelItem.getLastSetedTime()>20&&htrChannelItem.getLastSetedTime()<=40){
                                    seekBarHtrTime.setProgress(1);
                                }
                                else if(htrChannelItem.getLastSetedTime()>40&&htrChannelItem.getLastSetedTime()<=80){
                                    seekBarHtrTime.setProgress(2);
                                }
                                else if(htrChannelItem.getLastSetedTime()>80){
                                    seekBarHtrTime.setProgress(3);
                                }
                                boolean[] isTimerRunning={false};
                                final Handler timerHandler = new Handler();
                                Runnable timerRunnable = new Runnable() {
                                    @Override
                                    public void run() {
                                        // The stored time and brightness are mapped to slider
                                        // steps with the same bands used to seed the sliders. A
                                        // message is sent only when either slider sits on a
                                        // different step than the stored values.
                                        int seekBarTimeVal=0;
                                        if(htrChannelItem.getLastSetedTime()>20) {
                                            if (htrChannelItem.getLastSetedTime() > 20 && htrChannelItem.getLastSetedTime() <= 40) {
                                                seekBarTimeVal = 1;
                                            } else if (htrChannelItem.getLastSetedTime() > 40 && htrChannelItem.getLastSetedTime() <= 80) {
                                                seekBarTimeVal = 2;
                                            } else if (htrChannelItem.getLastSetedTime() > 80) {
                                                seekBarTimeVal = 3;
                                            }
                                        }

                                        int seekBarBrightnessVal=0;
                                        // Brightness bands: 60 or less is step 0, 61–85 is step 1
                                        // and above 85 is step 2. For example, a stored 70 maps to
                                        // step 1.
                                        if(htrChannelItem.getBrig_val()>60) {
                                            if (htrChannelItem.getBrig_val() > 60&& htrChannelItem.getBrig_val()<=85) {
                                                seekBarBrightnessVal= 1;
                                            } else if (htrChannelItem.getBrig_val() >85) {
                                                seekBarBrightnessVal= 2;
                                            }
                                        }
                                        if (seekBarTimeVal != seekBarHtrTime.getProgress() ||
                                                seekBarBrightnessVal!= seekBarBrithness.getProgress())
                                        {
                                            // Slider steps are sent as fixed values. Time steps
                                            // 0–3 send 15, 30, 60 and 120, and any other step also
                                            // sends 15. Brightness steps 0–2 send 50, 70 and 100.
                                            // For example, time step 2 at brightness step 1 sends
                                            // 60 and 70.
                                            int timeVal=15;
                                            switch(seekBarHtrTime.getProgress()){
                                                case 0:
                                                    timeVal=15;
                                                    break;
                                                case 1:
                                                    timeVal=30;
                                                    break;
                                                case 2:
                                                    timeVal=60;
                                                    break;
                                                case 3:
                                                    timeVal=120;
                                                    break;
                                                default:
                                                    timeVal=15;
                                                    break;
                                            }
                                            // An unexpected brightness step keeps the default 50,
                                            // because this switch has no default branch.
                                            int brightnessValue=50;
                                            switch(seekBarBrithness.getProgress()){
                                                case 0:
                                                    brightnessValue=50;
                                                    break;
                                                case 1:
                                                    brightnessValue=70;
                                                    break;
                                                case 2:
                                                    brightnessValue=100;
                                                    break;

                                            }
                                            Log.d("tim_hndlr","Color: " + timeVal +" Brightness: " + brightnessValue);
                                            htrChannelProgressBar.setVisibility(View.VISIBLE);
                                            ArrayList<String> deviceToUpdate = new ArrayList<>();
                                            deviceToUpdate.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                            deviceToUpdate.add(String.valueOf(htrChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                            // Code 10 payload order is MAC id, channel number,
                                            // time value, brightness value.
                                            deviceToUpdate.add(String.valueOf(timeVal));
                                            deviceToUpdate.add(String.valueOf(brightnessValue));
                                            new SendMessage(10, deviceToUpdate, htrChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                        }
                                        timerHandler.postDelayed(this, 200);
                                    }
                                };
                                seekBarHtrTime.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        if(isTimerRunning[0]==true){

                                        }
                                        else {
                                            timerHandler.postDelayed(timerRunnable,200);
                                            isTimerRunning[0]=true;
                                            Log.d("tim_hndlr","TIMER STARTED!!!!");
                                        }
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        // Releasing the time slider stops the loop and sends the
                                        // current time and brightness steps once, mapped to the
                                        // same fixed values.
                                        timerHandler.removeCallbacks(timerRunnable);
                                        isTimerRunning[0]=false;
                                        Log.d("tim_hndlr","TIMER STOPED!!!!");
                                        int timeVal=15;
                                        switch(seekBarHtrTime.getProgress()){
                                            case 0:
                                                timeVal=15;
                                                break;
                                            case 1:
                                                timeVal=30;
                                                break;
                                            case 2:
                                                timeVal=60;
                                                break;
                                            case 3:
                                                timeVal=120;
                                                break;
                                            default:
                                                timeVal=15;
                                                break;
                                        }
                                        int brightnessValue=50;
                                        switch(seekBarBrithness.getProgress()){
                                            case 0:
                                                brightnessValue=50;
                                                break;
                                            case 1:
                                                brightnessValue=70;
                                                break;
                                            case 2:
                                                brightnessValue=100;
                                                break;

                                        }
                                        htrChannelProgressBar.setVisibility(View.VISIBLE);
                                        ArrayList<String> deviceToUpdate = new ArrayList<>();
                                        deviceToUpdate.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                        deviceToUpdate.add(String.valueOf(htrChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                        deviceToUpdate.add(String.valueOf(timeVal));
                                        deviceToUpdate.add(String.valueOf(brightnessValue));
                                        new SendMessage(10, deviceToUpdate, htrChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });

                                // The brightness slider is seeded by band before its listener is
                                // attached. The bands match those in the runnable, so an unchanged
                                // dialog causes no send on the first tick.
                                if(htrChannelItem.getBrig_val()<=60){
                                    seekBarBrithness.setProgress(0);
                                }
                                else if(htrChannelItem.getBrig_val()>60&&htrChannelItem.getBrig_val()<=85){
                                    seekBarBrithness.setProgress(1);
                                }
                                else if(htrChannelItem.getBrig_val()>85) {
                                    seekBarBrithness.setProgress(2);
                                }
                                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    @Override
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                                    }

                                    @Override
                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                        if(isTimerRunning[0]==true){

                                        }
                                        else {
                                            timerHandler.postDelayed(timerRunnable,200);
                                            isTimerRunning[0]=true;
                                            Log.d("tim_hndlr","TIMER STARTED!!!!");
                                        }
                                    }

                                    @Override
                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                        timerHandler.removeCallbacks(timerRunnable);
                                        isTimerRunning[0]=false;
                                        Log.d("tim_hndlr","TIMER STOPED!!!!");
                                        int timeVal=15;
                                        switch(seekBarHtrTime.getProgress()){
                                            case 0:
                                                timeVal=15;
                                                break;
                                            case 1:
                                                timeVal=30;
                                                break;
                                            case 2:
                                                timeVal=60;
                                                break;
                                            case 3:
                                                timeVal=120;
                                                break;
                                            default:
                                                timeVal=15;
                                                break;
                                        }
                                        int brightnessValue=50;
                                        switch(seekBarBrithness.getProgress()){
                                            case 0:
                                                brightnessValue=50;
                                                break;
                                            case 1:
                                                brightnessValue=70;
                                                break;
                                            case 2:
                                                brightnessValue=100;
                                                break;

                                        }
                                        htrChannelProgressBar.setVisibility(View.VISIBLE);
                                        ArrayList<String> deviceToUpdate = new ArrayList<>();
                                        deviceToUpdate.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                        deviceToUpdate.add(String.valueOf(htrChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                        deviceToUpdate.add(String.valueOf(timeVal));
                                        deviceToUpdate.add(String.valueOf(brightnessValue));
                                        new SendMessage(10, deviceToUpdate, htrChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                    }
                                });


                                builder.setView(view);
                                final AlertDialog dialog = builder.create();
                                // The HTR dialog reuses the mono OK button id, img_brightness_ok.
                                ImageView btnOk = (ImageView) view.findViewById(R.id.img_brightness_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                    @Override
                                    public void onDismiss(final DialogInterface dialog) {
                                        timerHandler.removeCallbacks(timerRunnable);
                                        isTimerRunning[0] = false;
                                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                                    }
                                });
                                dialog.show();
                            }
                        });

                        if (htrChannelItem.isPowerOn()) {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power);
                        } else {
                            settingsSliderPowerBtn.setBackgroundResource(R.drawable.image_power_off);
                        }
                        settingsSliderPowerBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (htrChannelItem.isPowerOn() == false) {
                                    htrChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(htrChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("ON");
                                    new SendMessage(7, deviceToUpdate, htrChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                } else if (htrChannelItem.isPowerOn() == true) {
                                    htrChannelProgressBar.setVisibility(View.VISIBLE);
                                    ArrayList<String> deviceToUpdate = new ArrayList<>();
                                    deviceToUpdate.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                    deviceToUpdate.add(String.valueOf(htrChannelItem.getDbChannel().getDb_chl_ChannelNumber()));
                                    deviceToUpdate.add("OFF");
                                    new SendMessage(7, deviceToUpdate,htrChannelItem,itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                                }
                            }
                        });
                        break;
                }
                // The page view is added to the container itself and returned as its key.
                // destroyItem relies on receiving this same view back.
                container.addView(view);
                return view;
            }
            else{
                Context context = itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.buttons_slider_layout_page_2, container, false);
                ImageButton btnChannelSettings=(ImageButton)view.findViewById(R.id.btn_chanel_settings);
                ImageButton btnDeleteChannel=(ImageButton)view.findViewById(R.id.btn_chanel_delete);
                switch (currentItem.getType()) {
                    case 1:
                        RgbChannelItem rgbChannelItem=(RgbChannelItem)currentItem;
                        btnChannelSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_channel_settings, null);
                                TextView txtMacAdres=(TextView)alertDialogView.findViewById(R.id.txt_dialog_macAddres);
                                EditText etxtIp=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_ip);
                                TextView txtVersion=(TextView)alertDialogView.findViewById(R.id.txt_dialog_device_version);
                                EditText etxtDeviceName=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_device_name);
                                Spinner deviceSsidSpinner=(Spinner)alertDialogView.findViewById(R.id.settings_spinner_dialog_ssid);
                                EditText etxtPassword=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_password);
                                final ImageButton btnRefreshWifis=(ImageButton)alertDialogView.findViewById(R.id.btn_settings_refresh_avaliable_wifis);
                                final CheckBox chkAdvancedView=(CheckBox)alertDialogView.findViewById(R.id.chk_dialog_advanced_settings);
                                final LinearLayout advancedLinearView=(LinearLayout)alertDialogView.findViewById(R.id.dialog_settings_linear_advanced_view);
                                final ProgressBar btnRefreshProgress=(ProgressBar)alertDialogView.findViewById(R.id.search_dlg_progress);
                                txtMacAdres.setText(rgbChannelItem.getDbDevice().getDb_dev_macAddres());
                                txtVersion.setText(rgbChannelItem.getDbDevice().getDb_dev_version());

                                etxtIp.setText(rgbChannelItem.getDbDevice().getDb_dev_ipAddress());
                                etxtDeviceName.setText(rgbChannelItem.getDbChannel().getDb_chl_Name());
                                advancedLinearView.setVisibility(View.GONE);
                                chkAdvancedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if(isChecked){
                                            advancedLinearView.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            advancedLinearView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                // The SSID spinner starts with only the device's stored network,
                                // so getSelectedItem on save returns that entry unless a refresh
                                // has replaced the list.
                                List<DetectedWiFi> wifiList=new ArrayList<>();
                                DetectedWiFi detectedWiFi=new DetectedWiFi();
                                detectedWiFi.setSsid(rgbChannelItem.getDbDevice().getDb_dev_wifiName());
                                detectedWiFi.setSignalStrenght(-1000);
                                wifiList.add(detectedWiFi);
                                deviceSsidSpinner.setAdapter(new WiFiArrayAdapter(alertDialogView.getContext(),wifiList));
                                etxtPassword.setText(rgbChannelItem.getDbDevice().getDb_dev_wifiPassword());
                                btnRefreshWifis.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnRefreshProgress.setVisibility(View.VISIBLE);
                                        btnRefreshWifis.setVisibility(View.INVISIBLE);
                                        ArrayList<String> updateWifiListCommand=new ArrayList<>();
                                        updateWifiListCommand.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                        // The refresh button is hidden and the progress bar shown
                                        // until WiFiSettingsUpdater finishes. It receives the
                                        // dialog view so it can update the spinner and restore
                                        // both controls there.
                                        new WiFiSettingsUpdater(8,updateWifiListCommand,rgbChannelItem,alertDialogView).execute();
                                    }
                                });

                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnOk=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The channel name is always saved, even when the advanced
                                        // section is closed. The WHERE clause is built by
                                        // concatenating the numeric channel id.
                                        ContentValues cvChannel=new ContentValues();
                                        cvChannel.put("Chnl_Name",etxtDeviceName.getText().toString());
                                        mDatabase.update("CHANNELS",cvChannel,
                                                "Id_chnl="+rgbChannelItem.getDbChannel().getDb_chl_Id(),null);

                                        // Device IP and Wi-Fi fields are written only when the
                                        // advanced box is checked. With it unchecked, edits in
                                        // that section are discarded.
                                        if(chkAdvancedView.isChecked())
                                        {
                                            DetectedWiFi dbWiFi=(DetectedWiFi) deviceSsidSpinner.getSelectedItem();
                                            ContentValues cvDevice=new ContentValues();
                                            cvDevice.put("IpAddress",etxtIp.getText().toString());
                                            cvDevice.put("WiFiName",dbWiFi.getSsid());
                                            cvDevice.put("WiFiPassword",etxtPassword.getText().toString());
                                            mDatabase.update("DEVICES",cvDevice,
                                                    "Id_Device="+rgbChannelItem.getDbDevice().getDb_dev_id(),null);
                                            // The Wi-Fi command is sent to the device only when
                                            // the SSID or password differs from what the device
                                            // record held when the page was built. Saving
                                            // unchanged credentials sends nothing.
                                            if(rgbChannelItem.getDbDevice().getDb_dev_wifiName().equals(dbWiFi.getSsid()) &&
                                                    rgbChannelItem.getDbDevice().getDb_dev_wifiPassword().equals(etxtPassword.getText().toString())){

                                            }
                                            else {
                                                ArrayList<String> WifiSettingsCommand = new ArrayList<>();
                                                WifiSettingsCommand.add(String.valueOf(rgbChannelItem.getDbDevice().getMacAddressId()));
                                                WifiSettingsCommand.add(dbWiFi.getSsid());
                                                WifiSettingsCommand.add(etxtPassword.getText().toString());
                                                // Uses plain execute, so this send goes through
                                                // AsyncTask's default serial executor rather than
                                                // the thread pool used for light updates.
                                                new SendMessage(1, WifiSettingsCommand,rgbChannelItem,itemView).execute();
                                            }
                                        }
                                        Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_settings_saved), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                        // Called after the database writes so the rebuilt list
                                        // picks up the new name and device settings.
                                        buildNewListItem();
                                    }
                                });
                                dialog.show();
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                // show is called twice in this handler. The second call only
                                // re-shows the already visible dialog after the cancel button is
                                // wired.
                                dialog.show();
                            }
                        });
                        btnDeleteChannel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.diolog_delete_confirmation, null);
                                TextView textView=(TextView)alertDialogView.findViewById(R.id.delete_device_text);
                                textView.setText(String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_delete_confirmation),rgbChannelItem.getDbChannel().getDb_chl_Name()));
                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnDeleteDevice=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_ok);
                                btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The row is removed from the database first, then from
                                        // the list. notifyItemRangeChanged rebinds the rows after
                                        // it, so their pagers capture their new positions. Without
                                        // it, a later delete could act on a stale index.
                                        deleteChannelFromDb(rgbChannelItem);
                                        // recyclerViewPossiton is the position captured when this
                                        // row's pager was bound. It must still match this item's
                                        // index in mItemsList at the time of the click.
                                        mItemsList.remove(recyclerViewPossiton);
                                        notifyItemRemoved(recyclerViewPossiton);
                                        notifyItemRangeChanged(recyclerViewPossiton,mItemsList.size());
                                        Snackbar.make(itemView, String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted),rgbChannelItem.getDbChannel().getDb_chl_Name()), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        break;
                    case 2:
                        MonoChannelItem monoChannelItem=(MonoChannelItem)currentItem;
                        btnChannelSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_channel_settings, null);
                                TextView txtMacAdres=(TextView)alertDialogView.findViewById(R.id.txt_dialog_macAddres);
                                EditText etxtIp=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_ip);
                                TextView txtVersion=(TextView)alertDialogView.findViewById(R.id.txt_dialog_device_version);
                                EditText etxtDeviceName=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_device_name);
                                Spinner deviceSsidSpinner=(Spinner)alertDialogView.findViewById(R.id.settings_spinner_dialog_ssid);
                                EditText etxtPassword=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_password);
                                final ImageButton btnRefreshWifis=(ImageButton)alertDialogView.findViewById(R.id.btn_settings_refresh_avaliable_wifis);
                                final CheckBox chkAdvancedView=(CheckBox)alertDialogView.findViewById(R.id.chk_dialog_advanced_settings);
                                final LinearLayout advancedLinearView=(LinearLayout)alertDialogView.findViewById(R.id.dialog_settings_linear_advanced_view);
                                final ProgressBar btnRefreshProgress=(ProgressBar)alertDialogView.findViewById(R.id.search_dlg_progress);
                                txtMacAdres.setText(monoChannelItem.getDbDevice().getDb_dev_macAddres());
                                txtVersion.setText(monoChannelItem.getDbDevice().getDb_dev_version());

                                etxtIp.setText(monoChannelItem.getDbDevice().getDb_dev_ipAddress());
                                etxtDeviceName.setText(monoChannelItem.getDbChannel().getDb_chl_Name());
                                advancedLinearView.setVisibility(View.GONE);
                                chkAdvancedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if(isChecked){
                                            advancedLinearView.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            advancedLinearView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                List<DetectedWiFi> wifiList=new ArrayList<>();
                                DetectedWiFi detectedWiFi=new DetectedWiFi();
                                detectedWiFi.setSsid(monoChannelItem.getDbDevice().getDb_dev_wifiName());
                                detectedWiFi.setSignalStrenght(-1000);
                                wifiList.add(detectedWiFi);
                                deviceSsidSpinner.setAdapter(new WiFiArrayAdapter(alertDialogView.getContext(),wifiList));
                                etxtPassword.setText(monoChannelItem.getDbDevice().getDb_dev_wifiPassword());
                                btnRefreshWifis.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnRefreshProgress.setVisibility(View.VISIBLE);
                                        btnRefreshWifis.setVisibility(View.INVISIBLE);
                                        ArrayList<String> updateWifiListCommand=new ArrayList<>();
                                        updateWifiListCommand.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                        new WiFiSettingsUpdater(8,updateWifiListCommand,monoChannelItem,alertDialogView).execute();
                                    }
                                });


                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnOk=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContentValues cvChannel=new ContentValues();
                                        cvChannel.put("Chnl_Name",etxtDeviceName.getText().toString());
                                        mDatabase.update("CHANNELS",cvChannel,
                                                "Id_chnl="+monoChannelItem.getDbChannel().getDb_chl_Id(),null);

                                        if(chkAdvancedView.isChecked())
                                        {
                                            DetectedWiFi dbWiFi=(DetectedWiFi) deviceSsidSpinner.getSelectedItem();
                                            ContentValues cvDevice=new ContentValues();
                                            cvDevice.put("IpAddress",etxtIp.getText().toString());
                                            cvDevice.put("WiFiName",dbWiFi.getSsid());
                                            cvDevice.put("WiFiPassword",etxtPassword.getText().toString());
                                            mDatabase.update("DEVICES",cvDevice,
                                                    "Id_Device="+monoChannelItem.getDbDevice().getDb_dev_id(),null);
                                            if(monoChannelItem.getDbDevice().getDb_dev_wifiName().equals(dbWiFi.getSsid()) &&
                                                    monoChannelItem.getDbDevice().getDb_dev_wifiPassword().equals(etxtPassword.getText().toString())){

                                            }
                                            else {
                                                ArrayList<String> WifiSettingsCommand = new ArrayList<>();
                                                WifiSettingsCommand.add(String.valueOf(monoChannelItem.getDbDevice().getMacAddressId()));
                                                WifiSettingsCommand.add(dbWiFi.getSsid());
                                                WifiSettingsCommand.add(etxtPassword.getText().toString());
                                                new SendMessage(1, WifiSettingsCommand,monoChannelItem,itemView).execute();
                                            }
                                        }
                                        Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_settings_saved), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                        buildNewListItem();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        btnDeleteChannel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.diolog_delete_confirmation, null);
                                TextView textView=(TextView)alertDialogView.findViewById(R.id.delete_device_text);
                                textView.setText(String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_delete_confirmation),monoChannelItem.getDbChannel().getDb_chl_Name()));
                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnDeleteDevice=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_ok);
                                btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteChannelFromDb(monoChannelItem);
                                        mItemsList.remove(recyclerViewPossiton);
                                        notifyItemRemoved(recyclerViewPossiton);
                                        notifyItemRangeChanged(recyclerViewPossiton,mItemsList.size());
                                        Snackbar.make(itemView, String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted),monoChannelItem.getDbChannel().getDb_chl_Name()), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });

                        break;
                    case 3:
                        CctChannelItem cctChannelItem=(CctChannelItem)currentItem;
                        btnChannelSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_channel_settings, null);
                                TextView txtMacAdres=(TextView)alertDialogView.findViewById(R.id.txt_dialog_macAddres);
                                EditText etxtIp=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_ip);
                                TextView txtVersion=(TextView)alertDialogView.findViewById(R.id.txt_dialog_device_version);
                                EditText etxtDeviceName=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_device_name);
                                Spinner deviceSsidSpinner=(Spinner)alertDialogView.findViewById(R.id.settings_spinner_dialog_ssid);
                                EditText etxtPassword=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_password);
                                final ImageButton btnRefreshWifis=(ImageButton)alertDialogView.findViewById(R.id.btn_settings_refresh_avaliable_wifis);
                                final CheckBox chkAdvancedView=(CheckBox)alertDialogView.findViewById(R.id.chk_dialog_advanced_settings);
                                final LinearLayout advancedLinearView=(LinearLayout)alertDialogView.findViewById(R.id.dialog_settings_linear_advanced_view);
                                final ProgressBar btnRefreshProgress=(ProgressBar)alertDialogView.findViewById(R.id.search_dlg_progress);
                                txtMacAdres.setText(cctChannelItem.getDbDevice().getDb_dev_macAddres());
                                txtVersion.setText(cctChannelItem.getDbDevice().getDb_dev_version());

                                etxtIp.setText(cctChannelItem.getDbDevice().getDb_dev_ipAddress());
                                etxtDeviceName.setText(cctChannelItem.getDbChannel().getDb_chl_Name());
                                advancedLinearView.setVisibility(View.GONE);
                                chkAdvancedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if(isChecked){
                                            advancedLinearView.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            advancedLinearView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                List<DetectedWiFi> wifiList=new ArrayList<>();
                                DetectedWiFi detectedWiFi=new DetectedWiFi();
                                detectedWiFi.setSsid(cctChannelItem.getDbDevice().getDb_dev_wifiName());
                                detectedWiFi.setSignalStrenght(-1000);
                                wifiList.add(detectedWiFi);
                                deviceSsidSpinner.setAdapter(new WiFiArrayAdapter(alertDialogView.getContext(),wifiList));
                                etxtPassword.setText(cctChannelItem.getDbDevice().getDb_dev_wifiPassword());
                                btnRefreshWifis.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnRefreshProgress.setVisibility(View.VISIBLE);
                                        btnRefreshWifis.setVisibility(View.INVISIBLE);
                                        ArrayList<String> updateWifiListCommand=new ArrayList<>();
                                        updateWifiListCommand.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                        new WiFiSettingsUpdater(8,updateWifiListCommand,cctChannelItem,alertDialogView).execute();
                                    }
                                });


                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnOk=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContentValues cvChannel=new ContentValues();
                                        cvChannel.put("Chnl_Name",etxtDeviceName.getText().toString());
                                        mDatabase.update("CHANNELS",cvChannel,
                                                "Id_chnl="+cctChannelItem.getDbChannel().getDb_chl_Id(),null);

                                        if(chkAdvancedView.isChecked())
                                        {
                                            DetectedWiFi dbWiFi=(DetectedWiFi) deviceSsidSpinner.getSelectedItem();
                                            ContentValues cvDevice=new ContentValues();
                                            cvDevice.put("IpAddress",etxtIp.getText().toString());
                                            cvDevice.put("WiFiName",dbWiFi.getSsid());
                                            cvDevice.put("WiFiPassword",etxtPassword.getText().toString());
                                            mDatabase.update("DEVICES",cvDevice,
                                                    "Id_Device="+cctChannelItem.getDbDevice().getDb_dev_id(),null);
                                            if(cctChannelItem.getDbDevice().getDb_dev_wifiName().equals(dbWiFi.getSsid()) &&
                                                    cctChannelItem.getDbDevice().getDb_dev_wifiPassword().equals(etxtPassword.getText().toString())){

                                            }
                                            else {
                                                ArrayList<String> WifiSettingsCommand = new ArrayList<>();
                                                WifiSettingsCommand.add(String.valueOf(cctChannelItem.getDbDevice().getMacAddressId()));
                                                WifiSettingsCommand.add(dbWiFi.getSsid());
                                                WifiSettingsCommand.add(etxtPassword.getText().toString());
                                                new SendMessage(1, WifiSettingsCommand,cctChannelItem,itemView).execute();
                                            }
                                        }
                                        Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_settings_saved), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                        buildNewListItem();
                                    }
                                });
                                dialog.show();
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        btnDeleteChannel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.diolog_delete_confirmation, null);
                                TextView textView=(TextView)alertDialogView.findViewById(R.id.delete_device_text);
                                textView.setText(String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_delete_confirmation),cctChannelItem.getDbChannel().getDb_chl_Name()));
                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnDeleteDevice=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_ok);
                                btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteChannelFromDb(cctChannelItem);
                                        mItemsList.remove(recyclerViewPossiton);
                                        notifyItemRemoved(recyclerViewPossiton);
                                        notifyItemRangeChanged(recyclerViewPossiton,mItemsList.size());
                                        Snackbar.make(itemView, String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted),cctChannelItem.getDbChannel().getDb_chl_Name()), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        break;
                    case 4:
                        HtrChannelItem htrChannelItem=(HtrChannelItem)currentItem;
                        btnChannelSettings.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_channel_settings, null);
                                TextView txtMacAdres=(TextView)alertDialogView.findViewById(R.id.txt_dialog_macAddres);
                                EditText etxtIp=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_ip);
                                TextView txtVersion=(TextView)alertDialogView.findViewById(R.id.txt_dialog_device_version);
                                EditText etxtDeviceName=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_device_name);
                                Spinner deviceSsidSpinner=(Spinner)alertDialogView.findViewById(R.id.settings_spinner_dialog_ssid);
                                EditText etxtPassword=(EditText)alertDialogView.findViewById(R.id.etxt_dialog_password);
                                final ImageButton btnRefreshWifis=(ImageButton)alertDialogView.findViewById(R.id.btn_settings_refresh_avaliable_wifis);
                                final CheckBox chkAdvancedView=(CheckBox)alertDialogView.findViewById(R.id.chk_dialog_advanced_settings);
                                final LinearLayout advancedLinearView=(LinearLayout)alertDialogView.findViewById(R.id.dialog_settings_linear_advanced_view);
                                final ProgressBar btnRefreshProgress=(ProgressBar)alertDialogView.findViewById(R.id.search_dlg_progress);
                                txtMacAdres.setText(htrChannelItem.getDbDevice().getDb_dev_macAddres());
                                txtVersion.setText(htrChannelItem.getDbDevice().getDb_dev_version());

                                etxtIp.setText(htrChannelItem.getDbDevice().getDb_dev_ipAddress());
                                etxtDeviceName.setText(htrChannelItem.getDbChannel().getDb_chl_Name());
                                advancedLinearView.setVisibility(View.GONE);
                                chkAdvancedView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                    @Override
                                    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                                        if(isChecked){
                                            advancedLinearView.setVisibility(View.VISIBLE);
                                        }
                                        else{
                                            advancedLinearView.setVisibility(View.GONE);
                                        }
                                    }
                                });
                                List<DetectedWiFi> wifiList=new ArrayList<>();
                                DetectedWiFi detectedWiFi=new DetectedWiFi();
                                detectedWiFi.setSsid(htrChannelItem.getDbDevice().getDb_dev_wifiName());
                                detectedWiFi.setSignalStrenght(-1000);
                                wifiList.add(detectedWiFi);
                                deviceSsidSpinner.setAdapter(new WiFiArrayAdapter(alertDialogView.getContext(),wifiList));
                                etxtPassword.setText(htrChannelItem.getDbDevice().getDb_dev_wifiPassword());
                                btnRefreshWifis.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        btnRefreshProgress.setVisibility(View.VISIBLE);
                                        btnRefreshWifis.setVisibility(View.INVISIBLE);
                                        ArrayList<String> updateWifiListCommand=new ArrayList<>();
                                        updateWifiListCommand.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                        new WiFiSettingsUpdater(8,updateWifiListCommand,htrChannelItem,alertDialogView).execute();
                                    }
                                });


                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnOk=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_ok);
                                btnOk.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        ContentValues cvChannel=new ContentValues();
                                        cvChannel.put("Chnl_Name",etxtDeviceName.getText().toString());
                                        mDatabase.update("CHANNELS",cvChannel,
                                                "Id_chnl="+htrChannelItem.getDbChannel().getDb_chl_Id(),null);

                                        if(chkAdvancedView.isChecked())
                                        {
                                            DetectedWiFi dbWiFi=(DetectedWiFi) deviceSsidSpinner.getSelectedItem();
                                            ContentValues cvDevice=new ContentValues();
                                            cvDevice.put("IpAddress",etxtIp.getText().toString());
                                            cvDevice.put("WiFiName",dbWiFi.getSsid());
                                            cvDevice.put("WiFiPassword",etxtPassword.getText().toString());
                                            mDatabase.update("DEVICES",cvDevice,
                                                    "Id_Device="+htrChannelItem.getDbDevice().getDb_dev_id(),null);
                                            if(htrChannelItem.getDbDevice().getDb_dev_wifiName().equals(dbWiFi.getSsid()) &&
                                                    htrChannelItem.getDbDevice().getDb_dev_wifiPassword().equals(etxtPassword.getText().toString())){

                                            }
                                            else {
                                                ArrayList<String> WifiSettingsCommand = new ArrayList<>();
                                                WifiSettingsCommand.add(String.valueOf(htrChannelItem.getDbDevice().getMacAddressId()));
                                                WifiSettingsCommand.add(dbWiFi.getSsid());
                                                WifiSettingsCommand.add(etxtPassword.getText().toString());
                                                new SendMessage(1, WifiSettingsCommand,htrChannelItem,itemView).execute();
                                            }
                                        }
                                        Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_settings_saved), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                        buildNewListItem();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_save_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        btnDeleteChannel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                                View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.diolog_delete_confirmation, null);
                                TextView textView=(TextView)alertDialogView.findViewById(R.id.delete_device_text);
                                textView.setText(String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_delete_confirmation),htrChannelItem.getDbChannel().getDb_chl_Name()));
                                builder.setView(alertDialogView);
                                final AlertDialog dialog=builder.create();
                                ImageView btnDeleteDevice=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_ok);
                                btnDeleteDevice.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        deleteChannelFromDb(htrChannelItem);
                                        mItemsList.remove(recyclerViewPossiton);
                                        notifyItemRemoved(recyclerViewPossiton);
                                        notifyItemRangeChanged(recyclerViewPossiton,mItemsList.size());
                                        Snackbar.make(itemView, String.format(itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted),htrChannelItem.getDbChannel().getDb_chl_Name()), Snackbar.LENGTH_LONG)
                                                .setAction("Action", null).show();
                                        dialog.dismiss();
                                    }
                                });
                                ImageView btnCancel=(ImageView)alertDialogView.findViewById(R.id.img_btn_delete_cancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        dialog.dismiss();
                                    }
                                });
                                dialog.show();
                            }
                        });
                        break;
                }




                container.addView(view);
                return view;
            }
        }

        @Override
        public int getCount() {
            // Always exactly two pages: controls first, settings and delete second.
            return 2;
        }


        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Every page root in both slider layouts must be a ConstraintLayout, or this cast
            // throws ClassCastException.
            container.removeView((ConstraintLayout) object);
        }
    }

}
