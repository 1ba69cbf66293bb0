/*
 * Handles the broadcast sent from the pre-Android 8 status notification's optimize views. A
 * notificationId extra of 200 starts BoostActivity; any other value does nothing, and a missing
 * extra reads as 0.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class NotificationReceiver extends BroadcastReceiver {
    GlobalClass globalClass;
    TinyDB tinydb;

    @Override
    public void onReceive(Context context, Intent intent) {
        globalClass = ((GlobalClass) context.getApplicationContext());
        tinydb = new TinyDB(context);

        int notification_id = intent.getIntExtra("notificationId", 0);

        Log.i("Service Intent", "is: " + Integer.toString(notification_id));

        switch (notification_id) {
            case 200:
                //launch Activity for App Opt
                Intent intentBoostActivity = new Intent(context, BoostActivity.class);
                // NEW_TASK is required because a receiver's Context is not an Activity.
                intentBoostActivity.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intentBoostActivity);
                break;

        }
    }
}
