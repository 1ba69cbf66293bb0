/*
 * Translates system screen-on and screen-off broadcasts into an in-process "ServiceReceiver"
 * broadcast that carries "ON" or "OFF" in the screenStatus extra.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class ScreenReceiver extends BroadcastReceiver {

    private String screenStatus;

    @Override
    public void onReceive(Context context, Intent intent) {

        if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            screenStatus = "OFF";
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            screenStatus = "ON";
        }
        // Any other action still sends the broadcast, with the status left over from an earlier
        // call on this instance, or null on the first.
        Intent i = new Intent("ServiceReceiver");
        i.putExtra("screenStatus", screenStatus);
        LocalBroadcastManager.getInstance(context).sendBroadcast(i);

    }
}
