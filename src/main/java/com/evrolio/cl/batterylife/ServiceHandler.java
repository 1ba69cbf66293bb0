/*
 * Schedules a repeating, device-waking alarm that delivers a broadcast to ServiceReceiver about
 * every fifteen minutes of elapsed time since boot.
 */
package com.evrolio.cl.batterylife;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

public class ServiceHandler {
    private final static long ALARM_CYCLE_TIME = AlarmManager.INTERVAL_FIFTEEN_MINUTES; //900000L

    private Context context;
    PendingIntent pendingIntent;

    public ServiceHandler(Context context){
        this.context = context;
    }

    public void setAlarm(){

        Intent serviceIntent = new Intent(context, ServiceReceiver.class);
        serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // FLAG_IMMUTABLE exists only from API 23, so older versions use FLAG_UPDATE_CURRENT
            // alone. The fixed request code and intent make repeated setAlarm calls reuse one
            // PendingIntent, and AlarmManager then replaces the earlier alarm instead of adding
            // another.
            pendingIntent = PendingIntent.getBroadcast(context, ServiceReceiver.ALARM_REQUEST_CODE, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        } else{
            pendingIntent = PendingIntent.getBroadcast(context, ServiceReceiver.ALARM_REQUEST_CODE, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // The first delivery is one cycle from now: an elapsed time of 60,000 ms gives a first
        // trigger near 960,000 ms. Inexact repeating lets the system batch or shift each delivery.
        alarmManager.setInexactRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + ALARM_CYCLE_TIME, ALARM_CYCLE_TIME, pendingIntent);
        Log.i("Service Handler", "Setting Alarm for Service state");
    }

}
