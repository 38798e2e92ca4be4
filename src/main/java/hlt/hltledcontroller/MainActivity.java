/*
 * Builds one of two lists and keeps it current from UDP datagrams. onResume reads the view mode
 * from USER_CONFIG row 0, builds the matching adapter in loadList, then starts a background thread
 * that blocks on a socket. onPause sets that thread's stop flag and closes the socket, which makes
 * the blocked receive throw so the thread ends. Each datagram is handled on the listener thread:
 * its device is looked up by MAC, and a changed IP is written to DEVICES. The list updates are
 * then posted to the UI thread, for whichever adapter is non-null. The options menu toggles and
 * stores the mode, or opens the search, add-device and scene screens.
 */
package hlt.hltledcontroller;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import hlt.hltledcontroller.AddNewDeviceWizard.AddNewDeviceActivity;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.ListItem;
import hlt.hltledcontroller.ChannelsRecyclerViewLogic.RecyclerViewAdapter;
import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.DbUserConfig;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.SceneAddEdit.SceneEditActivity;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.SceneItem;
import hlt.hltledcontroller.ScenesRecyclerViewLogic.ScenesRecyclerViewAdapter;
import hlt.hltledcontroller.SearchRcv.SearchActivity;
import hlt.hltledcontroller.util.UdpRestartInterface;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * Main screen: the channels of every stored device, or the scenes, as USER_CONFIG row 0 says.
 * While shown it listens for the devices' status datagrams on UDP 64340 and hands them to the list.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Public because code outside this class, such as the test helpers, addresses datagrams to
     * this port.
     */
    public static final int DEVICES_UDP_PORT = 64340;

    /**
     * Opened once in onCreate. Every query and update uses it, including those made by
     * onDeviceMessage on the listener thread.
     */
    private SQLiteDatabase mDatabase;
    private RecyclerView mRecyclerView;
    private DbUserConfig mUserConfig = new DbUserConfig();
    /**
     * At most one of the two adapters is non-null at a time. loadList decides which, and
     * onDeviceMessage uses the null checks to pick the list that gets the update.
     */
    private RecyclerViewAdapter mChannelsAdapter;
    private ScenesRecyclerViewAdapter mScenesAdapter;
    /**
     * Replaced on each startUdpListener call. onPause sets the flag on the current one so that
     * thread's loop ends.
     */
    private UdpRestartInterface mUdpRestartInterface;
    private DatagramSocket mUdpSocket;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mRecyclerView = findViewById(R.id.main_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mDatabase = new HltDeviceControllerDbHelper(this).getWritableDatabase();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Only row 0 is read. If it is missing, mUserConfig keeps whatever view type it already
        // held.
        Cursor cursor = mDatabase.rawQuery("SELECT View_mode from USER_CONFIG WHERE Id_User_config = ?", new String[]{"0"});
        if (cursor.moveToFirst()) {
            mUserConfig.setViewType(cursor.getInt(0));
        }
        cursor.close();
        // The list is built before the listener starts, so an early datagram already finds an
        // adapter to update.
        loadList();
        startUdpListener();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The flag is set before the socket is closed. Closing makes a blocked receive throw, and
        // the flag also ends the loop if a packet was being handled at that moment.
        mUdpRestartInterface.setRestartUdpRequest(true);
        mUdpSocket.close();
    }

    /** Builds the list of the stored view mode; the other adapter is dropped. */
    private void loadList() {
        // Both adapters are cleared first, so the listener updates only the adapter that loadList
        // attaches below.
        mChannelsAdapter = null;
        mScenesAdapter = null;
        if (mUserConfig.getViewType() == DbUserConfig.VIEW_TYPE_GROUP) {
            List<SceneItem> scenes = new ArrayList<>();
            // One SceneEditActivity.loadSceneFromDb call is made per scene id, in ascending
            // Id_scene order.
            Cursor cursor = mDatabase.rawQuery("SELECT Id_scene from SCENE ORDER BY Id_scene", null);
            while (cursor.moveToNext()) {
                scenes.add(SceneEditActivity.loadSceneFromDb(mDatabase, cursor.getInt(0)));
            }
            cursor.close();
            mScenesAdapter = new ScenesRecyclerViewAdapter(this, scenes, mDatabase);
            mRecyclerView.setAdapter(mScenesAdapter);
        } else {
            // The adapter starts with an empty list, and buildNewListItem is called before the
            // adapter is attached.
            mChannelsAdapter = new RecyclerViewAdapter(this, new ArrayList<ListItem>(), mDatabase);
            mChannelsAdapter.buildNewListItem();
            mRecyclerView.setAdapter(mChannelsAdapter);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main_toolbar_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.main_action_switch_view:
                // Flips between the two view types. The choice is stored in row 0 so the next
                // onResume restores it, and the list is rebuilt at once.
                mUserConfig.setViewType(mUserConfig.getViewType() == DbUserConfig.VIEW_TYPE_GROUP
                        ? DbUserConfig.VIEW_TYPE_CHANNELS : DbUserConfig.VIEW_TYPE_GROUP);
                ContentValues values = new ContentValues();
                values.put("View_mode", mUserConfig.getViewType());
                mDatabase.update("USER_CONFIG", values, "Id_User_config = ?", new String[]{"0"});
                loadList();
                return true;
            case R.id.main_action_search:
                startActivity(new Intent(this, SearchActivity.class));
                return true;
            case R.id.main_action_add_device:
                startActivity(new Intent(this, AddNewDeviceActivity.class));
                return true;
            case R.id.main_action_add_scene:
                startActivity(new Intent(this, SceneEditActivity.class));
                return true;
        }
        // Ids not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }

    /** Listens on UDP 64340 until onPause asks the listener to stop and closes its socket. */
    private void startUdpListener() {
        // A fresh flag object per start, captured by the thread below. The flag onPause sets
        // therefore stops only the thread it was created for, never one started by a later
        // onResume.
        final UdpRestartInterface restartInterface = new UdpRestartInterface();
        mUdpRestartInterface = restartInterface;
        final DatagramSocket socket;
        try {
            // Created unbound so that SO_REUSEADDR can be set before bind; the option only takes
            // effect if set before binding.
            socket = new DatagramSocket(null);
            mUdpSocket = socket;
            // A device stand-in on this machine may hold the same port on its own address.
            socket.setReuseAddress(true);
            // Binds the wildcard address on DEVICES_UDP_PORT.
            socket.bind(new InetSocketAddress(DEVICES_UDP_PORT));
        } catch (IOException e) {
            Log.e("MainActivity", "UDP listener: " + e);
            // If binding fails, no thread starts and the screen gets no status updates while it is
            // shown.
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // One buffer serves every datagram. Each message is copied into a String before
                // the next receive, and a datagram longer than 8192 bytes is cut to that length.
                byte[] buf = new byte[8192];
                while (!restartInterface.isRestartUdpRequest()) {
                    try {
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        socket.receive(packet);
                        // The text is decoded with the platform default charset. The sender's IP
                        // is passed along so onDeviceMessage can detect a device that moved.
                        onDeviceMessage(new String(buf, 0, packet.getLength()), packet.getAddress().getHostAddress());
                    } catch (IOException e) {
                        // Closing the socket in onPause ends up here through a SocketException, so
                        // this is also the normal exit.
                        Log.d("MainActivity", "UDP listener stopped: " + e);
                        return;
                    }
                }
            }
        }).start();
    }

    /**
     * A status datagram "MAC|TYPE|VERSION|CHANNELS|state": the sender is matched to a stored device
     * by MAC; a new IP is stored and handed to the lists, then the lists read the state.
     */
    private void onDeviceMessage(final String message, String senderIp) {
        // The MAC is the text before the first '|'. For example,
        // "02:00:00:A1:B2:C2|MONO|1.4|1|..." looks up 02:00:00:A1:B2:C2, and a message with no '|'
        // uses the whole string. An unknown MAC returns here with nothing updated.
        Cursor cursor = mDatabase.rawQuery("SELECT * from DEVICES WHERE MacAddress = ?", new String[]{message.split("\\|")[0]});
        if (!cursor.moveToFirst()) {
            cursor.close();
            return;
        }
        final DbDevice device = new DbDevice(cursor.getString(cursor.getColumnIndex("Dev_Name")),
                cursor.getString(cursor.getColumnIndex("MacAddress")), cursor.getString(cursor.getColumnIndex("IpAddress")),
                cursor.getString(cursor.getColumnIndex("Version")), cursor.getString(cursor.getColumnIndex("WiFiName")),
                cursor.getString(cursor.getColumnIndex("WiFiPassword")), cursor.getInt(cursor.getColumnIndex("IsConfigured")) == 1,
                cursor.getString(cursor.getColumnIndex("Type")), cursor.getInt(cursor.getColumnIndex("ChannelMaxCount")));
        // Id_Device is not a constructor argument, so it is set separately; the update below
        // depends on it.
        device.setDb_dev_id(cursor.getInt(cursor.getColumnIndex("Id_Device")));
        cursor.close();
        final boolean isIpChanged = !senderIp.equals(device.getDb_dev_ipAddress()) || !device.isDb_dev_isConfigured();
        if (isIpChanged) {
            device.setDb_dev_ipAddress(senderIp);
            device.setDb_dev_isConfigured(true);
            ContentValues values = new ContentValues();
            values.put("IpAddress", senderIp);
            values.put("IsConfigured", 1);
            // Runs on the listener thread, so the stored row is updated before the UI runnable
            // below is posted.
            mDatabase.update("DEVICES", values, "Id_Device = ?", new String[]{String.valueOf(device.getDb_dev_id())});
        }
        // The adapters are touched only on the UI thread. The null checks are evaluated when the
        // runnable runs, against whichever list loadList built by then.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mChannelsAdapter != null) {
                    if (isIpChanged) {
                        // The new device record is handed to the items before the state is applied
                        // to them.
                        mChannelsAdapter.updateDbDeviceFieldInItems(device);
                    }
                    mChannelsAdapter.updateChannelsStates(message, device);
                }
                if (mScenesAdapter != null) {
                    if (isIpChanged) {
                        mScenesAdapter.updateDbDeviceFieldInAllScens(device);
                    }
                    mScenesAdapter.updateScenesStatuses(message, device);
                }
            }
        });
    }
}
