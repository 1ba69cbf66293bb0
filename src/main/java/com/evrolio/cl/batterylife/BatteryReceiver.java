/*
 * Reads each system battery-changed intent, works out a whole-number charge percentage and a
 * temperature in degrees Celsius, and sends the values out as local broadcasts. Three separate
 * flags in GlobalClass decide the targets. The menu flag sends a full "BatteryCharge" report, the
 * alarms flag sends a short "alarmsReceiver" update plus a "ServiceReceiver" update, and the
 * service flag sends a full "BatteryService" report. With no flag set, the receiver only logs;
 * intents with other actions are ignored.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BatteryReceiver extends BroadcastReceiver {

    /**
     * Assigned from the context at the start of every onReceive, so no state carries over between
     * calls.
     */
    private GlobalClass globalClass;

    @Override
    public void onReceive(Context context, Intent intent) {
        globalClass = (GlobalClass) context.getApplicationContext();
        String action = intent.getAction();
        if (action.equals(Intent.ACTION_BATTERY_CHANGED)) {
            // Defaults mark missing extras: -1 for status, plug, level and scale, and 0 for
            // health, temperature and voltage.
            int health = intent.getIntExtra(BatteryManager.EXTRA_HEALTH, 0);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
            int tem = intent.getIntExtra(BatteryManager.EXTRA_TEMPERATURE, 0);
            int voltage = intent.getIntExtra(BatteryManager.EXTRA_VOLTAGE, 0);
            int plug = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
            String tech = intent.getExtras().getString(BatteryManager.EXTRA_TECHNOLOGY);
            int levelint = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
            int levelintscale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
            // Temperature is reported in tenths of a degree Celsius
            int temp = tem / 10;
            // Level stays -1 when the level extra is missing or the scale is not positive, which
            // also prevents a division by zero. Multiplying before dividing keeps integer
            // precision: level 3 at scale 4 gives 300 / 4 = 75, while 3 / 4 * 100 would give 0.
            // The temperature above also truncates, so 287 tenths becomes 28.
            int level = -1;
            if (levelint >= 0 && levelintscale > 0) {
                level = (levelint * 100) / levelintscale;
            }

            Log.i("BatteryReceiver: ", " Health-> " + health, null);
            Log.i("BatteryReceiver: ", " Intent-> " + level + "%", null);
            Log.e("BatteryReceiver: ", " Temp-> " + temp, null);
            Log.e("BatteryReceiver: ", " Status-> " + status, null);
            Log.e("BatteryReceiver: ", " Voltage-> " + voltage, null);
            Log.e("BatteryReceiver: ", " Technology-> " + tech, null);

            // Each flag is checked on its own, so several targets can get the same reading;
            // listeners match these intents only by the action strings used here.
            if (globalClass.getmenuActivityStatus()) {
                Intent intentBroadcastService = new Intent("BatteryCharge");
                intentBroadcastService.putExtra("type", "info");
                intentBroadcastService.putExtra("health", health);
                intentBroadcastService.putExtra("level", level);
                intentBroadcastService.putExtra("templevel", temp);
                intentBroadcastService.putExtra("status", status);
                intentBroadcastService.putExtra("voltage", voltage);
                intentBroadcastService.putExtra("technology", tech);
                intentBroadcastService.putExtra("plug", plug);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcastService);
            }

            if (globalClass.getalarmsActivityStatus()) {
                // The alarms screen gets only level and temperature. The second intent carries
                // status and the literal string "null" as screenStatus, and it names its extras
                // batterystatus and batterylevel instead of the names used in the other reports.
                Intent intentBroadcastService = new Intent("alarmsReceiver");
                intentBroadcastService.putExtra("type", "info");
                intentBroadcastService.putExtra("level", level);
                intentBroadcastService.putExtra("templevel", temp);
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcastService);

                Intent intentBroadcastService1 = new Intent("ServiceReceiver");
                intentBroadcastService1.putExtra("batterystatus", status);
                intentBroadcastService1.putExtra("batterylevel", level);
                intentBroadcastService1.putExtra("templevel", temp);
                intentBroadcastService1.putExtra("screenStatus", "null");
                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcastService1);
            }
            // Same full report as the menu broadcast, except that the plug type is not included.
            if (globalClass.getserviceStatus()) {
                Intent intentBroadcastService = new Intent("BatteryService");
                intentBroadcastService.putExtra("type", "info");
                intentBroadcastService.putExtra("health", health);
                intentBroadcastService.putExtra("level", level);
                intentBroadcastService.putExtra("templevel", temp);
                intentBroadcastService.putExtra("status", status);
                intentBroadcastService.putExtra("voltage", voltage);
                intentBroadcastService.putExtra("technology", tech);

                LocalBroadcastManager.getInstance(context).sendBroadcast(intentBroadcastService);
            }
        }
    }
}
