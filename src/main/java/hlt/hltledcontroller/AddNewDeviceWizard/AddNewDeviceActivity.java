/*
 * Runs a three-page wizard that registers a new lighting device in the local SQLite database. On
 * page 0 the first Next press sends a UDP info query. The reply fills the page with type, version,
 * channel count, MAC and visible Wi-Fi networks, and a second press turns those fields into
 * newDbDevice. On page 1 the user either keeps the device on its own access-point address or sends
 * it Wi-Fi credentials and waits for an "OK" reply. On page 2 the user names the device and its
 * channels, rows are inserted into DEVICES and CHANNELS, and MainActivity is brought back. The
 * page handlers and the SendMessage task share newDbDevice, mCurrentPage and isDeviceFinded, and
 * network work runs off the UI thread while widget updates happen in onPostExecute.
 */
package hlt.hltledcontroller.AddNewDeviceWizard;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.layer_net.stepindicator.StepIndicator;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.DbObjectPatern.DbChannel;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.MainActivity;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;
import hlt.hltledcontroller.SpinnerAdapters.WiFiArrayAdapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

public class AddNewDeviceActivity extends AppCompatActivity {

    /** The device's own access-point address; the system property hlt.softap.address overrides it. */
    public static final String SOFT_AP_ADDRESS = System.getProperty("hlt.softap.address", "192.168.4.1");

    private ViewPager mSlideViewPager;
    /**
     * Receives newDbDevice through its dbDevice field once page 0 accepts a device, before the
     * pager moves to page 1.
     */
    private SliderAdapter sliderAdapter;

    private Button mNextButton;
    private Button mBackButton;

    /**
     * Mirrors the selected page index, updated in onPageSelected. Next and Back compute their
     * target as this value plus or minus one.
     */
    private int mCurrentPage;

    /**
     * Null until Next on page 0 accepts a found device. Pages 1 and 2 and their onPageSelected
     * branches dereference it, and they can only be reached by that accepting press.
     */
    private DbDevice newDbDevice;

    /**
     * Writable handle opened in onCreate and used for every query and insert in this activity.
     */
    private SQLiteDatabase mDatabase;

