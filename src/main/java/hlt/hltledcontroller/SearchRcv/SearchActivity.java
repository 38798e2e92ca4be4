/*
 * Searches the local network for controller devices that announce themselves over UDP and are not
 * yet stored in the DEVICES table. Opening the screen clicks the floating button, which starts a
 * background UdpServerThread on port 64340, starts a 300 ms watchdog on a main-thread Handler that
 * restarts the listener whenever it is null or stopped, and shows a dialog. Each datagram is
 * handed to updatePrompt on the UI thread, which parses it, drops known and repeated MAC
 * addresses, adds the rest to findedDevicesList and refreshes the count in the dialog. The
 * dialog's next button stops the watchdog and the listener and shows the collected devices in a
 * RecyclerView.
 */
package hlt.hltledcontroller.SearchRcv;

import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.DbObjectPatern.HltDeviceControllerDbHelper;
import hlt.hltledcontroller.R;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class SearchActivity extends AppCompatActivity {
    private static final String TAG = SearchActivity.class.getSimpleName();
    private CoordinatorLayout mCoordinator;
    private SQLiteDatabase mDatabase;
    private Toolbar mToolbar;
    private CollapsingToolbarLayout mCollapsingToolbarLayout;
    private FloatingActionButton mFab;

    FloatingActionButton btn;

    private TextView udpServerDevicesCount;

    /**
     * Local UDP port that every listener thread binds; only datagrams sent to this port are seen
     * by the search.
     */
    static final int UdpServerPORT=64340;
    /**
     * Devices found in the current search. It is only read or changed on the main thread
     * (updatePrompt, the watchdog and the click handlers), so it needs no locking; each listener
     * start replaces it with a new empty list.
     */
    private List<DbDevice> findedDevicesList = new ArrayList<>();
    private List<DbDevice> actualDevicesList = new ArrayList<>();
    private List<String> recivedUdpIps = new ArrayList<>();
    UdpServerThread udpServerThread = null;
    AlertDialog dialogUdpServer = null;

    Handler timerCheckUdpServerWorkingHandler = new Handler();
    Runnable timerCheckUdpServerWorkingRunnable = new Runnable() {
        @Override
        public void run() {

            boolean isServerWorking = true;
            if(udpServerThread ==null){
                isServerWorking = false;
            }
            else {
                if(!udpServerThread.isRunning()){
                    isServerWorking = false;
                }
            }

            // A thread whose socket could not be opened, for example because the port is still
            // held by an earlier listener blocked in receive, ends with running false, so this
            // check retries it on the next tick.
            if(!isServerWorking){
                // Restarting also clears the list, so devices found before the listener stopped
                // are dropped.
                findedDevicesList = new ArrayList<>();
                udpServerThread = new UdpServerThread(UdpServerPORT);
                udpServerThread.start();
            }

            // Reschedules itself every 300 ms until removeCallbacks is called from the dialog's
            // next or cancel button, or when Back cancels the dialog.
            timerCheckUdpServerWorkingHandler.postDelayed(this,300);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
            mCoordinator = (CoordinatorLayout)  findViewById(R.id.root_coordinator);
            mFab = (FloatingActionButton) findViewById(R.id.fab);

            mToolbar = (Toolbar) findViewById(R.id.app_bar);
            setSupportActionBar(mToolbar);

            getSupportActionBar().setHomeButtonEnabled(true);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        HltDeviceControllerDbHelper dbHelper = new HltDeviceControllerDbHelper(SearchActivity.this);
        // This handle is shared by the duplicate check in isDeviceInDbWith and the adapter built
        // in initDetectedDevicesRecyclerView.
        mDatabase = dbHelper.getWritableDatabase();


        //get all devices from database
        getAllActualDeviceFromDatabase();
        btn = (FloatingActionButton) findViewById(R.id.fab);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //start UDP server task
                findedDevicesList = new ArrayList<>();
                udpServerThread = new UdpServerThread(UdpServerPORT);
                udpServerThread.start();
                //start timer to chack udp server work
                timerCheckUdpServerWorkingHandler.postDelayed(timerCheckUdpServerWorkingRunnable,0);

                //open search dialog
                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(SearchActivity.this);
                LayoutInflater inflater = getLayoutInflater();
                View dialogView = inflater.inflate(R.layout.search_devices_udp_server_dialog, null);

                // Kept in a field so updatePrompt can refresh the found-device count while the
                // dialog is open.
                udpServerDevicesCount = (TextView)dialogView.findViewById(R.id.search_devices_udp_txt_2);

                AppCompatImageView dialogNext =(AppCompatImageView) dialogView.findViewById(R.id.img_btn_next);
                AppCompatImageView dialogCancel =(AppCompatImageView) dialogView.findViewById(R.id.img_btn_search_cancel);
                dialogBuilder.setView(dialogView);
                dialogUdpServer = dialogBuilder.create();
                // Touching outside is blocked so the server and timer are only stopped through the
                // two buttons or Back.
                dialogUdpServer.setCanceledOnTouchOutside(false);
                // Back cancels the dialog too: it stops the timer and the server as the cancel
                // button does.
                dialogUdpServer.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        timerCheckUdpServerWorkingHandler.removeCallbacks(timerCheckUdpServerWorkingRunnable);
                        if(udpServerThread!=null) {
                            udpServerThread.setRunning(false);
                            udpServerThread = null;
                        }
                    }
                });

                dialogNext.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //stop timer to chack udp server work
                        timerCheckUdpServerWorkingHandler.removeCallbacks(timerCheckUdpServerWorkingRunnable);
                        //stop UDP server task
                        if(udpServerThread!=null) {
                            // Clearing running does not wake the thread from socket.receive; it
                            // leaves its loop and closes the socket only after one more datagram
                            // arrives. The watchdog was removed just above, otherwise its next
                            // tick would see the null field and start a new listener.
                            udpServerThread.setRunning(false);
                            udpServerThread = null;
                        }
                        dialogUdpServer.dismiss();
                        // Only a non-empty result installs a new adapter; with nothing found the
                        // RecyclerView keeps whatever it showed before.
                        if(findedDevicesList.size()>0)
                            initDetectedDevicesRecyclerView();
                    }
                });
                dialogCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //stop timer to chack udp server work
                        timerCheckUdpServerWorkingHandler.removeCallbacks(timerCheckUdpServerWorkingRunnable);
                        //stop UDP server task
                        if(udpServerThread!=null) {
                            udpServerThread.setRunning(false);
                            udpServerThread = null;
                        }
                        // cancel, unlike dismiss, also runs the OnCancelListener, which repeats
                        // the stop steps; they change nothing more here because the thread field
                        // is already null.
                        dialogUdpServer.cancel();

                    }
                });

                dialogUdpServer.show();
            }
        });
        // Clicking in code starts a search as soon as the screen is created.
        btn.performClick();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }


    //get all actual device from Database
    private void getAllActualDeviceFromDatabase(){
        // Rebuilds the list from every row of DEVICES. Numeric columns are read as strings and
        // parsed with Integer.valueOf, so a null or non-numeric Id_Device, ChannelMaxCount or
        // IsConfigured value throws NumberFormatException out of onCreate.
        actualDevicesList = new ArrayList<>();
        Cursor cursor;
        //get device list from database
        cursor = mDatabase.rawQuery("SELECT * from DEVICES", null);
        cursor.moveToFirst();

        while(!cursor.isAfterLast()){
            DbDevice dev = new DbDevice();

            //add data from database
            dev.setDb_dev_id((Integer.valueOf(cursor.getString(cursor.getColumnIndex("Id_Device")))));
            dev.setDb_dev_Device_type(cursor.getString(cursor.getColumnIndex("Type")));
            dev.setDb_dev_version(cursor.getString(cursor.getColumnIndex("Version")));
            dev.setDb_dev_maxChannelsCount(Integer.valueOf(cursor.getString(cursor.getColumnIndex("ChannelMaxCount"))));
            dev.setDb_dev_name((cursor.getString(cursor.getColumnIndex("Dev_Name"))));
            dev.setDb_dev_macAddres(cursor.getString(cursor.getColumnIndex("MacAddress")));
            dev.setDb_dev_ipAddress(cursor.getString(cursor.getColumnIndex("IpAddress")));
            dev.setDb_dev_wifiName((cursor.getString(cursor.getColumnIndex("WiFiName"))));
            dev.setDb_dev_wifiPassword(cursor.getString(cursor.getColumnIndex("WiFiPassword")));
            boolean state = false;
            // Only the value 1 counts as configured; 0 or any other number gives false.
            if(Integer.valueOf(cursor.getString(cursor.getColumnIndex("IsConfigured")))==1){
                state = true;
            }
            dev.setDb_dev_isConfigured(state);
            actualDevicesList.add(dev);
            //move cursor to next
            cursor.moveToNext();
        }

    }

    private void initDetectedDevicesRecyclerView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.detectedDevicesRecyclerView);

        // A new adapter and layout manager are created on every call, replacing the list shown
        // before.
        DetectedDevicesRecyclerViewAdapter adapter = new DetectedDevicesRecyclerViewAdapter(findedDevicesList,  this,mDatabase);
        recyclerView.setAdapter(adapter);

        LinearLayoutManager llm = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(llm);
    }




    //UDP server section
    private void updateState(final String state){
        runOnUiThread(new Runnable(){

            @Override
            public void run() {

            }});
    }

    private void updatePrompt(final String senderIpAddress, final String result){
        runOnUiThread(new Runnable(){
            @Override
            public void run() {
                //check if response from device have mac address in device database list
                if(!isDeviceInDbWith(getMacAddressFromUdpMsg(result))) {
                    //add unique device to list;
                    if(isUniqueInFindedDbDeviceList(getMacAddressFromUdpMsg(result))) {
                        try{
                            DbDevice dbDevice = new DbDevice();
                            // Expected form is mac|type|version|maxChannels; for example
                            // "m1|t1|v1|4" gives MAC m1, type t1, version v1 and 4 channels.
                            // Pattern.quote is needed because split takes a regex, and a bare |
                            // would match the empty string and split between every character.
                            String[] data = result.split(Pattern.quote("|"));
                            dbDevice.setDb_dev_macAddres(data[0]);
                            dbDevice.setDb_dev_Device_type(data[1]);
                            dbDevice.setDb_dev_version(data[2]);
                            dbDevice.setDb_dev_maxChannelsCount(Integer.parseInt(data[3]));
                            dbDevice.setDb_dev_ipAddress(senderIpAddress);
                            //default configuration state of device in hard are configured
                            dbDevice.setDb_dev_isConfigured(true);
                            findedDevicesList.add(dbDevice);
                        }
                        catch(Exception ex){
                            // Fewer than four fields or a non-numeric fourth field throws before
                            // the add, so the device is dropped, yet the count text below is still
                            // refreshed.
                            Log.d(TAG,"create dbDevice parser: " + ex.toString());
                        }
                        // The count shown is the list size formatted into the udp_search_msg
                        // resource string.
                        udpServerDevicesCount.setText(String.format(getResources().getString(R.string.udp_search_msg),findedDevicesList.size()));
                    }
                }

            }});
    }
     /**
      * Linear scan over the devices found so far; an empty list returns true at once.
      */
     private boolean isUniqueInFindedDbDeviceList(String senderMacAddress){
        boolean isUnique = true;
        if(findedDevicesList.size()==0){
            return true;
        }

        for (DbDevice dev: findedDevicesList) {
            if(dev.getDb_dev_macAddres().equals(senderMacAddress)){
                isUnique=false;
                break;
            }
        }
        return isUnique;
     }

    private boolean isDeviceInDbWith(String senderMacAddress){
        //return true if device is in database
        Cursor cursor;
        // Parameterized query on MacAddress; any matching row means the device is already saved.
        cursor = mDatabase.rawQuery("SELECT * from DEVICES WHERE MacAddress = ?", new String[]{senderMacAddress});
        cursor.moveToLast();
        int count = cursor.getCount();
        cursor.close();
        if(count!=0){
            return true;
        }
        else{
            return false;
        }
    }
    /**
     * Returns the text before the first '|', the whole message if it has none, or the empty string
     * if splitting throws.
     */
    private String getMacAddressFromUdpMsg(String msg){
        String mac = "";
        try{
            String[] data = msg.split(Pattern.quote("|"));
            mac=data[0];
        }catch(Exception ex){

        }
        return mac;
    }


    /**
     * One instance owns one DatagramSocket; the main thread can stop it only by clearing running,
     * which the loop checks between datagrams.
     */
    private class UdpServerThread extends Thread{
        /**
         * volatile so the flag cleared by the main thread is seen by the receive loop, and the
         * flag cleared in finally is seen by the watchdog.
         */
        volatile boolean running;
        DatagramSocket socket;
        int serverPort;

        public UdpServerThread(int serverPort){
            this.serverPort = serverPort;
            // Set before start(), so the watchdog never takes a just-started thread for a stopped one.
            this.running = true;
        }

        public boolean isRunning() {
            return running;
        }

        public void setRunning(boolean running) {
            this.running = running;
        }

        @Override
        public void run(){
            try {
                updateState("Starting UDP Server");
                socket = new DatagramSocket(serverPort);
                updateState("UDP Server is running");
                Log.e(TAG,"UDP Server is running");
                while(running){
                    // A fresh 2048-byte buffer per datagram; DatagramPacket cuts longer datagrams
                    // to this size.
                    byte[] buf = new byte[2048];

                    // receive request
                    DatagramPacket packet = new DatagramPacket(buf, buf.length);
                    socket.receive(packet);     //this code block the program flow

                    InetAddress address = packet.getAddress();

                    // Only the received length is decoded, with the platform default charset.
                    String msg = new String(buf, 0, packet.getLength());
                    System.out.println("Msg:"+msg);
                    // updatePrompt only queues the parsing on the UI thread, so this thread goes
                    // straight back to receive.
                    updatePrompt(address.getHostAddress() ,msg);

                }
                Log.e(TAG,"UDP Server ended");
            } catch (SocketException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            finally {
                // Reached on normal exit and on any socket error such as a failed bind; running
                // ends false, so the watchdog, while still scheduled, starts a replacement on its
                // next tick.
                running=false;
                if (socket != null) {
                    socket.close();
                    running=false;
                    Log.e(TAG, "socket.close()");
                }
            }



        }

    }
}
