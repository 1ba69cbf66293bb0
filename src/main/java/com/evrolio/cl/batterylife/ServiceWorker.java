/*
 * WorkManager job that checks whether BatteryService is running and, if not, posts a notification
 * pointing to MainActivity instead of restarting the service. It reports success either way, so
 * WorkManager never retries a run.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

public class ServiceWorker extends Worker {
    private Context mContext;
    private Function function;
    /**
     * Notification resolves to the class in this package, not android.app.Notification, since
     * nothing imports the latter.
     */
    private Notification notification;

    public ServiceWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
        mContext = context;
        this.function = new Function(mContext);
        this.notification = new Notification(mContext);
    }

    @NonNull
    @Override
    public ListenableWorker.Result doWork() {
        // Method to judge if a service is existing
        boolean isActive = function.isMyServiceRunning(BatteryService.class);

       Log.i("Battery Worker", "running test...");

        if (isActive){
            Log.i("Battery Worker", "Service is running!");
        } else {
            Log.i("Battery Worker", "Service not running, showing alternative notification");

            // The notification is posted only on API 24 and later, and only when function reports
            // notifications enabled; otherwise a stopped service shows up in the log alone.
            if (Build.VERSION.SDK_INT >= 24 && function.isNotifyEnabled()) {
                notification.alarmNotify(4,
                        "ChNOTIFY",
                        "BatteryLife",
                        mContext.getResources().getString(R.string.notify_worker_msg),
                        new Intent(mContext, MainActivity.class));
            }
        }

            return ListenableWorker.Result.success();
    }
}
