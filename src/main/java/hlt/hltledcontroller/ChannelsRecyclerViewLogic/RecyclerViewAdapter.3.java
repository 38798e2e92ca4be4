package hlt.hltledcontroller.ChannelsRecyclerViewLogic;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatImageButton;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;

import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.util.ColorUtil;
import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for the channel list, with one row per row of CHANNELS joined to its DEVICES row. Rows
 * are typed 1 = RGB, 2 = MONO, 3 = CCT, 4 = HTR, and every cast below relies on getType() matching
 * that item class.
 */
public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    RecyclerView mRecyclerView;
    public List<ListItem> mItemsList;
    private Activity mContext;
    private SQLiteDatabase mDatabase;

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
            case 1:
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
            case 2:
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
            case 3:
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
            case 4:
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
                if (item.getType() == 1) {
                    RgbChannelItem rgbItem = (RgbChannelItem) item;
                    if (rgbItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        rgbItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == 2) {
                    MonoChannelItem monoItem = (MonoChannelItem) item;
                    if (monoItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        monoItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == 3) {
                    CctChannelItem cctItem = (CctChannelItem) item;
                    if (cctItem.getDbDevice().getDb_dev_macAddres()
                            .equals(dbDevice.getDb_dev_macAddres())) {
                        cctItem.setDbDevice(dbDevice);
                    }
                }
                if (item.getType() == 4) {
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
        if (currentItem.getType() == 1) {
            try {


                final RgbChannelItem rgbItem = (RgbChannelItem) currentItem;
                final AppCompatImageButton oneBtn = itemView.findViewById(R.id.btn_on_off);
                final AppCompatImageView rgbViewColor = itemView.findViewById(R.id.rgb_img_color);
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
                    if (rgbItem.getBrig_val() >= 2) {
                        txt = rgbItem.getBrig_val() + "%";
                    } else {
                        txt = 1 + "%";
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
            if (currentItem.getType() == 2) {
                try {
                    final MonoChannelItem monoItem = (MonoChannelItem) currentItem;
                    final AppCompatImageButton monoOneBtn = itemView.findViewById(R.id.btn_on_off);
                    final AppCompatImageView img_mono_color = itemView.findViewById(R.id.mono_img_color);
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
                        if (monoItem.getBrig_val() >= 2) {
                            txtMono = monoItem.getBrig_val() + "%";
                        } else {
                            txtMono = 1 + "%";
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
                if (currentItem.getType() == 3) {
                    try {
                        final CctChannelItem cctItem = (CctChannelItem) currentItem;
                        final AppCompatImageButton cctBtnOnOff = itemView.findViewById(R.id.btn_on_off);
                        final AppCompatImageView img_cct_color = itemView.findViewById(R.id.cct_img_color);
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
                            if (cctItem.getBrig_val() >= 2) {
                                cctTxt = cctItem.getBrig_val() + "%";
                            } else {
                                cctTxt = 1 + "%";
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
                    if (currentItem.getType() == 4) {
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
}
