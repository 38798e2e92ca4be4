/*
 * Shows the stored lighting scenes as rows of a RecyclerView and turns taps, sliders and radio
 * buttons on those rows into UDP text commands for the devices behind each scene. Binding draws a
 * row from its SceneItem and attaches a two-page button slider; its buttons open power toggles or
 * colour, colour-temperature, brightness or timer dialogs, chosen by scene type and by the
 * smallest channel firmware version. Every change goes through a switchScene method that starts
 * one SendMessageDevice task per scene device. The last of those tasks to finish writes the values
 * into the scene's DbScene, updates the SCENE table and rebinds the row. Status messages passed to
 * updateScenesStatuses are parsed per channel and repaint visible rows in place. mSceneList,
 * mDatabase and mRecyclerView are shared by all of these, and mRecyclerView is set only once the
 * adapter is attached.
 */
package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorChangedListener;
import com.flask.colorpicker.OnColorSelectedListener;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.MainActivity;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SceneAddEdit.SceneEditActivity;
import hlt.hltledcontroller.util.CCT_Seekbar;
import hlt.hltledcontroller.util.ColorUtil;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Adapter for the scene list; the inner task builds text commands addressed to devices by their
 * MAC id and appended per channel.
 *
 * Adapter for the scene list; every device command in this file goes through switchSceneRgbbAnim
 * with arguments in the order (cold, 0, warm, brightness, mode).
 *
 * Binds scene rows. Tapping a row's brightness button opens a picker dialog, and the dialog sends
 * brightness or animation changes back through the switch methods.
 *
 * {@link RecyclerView.Adapter} that can display a {@link SceneItem}.
 */
