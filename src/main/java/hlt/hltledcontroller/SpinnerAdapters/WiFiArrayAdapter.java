/*
 * Shows detected Wi-Fi networks in a spinner. The closed view and the drop-down rows share one
 * builder, which fills a row with the network name, its signal in dBm and the strength icon chosen
 * by DetectedWiFi.getImage.
 */
package hlt.hltledcontroller.SpinnerAdapters;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import hlt.hltledcontroller.R;

import java.util.List;

public class WiFiArrayAdapter extends ArrayAdapter<DetectedWiFi> {

        public WiFiArrayAdapter(Context context, List<DetectedWiFi> list) {
            super(context, 0, list);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        @Override
        public View getDropDownView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            return initView(position, convertView, parent);
        }

        /**
         * Recycled rows come in as convertView and are refilled in place; a new row is inflated
         * from detected_wifi_item only when convertView is null.
         */
        private View initView(int position, View convertView, ViewGroup parent) {
            if(convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(R.layout.detected_wifi_item, parent, false);
            }

            TextView ssidName = convertView.findViewById(R.id.wifi_spinner_name);
            TextView signalStrength = convertView.findViewById(R.id.wifi_spinner_signal_strength);
            ImageView ssidSignalImage = convertView.findViewById(R.id.wifi_spinner_image);

            DetectedWiFi detectedWiFi = getItem(position);

            // A null item leaves the row as inflated, or as it was last filled if the view was
            // reused.
            if(detectedWiFi != null) {
                ssidName.setText(detectedWiFi.getSsid());

                // A level of -70 shows as "-70dBm"; a null level prints as "nulldBm" because
                // string concatenation turns null into text.
                signalStrength.setText(detectedWiFi.getSignalStrenght()+"dBm" );

                ssidSignalImage.setImageResource(detectedWiFi.getImage());
            }

            return convertView;
        }
}
