/*
 * Defines a Realm model for one stored mode: an identifier, a name and info text, three integer
 * settings and five boolean flags, each with a plain getter and setter. Realm persists the private
 * fields as columns, and no field is marked as a primary key.
 */
package com.evrolio.cl.batterylife;

import io.realm.RealmObject;

public class RealmDB extends RealmObject {

    private String ModeID;
    private String ModeName;
    private String ModeInfo;
    /**
     * Integer fields start at 0 and boolean fields at false on a fresh unmanaged instance until a
     * setter assigns them.
     */
    private int ModeBatteryActive;
    private int ScreenBrightness;
    private int ScreenTimeout;
    private boolean WifiNetwork;
    private boolean BluetoothNetwork;
    private boolean SyncAccounts;
    private boolean AppOptimization;
    private boolean ModeDefault;

    /**
     * Once the object is managed by Realm, these accessors read and write the stored row. They
     * must then be used on the Realm's thread, and setters must run inside a write transaction.
     */
    public String getModeID() {
        return ModeID;
    }

    public void setModeID(String modeID) {
        ModeID = modeID;
    }

    public String getModeName() {
        return ModeName;
    }

    public void setModeName(String modeName) {
        ModeName = modeName;
    }

    public String getModeInfo() {
        return ModeInfo;
    }

    public void setModeInfo(String modeInfo) {
        ModeInfo = modeInfo;
    }

    public int getModeBatteryActive() {
        return ModeBatteryActive;
    }

    public void setModeBatteryActive(int modeBatteryActive) {
        ModeBatteryActive = modeBatteryActive;
    }

    public int getScreenBrightness() {
        return ScreenBrightness;
    }

    public void setScreenBrightness(int screenBrightness) {
        ScreenBrightness = screenBrightness;
    }

    public int getScreenTimeout() {
        return ScreenTimeout;
    }

    public void setScreenTimeout(int screenTimeout) {
        ScreenTimeout = screenTimeout;
    }

    public boolean getWifiNetwork() {
        return WifiNetwork;
    }

    public void setWifiNetwork(boolean wifiNetwork) {
        WifiNetwork = wifiNetwork;
    }

    public boolean getBluetoothNetwork() {
        return BluetoothNetwork;
    }

    public void setBluetoothNetwork(boolean bluetoothNetwork) {
        BluetoothNetwork = bluetoothNetwork;
    }

    public boolean getSyncAccounts() {
        return SyncAccounts;
    }

    public void setSyncAccounts(boolean syncAccounts) {
        SyncAccounts = syncAccounts;
    }

    public boolean getAppOptimization() {
        return AppOptimization;
    }

    public void setAppOptimization(boolean appOptimization) {
        AppOptimization = appOptimization;
    }

    public boolean getModeDefault() {
        return ModeDefault;
    }

    public void setModeDefault(boolean modeDefault) {
        ModeDefault = modeDefault;
    }
}