    /**
     * Switches Next on page 0 from query mode to accept mode. It is set to true only after a
     * command 9 reply is fully parsed, and once true it stays true for the life of the activity.
     */
    private boolean isDeviceFinded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_new_device);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //use the up button for navigation
        getSupportActionBar().setHomeButtonEnabled(true); //if you want the icon to be clickable
        getSupportActionBar().setTitle(getResources().getString(R.string.add_dev_act_tytle));

        mSlideViewPager = findViewById(R.id.add_device_slide_pager);
        mNextButton = findViewById(R.id.add_device_btn_next);
        mBackButton = findViewById(R.id.add_device_btn_prev);

        // Page views are later looked up by the tag "pagerView" plus the page index, so each page
        // the adapter builds must carry that tag.
        sliderAdapter = new SliderAdapter(this);
        mSlideViewPager.setAdapter(sliderAdapter);

        StepIndicator indicator = findViewById(R.id.step_indicator);
        // The indicator only follows the pager; making it non-clickable stops steps from being
        // skipped by tapping.
        indicator.setClickable(false);
        indicator.setupWithViewPager(mSlideViewPager);

        // The database stays open for the whole activity and serves both lookups and the final
        // inserts.
        mDatabase = new HltDeviceControllerDbHelper(this).getWritableDatabase();

        // Sets the button state for the newly selected page and fills that page from newDbDevice:
        // the network spinner on page 1, the type label and channel rows on page 2.
        ViewPager.OnPageChangeListener viewListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Kept so that the Next and Back handlers can step relative to the page that is
                // shown.
                mCurrentPage = i;

                // First page: there is nothing to go back to, so Back is disabled, hidden and
                // blank.
                if (i == 0) {
                    mNextButton.setEnabled(true);
                    mBackButton.setEnabled(false);
                    mBackButton.setVisibility(View.INVISIBLE);

                    mNextButton.setText(getResources().getString(R.string.add_dev_act_btn_next));
                    mBackButton.setText("");
                } else if (i == 2) {
                    mNextButton.setEnabled(true);
                    mBackButton.setEnabled(false);
                    mBackButton.setVisibility(View.INVISIBLE);

                    mNextButton.setText(getResources().getString(R.string.add_dev_act_btn_add));
                    mBackButton.setText(getResources().getString(R.string.add_dev_act_btn_back));

                    // The tagged view is the page that was just selected, and the page-2 widgets
                    // are read from it.
                    View v = mSlideViewPager.findViewWithTag("pagerView" + mSlideViewPager.getCurrentItem());
                    TextView deviceName = v.findViewById(R.id.device_name_st3);
                    // Chooses the label from the stored type code. RGB and MONO are shown
                    // unchanged, CCT is shown as "BICOLOUR", and HTR is shown as the heating-mat
                    // string resource.
                    if (newDbDevice.getDb_dev_Device_type().contains("RGB"))
                        deviceName.setText(newDbDevice.getDb_dev_Device_type());
                    else if (newDbDevice.getDb_dev_Device_type().contains("MONO"))
                        deviceName.setText(newDbDevice.getDb_dev_Device_type());
                    else if (newDbDevice.getDb_dev_Device_type().contains("CCT"))
                        deviceName.setText("BICOLOUR");
                    else if (newDbDevice.getDb_dev_Device_type().contains("HTR"))
                        deviceName.setText(getResources().getString(R.string.heating_mat));

                    // Must run after newDbDevice holds the channel count, which the accepting
                    // press on page 0 set.
                    setChannelsEditsVisible(v);
                } else {
                    mNextButton.setEnabled(true);
                    mBackButton.setEnabled(true);
                    mBackButton.setVisibility(View.VISIBLE);

                    mNextButton.setText(getResources().getString(R.string.add_dev_act_btn_next));
                    mBackButton.setText(getResources().getString(R.string.add_dev_act_btn_back));

                    // With no networks the spinner gets no adapter, so getSelectedItem returns
                    // null and the Next handler reports unfilled fields.
                    if (newDbDevice.avaliableWiFiList.size() != 0) {
                        View v = mSlideViewPager.findViewWithTag("pagerView" + mSlideViewPager.getCurrentItem());
                        Spinner inputWiFiSpinner = v.findViewById(R.id.input_login_st2);

                        List<String> strings = new ArrayList<String>();
                        for (DetectedWiFi d : newDbDevice.avaliableWiFiList) {
                            strings.add(d.getString());
                        }

                        // The adapter holds the DetectedWiFi objects themselves, so the selected
                        // item can later be cast to DetectedWiFi in the Next handler and in
                        // onPostExecute.
                        WiFiArrayAdapter dataAdapter = new WiFiArrayAdapter(v.getContext(), newDbDevice.avaliableWiFiList);
                        inputWiFiSpinner.setAdapter(dataAdapter);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        };

        mSlideViewPager.addOnPageChangeListener(viewListener);

        // pages are changed only by the buttons, not by swiping
        mSlideViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Consuming every touch keeps the pager from seeing drags, which leaves
                // setCurrentItem from the handlers as the only way to change page.
                return true;
            }
        });

        // The Next button branches on the current page; each branch either advances the pager or
        // shows an error and stays put.
        mNextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final so that SendMessage and the nested listeners can reach the widgets of this
                // page.
                final View view = mSlideViewPager.findViewWithTag("pagerView" + mSlideViewPager.getCurrentItem());

                if (mSlideViewPager.getCurrentItem() == 0) {
                    ProgressBar step1_progress_bar = view.findViewById(R.id.step1_progress_bar);
                    TextView step1_resault_text_type = view.findViewById(R.id.step1_resault_text_type);
                    TextView step1_device_version = view.findViewById(R.id.step1_device_version);
                    TextView step1_detected_channels_count = view.findViewById(R.id.step1_detected_channels_count);
                    TextView st1_chnl_count_text = view.findViewById(R.id.st1_chnl_count_text);
                    TextView step1_resault_text_mac = view.findViewById(R.id.step1_resault_text_mac);
                    ImageView st1_device_type_img = view.findViewById(R.id.st1_device_type_img);
                    TextView step1_detected_wifi_networks = view.findViewById(R.id.step1_detected_wifi_networks);
                    ConstraintLayout step1_device_constraintLayout = view.findViewById(R.id.st1_device_constraintLayout);


                    // Query mode: clears any earlier result, shows the progress bar and sends the
                    // info request. The reply is handled in SendMessage.onPostExecute for command
                    // 9.
                    if (!isDeviceFinded) {
                        isDeviceFinded = false;

                        // The card stays white until a parsed reply turns it blue.
                        step1_device_constraintLayout.setBackgroundResource(R.drawable.white_text_background);

                        step1_resault_text_type.setText("");
                        step1_device_version.setText("");
                        step1_device_version.setVisibility(View.INVISIBLE);
                        step1_detected_channels_count.setText("");
                        st1_chnl_count_text.setVisibility(View.INVISIBLE);
                        step1_resault_text_mac.setText("");
                        st1_device_type_img.setImageResource(R.color.colorTransparent);
                        step1_detected_wifi_networks.setText("");

                        step1_progress_bar.setVisibility(View.VISIBLE);

                        // Command 9 needs no parameters. This constructor leaves commandParameters
                        // null, which prepereMessageText does not read for command 9.
                        SendMessage sendMessage = new SendMessage(9, view);
                        sendMessage.execute();
                    } else {
                        // Accept mode needs both the type and the MAC fields filled; otherwise the
                        // device counts as not found.
                        if (!step1_resault_text_type.getText().equals("") && !step1_resault_text_mac.getText().equals("")) {
                            // A device whose MAC already has a DEVICES row is refused, and the
                            // wizard stays on page 0.
                            if (isDeviceInDb(step1_resault_text_mac.getText().toString())) {
                                Snackbar.make(v, getResources().getString(R.string.add_dev_act_device_already_added), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            } else if (!step1_device_version.getText().toString().matches("\\d+(\\.\\d+)?") || Double.valueOf(step1_device_version.getText().toString()) > ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                                Snackbar.make(v, getResources().getString(R.string.add_dev_act_incorrect_version), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                            else {
                                // The type is reduced to one of four codes by substring, tested in
                                // the order RGB, MONO, CCT, HTR. For example, the displayed "CCT
                                // (Bicolour)" becomes "CCT".
                                newDbDevice = new DbDevice();

                                if (step1_resault_text_type.getText().toString().contains("RGB"))
                                    newDbDevice.setDb_dev_Device_type("RGB");
                                else if (step1_resault_text_type.getText().toString().contains("MONO"))
                                    newDbDevice.setDb_dev_Device_type("MONO");
                                else if (step1_resault_text_type.getText().toString().contains("CCT"))
                                    newDbDevice.setDb_dev_Device_type("CCT");
                                else if (step1_resault_text_type.getText().toString().contains("HTR"))
                                    newDbDevice.setDb_dev_Device_type("HTR");

                                newDbDevice.setDb_dev_version(step1_device_version.getText().toString());
                                // The channel-count text comes straight from the reply's third
                                // field and must be an integer string for Integer.valueOf.
                                newDbDevice.setDb_dev_maxChannelsCount(Integer.valueOf(step1_detected_channels_count.getText().toString()));
                                newDbDevice.setDb_dev_macAddres(step1_resault_text_mac.getText().toString());
                                // Receives the networks string as onPostExecute built it: every
                                // reply field from index 5 on, each followed by "|", e.g.
                                // "NetA|NetB|".
                                newDbDevice.convertWiFiToList(step1_detected_wifi_networks.getText().toString());

                                sliderAdapter.dbDevice = newDbDevice;

                                // Moving to page 1 fires onPageSelected, which reads
                                // newDbDevice.avaliableWiFiList, so the device has to be complete
                                // first.
                                mSlideViewPager.setCurrentItem(mCurrentPage + 1);
                            }
                        } else {
                            // No type or MAC is shown, so the earlier query got no usable reply.
                            Snackbar.make(v, getResources().getString(R.string.add_dev_act_device_not_found), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                } else if (mSlideViewPager.getCurrentItem() == 1) {
                    RadioGroup step2_rbtn_group = view.findViewById(R.id.step2_rbtn_group);
                    // This is the position of the checked button among the group's children, not
                    // its id. When none is checked the lookup yields null, the index is -1, and
                    // Next does nothing.
                    int index = step2_rbtn_group.indexOfChild(step2_rbtn_group.findViewById(step2_rbtn_group.getCheckedRadioButtonId()));

                    // Child 1 means station mode: credentials are sent to the device, and the page
                    // only advances on an "OK" reply.
                    if (index == 1) {
                        Spinner inputWiFi = view.findViewById(R.id.input_login_st2);
                        EditText inputWiFiPassword = view.findViewById(R.id.input_password_st2);

                        // getSelectedItem is null when the spinner has no adapter or no items:
                        // no network is picked, so the fields are reported as not filled in.
                        if (inputWiFi.getSelectedItem() != null && !inputWiFi.getSelectedItem().toString().equals("") && !inputWiFiPassword.getText().toString().equals("")) {
                            // Order matters: prepereMessageText reads index 0 as the device id, 1
                            // as the SSID and 2 as the password.
                            ArrayList<String> messageParameters = new ArrayList<String>();
                            DetectedWiFi detectedWiFi = (DetectedWiFi) inputWiFi.getSelectedItem();
                            messageParameters.add(newDbDevice.getMacAddressId());
                            messageParameters.add(detectedWiFi.getSsid());
                            messageParameters.add(inputWiFiPassword.getText().toString());

                            // The command 1 branch of onPostExecute stores the credentials and
                            // advances only on an "OK" reply.
                            SendMessage sendMessage = new SendMessage(1, messageParameters, view);
                            sendMessage.execute();
                        } else {
                            Toast.makeText(v.getContext(), getResources().getString(R.string.add_dev_act_fields_error), Toast.LENGTH_SHORT).show();
                        }
                    } else if (index == 0) {
                        // Child 0 keeps the device on its own access point. Nothing is sent, and
                        // the device is marked configured immediately.
                        newDbDevice.setDb_dev_ipAddress(SOFT_AP_ADDRESS);
                        newDbDevice.setDb_dev_isConfigured(true);

                        mSlideViewPager.setCurrentItem(mCurrentPage + 1);
                    }
                } else if (mSlideViewPager.getCurrentItem() == 2) {
                    // Page 2: validation, then the device and its channels are saved.
                    EditText deviceName = view.findViewById(R.id.device_name_st3);

                    // The id must be set before addSelectedChannels, because every channel row
                    // copies d.getDb_dev_id(), and the device row is inserted before its channels.
                    if (!chceckValidation(view)) {
                        Toast.makeText(v.getContext(), getResources().getString(R.string.add_dev_act_fields_error), Toast.LENGTH_SHORT).show();
                    } else {
                        newDbDevice.setDb_dev_name(deviceName.getText().toString());
                        newDbDevice.setDb_dev_id(getNextDeviceId());
                        addNewDevice(newDbDevice);
                        addSelectedChannels(newDbDevice, view);

                        Intent intent = new Intent(v.getContext(), MainActivity.class);
                        // With CLEAR_TOP, if MainActivity is already in the task, the activities
                        // above it, this wizard included, are closed instead of stacking a new
                        // copy on top.
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                    }
                }
            }
        });

        mBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onPageSelected enables Back only on page 1, so in practice this returns from
                // page 1 to page 0.
                mSlideViewPager.setCurrentItem(mCurrentPage - 1);
            }
        });
    }

    /**
     * Returns false if the device name is empty, if any checked row has an empty channel name, or
     * if no visible row is checked. Example: with two channels, row 0 checked and named "Desk" and
     * row 1 unchecked, the count is 1 and the check passes.
     */
    private boolean chceckValidation(View v) {
        EditText t = v.findViewById(R.id.device_name_st3);
        TextView txt_st3_channel_name_0 = v.findViewById(R.id.txt_st3_channel_name_0);
        TextView txt_st3_channel_name_1 = v.findViewById(R.id.txt_st3_channel_name_1);
        TextView txt_st3_channel_name_2 = v.findViewById(R.id.txt_st3_channel_name_2);
        TextView txt_st3_channel_name_3 = v.findViewById(R.id.txt_st3_channel_name_3);

        CheckBox dlg_add_checkBox_st3_channel_0 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_0);
        CheckBox dlg_add_checkBox_st3_channel_1 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_1);
        CheckBox dlg_add_checkBox_st3_channel_2 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_2);
        CheckBox dlg_add_checkBox_st3_channel_3 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        int checkedChannels = 0;

        // Only rows that are both visible and checked count, matching what addSelectedChannels
        // will insert.
        if (dlg_add_checkBox_st3_channel_0.isChecked() && dlg_add_checkBox_st3_channel_0.getVisibility() == View.VISIBLE)
            checkedChannels++;
        if (dlg_add_checkBox_st3_channel_1.isChecked() && dlg_add_checkBox_st3_channel_1.getVisibility() == View.VISIBLE)
            checkedChannels++;
        if (dlg_add_checkBox_st3_channel_2.isChecked() && dlg_add_checkBox_st3_channel_2.getVisibility() == View.VISIBLE)
            checkedChannels++;
        if (dlg_add_checkBox_st3_channel_3.isChecked() && dlg_add_checkBox_st3_channel_3.getVisibility() == View.VISIBLE)
            checkedChannels++;

        // The empty-name tests look only at isChecked, which is sufficient because
        // setChannelsEditsVisible unchecks every row it hides.
        if (t.getText().toString().equals("") || (dlg_add_checkBox_st3_channel_0.isChecked() && txt_st3_channel_name_0.getText().toString().equals(""))
                || (dlg_add_checkBox_st3_channel_1.isChecked() && txt_st3_channel_name_1.getText().toString().equals(""))
                || (dlg_add_checkBox_st3_channel_2.isChecked() && txt_st3_channel_name_2.getText().toString().equals(""))
                || (dlg_add_checkBox_st3_channel_3.isChecked() && txt_st3_channel_name_3.getText().toString().equals(""))
                || (checkedChannels == 0))
            return false;
        else
            return true;
    }

    /**
     * Shows and checks the first N of the four channel rows for N from 1 to 4, and hides and
     * unchecks the rest. Example: N=3 shows rows 0 to 2 checked and hides row 3. Any other N hides
     * all four, which leaves chceckValidation with zero checked rows. INVISIBLE keeps the hidden
     * rows' layout space.
     */
    private void setChannelsEditsVisible(View v) {
        TextInputLayout textInputLayout_0 = v.findViewById(R.id.dlg_add_textInputLayout0);
        CheckBox dlg_add_checkBox_st3_channel_0 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_0);

        TextInputLayout textInputLayout_1 = v.findViewById(R.id.dlg_add_textInputLayout1);
        CheckBox dlg_add_checkBox_st3_channel_1 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_1);

        TextInputLayout textInputLayout_2 = v.findViewById(R.id.dlg_add_textInputLayout2);
        CheckBox dlg_add_checkBox_st3_channel_2 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_2);

        TextInputLayout textInputLayout_3 = v.findViewById(R.id.dlg_add_textInputLayout3);
        CheckBox dlg_add_checkBox_st3_channel_3 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        // The count was parsed from the device's reply on page 0.
        switch (newDbDevice.getDb_dev_maxChannelsCount()) {
            case 1:
                textInputLayout_0.setVisibility(View.VISIBLE);        // *** 0
                dlg_add_checkBox_st3_channel_0.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_0.setChecked(true);

                textInputLayout_1.setVisibility(View.INVISIBLE);      // *** 1
                dlg_add_checkBox_st3_channel_1.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_1.setChecked(false);

                textInputLayout_2.setVisibility(View.INVISIBLE);      // *** 2
                dlg_add_checkBox_st3_channel_2.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_2.setChecked(false);

                textInputLayout_3.setVisibility(View.INVISIBLE);      // *** 3
                dlg_add_checkBox_st3_channel_3.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_3.setChecked(false);
                break;
            case 2:
                textInputLayout_0.setVisibility(View.VISIBLE);        // *** 0
                dlg_add_checkBox_st3_channel_0.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_0.setChecked(true);

                textInputLayout_1.setVisibility(View.VISIBLE);        // *** 1
                dlg_add_checkBox_st3_channel_1.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_1.setChecked(true);

                textInputLayout_2.setVisibility(View.INVISIBLE);      // *** 2
                dlg_add_checkBox_st3_channel_2.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_2.setChecked(false);

                textInputLayout_3.setVisibility(View.INVISIBLE);      // *** 3
                dlg_add_checkBox_st3_channel_3.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_3.setChecked(false);
                break;
            case 3:
                textInputLayout_0.setVisibility(View.VISIBLE);        // *** 0
                dlg_add_checkBox_st3_channel_0.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_0.setChecked(true);

                textInputLayout_1.setVisibility(View.VISIBLE);        // *** 1
                dlg_add_checkBox_st3_channel_1.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_1.setChecked(true);

                textInputLayout_2.setVisibility(View.VISIBLE);        // *** 2
                dlg_add_checkBox_st3_channel_2.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_2.setChecked(true);

                textInputLayout_3.setVisibility(View.INVISIBLE);      // *** 3
                dlg_add_checkBox_st3_channel_3.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_3.setChecked(false);
                break;
            case 4:
                textInputLayout_0.setVisibility(View.VISIBLE);        // *** 0
                dlg_add_checkBox_st3_channel_0.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_0.setChecked(true);

                textInputLayout_1.setVisibility(View.VISIBLE);        // *** 1
                dlg_add_checkBox_st3_channel_1.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_1.setChecked(true);

                textInputLayout_2.setVisibility(View.VISIBLE);        // *** 2
                dlg_add_checkBox_st3_channel_2.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_2.setChecked(true);

                textInputLayout_3.setVisibility(View.VISIBLE);        // *** 3
                dlg_add_checkBox_st3_channel_3.setVisibility(View.VISIBLE);
                dlg_add_checkBox_st3_channel_3.setChecked(true);
                break;
            // Zero, negative or above four: no channel can be chosen, so page 2 cannot be
            // completed.
            default:
                textInputLayout_0.setVisibility(View.INVISIBLE);      // *** 0
                dlg_add_checkBox_st3_channel_0.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_0.setChecked(false);

                textInputLayout_1.setVisibility(View.INVISIBLE);      // *** 1
                dlg_add_checkBox_st3_channel_1.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_1.setChecked(false);

                textInputLayout_2.setVisibility(View.INVISIBLE);      // *** 2
                dlg_add_checkBox_st3_channel_2.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_2.setChecked(false);

                textInputLayout_3.setVisibility(View.INVISIBLE);      // *** 3
                dlg_add_checkBox_st3_channel_3.setVisibility(View.INVISIBLE);
                dlg_add_checkBox_st3_channel_3.setChecked(false);
                break;
        }
    }

    /**
     * Inserts one CHANNELS row per visible, checked row. The row index 0 to 3 becomes
     * ChannelNumber and the typed name becomes Chnl_Name.
     */
    private void addSelectedChannels
            (DbDevice d, View v) {
        TextView txt_st3_channel_name_0 = v.findViewById(R.id.txt_st3_channel_name_0);
        TextView txt_st3_channel_name_1 = v.findViewById(R.id.txt_st3_channel_name_1);
        TextView txt_st3_channel_name_2 = v.findViewById(R.id.txt_st3_channel_name_2);
        TextView txt_st3_channel_name_3 = v.findViewById(R.id.txt_st3_channel_name_3);

        CheckBox dlg_add_checkBox_st3_channel_0 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_0);
        CheckBox dlg_add_checkBox_st3_channel_1 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_1);
        CheckBox dlg_add_checkBox_st3_channel_2 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_2);
        CheckBox dlg_add_checkBox_st3_channel_3 = (CheckBox) v.findViewById(R.id.dlg_add_checkBox_st3_channel_3);

        if (dlg_add_checkBox_st3_channel_0.isChecked() && dlg_add_checkBox_st3_channel_0.getVisibility() == View.VISIBLE) {
            // A new id is read before each insert, so consecutive rows get consecutive ids.
            // Example: if the last Id_chnl is 7 and rows 0 and 2 are checked, they get 8 and 9
            // with channel numbers 0 and 2.
            DbChannel c0 = new DbChannel(getNextChannelId(), d.getDb_dev_id(), txt_st3_channel_name_0.getText().toString(), 0);
            addNewChannel(c0);
        }

        if (dlg_add_checkBox_st3_channel_1.isChecked() && dlg_add_checkBox_st3_channel_1.getVisibility() == View.VISIBLE) {
            DbChannel c1 = new DbChannel(getNextChannelId(), d.getDb_dev_id(), txt_st3_channel_name_1.getText().toString(), 1);
            addNewChannel(c1);
        }

        if (dlg_add_checkBox_st3_channel_2.isChecked() && dlg_add_checkBox_st3_channel_2.getVisibility() == View.VISIBLE) {
            DbChannel c2 = new DbChannel(getNextChannelId(), d.getDb_dev_id(), txt_st3_channel_name_2.getText().toString(), 2);
            addNewChannel(c2);
        }

        if (dlg_add_checkBox_st3_channel_3.isChecked() && dlg_add_checkBox_st3_channel_3.getVisibility() == View.VISIBLE) {
            DbChannel c3 = new DbChannel(getNextChannelId(), d.getDb_dev_id(), txt_st3_channel_name_3.getText().toString(), 3);
            addNewChannel(c3);
        }
    }

    /**
     * Maps a DbChannel onto the CHANNELS columns. Exceptions are caught and logged, so a failed
     * insert does not stop the wizard. SQLiteDatabase.insert itself returns -1 on failure instead
     * of throwing.
     */
    private void addNewChannel(DbChannel newChannel) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Id_chnl", newChannel.getDb_chl_Id());
            cv.put("Id_Device_wsk", newChannel.getDb_chl_Id_Device());
            cv.put("Chnl_Name", newChannel.getDb_chl_Name());
            cv.put("ChannelNumber", newChannel.getDb_chl_ChannelNumber());

            Log.i("content syntax:", cv.toString());
            mDatabase.insert("CHANNELS", null, cv);
        } catch (Exception e) {
            Log.i("updata db: ", e.toString());
        }
    }

    /**
     * Maps the assembled device onto the DEVICES columns. IsConfigured is stored as 1 or 0. The
     * Wi-Fi name and password are set only on the station-mode path, and insert errors are logged,
     * not shown.
     */
    private void addNewDevice(DbDevice newDevice) {
        try {
            ContentValues cv = new ContentValues();
            cv.put("Id_Device", newDevice.getDb_dev_id());
            cv.put("Type", newDevice.getDb_dev_Device_type());
            cv.put("Version", newDevice.getDb_dev_version());
            cv.put("ChannelMaxCount", newDevice.getDb_dev_maxChannelsCount());
            cv.put("Dev_Name", newDevice.getDb_dev_name());
            cv.put("MacAddress", newDevice.getDb_dev_macAddres());
            cv.put("IpAddress", newDevice.getDb_dev_ipAddress());
            cv.put("WiFiName", newDevice.getDb_dev_wifiName());
            cv.put("IsConfigured", newDevice.isDb_dev_isConfigured() ? 1 : 0);

            Log.i("content syntax:", cv.toString());
            // The Wi-Fi password is stored as plain text in the column. It is put after the log
            // line, so it is not written to the system log.
            cv.put("WiFiPassword", newDevice.getDb_dev_wifiPassword());
            mDatabase.insert("DEVICES", null, cv);
        } catch (Exception e) {
            Log.i("updata db: ", e.toString());
        }
    }

    /**
     * Takes Id_Device from the last row the query returns and adds one, or returns 1 when DEVICES
     * is empty. Example: a last row with id 4 gives 5.
     */
    private Integer getNextDeviceId() {
        Cursor c = mDatabase.rawQuery("SELECT * from DEVICES", null);
        c.moveToLast();
        if (c.getCount() != 0)
            return c.getInt(c.getColumnIndex("Id_Device")) + 1;
        return 1;
    }

    /**
     * Same scheme as getNextDeviceId, applied to Id_chnl in CHANNELS.
     */
    private Integer getNextChannelId() {
        Cursor c = mDatabase.rawQuery("SELECT * from CHANNELS", null);
        c.moveToLast();
        if (c.getCount() != 0)
            return c.getInt(c.getColumnIndex("Id_chnl")) + 1;
        return 1;
    }

    /**
     * The MAC is passed as a bound argument, not concatenated into the SQL. Any matching row means
     * the device is already registered.
     */
    private boolean isDeviceInDb(String macAddres) {
        Cursor c = mDatabase.rawQuery("SELECT * from DEVICES WHERE MacAddress = ?", new String[]{macAddres});
        c.moveToLast();
        if (c.getCount() != 0)
            return true;
        return false;
    }

    /**
     * Performs one UDP request/response exchange with the device. The constructor formats the
     * message, doInBackground sends it and waits for one reply on a worker thread, and
     * onPostExecute acts on the result on the UI thread. As an AsyncTask each instance can be
     * executed once, so every press creates a new one.
     */
    class SendMessage extends AsyncTask<String, String, String> {

        /**
         * Selects both the message format and how onPostExecute treats the reply; 1 and 9 are
         * handled there.
         */
        private int command;
        private ArrayList<String> commandParameters;
        private String messageToSend;
        /**
         * The page view whose context provides the connectivity service and whose child widgets
         * onPostExecute updates.
         */
        private View mView;

        protected SendMessage(int command, ArrayList<String> commandParameters) {
            this.commandParameters = commandParameters;
            this.command = command;
            this.messageToSend = prepereMessageText(command, commandParameters);
        }

        protected SendMessage(int command, ArrayList<String> commandParameters, View v) {
            this.mView = v;
            this.commandParameters = commandParameters;
            this.command = command;
            this.messageToSend = prepereMessageText(command, commandParameters);
        }

        /**
         * Used for the parameterless command 9; commandParameters stays null here.
         */
        protected SendMessage(int command, View v) {
            this.mView = v;
            this.command = command;
            this.messageToSend = prepereMessageText(command, commandParameters);
        }

        @Override
        protected String doInBackground(String... strings) {

            // The Wi-Fi password of command 1 is masked: the output goes to the system log.
            System.out.println("*** doInBackground ** R :" + messageToSend.replaceAll("&wifi_pass.*", "&wifi_pass***"));

            ConnectivityManager cm = (ConnectivityManager) mView.getContext().getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // Without a Wi-Fi connection nothing is sent, and the sentinel "WIFI_ERR" lets
            // onPostExecute show a distinct message.
            if (netInfo.isConnected()) {
                String replyFromESP = "";
                DatagramSocket ds = null;
                try {
                    ds = new DatagramSocket();
                    // The 6000 ms timeout makes receive throw instead of blocking for ever when
                    // the device does not answer, and the catch turns that into "ERROR".
                    ds.setSoTimeout(6000);
                    InetAddress serverAddr = InetAddress.getByName(SOFT_AP_ADDRESS);
                    DatagramPacket dp;
                    // Encoded with the platform default charset and sent to SOFT_AP_ADDRESS on
                    // MainActivity.DEVICES_UDP_PORT.
                    byte[] byteMessage = messageToSend.getBytes();
                    dp = new DatagramPacket(byteMessage, byteMessage.length, serverAddr, MainActivity.DEVICES_UDP_PORT);
                    ds.send(dp);


                    // A datagram larger than 8192 bytes is truncated to the buffer, and getLength
                    // gives the bytes actually received.
                    byte[] lmessage = new byte[8192];
                    dp = new DatagramPacket(lmessage, lmessage.length);
                    ds.receive(dp);
                    replyFromESP = new String(lmessage, 0, dp.getLength());

                    System.out.println("Client: " + replyFromESP);
                } catch (Exception e) {
                    // Any failure, whether a timeout, an unresolved address or a send error,
                    // becomes the single result "ERROR".
                    Log.e("Error UDP", e.toString());
                    replyFromESP = "ERROR";
                } finally {
                    if (ds != null) {
                        // The finally block closes the socket on success and on error alike.
                        ds.close();
                    }
                }

                // Result is the raw reply text, "ERROR" or "WIFI_ERR".
                return replyFromESP;
            } else {
                return "WIFI_ERR";
            }
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            System.out.println(s);

            switch (this.command) {
                case 1:
                    // Only the exact reply "OK" is accepted. The SSID and password are read again
                    // from the widgets still shown on page 1, and the device keeps the
                    // access-point address with isConfigured false.
                    if (s.equals("OK")) {
                        Spinner inputWiFi = mView.findViewById(R.id.input_login_st2);
                        EditText inputWiFiPassword = mView.findViewById(R.id.input_password_st2);

                        DetectedWiFi detectedWiFi = (DetectedWiFi) inputWiFi.getSelectedItem();
                        newDbDevice.setDb_dev_wifiName(detectedWiFi.getSsid());
                        newDbDevice.setDb_dev_wifiPassword(inputWiFiPassword.getText().toString());
                        newDbDevice.setDb_dev_ipAddress(SOFT_AP_ADDRESS);
                        newDbDevice.setDb_dev_isConfigured(false);

                        mSlideViewPager.setCurrentItem(mCurrentPage + 1);
                    } else if(s.equals("WIFI_ERR")){
                        Snackbar.make(mView, mView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else {
                        Snackbar.make(mView, mView.getContext().getResources().getString(R.string.add_dev_act_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                    break;
                case 9:
                    ProgressBar step1_progress_bar = mView.findViewById(R.id.step1_progress_bar);
                    // The progress bar is hidden first, so that it disappears whatever the
                    // outcome.
                    step1_progress_bar.setVisibility(View.INVISIBLE);

                    if(s.equals("WIFI_ERR")){
                        Snackbar.make(mView, mView.getContext().getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    } else if(s != "ERROR") {

                        // The reply is parsed as "|"-separated fields: type, version, channel
                        // count, MAC, network count, then network entries. A reply with too few
                        // fields throws here. Fields already set stay filled, but isDeviceFinded
                        // remains false. split drops trailing empty strings.
                        try {
                            String[] tokens = s.split("\\|");

                            TextView resault_text_type = mView.findViewById(R.id.step1_resault_text_type);

                            // The suffix is for display only. Accept mode later finds "CCT" or
                            // "HTR" by substring in this text.
                            if (tokens[0].contains("CCT"))
                                resault_text_type.setText(tokens[0] + " " + "(Bicolour)");
                            else if (tokens[0].contains("HTR"))
                                resault_text_type.setText(tokens[0] + " " + "(" + getResources().getString(R.string.heating_mat).toString() + ")");
                            else
                                resault_text_type.setText(tokens[0]);

                            ConstraintLayout mConstraintLayout = mView.findViewById(R.id.st1_device_constraintLayout);
                            mConstraintLayout.setBackgroundResource(R.drawable.blue_text_background);

                            // The icon is chosen from the displayed type text with the same
                            // substring order as the stored-type mapping.
                            if (resault_text_type.getText().toString().contains("RGB")) {
                                ImageView imageView = mView.findViewById(R.id.st1_device_type_img);
                                imageView.setImageResource(R.drawable.rgb_bulb_standard);
                                imageView.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                            } else if (resault_text_type.getText().toString().contains("MONO")) {
                                ImageView imageView = mView.findViewById(R.id.st1_device_type_img);
                                imageView.setImageResource(R.drawable.mono_bulb_standard);
                                imageView.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                            } else if (resault_text_type.getText().toString().contains("CCT")) {
                                ImageView imageView = mView.findViewById(R.id.st1_device_type_img);
                                imageView.setImageResource(R.drawable.cct_bulb_standard);
                                imageView.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                            } else if (resault_text_type.getText().toString().contains("HTR")) {
                                ImageView imageView = mView.findViewById(R.id.st1_device_type_img);
                                imageView.setImageResource(R.drawable.htr_standard);
                                imageView.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                            }

                            TextView st1_chnl_count_text = mView.findViewById(R.id.st1_chnl_count_text);
                            st1_chnl_count_text.setVisibility(View.VISIBLE);

                            TextView resault_text_version = mView.findViewById(R.id.step1_device_version);
                            resault_text_version.setVisibility(View.VISIBLE);
                            // The version is made visible and filled; accept mode validates it
                            // against the version regex and limit.
                            resault_text_version.setText(tokens[1]);

                            TextView resault_text_channelCount = mView.findViewById(R.id.step1_detected_channels_count);
                            resault_text_channelCount.setText(tokens[2]);

                            TextView resault_text_mac = mView.findViewById(R.id.step1_resault_text_mac);
                            resault_text_mac.setText(tokens[3]);

                            TextView resault_text_wifiNetworks = mView.findViewById(R.id.step1_detected_wifi_networks);
                            // The count only decides whether entries are read at all. The loop
                            // takes every field from index 5 on, however many there are.
                            int wifiNetworksCount = Integer.valueOf(tokens[4]);

                            if (wifiNetworksCount != 0) {
                                // Example: "RGB|1.2|3|...|2|NetA|NetB" leaves "NetA|NetB|" in the
                                // field, which the query phase had cleared before the request.
                                int disPtr = 5;
                                for (int i = disPtr; i < tokens.length; i++) {
                                    resault_text_wifiNetworks.setText(resault_text_wifiNetworks.getText() + tokens[i] + "|");
                                }
                            }

                            // Tapping the result card acts like Next, which is now in accept mode.
                            mConstraintLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    mNextButton.performClick();
                                }
                            });


                            // Set only after every field has been parsed, so an exception above
                            // leaves query mode on and the next press queries again.
                            isDeviceFinded = true;
                            mNextButton.setText(getResources().getString(R.string.add_dev_act_btn_next));
                        } catch (Exception e) {
                            // Parse errors are only logged; the user sees the partly filled card
                            // with no extra message.
                            Log.d("Converting ESP Response", "Error while cuting substring: " + e.toString());
                        }
                    }
                    break;
            }
        }

        /**
         * Builds the datagram text. Keys and values are joined with no separator and fields end
         * with "|", with ";" closing the message. Example: id "A1", SSID "Home", password "pw"
         * gives "A1|&wifi_ssidHome|&wifi_passpw|;". Unknown commands give an empty string.
         */
        private String prepereMessageText(int cmd, ArrayList<String> commandParameters) {
            String messageText = "";
            switch (cmd) {
                case 1:
                    // Reads parameters by position, so command 1 needs three entries and command 2
                    // at least one.
                    messageText = commandParameters.get(0) + "|";
                    messageText += "&wifi_ssid" + commandParameters.get(1) + "|";
                    messageText += "&wifi_pass" + commandParameters.get(2) + "|;";
                    break;

                case 2:
                    messageText = commandParameters.get(0) + "|";
                    messageText += "&get_wifi_cred" + "|;";
                    break;

                case 9:
                    // Fixed text, so no parameters are read.
                    messageText = "|&get_info|;";
                    break;

                default:

                    break;
            }

            return messageText;
        }
    }
}