public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {
    /**
     * Set only in onAttachedToRecyclerView and null before that. Task results, Snackbars, in-place
     * repaints and the broadcast lookup all reach the list through it, so none of them may run
     * before the adapter is attached to a RecyclerView.
     */
    RecyclerView mRecyclerView;
    /**
     * Open database handed in by the caller. updateDbScene writes scene values to the SCENE table
     * through it, and the delete button removes rows from SCENE and SCENE_CHANNEL_JOIN. Opening
     * and closing the database stay with the caller.
     */
    private SQLiteDatabase mDatabase;
    /**
     * Scene rows in display order, held by reference from the caller. Adapter positions index
     * straight into this list, so any removal must be followed by the matching notify calls, as
     * the delete button does.
     */
    public List<SceneItem> mSceneList;
    //-----------------------------------------------------------------------
    //           FIELDS

    private Activity mContext;

    /**
     * Keeps the given references without copying them. The activity serves both as a Context for
     * resources and system services and as an Activity, whose getLayoutInflater builds every
     * dialog.
     */
    public ScenesRecyclerViewAdapter(Activity context, List<SceneItem> sceneList,SQLiteDatabase db) {
        mSceneList = sceneList;
        mContext = context;
        mDatabase = db;
    }

    /**
     * Inflates one scene_item row with attachToRoot false, because RecyclerView adds the row to
     * its parent itself. The holder constructor then looks up all child views once.
     */
    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_item, parent, false);
        return new SceneViewHolder(v);
    }

    /**
     * Draws one row entirely from its SceneItem: name, icon, on/off tint, brightness or timer
     * text, a new button slider restored to the page the user last saw, and an icon tap that
     * toggles power. Every view is set on each bind because holders are recycled between scenes.
     */
    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        SceneItem currentSceneItem = mSceneList.get(position);

        holder.textSceneName.setText(currentSceneItem.getDbScene().getDb_name());
        // The icon is stored as a drawable resource name rather than an id, and getIdentifier
        // resolves it at bind time. A name that does not exist in this package resolves to 0.
        String iconName = currentSceneItem.getDbScene().getDb_icon_drawable_id();
        int resID = mContext.getResources().getIdentifier(iconName,"drawable", mContext.getPackageName());
        holder.imgSceneIcon.setImageResource(resID);
        // Both views are hidden first so that a recycled holder does not carry over the previous
        // scene's text. The progress bar shown while a command is in flight is cleared here when
        // the finishing task calls notifyItemChanged and the row is rebound.
        holder.textSceneBrightness.setVisibility(View.INVISIBLE);
        holder.sceneProgressBar.setVisibility(View.INVISIBLE);

        // A scene that is on gets the lit tint and a visible text line. A scene that is off gets
        // the gray tint and no text, so the text only ever describes a powered scene.
        if(currentSceneItem.isPowerOn()) {
            holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.ledBulbOn));
            if(currentSceneItem.getType() == SceneItem.TYPE_HTR) {
                // Timer scenes show one of three levels instead of a percentage: brightness up to
                // 60 is level 1, 61 to 85 is level 2, and above 85 is level 3. For example, a
                // stored brightness of 70 gives [2].
                int trym = 1;
                if(currentSceneItem.getDbScene().getDb_brightness() > 60) {
                    if(currentSceneItem.getDbScene().getDb_brightness() > 60 && currentSceneItem.getDbScene().getDb_brightness() <= 85) {
                        trym = 2;
                    }else if(currentSceneItem.getDbScene().getDb_brightness() > 85) {
                        trym = 3;
                    }
                }
                String trymDisplay = "";
                trymDisplay += "[" + trym + "]";
                // For timer scenes the red field is shown as minutes when it is not zero.
                // Brightness 90 with red 30 gives [3]~30min, while brightness 90 with red 0 stays
                // [3].
                if(currentSceneItem.getDbScene().getDb_red() != 0) {
                    trymDisplay += "~"+currentSceneItem.getDbScene().getDb_red() +"min";
                }
                holder.textSceneBrightness.setText(trymDisplay);
            } else {
                int currentBrightness = 0;
                // Stored values below BORDER_TO_MIN_BRIGHTNESS are displayed as
                // MIN_CHANNEL_BRIGHTNESS. This is the same floor the picker dialogs apply to
                // slider values before sending them.
                if (currentSceneItem.getDbScene().getDb_brightness() < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                    currentBrightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                } else {
                    currentBrightness = currentSceneItem.getDbScene().getDb_brightness();
                }
                holder.textSceneBrightness.setText(currentBrightness + "%");
            }
            holder.textSceneBrightness.setVisibility(View.VISIBLE);
        } else if (!currentSceneItem.isPowerOn()) {
            holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.grayLightBtnAccent));
            holder.textSceneBrightness.setVisibility(View.INVISIBLE);
        }
        //slider
        holder.sliderAdapter = new BtnsSliderAdapter(holder,position);
        // A new slider adapter is built on every bind, so its pages show this scene's controls and
        // current power icon. The adapter also captures the position, which the settings and
        // delete buttons later use to index mSceneList.
        holder.mBtnsSlideViewPager.setAdapter(holder.sliderAdapter);
        // The dots are reset to page 0 before the saved page is restored two steps below.
        holder.addDotsIndicator(holder.mainLayout.getContext(),0);
        // The listener of an earlier bind would store this pager's page on its own scene.
        holder.mBtnsSlideViewPager.clearOnPageChangeListeners();
        // The saved page is restored after the old listeners are cleared and before the new one is
        // added. As a result, the restore itself writes no page back to any scene.
        holder.mBtnsSlideViewPager.setCurrentItem(currentSceneItem.getLastBtnSliderPosition());
        // After the clear above, this is the only page listener on the pager.
        holder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // On every page change the two-dot indicator is redrawn and the page is stored on
                // the scene item. The next bind of this scene, in this holder or another, then
                // opens on the same page.
                holder.addDotsIndicator(holder.mainLayout.getContext(),i);
                currentSceneItem.setLastBtnSliderPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //logic
        if (currentSceneItem.getType() != SceneItem.TYPE_EMPTY) {
            // Only non-empty scenes react to a tap on the icon. The tap toggles power exactly as
            // the on/off button on the slider does.
            holder.imgSceneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Commands go out as UDP datagrams to the devices' IP addresses, so they are
                    // sent only while the Wi-Fi network is connected. Otherwise a Snackbar reports
                    // the missing connection and nothing is sent.
                    ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    if (mWifi.isConnected()) {

                        // The spinner stays visible until the row is rebound: the last finishing
                        // task calls notifyItemChanged, and onBindViewHolder hides the spinner
                        // again.
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);

                    // The target state is the opposite of the scene's current aggregate power:
                    // scenes that are off are switched on, and scenes that are on are switched
                    // off.
                    if (!currentSceneItem.isPowerOn()) {
                        switchScenePower(currentSceneItem,position,true);
                    }else if(currentSceneItem.isPowerOn()) {
                        switchScenePower(currentSceneItem,position,false);
                    }
                    } else {
                        Snackbar.make(holder.itemView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                    }
                }
            });
        }
    }
    /**
     * Sends one colour and brightness to every device of the scene, choosing the frame by device
     * firmware. Devices below DEVICES_CONTROLL_MAX_VERSION get code 11 with red, green, blue and
     * brightness. Newer devices get code 16 with the same values plus mode 0, so on those devices
     * the colour also stops any animation. For example, r=255, g=0, b=0 at brightness 50 is sent
     * as [255, 0, 0, 50] or [255, 0, 0, 50, 0].
     */
    private void switchSceneRgbColor(SceneItem scene,int recyclerViewPosition,int r,int g,int b,int brightness) {
        // A new list is made for each call and the scene keeps a reference to it. Each task's
        // onPostExecute counts the unfinished tasks in this list to decide which task applies the
        // result.
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            // The stored version is a string, parsed as a double on every call. A version that is
            // not a number makes Double.valueOf throw NumberFormatException out of this method,
            // and the remaining devices are not sent anything.
            if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                List<String> command = new ArrayList<>();
                command.add(String.valueOf(r));
                command.add(String.valueOf(g));
                command.add(String.valueOf(b));
                command.add(String.valueOf(brightness));
                // The task builds its frame text in its constructor, here on the calling thread,
                // before it is executed.
                SendMessageDevice mDataSender = new SendMessageDevice(11, command, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                // The list is registered before execute, so the task is already in it when its
                // onPostExecute counts unfinished tasks. Setting the same list object again on
                // later passes changes nothing.
                scene.setMessageTaskList(messageTaskList);
                // THREAD_POOL_EXECUTOR lets the tasks for all devices wait for their replies in
                // parallel. With the serial default of execute(), a scene of several devices could
                // wait one timeout after another.
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                List<String> command = new ArrayList<>();
                command.add(String.valueOf(r));
                command.add(String.valueOf(g));
                command.add(String.valueOf(b));
                command.add(String.valueOf(brightness));
                command.add(String.valueOf(0));
                SendMessageDevice mDataSender = new SendMessageDevice(16, command, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    /**
     * Sends code 16 with five values to every scene device, without the firmware check the other
     * senders use. Colour pickers pass red, green and blue. The CCT pickers pass cold in the first
     * slot, 0 in the second and warm in the third. The last two slots are brightness and animation
     * mode, so cold 55, warm 200, brightness 80 and mode 1 become [55, 0, 200, 80, 1].
     */
    private void switchSceneRgbbAnim(SceneItem scene,int recyclerViewPosition,int s1,int s2,int s3,int s4,int anim_type) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(s1));
                commannd.add(String.valueOf(s2));
                commannd.add(String.valueOf(s3));
                commannd.add(String.valueOf(s4));
                commannd.add(String.valueOf(anim_type));
                SendMessageDevice mDataSender = new SendMessageDevice(16, commannd, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Sends code 18 with brightness and animation mode to every scene device, with no firmware
     * check. The mono picker pages use it so that changing one value keeps the other; for example,
     * brightness 40 with mode 2 becomes [40, 2].
     */
    private void switchSceneBrightnessAnim(SceneItem scene,int recyclerViewPosition,int brightness,int mode) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            List<String> commannd = new ArrayList<>();
            commannd.add(String.valueOf(brightness));
            commannd.add(String.valueOf(mode));
            SendMessageDevice mDataSender = new SendMessageDevice(18, commannd, scene, dev,recyclerViewPosition);
            messageTaskList.add(mDataSender);
            scene.setMessageTaskList(messageTaskList);
            mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Brightness-only sender for the older mono dialog. Devices below DEVICES_CONTROLL_MAX_VERSION
     * get code 10 with just the brightness, and newer ones get code 18 with brightness and mode 0,
     * so a value of 40 is sent as [40] or [40, 0].
     */
    private void switchSceneBrightness(SceneItem scene,int recyclerViewPosition,int brightness) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(brightness));
                SendMessageDevice mDataSender = new SendMessageDevice(10, commannd, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(brightness));
                commannd.add(String.valueOf(0));
                SendMessageDevice mDataSender = new SendMessageDevice(18, commannd, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    /**
     * Sends code 15 to every scene device, with the timer length first and the brightness second.
     * The timer dialog passes one of 15, 30, 60 or 120 and one of 50, 70 or 100, for example [30,
     * 70].
     */
    private void switchSceneHtr(SceneItem scene,int recyclerViewPosition,int time,int brightness) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(time));
                commannd.add(String.valueOf(brightness));
                SendMessageDevice mDataSender = new SendMessageDevice(15, commannd, scene, dev,recyclerViewPosition);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Builds one concatenated text for all devices of the scene, all with the same brightness.
     * Each record is the device MAC id, then c_l followed by that device's RGB and mono channel
     * numbers written back to back, then the brightness. With channels 1 and 2 at brightness 50,
     * each device record reads M|c_l12|b_s50|; where M is the MAC id. CCT and timer channels are
     * not listed here, unlike in the task's group builder of the same name.
     */
    private String componeGroupCommandBrightness(SceneItem scene,int brightness) {
        String group_message = "";
        // Devices come from the channel list in list order, with neighbouring duplicates
        // collapsed; see getAllDevicesFromChannelsList.
        for(DbDevice dev: getAllDevicesFromChannelsList(scene.getChannelsList())) {
            String deviceMessage = dev.getMacAddressId() + "|";

            String group_append = "c_l";
            for(ListItem list_item: scene.getChannelsList()) {
                // The type tag decides the cast. The device is compared by database id rather than
                // by object, so channels whose DbDevice objects were replaced still match.
                if(list_item.getType() == ListItem.TYPE_CHANNEL_RGB && dev.getDb_dev_id() == ((RgbChannelItem) list_item).getDbDevice().getDb_dev_id()) {
                    RgbChannelItem rgb_item = (RgbChannelItem) list_item;
                    group_append+= rgb_item.getDbChannel().getDb_chl_ChannelNumber();
                }else if(list_item.getType() == ListItem.TYPE_CHANNEL_MONO && dev.getDb_dev_id() == ((MonoChannelItem) list_item).getDbDevice().getDb_dev_id()) {
                    MonoChannelItem mono_item = (MonoChannelItem) list_item;
                    group_append+= mono_item.getDbChannel().getDb_chl_ChannelNumber();
                }
            }
            group_append+="|";
            // The brightness field and the record end are appended in one step, giving b_s50|;
            // after the channel field for brightness 50.
            group_append += "b_s"+brightness+"|"+";";
            group_message+= (deviceMessage + group_append);
        }
        return group_message;
    }
    /**
     * Lists the devices behind a channel list by walking it in order and adding a device whenever
     * it differs from the one added last. Only neighbouring duplicates collapse: channels of
     * devices A, A, B, A give [A, B, A]. The first item seeds the comparison, so the list is
     * expected to start with one of the four channel types; items of other types are skipped.
     */
    private List<DbDevice> getAllDevicesFromChannelsList(List<ListItem> list) {
        List<DbDevice> deviceList = new ArrayList<>();
        DbDevice siwtchDev = null;

        for(int i = 0;i < list.size();i++) {
            ListItem li = list.get(i);
                if(li.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem rgb_device = (RgbChannelItem) li;
                    // Index 0 always adds its device. The check just below then compares equal, so
                    // the same device is not added a second time.
                    if(i == 0) {
                        siwtchDev = rgb_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    // Ids are compared, not objects, so two DbDevice instances for one device
                    // count as the same device.
                    if(siwtchDev.getDb_dev_id() != rgb_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = rgb_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem mono_device = (MonoChannelItem) li;
                    if(i == 0) {
                        siwtchDev = mono_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != mono_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = mono_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem cct_device = (CctChannelItem) li;
                    if(i == 0) {
                        siwtchDev = cct_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != cct_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = cct_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem htr_device = (HtrChannelItem) li;
                    if(i == 0) {
                        siwtchDev = htr_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != htr_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = htr_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }
        }
        return deviceList;
    }
    /**
     * Turns every device of the scene on or off, choosing the command code from the scene type and
     * each device's firmware. RGB and CCT scenes use 14 for older devices and 17 for newer ones.
     * Mono and mixed scenes use 13 and 19, and timer scenes always use 13. The frames take colour,
     * brightness and mode from the stored scene rather than from arguments, so switching on
     * restores the last stored state.
     */
    private void switchScenePower(SceneItem scene,int position,boolean mode) {
        String powerState;
        // ON and OFF are the exact strings that every power branch in prepereMessageText and
        // onPostExecute compares against.
        if(mode) {
            powerState = "ON";
        }else {
            powerState = "OFF";
        }
        if(scene.getType() == SceneItem.TYPE_RGB) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {
                if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                    // Code 14 has no mode field, so the scene's in-memory mode is cleared to 0
                    // before sending to an older device. This path does not write the cleared mode
                    // to the database.
                    scene.getDbScene().setMode(0);
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(14, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(17, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else if (scene.getType() == SceneItem.TYPE_MONO) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {

                if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(13, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(19, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else if (scene.getType() == SceneItem.TYPE_CCT) {
            // Before a CCT power command, the stored cold (red) and warm (blue) values are
            // checked. Red 200 with blue 100 sums to 300, so both are sent as 127. Red 155 with
            // blue 100 sums to 255 and passes unchanged.
            if((scene.getDbScene().getDb_blue() + scene.getDbScene().getDb_red()) > 256) {
                // combined value too high: reset both halves
                scene.getDbScene().setDb_blue(127);
                scene.getDbScene().setDb_red(127);
            }

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {
                if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                    // As in the RGB branch, the in-memory mode is cleared before sending to an
                    // older device, because code 14 carries no mode.
                    scene.getDbScene().setMode(0);
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(14, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(17, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else if (scene.getType() == SceneItem.TYPE_MIXED_LED) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {

                if(Double.valueOf(dev.getDb_dev_version()) < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(13, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(19, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        } else if (scene.getType() == SceneItem.TYPE_HTR) {

                // Timer scenes use code 13 for every device regardless of firmware, so their power
                // frames carry brightness and power only.
                List<SendMessageDevice> messageTaskList = new ArrayList<>();
                for(DbDevice dev : scene.getAllSceneDevices()) {
                    List<String> commannd = new ArrayList<>();
                    commannd.add(powerState);
                    SendMessageDevice mDataSender = new SendMessageDevice(13, commannd, scene, dev,position);
                    messageTaskList.add(mDataSender);
                    scene.setMessageTaskList(messageTaskList);
                    mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
        }
    }
    /**
     * Writes the scene's colour, brightness and mode back to its SCENE row, keyed by Id_scene; the
     * name and icon columns are left as they are. It is called only from onPostExecute, right
     * after the DbScene setters, so the stored row matches what was last applied in memory.
     */
    private void updateDbScene(SceneItem scene) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("Scene_red",scene.getDbScene().getDb_red());
        updateValues.put("Scene_green",scene.getDbScene().getDb_green());
        updateValues.put("Scene_blue",scene.getDbScene().getDb_blue());
        updateValues.put("Scene_brightness",scene.getDbScene().getDb_brightness());
        updateValues.put("Scene_mode",scene.getDbScene().getMode());
        // The id is written into the where clause directly, with no selection arguments, and the
        // count of changed rows is not used.
        mDatabase.update("SCENE",updateValues,"Id_scene="+scene.getDbScene().getDb_id(),null);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Kept so that tasks and dialogs can reach the list itself, not just a single holder.
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // The count follows mSceneList directly, so the list must not change without a matching
        // notify call.
        return mSceneList.size();
    }

    /**
     * Replaces the DbDevice object in every channel of every scene whose device has the same MAC
     * address as dev, so later commands use dev's values, such as its IP address and firmware
     * version. Matching is by MAC string, not by database id. Any exception ends the scan at that
     * channel and is swallowed, so the channels after it keep their old objects.
     */
    public void updateDbDeviceFieldInAllScens(DbDevice dev) {
        try {
            for(int i = 0;i < mSceneList.size();i++) {
                SceneItem focusScene = mSceneList.get(i);
                for(int j = 0;j < focusScene.getChannelsList().size();j++) {
                    ListItem channel = focusScene.getChannelsList().get(j);
                    // The four type checks are separate ifs, but each channel has one type, so at
                    // most one of them replaces the device.
                    if(channel.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem item = (RgbChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem item = (MonoChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem item = (CctChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem item = (HtrChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                }
            }
        } catch (Exception e) {}
    }
    /**
     * Applies one device's status message to every scene. Each scene whose channels changed has
     * its aggregate state recomputed and its visible row repainted in place. Scenes with no
     * channel of dev, or with no changed value, are left alone.
     */
    public void updateScenesStatuses(String msg,DbDevice dev) {
        for(int i = 0;i < mSceneList.size();i++) {
            SceneItem focusScene = mSceneList.get(i);
            if(updateChannelsStatesInScens(focusScene,msg,dev)) {
                // The scene's own state is recomputed from its updated channels before the row is
                // drawn from it.
                focusScene.checkAllChannelstatuses();
                if(focusScene.getType() == SceneItem.TYPE_HTR)
                    focusScene.updateTimeToShutDownHtrGroupValue();
                // Repaints without notifyItemChanged, so the row is not rebound. If the row is off
                // screen, nothing is drawn here and the next bind shows the new state.
                setGraphicalStateWhithoutNotyfication(i);
            }
        }
    }

    //**************************************************************************************************************************
    //region ********************** Metody **********************
    //**************************************************************************************************************************
    private void setGraphicalStateWhithoutNotyfication(int position) {
        SceneViewHolder holder;
        // Returns null for rows that are not currently laid out, in which case nothing is
        // repainted.
        holder = (SceneViewHolder) mRecyclerView.findViewHolderForAdapterPosition(position);
        if(holder != null) {
            // Final so that the page listener below can store the selected page on this scene.
            final SceneItem currentSceneItem = mSceneList.get(position);

            if (currentSceneItem.isPowerOn()) {
                holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.ledBulbOn));

                //W przypadku sceny slave (typ 5) jej dane są inne
                if (currentSceneItem.getType() == SceneItem.TYPE_HTR) {

                    // Uses the same three levels as onBindViewHolder: up to 60 is [1], 61 to 85 is
                    // [2] and above 85 is [3], followed by ~Nmin when the red field holds a
                    // non-zero N. Brightness 60 with red 0 gives just [1].
                    String uiText = "";
                    int uiBrigToSet = currentSceneItem.getDbScene().getDb_brightness();
                    int slaveMinuts = currentSceneItem.getDbScene().getDb_red();
                    if(uiBrigToSet <= 60){ //60 to brig min
                        uiText = "[1]";
                    }else{
                        if(currentSceneItem.getDbScene().getDb_brightness() <= 85 && currentSceneItem.getDbScene().getDb_brightness() > 60){
                            uiText = "[2]";
                        }else{
                            if(currentSceneItem.getDbScene().getDb_brightness() > 85){
                                uiText = "[3]";
                            }
                        }
                    }
                    if( slaveMinuts != 0) {
                        uiText=uiText+"~";
                        uiText =uiText + currentSceneItem.getDbScene().getDb_red()+ "min";
                    }
                    holder.textSceneBrightness.setText(uiText);
                } else {
                    // Uses the same floor as onBindViewHolder: values under
                    // BORDER_TO_MIN_BRIGHTNESS are shown as MIN_CHANNEL_BRIGHTNESS.
                    int brightnessInPct;
                    if (currentSceneItem.getDbScene().getDb_brightness() < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                        brightnessInPct = ListItem.MIN_CHANNEL_BRIGHTNESS;
                    } else {
                        brightnessInPct = currentSceneItem.getDbScene().getDb_brightness();
                    }
                    holder.textSceneBrightness.setText(brightnessInPct + "%");
                }
                holder.textSceneBrightness.setVisibility(View.VISIBLE);
            } else {
                if (!currentSceneItem.isPowerOn()) {
                    holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.grayLightBtnAccent));
                    holder.textSceneBrightness.setVisibility(View.INVISIBLE);
                }
            }

            //region ******************************* Slider *******************************
            holder.sliderAdapter = new BtnsSliderAdapter(holder, position);
            // The slider is rebuilt so page 0 shows the new power icon. The steps that follow
            // repeat the slider setup from onBindViewHolder in the same order.
            holder.mBtnsSlideViewPager.setAdapter((holder.sliderAdapter));
            holder.addDotsIndicator(holder.mainLayout.getContext(), 0);
            // Clearing first leaves a single page listener on the pager, and the saved page is
            // restored before the new listener is attached.
            holder.mBtnsSlideViewPager.clearOnPageChangeListeners();
            holder.mBtnsSlideViewPager.setCurrentItem(currentSceneItem.getLastBtnSliderPosition());
            holder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    holder.addDotsIndicator(holder.mainLayout.getContext(), i);
                    currentSceneItem.setLastBtnSliderPosition(i);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
            //endregion
        }
    }

    /**
     * Metoda powinna zwracać true w przypadku gdy jakaś wartość się zmieniła żeby wywołać zdanie przerysowania ul
     */
    public boolean updateChannelsStatesInScens(SceneItem currentSceneItem, String rcvMessage, DbDevice currentDbDevice){
        String[] splitedString;
        // Set only when a parsed value differs from the channel's current one, so a status message
        // that repeats the known state triggers no repaint.
        boolean isSomeChangeInUi = false;
        try {

            // The message is split on the pipe character, which is escaped because split takes a
            // regular expression. Only field 4 is read; a message with fewer than five fields
            // throws when field 4 is read, the catch below swallows it, and the result is false.
            splitedString = rcvMessage.split("\\|");

            // Each channel of the scene is checked on its own. Channels of other devices are
            // skipped by the MAC comparison, and field 4 is split again for each matching channel.
            for (int i = 0; i < currentSceneItem.getChannelsList().size(); i++) {
                // typ 1 - kanał RGB
                if(currentSceneItem.getChannelsList().get(i).getType() == ListItem.TYPE_CHANNEL_RGB){
                    RgbChannelItem currentCheckedChannel = (RgbChannelItem) currentSceneItem.getChannelsList().get(i);
                    // Matches the channel to the reporting device by MAC string, so a reply from
                    // one device never updates another device's channels.
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().toString().equals(currentDbDevice.getDb_dev_macAddres().toString())) {
                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        // Field 4 is a list of ;-separated parts. An H=n part opens the block for
                        // channel n, and key=value parts follow until the next H= part, for
                        // example H=1;R=255;G=0;B=0;L=50;S=1;M=0;H=2;...
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            // Finds this channel's H= part and counts the parts after it up to the
                            // next H= part. For the example above and channel 1, startPosition is
                            // 0 and numberOfElementsToCollect is 6: R, G, B, L, S and M.
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].equals("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            // Each value holder starts as two nulls. If a key is missing from the
                            // block, Integer.valueOf receives null and throws
                            // NumberFormatException, which ends parsing for all remaining
                            // channels. Only the mode gets a default, set just below.
                            String red[] = new String[2];
                            String green[] = new String[2];
                            String blue[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];

                            // Walks exactly the counted parts. A key that appears twice in one
                            // block keeps its last value, and split on = puts the value at index
                            // 1.
                            for (int k = startPosition + 1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("R=")) red = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("G=")) green = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("B=")) blue = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }
                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            // A channel counts as changed when any field differs. Power is on only
                            // for S=1; any other number means off. Comparing an int with an
                            // Integer unboxes, so the comparison is numeric.
                            if((currentCheckedChannel.getRed_val() != Integer.valueOf(red[1]))
                                    || (currentCheckedChannel.getGreen_val() != Integer.valueOf(green[1]))
                                    || (currentCheckedChannel.getBlue_val() != Integer.valueOf(blue[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])))
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setRed_val(Integer.valueOf(red[1]));
                                // Every field is copied, not only the changed ones, so after this
                                // step the channel matches the block exactly.
                                currentCheckedChannel.setGreen_val(Integer.valueOf(green[1]));
                                currentCheckedChannel.setBlue_val(Integer.valueOf(blue[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 2 - kanał MONO
                if (currentSceneItem.getChannelsList().get(i).getType() == ListItem.TYPE_CHANNEL_MONO) {
                    // Mono channels read only brightness, power and mode; any R, G or B parts in
                    // their block are ignored.
                    MonoChannelItem currentCheckedChannel = (MonoChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().equals(currentDbDevice.getDb_dev_macAddres())) {

                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if (channelsInfoContains(cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].equals("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];
                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }

                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            // Same change test as the RGB branch, limited to the three mono
                            // fields. For example, L=30;S=1 with no M= part leaves a channel that
                            // is at 30, on and in mode 0 unchanged.
                            if( (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])) )
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 3 - kanał CCT
                if (currentSceneItem.getChannelsList().get(i).getType() == ListItem.TYPE_CHANNEL_CCT) {
                    // CCT channels take the R= part as the cold value and the B= part as the warm
                    // value, the same slots the CCT pickers fill when sending.
                    CctChannelItem currentCheckedChannel = (CctChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().toString().equals(currentDbDevice.getDb_dev_macAddres().toString())) {
                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber()) ) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].equals("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }

                            String cold[] = new String[2];
                            String warm[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];
                            String mode[] = new String[2];
                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("R=")) cold = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("B=")) warm = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("S=")) power = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("M=")) mode = cmdParts[k].split("=");
                            }


                            //Gdy brak parametru mode, ustawiamy domyślnie 0, żeby parsowanie na int nie rzuciło wyjątku
                            if(mode[1] == null) mode[1] = "0";
                            // Same rule as in the RGB branch: a missing R=, B=, L= or S= part
                            // throws, because only the mode has a default.
                            if((currentCheckedChannel.getCold_val() != Integer.valueOf(cold[1]))
                                    || (currentCheckedChannel.getWarm_val() != Integer.valueOf(warm[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1))
                                    || (currentCheckedChannel.getMode() != Integer.valueOf(mode[1])))
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setCold_val(Integer.valueOf(cold[1]));
                                currentCheckedChannel.setWarm_val(Integer.valueOf(warm[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                currentCheckedChannel.setMode(Integer.valueOf(mode[1]));
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
                // typ 4 - kanał HTR
                if (currentSceneItem.getChannelsList().get(i).getType() == ListItem.TYPE_CHANNEL_HTR) {
                    // Timer channels read T= as the time to turn off, TL= as the last set time, L=
                    // as brightness and S= as power. They have no mode, and none of the four
                    // fields has a default, so every one must appear in the block.
                    HtrChannelItem currentCheckedChannel = (HtrChannelItem) currentSceneItem.getChannelsList().get(i);
                    if (currentCheckedChannel.getDbDevice().getDb_dev_macAddres().equals(currentDbDevice.getDb_dev_macAddres())) {

                        int startPosition = -1;
                        int numberOfElementsToCollect = 0;
                        String[] cmdParts = splitedString[4].split(";");
                        if(channelsInfoContains( cmdParts, currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber()) ) {
                            for (int j = 0; j < cmdParts.length; j++) {
                                if (cmdParts[j].equals("H=" + currentCheckedChannel.getDbChannel().getDb_chl_ChannelNumber())) {
                                    startPosition = j;
                                }
                                if (startPosition != -1 && j != startPosition) {
                                    if (!cmdParts[j].contains("H=")) {
                                        numberOfElementsToCollect++;
                                    } else {
                                        break;
                                    }
                                }
                            }
                            String turnOfTime[] = new String[2];
                            String lastSetedTime[] = new String[2];
                            String brig[] = new String[2];
                            String power[] = new String[2];

                            for (int k = startPosition+1; k <= (startPosition + numberOfElementsToCollect); k++) {
                                if(cmdParts[k].startsWith("T=")) turnOfTime = cmdParts[k].split("=");
                                if(cmdParts[k].startsWith("TL=")) lastSetedTime = cmdParts[k].split("=");
                                // "TL=" is not taken for the brightness: L= must start the part.
                                if(cmdParts[k].startsWith("L=")) brig = cmdParts[k].split("=");
                                // This test uses contains rather than startsWith, so any part that
                                // holds S= anywhere, not only at its start, is taken as the power
                                // value.
                                if(cmdParts[k].contains("S=")) power = cmdParts[k].split("=");
                            }
                            if((currentCheckedChannel.getTimeToTurnOff() != Integer.valueOf(turnOfTime[1]))
                                    || (currentCheckedChannel.getLastSetedTime() != Integer.valueOf(lastSetedTime[1]))
                                    || (currentCheckedChannel.getBrig_val() != Integer.valueOf(brig[1]))
                                    || (currentCheckedChannel.isPowerOn() != (Integer.valueOf(power[1]) == 1)) )
                            {
                                //********************************* Update struktury sceny *********************************
                                currentCheckedChannel.setTimeToTurnOff(Integer.valueOf(turnOfTime[1]));
                                currentCheckedChannel.setLastSetedTime(Integer.valueOf(lastSetedTime[1]));
                                currentCheckedChannel.setBrig_val(Integer.valueOf(brig[1]));
                                currentCheckedChannel.setPowerOn(Integer.valueOf(power[1]) == 1);
                                isSomeChangeInUi = true;
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e){
            // Błąd parsowania przerywa aktualizację; zwracamy stan zebrany do tej pory
        }
        // Returns true if at least one channel changed. After an exception, the changes made
        // before it stay in place and still count.
        return isSomeChangeInUi;
    }

    /**
     * True as soon as any part is "H=<channelNumber>", so "H=10" does not stand for channel 1;
     * channels the reply does not mention are skipped and keep their values.
     */
    private boolean channelsInfoContains( String cmdParts[], Integer channelNumber) {
        // isContains is never set to true, so leaving the loop without an exact match returns
        // false.
        boolean isContains = false;
        for (int j = 0; j < cmdParts.length; j++) {
            if (cmdParts[j].equals("H=" + channelNumber)) {
                return true;
            }
        }
        return isContains;
    }

    /**
     * Sends one UDP command to the device of a scene channel and waits for a single reply off the
     * UI thread.
     *
     * Background task that sends one command to one device of a scene and then applies the result
     * to the scene row. The fields describe which scene, device, row position and command this
     * instance serves.
     *
     * Every builder here produces records of the form "<mac>|c_l<channel
     * numbers>|<key><value>|...|;" where each field ends with "|" and each device record ends with
     * ";".
     */
    class SendMessageDevice extends AsyncTask<String, String, String> {

        /**
         * Logged in onPostExecute when set.
         */
        private Exception exception;
        /**
         * A copy of the caller's list, so later changes to that list do not alter what this task
         * sends or applies.
         */
        private ArrayList<String> commandParameters;
        /**
         * Built once in the constructor from the command code and the parameters.
         */
        private String messageToSend;
        private InetAddress ipAddress;
        /**
         * Selects both the frame builder in prepereMessageText and the branch of onPostExecute
         * that applies the result.
         */
        private int command;
        /**
         * The scene this task belongs to. Its DbScene supplies the values for power frames and
         * receives the applied values, and its task list decides which task applies them.
         */
        private SceneItem currentSceneItem;

    /**
     * The target device: its IP address receives the datagram, its MAC id opens the frame, and its
     * database id selects which scene channels are listed.
     */
    private DbDevice currentDbDevice;
        /**
         * Adapter position captured when the task is created; the row at this position is
         * refreshed when the scene's last task finishes.
         */
        private int rcvPos;

        /**
         * The message is built here on the calling thread, so power frames carry the scene values
         * as they are when the command is issued, for example after switchScenePower has cleared
         * the mode.
         */
        protected SendMessageDevice(int code, List<String> paramList, SceneItem currentSceneItem, DbDevice currentDbDevice, int currentSceneListPositionInStructure ) {
            commandParameters = new ArrayList<>(paramList);
            command = code;
            this.currentSceneItem = currentSceneItem;
            this.currentDbDevice = currentDbDevice;
            this.rcvPos = currentSceneListPositionInStructure;
            messageToSend = prepereMessageText(code, commandParameters);
        }

        /**
         * Sends the prepared text to the device as one datagram and waits for a single reply. The
         * result is the reply text, or ERROR when resolving the address, sending or receiving
         * fails, including a timeout.
         */
        @Override
        protected String doInBackground(String... arg0) {
            String rcvd = "ERROR";

            DatagramSocket ds = null;
            try {
                System.out.println("*** doInBackground ** Code: " + command + " MSG :" + messageToSend);
                ds = new DatagramSocket();
                // receive waits at most 2000 ms. After that a SocketTimeoutException lands in the
                // catch below, and the task returns ERROR.
                ds.setSoTimeout(2000);
                InetAddress serverAddr = InetAddress.getByName(currentDbDevice.getDb_dev_ipAddress());
                DatagramPacket dp;
                // getBytes here and new String below both use the platform default charset.
                byte[] data = messageToSend.getBytes();
                dp = new DatagramPacket(data, data.length, serverAddr, MainActivity.DEVICES_UDP_PORT);
                ds.send(dp);

                // A reply longer than the 8192-byte buffer is cut to the buffer size, because
                // DatagramSocket discards the rest of a datagram that does not fit.
                byte[] lmessage1 = new byte[8192]; //max 8kB
                DatagramPacket packet1 = new DatagramPacket(lmessage1, lmessage1.length);
                ds.receive(packet1);
                // Only the received length is decoded, so leftover bytes in the buffer are not
                // included.
                rcvd = new String(lmessage1, 0, packet1.getLength());
                System.out.println("Client: " + rcvd);
                ds.close();
            } catch (Exception e) {
                Log.d("Error UDP", e.toString());
            } finally {
                // The finally block closes the socket on every path, including after an exception.
                if (ds != null) {
                    ds.close();
                }
            }
            return rcvd;
        }
        /**
         * True when any device of the scene's channels has exactly this IP string. The loop checks
         * every device rather than stopping at the first match.
         */
        private boolean isIpAddresInDbDevices(String ip){
            boolean res = false;
            List<DbDevice> dbDevicesList = getAllDevicesFromChannelsList(currentSceneItem.getChannelsList());
            for (DbDevice dev: dbDevicesList) {
                if(dev.getDb_dev_ipAddress().equals(ip)) res = true;
            }
            return res;
        }

        /**
         * Runs on the UI thread once this device has answered or failed. Only the scene's last
         * running task acts. For value commands it first writes the scene to DbScene and SCENE,
         * whatever the reply was. It then updates channel states when the reply is OK, and
         * refreshes the row in either case. Earlier tasks from the same call do nothing here.
         */
        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            if (this.exception != null) {
                Log.d("Error in background", this.exception.toString());
            }
            // only the last unfinished task of the scene applies the result
            int counter = 0;
            for (SendMessageDevice task : this.currentSceneItem.getMessageTaskList()) {
                if (task.getStatus() != Status.FINISHED) {
                    counter++;
                }
            }
            if (counter == 1) {
                // Value commands are stored even when the reply is ERROR, so the scene and the
                // database hold what was sent rather than what a device confirmed.
                if (command == 10) {    //set brightness
                    // Code 10 sets brightness and clears the mode, because the older brightness
                    // frame carries no mode.
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setMode(0);
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsBrightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 11) { //set rgbb
                    // Code 11 stores the four values. The CCT update then receives the blue value
                    // (index 2) first and the red value (index 0) second.
                    this.currentSceneItem.getDbScene().setDb_red(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.getDbScene().setDb_blue(Integer.valueOf(commandParameters.get(2)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(3)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsRgbB(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.updateAllChannelsCctB(Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 15) { //set htrb
                    // Code 15 stores the timer length in the green field and clears red, so the
                    // row shows no minutes suffix until red is set again. Brightness comes from
                    // the second parameter.
                    this.currentSceneItem.getDbScene().setDb_red(0);
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(1)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsHtrBLikeScene();
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 16) { //set rgbbm
                    // Code 16 stores all five values, including the mode. Like code 11, it also
                    // updates CCT channels with blue first and red second.
                    this.currentSceneItem.getDbScene().setDb_red(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setDb_green(Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.getDbScene().setDb_blue(Integer.valueOf(commandParameters.get(2)));
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.getDbScene().setMode(Integer.valueOf(commandParameters.get(4)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsRgbbm(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    this.currentSceneItem.updateAllChannelsCctB(Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(3)));
                    this.currentSceneItem.checkAllChannelstatuses();
                } else if (command == 18) {
                    // Code 18 stores brightness and mode only, leaving the colour fields as they
                    // were.
                    this.currentSceneItem.getDbScene().setDb_brightness(Integer.valueOf(commandParameters.get(0)));
                    this.currentSceneItem.getDbScene().setMode(Integer.valueOf(commandParameters.get(1)));
                    updateDbScene(this.currentSceneItem);
                    this.currentSceneItem.updateAllChannelsBrightnessMode(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    this.currentSceneItem.checkAllChannelstatuses();
                }
                // Only an exact OK reply from this last device updates channel states. Any other
                // text, including ERROR, just refreshes the row.
                if (s.equals("OK")) {
                    if (command == 10) {    //set brightness
                        this.currentSceneItem.updateAllChannelsBrightness(Integer.valueOf(commandParameters.get(0)));
                    } else if (command == 11) {  //set rgbb
                        this.currentSceneItem.updateAllChannelsRgbB(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    } else if (command == 12) {  //set power on/off
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 13) {      //set power on/off brightness

                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 14) {    //set power on/off rgbb
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 15) {    //set htrb
                        this.currentSceneItem.updateAllChannelsHtrBLikeScene();
                    } else if (command == 16) {    //set rgbbm
                        this.currentSceneItem.updateAllChannelsRgbbm(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    } else if (command == 17) {    //set power on/off rgbbm
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsAndPowerLikeScene(false);
                        }
                    } else if (command == 18) {    //set brightness and mode
                        this.currentSceneItem.updateAllChannelsBrightnessMode(Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    } else if (command == 19) {    //set power on/off brightness and mode
                        // Code 19 first gives every channel the stored scene brightness and mode,
                        // then sets their power.
                        if (commandParameters.get(0).equals("ON")) {
                            this.currentSceneItem.updateAllChannelsBrightnessMode(this.currentSceneItem.getDbScene().getDb_brightness(), this.currentSceneItem.getDbScene().getMode());
                            this.currentSceneItem.updateAllChannelsPowerOn(true);
                        } else if (commandParameters.get(0).equals("OFF")) {
                            this.currentSceneItem.updateAllChannelsBrightnessMode(this.currentSceneItem.getDbScene().getDb_brightness(), this.currentSceneItem.getDbScene().getMode());
                            this.currentSceneItem.updateAllChannelsPowerOn(false);
                        }
                    }

                    this.currentSceneItem.checkAllChannelstatuses();
                    // Rebinding the row hides the progress bar and redraws its text from the scene
                    // just updated. getAdapter() returns this adapter.
                    mRecyclerView.getAdapter().notifyItemChanged(rcvPos);

                } else {
                    // A failed or unexpected reply still triggers a rebind, so the spinner is
                    // hidden after every send.
                    mRecyclerView.getAdapter().notifyItemChanged(rcvPos);
                }

            }

        }

        /**
         * Turns a command code and its parameter list into frame text. Codes 1 to 4 and 7 to 9 use
         * the parameters directly, with parameter 0 as the leading address field. Codes 10 to 19
         * call the builders below, which read the scene and this task's device. Any other code, or
         * a power code whose parameter is neither ON nor OFF, yields an empty string.
         */
        private String prepereMessageText(int command, ArrayList<String> commandParameters) {
            String commandResultString = "";

            switch (command) {
                case 1:
                    // With parameters A, S and P, code 1 gives A|&wifi_ssidS|&wifi_passP|; with no
                    // separator between each key and its value.
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&wifi_ssid" + commandParameters.get(1) + "|";
                    commandResultString = commandResultString + "&wifi_pass" + commandParameters.get(2) + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 2:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_wifi_cred|";
                    commandResultString = commandResultString + ";";
                    break;
                case 3:
                    commandResultString = commandParameters.get(0) + "|";
                    // The parameters are, in order, the address, channel list, red, green, blue
                    // and brightness, each written directly after its key.
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    commandResultString = commandResultString + "c_r" + commandParameters.get(2) + "|";
                    commandResultString = commandResultString + "c_g" + commandParameters.get(3) + "|";
                    commandResultString = commandResultString + "c_b" + commandParameters.get(4) + "|";
                    commandResultString = commandResultString + "b_s" + commandParameters.get(5) + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 4:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    commandResultString = commandResultString + "&c_h" + "|";
                    commandResultString = commandResultString + ";";
                    break;
                case 7:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "c_l" + commandParameters.get(1) + "|";
                    // Parameter 2 decides between p_r1 and p_r0. Any other value leaves only the
                    // address and channel fields, without the closing ;.
                    if (commandParameters.get(2).equals("ON")) {
                        commandResultString = commandResultString + "p_r" + "1" + "|" + ";";
                    } else if (commandParameters.get(2).equals("OFF")) {
                        commandResultString = commandResultString + "p_r" + "0" + "|" + ";";
                    }
                    break;
                case 8:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_all_networks|";
                    commandResultString = commandResultString + ";";
                    break;
                case 9:
                    commandResultString = commandParameters.get(0) + "|";
                    commandResultString = commandResultString + "&get_info|";
                    commandResultString = commandResultString + ";";
                    break;
                case 10:    //setBrightness
                    // Brightness is parsed from text here and again in onPostExecute. The builder
                    // lists channels of every type on this device.
                    commandResultString = componeDeviceBrightness(currentSceneItem, Integer.valueOf(commandParameters.get(0)));

                    break;
                case 11:    //setRgbB
                    commandResultString = componeDeviceRgbb(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)));
                    break;
                case 12:    //power on/off
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceOnOff(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceOnOff(currentSceneItem, 0);
                    }
                    break;
                case 13:    // brightness power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceBrightnessPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceBrightnessPower(currentSceneItem, 0);
                    }
                    break;
                case 14:    // rgbb power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceRgbbPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceRgbbPower(currentSceneItem, 0);
                    }
                    break;
                case 15:
                    commandResultString = componeDeviceHtrb(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    break;
                // Case order does not matter in a switch; 18 comes before 16 only in the source
                // text.
                case 18:    //brightness and mode
                    commandResultString = componeDeviceBrightnessMode(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)));
                    break;
                case 16:    //rgbbm
                    commandResultString = componeDeviceRgbbm(currentSceneItem, Integer.valueOf(commandParameters.get(0)), Integer.valueOf(commandParameters.get(1)), Integer.valueOf(commandParameters.get(2)), Integer.valueOf(commandParameters.get(3)), Integer.valueOf(commandParameters.get(4)));
                    break;
                case 17:    // rgbbm power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceRgbbmPower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceRgbbmPower(currentSceneItem, 0);
                    }
                    break;
                case 19:    // brightness and mode power
                    if (commandParameters.get(0).equals("ON")) {
                        commandResultString = componeDeviceBrightnessModePower(currentSceneItem, 1);
                    } else if (commandParameters.get(0).equals("OFF")) {
                        commandResultString = componeDeviceBrightnessModePower(currentSceneItem, 0);
                    }
                    break;

                default:

            }

            return commandResultString;
        }

        /**
         * Power frame for RGB-capable devices: this device's channel numbers of all four types,
         * then the stored red, green, blue and brightness, then p_r. With channels 1 and 3, stored
         * values 255, 0, 0 at brightness 80, and switching on, it gives
         * M|c_l13|c_r255|c_g0|c_b0|b_s80|p_r1|; where M is the MAC id.
         */
        private String componeDeviceRgbbPower(SceneItem sceneItem, int ch_R_on) {
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            // Channel numbers are concatenated without separators in scene channel order, so
            // channels 1 and 2 give c_l12.
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem tempHtrChannelItem = (HtrChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_R_adr = "c_r" + sceneItem.getDbScene().getDb_red() + "|";
            String ch_G_adr = "c_g" + sceneItem.getDbScene().getDb_green() + "|";
            String ch_B_adr = "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_OnOff_adr = "p_r" + ch_R_on + "|";
            String end_adr = ";";
            return dbSceneMacAddres_adr + cl_channelsList_adr + ch_R_adr + ch_G_adr + ch_B_adr + ch_L_adr + ch_OnOff_adr + end_adr;
        }

        /**
         * Power frame that carries the stored brightness, listing all four channel types of this
         * device. For example, brightness 40 switched off on channel 2 gives M|c_l2|b_s40|p_r0|;
         * where M is the MAC id.
         */
        private String componeDeviceBrightnessPower(SceneItem sceneItem, int brightnessOn) {
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem tempHtrChannelItem = (HtrChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_OnOff_adr = "p_r" + brightnessOn + "|";
            String end_adr = ";";
            return dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_OnOff_adr + end_adr;
        }

        /**
         * Builds a brightness-and-mode frame from the passed values. Unlike the power frames, type
         * 4 channels are not listed here. The mode goes in a "c_m" field.
         */
        private String componeDeviceBrightnessMode(SceneItem sceneItem, int brightness, int mode) {
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            // With brightness 40 and mode 2 on channels 1 and 2, the frame reads
            // M|c_l12|b_s40|c_m2|; where M is the MAC id.
            String ch_L_adr = "b_s" + brightness + "|";
            String ch_mode_adr = "c_m" + mode + "|";
            String end_adr = ";";
            return dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_mode_adr + end_adr;
        }

        /**
         * Power frame for newer mono devices: the stored brightness and mode, then p_r. Timer
         * channels are not listed. Stored brightness 60 and mode 1, switched on for channel 3,
         * give M|c_l3|b_s60|c_m1|p_r1|;.
         */
        private String componeDeviceBrightnessModePower(SceneItem sceneItem, int brightnessOn) {
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem tempMonoChannelItem = (MonoChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (channelItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            String ch_L_adr = "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            String ch_mode_adr = "c_m" + sceneItem.getDbScene().getMode() + "|";
            String ch_OnOff_adr = "p_r" + brightnessOn + "|";
            String end_adr = ";";
            return dbSceneMacAddres_adr + cl_channelsList_adr + ch_L_adr + ch_mode_adr + ch_OnOff_adr + end_adr;
        }

        /**
         * Colour frame with explicit values. Only RGB and CCT channels of this device are listed,
         * followed by c_r, c_g, c_b and b_s, with no mode. Values 255, 128 and 0 at brightness 70
         * on channel 1 give M|c_l1|c_r255|c_g128|c_b0|b_s70|;.
         */
        private String componeDeviceRgbb(SceneItem sceneItem, int r_value, int g_value, int b_value, int l_value) {
            String dbSceneMacAddres_adr = currentDbDevice.getMacAddressId() + "|";
            String cl_channelsList_adr = "c_l";
            String ch_R_adr, ch_G_adr, ch_B_adr, ch_L_adr, end_adr;
            for (ListItem channelItem : sceneItem.getChannelsList()) {
                if (channelItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem tempRgbChannelItem = (RgbChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
                else if (channelItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem tempCctChannelItem = (CctChannelItem) channelItem;
                    if (currentDbDevice.getDb_dev_id() == tempCctChannelItem.getDbDevice().getDb_dev_id()) {
                        cl_channelsList_adr = cl_channelsList_adr + tempCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }
            cl_channelsList_adr = cl_channelsList_adr + "|";
            ch_R_adr = "c_r" + r_value + "|";
            ch_G_adr = "c_g" + g_value + "|";
            ch_B_adr = "c_b" + b_value + "|";
            ch_L_adr = "b_s" + l_value + "|";
            end_adr = ";";
            return dbSceneMacAddres_adr + cl_channelsList_adr + ch_R_adr + ch_G_adr + ch_B_adr + ch_L_adr + end_adr;
        }

        /**
         * Colour-and-mode frame used by code 16: RGB and CCT channels, then the five passed values
         * with the mode last. For the CCT picker's cold 55, 0, warm 200, brightness 80 and mode 0
         * on channel 2, it gives M|c_l2|c_r55|c_g0|c_b200|b_s80|c_m0|;.
         */
        private String componeDeviceRgbbm(SceneItem sceneItem, int red, int green, int blue, int brightness, int mode) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "c_r" + red + "|";
            deviceCommand = deviceCommand + "c_g" + green + "|";
            deviceCommand = deviceCommand + "c_b" + blue + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|";
            deviceCommand = deviceCommand + "c_m" + mode + "|;";

            return deviceCommand;
        }

        /**
         * Power frame for newer RGB and CCT devices: channels of all four types, the stored
         * colour, brightness and mode, then p_r as the last field before ;.
         */
        private String componeDeviceRgbbmPower(SceneItem sceneItem, int power) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
            deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
            deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
            deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
            deviceCommand = deviceCommand + "c_m" + sceneItem.getDbScene().getMode() + "|";
            deviceCommand = deviceCommand + "p_r" + power + "|;";

            return deviceCommand;
        }

        /**
         * Timer frame: only this device's timer channels, then t_o with the time and b_s with the
         * brightness. Time 30 and brightness 70 on channel 2 give M|c_l2|t_o30|b_s70|; and the
         * frame is also printed to standard output.
         */
        private String componeDeviceHtrb(SceneItem sceneItem, int timeOffset, int brightness) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "t_o" + timeOffset + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|;";

            System.out.println(deviceCommand);

            return deviceCommand;
        }

        /**
         * Brightness frame for code 10: channels of every type on this device, then b_s.
         * Brightness 25 on channels 1 and 2 gives M|c_l12|b_s25|;.
         */
        private String componeDeviceBrightness(SceneItem sceneItem, int brightness) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "b_s" + brightness + "|;";

            return deviceCommand;
        }

        /**
         * Power-only frame for code 12: channels of every type, then p_r1 or p_r0.
         */
        private String componeDeviceOnOff(SceneItem sceneItem, int power) {

            String deviceCommand;

            deviceCommand = currentDbDevice.getMacAddressId() + "|";
            deviceCommand = deviceCommand + "c_l";
            for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {
                if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                    if (currentDbDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                        deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
            }

            deviceCommand = deviceCommand + "|";
            deviceCommand = deviceCommand + "p_r" + power + "|;";

            return deviceCommand;
        }

        // GROUP COMMANDS

        private String componeGroupCommandOnOff(SceneItem sceneItem, int power) {

            // Group builders concatenate one record per scene device, each ending with |;, into a
            // single string. The per-device builders above produce just one such record.
            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            // Devices come from this task's getAllDevicesFromChannelsList, so a device whose
            // channels are not adjacent in the scene list gets one record for each run.
            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group colour frame: RGB and CCT channels only, with the same explicit values for every
         * device.
         */
        private String componeGroupCommandRgbb(SceneItem sceneItem, int red, int green, int blue, int brightness) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + red + "|";
                deviceCommand = deviceCommand + "c_g" + green + "|";
                deviceCommand = deviceCommand + "c_b" + blue + "|";
                deviceCommand = deviceCommand + "b_s" + brightness + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group power frame with the stored colour and brightness; p_r is the last field of each
         * record.
         */
        private String componeGroupComandRgbbPower(SceneItem sceneItem, int power) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
                deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
                deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group colour-and-mode frame that lists RGB channels only. A device with only CCT or mono
         * channels still gets a record, with an empty c_l field.
         */
        private String componeGroupCommandRgbbMode(SceneItem sceneItem, int red, int green, int blue, int brightness, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + red + "|";
                deviceCommand = deviceCommand + "c_g" + green + "|";
                deviceCommand = deviceCommand + "c_b" + blue + "|";
                deviceCommand = deviceCommand + "b_s" + brightness + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group power frame with the mode passed in. Here p_r comes before c_m, the reverse of the
         * order in componeDeviceRgbbmPower.
         */
        private String componeGroupComandRgbbPowerMode(SceneItem sceneItem, int power, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_r" + sceneItem.getDbScene().getDb_red() + "|";
                deviceCommand = deviceCommand + "c_g" + sceneItem.getDbScene().getDb_green() + "|";
                deviceCommand = deviceCommand + "c_b" + sceneItem.getDbScene().getDb_blue() + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group mode frame: channels of every type, then only c_m.
         */
        private String componeGroupComandMode(SceneItem sceneItem, int mode) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "c_m" + mode + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        /**
         * Group power frame with the stored brightness, written as b_s then p_r.
         */
        private String componeGroupCommandBrightnessPower(SceneItem sceneItem, int power) {

            String allDevicesResultToSend = "";

            // get all affected devices from sceneChannelsList
            List<DbDevice> allDevicesOfSceneChannelsList = getAllDevicesFromChannelsList(sceneItem.getChannelsList());

            for (DbDevice currentDevice : allDevicesOfSceneChannelsList) {

                String deviceCommand = currentDevice.getMacAddressId() + "|";

                deviceCommand = deviceCommand + "c_l";
                for (ListItem currentChannelListItem : sceneItem.getChannelsList()) {

                    if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem currentRgbChannelItem = (RgbChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentRgbChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentRgbChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem currentMonoChannelItem = (MonoChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentMonoChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentMonoChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem currentCctChannelItem = (CctChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentCctChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentCctChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    } else if (currentChannelListItem.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem currentHtrChannelItem = (HtrChannelItem) currentChannelListItem;
                        if (currentDevice.getDb_dev_id() == currentHtrChannelItem.getDbDevice().getDb_dev_id()) {
                            deviceCommand = deviceCommand + currentHtrChannelItem.getDbChannel().getDb_chl_ChannelNumber();
                        }
                    }
                }

                deviceCommand = deviceCommand + "|";
                deviceCommand = deviceCommand + "b_s" + sceneItem.getDbScene().getDb_brightness() + "|";
                deviceCommand = deviceCommand + "p_r" + power + "|;";

                allDevicesResultToSend = allDevicesResultToSend + deviceCommand;
            }
            return allDevicesResultToSend;
        }

        // Returns the last site-local address found on the device's interfaces
        private String getIpAddress() {

            // The result carries a trailing newline. It is empty when no site-local address
            // exists, and a SocketException appends its text to whatever was found before it.
            String localIpAddress = "";
            try {
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    Enumeration<InetAddress> ipAddresses = interfaces.nextElement()
                            .getInetAddresses();
                    while (ipAddresses.hasMoreElements()) {
                        InetAddress addr = ipAddresses.nextElement();
                        if (addr.isSiteLocalAddress()) {
                            localIpAddress = addr.getHostAddress() + "\n";
                        }
                    }
                }
            } catch (SocketException ex) {
                ex.printStackTrace();
                localIpAddress += ("Something Wrong! " + ex.toString() + "\n");
            }
            return localIpAddress;
        }

        private InetAddress getBroadcastAddress() throws IOException {
            // Reaches the context through mRecyclerView, so this works only while the adapter is
            // attached.
            WifiManager wifi = (WifiManager) mRecyclerView.getContext().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            DhcpInfo dhcp = wifi.getDhcpInfo();

            int broadcast = (dhcp.ipAddress & dhcp.netmask) | (~dhcp.netmask);
            byte[] quads = new byte[4];
            for (int k = 0; k < 4; k++) {
                quads[k] = (byte) (broadcast >> (k * 8));
            }
            return InetAddress.getByAddress(quads);
        }

        /**
         * Same record layout as the adapter's componeGroupCommandBrightness, except that all four
         * channel types are listed here.
         */
        private String componeGroupCommandBrightness(SceneItem item, int brightnessVal) {
            String command = "";
            String outCommand = "";
            for (DbDevice currentDevice : getAllDevicesFromChannelsList(item.getChannelsList())) {
                // Each device record is built from scratch and then appended to the output.
                command = "";
                command += currentDevice.getMacAddressId() + "|";
                command += "c_l";

                for (ListItem ci : item.getChannelsList()) {
                    if (ci.getType() == ListItem.TYPE_CHANNEL_RGB) {
                        RgbChannelItem item1 = (RgbChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();

                    } else if (ci.getType() == ListItem.TYPE_CHANNEL_MONO) {
                        MonoChannelItem item1 = (MonoChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();

                    } else if (ci.getType() == ListItem.TYPE_CHANNEL_CCT) {
                        CctChannelItem item1 = (CctChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();
                    } else if (ci.getType() == ListItem.TYPE_CHANNEL_HTR) {
                        HtrChannelItem item1 = (HtrChannelItem) ci;
                        if (currentDevice.getDb_dev_id() == item1.getDbDevice().getDb_dev_id())
                            command += item1.getDbChannel().getDb_chl_ChannelNumber();
                    }
                }
                command += "|";
                command += "b_s" + brightnessVal + "|;";

                outCommand += command;
            }


            return outCommand;
        }

        /**
         * Same neighbour-only de-duplication as the adapter's method of the same name: devices A,
         * B, A in channel order give three entries.
         */
        private List<DbDevice> getAllDevicesFromChannelsList(List<ListItem> itemsList) {

            List<DbDevice> devicesList = new ArrayList<>();
            DbDevice currentDevice = null;

            for (int i = 0; i < itemsList.size(); i++) {
                ListItem item = itemsList.get(i);
                if (item.getType() == ListItem.TYPE_CHANNEL_RGB) {
                    RgbChannelItem item1 = (RgbChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == ListItem.TYPE_CHANNEL_MONO) {
                    MonoChannelItem item1 = (MonoChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == ListItem.TYPE_CHANNEL_CCT) {
                    CctChannelItem item1 = (CctChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }
                } else if (item.getType() == ListItem.TYPE_CHANNEL_HTR) {
                    HtrChannelItem item1 = (HtrChannelItem) item;

                    if (i == 0) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                    if (currentDevice.getDb_dev_id() != item1.getDbDevice().getDb_dev_id()) {
                        currentDevice = item1.getDbDevice();
                        devicesList.add(currentDevice);
                    }

                }
            }

            return devicesList;
        }
    }
    //endregion

    public class SceneViewHolder extends RecyclerView.ViewHolder {
        /**
         * Pager for the two button pages under each row; its adapter is replaced on every bind and
         * every in-place repaint.
         */
        ViewPager mBtnsSlideViewPager;
        LinearLayout mDotLayout;

        /**
         * Rebuilt by addDotsIndicator on every page change.
         */
        TextView[] mDots;
        BtnsSliderAdapter sliderAdapter;
        TextView textSceneName;
        /**
         * Shows a percentage or a timer level, and is visible only while the scene is on.
         */
        AppCompatTextView textSceneBrightness;
        /**
         * Shown when a command is sent and hidden again on the next bind.
         */
        ProgressBar sceneProgressBar;
        /**
         * Tapping it toggles power, and its tint shows the power state.
         */
        AppCompatImageView imgSceneIcon;
        public ConstraintLayout mainLayout;


        /**
         * Looks up all child views once; the casts assume the view types used in the scene_item
         * layout.
         */
        public SceneViewHolder(View itemView) {
            super(itemView);

            mainLayout = itemView.findViewById(R.id.scene_layout);
            mBtnsSlideViewPager = (ViewPager) itemView.findViewById(R.id.slideViewPager);
            mDotLayout = (LinearLayout) itemView.findViewById(R.id.dotsLayout);
            textSceneName = (TextView) itemView.findViewById(R.id.txt_scene_name);
            textSceneBrightness = (AppCompatTextView) itemView.findViewById(R.id.txt_scene_brightness);
            imgSceneIcon = (AppCompatImageView) itemView.findViewById(R.id.img_scene_icon);
            sceneProgressBar = (ProgressBar) itemView.findViewById(R.id.scene_progress);
        }
        /**
         * Redraws the page indicator: removes the old dots, adds two new ones in the light gray
         * accent, then colours the dot at position with the darker accent. Two dots match the
         * slider's page count, and a position outside 0 to 1 throws
         * ArrayIndexOutOfBoundsException.
         */
        public void addDotsIndicator(Context context, int position) {
            mDots = new TextView[2];
            mDotLayout.removeAllViews();
            for (int i = 0 ; i < mDots.length; i++){

                mDots[i] = new TextView(context);
                // Each dot is an HTML entity rendered through Html.fromHtml.
                mDots[i].setText(Html.fromHtml("&#9679;"));
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the dots are 15 dp.
                mDots[i].setTextSize(1,15);
                mDots[i].setTextColor(ContextCompat.getColor(context, R.color.grayLightBtnAccent));
                mDotLayout.addView(mDots[i]);
            }
            if (mDots.length>0){
                mDots[position].setTextColor(ContextCompat.getColor(context, R.color.grayBtnAccent));
            }
        }
    }

    /**
     * Opens the timer dialog of a timer scene: a time bar with four steps and a brightness bar
     * with three. Their values are sent through switchSceneHtr repeatedly while a bar is dragged
     * and once when it is released.
     */
    private class btnHtrListener implements View.OnClickListener {

        /**
         * Scene, holder and position are captured when the slider page is built, so the dialog
         * acts on the row as it was bound.
         */
        private SceneItem currentSceneItem;
        private ScenesRecyclerViewAdapter.SceneViewHolder holder;
        private int recyclerViewPosition;

        public btnHtrListener(ScenesRecyclerViewAdapter.SceneViewHolder holder, SceneItem scItem, int position) {
            this.holder = holder;
            this.currentSceneItem = scItem;
            this.recyclerViewPosition = position;
        }
        @Override
        public void onClick(View v) {
            AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
            // Get the layout inflater
            LayoutInflater inflater = mContext.getLayoutInflater();
            // Inflate and set the layout for the dialog
            // Pass null as the parent view because its going in the dialog layout
            View viewDialog = inflater.inflate(R.layout.dialog_htr_picker , null);

            SeekBar seekBrightness = viewDialog.findViewById(R.id.seekBar_htr_brightness);
            SeekBar seekTime = viewDialog.findViewById(R.id.seekBar_htr_time);

            // The stored green field holds the timer length and is mapped to a step: up to 20 is
            // 0, 21 to 40 is 1, 41 to 80 is 2, above 80 is 3. The values 15, 30, 60 and 120 sent
            // for those steps map back to the same steps, for example 60 gives step 2, which sends
            // 60.
            if(currentSceneItem.getDbScene().getDb_green() <= 20) {
                seekTime.setProgress(0);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 20 && currentSceneItem.getDbScene().getDb_green() <= 40)
            {
                seekTime.setProgress(1);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 40 && currentSceneItem.getDbScene().getDb_green() <= 80)
            {
                seekTime.setProgress(2);
            }
            else if(currentSceneItem.getDbScene().getDb_green() > 80)
            {
                seekTime.setProgress(3);
            }
            // A one-element array so the anonymous listeners can change the flag; it keeps the two
            // bars from posting the runnable twice.
            final boolean[] TimerRunning= {false};
            // Created on the UI thread in onClick, so the runnable runs on the main looper
            // alongside the views it reads.
            final Handler timerHandler = new Handler();
            // While a seekbar is being dragged, resend the selection every 200 ms if it differs from the stored scene
            final Runnable timerRunnable = new Runnable() {

                @Override
                public void run() {

                    // Converts the stored scene back into bar steps, so a tick sends only when a
                    // bar differs from the values last applied.
                    int isdbtime = 0;

                    if(currentSceneItem.getDbScene().getDb_green() > 20)
                    {
                        if(currentSceneItem.getDbScene().getDb_green() > 20 && currentSceneItem.getDbScene().getDb_green() <= 40)
                        {
                            isdbtime = 1;
                        }
                        else if(currentSceneItem.getDbScene().getDb_green() > 40 && currentSceneItem.getDbScene().getDb_green() <= 80)
                        {
                            isdbtime = 2;
                        }
                        else if(currentSceneItem.getDbScene().getDb_green() > 80)
                        {
                            isdbtime = 3;
                        }
                    }

                    // Brightness steps: up to 60 is 0, 61 to 85 is 1, above 85 is 2. These match
                    // the values 50, 70 and 100 sent for steps 0, 1 and 2.
                    int isdbbrightnes = 0 ;

                    if(currentSceneItem.getDbScene().getDb_brightness() > 60 )
                    {
                        if (currentSceneItem.getDbScene().getDb_brightness() > 60 && currentSceneItem.getDbScene().getDb_brightness() <= 85) {
                            isdbbrightnes = 1;
                        } else if (currentSceneItem.getDbScene().getDb_brightness() > 85) {
                            isdbbrightnes = 2;
                        }
                    }

                    // The stored scene changes only when the last task of a send finishes, so
                    // ticks before that may send the same values again.
                    if(isdbtime != seekTime.getProgress() || isdbbrightnes != seekBrightness.getProgress())
                    {
                        int htrTime;
                        // Maps the time step to minutes: 0 gives 15, 1 gives 30, 2 gives 60, 3
                        // gives 120, and anything else gives 15.
                        switch (seekTime.getProgress())
                        {
                            case 0:
                                htrTime = 15;
                                break;
                            case 1:
                                htrTime = 30;
                                break;
                            case 2:
                                htrTime = 60;
                                break;
                            case 3:
                                htrTime = 120;
                                break;
                            default:
                                htrTime = 15;
                                break;
                        }
                        int htrBrightnes;
                        // Maps the brightness step to a value: 0 gives 50, 1 gives 70, 2 gives
                        // 100, and anything else gives 50.
                        switch (seekBrightness.getProgress())
                        {
                            case 0:
                                htrBrightnes = 50;
                                break;
                            case 1:
                                htrBrightnes = 70;
                                break;
                            case 2:
                                htrBrightnes = 100;
                                break;
                            default:
                                htrBrightnes = 50;
                        }
                        Log.d("tim_hndlr", "Color: " + htrTime + " Brightness: " + htrBrightnes);
                        ConnectivityManager cm;
                        cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                        } else
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                    }

                    // Reposts itself every TIMER_TICK_INTERVAL until a stop or dismiss handler
                    // removes it.
                    timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);

                }
            };
            // Used by the time bar only; the brightness bar gets its own anonymous listener with
            // the same behaviour.
            SeekBar.OnSeekBarChangeListener MyListener = new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                    // Starts the repeating tick only if neither bar has started it yet.
                    if (!TimerRunning[0] ) {
                        // start timer function updating
                        timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                        TimerRunning[0] = true;
                        Log.d("tim_hndlr", "TIMER STARTED!!!!");
                    }
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // Release cancels the tick and sends the current values once, whether or not
                    // they differ from the stored scene.
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    int htrTime;
                    switch (seekTime.getProgress())
                    {
                        case 0:
                            htrTime = 15;
                            break;
                        case 1:
                            htrTime = 30;
                            break;
                        case 2:
                            htrTime = 60;
                            break;
                        case 3:
                            htrTime = 120;
                            break;
                        default:
                            htrTime = 15;
                            break;
                    }
                    int htrBrightnes;
                    switch (seekBrightness.getProgress())
                    {
                        case 0:
                            htrBrightnes = 50;
                            break;
                        case 1:
                            htrBrightnes = 70;
                            break;
                        case 2:
                            htrBrightnes = 100;
                            break;
                        default:
                            htrBrightnes = 50;
                    }
                    ConnectivityManager cm;
                    cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);
                        switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                    } else
                        Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }
            };
            // Tracking callbacks fire only when the user drags, so the setProgress calls made
            // during setup send nothing.
            seekTime.setOnSeekBarChangeListener(MyListener);

            // The initial brightness step uses the same thresholds as the tick, 60 and 85.
            if (currentSceneItem.getDbScene().getDb_brightness() <= 60) {
                seekBrightness.setProgress(0);
            } else if (currentSceneItem.getDbScene().getDb_brightness() > 60 && currentSceneItem.getDbScene().getDb_brightness() <= 85) {
                seekBrightness.setProgress(1);
            } else if (currentSceneItem.getDbScene().getDb_brightness() > 85) {
                seekBrightness.setProgress(2);
            }

            ImageView okButton = viewDialog.findViewById(R.id.img_brightness_ok);

            seekBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar arg0) {
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    int htrTime;
                    switch (seekTime.getProgress())
                    {
                        case 0:
                            htrTime = 15;
                            break;
                        case 1:
                            htrTime = 30;
                            break;
                        case 2:
                            htrTime = 60;
                            break;
                        case 3:
                            htrTime = 120;
                            break;
                        default:
                            htrTime = 15;
                            break;
                    }
                    int htrBrightnes;
                    switch (seekBrightness.getProgress())
                    {
                        case 0:
                            htrBrightnes = 50;
                            break;
                        case 1:
                            htrBrightnes = 70;
                            break;
                        case 2:
                            htrBrightnes = 100;
                            break;
                        default:
                            htrBrightnes = 50;
                    }
                    ConnectivityManager cm;
                    cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    if (cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);
                        switchSceneHtr(currentSceneItem, recyclerViewPosition, htrTime, htrBrightnes);
                    } else
                        Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                }

                @Override
                public void onStartTrackingTouch(SeekBar arg0) {
                    if (!TimerRunning[0] ) {
                        // start timer function updating
                        timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                        TimerRunning[0] = true;
                        Log.d("tim_hndlr", "TIMER STARTED!!!!");
                    }
                }

                @Override
                public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
                }
            });
                builder.setView(viewDialog);

                // The dialog is created before its OK and dismiss handlers are attached, because
                // both need the dialog object.
                final AlertDialog dialog = builder.create();
                okButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    }
                });
                // Closing the dialog in any way stops the tick, so nothing is sent after the
                // dialog is gone.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    timerHandler.removeCallbacks(timerRunnable);
                    TimerRunning[0] = false;
                    Log.d("tim_hndlr", "TIMER STOPED!!!!");
                }
            });
                dialog.show();
            }
        }

    /**
     * Two-page pager shown inside one scene row: page 0 sets colour temperature and brightness,
     * page 1 picks the animation mode. It reads the holder, the scene item and the row position
     * when a page is built or a control fires, so setCurrentSceneItem and setRecyclerViewPossiton
     * must be called before the pager builds its pages.
     *
     * The pager behind the newer-device dialog has two pages: a palette page at 0 and an
     * animations page at 1.
     */
    public class CctPickerPageAdapter extends PagerAdapter {
        /**
         * Obtained from the row's context each time a page is built.
         */
        LayoutInflater layoutInflater;
        /**
         * Row whose progress bar is shown while sending and whose context supplies the inflater.
         */
        ScenesRecyclerViewAdapter.SceneViewHolder holder;       //TODO Get rid of this shit??
        /**
         * Scene whose stored values initialise the pages and are sent back with each change.
         */
        SceneItem currentSceneItem;
        /**
         * Adapter position passed to the send methods so that the finishing task refreshes this
         * row.
         */
        int recyclerViewPossiton;

        /**
         * Sets all three fields, so the pager can build pages right away.
         */
        public CctPickerPageAdapter(ScenesRecyclerViewAdapter.SceneViewHolder holder, SceneItem scItem, int recyclerViewPossiton) {
            this.holder = holder;
            currentSceneItem = scItem;
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        /**
         * Determines whether a page View is associated with a specific key object
         * as returned by {@link #instantiateItem(ViewGroup, int)}.
         *
         * @param view   Page View to check for association with <code>object</code>
         * @param object Object to check for association with <code>view</code>
         * @return true if <code>view</code> is associated with the key object <code>object</code>
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            // Each page's object is its root ConstraintLayout, so a page view matches its object
            // only by identity.
            // Valid because instantiateItem returns the inflated page view itself as the key
            // object.
            // The page view itself serves as the key object, so a view matches only when it is the
            // same instance.
            return view == (ConstraintLayout) object;
        }

        /**
         * Leaves the scene null and the position 0, so setCurrentSceneItem and
         * setRecyclerViewPossiton must run before the pager builds a page.
         */
        public CctPickerPageAdapter(ScenesRecyclerViewAdapter.SceneViewHolder holder) {
            this.holder = holder;
        }

        public void setCurrentSceneItem(SceneItem currentSceneItem) {
            this.currentSceneItem = currentSceneItem;
        }

        public void setRecyclerViewPossiton(int recyclerViewPossiton) {
            this.recyclerViewPossiton = recyclerViewPossiton;
        }

        /**
         * Return the number of views available.
         */
        @Override
        public int getCount() {
            // The fixed count of 2 must match the indices used by the tab buttons,
            // setCurrentItem(0) and setCurrentItem(1).
            // Fixed at two pages: position 0 is the temperature page, and every other position
            // builds the animation page.
            return 2;
        }


        /**
         * Builds page 0 with the temperature and brightness controls, or for any other position
         * the animation radio buttons. The page is added to the container and returned as its own
         * key.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            if (position == 0) {        //COLD & WARM

                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View cctPickerPage = layoutInflater.inflate(R.layout.cct_color_picker_page, container, false);

                final CCT_Seekbar cctSeekbar = (CCT_Seekbar) cctPickerPage.findViewById(R.id.cct_SeekBar);
                // The warm value is stored in the blue field, so the bar starts at the stored warm
                // level.
                cctSeekbar.setProgress(currentSceneItem.getDbScene().getDb_blue());

                final SeekBar seekBarBrithness = (SeekBar) cctPickerPage.findViewById(R.id.seekBar_brightness);

                final boolean isTimerRunning[] = new boolean[1];
                final Handler timerHandler = new Handler();
                // While a slider is being dragged, sends the current values every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Warm comes from the bar and cold is its complement to 255, so progress
                        // 200 gives warm 200 and cold 55. At progress 127 cold would be 128, so
                        // both are set to 127.
                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        // Bar progress is one less than brightness, hence the +1. Values under
                        // BORDER_TO_MIN_BRIGHTNESS become MIN_CHANNEL_BRIGHTNESS, and values over
                        // BORDER_TO_MAX_BRIGHTNESS become MAX_CHANNEL_BRIGHTNESS.
                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightnessVal = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightnessVal > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightnessVal = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        // Sends only when warm or brightness differs from the stored scene. Cold
                        // follows from warm, so it is not compared.
                        if(currentSceneItem.getDbScene().getDb_blue() != warmVal || currentSceneItem.getDbScene().getDb_brightness() != brightnessVal){

                            Log.d("tim_hndlr", "Warm_val: " + warmVal + " Brightness: " + brightnessVal);

                            // The stored mode is sent along, so moving a bar keeps the running
                            // animation.
                            int db_mode = currentSceneItem.getDbScene().getMode();

                            if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);

                                // Cold goes in the red slot, 0 in green and warm in blue, which is
                                // the layout the CCT status parser reads back from R= and B=.
                                switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                        brightnessVal, db_mode);
                            } else {
                                Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }

                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };

                cctSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        // Both bars share isTimerRunning, so the tick starts only once even when
                        // the user moves from one bar to the other.
                        if (isTimerRunning[0] == false) {
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Release cancels the tick and sends the final values once, without
                        // comparing them to the stored scene.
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
                        if (brightnessVal < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightnessVal = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightnessVal > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightnessVal = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                // Set before the listener is attached; it is the inverse of the +1 applied when
                // sending.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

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

                        int warmVal = cctSeekbar.getProgress();
                        int coldVal = 255 - warmVal;

                        if (warmVal == 127) {
                            warmVal = 127;      //TODO Try to fix so that CCT_SeekBar can return 127 in the middle
                            coldVal = 127;
                        }

                        int brightnessVal = seekBarBrithness.getProgress() + 1;
                        if (brightnessVal < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightnessVal = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightnessVal > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightnessVal = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }

                });

                // Cold preset: the bar jumps to 0, which immediately sends warm 0 and cold 255 at
                // the current brightness.
                ImageView imageView_cold = (ImageView) cctPickerPage.findViewById(R.id.imageView_cold);
                imageView_cold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        if (brightnessVal < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightnessVal = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightnessVal > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightnessVal = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        int db_mode = currentSceneItem.getDbScene().getMode();

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, db_mode);
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                // Warm preset: the bar jumps to 255, which immediately sends warm 255 and cold 0.
                ImageView imageView_warm = (ImageView) cctPickerPage.findViewById(R.id.imageView_warm);
                imageView_warm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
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
                        if (brightnessVal < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightnessVal = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightnessVal > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightnessVal = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        int db_mode = currentSceneItem.getDbScene().getMode();

                        if(((ConnectivityManager)mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getNetworkInfo(ConnectivityManager.TYPE_WIFI).isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);

                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPossiton, coldVal, 0, warmVal,
                                    brightnessVal, db_mode);
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }

                    }
                });

                // Lifting a finger on the page background stops the tick. Returning true marks the
                // touch as handled.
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

                // The inflated root is both added and returned, which matches isViewFromObject's
                // identity test.
                container.addView(cctPickerPage);
                return cctPickerPage;

            } else {                    //ANIMATION MODES

                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View animationPickerPage = layoutInflater.inflate(R.layout.cct_animation_picker_page, container, false);

                final RadioButton radioAnimNoAnim = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioAnimBreath = (RadioButton) animationPickerPage.findViewById(R.id.radio_anim_breath);

                radioAnimBreath.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                // Index 2 of getCompoundDrawables is the right-hand drawable set just above. The
                // cast relies on that resource being an AnimationDrawable, which start() then
                // runs.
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

                // Modes 0 to 3 map to none, breath, strobe and balance; any other stored mode
                // leaves every button unchecked.
                if (currentSceneItem.getDbScene().getMode() == 0) {
                    radioAnimNoAnim.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 1) {
                    radioAnimBreath.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 2) {
                    radioAnimStrobe.setChecked(true);
                } else if (currentSceneItem.getDbScene().getMode() == 3) {
                    radioAnimBalance.setChecked(true);
                }

                // A RadioButton is already checked when its click listener runs, so the listener
                // sends the mode of the button just tapped. All four listeners share this body.
                radioAnimNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (radioAnimNoAnim.isChecked()) {
                            // Colour and brightness are the stored scene values, so only the mode
                            // changes. Stored red 55, blue 200 and brightness 80 with breath
                            // selected sends [55, 0, 200, 80, 1].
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
         * Overload using the older View-based ViewPager API; it casts the container to ViewPager
         * and removes the page view.
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView((View) object);
        }


        /**
         * Remove a page for the given position.  The adapter is responsible
         * for removing the view from its container, although it only must ensure
         * this is done by the time it returns from {@link #finishUpdate(ViewGroup)}.
         *
         * @param container The containing View from which the page will be removed.
         * @param position  The page position to be removed.
         * @param object    The page object to remove.
         */
        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            // Removes the page view; the cast matches the ConstraintLayout roots these pages are
            // expected to have.
            container.removeView((ConstraintLayout) object);
        }

    }

    /**
     * Opens the colour-temperature dialog of a CCT scene. The version check in onClick chooses
     * between a single-page dialog that sends through switchSceneRgbColor and the pager built from
     * CctPickerPageAdapter.
     */
    private class btnCctListener implements View.OnClickListener {

        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPosition;

        public btnCctListener(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition) {
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = recyclerViewPosition;
        }

        @Override
        public void onClick(View v) {
            // getSmallestVersionFromChannels decides for the whole scene: a single channel on
            // older firmware is enough to get the single-page dialog.
            if(currentSceneItem.getSmallestVersionFromChannels() < ListItem.DEVICES_CONTROLL_MAX_VERSION)
            {
                //Dialog with CCT_Picker
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View cctDialogView = mContext.getLayoutInflater().inflate(R.layout.dialog_cct_picker, null);
                final CCT_Seekbar cctSeekBar = (CCT_Seekbar) cctDialogView.findViewById(R.id.cct_SeekBar);

                // The bar starts at the stored blue field, which is the warm value.
                cctSeekBar.setProgress(currentSceneItem.getDbScene().getDb_blue());

                final SeekBar seekBarBrightness = (SeekBar) cctDialogView.findViewById(R.id.seekBar_brightness);

                final boolean isTimerRunning[] = {false};
                final Handler timerHandler = new Handler();

                // Sends the picker values every 200 ms while a slider is being dragged
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // The bar value is blue (warm) and red (cold) is its complement to 255, so
                        // progress 100 gives red 155 and blue 100, and progress 127 gives 127 for
                        // both.
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;

                        if(blue == 127){
                             red = 127;
                             blue = 127;
                        }
                        else red = 255 - blue;

                        // Compares blue and brightness with the stored scene. If they differ,
                        // brightness is read and clamped again from the same bar before sending.
                        if( (currentSceneItem.getDbScene().getDb_blue() != blue) || (currentSceneItem.getDbScene().getDb_brightness() != brightness) ){
                            Log.d("tim_hndlr", "Warm_val: " + blue + " Brightness: " + brightness);
                            brightness = seekBarBrightness.getProgress() + 1;
                            if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                            else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (activeNetworkInfo.isConnected()){
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                // Green is always 0 for temperature, and switchSceneRgbColor
                                // chooses code 11 or 16 for each device.
                                switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                            }
                            else Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                        }

                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };

                // Bar progress is brightness minus one.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                cctSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        // Release stops the tick and sends the current values once.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;

                        if(blue == 127){
                            red = 127;
                            blue = 127;
                        }
                        else red = 255 - blue;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                ImageView cctDialogOkBtn = (ImageView) cctDialogView.findViewById(R.id.img_cct_ok);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        // Releasing the brightness bar sends the stored red and blue with the new
                        // brightness, not the temperature bar's current value.
                        int brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, currentSceneItem.getDbScene().getDb_red(), 0, currentSceneItem.getDbScene().getDb_blue(), brightness);
                        }
                        else Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                ImageView imageViewCold = (ImageView) cctDialogView.findViewById(R.id.imageView_cold);
                ImageView imageViewWarm = (ImageView) cctDialogView.findViewById(R.id.imageView_warm);

                imageViewCold.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Cold preset: progress 0 gives blue 0 and red 255, sent immediately.
                        cctSeekBar.setProgress(0);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            if(blue == 127){
                                red = 127;
                                blue = 127;
                            }
                            else red = 255 - blue;
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });

                imageViewWarm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Warm preset: progress 255 gives blue 255 and red 0, sent immediately.
                        cctSeekBar.setProgress(255);
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int red, blue = cctSeekBar.getProgress(), brightness = seekBarBrightness.getProgress() + 1;
                        if ( brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ) brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        else if ( brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ) brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo activeNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (activeNetworkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            if(blue == 127){
                                red = 127;
                                blue = 127;
                            }
                            else red = 255 - blue;
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, 0, blue, brightness);
                        }
                        else Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG).setAction("Action", null).show();
                    }
                });
                builder.setView(cctDialogView);
                final AlertDialog dialog = builder.create();
                cctDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                // Stops the tick however the dialog is closed.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    }
                });
                dialog.show();
            }
            else
            {
                //Dialog with PagerView
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                View cctDialogView = mContext.getLayoutInflater().inflate(R.layout.cct_dialog_pager, null);

                // Uses the constructor that sets the scene and position, so the pages can be built
                // as soon as the pager asks for them.
                CctPickerPageAdapter cctPagerAdapter = new CctPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);
                ViewPager cctViewPager = (ViewPager) cctDialogView.findViewById(R.id.Picker_pager);
                cctViewPager.setAdapter(cctPagerAdapter);

                ImageView btnPalette = (ImageView) cctDialogView.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout btnPalletteBackground = (ConstraintLayout) cctDialogView.findViewById(R.id.palette_background_layout);
                ImageView btnAnimations = (ImageView) cctDialogView.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout btnAnimationBackground = (ConstraintLayout) cctDialogView.findViewById(R.id.animation_background_layout);

                // The tab buttons swap colours: the active tab gets a colorPrimary icon on
                // app_background and the other gets the reverse. Only taps recolour them, since no
                // page listener is attached to the pager.
                btnPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        cctViewPager.setCurrentItem(0);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnPalletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

                btnAnimations.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Mirror of the palette tab: selects page 1 and reverses the colours.
                        cctViewPager.setCurrentItem(1);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnPalletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                    }
                });

                builder.setView(cctDialogView);
                final AlertDialog dialog = builder.create();
                ImageView rgbDialogOkBtn = (ImageView) cctDialogView.findViewById(R.id.img_rgb_btn_ok);
                rgbDialogOkBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                 //----------------------- End Of Dialog with PagerView ------------------------------------------------
            }
        }
    }

    //------------------------------------------------------------------------
    //          BUTTONS LISTENERS

    private class btnBrightnessListener implements View.OnClickListener{
        /**
         * Row, scene and adapter position captured when the slider page was built.
         */
        private SceneViewHolder holder;
        private SceneItem currentSceneItem;
        private int recyclerViewPosition;

        public btnBrightnessListener(SceneViewHolder holder, SceneItem currentSceneItem, int position){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = position;
        }

        @Override
        public void onClick(View buttonView) {
            // Check firmware version
            if (currentSceneItem.getSmallestVersionFromChannels() < ListItem.DEVICES_CONTROLL_MAX_VERSION){
                // MONO OLD
                // Initialize alert dialog for manual switch brightness
                AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                // Older firmware: a single brightness bar whose values go through
                // switchSceneBrightness, which sends code 10, or code 18 with mode 0, depending on
                // the device.
                View mView = mContext.getLayoutInflater().inflate(R.layout.dialog_mono_brightnes_picker, null);

                final SeekBar seekBarBrightness = mView.findViewById(R.id.seekBar_brightness);
                // Bar progress is brightness minus one.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Bar progress plus one, clamped between the channel minimum and maximum.
                        int progress = seekBarBrightness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);
                        // Sends only while the clamped value differs from the stored brightness.
                        if (currentSceneItem.getDbScene().getDb_brightness() != progress){
                            Log.d("tim_hndlr", " Brightness: "+progress);
                            progress = seekBarBrightness.getProgress() + 1;

                            // if brightness < 2 --> set brightness = 1
                            // if brightness > 98 --> set brightness = 100
                            progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);

                            // -----------------------------------------------
                            //     CHECK IF HAS WIFI CONNECTION
                            ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                    getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (networkInfo.isConnected()){
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                switchSceneBrightness(currentSceneItem, recyclerViewPosition, progress);
                            }else{
                                Snackbar.make(mRecyclerView, mContext.getResources().
                                        getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        // Keeps ticking while the bar is held, whether or not anything was sent on
                        // this tick.
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };

                final ImageView      imgbtnOK    = mView.findViewById(R.id.img_brightness_ok);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (!isTimerRunning[0]){
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }

                    @Override
                    public void onStopTrackingTouch(SeekBar seekBar) {
                        // Release cancels the tick and sends the final value once.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        int progress = seekBarBrightness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);
                        //-----------------------------------------------
                        //     CHECK IF HAS WIFI CONNECTION
                        ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneBrightness(currentSceneItem, recyclerViewPosition, progress);
                        }else{
                            Snackbar.make(mRecyclerView, mContext.getResources().
                                    getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();
                imgbtnOK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                // Stops the tick when the dialog closes.
                dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                    }
                });
                dialog.show();
            }else{
                // MONO NEW
                final AlertDialog.Builder mBuilder = new AlertDialog.Builder(mContext);
                // Newer firmware: a two-page pager with a brightness page and an animation page.
                View mView = mContext.getLayoutInflater().inflate(R.layout.mono_dialog_pager, null);
                MonoPickerPageAdapter monoPickerPageAdapter = new MonoPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);

                // Initialize buttons and view pager
                final ViewPager Picker_pager = mView.findViewById(R.id.Picker_pager);
                Picker_pager.setAdapter(monoPickerPageAdapter);

                final ImageView btnColorPalette = mView.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout btnPaletteBackgroundLayout = mView.findViewById(R.id.palette_background_layout);

                final ImageView btnAnimation = mView.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout btnAnimationBackgroundLayout = mView.findViewById(R.id.animation_background_layout);

                // Listeners to buttons

                btnColorPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only taps on the tab buttons switch pages and swap the two colours; no
                        // page listener recolours them.
                        Picker_pager.setCurrentItem(0);
                        btnColorPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnPaletteBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));

                        btnAnimation.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimationBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

                btnAnimation.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Picker_pager.setCurrentItem(1);
                        btnColorPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnPaletteBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));

                        btnAnimation.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        btnAnimationBackgroundLayout.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                    }
                });

                mBuilder.setView(mView);
                final AlertDialog dialog = mBuilder.create();

                // Ok button listener
                ImageView btnOk = mView.findViewById(R.id.img_rgb_btn_ok);
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });

                dialog.show();
            }
        }
    }

    /**
     * Two-page pager for newer mono scenes: page 0 sets brightness, and page 1 chooses no
     * animation, breath or strobe. Both pages send through switchSceneBrightnessAnim, so
     * brightness and mode always travel together.
     */
    public class MonoPickerPageAdapter extends PagerAdapter {
        SceneViewHolder holder;
        /**
         * Scene whose stored brightness and mode initialise the pages and are sent back with each
         * change.
         */
        SceneItem currentSceneItem;
        int recyclerViewPossiton;
        LayoutInflater layoutInflater;

        public MonoPickerPageAdapter(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPossiton = recyclerViewPosition;
        }

        /**
         * Pages are keyed by their own root views.
         */
        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == (ConstraintLayout) o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull final ViewGroup container, int position) {
            if (position == 0){
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                final View view = layoutInflater.inflate(R.layout.mono_brightness_picker_page, container, false);

                final SeekBar seekBarBrithness = view.findViewById(R.id.seekBar_brightness);
                // Bar progress is brightness minus one.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        int progress = seekBarBrithness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);
                        // Sends only while the clamped bar value differs from the stored
                        // brightness.
                        if (currentSceneItem.getDbScene().getDb_brightness() != progress){
                            Log.d("tim_hndlr", " Brightness: "+progress);
                            progress = seekBarBrithness.getProgress() + 1;

                            // if brightness < 2 --> set brightness = 1
                            // if brightness > 98 --> set brightness = 100
                            progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);

                            // -----------------------------------------------
                            //     CHECK IF HAS WIFI CONNECTION
                            ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                    getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (networkInfo.isConnected()){
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                // The stored mode is sent with the new brightness, so the
                                // animation keeps running.
                                switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, progress, currentSceneItem.getDbScene().getMode());
                            }else{
                                Snackbar.make(mRecyclerView, mContext.getResources().
                                        getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };

                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

                    }

                    @Override
                    public void onStartTrackingTouch(SeekBar seekBar) {
                        if (!isTimerRunning[0]){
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
                        int progress = seekBarBrithness.getProgress() + 1;
                        // if brightness < 2 --> set brightness = 1
                        // if brightness > 98 --> set brightness = 100
                        progress = progress < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (progress > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : progress);
                        //-----------------------------------------------
                        //     CHECK IF HAS WIFI CONNECTION
                        ConnectivityManager connMgr        = (ConnectivityManager) mContext.
                                getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo        networkInfo     = connMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (networkInfo.isConnected()){
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, progress, currentSceneItem.getDbScene().getMode());
                        }else{
                            Snackbar.make(mRecyclerView, mContext.getResources().
                                    getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                // Lifting a finger on the page background stops the tick.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP){
                            timerHandler.removeCallbacks(timerRunnable);
                            isTimerRunning[0] = false;
                            Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        }
                        return true;
                    }
                });

                container.addView(view);
                return view;
            }else{
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = layoutInflater.inflate(R.layout.mono_animation_picker_page, container, false);

                RadioButton radioNoAnim = view.findViewById(R.id.radio_anim_no_anim);

                RadioButton  radioBreathAnim = view.findViewById(R.id.radio_anim_breath);
                radioBreathAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.breath_anim, 0);
                ((AnimationDrawable)(radioBreathAnim.getCompoundDrawables()[2])).start();

                RadioButton radioStrobeAnim = view.findViewById(R.id.radio_anim_strobe);
                radioStrobeAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.strobe_anim, 0);
                ((AnimationDrawable)(radioStrobeAnim.getCompoundDrawables()[2])).start();

                // Initialize radio buttons
                if (currentSceneItem.getDbScene().getMode() == 0){
                    // Modes 0, 1 and 2 map to none, breath and strobe; any other stored mode
                    // leaves no button checked.
                    radioNoAnim.setChecked(true);
                }else if (currentSceneItem.getDbScene().getMode() == 1){
                    radioBreathAnim.setChecked(true);
                }else if (currentSceneItem.getDbScene().getMode() == 2){
                    radioStrobeAnim.setChecked(true);
                }

                // The tapped button is already checked when this runs, so the chosen mode is sent
                // with the stored brightness. The three listeners share this body.
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            // With a stored brightness of 40 and none selected, this sends [40,
                            // 0].
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                radioBreathAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                radioStrobeAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 0);
                        }else if (radioBreathAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 1);
                        }else if (radioStrobeAnim.isChecked()){
                            switchSceneBrightnessAnim(currentSceneItem, recyclerViewPossiton, currentSceneItem.getDbScene().getDb_brightness(), 2);
                        }
                    }
                });

                container.addView(view);
                return view;
            }
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((ConstraintLayout) object);
        }

        /**
         * Two pages, brightness and animation.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }

    /**
     * Holds the same row context as MonoPickerPageAdapter. Its pages compare views to objects in
     * the same way, by the ConstraintLayout root.
     *
     * Two-page pager inside one scene row: page 0 edits color and brightness, any other page
     * selects the animation mode. holder, currentSceneItem and recyclerViewPosition must be set
     * before instantiateItem runs, as they are read there without checks.
     *
     * Adapter for the two pages of the rgb picker dialog.
     */
    public class RgbPickerPageAdapter extends PagerAdapter {
        /**
         * Row holder, scene and position as captured when the dialog was opened.
         */
        SceneViewHolder holder;
        SceneItem currentSceneItem;
        int recyclerViewPosition;
        LayoutInflater layoutInflater;

        public RgbPickerPageAdapter(SceneViewHolder holder, SceneItem currentSceneItem, int recyclerViewPosition){
            this.holder = holder;
            this.currentSceneItem = currentSceneItem;
            this.recyclerViewPosition = recyclerViewPosition;
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == (ConstraintLayout)object;
        }


        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Page 0 holds the colour wheel and brightness bar; any other position holds the
            // animation radio buttons.
            if (position == 0) {
                layoutInflater = (LayoutInflater) holder.itemView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View v = layoutInflater.inflate(R.layout.rgb_color_picker_page, container, false);
                ColorPickerView colorPickerView = (ColorPickerView) v.findViewById(R.id.dcp_color_picker);
                final SeekBar seekBarBrithness = (SeekBar) v.findViewById(R.id.seekBar_brightness);

                // Opaque colour built from the stored red, green and blue.
                int sceneColor = android.graphics.Color.rgb(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                // The stored colour is used when ColorUtil.isRgbValid accepts it; otherwise
                // ColorUtil.covertColorValue supplies the starting colour.
                int defaultColor = ColorUtil.isRgbValid(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue()) ? sceneColor : ColorUtil.covertColorValue(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();
                // While the user drags, push the current color and brightness every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Recomputed from the stored scene on every tick, so it reflects what the
                        // last finished send applied.
                        int sceneColor = android.graphics.Color.rgb(currentSceneItem.getDbScene().getDb_red(), currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());
                        int newBrightValue = seekBarBrithness.getProgress() + 1;
                        newBrightValue = newBrightValue < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (newBrightValue > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : newBrightValue);
                        // Sends when either the wheel colour or the clamped brightness differs
                        // from the stored scene.
                        if (sceneColor != colorPickerView.getSelectedColor() || currentSceneItem.getDbScene().getDb_brightness() != newBrightValue) {
                            Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: " + seekBarBrithness.getProgress());
                            // Color.red, Color.green and Color.blue extract the 0 to 255 channels
                            // of the selected ARGB colour.
                            final int red = Color.red(colorPickerView.getSelectedColor());
                            final int green = Color.green(colorPickerView.getSelectedColor());
                            final int blue = Color.blue(colorPickerView.getSelectedColor());
                            int newBright = seekBarBrithness.getProgress() + 1;
                            newBright = newBright < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (newBright > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : newBright);
                            ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                            if (netInfo.isConnected()) {
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                // The current mode travels with the colour, so an animation keeps
                                // running.
                                switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBright, currentSceneItem.getDbScene().getMode());
                            } else {
                                Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }
                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };
                colorPickerView.setColor(defaultColor, true);
                // A selected colour stops the tick and is sent once with the current brightness.
                colorPickerView.addOnColorSelectedListener(new OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(final int selectedColor) {
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        final int red = Color.red(selectedColor);
                        final int green = Color.green(selectedColor);
                        final int blue = Color.blue(selectedColor);
                        int newBright = seekBarBrithness.getProgress() + 1;
                        newBright = newBright < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (newBright > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : newBright);
                        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (netInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBright, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });
                // Any colour change starts the tick if it is not already running; the tick then
                // keeps sending the wheel's current colour.
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int newColor) {
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }
                });
                // Bar progress is brightness minus one.
                seekBarBrithness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);
                seekBarBrithness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                    @Override
                    public void onProgressChanged(SeekBar seekBar, int i, boolean b) {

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
                        // Release sends the wheel's current colour once, with the final
                        // brightness.
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");
                        final int red = Color.red(colorPickerView.getSelectedColor());
                        final int green = Color.green(colorPickerView.getSelectedColor());
                        final int blue = Color.blue(colorPickerView.getSelectedColor());
                        int newBright = seekBarBrithness.getProgress() + 1;
                        newBright = newBright < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : (newBright > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : newBright);
                        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo netInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                        if (netInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbbAnim(currentSceneItem, recyclerViewPosition, red, green, blue, newBright, currentSceneItem.getDbScene().getMode());
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });
                // Lifting a finger on the page background stops the tick.
                v.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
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
                // Animation page: mode 0 is none, 1 breath, 2 strobe and 3 rainbow. Each click
                // sends the stored colour and brightness with the chosen mode.
                View v = layoutInflater.inflate(R.layout.rgb_animation_picker_page, container, false);
                final RadioButton radioNoAnim = (RadioButton) v.findViewById(R.id.radio_anim_no_anim);
                final RadioButton radioRainbowAnim = (RadioButton) v.findViewById(R.id.radio_anim_rainbow);
                radioRainbowAnim.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.rainbow_anim, 0);
                // Index 2 is the right-hand drawable set just above, started as a frame animation.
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
                // The tapped button is already checked here, and all four listeners send in the
                // same way.
                radioNoAnim.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (radioNoAnim.isChecked()) {
                            // Stored red 255, green 0, blue 0 and brightness 50 with none selected
                            // sends [255, 0, 0, 50, 0].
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
                container.addView(v);
                return v;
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

    /*
    Opens the colour dialog of a scene. Older channel versions get a colour wheel
    with a brightness bar, newer ones get a pager with palette and animations.
    */
    private class btnSetColorListener implements View.OnClickListener {
        /**
         * Row holder, scene and position captured when the slider page was built.
         */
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
            // The scene's smallest firmware version decides: older scenes get the colour wheel
            // dialog sending through switchSceneRgbColor, and newer ones get the pager built from
            // RgbPickerPageAdapter.
            if (currentSceneItem.getSmallestVersionFromChannels() < ListItem.DEVICES_CONTROLL_MAX_VERSION) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                LayoutInflater inflater = mContext.getLayoutInflater();

                View dialogView = inflater.inflate(R.layout.dialog_rgb_color_picker, null);

                final ColorPickerView colorPickerView = (ColorPickerView) dialogView.findViewById(R.id.dcp_color_picker);
                final SeekBar seekBarBrightness = (SeekBar) dialogView.findViewById(R.id.seekBar_brightness);
                ImageView imgOk = (ImageView) dialogView.findViewById(R.id.img_rgb_btn_ok);

                // The wheel starts at the stored colour.
                colorPickerView.setColor(Color.rgb(currentSceneItem.getDbScene().getDb_red(),
                        currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue()), true);

                // Shared by the wheel and the bar, so only one tick runs at a time.
                final boolean[] isTimerRunning = {false};
                final Handler timerHandler = new Handler();

                // While the user drags, the chosen colour and brightness are sent every 200 ms if they changed
                final Runnable timerRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // Stored colour, recomputed on every tick.
                        int sceneColor = Color.rgb(currentSceneItem.getDbScene().getDb_red(),
                                currentSceneItem.getDbScene().getDb_green(), currentSceneItem.getDbScene().getDb_blue());

                        // Bar progress plus one, clamped to the channel minimum and maximum.
                        int brightness = seekBarBrightness.getProgress() + 1;
                        if (brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS) {
                            brightness = ListItem.MIN_CHANNEL_BRIGHTNESS;
                        } else if (brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS) {
                            brightness = ListItem.MAX_CHANNEL_BRIGHTNESS;
                        }

                        // Sends only when the wheel colour or the brightness differs from what is
                        // stored.
                        if (sceneColor != colorPickerView.getSelectedColor()
                                || currentSceneItem.getDbScene().getDb_brightness() != brightness) {
                            Log.d("tim_hndlr", "Color: " + String.valueOf(colorPickerView.getSelectedColor()) + " Brightness: "
                                    + seekBarBrightness.getProgress());

                            int red = Color.red(colorPickerView.getSelectedColor());
                            int green = Color.green(colorPickerView.getSelectedColor());
                            int blue = Color.blue(colorPickerView.getSelectedColor());

                            int newBrightness = seekBarBrightness.getProgress() + 1;
                            newBrightness = newBrightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : newBrightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : newBrightness;

                            ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                            if (networkInfo.isConnected()) {
                                holder.sceneProgressBar.setVisibility(View.VISIBLE);
                                // switchSceneRgbColor chooses code 11 or 16 with mode 0 for each
                                // device, so newer devices in this scene also drop any animation.
                                switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, newBrightness);
                            } else {
                                Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                        .setAction("Action", null).show();
                            }
                        }

                        timerHandler.postDelayed(this, ListItem.TIMER_TICK_INTERVAL);
                    }
                };

                // Any colour change starts the tick if it is not running yet.
                colorPickerView.addOnColorChangedListener(new OnColorChangedListener() {
                    @Override
                    public void onColorChanged(int selectedColor) {
                        if (!isTimerRunning[0]) {
                            timerHandler.postDelayed(timerRunnable, ListItem.TIMER_TICK_INTERVAL);
                            isTimerRunning[0] = true;
                            Log.d("tim_hndlr", "TIMER STARTED!!!!");
                        }
                    }
                });

                // A selected colour stops the tick and is sent once.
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
                        brightness = brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : brightness;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (networkInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, brightness);
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                        }
                    }
                });

                // Bar progress is brightness minus one.
                seekBarBrightness.setProgress(currentSceneItem.getDbScene().getDb_brightness() - 1);

                seekBarBrightness.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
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
                        timerHandler.removeCallbacks(timerRunnable);
                        isTimerRunning[0] = false;
                        Log.d("tim_hndlr", "TIMER STOPED!!!!");

                        // Release sends the wheel's current colour once, with the final
                        // brightness.
                        int selectedColor = colorPickerView.getSelectedColor();
                        int red = Color.red(selectedColor);
                        int green = Color.green(selectedColor);
                        int blue = Color.blue(selectedColor);

                        int brightness = seekBarBrightness.getProgress() + 1;
                        brightness = brightness < ListItem.BORDER_TO_MIN_BRIGHTNESS ? ListItem.MIN_CHANNEL_BRIGHTNESS : brightness > ListItem.BORDER_TO_MAX_BRIGHTNESS ? ListItem.MAX_CHANNEL_BRIGHTNESS : brightness;

                        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

                        if (networkInfo.isConnected()) {
                            holder.sceneProgressBar.setVisibility(View.VISIBLE);
                            switchSceneRgbColor(currentSceneItem, recyclerViewPosition, red, green, blue, brightness);
                        } else {
                            Snackbar.make(mRecyclerView, mContext.getResources().getString(R.string.rcv_no_wifi_connection_error), Snackbar.LENGTH_LONG)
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

                // Stops the tick however the dialog is closed.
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

                // The three-argument constructor gives the pages their scene and position.
                RgbPickerPageAdapter adapter = new RgbPickerPageAdapter(holder, currentSceneItem, recyclerViewPosition);
                final ViewPager viewPager = (ViewPager) dialogLayout.findViewById(R.id.Picker_pager);
                viewPager.setAdapter(adapter);

                final ImageView btnPalette = (ImageView) dialogLayout.findViewById(R.id.ColorPickerTabBtn);
                final ConstraintLayout paletteBackground = (ConstraintLayout) dialogLayout.findViewById(R.id.palette_background_layout);
                final ImageView btnAnimations = (ImageView) dialogLayout.findViewById(R.id.AnimationPickerTabBtn);
                final ConstraintLayout animationBackground = (ConstraintLayout) dialogLayout.findViewById(R.id.animation_background_layout);

                btnPalette.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only taps on the tab buttons switch the page and swap the colours.
                        viewPager.setCurrentItem(0);
                        btnPalette.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                        paletteBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        btnAnimations.setColorFilter(holder.itemView.getContext().getResources().getColor(R.color.app_background));
                        animationBackground.setBackgroundColor(holder.itemView.getContext().getResources().getColor(R.color.colorPrimary));
                    }
                });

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
        /**
         * Row this slider belongs to; its context is used to inflate the pages.
         */
        SceneViewHolder holder;
        /**
         * Looked up from mSceneList once, when the adapter is created during binding.
         */
        private SceneItem currentSceneItem;
        LayoutInflater layoutInflater;
        /**
         * Position at bind time; the settings and delete buttons index mSceneList with it.
         */
        int recyclerViewPossiton;


        /**
         * The position must be valid in mSceneList when the adapter is created.
         */
        public BtnsSliderAdapter(SceneViewHolder _holder, int _recyclerViewPossiton) {
            holder = _holder;
            recyclerViewPossiton = _recyclerViewPossiton;
            currentSceneItem = mSceneList.get(_recyclerViewPossiton);

        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == (ConstraintLayout) object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {

            // Page 0 holds the scene-type control and the power button; any other position builds
            // the page with the settings and delete buttons.
            if (position == 0) {
                Context context = holder.itemView.getContext();
                layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View layout = layoutInflater.inflate(R.layout.buttons_slider_layout_page_1, container, false);
                ImageButton btnSetColor = (ImageButton) layout.findViewById(R.id.btn_chooser);
                ImageButton btnOnOff = (ImageButton) layout.findViewById(R.id.btn_on_off);

                // The scene type picks the control's icon and its dialog: brightness for mono and
                // mixed scenes, colour for RGB, temperature for CCT and the timer picker for timer
                // scenes.
                switch (currentSceneItem.getType()) {
                    // An empty scene hides the control and attaches no listener to either button.
                    case SceneItem.TYPE_EMPTY:
                    btnSetColor.setVisibility(View.INVISIBLE);
                    break;

                    case SceneItem.TYPE_MIXED_LED:
                    btnSetColor.setBackgroundResource(R.drawable.image_brightness);
                    btnSetColor.setOnClickListener(new btnBrightnessListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case SceneItem.TYPE_RGB:
                    btnSetColor.setBackgroundResource(R.drawable.image_palette);
                    btnSetColor.setOnClickListener(new btnSetColorListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case SceneItem.TYPE_MONO:
                    btnSetColor.setBackgroundResource(R.drawable.image_brightness);
                    btnSetColor.setOnClickListener(new btnBrightnessListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case SceneItem.TYPE_CCT:
                    btnSetColor.setBackgroundResource(R.drawable.image_temperature);
                    btnSetColor.setOnClickListener(new btnCctListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                    case SceneItem.TYPE_HTR:
                    btnSetColor.setBackgroundResource(R.drawable.image_ruler);
                    btnSetColor.setOnClickListener(new btnHtrListener(holder, currentSceneItem, recyclerViewPossiton));
                    btnOnOff.setOnClickListener(new btnOnOffListener(holder, currentSceneItem, recyclerViewPossiton));
                    break;

                }

                // The power icon reflects the scene's aggregate power when the page is built;
                // in-place repaints rebuild the slider to refresh it.
                if (currentSceneItem.isPowerOn()) {
                    btnOnOff.setBackgroundResource(R.drawable.image_power);
                } else {
                    btnOnOff.setBackgroundResource(R.drawable.image_power_off);
                }



                // Added to the container and returned as its own key, since isViewFromObject
                // compares by identity.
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
                    // Opens the scene editor with the scene's database id in the Scene_id extra.
                    Intent intent = new Intent(mContext, SceneEditActivity.class);

                    // mSceneList is indexed at click time, using the position captured at bind.
                    intent.putExtra("Scene_id", mSceneList.get(recyclerViewPossiton).getDbScene().getDb_id());
                    mContext.startActivity(intent);
                    }
                });

                btnDelete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // Asks for confirmation before deleting the scene.
                    AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                    LayoutInflater inflater = mContext.getLayoutInflater();
                    View dialogLayout = inflater.inflate(R.layout.diolog_delete_confirmation, null);

                    TextView textView = (TextView) dialogLayout.findViewById(R.id.delete_device_text);

                    // The scene is captured when the dialog opens, so the name and id used below
                    // are the ones shown to the user.
                    final SceneItem cuurentSceneItem = mSceneList.get(recyclerViewPossiton);

                    textView.setText(String.format(holder.itemView.getResources().getString(R.string.rcv_adapter_scene_delete_confirmation),
                            cuurentSceneItem.getDbScene().getDb_name()));

                    builder.setView(dialogLayout);

                    final AlertDialog dialog = builder.create();

                    // The dialog is shown before its buttons are wired, but both happen within
                    // this click handler on the UI thread, so the listeners are in place before
                    // any tap on them is handled.
                    dialog.show();

                    ImageView imgBtnDeleteOk = (ImageView) dialogLayout.findViewById(R.id.img_btn_delete_ok);
                    ImageView imgBtnDeleteCancel = (ImageView) dialogLayout.findViewById(R.id.img_btn_delete_cancel);

                    imgBtnDeleteOk.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Deletes the scene row and all of its channel links, by scene id.
                            mDatabase.delete("SCENE", "Id_scene=" + String.valueOf(cuurentSceneItem.getDbScene().getDb_id()), null);
                            mDatabase.delete("SCENE_CHANNEL_JOIN", "Id_scene_pinter = " + String.valueOf(cuurentSceneItem.getDbScene().getDb_id()), null);
                            // Removes the list entry at the bound position. The following rows
                            // shift down by one, so deleting position 1 of five makes the old
                            // position 2 the new position 1.
                            mSceneList.remove(recyclerViewPossiton);
                            notifyItemRemoved(recyclerViewPossiton);
                            // Rebinds the rows from the deleted position onward, so their sliders
                            // capture their new positions.
                            notifyItemRangeChanged(recyclerViewPossiton, mSceneList.size());

                            Snackbar.make(holder.itemView, String.format(holder.itemView.getContext().getResources().getString(R.string.rcv_adapter_chnl_deleted), cuurentSceneItem.getDbScene().getDb_name()) , Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();

                            dialog.dismiss();
                        }
                    });

                    imgBtnDeleteCancel.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancel closes the dialog without changing anything.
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

        /**
         * Two pages, matching the two dots drawn by addDotsIndicator.
         */
        @Override
        public int getCount() {
            return 2;
        }
    }

/**
 * Toggles the scene's power from the slider's on/off button, in the same way as a tap on the row
 * icon.
 */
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

            // Commands need the Wi-Fi network; without it, only a Snackbar is shown.
            if (networkInfo.isConnected()) {

                // Stays visible until the finishing task rebinds the row.
                holder.sceneProgressBar.setVisibility(View.VISIBLE);

                // Sends the opposite of the scene's current power state.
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
}// END CLASS
