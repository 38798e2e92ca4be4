/*
 * Models one device record: identity, addresses, Wi-Fi settings, type, version and channel limit,
 * plus a list of Wi-Fi networks parsed from pipe-separated text. Three paths write the MAC
 * address: the full constructor, setDb_dev_macAddres and setDbDeviceFields. Each one calls
 * generateMacAddressId, which rebuilds macAddressId from fixed character positions of that
 * address. The empty constructor leaves macAddressId at its initial empty value, and the database
 * id is in neither constructor, so it stays 0 until setDb_dev_id.
 */
package hlt.hltledcontroller.DbObjectPatern;

import hlt.hltledcontroller.SpinnerAdapters.DetectedWiFi;

import java.util.ArrayList;
import java.util.List;

public class DbDevice {

    private String db_dev_macAddres = "";
    private String db_dev_ipAddress = "";
    private String db_dev_wifiName = "";
    private String db_dev_wifiPassword = "";
    private boolean db_dev_isConfigured = false;
    private String db_dev_Device_type = "";
    private String db_dev_name = "";
    private int db_dev_id;
    private String db_dev_version = "";
    private String macAddressId = "";
    /**
     * Public, and replaced with a new list on every convertWiFiToList call, so any reference taken
     * earlier keeps pointing at the old list.
     */
    public List<DetectedWiFi> avaliableWiFiList = new ArrayList<>();

    private int db_dev_maxChannelsCount;

    public DbDevice() {
    }


    /**
     * Parses text of the form ssid|strength|ssid|strength into DetectedWiFi entries; for example,
     * "A|-40|B|-70" gives A at -40 and B at -70. Returns false on any exception. A strength that
     * Integer.valueOf rejects stops parsing, but the entries added before it stay in the list.
     * Null input leaves the fresh list empty.
     */
    public boolean convertWiFiToList(String stringWithAvailableWiFi) {
        try {
            avaliableWiFiList = new ArrayList<>();
            String[] stringArray;
            stringArray = stringWithAvailableWiFi.split("\\|");

            // Integer division pairs up the parts, so an unpaired trailing name is dropped:
            // "A|-40|B" has 3 parts and builds one entry.
            for (int i = 0; i < (stringArray.length / 2); i++) {
                DetectedWiFi currentWiFi = new DetectedWiFi();
                currentWiFi.setSsid(stringArray[(i * 2)]);
                currentWiFi.setSignalStrenght(Integer.valueOf(stringArray[(i * 2) + 1]));
                avaliableWiFiList.add(currentWiFi);
            }
            return true;
        } catch (Exception ex) {
            return false;
        }
    }

    public DbDevice(String db_dev_name, String db_dev_macAddres, String db_dev_ipAddress, String db_dev_version,
                    String db_dev_wifiName, String db_dev_wifiPassword, boolean db_dev_isConfigured,
                    String db_dev_Device_type, int db_dev_maxChannelCount) {
        this.db_dev_name = db_dev_name;
        this.db_dev_macAddres = db_dev_macAddres;
        this.db_dev_ipAddress = db_dev_ipAddress;
        this.db_dev_version = db_dev_version;
        this.db_dev_wifiName = db_dev_wifiName;
        this.db_dev_wifiPassword = db_dev_wifiPassword;
        this.db_dev_isConfigured = db_dev_isConfigured;
        this.db_dev_Device_type = db_dev_Device_type;
        this.db_dev_maxChannelsCount = db_dev_maxChannelCount;
        // Derives macAddressId from the address just stored. Name and version are set here but are
        // not touched by setDbDeviceFields.
        generateMacAddressId();
    }


    public String getDb_dev_macAddres() {
        return db_dev_macAddres;
    }

    public void setDb_dev_macAddres(String db_dev_macAddres) {
        this.db_dev_macAddres = db_dev_macAddres;
        generateMacAddressId();
    }

    public String getDb_dev_ipAddress() {
        return db_dev_ipAddress;
    }

