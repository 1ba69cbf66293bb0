/*
 * Application subclass that holds process-wide boolean flags, which activities reach by casting
 * getApplicationContext(). For example, ModesActivity sets activityModesStatus true in onResume
 * and false in onPause. It also installs MultiDex in attachBaseContext.
 */
package com.evrolio.cl.batterylife;

import android.app.Application;
import android.content.Context;

import androidx.multidex.MultiDex;

public class GlobalClass extends Application {

    /**
     * Plain fields with no persistence: each starts false and resets whenever the process is
     * recreated.
     */
    private boolean screenStatus, fragmentBatteryStatus, fragmentTempStatus, menuActivityStatus, alarmsActivityStatus, serviceStatus, switchTimeOff, batteryCharning;
    private boolean modesViewDisable, activityModesStatus;

    public boolean getscreenStatus() {
        return screenStatus;
    }

    public void setscreenStatus(boolean ScreenStatus) {
        this.screenStatus = ScreenStatus;
    }

    public boolean getfragmentBatteryStatus() {
        return fragmentBatteryStatus;
    }

    public void setfragmentBatteryStatus(boolean fragmentBatteryStatus) {
        this.fragmentBatteryStatus = fragmentBatteryStatus;
    }

    public boolean getfragmentTempStatus() {
        return fragmentTempStatus;
    }

    public void setfragmentTempStatus(boolean fragmentTempStatus) {
        this.fragmentTempStatus = fragmentTempStatus;
    }

    public boolean getmenuActivityStatus() {
        return menuActivityStatus;
    }

    public void setmenuActivityStatus(boolean menuActivityStatus) {
        this.menuActivityStatus = menuActivityStatus;
    }

    public boolean getalarmsActivityStatus() {
        return alarmsActivityStatus;
    }

    public void setalarmsActivityStatus(boolean alarmsActivityStatus) {
        this.alarmsActivityStatus = alarmsActivityStatus;
    }

    public boolean getbatteryCharning() {
        return batteryCharning;
    }

    public void setbatteryCharning(boolean batteryCharning) {
        this.batteryCharning = batteryCharning;
    }

    public boolean getserviceStatus() {
        return serviceStatus;
    }

    public void setserviceStatus(boolean serviceStatus) {
        this.serviceStatus = serviceStatus;
    }

    public boolean getswitchTimeOff() {
        return switchTimeOff;
    }

    public void setswitchTimeOff(boolean switchTimeOff) {
        this.switchTimeOff = switchTimeOff;
    }

    public boolean getModesViewDisable() {
        return modesViewDisable;
    }

    public void setModesViewDisable(boolean modesViewDisable) {
        this.modesViewDisable = modesViewDisable;
    }

    /**
     * True only while ModesActivity is between onResume and onPause.
     */
    public boolean getActivityModesStatus() {
        return activityModesStatus;
    }

    public void setActivityModesStatus(boolean activityModesStatus) {
        this.activityModesStatus = activityModesStatus;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // attachBaseContext runs before Application.onCreate, so MultiDex is installed before the
        // rest of the app starts.
        MultiDex.install(this);
    }
}
