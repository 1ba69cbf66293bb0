/*
 * Toggles Wi‑Fi and mobile data each time the service is woken, unless music is playing. It
 * snapshots both radio states first, then flips each radio. A radio that was on is switched off at
 * once, and the background processes of the package in gmsName are killed. A radio that was off is
 * switched on, and a Timer switches it off again after 40 seconds unless
 * globalClass.getscreenStatus() returns true. wifiStatus and mobiledataStatus do the switching and
 * only act when the requested state differs from the current one; each delayed check holds its own
 * partial wake lock.
 */
package com.evrolio.cl.batterylife;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import com.commonsware.cwac.wakeful.WakefulIntentService;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;

public class NetworkService extends WakefulIntentService {
    /**
     * Application object cast to GlobalClass; assigned at the start of each doWakefulWork and read
     * later by the timer tasks, which run on their own threads.
     */
    private GlobalClass globalClass;

    public NetworkService() {
        super("NetworkService");
    }

    /**
     * Runs on the WakefulIntentService worker thread while the library's wake lock is held; that
     * lock is released once this method returns, which is why the delayed tasks below take their
     * own locks.
     */
    @Override
    protected void doWakefulWork(Intent intent) {
        Log.i("AppService", "I\'m awake! I\'m awake! (yawn)");

        // The cast only succeeds if the manifest names GlobalClass as the application class;
        // otherwise it throws ClassCastException before any radio is touched.
        globalClass=(GlobalClass) getApplicationContext();

        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        // Snapshot taken once; the toggle decision below uses this value even if Wi‑Fi changes
        // state while the method runs.
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        ConnectivityManager dataManager;
        boolean mobileDataEnabled = false; // Assume disabled
        dataManager  = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
        Method dataMtd = null;
        // getMobileDataEnabled is a hidden ConnectivityManager method, so it is looked up by name
        // through reflection. mobileDataEnabled stays false if the lookup fails or invoke throws an
        // access or target exception.
        try {
            dataMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            mobileDataEnabled = dataMtd != null && (Boolean)dataMtd.invoke(dataManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }

        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        boolean isMusicActive = audioManager.isMusicActive();
        Log.i("App Music Active", " Value-> " + isMusicActive);
        // While music is playing, neither radio is touched and no timer is scheduled, so that pass
        // does nothing.
        if (!isMusicActive) {
            // Each radio is flipped from its snapshot: on becomes off at once, and off becomes on
            // for a 40000 ms (40 s) window.
            if (wifiEnabled) {
                Log.i("AppService", " WiFi Encendido");
                wifiStatus("OFF");
                Log.i("AppService","Apagando WiFi");
                String gmsName = "com.google.android.gms";
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                // Killing the background processes of the package in gmsName follows every
                // switch-off, here and in the three other switch-off paths.
                am.killBackgroundProcesses(gmsName);
            } else {
                Log.i("AppService", " WiFi Apagado");
                Log.i("AppService", " Prendiendo WiFi");
                wifiStatus("ON");
                // Timer runs the task on its own thread, so the screen check happens after
                // doWakefulWork has returned; a wake lock of its own keeps the device awake until
                // then, and the timer's thread ends after the task.
                final PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NetworkService:wifi");
                wakeLock.acquire();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        // If getscreenStatus() returns true when the 40 s elapse, Wi‑Fi is left
                        // on; only a false result switches it back off.
                        if(!globalClass.getscreenStatus()) {
                            wifiStatus("OFF");
                            Log.i("AppService","Apagando WiFi despues de 40 seg");
                            String gmsName = "com.google.android.gms";
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(gmsName);
                        }
                        // Release and cancel run whichever way the check went, so the wake lock is
                        // not held past this task and the timer thread ends.
                        wakeLock.release();
                        timer.cancel();
                    }
                }, 40000);
            }
            // Mobile data is handled independently of Wi‑Fi with the same pattern; e.g. Wi‑Fi on
            // and data off gives Wi‑Fi off now and data on, rechecked after 40 s.
            if (mobileDataEnabled) {
                Log.i("AppService", " Mobile Data Encendido");
                mobiledataStatus("OFF");
                Log.i("AppService","Apagando Mobile Data");
                String gmsName = "com.google.android.gms";
                ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                am.killBackgroundProcesses(gmsName);
            } else {
                Log.i("AppService", " Mobile Data Apagado");
                Log.i("AppService", " Prendiendo Mobile Data");
                mobiledataStatus("ON");
                // Its own tag lets this lock and the Wi‑Fi lock be held at the same time when both
                // radios were off.
                final PowerManager.WakeLock wakeLock = ((PowerManager) getSystemService(POWER_SERVICE)).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "NetworkService:data");
                wakeLock.acquire();
                final Timer timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        if(!globalClass.getscreenStatus()) {
                            mobiledataStatus("OFF");
                            Log.i("AppService","Apagando Mobile Data despues de 40 seg");
                            String gmsName = "com.google.android.gms";
                            ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
                            am.killBackgroundProcesses(gmsName);
                        }
                        wakeLock.release();
                        timer.cancel();
                    }
                }, 40000);
            }
        }
    }

    /**
     * Reads the current state again and calls setWifiEnabled only when it differs from the
     * request; any status other than "ON" or "OFF" does nothing. The logged value is the state
     * read before the call.
     */
    private void wifiStatus(String status) {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();

        if (status.equals("ON") && !wifiEnabled) {
            wifiManager.setWifiEnabled(true);
            Log.e("WiFi", "is: " + wifiEnabled);
        } else if (status.equals("OFF") && wifiEnabled) {
            wifiManager.setWifiEnabled(false);
            Log.e("WiFi", "is: " + wifiEnabled);
        }
    }

    /**
     * Switches mobile data through the hidden setMobileDataEnabled method, and only when SDK_INT
     * is below 21; on 21 and later the call returns without doing anything.
     */
    private void mobiledataStatus(String status) {

        if(Build.VERSION.SDK_INT < 21) {
            ConnectivityManager dataManager;
            dataManager  = (ConnectivityManager) getSystemService( Context.CONNECTIVITY_SERVICE );
            Method dataMtd = null;

            Method mdEnabled = null;
            try {
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                mdEnabled = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // setAccessible lets invoke reach the hidden methods regardless of their declared
            // access.
            dataMtd.setAccessible(true);
            mdEnabled.setAccessible(true);

            try {
                // The current state is read first, so setMobileDataEnabled is called only when it
                // would change the state, as in wifiStatus.
                boolean mobileDataEnabled = (Boolean) mdEnabled.invoke(dataManager);
                Log.i("Mobile Data", " Status-> " + mobileDataEnabled);
                if (status.equals("ON") && !mobileDataEnabled) {
                    dataMtd.invoke(dataManager, true);
                } else if (status.equals("OFF") && mobileDataEnabled) {
                    dataMtd.invoke(dataManager, false);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
