package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.ColorUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Binds one row per LED channel. The row layout is chosen by getItemViewType, and each case casts
 * both the item and the holder to the matching concrete type, so the item class at a position and
 * its view type must always agree or the cast throws.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity mContext;
    /**
     * Becomes true once the last position has been bound. Until then every bound row runs
     * synchronizeSensor, so the sensor check happens during the first full pass over the list and
     * is skipped on later rebinds.
     */
    private boolean isDataFirstInited = false;

    public List<ListItem> mItemsList;

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // view types: 1 - RGB, 2 - mono, 3 - CCT, 4 - HTR
        switch (getItemViewType(position)) {

            case 1:

                final RgbChannelItem currentRgbChannel = (RgbChannelItem) mItemsList.get(position);
                RgbChannelViewHolder rgbHolder = (RgbChannelViewHolder) holder;

                //назва типа лед канала
                rgbHolder.textLedType.setText(currentRgbChannel.getDbChannel().getDb_chl_Name());

                if (currentRgbChannel.isPowerOn() == true) {
                    rgbHolder.imgRgbBulb.setColorFilter(rgbHolder.itemView.getContext().getResources().getColor(R.color.ledBulbOn));
                    rgbHolder.imgLedColor.setImageResource(R.drawable.rgb_feel_in);
                    rgbHolder.imgLedColor.setColorFilter(Color.rgb(((RgbChannelItem) currentRgbChannel).getRed_val(), ((RgbChannelItem) currentRgbChannel).getGreen_val(), ((RgbChannelItem) currentRgbChannel).getBlue_val()));

                    if (currentRgbChannel.getMode() == 1) {
                        // In an animated mode the static image and its tint are cleared first.
                        // Otherwise the plain colored bulb would draw over the animation set as
                        // the background.
                        rgbHolder.imgLedColor.invalidate();
                        rgbHolder.imgLedColor.setImageBitmap(null);
                        rgbHolder.imgLedColor.setImageResource(android.R.color.transparent);

                        AnimationDrawable animationDrawable = ColorUtil.getBreathAnimationDrawable(mContext, R.drawable.rgb_feel_in, Color.rgb(((RgbChannelItem) currentRgbChannel).getRed_val(), ((RgbChannelItem) currentRgbChannel).getGreen_val(), ((RgbChannelItem) currentRgbChannel).getBlue_val()));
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

                        AnimationDrawable animationDrawable = ColorUtil.getStrobeAnimationDrawable(mContext, R.drawable.rgb_feel_in, Color.rgb(((RgbChannelItem) currentRgbChannel).getRed_val(), ((RgbChannelItem) currentRgbChannel).getGreen_val(), ((RgbChannelItem) currentRgbChannel).getBlue_val()));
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
                    if (currentRgbChannel.getBrig_val() < 2) {
                        actualBrightness = 1;
                    } else {
                        actualBrightness = currentRgbChannel.getBrig_val();
                    }

                    //показать текущую бригдность
                    rgbHolder.textLedBrightness.setText(actualBrightness + "%");
                    //визуализация включения бригдности
                    rgbHolder.textLedBrightness.setVisibility(View.VISIBLE);


                } else if (currentRgbChannel.isPowerOn() == false) {
                    rgbHolder.imgRgbBulb.setColorFilter(rgbHolder.itemView.getContext().getResources().getColor(R.color.grayLightBtnAccent));
                    // When off, the static image is restored and tinted gray. A recycled holder
                    // may still hold a transparent image from an animated mode, and its background
                    // animation is not removed here.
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
            case 3:

                final CctChannelItem currentCctChannel = (CctChannelItem) mItemsList.get(position);
                CctChannelViewHolder cctHolder = (CctChannelViewHolder) holder;

                //назва типа лед канала
                cctHolder.textLedType.setText(currentCctChannel.getDbChannel().getDb_chl_Name());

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

                    if (currentCctChannel.getBrig_val() < 2) {
                        actualBrightness = 1;
                    } else {
                        actualBrightness = currentCctChannel.getBrig_val();
                    }

                    //показать текущую бригдность
                    cctHolder.textLedBrightness.setText(actualBrightness + "%");
                    //визуализация включения бригдности
                    cctHolder.textLedBrightness.setVisibility(View.VISIBLE);


                } else if (currentCctChannel.isPowerOn() == false) {
                    // When off, the static image is restored before the gray tint. A recycled
                    // holder may still carry a transparent image and a running background
                    // animation from an animated mode.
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

            case 2:

                final MonoChannelItem currentMonoChannel = (MonoChannelItem) mItemsList.get(position);
                final MonoChannelViewHolder monoHolder = (MonoChannelViewHolder) holder;

                //назва типа лед канала
                monoHolder.textLedType.setText(currentMonoChannel.getDbChannel().getDb_chl_Name());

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

                    if (currentMonoChannel.getBrig_val() < 2) {
                        actualBrightness = 1;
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

            case 4:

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

}
