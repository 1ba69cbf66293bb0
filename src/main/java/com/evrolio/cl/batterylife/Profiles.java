/*
 * Holds one battery profile as a plain record: an int id and fourteen String settings, one per
 * column of the profiles table that SQLite defines. The fields are package-private, so
 * ProfilesAdapter reads _name and _info directly, while SQLite goes through the getters and
 * setters. Each constructor matches one way SQLite builds a profile: the empty one is filled by
 * setters in getAllProfiles, the one with an id is used by getProfile, and the one without an id
 * serves a profile not yet inserted.
 */
package com.evrolio.cl.batterylife;

public class Profiles {

    /**
     * Row id from the id column; stays 0 for objects built with the no-id constructor, since
     * addProfile never writes it and the database assigns the key on insert.
     */
    int _id;
    /**
     * Matched exactly by getProfile's name query and shown as the row title by ProfilesAdapter.
     */
    String _name;
    /**
     * Shown under the name in each ProfilesAdapter row.
     */
    String _info;
    /**
     * Every setting from here down is kept as text, as read from and written to TEXT columns; this
     * class does no parsing or range checks.
     */
    String _brightness;
    String _screentimeout;
    String _accelerometer;
    String _vibrate;
    String _sync;
    String _wifi;
    String _mobiledata;
    String _bluetooth;
    String _internetOptimize;
    String _timeOptimize;
    String _screenoffuse;
    String _lowbatteryuse;

    // Empty constructor
    public Profiles(){

    }
    // constructor
    public Profiles(int id, String name, String info, String brightness, String screentimeout,
                    String accelerometer, String vibrate, String sync, String wifi, String mobiledata,
                    String bluetooth, String internetOptimize, String timeOptimize, String screenoffuse,
                    String lowbatteryuse){
        // Argument order matches column order 0 to 14, which is how getProfile passes cursor
        // values by index.
        this._id = id;
        this._name = name;
        this._info = info;
        this._brightness = brightness;
        this._screentimeout = screentimeout;
        this._accelerometer = accelerometer;
        this._vibrate = vibrate;
        this._sync = sync;
        this._wifi = wifi;
        this._mobiledata = mobiledata;
        this._bluetooth = bluetooth;
        this._internetOptimize = internetOptimize;
        this._timeOptimize = timeOptimize;
        this._screenoffuse = screenoffuse;
        this._lowbatteryuse = lowbatteryuse;

    }
    // constructor
    public Profiles(String name, String info, String brightness, String screentimeout,
                    String accelerometer, String vibrate, String sync, String wifi, String mobiledata,
                    String bluetooth, String internetOptimize, String timeOptimize, String screenoffuse,
                    String lowbatteryuse){
        // Leaves _id at 0; suited to a profile whose id the database has not assigned yet.
        this._name = name;
        this._info = info;
        this._brightness = brightness;
        this._screentimeout = screentimeout;
        this._accelerometer = accelerometer;
        this._vibrate = vibrate;
        this._sync = sync;
        this._wifi = wifi;
        this._mobiledata = mobiledata;
        this._bluetooth = bluetooth;
        this._internetOptimize = internetOptimize;
        this._timeOptimize = timeOptimize;
        this._screenoffuse = screenoffuse;
        this._lowbatteryuse = lowbatteryuse;
    }
    // getting ID
    public int getID(){
        // 0 unless the object came from the id constructor or setID was called.
        return this._id;
    }
    // setting id
    public void setID(int id){
        // Called by getAllProfiles with the id column parsed to int.
        this._id = id;
    }
    // getting name
    public String getName(){
        // addProfile stores this in the name column, and getProfile looks rows up by the same
        // value.
        return this._name;
    }
    // setting name
    public void setName(String name){
        this._name = name;
    }
    // getting info
    public String getInfo(){
        return this._info;
    }
    // setting info
    public void setInfo(String i){
        this._info = i;
    }

    // getting brightness
    public String getbrightness() {
        return this._brightness;
    }
    // setting brightness
    public void setbrightness(String b) {
        // getAllProfiles fills this from column 3.
        this._brightness = b;
    }

    // getting screentimeout
    public String getscreentimeout() {
        return this._screentimeout;
    }
    // setting screentimeout
    public void setscreentimeout(String b) {
        // getAllProfiles fills this from column 4.
        this._screentimeout = b;
    }

    // getting accelerometer
    public String getaccelerometer() {
        return this._accelerometer;
    }
    // setting accelerometer
    public void setaccelerometer(String b) {
        this._accelerometer = b;
    }

    // getting vibrate
    public String getvibrate() {
        return this._vibrate;
    }
    // setting vibrate
    public void setvibrate(String b) {
        this._vibrate = b;
    }

    // getting sync
    public String getsync() {
        return this._sync;
    }
    // setting sync
    public void setsync(String b) {
        this._sync = b;
    }

    // getting wifi
    public String getwifi() {
        return this._wifi;
    }
    // setting wifi
    public void setwifi(String b) {
        // getAllProfiles fills this from column 8.
        this._wifi = b;
    }

    // getting mobiledata
    public String getmobiledata() {
        return this._mobiledata;
    }
    // setting mobiledata
    public void setmobiledata(String b) {
        // getAllProfiles fills this from column 9.
        this._mobiledata = b;
    }
    // getting bluetooth
    public String getbluetooth() {
        return this._bluetooth;
    }
    // setting bluetooth
    public void setbluetooth(String b) {
        this._bluetooth = b;
    }

    // getting internetOptimize
    public String getinternetOptimize() {
        return this._internetOptimize;
    }
    // setting internetOptimize
    public void setinternetOptimize(String b) {
        this._internetOptimize = b;
    }

    // getting timeOptimize
    public String gettimeOptimize() {
        return this._timeOptimize;
    }
    // setting timeOptimize
    public void settimeOptimize(String b) {
        // getAllProfiles fills this from column 12.
        this._timeOptimize = b;
    }
    // getting screenoffuse
    public String getScreenoffuse() {
        // Written by addProfile to the screenoffuse column, read back from column 13.
        return this._screenoffuse;
    }
    // setting screenoffuse
    public void setScreenoffuse(String b) {
        this._screenoffuse = b;
    }

    // getting lowbatteryuse
    public String getLowbatteryuse() {
        return this._lowbatteryuse;
    }
    // setting lowbatteryuse
    public void setLowbatteryuse(String b) {
        // getAllProfiles fills this from column 14, the last one in the table.
        this._lowbatteryuse = b;
    }
}
