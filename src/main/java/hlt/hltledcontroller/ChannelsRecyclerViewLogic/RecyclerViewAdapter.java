package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import hlt.hltledcontroller.MainActivity;
import hlt.hltledcontroller.R;
import java.util.List;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import hlt.hltledcontroller.util.ColorUtil;
import java.util.ArrayList;
import android.database.Cursor;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.util.Log;
import android.util.TypedValue;
import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import android.graphics.drawable.GradientDrawable;
import android.widget.ProgressBar;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.design.widget.Snackbar;
import android.widget.ImageButton;
import android.widget.Spinner;
import hlt.hltledcontroller.SpinnerAdapters.WiFiArrayAdapter;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import android.support.constraint.ConstraintLayout;
import android.text.Html;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.MotionEvent;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.ImageView;
import hlt.hltledcontroller.util.CCT_Seekbar;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;

/**
 * Adapter that builds a different view holder per channel kind, chosen by the item view type.
 *
 * Binds one row per LED channel. The row layout is chosen by getItemViewType, and each case casts
 * both the item and the holder to the matching concrete type, so the item class at a position and
 * its view type must always agree or the cast throws.
 *
 * Adapter for the channel list, with one row per row of CHANNELS joined to its DEVICES row. Rows
 * are typed 1 = RGB, 2 = MONO, 3 = CCT, 4 = HTR, and every cast below relies on getType() matching
 * that item class.
 *
 * Adapter for a list of channel items. Types 1 to 4 are cast to RgbChannelItem, MonoChannelItem,
 * CctChannelItem and HtrChannelItem, so each type code has to match its class.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public List<ListItem> mItemsList;
    private Activity mContext;
    private SQLiteDatabase mDatabase;

    RecyclerView mRecyclerView;
    /**
     * Becomes true once the last position has been bound. Until then every bound row runs
     * synchronizeSensor, so the sensor check happens during the first full pass over the list and
     * is skipped on later rebinds.
     */
    private boolean isDataFirstInited = false;

    /**
     * The list is kept as given, not copied, so changes to it show up here.
     */
    public RecyclerViewAdapter(Activity context, List<ListItem> itemsList, SQLiteDatabase database) {
        mItemsList = itemsList;
        mContext = context;
        mDatabase = database;
    }

