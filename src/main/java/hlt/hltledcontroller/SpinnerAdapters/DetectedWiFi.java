/*
 * Holds a scanned network's name and dBm signal level, and derives from them the label text and
 * the signal icon that WiFiArrayAdapter displays.
 */
package hlt.hltledcontroller.SpinnerAdapters;

import hlt.hltledcontroller.R;

public class DetectedWiFi {

    private String ssid;
    private Integer signalStrenght;

    public String getSsid() {
        return ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public Integer getSignalStrenght() {
        return signalStrenght;
    }

    public void setSignalStrenght(Integer signalStrenght) {
        this.signalStrenght = signalStrenght;
    }

    public String getString() {
        return ssid+" | "+signalStrenght;
    }

    /**
     * Maps dBm to an icon: -1 to -67 is strong, -68 to -85 medium, and -86 to -300 low; zero,
     * positive values or anything below -300 get the no-info icon. The comparisons unbox the
     * field, so it must be set first.
     */
    public  int getImage() {
        if ((signalStrenght < 0) && (signalStrenght >= -67)) {
            return R.mipmap.signal_strong;
        }else if ((signalStrenght < -67) && (signalStrenght >= -85)) {
            return R.mipmap.signal_medium;
        }else if ((signalStrenght < -85) && (signalStrenght >= -300)) {
            return R.mipmap.signal_low;
        }else {
            return R.mipmap.signal_no_info;
        }

    }
}
