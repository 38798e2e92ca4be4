/*
 * Lists devices found on the network and lets the user save one of them, with its channels, to the
 * local SQLite database. Each row shows a device's type, addresses, version and channel count, and
 * its add button opens a dialog where the user names the device and up to four channels. When the
 * dialog passes validation, a DEVICES row and one CHANNELS row for each checked, visible channel
 * are inserted, and the device is then dropped from the list. New ids come from the last row of
 * each table plus one. The dialog's check boxes and name fields are the only state shared between
 * the dialog setup, validation and channel insertion.
 */
package hlt.hltledcontroller.SearchRcv;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;

import java.util.ArrayList;
import java.util.List;

import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;

/**
 * Binds the list of detected devices to rows built from layout_detected_device; all database
 * writes go through the database handle passed in.
 */
public class DetectedDevicesRecyclerViewAdapter extends RecyclerView.Adapter<DetectedDevicesRecyclerViewAdapter.DetectedDevicesViewHolder> {

    /**
     * The constructor replaces this empty list with the caller's list reference, so removing an
     * added device here also removes it from the list the caller holds.
     */
    private List<DbDevice> detectedDbDeviceList = new ArrayList<>();
    /**
     * Must be an Activity, not a plain context, because the add dialog is built with it and
     * inflated through its getLayoutInflater.
     */
    private Activity mContext;
    private SQLiteDatabase mDatabase;


    /**
     * The database must already hold DEVICES and CHANNELS tables with the column names used in
     * addNewDevice and addNewChannel.
     */
    public DetectedDevicesRecyclerViewAdapter(List<DbDevice> detectedDbDeviceList, Activity context, SQLiteDatabase database) {
        this.detectedDbDeviceList = detectedDbDeviceList;
        this.mContext = context;
        this.mDatabase = database;
    }

