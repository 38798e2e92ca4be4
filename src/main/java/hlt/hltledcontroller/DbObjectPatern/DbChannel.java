/*
 * Carries one row of the CHANNELS table in memory: a channel id, the device id it is stored under,
 * a name and a channel number. It can be filled in three ways: by the four-argument constructor,
 * by the empty constructor plus setters, or by setDbChannelFields. setDbChannelFields writes the
 * same four fields as the constructor, which lets a caller reuse one instance.
 */
package hlt.hltledcontroller.DbObjectPatern;

public class DbChannel {

    private int db_chl_Id;
    private int db_chl_Id_Device;
    private String db_chl_Name;
    private int db_chl_ChannelNumber;

    public DbChannel(int db_chl_Id, int db_chl_Id_Device, String db_chl_Name, int db_chl_ChannelNumber) {
        this.db_chl_Id = db_chl_Id;
        this.db_chl_Id_Device = db_chl_Id_Device;
        this.db_chl_Name = db_chl_Name;
        this.db_chl_ChannelNumber = db_chl_ChannelNumber;
    }

    /**
     * After this constructor every int field is 0 and the name is null until it is set.
     */
    public DbChannel() {
    }


    public int getDb_chl_Id() {
        return db_chl_Id;
    }

    public void setDb_chl_Id(int db_chl_Id) {
        this.db_chl_Id = db_chl_Id;
    }

    public int getDb_chl_Id_Device() {
        return db_chl_Id_Device;
    }

    public void setDb_chl_Id_Device(int db_chl_Id_Device) {
        this.db_chl_Id_Device = db_chl_Id_Device;
    }

    public String getDb_chl_Name() {
        return db_chl_Name;
    }

    public void setDb_chl_Name(String db_chl_Name) {
        this.db_chl_Name = db_chl_Name;
    }

    public int getDb_chl_ChannelNumber() {
        return db_chl_ChannelNumber;
    }

    public void setDb_chl_ChannelNumber(int db_chl_ChannelNumber) {
        this.db_chl_ChannelNumber = db_chl_ChannelNumber;
    }


    public void setDbChannelFields(int db_chl_Id, int db_chl_Id_Device, String db_chl_Name, int db_chl_ChannelNumber) {
        this.db_chl_Id = db_chl_Id;
        this.db_chl_Id_Device = db_chl_Id_Device;
        this.db_chl_Name = db_chl_Name;
        this.db_chl_ChannelNumber = db_chl_ChannelNumber;
    }

}
