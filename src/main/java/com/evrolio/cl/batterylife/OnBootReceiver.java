/*
 * On every broadcast it receives, starts BatteryService unless the application object's
 * getserviceStatus() returns true, in which case it only logs.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class OnBootReceiver extends BroadcastReceiver {
    private GlobalClass globalClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        globalClass = ((GlobalClass) context.getApplicationContext());

        if (globalClass.getserviceStatus() == true) {
            Log.i("Battery Service: ", " Running ", null);
        } else {
            context.startService(new Intent(context, BatteryService.class));
            Log.i("Battery Service: ", " Execute ", null);
        }
    }
}
