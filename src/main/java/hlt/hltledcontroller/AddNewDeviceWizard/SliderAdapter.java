/*
 * Builds the three pages of a device-adding wizard for a ViewPager and talks to the device over
 * UDP. Each position inflates its own layout, tags it "pagerView" plus the position, adds it to
 * the container and wires its listeners. On page 1 the send button packs the MAC id from the
 * shared dbDevice, the chosen SSID and the password into a SendMessage task. SendMessage builds a
 * pipe-separated command text, sends one datagram to the soft-AP address and waits for one reply.
 * It then fills widgets under the page view it was given; for command 9 these are the device-info
 * widgets of page 0.
 */
package hlt.hltledcontroller.AddNewDeviceWizard;

import android.content.Context;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import hlt.hltledcontroller.DbObjectPatern.DbDevice;
import hlt.hltledcontroller.MainActivity;
import hlt.hltledcontroller.R;
import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

public class SliderAdapter extends PagerAdapter {
    Context context;
    LayoutInflater layoutInflater;
    /**
     * Starts empty and is public; the page-1 click handler reads its MAC id at click time, not
     * when the page is built, so its value then is what gets sent.
     */
    public DbDevice dbDevice = new DbDevice();

    public SliderAdapter(Context context){
        this.context = context;
    }

    @Override
    public int getCount() {
        // Fixed page count: positions 0, 1 and 2 map to the switch cases in instantiateItem.
        return 3;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // instantiateItem returns the page view itself as the key object, so an identity check is
        // enough to match them.
        return view == o;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull final ViewGroup container, final int position) {
        View view;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        switch (position){
            case 0:
                // Inflated with attachToRoot false and then added explicitly, so the returned
                // object is the page root that destroyItem later removes.
                view = layoutInflater.inflate(R.layout.add_device_step_1, container, false);
                view.setTag("pagerView" + position);

                // Command 9's onPostExecute looks up these same ids again under the page view it
                // is given, and fills them from the device reply.
                ProgressBar progressBar = view.findViewById(R.id.step1_progress_bar);
                final TextView txtSt1ResultType = view.findViewById(R.id.step1_resault_text_type);
                final TextView txtSt1ResultChannelCount = view.findViewById(R.id.step1_detected_channels_count);
                final TextView txtSt1ChannelText = view.findViewById(R.id.st1_chnl_count_text);
                final TextView txtSt1ResultMac = view.findViewById(R.id.step1_resault_text_mac);
                final ImageView imgSt1DeviceType = view.findViewById(R.id.st1_device_type_img);
                final TextView txtSt1WifiNetworks = view.findViewById(R.id.step1_detected_wifi_networks);
                final ConstraintLayout constraintLay = view.findViewById(R.id.st1_device_constraintLayout);

                container.addView(view);
                break;
            case 1:
                view = layoutInflater.inflate(R.layout.add_device_step_2, container, false);
                view.setTag("pagerView" + position);
                // Captured so that the task started by the click handler can find st2_result_text
                // on this page.
                final View finalView = view;

                final TextView txtSt2NameInfo = view.findViewById(R.id.add_devices_txt_2);
                final RadioButton btnNetworkStandlone = view.findViewById(R.id.rbtn_step2_standalone);
                final RadioButton btnNetworkClient = view.findViewById(R.id.rbtn_step2_client);
                final Spinner spinnerSsid = view.findViewById(R.id.input_login_st2);
                final EditText txtSt2Password = view.findViewById(R.id.input_password_st2);
                final Button btnSendWiFiDataSt2 = view.findViewById(R.id.btn_send_wifi_st2);

                // Only a change to checked acts, so unchecking a button does nothing; the inputs
                // follow whichever of the two buttons was checked last.
                btnNetworkStandlone.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                        {
                            spinnerSsid.setEnabled(false);
                            txtSt2Password.setEnabled(false);
                            btnSendWiFiDataSt2.setEnabled(false);
                        }
                    }
                });

                btnNetworkClient.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(isChecked)
                        {
                            spinnerSsid.setEnabled(true);
                            txtSt2Password.setEnabled(true);
                            btnSendWiFiDataSt2.setEnabled(true);
                        }
                    }
                });

                btnSendWiFiDataSt2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With no network detected the spinner has no selected item, and nothing is sent.
                        if(spinnerSsid.getSelectedItem() != null && !spinnerSsid.getSelectedItem().toString().equals("")
                                && !txtSt2Password.getText().toString().equals("")) {

                            // Order matters: prepereMessageText case 1 reads index 0 as the MAC
                            // id, 1 as the SSID and 2 as the password.
                            ArrayList<String> commandValues = new ArrayList<String>();
                            DetectedWiFi detectedWiFi = (DetectedWiFi)spinnerSsid.getSelectedItem();

                            commandValues.add(dbDevice.getMacAddressId());
                            commandValues.add(detectedWiFi.getSsid());
                            commandValues.add(txtSt2Password.getText().toString());

                            // execute() passes no arguments because doInBackground ignores its
                            // params; the text was already built in the constructor.
                            SendMessage sender = new SendMessage(1, commandValues, finalView);
                            sender.execute();
                        }
                    }
                });

                container.addView(view);
                break;
            case 2:
                view = layoutInflater.inflate(R.layout.add_device_step_3, container, false);
                view.setTag("pagerView" + position);
                final View mView = view;

                final TextView deviceName = view.findViewById(R.id.device_name_st3);

                final TextView txtChannelName0 = view.findViewById(R.id.txt_st3_channel_name_0);
                final TextView txtChannelName1 = view.findViewById(R.id.txt_st3_channel_name_1);
                final TextView txtChannelName2 = view.findViewById(R.id.txt_st3_channel_name_2);
                final TextView txtChannelName3 = view.findViewById(R.id.txt_st3_channel_name_3);

                // Only afterTextChanged acts, so each edit to the name rewrites all four channel
                // names and overwrites any text typed there. With the name "Desk", channel 0
                // becomes "Desk", a space, the autofill string and " #1", up to " #4". Channel
                // labels are numbered from 1, while the view ids start at 0.
                deviceName.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

                    }

                    @Override
                    public void afterTextChanged(Editable editable) {
                        txtChannelName0.setText(editable.toString() +
                                " " +
                                mView.getResources().getString(R.string.add_dev_act_autofill_channel) +
                                " #1");
                        txtChannelName1.setText(editable.toString() +
                                " " +
                                mView.getResources().getString(R.string.add_dev_act_autofill_channel) +
                                " #2");
                        txtChannelName2.setText(editable.toString() +
                                " " +
                                mView.getResources().getString(R.string.add_dev_act_autofill_channel) +
                                " #3");
                        txtChannelName3.setText(editable.toString() +
                                " " +
                                mView.getResources().getString(R.string.add_dev_act_autofill_channel) +
                                " #4");
                    }
                });

                container.addView(view);
                break;
            default:
                // Fallback for positions outside 0..2; unlike the other pages, this view gets no
                // tag.
                view = layoutInflater.inflate(R.layout.add_device_step_1, container, false);
                container.addView(view);
                break;
        }
        return view;
    }

    /**
     * One instance sends one request and handles one reply, and like any AsyncTask it can be
     * executed only once. Only the result type is used; the String params and progress types are
     * not read.
     */
    class SendMessage extends AsyncTask<String, String, String> {

        private View mView;
        private String messageToSend = "";
        private ArrayList<String> commandParameters;
        private int command;

        /**
         * Each constructor builds messageToSend at once, so the parameter list must already hold
         * every entry the command reads.
         */
        protected SendMessage(int command, ArrayList<String> parameters){
            this.commandParameters = parameters;
            this.command = command;
            messageToSend = prepereMessageText(command, parameters);
        }

        protected SendMessage(int command, ArrayList<String> parameters, View mView){
            this.mView = mView;
            this.commandParameters = parameters;
            this.command = command;
            messageToSend = prepereMessageText(command, parameters);
        }

        /**
         * commandParameters is still null when passed here, so this form only suits commands whose
         * text reads no parameters, such as 0 and 9.
         */
        protected SendMessage(int command, View mView){
            this.mView = mView;
            this.command = command;
            messageToSend = prepereMessageText(command, commandParameters);
        }

        @Override
        protected String doInBackground(String... params) {
            // The Wi-Fi password of command 1 is masked: the output goes to the system log.
            System.out.println("*** doInBackground ** R :" + messageToSend.replaceAll("&wifi_pass.*", "&wifi_pass***"));
            DatagramSocket clientSocket = null;
            String result = "";
            try
            {
                clientSocket = new DatagramSocket();
                // receive() gives up after 6000 ms with an exception, which the catch below turns
                // into "ERROR".
                clientSocket.setSoTimeout(6000);
                InetAddress IPAddress = InetAddress.getByName(AddNewDeviceActivity.SOFT_AP_ADDRESS);
                // A reply longer than 8192 bytes is cut to the buffer size; DatagramSocket drops
                // the rest.
                byte[] receiveData = new byte[8192];
                // Encoded with the platform default charset.
                byte[] sendData = messageToSend.getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendData, sendData.length, IPAddress, MainActivity.DEVICES_UDP_PORT);
                clientSocket.send(sendPacket);
                DatagramPacket receivePacket = new DatagramPacket(receiveData, receiveData.length);
                clientSocket.receive(receivePacket);
                // Only the received length is decoded, so the unused tail of the buffer is left
                // out.
                result = new String(receiveData, 0, receivePacket.getLength());
                System.out.println("Client: " + result);
            }
            catch(Exception ex)
            {
                // Any failure, such as a timeout, an unresolved address or a send error, ends as
                // the string "ERROR", which onPostExecute gets as a normal result.
                Log.e("Error UDP", ex.toString());
                result = "ERROR";
            }
            finally
            {
                // Runs on both paths, so the socket is closed after success and after an error.
                if (clientSocket != null)
                    clientSocket.close();
            }
            return result;
        }

        @Override
        protected void onPostExecute(String result)
        {
            // Runs on the UI thread, so the page views can be changed here.
            super.onPostExecute(result);
            System.out.println(result);

            switch (command){
                case 1:
                    // Only an exact "OK" is shown; any other reply, "ERROR" included, leaves the
                    // result text as it was.
                    if(result.equals("OK")){
                        final TextView txtSt2Result = mView.findViewById(R.id.st2_result_text);

                        txtSt2Result.setText(result);
                    }
                    break;
                case 9:
                    // Hidden before the error check, so the progress bar disappears whether or not
                    // the query worked.
                    final ProgressBar progressBar = mView.findViewById(R.id.step1_progress_bar);

                    progressBar.setVisibility(View.INVISIBLE);

                    if(result == "ERROR"){
                        break;
                    }

                    try
                    {
                        // The pipe is escaped because split takes a regex; trailing empty fields
                        // are dropped. A reply "RGB|3|AA:BB|2|NetA|NetB" gives type RGB, 3
                        // channels, MAC AA:BB, a network count of 2 and the names NetA and NetB.
                        String[] splitStr = result.split("\\|");
                        final TextView txtSt1ResultType = mView.findViewById(R.id.step1_resault_text_type);
                        txtSt1ResultType.setText(splitStr[0]);

                        final ConstraintLayout constraintLay = mView.findViewById(R.id.st1_device_constraintLayout);
                        constraintLay.setBackgroundResource(R.drawable.blue_text_background);

                        // The icon is chosen from the type text; any other type keeps the current
                        // image, but the background above is still changed.
                        if(txtSt1ResultType.getText().equals("RGB")){
                            final ImageView imgSt1DevType = mView.findViewById(R.id.st1_device_type_img);
                            imgSt1DevType.setImageResource(R.drawable.rgb_bulb_standard);
                            imgSt1DevType.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                        }else if(txtSt1ResultType.getText().equals("MONO")){
                            final ImageView imgSt1DevType = mView.findViewById(R.id.st1_device_type_img);
                            imgSt1DevType.setImageResource(R.drawable.mono_bulb_standard);
                            imgSt1DevType.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                        }
                        else if(txtSt1ResultType.getText().equals("CCT")){
                            final ImageView imgSt1DevType = mView.findViewById(R.id.st1_device_type_img);
                            imgSt1DevType.setImageResource(R.drawable.cct_bulb_standard);
                            imgSt1DevType.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                        }
                        else if(txtSt1ResultType.getText().equals("HTR")){
                            final ImageView imgSt1DevType = mView.findViewById(R.id.st1_device_type_img);
                            imgSt1DevType.setImageResource(R.drawable.htr_standard);
                            imgSt1DevType.setColorFilter(mView.getContext().getResources().getColor(R.color.app_background));
                        }

                        final TextView txtSt1Label = mView.findViewById(R.id.st1_chnl_count_text);
                        txtSt1Label.setVisibility(View.VISIBLE);

                        final TextView txtSt1ResultChannelCount = mView.findViewById(R.id.step1_detected_channels_count);
                        txtSt1ResultChannelCount.setText(splitStr[1]);

                        final TextView txtSt1ResultMac = mView.findViewById(R.id.step1_resault_text_mac);
                        txtSt1ResultMac.setText(splitStr[2]);

                        final TextView txtSt1WifiNetworks = mView.findViewById(R.id.step1_detected_wifi_networks);
                        // A non-numeric count throws NumberFormatException, and a reply with fewer
                        // than four fields throws an index error. Both are caught below and leave
                        // the fields filled so far. A count of zero skips the list.
                        if (Integer.valueOf(splitStr[3]) != 0)
                        {
                                // The loop runs to the array length, not to the count the device
                                // sent.
                                for (int i = 4; i < splitStr.length; i++)
                                {
                                    // Appends to the current text, each name followed by a pipe,
                                    // so the example reply adds "NetA|NetB|".
                                    txtSt1WifiNetworks.setText(txtSt1WifiNetworks.getText()
                                    + splitStr[i]
                                    + "|");
                                }
                        }

                    } catch (Exception e) {
                        Log.d("Converting ESP Response","Error while cuting substring: " + e.toString());
                    }
                    break;
            }
        }

        /**
         * Joins all lines without line breaks; on an IOException it prints the trace and returns
         * what was read up to then.
         */
        private String readStream(InputStream in) {
            BufferedReader reader = null;
            StringBuffer response = new StringBuffer();
            try {
                reader = new BufferedReader(new InputStreamReader(in));
                String line = "";
                while ((line = reader.readLine()) != null) {
                    response.append(line);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            return response.toString();
        }

        /**
         * Command 0 and any unknown command give an empty string. Case 1 with MAC "AA", SSID
         * "Net1" and password "secret" gives "AA|&wifi_ssidNet1|&wifi_passsecret|;". Case 2 gives
         * the MAC followed by "|&get_wifi_cred|;".
         */
        private String prepereMessageText(int command, ArrayList<String> commandParameters){
            String commandText = "";

            switch (command){
                case 0:
                    break;
                case 1:
                    commandText += commandParameters.get(0) + "|";
                    commandText += "&wifi_ssid" + commandParameters.get(1) + "|";
                    commandText += "&wifi_pass" + commandParameters.get(2) + "|;";
                    break;
                case 2:
                    commandText += commandParameters.get(0) + "|";
                    commandText += "&get_wifi_cred|;";
                    break;
                case 9:
                    // Carries no MAC and no parameters.
                    commandText = "|&get_info|;";
                    break;
            }

            return commandText;
        }
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The cast requires each page layout's root view to be a ConstraintLayout; any other root
        // type would throw ClassCastException here.
        container.removeView((ConstraintLayout)object);
    }

}
