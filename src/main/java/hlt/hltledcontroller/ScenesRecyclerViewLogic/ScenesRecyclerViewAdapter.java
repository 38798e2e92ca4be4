package hlt.hltledcontroller.ScenesRecyclerViewLogic;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import hlt.hltledcontroller.ChannelsRecyclerViewLogic.CctChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.HtrChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.MonoChannelItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RgbChannelItem;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.R;
import java.util.ArrayList;
import java.util.List;

public class ScenesRecyclerViewAdapter extends RecyclerView.Adapter<ScenesRecyclerViewAdapter.SceneViewHolder> {
    RecyclerView mRecyclerView;
    private SQLiteDatabase mDatabase;
    public List<SceneItem> mSceneList;
    private Activity mContext;

    public ScenesRecyclerViewAdapter(Activity context, List<SceneItem> sceneList,SQLiteDatabase db) {
        mSceneList = sceneList;
        mContext = context;
        mDatabase = db;
    }

    @NonNull
    @Override
    public SceneViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.scene_item, parent, false);
        return new SceneViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SceneViewHolder holder, int position) {
        SceneItem currentSceneItem = mSceneList.get(position);

        holder.textSceneName.setText(currentSceneItem.getDbScene().getDb_name());
        String iconName = currentSceneItem.getDbScene().getDb_icon_drawable_id();
        int resID = mContext.getResources().getIdentifier(iconName,"drawable", mContext.getPackageName());
        holder.imgSceneIcon.setImageResource(resID);
        // Both views start hidden on every bind, because a recycled holder can still show the
        // state of its previous scene.
        holder.textSceneBrightness.setVisibility(View.INVISIBLE);
        holder.sceneProgressBar.setVisibility(View.INVISIBLE);

        if(currentSceneItem.isPowerOn()) {
            holder.imgSceneIcon.setColorFilter(mContext.getResources().getColor(R.color.ledBulbOn));
            // Type 5 scenes show a level from the stored brightness instead of a percentage. Up to
            // 60 shows 1, 61 to 85 shows 2, and above 85 shows 3. A nonzero red value is shown
            // after the level as minutes. For example, brightness 70 and red 15 give "[2]~15min".
            if(currentSceneItem.getType() == 5) {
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
                if(currentSceneItem.getDbScene().getDb_red() != 0) {
                    trymDisplay += "~"+currentSceneItem.getDbScene().getDb_red() +"min";
                }
                holder.textSceneBrightness.setText(trymDisplay);
            } else {
                int currentBrightness = 0;
                // Brightness below 2 is shown as 1, so a scene that is on never shows 0%. For
                // example, a stored 0 shows "1%".
                if (currentSceneItem.getDbScene().getDb_brightness() < 2) {
                    currentBrightness = 1;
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
        holder.mBtnsSlideViewPager.setAdapter(holder.sliderAdapter);
        holder.addDotsIndicator(holder.mainLayout.getContext(),0);
        holder.mBtnsSlideViewPager.setCurrentItem(currentSceneItem.getLastBtnSliderPosition());
        holder.mBtnsSlideViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                holder.addDotsIndicator(holder.mainLayout.getContext(),i);
                // The selected page is stored on the scene item, so it survives the holder being
                // rebound to another scene.
                currentSceneItem.setLastBtnSliderPosition(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        //logic
        if (currentSceneItem.getType() != 0) {
            holder.imgSceneIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    // Commands are sent only while Wi-Fi is connected. Otherwise a Snackbar is
                    // shown and the power state is left unchanged.
                    if (mWifi.isConnected()) {

                        // The progress bar is shown before sending. The next bind hides it again.
                        holder.sceneProgressBar.setVisibility(View.VISIBLE);

                    // The icon works as a toggle. It sends the opposite of the power state the
                    // item currently holds.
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
    private void switchSceneRgbColor(SceneItem scene,int taskid,int r,int g,int b,int w) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            // Devices whose version parses below 1.4 get code 11 with four values. Newer devices
            // get code 16 with a fifth value of 0. The version string must parse as a number, or
            // Double.valueOf throws.
            if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
                List<String> command = new ArrayList<>();
                command.add(String.valueOf(r));
                command.add(String.valueOf(g));
                command.add(String.valueOf(b));
                command.add(String.valueOf(w));
                SendMessageDevice mDataSender = new SendMessageDevice(11, command, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                // Every sender is added to the same list, and that list is set on the scene again
                // after each add. The scene therefore ends up holding all the senders started in
                // this call.
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                List<String> command = new ArrayList<>();
                command.add(String.valueOf(r));
                command.add(String.valueOf(g));
                command.add(String.valueOf(b));
                command.add(String.valueOf(w));
                command.add(String.valueOf(0));
                SendMessageDevice mDataSender = new SendMessageDevice(16, command, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    private void switchSceneRgbbAnim(SceneItem scene,int taskid,int s1,int s2,int s3,int s4,int anim_type) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(s1));
                commannd.add(String.valueOf(s2));
                commannd.add(String.valueOf(s3));
                commannd.add(String.valueOf(s4));
                commannd.add(String.valueOf(anim_type));
                SendMessageDevice mDataSender = new SendMessageDevice(16, commannd, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    private void switchSceneBrightnessAnim(SceneItem scene,int taskid,int s1,int s2) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            List<String> commannd = new ArrayList<>();
            commannd.add(String.valueOf(s1));
            commannd.add(String.valueOf(s2));
            SendMessageDevice mDataSender = new SendMessageDevice(18, commannd, scene, dev,taskid);
            messageTaskList.add(mDataSender);
            scene.setMessageTaskList(messageTaskList);
            mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    private void switchSceneBrightness(SceneItem scene,int taskid,int s1) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
            // Older devices get code 10 with the brightness alone. Newer devices get code 18 with
            // a trailing 0, the same code that switchSceneBrightnessAnim sends with its second
            // value.
            if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(s1));
                SendMessageDevice mDataSender = new SendMessageDevice(10, commannd, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            } else {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(s1));
                commannd.add(String.valueOf(0));
                SendMessageDevice mDataSender = new SendMessageDevice(18, commannd, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }
    private void switchSceneHtr(SceneItem scene,int taskid,int s1,int s2) {
        List<SendMessageDevice> messageTaskList = new ArrayList<>();

        for(DbDevice dev : scene.getAllSceneDevices()) {
                List<String> commannd = new ArrayList<>();
                commannd.add(String.valueOf(s1));
                commannd.add(String.valueOf(s2));
                SendMessageDevice mDataSender = new SendMessageDevice(15, commannd, scene, dev,taskid);
                messageTaskList.add(mDataSender);
                scene.setMessageTaskList(messageTaskList);
                mDataSender.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }
    /**
     * Builds one segment per device in the form "mac|c_l<channel numbers>|b_s<value>|;". For
     * example, channels 1 and 2 at 50 give "mac|c_l12|b_s50|;". Channel numbers are joined with no
     * separator. Only RGB (type 1) and mono (type 2) channels add numbers, but every device from
     * the list gets a segment, even one with no such channels.
     */
    private String componeGroupCommandBrightness(SceneItem scene,int inserying) {
        String group_message = "";
        for(DbDevice dev: getAllDevicesFromChannelsList(scene.getChannelsList())) {
            String deviceMessage = dev.getMacAddressId() + "|";

            String group_append = "c_l";
            for(ListItem list_item: scene.getChannelsList()) {
                // The type is checked before the cast on each side of the &&, so a channel of
                // another type is never cast to RgbChannelItem or MonoChannelItem.
                if(list_item.getType() == 1 && dev.getDb_dev_id() == ((RgbChannelItem) list_item).getDbDevice().getDb_dev_id()) {
                    RgbChannelItem rgb_item = (RgbChannelItem) list_item;
                    group_append+= rgb_item.getDbChannel().getDb_chl_ChannelNumber();
                }else if(list_item.getType() == 2 && dev.getDb_dev_id() == ((MonoChannelItem) list_item).getDbDevice().getDb_dev_id()) {
                    MonoChannelItem mono_item = (MonoChannelItem) list_item;
                    group_append+= mono_item.getDbChannel().getDb_chl_ChannelNumber();
                }
            }
            group_append+="|";
            group_append += "b_s"+inserying+"|"+";";
            group_message+= (deviceMessage + group_append);
        }
        return group_message;
    }
    /**
     * Builds a device list from the channel items in list order. Only consecutive channels with
     * the same device id are merged, so a device that appears again after another device is added
     * a second time. For ids A, A, B, A the result is A, B, A.
     */
    private List<DbDevice> getAllDevicesFromChannelsList(List<ListItem> list) {
        List<DbDevice> deviceList = new ArrayList<>();
        DbDevice siwtchDev = null;

        for(int i = 0;i < list.size();i++) {
            ListItem li = list.get(i);
                if(li.getType() == 1) {
                    RgbChannelItem rgb_device = (RgbChannelItem) li;
                    // The first item seeds the current device. The id check below then matches it,
                    // so the first device is not added twice.
                    if(i == 0) {
                        siwtchDev = rgb_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != rgb_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = rgb_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == 2) {
                    MonoChannelItem mono_device = (MonoChannelItem) li;
                    if(i == 0) {
                        siwtchDev = mono_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != mono_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = mono_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == 3) {
                    CctChannelItem cct_device = (CctChannelItem) li;
                    if(i == 0) {
                        siwtchDev = cct_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                    if(siwtchDev.getDb_dev_id() != cct_device.getDbDevice().getDb_dev_id()) {
                        siwtchDev = cct_device.getDbDevice();
                        deviceList.add(siwtchDev);
                    }
                }else if (li.getType() == 4) {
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
     * Sends the power command to every device of the scene, choosing the command code by scene
     * type and device version. The position is passed to each sender as its task id.
     */
    private void switchScenePower(SceneItem scene,int position,boolean mode) {
        String powerState;
        if(mode) {
            powerState = "ON";
        }else {
            powerState = "OFF";
        }
        if(scene.getType() == 2) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {
                // For type 2 and type 4 scenes, an older device also sets the scene mode to 0
                // before its command is sent. Newer devices leave the mode as it is.
                if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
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
        } else if (scene.getType() == 3) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {

                if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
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
        } else if (scene.getType() == 4) {
            // When blue plus red exceeds 256, both are set to 127, giving a sum of 254. For
            // example, 200 + 100 = 300 is replaced by 127 and 127. A sum of exactly 256 is kept.
            if((scene.getDbScene().getDb_blue() + scene.getDbScene().getDb_red()) > 256) {
                // combined value too high: reset both halves
                scene.getDbScene().setDb_blue(127);
                scene.getDbScene().setDb_red(127);
            }

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {
                if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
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
        } else if (scene.getType() == 1) {

            List<SendMessageDevice> messageTaskList = new ArrayList<>();
            for(DbDevice dev : scene.getAllSceneDevices()) {

                if(Double.valueOf(dev.getDb_dev_version()) < 1.4) {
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
        } else if (scene.getType() == 5) {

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
     * Writes the scene's colour, brightness and mode back to the SCENE row matching its id. Other
     * columns are not changed.
     */
    private void updateDbScene(SceneItem scene) {
        ContentValues updateValues = new ContentValues();
        updateValues.put("Scene_red",scene.getDbScene().getDb_red());
        updateValues.put("Scene_green",scene.getDbScene().getDb_green());
        updateValues.put("Scene_blue",scene.getDbScene().getDb_blue());
        updateValues.put("Scene_brightness",scene.getDbScene().getDb_brightness());
        updateValues.put("Scene_mode",scene.getDbScene().getMode());
        mDatabase.update("SCENE",updateValues,"Id_scene="+scene.getDbScene().getDb_id(),null);
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // The RecyclerView is stored when the adapter is attached. It stays null until then.
        mRecyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        return mSceneList.size();
    }

    /**
     * Replaces the device object in every channel whose device MAC address matches the given one,
     * across all scenes. Any exception ends the pass without being reported, leaving later
     * channels unchanged.
     */
    public void updateDbDeviceFieldInAllScens(DbDevice dev) {
        try {
            for(int i = 0;i < mSceneList.size();i++) {
                SceneItem focusScene = mSceneList.get(i);
                for(int j = 0;j < focusScene.getChannelsList().size();j++) {
                    ListItem channel = focusScene.getChannelsList().get(j);
                    if(channel.getType() == 1) {
                        RgbChannelItem item = (RgbChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == 2) {
                        MonoChannelItem item = (MonoChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == 3) {
                        CctChannelItem item = (CctChannelItem) channel;
                        if(item.getDbDevice().getDb_dev_macAddres().equals(dev.getDb_dev_macAddres())) {
                            item.setDbDevice(dev);
                        }
                    }
                    if(channel.getType() == 4) {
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
     * Only scenes whose channel states changed after the message are rechecked and redrawn. Type 5
     * scenes also update their shutdown time value.
     */
    public void updateScenesStatuses(String msg,DbDevice dev) {
        for(int i = 0;i < mSceneList.size();i++) {
            SceneItem focusScene = mSceneList.get(i);
            if(updateChannelsStatesInScens(focusScene,msg,dev)) {
                focusScene.checkAllChannelstatuses();
                if(focusScene.getType() == 5)
                    focusScene.updateTimeToShutDownHtrGroupValue();
                setGraphicalStateWhithoutNotyfication(i);
            }
        }
    }
}
