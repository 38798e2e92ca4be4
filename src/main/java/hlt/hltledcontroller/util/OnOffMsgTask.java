/*
 * Sends one text command to a single device over UDP. The constructor turns a numeric command code
 * and its string parameters into the message. onPreExecute derives the Wi-Fi broadcast address
 * from DHCP info and sets a flag only if that succeeds. doInBackground then sends the message as
 * one datagram to the device's stored IP on MainActivity.DEVICES_UDP_PORT. It returns "OK" or
 * "ERROR", or an empty string when the flag is false, and onPostExecute only logs an exception
 * from the send.
 */
package hlt.hltledcontroller.util;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.util.Log;

import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.MainActivity;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class OnOffMsgTask extends AsyncTask<String,String,String> {

    /**
     * Set by doInBackground on failure and read in onPostExecute, which AsyncTask runs after the
     * background step finishes.
     */
    private Exception exception;
    private ArrayList<String> commandParameters;
    private int command;
    private DbDevice currentDevice;
    private Context mContext;
    private String messageToSend;
    private InetAddress ipAddress;
    private boolean isBroadcastAddress = false;


    public OnOffMsgTask(int command, ArrayList<String> commandParameters, DbDevice currentDevice, Context context) {
        this.commandParameters = commandParameters;
        this.command = command;
        this.currentDevice = currentDevice;
        mContext = context;

        // The message is built once here, so later changes to the parameter list do not reach it.
        // A list shorter than the chosen command needs throws from this constructor.
        messageToSend = prepereMessageText(command, commandParameters);
    }

    @Override
    protected void onPreExecute() {
        try {
            ipAddress = getBroadcastAddress();
            isBroadcastAddress = true;
        } catch (Exception e) {
            isBroadcastAddress = false;
        }


        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... params) {
        String result = "";
        if(isBroadcastAddress) {
        System.out.println("*** doInBackground ** R :" + messageToSend);
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            socket.setSoTimeout(3000);
            // The name lookup runs here, off the UI thread. The socket is closed in finally
            // whether or not the send succeeds.
            InetAddress deviceAddress = InetAddress.getByName(currentDevice.getDb_dev_ipAddress());

            byte[] message = messageToSend.getBytes();

            DatagramPacket packet = new DatagramPacket(message, message.length, deviceAddress, MainActivity.DEVICES_UDP_PORT);
            socket.send(packet);
            result = "OK";
        } catch (Exception e) {
            exception = e;
            Log.e("Error UDP", e.toString());
            result = "ERROR";

        } finally {
            if (socket != null) {
                socket.close();
            }
        }
        }
        return result;
    }

    @Override
    protected void onPostExecute(String resultString) {
        super.onPostExecute(resultString);
        if (exception != null) {
            Log.d("Error in background", exception.toString());
        }

    }


    /**
     * Joins fields with "|" and ends with "|;". For example, code 3 with parameters id, 2, 255, 0,
     * 0, 80 gives "id|c_l2|c_r255|c_g0|c_b0|b_s80|;". Codes 15, 2, 8 and 9 read one parameter, 4
     * reads two, 1 and 7 read three, and 3 reads six. Unknown codes return an empty string.
     */
    private String prepereMessageText(int cmd,ArrayList<String> params ) {
        String resut ="";

        switch (cmd) {

            // power on/off
            case 15: {
                if(params.get(0).equals("ON")) {
                    resut = componeDevCommandOnOff(1);
                } else
                    if(params.get(0).equals("OFF")) {
                        resut = componeDevCommandOnOff(0);
                }
            }break;

            // save wifi credentials
            case 1: {

                resut = params.get(0)+"|";
                resut += "&wifi_ssid"+params.get(1)+"|";
                resut += "&wifi_pass"+params.get(2)+"|;";
            }break;

            // get wifi credentials
            case 2: {

                resut = params.get(0)+"|";
                resut += "&get_wifi_cred"+"|;";
            }break;

            // get all available networks
            case 8: {

                resut = params.get(0)+"|";
                resut += "&get_all_networks"+"|;";
            }break;

            // get device info
            case 9: {
                resut = params.get(0)+"|";
                resut += "&get_info"+"|;";
            }break;

            // power on/off for a channel
            case 7: {
                resut = params.get(0) + "|";
                resut += "c_l" + params.get(1) + "|";
                if(params.get(2).equals("ON")) {
                    resut += "p_r1|;";
                } else
                    if(params.get(2).equals("OFF")) {
                        resut += "p_r0|;";
                }
            }break;

            // rgb mode
            case 3: {
                resut = params.get(0) + "|";
                resut += "c_l" + params.get(1) + "|";
                resut += "c_r" + params.get(2) + "|";
                resut += "c_g" + params.get(3)+ "|";
                resut += "c_b" + params.get(4) + "|";
                resut += "b_s" + params.get(5) + "|;";
            }break;

            // music recognition
            case 4: {
                resut = params.get(0) + "|";
                resut += "c_l" + params.get(1) + "|";
                resut += "&c_h|;";
            }break;

        default: {

            }
        }
        return resut;
    }


    /**
     * For state 1 this gives the device's MAC address id followed by "|p_r1|;".
     */
    private String componeDevCommandOnOff(int state) {
        return currentDevice.getMacAddressId()+"|"+"p_r"+state+"|;";
    }



    private InetAddress getBroadcastAddress() throws IOException {
        WifiManager wifi = (WifiManager)mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        DhcpInfo dhcp = wifi.getDhcpInfo();
        int broadcast = (dhcp.ipAddress & dhcp.netmask) | ~ dhcp.netmask;
        byte[] quads = new byte[4];

        for (int k = 0; k < 4; k++) {
            quads[k] = (byte) (broadcast >> k * 8);
        }

        return InetAddress.getByAddress(quads);
    }

}
