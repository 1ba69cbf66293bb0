/*
 * Copies every SchedulerDB record in the default Realm into a plain SchedulerInfo, storing the
 * record's end value in the info's stop field, and returns the list the adapter shows.
 * getSchedulers loads into the same list made in the constructor, so a second call on one object
 * appends every record again.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class SchedulerAdapterLoad {
    private ArrayList<SchedulerInfo> batteryScheduler;
    private Context mContext;
    private Realm realm;
    private SchedulerInfo schedulerInfo;

    public SchedulerAdapterLoad(Context context) {
        mContext = context;
        batteryScheduler = new ArrayList<>();
    }

    public ArrayList<SchedulerInfo> getSchedulers() {
        loadScheduler();
        return batteryScheduler;
    }

    /**
     * The copies are needed because the Realm is closed at the end, and Realm-managed objects
     * cannot be read after that.
     */
    private void loadScheduler() {
        // Open the Realm for reading
        realm = Realm.getDefaultInstance();

        // Read all Scheduler's
        final RealmResults<SchedulerDB> schedulers = realm.where(SchedulerDB.class).findAll();

        // Create data model
        for (SchedulerDB scheduler : schedulers) {
            Log.i("Realm", "Name: " + scheduler.getSchedulerName() + " Info: " + scheduler.getSchedulerType());
            schedulerInfo = new SchedulerInfo();
            schedulerInfo.setSchedulerID(scheduler.getSchedulerID());
            schedulerInfo.setSchedulerType(scheduler.getSchedulerType());
            schedulerInfo.setSchedulerName(scheduler.getSchedulerName());
            schedulerInfo.setSchedulerStart(scheduler.getSchedulerStart());
            schedulerInfo.setSchedulerStop(scheduler.getSchedulerEnd());
            schedulerInfo.setSchedulerStatus(scheduler.getSchedulerStatus());
            schedulerInfo.setSchedulerModID(scheduler.getSchedulerModID());
            schedulerInfo.setSchedulerAfterModID(scheduler.getSchedulerAfterModID());
            batteryScheduler.add(schedulerInfo);
        }

        if (realm != null) {
            realm.close();
        }
    }
}