@Override
public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    RecyclerView.ViewHolder viewHolder;
    LayoutInflater inflater = LayoutInflater.from(parent.getContext());
    View v;
    // view types: 1 = RGB, 2 = mono, 3 = CCT, 4 = HTR
    switch (viewType) {
        case ListItem.TYPE_CHANNEL_MONO:
            // Inflating with attachToRoot false lets RecyclerView attach the view itself;
            // attaching here would add it to the parent twice.
            v = inflater.inflate(R.layout.channel_mono_item, parent, false);
            viewHolder = new MonoChannelViewHolder(v);
            break;
        case ListItem.TYPE_CHANNEL_CCT:
            v = inflater.inflate(R.layout.channel_cct_item, parent, false);
            viewHolder = new CctChannelViewHolder(v);
            break;
        case ListItem.TYPE_CHANNEL_RGB:
            v = inflater.inflate(R.layout.chennel_rgb_item, parent, false);
            viewHolder = new RgbChannelViewHolder(v);
            break;
        case ListItem.TYPE_CHANNEL_HTR:
            v = inflater.inflate(R.layout.channel_htr_item, parent, false);
            viewHolder = new HtrChannelViewHolder(v);
            break;
        default:
            // Any view type other than 1 to 4 fails fast here rather than returning a null holder,
            // so a new channel kind needs its own case before its items reach the adapter.
            throw new IllegalStateException("unsupported item type");
    }
    return viewHolder;
  }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // view types: 1 - RGB, 2 - mono, 3 - CCT, 4 - HTR
        switch (getItemViewType(position)) {

            case ListItem.TYPE_CHANNEL_RGB:

                final RgbChannelItem currentRgbChannel = (RgbChannelItem) mItemsList.get(position);
                RgbChannelViewHolder rgbHolder = (RgbChannelViewHolder) holder;

                //назва типа лед канала
                rgbHolder.textLedType.setText(currentRgbChannel.getDbChannel().getDb_chl_Name());
                // A recycled holder may still run the animation of an earlier bind: cleared here,
                // the animated modes below set their own.
                rgbHolder.imgLedColor.setBackgroundDrawable(null);

                if (currentRgbChannel.isPowerOn() == true) {
                    rgbHolder.imgRgbBulb.setColorFilter(rgbHolder.itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                    rgbHolder.imgLedColor.setImageResource(R.drawable.rgb_feel_in);
                    rgbHolder.imgLedColor.setColorFilter(Color.rgb(currentRgbChannel.getRed_val(), currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val()));

                    if (currentRgbChannel.getMode() == 1) {
                        // In an animated mode the static image and its tint are cleared first.
                        // Otherwise the plain colored bulb would draw over the animation set as
                        // the background.
                        rgbHolder.imgLedColor.invalidate();
                        rgbHolder.imgLedColor.setImageBitmap(null);
                        rgbHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.rgb_feel_in, Color.rgb(currentRgbChannel.getRed_val(), currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val()));
                        rgbHolder.imgLedColor.setColorFilter(null);
                        // The animation goes on the background because the foreground image was
                        // just made transparent. The color filter is cleared so it does not tint
                        // the animated frames a second time.
                        rgbHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                        animationDrawable.start();

                    }

                    if (currentRgbChannel.getMode() == 2) {
                        rgbHolder.imgLedColor.invalidate();
                        rgbHolder.imgLedColor.setImageBitmap(null);
                        rgbHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.rgb_feel_in, Color.rgb(currentRgbChannel.getRed_val(), currentRgbChannel.getGreen_val(), currentRgbChannel.getBlue_val()));
                        rgbHolder.imgLedColor.setColorFilter(null);
                        rgbHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                        animationDrawable.start();

                    }

                    // Rainbow mode leaves the earlier RGB color filter in place. Unlike modes 1
                    // and 2 it does not clear it before starting the animation.
                    if (currentRgbChannel.getMode() == 3) {
                        rgbHolder.imgLedColor.invalidate();
                        rgbHolder.imgLedColor.setImageBitmap(null);
                        rgbHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getRainbowAnimationDrawable(mContext, R.drawable.rgb_feel_in);
                        rgbHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                        animationDrawable.start();

                    }

                    int actualBrightness;

                    // The brightness shown never goes below 1%, so a stored 0 or 1 displays as
                    // "1%". Values of 2 and above are shown as they are.
                    if (currentRgbChannel.getBrig_val() < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                        actualBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                    } else {
                        actualBrightness = currentRgbChannel.getBrig_val();
                    }

                    //показать текущую бригдность
                    rgbHolder.textLedBrightness.setText(actualBrightness + "%");
                    //визуализация включения бригдности
                    rgbHolder.textLedBrightness.setVisibility(View.VISIBLE);


                } else if (currentRgbChannel.isPowerOn() == false) {
                    rgbHolder.imgRgbBulb.setColorFilter(rgbHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    // When off, the static image is restored and tinted gray.
                    rgbHolder.imgLedColor.setImageResource(R.drawable.rgb_feel_in);
                    rgbHolder.imgLedColor.setColorFilter(rgbHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    rgbHolder.textLedBrightness.setVisibility(View.INVISIBLE);

                }

                // A new slider adapter and a new page listener are made on every bind. Because the
                // holder is recycled, page-change listeners from earlier binds stay attached to
                // the same ViewPager and all of them redraw the dots.
                rgbHolder.sliderAdapter = new BtnsSliderAdapter(holder.itemView, currentRgbChannel, position);
                rgbHolder.mBtnsSlideViewPager.setAdapter(rgbHolder.sliderAdapter);
                // The dots are reset to page 0 so they match the freshly set adapter, which starts
                // on its first page.
                rgbHolder.addDotsIndicator(rgbHolder.mainLayout.getContext(), 0);
                rgbHolder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        rgbHolder.addDotsIndicator(rgbHolder.mainLayout.getContext(), i);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });


                // The listener reads isPowerOn when tapped, not when bound, so it sends the
                // opposite of the channel's state at tap time. The UI flips only after SendMessage
                // reports back. The progress bar covers the wait.
                rgbHolder.imgRgbBulb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentRgbChannel.isPowerOn() == false) {
                            //отсылаем команду включить канал
                            rgbHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            // Parameter order is device MAC id, then channel number, then
                            // "ON"/"OFF". Command 7 relies on this order, so the same
                            // three-element layout is used by every channel type.
                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("ON");

                            // Runs on the thread pool rather than the default serial executor, so
                            // a slow command on one channel does not queue behind another.
                            new SendMessage(7, messageParams, currentRgbChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else if (currentRgbChannel.isPowerOn() == true) {
                            //отсылаем команду даслючить канал
                            rgbHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentRgbChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentRgbChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("OFF");

                            new SendMessage(7, messageParams, currentRgbChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    }
                });

                //проврка сенсорных устройств и синхронизация если нужно
                if (isDataFirstInited == false) {
                    synchronizeSensor(rgbHolder.itemView, position);
                }

                // The flag flips only when the last index is bound. If the list is scrolled so the
                // last row binds before earlier ones, those earlier rows skip the sensor sync from
                // then on. If the list grows later, new rows never sync.
                if (position == mItemsList.size() - 1) {
                    isDataFirstInited = true;

                }

                break;

            // Case order in the switch does not matter. The labels follow the view-type numbering
            // 1 RGB, 2 mono, 3 CCT, 4 HTR, and any other type binds nothing.
            case ListItem.TYPE_CHANNEL_CCT:

                final CctChannelItem currentCctChannel = (CctChannelItem) mItemsList.get(position);
                CctChannelViewHolder cctHolder = (CctChannelViewHolder) holder;

                //назва типа лед канала
                cctHolder.textLedType.setText(currentCctChannel.getDbChannel().getDb_chl_Name());
                // A recycled holder may still run the animation of an earlier bind: cleared here,
                // the animated modes below set their own.
                cctHolder.imgLedColor.setBackgroundDrawable(null);

                if (currentCctChannel.isPowerOn() == true) {
                    cctHolder.imgCctBulb.setColorFilter(cctHolder.itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                    cctHolder.imgLedColor.setImageResource(R.drawable.cct_feel_in);


                    // Warm and cold both at 127 is treated as the balanced midpoint and gets no
                    // tint. Otherwise the warmer side wins with the monoLedOn tint, and cold or
                    // equal-but-not-127 gets ledBulbOn. For example, warm 200 and cold 50 tints
                    // monoLedOn, and warm 127 and cold 127 is untinted.
                    if (currentCctChannel.getWarm_val() == 127 && currentCctChannel.getCold_val() == 127) {
                        cctHolder.imgLedColor.setColorFilter(null);

                    } else if (currentCctChannel.getWarm_val() > currentCctChannel.getCold_val()) {
                        cctHolder.imgLedColor.setColorFilter(cctHolder.imgCctBulb.getContext().getResources().getColor(R.color.monoLedOn));

                    } else {
                        cctHolder.imgLedColor.setColorFilter(cctHolder.imgCctBulb.getContext().getResources().getColor(R.color.ledBulbOn));

                    }

                    if (currentCctChannel.getMode() == 1) {
                        cctHolder.imgLedColor.invalidate();
                        cctHolder.imgLedColor.setImageBitmap(null);
                        cctHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        // The balanced case uses its own prebuilt breath animation resource. The
                        // two tinted cases build a breath animation from cct_feel_in in the same
                        // tint chosen above.
                        if (currentCctChannel.getWarm_val() == 127 && currentCctChannel.getCold_val() == 127) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.breath_cct_anim);
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else if (currentCctChannel.getWarm_val() > currentCctChannel.getCold_val()) {
                            AnimationDrawable animationDrawable = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.cct_feel_in, ContextCompat.getColor(mContext, R.color.monoLedOn));
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else {
                            AnimationDrawable animationDrawable = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.cct_feel_in, ContextCompat.getColor(mContext, R.color.ledBulbOn));
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        }

                    } else if (currentCctChannel.getMode() == 2) {
                        cctHolder.imgLedColor.invalidate();
                        cctHolder.imgLedColor.setImageBitmap(null);
                        cctHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        // Same three-way split as breath mode, with a prebuilt strobe resource for
                        // the balanced case.
                        if (currentCctChannel.getWarm_val() == 127 && currentCctChannel.getCold_val() == 127) {
                            AnimationDrawable animationDrawable = (AnimationDrawable) ContextCompat.getDrawable(mContext, R.drawable.strobe_cct_anim);
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else if (currentCctChannel.getWarm_val() > currentCctChannel.getCold_val()) {
                            AnimationDrawable animationDrawable = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.cct_feel_in, ContextCompat.getColor(mContext, R.color.monoLedOn));
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else {
                            AnimationDrawable animationDrawable = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.cct_feel_in, ContextCompat.getColor(mContext, R.color.ledBulbOn));
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        }

                    } else if (currentCctChannel.getMode() == 3) {
                        cctHolder.imgLedColor.invalidate();
                        cctHolder.imgLedColor.setImageBitmap(null);
                        cctHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        // Balance mode uses one animation for all three warm/cold cases, so here
                        // the tint choice has no effect.
                        if (currentCctChannel.getWarm_val() == 127 && currentCctChannel.getCold_val() == 127) {
                            AnimationDrawable animationDrawable = ColorUtil.getCctBalanceAnimationDrawable(mContext, R.drawable.cct_feel_in);
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else if (currentCctChannel.getWarm_val() > currentCctChannel.getCold_val()) {
                            AnimationDrawable animationDrawable = ColorUtil.getCctBalanceAnimationDrawable(mContext, R.drawable.cct_feel_in);
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        } else {
                            AnimationDrawable animationDrawable = ColorUtil.getCctBalanceAnimationDrawable(mContext, R.drawable.cct_feel_in);
                            cctHolder.imgLedColor.setColorFilter(null);
                            cctHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                            animationDrawable.start();

                        }
                    }

                    int actualBrightness;

                    if (currentCctChannel.getBrig_val() < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                        actualBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                    } else {
                        actualBrightness = currentCctChannel.getBrig_val();
                    }

                    //показать текущую бригдность
                    cctHolder.textLedBrightness.setText(actualBrightness + "%");
                    //визуализация включения бригдности
                    cctHolder.textLedBrightness.setVisibility(View.VISIBLE);


                } else if (currentCctChannel.isPowerOn() == false) {
                    // When off, the static image is restored before the gray tint.
                    cctHolder.imgLedColor.setImageResource(R.drawable.cct_feel_in);

                    cctHolder.imgCctBulb.setColorFilter(cctHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    cctHolder.imgLedColor.setColorFilter(cctHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    cctHolder.textLedBrightness.setVisibility(View.INVISIBLE);

                }

                cctHolder.sliderAdapter = new BtnsSliderAdapter(holder.itemView, currentCctChannel, position);
                cctHolder.mBtnsSlideViewPager.setAdapter(cctHolder.sliderAdapter);
                cctHolder.addDotsIndicator(cctHolder.mainLayout.getContext(), 0);
                cctHolder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        cctHolder.addDotsIndicator(cctHolder.mainLayout.getContext(), i);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });


                cctHolder.imgCctBulb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentCctChannel.isPowerOn() == false) {
                            //отсылаем команду включить канал
                            cctHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("ON");

                            new SendMessage(7, messageParams, currentCctChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else if (currentCctChannel.isPowerOn() == true) {
                            //отсылаем команду даслючить канал
                            cctHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentCctChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentCctChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("OFF");

                            new SendMessage(7, messageParams, currentCctChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    }
                });

                //проврка сенсорных устройств и синхронизация если нужно
                if (isDataFirstInited == false) {
                    synchronizeSensor(cctHolder.itemView, position);
                }

                if (position == mItemsList.size() - 1) {
                    isDataFirstInited = true;

                }

                break;

            case ListItem.TYPE_CHANNEL_MONO:

                final MonoChannelItem currentMonoChannel = (MonoChannelItem) mItemsList.get(position);
                final MonoChannelViewHolder monoHolder = (MonoChannelViewHolder) holder;

                //назва типа лед канала
                monoHolder.textLedType.setText(currentMonoChannel.getDbChannel().getDb_chl_Name());
                // A recycled holder may still run the animation of an earlier bind: cleared here,
                // the animated modes below set their own.
                monoHolder.imgLedColor.setBackgroundDrawable(null);

                if (currentMonoChannel.isPowerOn() == true) {
                    monoHolder.imgMonoBulb.setColorFilter(monoHolder.itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                    monoHolder.imgLedColor.setImageResource(R.drawable.mono_feel_in);
                    monoHolder.imgLedColor.setColorFilter(monoHolder.itemView.getContext().getResources().getColor(R.color.monoLedOn));

                    // A mono channel has only breath (1) and strobe (2) animations. Any other mode
                    // keeps the static monoLedOn tint set above.
                    if (currentMonoChannel.getMode() == 1) {
                        monoHolder.imgLedColor.invalidate();
                        monoHolder.imgLedColor.setImageBitmap(null);
                        monoHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.mono_feel_in, ContextCompat.getColor(mContext, R.color.monoLedOn));
                        monoHolder.imgLedColor.setColorFilter(null);
                        monoHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                        animationDrawable.start();

                    } else if (currentMonoChannel.getMode() == 2) {
                        monoHolder.imgLedColor.invalidate();
                        monoHolder.imgLedColor.setImageBitmap(null);
                        monoHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.mono_feel_in, ContextCompat.getColor(mContext, R.color.monoLedOn));
                        monoHolder.imgLedColor.setColorFilter(null);
                        monoHolder.imgLedColor.setBackgroundDrawable(animationDrawable);
                        animationDrawable.start();

                    }

                    int actualBrightness;

                    if (currentMonoChannel.getBrig_val() < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                        actualBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                    } else {
                        actualBrightness = currentMonoChannel.getBrig_val();
                    }

                    //показать текущую бригдность
                    monoHolder.textLedBrightness.setText(actualBrightness + "%");
                    //визуализация включения бригдности
                    monoHolder.textLedBrightness.setVisibility(View.VISIBLE);


                } else if (currentMonoChannel.isPowerOn() == false) {
                    monoHolder.imgLedColor.setImageResource(R.drawable.mono_feel_in);

                    monoHolder.imgMonoBulb.setColorFilter(monoHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    monoHolder.imgLedColor.setColorFilter(monoHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    monoHolder.textLedBrightness.setVisibility(View.INVISIBLE);

                }

                monoHolder.sliderAdapter = new BtnsSliderAdapter(holder.itemView, currentMonoChannel, position);
                monoHolder.mBtnsSlideViewPager.setAdapter(monoHolder.sliderAdapter);
                monoHolder.addDotsIndicator(monoHolder.mainLayout.getContext(), 0);
                monoHolder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        monoHolder.addDotsIndicator(monoHolder.mainLayout.getContext(), i);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });


                monoHolder.imgMonoBulb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentMonoChannel.isPowerOn() == false) {
                            //отсылаем команду включить канал
                            monoHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentMonoChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentMonoChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("ON");

                            new SendMessage(7, messageParams, currentMonoChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else if (currentMonoChannel.isPowerOn() == true) {
                            //отсылаем команду даслючить канал
                            monoHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentMonoChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentMonoChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("OFF");

                            new SendMessage(7, messageParams, currentMonoChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    }
                });

                //проврка сенсорных устройств и синхронизация если нужно
                if (isDataFirstInited == false) {
                    synchronizeSensor(monoHolder.itemView, position);
                }

                if (position == mItemsList.size() - 1) {
                    isDataFirstInited = true;

                }

                break;

            case ListItem.TYPE_CHANNEL_HTR:

                final HtrChannelItem currentHtrChannel = (HtrChannelItem) mItemsList.get(position);
                final HtrChannelViewHolder htrHolder = (HtrChannelViewHolder) holder;

                //назва типа лед канала
                htrHolder.textLedType.setText(currentHtrChannel.getDbChannel().getDb_chl_Name());

                if (currentHtrChannel.isPowerOn() == true) {
                    // A heater row has no color image to update. Only the icon tint and the level
                    // text reflect the power state.
                    htrHolder.imgHtr.setColorFilter(htrHolder.itemView.getContext().getResources().getColor(R.color.ledBulbOn));

                    String strBrightness;

                    // The heater shows a level rather than a percentage. Up to 60 is [1], 61 to 85
                    // is [2], and above 85 is [3]. For example, 70 shows "[2]". The final else
                    // cannot be reached, because the three ranges cover every int.
                    if (currentHtrChannel.getBrig_val() <= 60) {
                        strBrightness = "[1]";
                    } else if (currentHtrChannel.getBrig_val() > 60 && currentHtrChannel.getBrig_val() <= 85) {
                        strBrightness = "[2]";
                    } else if (currentHtrChannel.getBrig_val() > 85) {
                        strBrightness = "[3]";
                    } else {
                        strBrightness = "[1]";
                    }

                    // A non-zero time to turn off is appended as minutes, so level 3 with 15 left
                    // shows "[3]~15min". Zero means no timer and adds nothing.
                    if (currentHtrChannel.getTimeToTurnOff() != 0) {
                        strBrightness += "~";
                        strBrightness += currentHtrChannel.getTimeToTurnOff() + "min";
                    }

                    //визуализируем стоит канал на потушение или нет
                    //show time untill it will be turned off
                    htrHolder.textBrightness.setText(strBrightness);
                    //визуализация включения бригдности
                    htrHolder.textBrightness.setVisibility(View.VISIBLE);


                } else if (currentHtrChannel.isPowerOn() == false) {
                    htrHolder.imgHtr.setColorFilter(htrHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));

                    htrHolder.textBrightness.setVisibility(View.INVISIBLE);

                }

                htrHolder.sliderAdapter = new BtnsSliderAdapter(holder.itemView, currentHtrChannel, position);
                htrHolder.mBtnsSlideViewPager.setAdapter(htrHolder.sliderAdapter);
                htrHolder.addDotsIndicator(htrHolder.mainLayout.getContext(), 0);
                htrHolder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageSelected(int i) {
                        htrHolder.addDotsIndicator(htrHolder.mainLayout.getContext(), i);
                    }

                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {
                    }
                });


                htrHolder.imgHtr.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (currentHtrChannel.isPowerOn() == false) {
                            //отсылаем команду включить канал
                            htrHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentHtrChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentHtrChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("ON");

                            new SendMessage(7, messageParams, currentHtrChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        } else if (currentHtrChannel.isPowerOn() == true) {
                            //отсылаем команду даслючить канал
                            htrHolder.ledProgressBar.setVisibility(View.VISIBLE);

                            ArrayList<String> messageParams = new ArrayList<String>();
                            messageParams.add(String.valueOf(currentHtrChannel.getDbDevice().getMacAddressId()));
                            messageParams.add(String.valueOf(currentHtrChannel.getDbChannel().getDb_chl_ChannelNumber()));
                            messageParams.add("OFF");

                            new SendMessage(7, messageParams, currentHtrChannel, holder.itemView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

                        }

                    }
                });

                //проврка сенсорных устройств и синхронизация если нужно
                if (isDataFirstInited == false) {
                    synchronizeSensor(htrHolder.itemView, position);
                }

                if (position == mItemsList.size() - 1) {
                    isDataFirstInited = true;

                }

                break;


        }

    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView is kept only while the adapter is attached; this is the only
        // assignment, so it is null before the first attach.
        mRecyclerView = recyclerView;
    }


    @Override
    public int getItemCount() {
        // mItemsList is never given an initial value in the code shown, so this throws
        // NullPointerException until buildNewListItem has run once.
        return mItemsList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The view type is the item's own type code, so a row's layout is chosen by the 1..4 code
        // and not by its Java class.
        return mItemsList.get(position).getType();
    }


    /**
     * Rebuilds the whole list from the database and replaces mItemsList in one assignment,
     * followed by a full refresh and no per-item diff.
     */
    public void buildNewListItem() {
        List<ListItem> listOfAllListItem = new ArrayList<>();
        // The INNER JOIN drops channels whose device row is missing. Ordering by Id_chnl keeps
        // positions stable between rebuilds as long as no channel is added or removed.
        String query_all_records = "SELECT * from CHANNELS"
                + " INNER JOIN DEVICES"
                + " ON DEVICES.Id_Device = CHANNELS.Id_Device_wsk"
                + " ORDER BY Id_chnl ";
        Cursor cursor = mDatabase.rawQuery(query_all_records, null);

        // On an empty result moveToFirst leaves the cursor after the last row, the loop never
        // runs, and the list ends up empty.
        cursor.moveToFirst();
        int position = 0;
        while (!cursor.isAfterLast()) {
            // creating DbDevice
            DbDevice dbDevice = new DbDevice();
            // Numeric columns are read as text and parsed, so a NULL or non-numeric value here
            // throws and aborts the whole rebuild.
            dbDevice.setDb_dev_id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "Id_Device"))));
            dbDevice.setDb_dev_Device_type(cursor.getString(cursor.getColumnIndex(
                    "Type")));
            dbDevice.setDb_dev_version(cursor.getString(cursor.getColumnIndex(
                    "Version")));
            dbDevice.setDb_dev_maxChannelsCount(Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "ChannelMaxCount"))));
            dbDevice.setDb_dev_name(cursor.getString(cursor.getColumnIndex(
                    "Dev_Name")));
            dbDevice.setDb_dev_macAddres(cursor.getString(cursor.getColumnIndex(
                    "MacAddress")));
            dbDevice.setDb_dev_ipAddress(cursor.getString(cursor.getColumnIndex(
                    "IpAddress")));
            dbDevice.setDb_dev_wifiName(cursor.getString(cursor.getColumnIndex(
                    "WiFiName")));
            dbDevice.setDb_dev_wifiPassword(cursor.getString(cursor.getColumnIndex(
                    "WiFiPassword")));
            // Only the value 1 counts as configured; 0, 2 or any other number means not
            // configured.
            int configFlag = Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "IsConfigured")));
            dbDevice.setDb_dev_isConfigured(configFlag == 1);
            // creating DbChannel
            DbChannel dbChannel = new DbChannel();
            dbChannel.setDb_chl_Id(Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "Id_chnl"))));
            dbChannel.setDb_chl_Id_Device(Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "Id_Device_wsk"))));
            dbChannel.setDb_chl_Name(cursor.getString(cursor.getColumnIndex(
                    "Chnl_Name")));
            dbChannel.setDb_chl_ChannelNumber(Integer.valueOf(cursor.getString(cursor.getColumnIndex(
                    "ChannelNumber"))));

            // The four checks below are independent contains() tests and not else-if branches. A
            // type string holding two tags, such as "RGB" and "CCT", would add two items that
            // share one position. A type matching none of the tags adds nothing, but position
            // still advances, so positionInChannelsRcv can then differ from the real list index.
            if (dbDevice.getDb_dev_Device_type().contains("RGB")) {
                RgbChannelItem rgbItem = new RgbChannelItem();
                rgbItem.setDbChannel(dbChannel);
                rgbItem.setDbDevice(dbDevice);
                rgbItem.positionInChannelsRcv = position;
                listOfAllListItem.add(rgbItem);
            }
            if (dbDevice.getDb_dev_Device_type().contains("MONO")) {
                MonoChannelItem monoItem = new MonoChannelItem();
                monoItem.setDbChannel(dbChannel);
                monoItem.setDbDevice(dbDevice);
                monoItem.positionInChannelsRcv = position;
                listOfAllListItem.add(monoItem);
            }
            if (dbDevice.getDb_dev_Device_type().contains("CCT")) {
                CctChannelItem cctItem = new CctChannelItem();
                cctItem.setDbChannel(dbChannel);
                cctItem.setDbDevice(dbDevice);
                cctItem.positionInChannelsRcv = position;
                listOfAllListItem.add(cctItem);
            }
            if (dbDevice.getDb_dev_Device_type().contains("HTR")) {
                HtrChannelItem htrItem = new HtrChannelItem();
                htrItem.setDbChannel(dbChannel);
                htrItem.setDbDevice(dbDevice);
                htrItem.positionInChannelsRcv = position;
                listOfAllListItem.add(htrItem);
            }
            // position counts cursor rows and not list items.
            position++;
            cursor.moveToNext();
        }
        // The cursor is not closed here.
        mItemsList = listOfAllListItem;
        notifyDataSetChanged();
    }


    /**
     * Deletes the channel, then its scene links, and then the device if that was its last channel.
     * The channel row has to be deleted before the device check, or the check would still find
     * this channel and the device would never be removed. An unknown type code matches no case and
     * deletes nothing.
     */
    private void deleteChannelFromDb(ListItem currentItem) {
        //  jezeli po usunieciu kanaly bedzie 0 to usuwam urzadzenie z bazy danych
        switch (currentItem.getType()) {
            case ListItem.TYPE_CHANNEL_RGB:
                RgbChannelItem rgbItem = (RgbChannelItem) currentItem;
                //usuwam kanal
                mDatabase.delete("CHANNELS",
                        "Id_chnl" + "="
                                + String.valueOf(rgbItem.getDbChannel().getDb_chl_Id()), null);
                //usuwam wszystkie wskazniki do sceny
                mDatabase.delete("SCENE_CHANNEL_JOIN",
                        "Id_chnl_pointer" + " = "
                                + String.valueOf(rgbItem.getDbChannel().getDb_chl_Id()), null);
                //sparwdzam czy da sie znalesc jakiekolwiek channel dla tego device w bazie danych

                if (!isDbDeviceHasAnyChannel(rgbItem.getDbDevice())) {
                    mDatabase.delete("DEVICES",
                            "Id_Device" + "="
                                    + String.valueOf(rgbItem.getDbDevice().getDb_dev_id()), null);
                }
                break;
            case ListItem.TYPE_CHANNEL_MONO:
                MonoChannelItem monoItem = (MonoChannelItem) currentItem;
                //usuwam kanal
                mDatabase.delete("CHANNELS",
                        "Id_chnl" + "="
                                + String.valueOf(monoItem.getDbChannel().getDb_chl_Id()), null);
                //usuwam wszystkie wskazniki do sceny
                mDatabase.delete("SCENE_CHANNEL_JOIN",
                        "Id_chnl_pointer" + " = "
                                + String.valueOf(monoItem.getDbChannel().getDb_chl_Id()), null);
                //sparwdzam czy da sie znalesc jakiekolwiek channel dla tego device w bazie danych
                if (!isDbDeviceHasAnyChannel(monoItem.getDbDevice())) {
                    mDatabase.delete("DEVICES",
                            "Id_Device" + "="
                                    + String.valueOf(monoItem.getDbDevice().getDb_dev_id()), null);
                }
                break;
            case ListItem.TYPE_CHANNEL_CCT:
                CctChannelItem cctItem = (CctChannelItem) currentItem;
                //usuwam kanal
                mDatabase.delete("CHANNELS",
                        "Id_chnl" + "="
                                + String.valueOf(cctItem.getDbChannel().getDb_chl_Id()), null);

                //usuwam wszystkie wskazniki do sceny
                mDatabase.delete("SCENE_CHANNEL_JOIN",
                        "Id_chnl_pointer" + " = "
                                + String.valueOf(cctItem.getDbChannel().getDb_chl_Id()), null);

                //sparwdzam czy da sie znalesc jakiekolwiek channel dla tego device w bazie danych
                if (!isDbDeviceHasAnyChannel(cctItem.getDbDevice())) {
                    mDatabase.delete("DEVICES",
                            "Id_Device" + "="
                                    + String.valueOf(cctItem.getDbDevice().getDb_dev_id()), null);
                }
                break;
            case ListItem.TYPE_CHANNEL_HTR:
                HtrChannelItem htrItem = (HtrChannelItem) currentItem;
                //usuwam kanal
                mDatabase.delete("CHANNELS",
                        "Id_chnl" + "="
                                + String.valueOf(htrItem.getDbChannel().getDb_chl_Id()), null);
                //usuwam wszystkie wskazniki do sceny
                mDatabase.delete("SCENE_CHANNEL_JOIN",
                        "Id_chnl_pointer" + " = "
                                + String.valueOf(htrItem.getDbChannel().getDb_chl_Id()), null);
                //sparwdzam czy da sie znalesc jakiekolwiek channel dla tego device w bazie danych
                if (!isDbDeviceHasAnyChannel(htrItem.getDbDevice())) {
                    mDatabase.delete("DEVICES",
                            "Id_Device" + "="
                                    + String.valueOf(htrItem.getDbDevice().getDb_dev_id()), null);
                }
                break;
        }

    }

    /**
     * Returns true when CHANNELS still has at least one row for this device id. The id is compared
     * as a quoted string literal, which SQLite converts to fit an integer column.
     */
    private boolean isDbDeviceHasAnyChannel(DbDevice dbDevice) {
        boolean result;
        String query_all_records = "SELECT * from CHANNELS "
                + "WHERE"
                + " " + "Id_Device_wsk" + " = " +
                "'" + dbDevice.getDb_dev_id() + "'";
        Cursor mCursor = mDatabase.rawQuery(query_all_records, null);
        // moveToLast does not affect the result; only getCount decides it. The cursor is left
        // open.
        mCursor.moveToLast();
        if (mCursor.getCount() == 0) {
            // nie znaleziono zadnego nagrania
            result = false;
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Replaces the device object in every item whose device has the same MAC address, so all
     * channels of one physical device share the new object. Items are matched by MAC and not by
     * device id. Any exception, for example a null MAC on a stored device, stops the loop
     * silently, and items after that point keep the old device.
     */
    public void updateDbDeviceFieldInItems(DbDevice dbDevice) {
        try {
            for (int i = 0; i < mItemsList.size(); i++) {
                ListItem item = mItemsList.get(i);
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem rgbItem = (RgbChannelItem) item;
                    if (rgbItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        rgbItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem monoItem = (MonoChannelItem) item;
                    if (monoItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        monoItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem cctItem = (CctChannelItem) item;
                    if (cctItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        cctItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem htrItem = (HtrChannelItem) item;
                    if (htrItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        htrItem.setDbDevice(dbDevice);
                    }
                }
            }
        } catch (Exception ex) {

        }
    }

    /**
     * Draws a row's on/off state from its item. Each type sets its views inside its own try block,
     * so a missing view or a failed cast is only logged and leaves the row partly drawn. The else
     * branches re-test !isPowerOn, and those tests are always true there.
     */
    private void setGraphicStateOfChannel(View itemView, ListItem currentItem) {
        if (currentItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
            try {


                final RgbChannelItem rgbItem = (RgbChannelItem) currentItem;
                final AppCompatImageButton oneBtn = itemView.findViewById(R.id.btn_on_off);
                final AppCompatImageView rgbViewColor = itemView.findViewById(R.id.rgb_img_color);
                // The animation of an earlier mode is cleared; the animated modes below set their own.
                rgbViewColor.setBackgroundDrawable(null);
                final AppCompatImageView imgRgbBulb = itemView.findViewById(R.id.imgRgbBulb);
                final AppCompatTextView txtBrightness = itemView.findViewById(R.id.txt_chanel_brightness);
                if (rgbItem.isPowerOn()) {
                    imgRgbBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                    rgbViewColor.setImageResource(R.drawable.rgb_feel_in);
                    rgbViewColor.setColorFilter(Color.rgb(rgbItem.getRed_val(), rgbItem.getGreen_val(), rgbItem.getBlue_val()));
                    // Modes 1 to 3 clear the static image and put an animation in the background.
                    // For any other mode the tinted static image from above stays.
                    if (rgbItem.getMode() == 1) {
                        rgbViewColor.invalidate();
                        rgbViewColor.setImageBitmap(null);
                        rgbViewColor.setImageResource(android.R.color.transparent);
                        AnimationDrawable breath = ColorUtil.getBreathAnimationDrawable(mContext,
                                R.drawable.rgb_feel_in, Color.rgb(rgbItem.getRed_val(), rgbItem.getGreen_val(), rgbItem.getBlue_val()));
                        rgbViewColor.setColorFilter(null);
                        rgbViewColor.setBackgroundDrawable(breath);
                        breath.start();
                    } else if (rgbItem.getMode() == 2) {
                        rgbViewColor.invalidate();
                        rgbViewColor.setImageBitmap(null);
                        rgbViewColor.setImageResource(android.R.color.transparent);
                        AnimationDrawable strobe = ColorUtil.getStrobeAnimationDrawable(mContext,
                                R.drawable.rgb_feel_in, Color.rgb(rgbItem.getRed_val(), rgbItem.getGreen_val(), rgbItem.getBlue_val()));
                        rgbViewColor.setColorFilter(null);
                        rgbViewColor.setBackgroundDrawable(strobe);
                        strobe.start();
                    } else if (rgbItem.getMode() == 3) {
                        rgbViewColor.invalidate();
                        rgbViewColor.setImageBitmap(null);
                        rgbViewColor.setImageResource(android.R.color.transparent);
                        AnimationDrawable rainbow = ColorUtil.getRainbowAnimationDrawable(itemView.getContext(),
                                R.drawable.rgb_feel_in);
                        rgbViewColor.setBackgroundDrawable(rainbow);
                        rainbow.start();
                    }
                    oneBtn.setBackgroundResource(R.drawable.image_power);
                    String txt;
                    // Brightness 0 or 1 is shown as "1%", so a row that is switched on never reads
                    // 0%. For example, 0 shows "1%" and 2 shows "2%".
                    if (rgbItem.getBrig_val() >= ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                        txt = rgbItem.getBrig_val() + "%";
                    } else {
                        txt = ListItem.MIN_CHANNEL_BRIGHTNESS + "%";
                    }

                    txtBrightness.setText(txt);
                    txtBrightness.setVisibility(View.VISIBLE);
                } else {
                    if (!rgbItem.isPowerOn()) {
                        imgRgbBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                        oneBtn.setBackgroundResource(R.drawable.image_power_off);
                        rgbViewColor.setImageResource(R.drawable.rgb_feel_in);
                        rgbViewColor.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                        txtBrightness.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                Log.d("chnlRgbGraphicState", e.toString());
            }
        } else
            if (currentItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                try {
                    final MonoChannelItem monoItem = (MonoChannelItem) currentItem;
                    final AppCompatImageButton monoOneBtn = itemView.findViewById(R.id.btn_on_off);
                    final AppCompatImageView img_mono_color = itemView.findViewById(R.id.mono_img_color);
                    // The animation of an earlier mode is cleared; the animated modes below set their own.
                    img_mono_color.setBackgroundDrawable(null);
                    final AppCompatImageView imgMonoBulb = itemView.findViewById(R.id.imgMonoBulb);
                    final AppCompatTextView monoTxtBrightness = itemView.findViewById(R.id.txt_mono_chanel_brightness);
                    if (monoItem.isPowerOn()) {
                        imgMonoBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                        monoOneBtn.setBackgroundResource(R.drawable.image_power);
                        img_mono_color.setImageResource(R.drawable.mono_feel_in);
                        img_mono_color.setColorFilter(itemView.getContext().getResources().getColor(R.color.monoLedOn));
                        if (monoItem.getMode() == 1) {
                            img_mono_color.invalidate();
                            img_mono_color.setImageBitmap(null);
                            img_mono_color.setImageResource(android.R.color.transparent);
                            AnimationDrawable b = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.mono_feel_in,
                                    ContextCompat.getColor(mContext, (R.color.monoLedOn)));

                            img_mono_color.setColorFilter(null);
                            img_mono_color.setBackgroundDrawable(b);
                            b.start();
                        } else if (monoItem.getMode() == 2) {
                            img_mono_color.invalidate();
                            img_mono_color.setImageBitmap(null);
                            img_mono_color.setImageResource(android.R.color.transparent);
                            AnimationDrawable s = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.mono_feel_in,
                                    ContextCompat.getColor(mContext, (R.color.monoLedOn)));
                            img_mono_color.setColorFilter(null);
                            img_mono_color.setBackgroundDrawable(s);
                            s.start();
                        }
                        String txtMono;
                        if (monoItem.getBrig_val() >= ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            txtMono = monoItem.getBrig_val() + "%";
                        } else {
                            txtMono = ListItem.MIN_CHANNEL_BRIGHTNESS + "%";
                        }

                        monoTxtBrightness.setText(txtMono);
                        monoTxtBrightness.setVisibility(View.VISIBLE);
                    } else {
                        if (!monoItem.isPowerOn()) {
                            imgMonoBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                            img_mono_color.setImageResource(R.drawable.mono_feel_in);
                            monoOneBtn.setBackgroundResource(R.drawable.image_power_off);
                            img_mono_color.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                            monoTxtBrightness.setVisibility(View.INVISIBLE);
                        }
                    }
                } catch (Exception e) {
                    Log.d("chnlMonoGraphicState", e.toString());
                }
            } else
                if (currentItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    try {
                        final CctChannelItem cctItem = (CctChannelItem) currentItem;
                        final AppCompatImageButton cctBtnOnOff = itemView.findViewById(R.id.btn_on_off);
                        final AppCompatImageView img_cct_color = itemView.findViewById(R.id.cct_img_color);
                        // The animation of an earlier mode is cleared; the animated modes below set their own.
                        img_cct_color.setBackgroundDrawable(null);
                        final AppCompatImageView imgCctBulb = itemView.findViewById(R.id.imgCctBulb);
                        final AppCompatTextView cctTxtBrightness = itemView.findViewById(R.id.txt_cct_chanel_brightness);
                        if (cctItem.isPowerOn()) {
                            imgCctBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                            img_cct_color.setImageResource(R.drawable.cct_feel_in);
                            // Warm and cold both at 127 counts as balanced and leaves the image
                            // untinted. Otherwise the larger value picks the tint, and a tie other
                            // than 127/127 gets the cold tint.
                            if ((cctItem.getWarm_val() == 127) && (cctItem.getCold_val() == 127)) {
                                img_cct_color.setColorFilter(null);
                            } else {
                                if (cctItem.getWarm_val() > cctItem.getCold_val()) {
                                    img_cct_color.setColorFilter(itemView.getContext().getResources().getColor(R.color.monoLedOn));
                                } else {
                                    img_cct_color.setColorFilter(itemView.getContext().getResources().getColor(R.color.ledBulbOn));

                                }
                            }
                            if (cctItem.getMode() == 1) {
                                img_cct_color.invalidate();
                                img_cct_color.setImageBitmap(null);
                                img_cct_color.setImageResource(android.R.color.transparent);
                                if ((cctItem.getWarm_val() == 127) && (cctItem.getCold_val() == 127)) {
                                    final AnimationDrawable b;
                                    // The balanced case uses ready-made animation resources and is
                                    // not built from a tint color. The cast assumes those
                                    // resources are animation-list drawables.
                                    b = (AnimationDrawable) ContextCompat.getDrawable(mContext,R.drawable.breath_cct_anim);
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(b);
                                    b.start();
                                } else if (cctItem.getWarm_val() > cctItem.getCold_val()) {
                                    AnimationDrawable b;
                                    b = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.cct_feel_in,
                                            ContextCompat.getColor(mContext, (R.color.monoLedOn)));
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(b);
                                    b.start();
                                } else {
                                    AnimationDrawable b;
                                    b = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.cct_feel_in,
                                            ContextCompat.getColor(mContext, (R.color.ledBulbOn)));
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(b);
                                    b.start();
                                }
                            } else if (cctItem.getMode() == 2) {
                                img_cct_color.invalidate();
                                img_cct_color.setImageBitmap(null);
                                img_cct_color.setImageResource(android.R.color.transparent);
                                if ((cctItem.getWarm_val() == 127) && (cctItem.getCold_val() == 127)) {
                                    final AnimationDrawable s;
                                    s = (AnimationDrawable) ContextCompat.getDrawable(mContext,R.drawable.strobe_cct_anim);
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(s);
                                    s.start();
                                } else if (cctItem.getWarm_val() > cctItem.getCold_val()) {
                                    AnimationDrawable s;
                                    s = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.cct_feel_in,
                                            ContextCompat.getColor(mContext, (R.color.monoLedOn)));
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(s);
                                    s.start();
                                } else {
                                    AnimationDrawable s;
                                    s = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.cct_feel_in,
                                            ContextCompat.getColor(mContext, (R.color.ledBulbOn)));
                                    img_cct_color.setColorFilter(null);
                                    img_cct_color.setBackgroundDrawable(s);
                                    s.start();
                                }
                            } else if (cctItem.getMode() == 3) {
                                img_cct_color.invalidate();
                                img_cct_color.setImageBitmap(null);
                                img_cct_color.setImageResource(android.R.color.transparent);
                                AnimationDrawable balance = ColorUtil.getCctBalanceAnimationDrawable(itemView.getContext(),
                                        R.drawable.cct_feel_in);
                                img_cct_color.setBackgroundDrawable(balance);
                                balance.start();
                            }
                            cctBtnOnOff.setBackgroundResource(R.drawable.image_power);
                            String cctTxt;
                            if (cctItem.getBrig_val() >= ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                                cctTxt = cctItem.getBrig_val() + "%";
                            } else {
                                cctTxt = ListItem.MIN_CHANNEL_BRIGHTNESS + "%";
                            }
                            cctTxtBrightness.setText(cctTxt);
                            cctTxtBrightness.setVisibility(View.VISIBLE);
                        } else {
                            if (!cctItem.isPowerOn()) {
                                img_cct_color.setImageResource(R.drawable.cct_feel_in);
                                imgCctBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                                cctBtnOnOff.setBackgroundResource(R.drawable.image_power_off);
                                img_cct_color.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                                cctTxtBrightness.setVisibility(View.INVISIBLE);
                            }
                        }
                    } catch (
                            Exception e) {
                        Log.d("chnlMonoGraphicState", e.toString());
                    }

                } else
                    if (currentItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        try {
                            final HtrChannelItem htrItem = (HtrChannelItem) currentItem;

                            final AppCompatImageButton htrBtnOnOff = itemView.findViewById(R.id.btn_on_off);
                            final AppCompatImageView imgHtrBulb = itemView.findViewById(R.id.imgHtr);
                            final AppCompatTextView htrTxtBrightness = itemView.findViewById(R.id.txt_htr_chanel_brightness);

                            if (htrItem.isPowerOn()) {
                                imgHtrBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                                htrBtnOnOff.setBackgroundResource(R.drawable.image_power);

                                String htrTxt;
                                // HTR shows a level instead of a percent: up to 60 is [1], 61 to
                                // 85 is [2], and above 85 is [3]. For example, 70 shows "[2]". The
                                // final else cannot be reached for integer values.
                                if (htrItem.getBrig_val() <= 60) {
                                    htrTxt = "[1]";
                                } else if ((htrItem.getBrig_val() > 60) &&
                                        (htrItem.getBrig_val() <= 85)) {
                                    htrTxt = "[2]";
                                } else if (htrItem.getBrig_val() > 85) {
                                    htrTxt = "[3]";
                                } else {
                                    htrTxt = "[1]";
                                }

                                // A nonzero timer adds the minutes to the label. For example,
                                // level 2 with 15 minutes shows "[2]~15min".
                                if (htrItem.getTimeToTurnOff() != 0) {
                                    htrTxt = htrTxt + "~";
                                    htrTxt = htrTxt + htrItem.getTimeToTurnOff() + "min";
                                }

                                htrTxtBrightness.setText(htrTxt);
                                htrTxtBrightness.setVisibility(View.VISIBLE);
                            } else {
                                if (!htrItem.isPowerOn()) {
                                    imgHtrBulb.setColorFilter(itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                                    htrBtnOnOff.setBackgroundResource(R.drawable.image_power_off);
                                    htrTxtBrightness.setVisibility(View.INVISIBLE);
                                }
                            }
                        } catch (Exception e) {
                            Log.d("chnlMonoGraphicState", e.toString());
                        }
                    }
    }

    /**
     * Applies a status datagram from fromDevice to every listed channel of that device. Fields are
     * separated by "|" and the channel data sits in the fifth field, index 4, as ";"-separated
     * "X=value" entries, each channel block opened by "H=<number>". A message with fewer than five
     * fields throws, and the exception is only logged.
     */
    public void updateChannelsStates (String incomingMessage, DbDevice fromDevice){
        try {
            String[] incomingMessageParts = incomingMessage.split("\\|"); //try to split the incoming UDP datagram message
            for (int i = 0; i < mItemsList.size(); i++) {
                ListItem item = mItemsList.get(i);
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem thisChannel = (RgbChannelItem) item;
                    // Only items whose device MAC matches the sender are updated. A null MAC
                    // throws and the whole update stops.
                    if (thisChannel.getDbDevice().getDb_dev_macAddres().toString().equals(fromDevice.getDb_dev_macAddres().toString())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts of the message
                        // A channel with no "H=" entry in the message is left unchanged.
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            // locate this channel's "H=" entry and count the fields that follow it up to the next "H="
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                // The whole entry must match, so a search for channel 1 does not
                                // stop on "H=10" or "H=12".
                                boolean contains = l.equals("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                // The entry that set startIndex is skipped; every later entry up
                                // to, but not including, the next "H=" adds one to hExitCount.
                                // Example: for "H=1;R=5;G=6;H=2", startIndex is 0 and hExitCount
                                // is 2.
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_rc_val = new String[2];
                            String[] rc_gc_val = new String[2];
                            String[] rc_bc_val = new String[2];
                            String[] rc_lc_val = new String[2];
                            String[] rc_sc_val = new String[2];
                            String[] rc_mc_val = new String[2];

                            // Scans only the fields between this channel's "H=" entry and the next
                            // one, so another channel's R/G/B/L/S/M values are never read; if "H="
                            // was the last entry, hExitCount is 0 and nothing is read.
                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("R=")) {
                                    rc_rc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("G=")) {
                                    rc_gc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("B=")) {
                                    rc_bc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mc_val = thisChannelInfo[j].split("=");
                                }
                            }
                            // A missing "M=" field leaves the array at its initial {null, null},
                            // so mode falls back to 0. Other missing fields keep a null value,
                            // Integer.valueOf then throws, and the catch at the end drops the rest
                            // of the message for every later item.
                            if (rc_mc_val[1] == null){
                                rc_mc_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            // The != tests compare int getters with the Integer from valueOf, so
                            // each one unboxes and compares by value. State "S=1" means power on,
                            // and any other number means off.
                            channelHasNegotiationDifferences = thisChannel.getRed_val() != Integer.valueOf(rc_rc_val[1]) ||
                                    thisChannel.getGreen_val() != Integer.valueOf(rc_gc_val[1]) ||
                                    thisChannel.getBlue_val() != Integer.valueOf(rc_bc_val[1]) ||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lc_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sc_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mc_val[1]);
                            // The item is only written and redrawn when at least one field
                            // differs, so a repeated status message with the same values causes no
                            // redraw.
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setRed_val(Integer.valueOf(rc_rc_val[1]));
                                thisChannel.setGreen_val(Integer.valueOf(rc_gc_val[1]));
                                thisChannel.setBlue_val(Integer.valueOf(rc_bc_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lc_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sc_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mc_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem thisChannel = (MonoChannelItem) item;
                    String db_ch_devMacAddress = thisChannel.getDbDevice().getDb_dev_macAddres();
                    if (db_ch_devMacAddress.equals(fromDevice.getDb_dev_macAddres())) {
                        // The mono, CCT and heater branches use the same block layout and skip
                        // logic as the RGB branch above.
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.equals("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_lm_val = new String[2];
                            String[] rc_sm_val = new String[2];
                            String[] rc_mm_val = new String[2];

                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mm_val = thisChannelInfo[j].split("=");
                                }
                            }
                            if (rc_mm_val[1] == null){
                                rc_mm_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            channelHasNegotiationDifferences = thisChannel.getBrig_val() != Integer.valueOf(rc_lm_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sm_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mm_val[1]);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setBrig_val(Integer.valueOf(rc_lm_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sm_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mm_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem thisChannel = (CctChannelItem) item;
                    if (thisChannel.getDbDevice().getDb_dev_macAddres().toString().equals(fromDevice.getDb_dev_macAddres().toString())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.equals("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_rc_val = new String[2];
                            String[] rc_bc_val = new String[2];
                            String[] rc_lc_val = new String[2];
                            String[] rc_sc_val = new String[2];
                            String[] rc_mc_val = new String[2];

                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("R=")) {
                                    rc_rc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("B=")) {
                                    rc_bc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("S=")) {
                                    rc_sc_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("M=")) {
                                    rc_mc_val = thisChannelInfo[j].split("=");
                                }
                            }
                            if (rc_mc_val[1] == null){
                                rc_mc_val[1] = "0";
                            }
                            boolean channelHasNegotiationDifferences;
                            // CCT channels carry their cold value in the "R=" field and their warm
                            // value in the "B=" field.
                            channelHasNegotiationDifferences = thisChannel.getCold_val() != Integer.valueOf(rc_rc_val[1]) ||
                                    thisChannel.getWarm_val() != Integer.valueOf(rc_bc_val[1]) ||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lc_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sc_val[1]) == 1) ||
                                    thisChannel.getMode() != Integer.valueOf(rc_mc_val[1]);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setCold_val(Integer.valueOf(rc_rc_val[1]));
                                thisChannel.setWarm_val(Integer.valueOf(rc_bc_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lc_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sc_val[1]) == 1);
                                thisChannel.setMode(Integer.valueOf(rc_mc_val[1]));
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem thisChannel = (HtrChannelItem) item;
                    String db_ch_devMacAddress = thisChannel.getDbDevice().getDb_dev_macAddres();
                    if (db_ch_devMacAddress.equals(fromDevice.getDb_dev_macAddres())) {
                        String[] thisChannelInfo = incomingMessageParts[4].split(";"); //try to split the channels parts
                        if (channelsInfoContains(thisChannelInfo, thisChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            int startIndex = -1;
                            int hExitCount = 0;
                            for (int j = 0; j < thisChannelInfo.length; j++) {
                                String l = thisChannelInfo[j];
                                boolean contains = l.equals("H=" + thisChannel.getDbChannel().getDb_chl_ChannelNumber());
                                if (contains) {
                                    startIndex = j;
                                }
                                if (startIndex != -1 && j != startIndex) {
                                    if (thisChannelInfo[j].contains("H=")) {
                                        break;
                                    }
                                    hExitCount++;
                                }
                            }

                            String[] rc_tm_val = new String[2];
                            String[] rc_ltm_val = new String[2];
                            String[] rc_lm_val = new String[2];
                            String[] rc_sm_val = new String[2];

                            // Each key is matched at the start of the entry, so "TL=5" does not
                            // fill the brightness. The heater branch has no fallback for a missing
                            // field.
                            for (int j = startIndex + 1; j <= startIndex + hExitCount; j++) {
                                if (thisChannelInfo[j].startsWith("T=")) {
                                    rc_tm_val = thisChannelInfo[j].split("=");
                                }
                                // "TL=" starts with "T", but not with "T=", so it is not taken as
                                // the turn-off time.
                                if (thisChannelInfo[j].startsWith("TL=")) {
                                    rc_ltm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].startsWith("L=")) {
                                    rc_lm_val = thisChannelInfo[j].split("=");
                                }
                                if (thisChannelInfo[j].contains("S=")) {
                                    rc_sm_val = thisChannelInfo[j].split("=");
                                }
                            }
                            boolean channelHasNegotiationDifferences;
                            channelHasNegotiationDifferences = thisChannel.getTimeToTurnOff() != Integer.valueOf(rc_tm_val[1]) ||
                                    thisChannel.getLastSetedTime() != Integer.valueOf(rc_ltm_val[1])||
                                    thisChannel.getBrig_val() != Integer.valueOf(rc_lm_val[1]) ||
                                    thisChannel.isPowerOn() != (Integer.valueOf(rc_sm_val[1]) == 1);
                            if (channelHasNegotiationDifferences) {
                                thisChannel.setTimeToTurnOff(Integer.valueOf(rc_tm_val[1]));
                                thisChannel.setLastSetedTime(Integer.valueOf(rc_ltm_val[1]));
                                thisChannel.setBrig_val(Integer.valueOf(rc_lm_val[1]));
                                thisChannel.setPowerOn(Integer.valueOf(rc_sm_val[1]) == 1);
                                notifyItemChanged(i);
                            }
                        }
                    }
                }
            }
        } catch (Exception e){
            Log.e("UDP_Srv_err",e.toString());
        }
    }

    /**
     * The drawable built here is never attached to the view, so calling this has no visible
     * effect.
     */
    public void setRgbChannelLedColor(int ledColor, View view) {
        GradientDrawable mGradientDrawable = new GradientDrawable();
        mGradientDrawable.setGradientType(GradientDrawable.RADIAL_GRADIENT);
        mGradientDrawable.setColors(new int[]{ledColor, 0});
        mGradientDrawable.setGradientRadius(100);
    }

    /**
     * Shows the row's progress bar and sends command 4 with the device's MAC id and the channel
     * number, using the pool executor so the request runs off the UI thread. Each type looks for
     * its own progress bar id, so itemView has to be a row of the matching type; otherwise
     * findViewById returns null and setVisibility throws. An unknown type does nothing.
     */
    public void synchronizeSensor(View itemView, int desiredPosition) {
            ListItem item = mItemsList.get(desiredPosition);
            if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                RgbChannelItem thisCannel = (RgbChannelItem) item;
                ProgressBar rgb_progressBar = itemView.findViewById(R.id.rgb_channel_progress);
                rgb_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                MonoChannelItem thisCannel = (MonoChannelItem) item;
                ProgressBar mono_progressBar = itemView.findViewById(R.id.mono_channel_progress);
                mono_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                CctChannelItem thisCannel = (CctChannelItem) item;
                ProgressBar cct_progressBar = itemView.findViewById(R.id.cct_channel_progress);
                cct_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                HtrChannelItem thisCannel = (HtrChannelItem) item;
                ProgressBar htr_progressBar = itemView.findViewById(R.id.htr_channel_progress);
                htr_progressBar.setVisibility(View.VISIBLE);
                ArrayList<String> singleCannelSearch = new ArrayList<>();
                singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
    }

    /**
     * Requests a sync for every RGB and mono item; CCT and heater items are skipped here.
     * findViewHolderForAdapterPosition returns null for rows that are not laid out: such a row is
     * skipped, and the later items are still asked.
     */
    public void synchronizeAllChannelsSeparately() {
        try {
            for (int i = 0; i < mItemsList.size(); i++){
                ListItem item = mItemsList.get(i);
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem thisCannel = (RgbChannelItem) item;
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null) continue;
                    View itemView = viewHolder.itemView;
                    ProgressBar rgb_progressBar = itemView.findViewById(R.id.rgb_channel_progress);
                    rgb_progressBar.setVisibility(View.VISIBLE);
                    ArrayList<String> singleCannelSearch = new ArrayList<>();
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                    SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                    sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
                if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem thisCannel = (MonoChannelItem) item;
                    RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(i);
                    if (viewHolder == null) continue;
                    View itemView = viewHolder.itemView;
                    ProgressBar mono_progressBar = itemView.findViewById(R.id.mono_channel_progress);
                    mono_progressBar.setVisibility(View.VISIBLE);
                    ArrayList<String> singleCannelSearch = new ArrayList<>();
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbDevice().getMacAddressId()));
                    singleCannelSearch.add(String.valueOf(thisCannel.getDbChannel().getDb_chl_ChannelNumber()));
                    SendMessage sendMessage = new SendMessage(4, singleCannelSearch, thisCannel, itemView);
                    sendMessage.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }catch (Exception e){
            System.out.println(e.toString());
        }
    }

    /**
     * Returns true if any entry is "H=" followed by the number. Like the scan above, the whole
     * entry must match, so channel 1 is not found when only "H=10" is present. A null
     * valueToSearch becomes "H=null".
     */
    private boolean channelsInfoContains(String[] channelsArray, Integer valueToSearch) {
        boolean result = false;
        for (int i = 0; i < channelsArray.length; i++) {
            String string = channelsArray[i];
            if (string.equals("H=" + valueToSearch)) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Background task for one controller command. itemView, commandParameters and command must be
     * set before the post-execute handlers run, because they read all three.
     */
    class SendMessage extends AsyncTask<String, String, String> {

        private int command;
        private View itemView;
        private ArrayList<String> commandParameters;
        private ListItem curentListItem;
        private Exception exception;
        private String messageToSend;
        private String ipAddress ="";

        protected SendMessage(int commandId, ArrayList<String> commandParam, ListItem listItem, View view){
            curentListItem = listItem;
            commandParameters = commandParam;
            command = commandId;
            itemView = view;

            // item type: 1 = RGB, 2 = mono, 3 = CCT, 4 = heater
            switch (curentListItem.getType()){
                case ListItem.TYPE_CHANNEL_RGB:
                    ipAddress = ((RgbChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_CCT:
                    ipAddress = ((CctChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_MONO:
                    ipAddress = ((MonoChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_HTR:
                    ipAddress = ((HtrChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                default: break;
            }

            // The message text is built once here, on the thread that creates the task, so
            // doInBackground only sends it.
            messageToSend = prepereMessageText(commandId, commandParam);
        }


        @Override
        protected String doInBackground(String... strings) {
            // The result is always one of the device reply, "ERROR" after any exception, or
            // "WIFI_ERR" when Wi-Fi is not connected; onPostExecute branches on these strings.
            String serverMessage = "NULL";

            System.out.println("*** doInBackground ** Msg :"+messageToSend);

            ConnectivityManager connManager = (ConnectivityManager) itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Only a Wi-Fi connection is checked; with mobile data alone no packet is sent.
            if (mWifi.isConnected()) {

                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // The 2000 ms timeout makes receive() throw when the device does not answer,
                    // so a lost datagram ends in "ERROR" instead of blocking the background thread
                    // forever.
                    socket.setSoTimeout(2000);
                    InetAddress IPAddress = InetAddress.getByName(ipAddress);
                    byte[] sendData = messageToSend.getBytes();
                    // A reply longer than 8192 bytes is cut off by the datagram API, so only the
                    // first 8192 bytes reach serverMessage.
                    byte[] receiveData = new byte[8192];
                    // Every command goes to UDP port 64340 on the device address taken from the
                    // item in the constructor.
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, MainActivity.DEVICES_UDP_PORT);
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    socket.send(sendPacket);
                    socket.receive(receivePacket);  //Receive data
                    // Only getLength() bytes are decoded; decoding the whole buffer would append
                    // zero bytes after the reply and break equals("OK").
                    serverMessage = new String(receiveData, 0, receivePacket.getLength());

                    System.out.println("*** doInBackground ** Response: "+serverMessage);
                } catch (Exception e) {
                    Log.d("Error UDP", e.toString());
                    serverMessage = "ERROR";
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            } else {
                serverMessage = "WIFI_ERR";
            }
            return serverMessage;
        }

        @Override
        protected void onPostExecute(String responseOfESP) {
            super.onPostExecute(responseOfESP);

            // Nothing in this class assigns exception, so this check never logs; failures arrive
            // as the "ERROR" string instead.
            if (exception != null) {
                Log.d("Error in background", exception.toString());
            }

            // The type codes match the constructor switch: 1 RGB, 2 mono, 3 CCT, 4 heater. An
            // unknown type updates no view.
            switch (curentListItem.getType()){
                case ListItem.TYPE_CHANNEL_RGB:
                    postExecuteRgb(responseOfESP, (RgbChannelItem) curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_CCT:
                    postExecuteCct(responseOfESP, (CctChannelItem)curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_MONO:
                    postExecuteMono(responseOfESP, (MonoChannelItem)curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_HTR:
                    postExecuteHtr(responseOfESP, (HtrChannelItem)curentListItem);
                    break;
            }

        }

        private void postExecuteHtr(String responseOfESP, HtrChannelItem curentListItem) {
            ((ProgressBar) itemView.findViewById(R.id.htr_channel_progress)).setVisibility(View.INVISIBLE);

            // A string holding "WIFI_ERR" gets the no-Wi-Fi message. The command switch below
            // still runs, but "WIFI_ERR" never equals "OK" and never splits into five fields.
            if(!responseOfESP.contains("IO EXCEPTION") && responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }

            switch (command)
            {
                case 1:
                    responseOfESP.equals("OK");
                    break;

                case 10:
                    // timer: seconds until turn off and brightness
                    if(responseOfESP.equals("OK")){
                        // Timer parameters: index 2 is the time to turn off, in seconds, and index
                        // 3 is the brightness. Both must be integer strings, or parseInt throws on
                        // the UI thread.
                        int timeToSet = Integer.parseInt(commandParameters.get(2));
                        int brightValSet = Integer.parseInt(commandParameters.get(3));
                        // The same value goes into both timeToTurnOff and lastSetedTime, so after
                        // a successful set the remaining time and the last set time match.
                        curentListItem.setTimeToTurnOff(timeToSet); curentListItem.setLastSetedTime(timeToSet);
                        curentListItem.setBrig_val(brightValSet);
                        // The row is redrawn only while the channel is on; when it is off, a
                        // snackbar confirms that the new value was stored.
                        if(curentListItem.isPowerOn()){
                            setGraphicStateOfChannel(itemView, curentListItem);
                        }else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;

                case 4:
                    // full state of the device, fields in fixed order
                    try {
                        // Fields are read by position, not key. For example
                        // "T=4;O=120;L=300;B=80;S=1" gives type 4, time 120, last 300, brightness
                        // 80 and power on. Fewer than five fields, or a field without "=", throws
                        // and the item is left unchanged.
                        String[] fullRS = responseOfESP.split(";");
                        String deviceType = fullRS[0].split("=")[1];
                        String timeToOff = fullRS[1].split("=")[1];
                        String lastTime = fullRS[2].split("=")[1];
                        String brightness = fullRS[3].split("=")[1];
                        String power = fullRS[4].split("=")[1];

                        int diviceTypeInt = Integer.valueOf(deviceType);
                        int timeToOffInt = Integer.valueOf(timeToOff);
                        int lastTimeInt = Integer.valueOf(lastTime);
                        int brightValInt = Integer.valueOf(brightness);
                        int powerInt = Integer.valueOf(power);
                        boolean powerBoolVal = false;
                        // Any power value above zero counts as on; zero or a negative value counts
                        // as off.
                        if (powerInt > 0) {
                            powerBoolVal = true;
                        }

                        curentListItem.setTimeToTurnOff(timeToOffInt);
                        curentListItem.setLastSetedTime(lastTimeInt);
                        curentListItem.setBrig_val(brightValInt);
                        curentListItem.setPowerOn(powerBoolVal);

                        setGraphicStateOfChannel(itemView, curentListItem);
                    }catch (Exception e){

                    }
                    break;

                case 7:
                    // This uses contains rather than equals, so any reply that holds "OK" is
                    // accepted. Parameter index 2 must be "ON" or "OFF"; any other value changes
                    // nothing.
                    if(responseOfESP.contains("OK")){
                        if(commandParameters.get(2).equals("ON")){
                            curentListItem.setPowerOn(true);
                            setGraphicStateOfChannel(itemView, curentListItem);
                        }else  if(commandParameters.get(2).equals("OFF")){
                            curentListItem.setPowerOn(false);
                            setGraphicStateOfChannel(itemView, curentListItem);
                        }
                    }else{
                        Log.d("Error from ESP", "Error msg recived by command: "+command);
                    }
                    break;

                case 3:
                    if(responseOfESP.equals("OK")){
                        // The brightness is parameter index 5 and must parse as an integer.
                        curentListItem.setBrig_val(Integer.parseInt(commandParameters.get(5)));
                        if(curentListItem.isPowerOn()){
                            setGraphicStateOfChannel(itemView, curentListItem);
                        }else
                            Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }
                    break;

                default:
                    break;
            }
        }

        private void postExecuteMono(String responseOfESP, MonoChannelItem curentListItem) {
            ((ProgressBar) itemView.findViewById(R.id.mono_channel_progress)).setVisibility(View.INVISIBLE);

            if(!responseOfESP.contains("IO EXCEPTION") && responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }


                switch (command)
                {
                    case 11:
                        if(responseOfESP.equals("OK")){
                            // The mode is parameter index 2 and must parse as an integer.
                            curentListItem.setMode(Integer.parseInt(commandParameters.get(2)));
                            if(curentListItem.isPowerOn()){
                                setGraphicStateOfChannel(itemView, curentListItem);
                            }else {
                                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        break;

                    case 1:
                        responseOfESP.equals("OK");
                        break;

                    case 4:
                        // state of the device as "key=value" fields; L and S are required
                        try {
                            String[] fullRS = responseOfESP.split(";");
                            String brightness = null;
                            String power = null;
                            String mode = null;

                            // The loop starts at index 1, so the first field is never checked for
                            // keys. R, G and B are split but their values are not used.
                            for (int i = 1; i <= fullRS.length-1; i++) {
                                if (fullRS[i].startsWith("R=")) {
                                    fullRS[i].split("=");
                                }
                                if (fullRS[i].startsWith("G=")) {
                                    fullRS[i].split("=");
                                }
                                if (fullRS[i].startsWith("B=")) {
                                    fullRS[i].split("=");
                                }
                                if (fullRS[i].startsWith("L=")) {
                                    brightness = fullRS[i].split("=")[1];
                                }
                                if (fullRS[i].startsWith("S=")) {
                                    power = fullRS[i].split("=")[1];
                                }
                                if (fullRS[i].startsWith("M=")) {
                                    mode = fullRS[i].split("=")[1];
                                }
                            }

                            // A reply without an M field is taken as mode 0.
                            if(mode == null) mode = "0";

                            // L and S have no default: if either is missing, valueOf(null) throws
                            // NumberFormatException, and the catch only prints the trace.
                            int brightValInt = Integer.valueOf(brightness);
                            int powerInt = Integer.valueOf(power);
                            int modeInt = Integer.valueOf(mode);
                            boolean powerBoolVal = false;
                            if (powerInt > 0) {
                                powerBoolVal = true;
                            }

                            curentListItem.setBrig_val(brightValInt);
                            curentListItem.setPowerOn(powerBoolVal);
                            curentListItem.setMode(modeInt);

                            setGraphicStateOfChannel(itemView, curentListItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // This returns instead of breaking; nothing follows the switch, so the
                        // effect is the same.
                        return;



                    case 7:
                        if(responseOfESP.contains("OK")){
                            if(commandParameters.get(2).equals("ON")){
                                curentListItem.setPowerOn(true);
                                setGraphicStateOfChannel(itemView, curentListItem);
                            }else  if(commandParameters.get(2).equals("OFF")){
                                curentListItem.setPowerOn(false);
                                setGraphicStateOfChannel(itemView, curentListItem);
                            }
                        }else{
                            Log.d("Error from ESP", "Error msg recived by command: "+command);
                        }
                        break;

                    case 3:
                        if(responseOfESP.equals("OK")){
                            curentListItem.setBrig_val(Integer.parseInt(commandParameters.get(5)));
                            if(curentListItem.isPowerOn()){
                                setGraphicStateOfChannel(itemView, curentListItem);
                            }else
                                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_new_color_seted), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                        }
                        break;

                    default:
                        break;
                }

        }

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

        private void postExecuteRgb(String responseOfESP, RgbChannelItem  rgbChannelItem){
            ((ProgressBar)itemView.findViewById(R.id.rgb_channel_progress)).setVisibility(View.INVISIBLE);
            // The no-Wi-Fi message is shown only for "WIFI_ERR" replies that do not also contain
            // "IO EXCEPTION". It is shown before the per-command handling and does not stop it.
            if ((!responseOfESP.contains("IO EXCEPTION")) && (responseOfESP.contains("WIFI_ERR"))){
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
                        String[] responData = responseOfESP.split(";");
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
                            if (responseOfESP.contains("OK"))
                            {
                                // The new power state comes from the parameters that were sent,
                                // not from the reply.
                                if(commandParameters.get(2).equals("ON")){
                                    rgbChannelItem.setPowerOn(true);
                                    // The white default is applied before the redraw, as in the
                                    // CCT handler, so the row shows it.
                                    if ((rgbChannelItem.getRed_val() == 0) && (rgbChannelItem.getBlue_val() == 0) && (rgbChannelItem.getGreen_val() == 0)){
                                        rgbChannelItem.setRed_val(255);
                                        rgbChannelItem.setGreen_val(255);
                                        rgbChannelItem.setBlue_val(255);
                                    }
                                    setGraphicStateOfChannel(itemView, rgbChannelItem);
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
                    if (responseOfESP.equals("OK"))
                    {
                    }
                    break;
                case (3):
                    if (responseOfESP.equals("OK"))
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
                    if (responseOfESP.equals("OK"))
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
        private void postExecuteCct(String responseOfESP, CctChannelItem  cctChannelItem){
            ((ProgressBar)itemView.findViewById(R.id.cct_channel_progress)).setVisibility(View.INVISIBLE);
            if ((!responseOfESP.contains("IO EXCEPTION")) && (responseOfESP.contains("WIFI_ERR"))){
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
                        String[] responData = responseOfESP.split(";");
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
                    if (responseOfESP.contains("OK"))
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
                    if (responseOfESP.equals("OK"))
                    {
                    }
                    break;
                case (3):
                    if (responseOfESP.equals("OK"))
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
                    if (responseOfESP.equals("OK"))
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
     * Asks the device for its visible Wi-Fi networks and fills the SSID spinner in the settings
     * dialog. Parameter index 0 becomes the prefix of the request text.
     */
    class WiFiSettingsUpdater extends AsyncTask<String, String, String> {

        private int command;
        private View itemView;
        private ArrayList<String> commandParameters;
        private ListItem curentListItem;
        private String messageToSend;
        private String ipAddress ="";

        protected WiFiSettingsUpdater(int commandId, ArrayList<String> commandParam, ListItem listItem, View view){
            curentListItem = listItem;
            commandParameters = commandParam;
            command = commandId;
            itemView = view;

            // item type: 1 = RGB, 2 = mono, 3 = CCT, 4 = heater
            switch (curentListItem.getType()){
                case ListItem.TYPE_CHANNEL_RGB:
                    ipAddress = ((RgbChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_CCT:
                    ipAddress = ((CctChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_MONO:
                    ipAddress = ((MonoChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case ListItem.TYPE_CHANNEL_HTR:
                    ipAddress = ((HtrChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                default: break;
            }

            // The request is the first parameter followed by the fixed "|&get_all_networks|;"
            // command, whatever commandId holds.
            messageToSend = commandParam.get(0)+"|&get_all_networks|;";
        }


        @Override
        protected String doInBackground(String... strings) {
            String serverMessage = "NULL";

            System.out.println("*** doInBackground ** R :"+messageToSend);

            ConnectivityManager connManager = (ConnectivityManager) itemView.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            if (mWifi.isConnected()) {

                DatagramSocket socket = null;
                try {
                    socket = new DatagramSocket();
                    // The network list gets a 4000 ms timeout, twice that of ordinary commands, so
                    // the device has longer to answer before receive() throws and the result
                    // becomes "ERROR".
                    socket.setSoTimeout(4000);
                    InetAddress IPAddress = InetAddress.getByName(ipAddress);
                    byte[] sendData = messageToSend.getBytes();
                    byte[] receiveData = new byte[8192];
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, MainActivity.DEVICES_UDP_PORT);
                    DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                    socket.send(sendPacket);
                    socket.receive(receivePacket);  //Receive data
                    serverMessage = new String(receiveData, 0, receivePacket.getLength());

                    System.out.println("Client: "+serverMessage);
                    // Closing here and again in finally is harmless, because DatagramSocket.close
                    // has no effect on a socket that is already closed.
                    socket.close();

                } catch (Exception e) {
                    Log.d("Error UDP", e.toString());
                    serverMessage = "ERROR";
                } finally {
                    if (socket != null) {
                        socket.close();
                    }
                }
            } else {
                serverMessage = "WIFI_ERR";
            }
            return serverMessage;
        }

        @Override
        protected void onPostExecute(String responseOfESP) {
            super.onPostExecute(responseOfESP);

            switch (curentListItem.getType()){
                case ListItem.TYPE_CHANNEL_RGB:
                    postExecuteRgb(responseOfESP, (RgbChannelItem) curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_CCT:
                    postExecuteCct(responseOfESP, (CctChannelItem)curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_MONO:
                    postExecuteMono(responseOfESP, (MonoChannelItem)curentListItem);
                    break;
                case ListItem.TYPE_CHANNEL_HTR:
                    postExecuteHtr(responseOfESP, (HtrChannelItem)curentListItem);
                    break;
            }
        }

        private void postExecuteMono(String responseOfESP, MonoChannelItem item) {
            // The dialog view may not contain the progress bar or the refresh button; any failure
            // to find them is ignored so the rest of the update still runs.
            try {
                ((ProgressBar) itemView.findViewById(R.id.search_dlg_progress)).setVisibility(View.INVISIBLE);
                ((ImageButton) itemView.findViewById(R.id.btn_settings_refresh_avaliable_wifis)).setVisibility(View.VISIBLE);
            }catch (Exception e){}

            // "ERROR" comes from the timeout or any other exception in doInBackground, and gets a
            // different message from the no-Wi-Fi case.
            if(responseOfESP.equals("ERROR")) {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if(responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            // list of available networks, only from an answer: an error text is no list
            else if(command == 8){
                item.getDbDevice().convertWiFiToList(responseOfESP);
                Spinner spinner = (Spinner) itemView.findViewById(R.id.settings_spinner_dialog_ssid);
                WiFiArrayAdapter adapter = new WiFiArrayAdapter(itemView.getContext(), item.getDbDevice().avaliableWiFiList);

                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
            }
        }

        private void postExecuteHtr(String responseOfESP, HtrChannelItem item) {
            try {
                ((ProgressBar) itemView.findViewById(R.id.search_dlg_progress)).setVisibility(View.INVISIBLE);
                ((ImageButton) itemView.findViewById(R.id.btn_settings_refresh_avaliable_wifis)).setVisibility(View.VISIBLE);
            }catch (Exception e){}

            if(responseOfESP.equals("ERROR")) {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if(responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            // Same handling as the mono version: the spinner is refilled from the list that
            // convertWiFiToList builds from the reply.
            else if(command == 8){
                item.getDbDevice().convertWiFiToList(responseOfESP);
                Spinner spinner = (Spinner) itemView.findViewById(R.id.settings_spinner_dialog_ssid);
                WiFiArrayAdapter adapter = new WiFiArrayAdapter(itemView.getContext(), item.getDbDevice().avaliableWiFiList);

                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
            }
        }

        private void postExecuteRgb(String responseOfESP, RgbChannelItem item) {
            try {
                ((ProgressBar) itemView.findViewById(R.id.search_dlg_progress)).setVisibility(View.INVISIBLE);
                ((ImageButton) itemView.findViewById(R.id.btn_settings_refresh_avaliable_wifis)).setVisibility(View.VISIBLE);
            }catch (Exception e){}

            if(responseOfESP.equals("ERROR")) {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if(responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView,itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            // Same handling for RGB devices: the reply is parsed into avaliableWiFiList and shown
            // in the spinner.
            else if(command == 8){
                item.getDbDevice().convertWiFiToList(responseOfESP);

                Spinner spinner = (Spinner) itemView.findViewById(R.id.settings_spinner_dialog_ssid);
                WiFiArrayAdapter adapter = new WiFiArrayAdapter(itemView.getContext(), item.getDbDevice().avaliableWiFiList);

                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
            }
        }

        private void postExecuteCct(String responseOfESP, CctChannelItem item) {
            try {
                ((ProgressBar) itemView.findViewById(R.id.search_dlg_progress)).setVisibility(View.INVISIBLE);
                ((ImageButton) itemView.findViewById(R.id.btn_settings_refresh_avaliable_wifis)).setVisibility(View.VISIBLE);
            }catch (Exception e){}

            if(responseOfESP.equals("ERROR")) {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_adapter_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            else if(responseOfESP.contains("WIFI_ERR"))
            {
                Snackbar.make(itemView, itemView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                        .setAction("Action", null).show();
            }
            // Same handling for CCT devices.
            else if(command == 8){

                item.getDbDevice().convertWiFiToList(responseOfESP);
                Spinner spinner = (Spinner) itemView.findViewById(R.id.settings_spinner_dialog_ssid);
                WiFiArrayAdapter adapter = new WiFiArrayAdapter(itemView.getContext(), item.getDbDevice().avaliableWiFiList);

                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
            }
        }

        // Throws any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so any Throwable, including a
            // checked one, is thrown unchanged; the RuntimeException return type only lets callers
            // write "throw rethrow(e)".
            throw (T) thrown;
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
                // Each dot is 15dp.
                mDots[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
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
                mDots[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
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
                mDots[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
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
                mDots[i].setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                mDots[i].setTextColor(ContextCompat.getColor(ctx, R.color.grayLightBtnAccent));

                mDotLayout.addView(mDots[i]);
            }

            if (mDots.length > 0){
                mDots[position].setTextColor(ContextCompat.getColor(ctx, R.color.grayBtnAccent));
            }
        }
    }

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
                        if (seekBarBrightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            seekBarBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (seekBarBrightness > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            seekBarBrightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        // Sends only when the slider differs from the channel's stored brightness,
                        // so holding the thumb still does not repeat the same message every tick.
                        if (currentMonoChannel.getBrig_val() != seekBarBrightness) {
                            Log.d("tim_hndlr", " Brightness: " + seekBarBrightness);

                            //Make brightness calculation
                            int currentBrightness = seekBarBrithness.getProgress() + 1;
                            if (currentBrightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                                currentBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                            } else if (currentBrightness > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                                currentBrightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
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
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                        if (currentBrightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            currentBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (currentBrightness > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            currentBrightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        // A message is sent only when the computed values differ from the ones
                        // stored on the channel, so an unmoved thumb sends nothing on each tick.
                        // This relies on the stored warm and brightness values tracking what was
                        // last sent.
                        if(currentCctChannel.getWarm_val() !=  warm_level || currentCctChannel.getBrig_val()!= brightness) {
                            Log.d("tim_hndlr", "Warm_val: " + warm_level + " Brightness: " + brightness);
                            int temp_brightness = seekBarBrithness.getProgress()+1;
                            if (temp_brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                temp_brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                            } else if (temp_brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                temp_brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);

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
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS){
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                    currentRgbChannel.setBrig_val(ListItem.MIN_CHANNEL_BRIGHTNESS);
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
                            if (progressBrightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                                progressBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                            }else if (progressBrightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                progressBrightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                                    brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                                }else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                    brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        }else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                timerHandler.postDelayed(timerRunnable,ListItem.TIMER_TICK_INTERVAL);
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
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        }else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS){
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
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


            final RadioButton radioNoAnim = view.findViewById(R.id.radio_anim_no_anim);
            final RadioButton radioRainbowAnim = view.findViewById(R.id.radio_anim_rainbow);
            // The drawable is placed at the end (right) slot, which is index 2 of
            // getCompoundDrawables, and must be an AnimationDrawable for the cast to work.
            radioRainbowAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rainbow_anim , 0);
            ((AnimationDrawable)radioRainbowAnim.getCompoundDrawables()[2]).start();

            final RadioButton radioBreathAnim = view.findViewById(R.id.radio_anim_breath);
            radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim , 0);
            ((AnimationDrawable)radioBreathAnim.getCompoundDrawables()[2]).start();

            final RadioButton radioStrobeAnim = view.findViewById(R.id.radio_anim_strobe);
            radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim , 0);
            ((AnimationDrawable)radioStrobeAnim.getCompoundDrawables()[2]).start();

            // The stored mode maps to the buttons as 0 = none, 1 = breath, 2 = strobe, 3 =
            // rainbow. The click handlers below use the same mapping.
            if (currentRgbChannel.getMode() == 0){
                radioNoAnim.setChecked(true);
            }else if (currentRgbChannel.getMode() == 1){
                radioBreathAnim.setChecked(true);
            }else if (currentRgbChannel.getMode() == 2){
                radioStrobeAnim.setChecked(true);
            }else if (currentRgbChannel.getMode() == 3){
                radioRainbowAnim.setChecked(true);
            }


            radioNoAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // All four buttons share one handler that sends the mode of whichever button
                    // is checked. A click on a button that is already checked sends its mode
                    // again.
                    if (radioNoAnim.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioBreathAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioStrobeAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioRainbowAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioNoAnim.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioBreathAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioStrobeAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioRainbowAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioNoAnim.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioBreathAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioStrobeAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioRainbowAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 3);
                    }
                }
            });

            radioRainbowAnim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (radioNoAnim.isChecked()) {
                        fireUdpAnimation(itemView, currentRgbChannel, 0);
                    }else if(radioBreathAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 1);
                    }else if(radioStrobeAnim.isChecked()){
                        fireUdpAnimation(itemView, currentRgbChannel, 2);
                    }else if(radioRainbowAnim.isChecked()){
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
     * Pager shown inside one channel row. Page 0 holds the picker and power buttons, page 1 holds
     * the settings and delete buttons. currentItem, itemView and recyclerViewPossiton must be set
     * before the pager asks for pages, because every listener built here captures them.
     *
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
                    case ListItem.TYPE_CHANNEL_RGB:
                        RgbChannelItem rgbChannelItem = (RgbChannelItem) currentItem;
                        // This progress bar belongs to the row, not to the page. It is found
                        // through itemView, so the row layout must contain this id for RGB rows.
                        ProgressBar rgbChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.rgb_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_palette);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Devices older than firmware 1.4 get the single-page picker dialog
                                if (Double.valueOf(rgbChannelItem.getDbDevice().getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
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
                                            if(brightnessLastSetedVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                                if(brightnessVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                    brightnessVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                                }
                                                else if(brightnessVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                    brightnessVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                                timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                                        }
                                    };
                                    // A fully black item is changed to white at brightness 1.
                                    // myColor was taken before this step, so the picker is still
                                    // seeded with the earlier value.
                                    if(rgbChannelItem.getRed_val()==0&&rgbChannelItem.getBlue_val()==0&&rgbChannelItem.getGreen_val()==0){
                                        rgbChannelItem.setRed_val(255);
                                        rgbChannelItem.setGreen_val(255);
                                        rgbChannelItem.setBlue_val(255);
                                        rgbChannelItem.setBrig_val(ListItem.MIN_CHANNEL_BRIGHTNESS);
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
                                            if(brightnessLastSetedVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                                timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                                                timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                                            if(brightnessLastSetedVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                    case ListItem.TYPE_CHANNEL_MONO:
                        MonoChannelItem monoChannelItem = (MonoChannelItem) currentItem;
                        ProgressBar monoChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.mono_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_brightness);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (Double.valueOf(monoChannelItem.getDbDevice().getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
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
                                            if(brightnessVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
                                            }
                                            // Sends only when the clamped slider value differs
                                            // from the item's stored brightness. The clamp is the
                                            // same as for RGB: progress 0 gives 1 and 98 or more
                                            // gives 100.
                                            if (monoChannelItem.getBrig_val()!= brightnessVal)
                                            {
                                                Log.d("tim_hndlr"," Brightness: " + brightnessVal);

                                                int brightnessVal2=seekBarBrithness.getProgress()+1;
                                                if(brightnessVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                    brightnessVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                                }
                                                else if(brightnessVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                    brightnessVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                            timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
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
                                                timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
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
                                            if(brightnessVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                    final MonoPickerPageAdapter monoPickerPageAdapter = new MonoPickerPageAdapter(itemView, monoChannelItem,recyclerViewPossiton);
                                    final ViewPager ColorPickerViewPager = (ViewPager) view.findViewById(R.id.Picker_pager);
                                    ColorPickerViewPager.setAdapter(monoPickerPageAdapter);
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
                    case ListItem.TYPE_CHANNEL_CCT:
                        CctChannelItem cctChannelItem = (CctChannelItem) currentItem;
                        ProgressBar cctChannelProgressBar=(ProgressBar)itemView.findViewById(R.id.cct_channel_progress);
                        settingsSliderColorChooserbtn.setBackgroundResource(R.drawable.image_temperature);
                        settingsSliderColorChooserbtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                if (Double.valueOf(cctChannelItem.getDbDevice().getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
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
                                            if(brightnessLastSetedVal<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal=ListItem.MAX_CHANNEL_BRIGHTNESS;
                                            }
                                            // Sends only when the warm value or the clamped
                                            // brightness differs from the item's stored value.
                                            // Cold is not compared because it follows from warm.
                                            if (cctChannelItem.getWarm_val() != warmProgressLastSetedVal2 ||
                                                    cctChannelItem.getBrig_val()!=brightnessLastSetedVal)
                                            {
                                                Log.d("tim_hndlr","Warm_val: " + warmProgressLastSetedVal2 +" Brightness: " + brightnessLastSetedVal);
                                                int brightnessLastSetedVal2=seekBarBrithness.getProgress()+1;
                                                if(brightnessLastSetedVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                    brightnessLastSetedVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                                }
                                                else if(brightnessLastSetedVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                    brightnessLastSetedVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                            timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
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
                                                timerHandler.postDelayed(timerRunnable,ListItem.TIMER_TICK_INTERVAL);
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
                                            if(brightnessLastSetedVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                                timerHandler.postDelayed(timerRunnable,ListItem.TIMER_TICK_INTERVAL);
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
                                            if(brightnessLastSetedVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                            if(brightnessLastSetedVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                            if(brightnessLastSetedVal2<ListItem.BORDER_TO_MIN_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MIN_CHANNEL_BRIGHTNESS;
                                            }
                                            else if(brightnessLastSetedVal2>ListItem.BORDER_TO_MAX_BRIGHTNESS){
                                                brightnessLastSetedVal2=ListItem.MAX_CHANNEL_BRIGHTNESS;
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
                                    final CctPickerPageAdapter cctPickerPageAdapter = new CctPickerPageAdapter(itemView, cctChannelItem,recyclerViewPossiton);
                                    final ViewPager ColorPickerViewPager = (ViewPager) view.findViewById(R.id.Picker_pager);
                                    ColorPickerViewPager.setAdapter(cctPickerPageAdapter);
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
                    case ListItem.TYPE_CHANNEL_HTR:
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
                                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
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
                                            timerHandler.postDelayed(timerRunnable,ListItem.TIMER_TICK_INTERVAL);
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
                                            timerHandler.postDelayed(timerRunnable,ListItem.TIMER_TICK_INTERVAL);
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
                    case ListItem.TYPE_CHANNEL_RGB:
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
                    case ListItem.TYPE_CHANNEL_MONO:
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
                    case ListItem.TYPE_CHANNEL_CCT:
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
                    case ListItem.TYPE_CHANNEL_HTR:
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