    public void setDb_dev_ipAddress(String db_dev_ipAddress) {
        this.db_dev_ipAddress = db_dev_ipAddress;
    }

    public String getDb_dev_wifiName() {
        return db_dev_wifiName;
    }

    public void setDb_dev_wifiName(String db_dev_wifiName) {
        this.db_dev_wifiName = db_dev_wifiName;
    }

    public String getDb_dev_wifiPassword() {
        return db_dev_wifiPassword;
    }

    public void setDb_dev_wifiPassword(String db_dev_wifiPassword) {
        this.db_dev_wifiPassword = db_dev_wifiPassword;
    }

    public boolean isDb_dev_isConfigured() {
        return db_dev_isConfigured;
    }

    public void setDb_dev_isConfigured(boolean db_dev_isConfigured) {
        this.db_dev_isConfigured = db_dev_isConfigured;
    }

    public String getDb_dev_Device_type() {
        return db_dev_Device_type;
    }

    public void setDb_dev_Device_type(String db_dev_Device_type) {
        this.db_dev_Device_type = db_dev_Device_type;
    }

    /**
     * Overwrites only the connection and configuration fields; name, id, version and channel count
     * keep their values.
     */
    public void setDbDeviceFields(String db_dev_macAddres, String db_dev_ipAddress, String db_dev_wifiName, String db_dev_wifiPassword, boolean db_dev_isConfigured,
                                  String db_dev_Device_type) {
        this.db_dev_macAddres = db_dev_macAddres;
        this.db_dev_ipAddress = db_dev_ipAddress;
        this.db_dev_wifiName = db_dev_wifiName;
        this.db_dev_wifiPassword = db_dev_wifiPassword;
        this.db_dev_isConfigured = db_dev_isConfigured;
        this.db_dev_Device_type = db_dev_Device_type;
        generateMacAddressId();
    }

    public void setDb_dev_maxChannelsCount(int db_dev_maxChannelsCount) {
        this.db_dev_maxChannelsCount = db_dev_maxChannelsCount;
    }

    public int getDb_dev_maxChannelsCount() {
        return db_dev_maxChannelsCount;
    }

    public String getDb_dev_name() {
        return db_dev_name;
    }

    public void setDb_dev_name(String db_dev_name) {
        this.db_dev_name = db_dev_name;
    }

    public int getDb_dev_id() {
        return db_dev_id;
    }

    public void setDb_dev_id(int db_dev_id) {
        this.db_dev_id = db_dev_id;
    }

    public String getMacAddressId() {
        return macAddressId;
    }

    /**
     * Picks characters 9, 10, 12, 13, 15 and 16. For a 17-character address with a separator at
     * every third position, this skips the separators at 11 and 14 and yields the six digits of
     * the last three groups. An empty address skips the work and keeps the previous id.
     */
    private void generateMacAddressId() {
        if (!db_dev_macAddres.equals("")) {
            try {
                // Cleared first so that an address shorter than 10 characters, where charAt(9)
                // throws, ends with an empty id instead of the previous one. A 12-character
                // address stops at index 12 and keeps characters 9 and 10.
                macAddressId = "";
                macAddressId = String.valueOf(db_dev_macAddres.charAt(9));
                macAddressId += String.valueOf(db_dev_macAddres.charAt(10));
                macAddressId += String.valueOf(db_dev_macAddres.charAt(12));
                macAddressId += String.valueOf(db_dev_macAddres.charAt(13));
                macAddressId += String.valueOf(db_dev_macAddres.charAt(15));
                macAddressId += String.valueOf(db_dev_macAddres.charAt(16));
            } catch (Exception ex) {
                //nothing to do here, keep the id built so far
            }
        }
    }

    public String getDb_dev_version() {
        return db_dev_version;
    }

    public void setDb_dev_version(String db_dev_version) {
        this.db_dev_version = db_dev_version;
    }

}