    /**
     * Passing false for attachToRoot leaves attaching the row to the RecyclerView, which adds it
     * to the parent itself.
     */
    @NonNull
    @Override
    public DetectedDevicesRecyclerViewAdapter.DetectedDevicesViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_detected_device, parent, false);
        return new DetectedDevicesRecyclerViewAdapter.DetectedDevicesViewHolder(v);
    }

    /**
     * Sets up the row and an add-button listener that closes over this position and this device;
     * the range refresh after a removal rebinds the rows that follow, so their listeners pick up
     * their new positions.
     */
    @Override
    public void onBindViewHolder(@NonNull final DetectedDevicesRecyclerViewAdapter.DetectedDevicesViewHolder holder, final int position) {


        // This same object is later given a name and id and written to the database, so the edits
        // change the list entry as well.
        final DbDevice currentDbDevice = detectedDbDeviceList.get(position);
        holder.txtSensorType.setText(currentDbDevice.getDb_dev_Device_type());
        holder.txtSensorIp.setText(currentDbDevice.getDb_dev_ipAddress());
        holder.txtSensorMac.setText(currentDbDevice.getDb_dev_macAddres());
        holder.txtSensorVersion.setText(currentDbDevice.getDb_dev_version());
        // The channel count is shown as the localized label, a space and the number, for example
        // the label followed by " 4".
        holder.txtSensorChannelsCount.setText(holder.itemView.getResources().getString(R.string.add_dev_st1_channels_count) + " " + String.valueOf(currentDbDevice.getDb_dev_maxChannelsCount()));

        // Checked in this order, so a type string that contains more than one tag gets the icon of
        // the first one matched; with no match the image is not set here.
        if (currentDbDevice.getDb_dev_Device_type().contains("RGB")) {
            holder.imgSensorType.setImageResource(R.drawable.rgb_bulb_standard);
        } else if (currentDbDevice.getDb_dev_Device_type().contains("MONO")) {
            holder.imgSensorType.setImageResource(R.drawable.mono_bulb_standard);
        } else if (currentDbDevice.getDb_dev_Device_type().contains("CCT")) {
            holder.imgSensorType.setImageResource(R.drawable.cct_bulb_standard);
        } else if (currentDbDevice.getDb_dev_Device_type().contains("HTR")) {
            holder.imgSensorType.setImageResource(R.drawable.htr_standard);
        }

        // Clicking add either rejects the device or builds a fresh dialog; nothing is saved until
        // the dialog's own add button passes validation.
        holder.btDetectedDeviceAdd.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(final View view) {
                              // Only devices whose version is a plain number of at most 1.4 can
                              // be added. A value such as "1.5" or "1.4.2" shows the snackbar and
                              // opens no dialog.
                              if (!currentDbDevice.getDb_dev_version().matches("\\d+(\\.\\d+)?") || Double.valueOf(currentDbDevice.getDb_dev_version()) > ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                                  // The snackbar is anchored to the clicked view, and the list is
                                  // left unchanged.
                                  Snackbar.make(view, mContext.getResources().getString(R.string.add_dev_act_incorrect_version), Snackbar.LENGTH_LONG)
                                          .setAction("Action", null).show();
                              } else {
                                  // A new dialog view is inflated on each click, so field contents
                                  // from an earlier, cancelled dialog are not carried over.
                                  AlertDialog.Builder builderTmp = new AlertDialog.Builder(mContext);
                                  final View alertDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_add_dedetected_device, null);

                                  final ImageView detectedImg = (ImageView) alertDialogView.findViewById(R.id.dialog_detected_img_device);
                                  final TextView detectedVersion = (TextView) alertDialogView.findViewById(R.id.txt_dialog_detected_dev_version);
                                  final TextView detectedMac = (TextView) alertDialogView.findViewById(R.id.txt_dialog_detected_macAddres);
                                  final TextView detectedIp = (TextView) alertDialogView.findViewById(R.id.txt_dialog_detected_ip_Address);
                                  final TextView detectedChannelsCount = (TextView) alertDialogView.findViewById(R.id.txt_dialog_detected_max_channels);

                                  // This name field drives the channel-name autofill below and
                                  // becomes the device name on save.
                                  final EditText devName = (EditText) alertDialogView.findViewById(R.id.dlg_add_device_name_st3);

                                  detectedMac.setText(currentDbDevice.getDb_dev_macAddres());
                                  detectedVersion.setText(currentDbDevice.getDb_dev_version());
                                  detectedIp.setText(currentDbDevice.getDb_dev_ipAddress());
                                  detectedChannelsCount.setText(holder.itemView.getResources().getString(R.string.add_dev_st1_channels_count) + " " + String.valueOf(currentDbDevice.getDb_dev_maxChannelsCount()));

                                  // Must run before validation and channel insertion, since both
                                  // read the visibility and checked state of the boxes that this
                                  // call sets from the device's channel count.
                                  setChannelsEditsVisible(alertDialogView, currentDbDevice);

                                  // Same type-to-icon order as the row image, so the dialog shows
                                  // the same icon as the row.
                                  if (currentDbDevice.getDb_dev_Device_type().contains("RGB")) {
                                      detectedImg.setImageResource(R.drawable.rgb_bulb_standard);
                                  } else if (currentDbDevice.getDb_dev_Device_type().contains("MONO")) {
                                      detectedImg.setImageResource(R.drawable.mono_bulb_standard);
                                  } else if (currentDbDevice.getDb_dev_Device_type().contains("CCT")) {
                                      detectedImg.setImageResource(R.drawable.cct_bulb_standard);
                                  } else if (currentDbDevice.getDb_dev_Device_type().contains("HTR")) {
                                      detectedImg.setImageResource(R.drawable.htr_standard);
                                  }

                                  // These four fields are filled by the name watcher and read
                                  // again by chceckValidation and addSelectedChannels, which look
                                  // them up by the same ids.
                                  final TextView channel1name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_0);
                                  final TextView channel2name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_1);
                                  final TextView channel3name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_2);
                                  final TextView channel4name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_3);

                                  devName.addTextChangedListener(new TextWatcher() {
                                      @Override
                                      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                      }

                                      @Override
                                      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                                      }

                                      // On each edit of the device name, all four channel names
                                      // are overwritten, including hidden rows. Typing "Lamp" sets
                                      // them to "Lamp", a space, the autofill string, then " #1"
                                      // up to " #4". Any channel name the user typed by hand is
                                      // replaced.
                                      @Override
                                      public void afterTextChanged(Editable editable) {
                                          channel1name.setText(editable.toString() + " " + holder.itemView.getResources().getString(R.string.add_dev_act_autofill_channel) + " #1");
                                          channel2name.setText(editable.toString() + " " + holder.itemView.getResources().getString(R.string.add_dev_act_autofill_channel) + " #2");
                                          channel3name.setText(editable.toString() + " " + holder.itemView.getResources().getString(R.string.add_dev_act_autofill_channel) + " #3");
                                          channel4name.setText(editable.toString() + " " + holder.itemView.getResources().getString(R.string.add_dev_act_autofill_channel) + " #4");
                                      }
                                  });


                                  // The dialog is created before the button listeners are set, so
                                  // both listeners can dismiss it; the layout's image views act as
                                  // the buttons rather than the builder's own buttons.
                                  builderTmp.setView(alertDialogView);
                                  final AlertDialog dialog = builderTmp.create();

                                  // Saves the device only if the fields are valid; otherwise a
                                  // toast is shown and the dialog stays open so the user can
                                  // correct the fields.
                                  ImageView img_btn_add = (ImageView) alertDialogView.findViewById(R.id.img_btn_add_dev);
                                  img_btn_add.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {

                                          if (!chceckValidation(alertDialogView)) {
                                              Toast.makeText(alertDialogView.getContext(), holder.itemView.getResources().getString(R.string.add_dev_act_fields_error), Toast.LENGTH_SHORT).show();
                                          } else {

                                              // The name is set before the insert, because
                                              // addNewDevice writes it to the Dev_Name column.
                                              currentDbDevice.setDb_dev_name(devName.getText().toString());

                                              // The id must be set before both inserts, since
                                              // addSelectedChannels uses it as the device
                                              // reference in every channel row.
                                              currentDbDevice.setDb_dev_id(getNextDeviceId());
                                              // Insert errors are caught and only logged inside
                                              // addNewDevice, so the channel inserts below run
                                              // either way.
                                              addNewDevice(currentDbDevice);
                                              // Each channel asks for its own next id after the
                                              // previous insert, so a table whose last channel id
                                              // is 10 gets 11, 12 and so on.
                                              addSelectedChannels(currentDbDevice, alertDialogView);

                                              // Removes by the position captured at bind time; the
                                              // device object itself stays referenced by this
                                              // listener for the toast below.
                                              detectedDbDeviceList.remove(position);   //remove the item from discovery list
                                              notifyItemRemoved(position);
                                              // Refreshes every row from the removed position
                                              // onwards so their bound positions shift down by
                                              // one.
                                              notifyItemRangeChanged(position, detectedDbDeviceList.size());

                                              Toast.makeText(mContext, holder.itemView.getResources().getString(R.string.detected_dev_rcv_added) + " " + currentDbDevice.getDb_dev_name(), Toast.LENGTH_SHORT).show();
                                              dialog.dismiss();
                                          }
                                      }
                                  });

                                  // Cancel only closes the dialog; nothing has been written and
                                  // the device stays in the list.
                                  ImageView img_btn_cancel = (ImageView) alertDialogView.findViewById(R.id.img_btn_add_cancel);
                                  img_btn_cancel.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View view) {
                                          dialog.dismiss();
                                      }
                                  });

                                  dialog.show();
                              }
                          }
                      }
        );

    }

    /**
     * Shows and checks the first N channel rows for a device with N channels, and hides and
     * unchecks the rest. For a count of 3, rows 0 to 2 are visible and checked and row 3 is hidden
     * and unchecked. INVISIBLE keeps the hidden rows' space in the layout.
     */
    private void setChannelsEditsVisible(View alertDialogView, DbDevice dbDevice) {
        final TextInputLayout ch1input = (TextInputLayout) alertDialogView.findViewById(R.id.dlg_add_textInputLayout0);
        final CheckBox ch1cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_0);

        final TextInputLayout ch2input = (TextInputLayout) alertDialogView.findViewById(R.id.dlg_add_textInputLayout1);
        final CheckBox ch2cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_1);

        final TextInputLayout ch3input = (TextInputLayout) alertDialogView.findViewById(R.id.dlg_add_textInputLayout2);
        final CheckBox ch3cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_2);

        final TextInputLayout ch4input = (TextInputLayout) alertDialogView.findViewById(R.id.dlg_add_textInputLayout3);
        final CheckBox ch4cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        // Only counts 1 to 4 are handled as such; any other value, such as 0 or 5, falls to the
        // default branch.
        switch (dbDevice.getDb_dev_maxChannelsCount()) {
            case 1:
                ch1input.setVisibility(VISIBLE);
                ch1cb.setVisibility(VISIBLE);
                ch1cb.setChecked(true);

                ch2input.setVisibility(INVISIBLE);
                ch2cb.setVisibility(INVISIBLE);
                ch2cb.setChecked(false);

                ch3input.setVisibility(INVISIBLE);
                ch3cb.setVisibility(INVISIBLE);
                ch3cb.setChecked(false);

                ch4input.setVisibility(INVISIBLE);
                ch4cb.setVisibility(INVISIBLE);
                ch4cb.setChecked(false);

                break;

            case 2:
                ch1input.setVisibility(VISIBLE);
                ch1cb.setVisibility(VISIBLE);
                ch1cb.setChecked(true);


                ch2input.setVisibility(VISIBLE);
                ch2cb.setVisibility(VISIBLE);
                ch2cb.setChecked(true);


                ch3input.setVisibility(INVISIBLE);
                ch3cb.setVisibility(INVISIBLE);
                ch3cb.setChecked(false);

                ch4input.setVisibility(INVISIBLE);
                ch4cb.setVisibility(INVISIBLE);
                ch4cb.setChecked(false);
                break;
            case 3:
                ch1input.setVisibility(VISIBLE);
                ch1cb.setVisibility(VISIBLE);
                ch1cb.setChecked(true);


                ch2input.setVisibility(VISIBLE);
                ch2cb.setVisibility(VISIBLE);
                ch2cb.setChecked(true);


                ch3input.setVisibility(VISIBLE);
                ch3cb.setVisibility(VISIBLE);
                ch3cb.setChecked(true);


                ch4input.setVisibility(INVISIBLE);
                ch4cb.setVisibility(INVISIBLE);
                ch4cb.setChecked(false);

                break;
            case 4:
                ch1input.setVisibility(VISIBLE);
                ch1cb.setVisibility(VISIBLE);
                ch1cb.setChecked(true);

                ch2input.setVisibility(VISIBLE);
                ch2cb.setVisibility(VISIBLE);
                ch2cb.setChecked(true);

                ch3input.setVisibility(VISIBLE);
                ch3cb.setVisibility(VISIBLE);
                ch3cb.setChecked(true);

                ch4input.setVisibility(VISIBLE);
                ch4cb.setVisibility(VISIBLE);
                ch4cb.setChecked(true);

                break;
            // Hides and unchecks all four rows, which leaves no counted channel, so
            // chceckValidation always fails for such a device.
            default:
                ch1input.setVisibility(INVISIBLE);
                ch1cb.setVisibility(INVISIBLE);
                ch1cb.setChecked(false);

                ch2input.setVisibility(INVISIBLE);
                ch2cb.setVisibility(INVISIBLE);
                ch2cb.setChecked(false);

                ch3input.setVisibility(INVISIBLE);
                ch3cb.setVisibility(INVISIBLE);
                ch3cb.setChecked(false);

                ch4input.setVisibility(INVISIBLE);
                ch4cb.setVisibility(INVISIBLE);
                ch4cb.setChecked(false);

                break;
        }

    }


    /**
     * Returns true only when the device name is not empty, every checked channel has a non-empty
     * name, and at least one box is checked and visible. Example: name "Lamp" on a two-channel
     * device with box 1 checked and named and box 2 unchecked gives true; unchecking both boxes
     * gives false.
     */
    private boolean chceckValidation(View alertDialogView) {
        // Starts false so that any path not set below counts as invalid.
        boolean everythingOk = false;

        // Fields are looked up by id on the dialog view, matching the views that onBindViewHolder
        // and setChannelsEditsVisible set up.
        final EditText devName = (EditText) alertDialogView.findViewById(R.id.dlg_add_device_name_st3);

        final TextView channel1name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_0);
        final TextView channel2name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_1);
        final TextView channel3name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_2);
        final TextView channel4name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_3);

        final CheckBox ch1cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_0);
        final CheckBox ch2cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_1);
        final CheckBox ch3cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_2);
        final CheckBox ch4cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        // checkedChannels counts only the boxes that are both checked and visible. Boxes hidden by
        // setChannelsEditsVisible are also unchecked, so they never count.
        int checkedChannels = 0;
        if (ch1cb.isChecked() && ch1cb.getVisibility() == VISIBLE)
            checkedChannels++;

        if (ch2cb.isChecked() && ch2cb.getVisibility() == VISIBLE)
            checkedChannels++;
        if (ch3cb.isChecked() && ch3cb.getVisibility() == VISIBLE)
            checkedChannels++;
        if (ch4cb.isChecked() && ch4cb.getVisibility() == VISIBLE)
            checkedChannels++;

        // The name checks below look only at isChecked, not at visibility. They still agree with
        // checkedChannels because hidden boxes are always left unchecked.
        if (!devName.getText().toString().equals("")) {
            // every checked channel needs a name
            everythingOk = (!ch1cb.isChecked() || !channel1name.getText().toString().equals(""))
                    && (!ch2cb.isChecked() || !channel2name.getText().toString().equals(""))
                    && (!ch3cb.isChecked() || !channel3name.getText().toString().equals(""))
                    && (!ch4cb.isChecked() || !channel4name.getText().toString().equals(""));
        } else {
            everythingOk = false;
        }

        // Applied last, so it overrides a passing name check when no channel is selected.
        if(checkedChannels==0)
            everythingOk=false;

        return everythingOk;
    }

    /**
     * Inserts one channel per checked and visible box, using the same test as chceckValidation.
     * The channel number is the row index, 0 to 3, not a running count, so unchecking row 2 of
     * four saves channels numbered 0, 1 and 3.
     */
    private void addSelectedChannels(DbDevice dbDevice, View alertDialogView) {


        final TextView channel1name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_0);
        final TextView channel2name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_1);
        final TextView channel3name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_2);
        final TextView channel4name = (TextView) alertDialogView.findViewById(R.id.dlg_add_txt_st3_channel_name_3);

        final CheckBox ch1cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_0);
        final CheckBox ch2cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_1);
        final CheckBox ch3cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_2);
        final CheckBox ch4cb = (CheckBox) alertDialogView.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        if (ch1cb.isChecked() && ch1cb.getVisibility() == VISIBLE)
            addNewChannel(new DbChannel(getNextChannelId(), dbDevice.getDb_dev_id(), channel1name.getText().toString(), 0));

        if (ch2cb.isChecked() && ch2cb.getVisibility() == VISIBLE)
            addNewChannel(new DbChannel(getNextChannelId(), dbDevice.getDb_dev_id(), channel2name.getText().toString(), 1));

        if (ch3cb.isChecked() && ch3cb.getVisibility() == VISIBLE)
            addNewChannel(new DbChannel(getNextChannelId(), dbDevice.getDb_dev_id(), channel3name.getText().toString(), 2));

        if (ch4cb.isChecked() && ch4cb.getVisibility() == VISIBLE)
            addNewChannel(new DbChannel(getNextChannelId(), dbDevice.getDb_dev_id(), channel4name.getText().toString(), 3));
    }

    /**
     * Writes one CHANNELS row; Id_Device_wsk holds the owning device's id, which links the channel
     * to the row written by addNewDevice.
     */
    private void addNewChannel(DbChannel dbChannel) {
        try {
            ContentValues values = new ContentValues();
            values.put("Id_chnl", dbChannel.getDb_chl_Id());
            values.put("Id_Device_wsk", dbChannel.getDb_chl_Id_Device());
            values.put("Chnl_Name", dbChannel.getDb_chl_Name());
            values.put("ChannelNumber", dbChannel.getDb_chl_ChannelNumber());

            // The logged values contain only channel fields.
            Log.i("content syntax:", values.toString());

            // Errors caught here are only logged; the caller gets no result and carries on.
            mDatabase.insert("CHANNELS", null, values);
        } catch (Exception ex) {
            Log.i("updata db: ", ex.toString());
        }
    }

    /**
     * Writes one DEVICES row from the detected device with the name and id already set by the add
     * listener.
     */
    private void addNewDevice(DbDevice dbDevice) {
        try {
            ContentValues values = new ContentValues();
            values.put("Id_Device", dbDevice.getDb_dev_id());
            values.put("Type", dbDevice.getDb_dev_Device_type());
            values.put("Version", dbDevice.getDb_dev_version());
            values.put("ChannelMaxCount", dbDevice.getDb_dev_maxChannelsCount());
            values.put("Dev_Name", dbDevice.getDb_dev_name());
            values.put("MacAddress", dbDevice.getDb_dev_macAddres());
            values.put("IpAddress", dbDevice.getDb_dev_ipAddress());
            values.put("WiFiName", dbDevice.getDb_dev_wifiName());
            // The boolean is stored as 1 or 0 in an integer column.
            values.put("IsConfigured", dbDevice.isDb_dev_isConfigured() ? 1 : 0);

            Log.i("content syntax:", values.toString());
            // Put after the log line, so the password is not written to the system log.
            values.put("WiFiPassword", dbDevice.getDb_dev_wifiPassword());

            // Errors caught here are only logged, and the adapter still removes the device from
            // the list afterwards.
            mDatabase.insert("DEVICES", null, values);
        } catch (Exception ex) {
            Log.i("updata db: ", ex.toString());
        }
    }

    /**
     * Returns the Id_Device of the last row the query returns plus one, or 1 when the table is
     * empty. If the last row has id 7, the result is 8.
     */
    private Integer getNextDeviceId() {

        Integer nextId = 1;
        Cursor cursor = mDatabase.rawQuery("SELECT * from DEVICES", null);
        cursor.moveToLast();
        // The count check guards getInt, because moveToLast has no row to move to on an empty
        // result.
        if (cursor.getCount() != 0) {
            nextId = cursor.getInt(cursor.getColumnIndex("Id_Device")) + 1;
        }
        return nextId;
    }

    /**
     * Works like getNextDeviceId on the CHANNELS table. It is called once per channel insert, so
     * each channel sees the row added just before it.
     */
    private Integer getNextChannelId() {

        Integer nextId = 1;
        Cursor cursor = mDatabase.rawQuery("SELECT * from CHANNELS", null);
        cursor.moveToLast();
        if (cursor.getCount() != 0) {
            nextId = cursor.getInt(cursor.getColumnIndex("Id_chnl")) + 1;
        }
        return nextId;
    }

    @Override
    public int getItemCount() {
        // Shrinks by one after each successful add, because the added device is removed from the
        // shared list.
        return detectedDbDeviceList.size();
    }

    /**
     * Holds the row views, looked up once in the constructor so that onBindViewHolder only sets
     * their contents.
     */
    public class DetectedDevicesViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout detectedDeviceRootLayout;

        TextView txtSensorType;
        TextView txtSensorIp;
        TextView txtSensorMac;
        TextView txtSensorVersion;
        TextView txtSensorChannelsCount;
        ImageView imgSensorType;
        LinearLayout btDetectedDeviceAdd;


        /**
         * The ids must exist in layout_detected_device; the add button is a LinearLayout, and
         * onBindViewHolder sets the click listener on it.
         */
        public DetectedDevicesViewHolder(@NonNull View itemView) {
            super(itemView);

            imgSensorType = (ImageView) itemView.findViewById(R.id.detected_img);
            txtSensorType = (TextView) itemView.findViewById(R.id.detected_type);
            txtSensorChannelsCount = (TextView) itemView.findViewById(R.id.detected_channel_max_count);
            txtSensorIp = (TextView) itemView.findViewById(R.id.detected_ip_address);
            txtSensorMac = (TextView) itemView.findViewById(R.id.detected_mac_address);
            txtSensorVersion = (TextView) itemView.findViewById(R.id.detected_device_version);

            btDetectedDeviceAdd = (LinearLayout) itemView.findViewById(R.id.bt_detected_sensor_add);
            detectedDeviceRootLayout = (RelativeLayout) itemView.findViewById(R.id.detected_device_relative_layout);

        }
    }
}
