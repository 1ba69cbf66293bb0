/*
 * Handles a scheduler alarm broadcast. It looks up the scheduler by the identifier carried in the
 * intent and, for a start alarm, arms the matching stop alarm at the scheduler's end time; a stop
 * alarm is only logged.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.realm.Realm;

public class SchedulerReceiver extends BroadcastReceiver {


    private TinyDB tinydb;
    private Function function;
    private Realm realm;

    @Override
    public void onReceive(Context context, Intent intent) {

        this.tinydb = new TinyDB(context);
        this.function = new Function(context);
        // Realm must be initialised before getDefaultInstance; the instance opened here is closed
        // at the end of every call, whether or not an identifier arrived.
        Realm.init(context);
        realm = Realm.getDefaultInstance();
        String schedulerID = intent.getStringExtra("schedulerID");
        // A missing alarmType counts as a start alarm (1), and a missing alarmID as 0.
        int alarmType = intent.getIntExtra("alarmType", 1);
        int alarmID   = intent.getIntExtra("alarmID", 0);
        Log.i("Scheduler","Receiver Scheduler ID: " + schedulerID + " Type: " +alarmType);

        if (schedulerID != null){

            SchedulerDB schedulerdb = realm.where(SchedulerDB.class).
                    equalTo("SchedulerID", schedulerID).findFirst();
            if (alarmType == 1){
                // if Start
                Log.i("Scheduler","Scheduler Start: "+schedulerdb.getSchedulerName() + " Stop time: " + schedulerdb.getSchedulerEnd());

                // The end time is split on the colon and expected as two integer parts: "22:30"
                // gives hour 22 and minute 30, and the stop alarm reuses this alarm's ID and
                // scheduler ID with type 2.
                String[] time = schedulerdb.getSchedulerEnd().split(":");
                int hour = Integer.parseInt(time[0]);
                int min  = Integer.parseInt(time[1]);
                function.setSchedulerAlarm(2, hour, min, alarmID, schedulerID);
            }
            if (alarmType == 2){
                // if End
                Log.i("Scheduler","Scheduler Stop: "+schedulerdb.getSchedulerName() + " Stop time: " + schedulerdb.getSchedulerEnd());
            }

        }
        realm.close();
    }
}
