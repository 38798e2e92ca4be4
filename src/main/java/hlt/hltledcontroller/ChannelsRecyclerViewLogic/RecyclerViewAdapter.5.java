package hlt.hltledcontroller.ChannelsRecyclerViewLogic;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.support.design.widget.Snackbar;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.Spinner;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SpinnerAdapters.WiFiArrayAdapter;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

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
                case 1:
                    ipAddress = ((RgbChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 3:
                    ipAddress = ((CctChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 2:
                    ipAddress = ((MonoChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 4:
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
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 64340);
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
                case 1:
                    postExecuteRgb(responseOfESP, (RgbChannelItem) curentListItem);
                    break;
                case 3:
                    postExecuteCct(responseOfESP, (CctChannelItem)curentListItem);
                    break;
                case 2:
                    postExecuteMono(responseOfESP, (MonoChannelItem)curentListItem);
                    break;
                case 4:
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
                            setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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

                        setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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
                            setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
                        }else  if(commandParameters.get(2).equals("OFF")){
                            curentListItem.setPowerOn(false);
                            setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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
                            setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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
                                setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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

                            setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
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
                                setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
                            }else  if(commandParameters.get(2).equals("OFF")){
                                curentListItem.setPowerOn(false);
                                setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
                            }
                        }else{
                            Log.d("Error from ESP", "Error msg recived by command: "+command);
                        }
                        break;

                    case 3:
                        if(responseOfESP.equals("OK")){
                            curentListItem.setBrig_val(Integer.parseInt(commandParameters.get(5)));
                            if(curentListItem.isPowerOn()){
                                setGraphicStateOfChannel(itemView, (ListItem) curentListItem);
                            }else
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
                case 1:
                    ipAddress = ((RgbChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 3:
                    ipAddress = ((CctChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 2:
                    ipAddress = ((MonoChannelItem) curentListItem).getDbDevice().getDb_dev_ipAddress(); break;
                case 4:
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
                    DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, 64340);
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
                case 1:
                    postExecuteRgb(responseOfESP, (RgbChannelItem) curentListItem);
                    break;
                case 3:
                    postExecuteCct(responseOfESP, (CctChannelItem)curentListItem);
                    break;
                case 2:
                    postExecuteMono(responseOfESP, (MonoChannelItem)curentListItem);
                    break;
                case 4:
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

            // list of available networks
            if(command == 8){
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
            if(command == 8){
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
            if(command == 8){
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
            if(command == 8){

                item.getDbDevice().convertWiFiToList(responseOfESP);
                Spinner spinner = (Spinner) itemView.findViewById(R.id.settings_spinner_dialog_ssid);
                WiFiArrayAdapter adapter = new WiFiArrayAdapter(itemView.getContext(), item.getDbDevice().avaliableWiFiList);

                // Apply the adapter to the spinner
                spinner.setAdapter(adapter);
            }
        }

        // Throws any throwable without it having to be declared
        @SuppressWarnings("unchecked")
        private <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
            // The cast to T is unchecked and erased at runtime, so any Throwable, including a
            // checked one, is thrown unchanged; the RuntimeException return type only lets callers
            // write "throw rethrow$(e)".
            throw (T) thrown;
        }
    }
}
