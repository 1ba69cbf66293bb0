/*
 * Starts NetworkService through WakefulIntentService.sendWakefulWork on every broadcast it
 * receives, so a wake lock is held until doWakefulWork runs.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;

public class OnAlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
            Intent i=new Intent(context, NetworkService.class);
            WakefulIntentService.sendWakefulWork(context, i);
        }
    }
