/*
 * Stand-in for WakefulIntentService of the cwac-wakeful library, which no registry here serves: an
 * IntentService whose work runs under a partial wake lock that sendWakefulWork takes and that is
 * released once doWakefulWork has returned.
 */
package com.commonsware.cwac.wakeful;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

public abstract class WakefulIntentService extends IntentService {

    private static PowerManager.WakeLock lock;

    public WakefulIntentService(String name) {
        super(name);
    }

    protected abstract void doWakefulWork(Intent intent);

    public static void sendWakefulWork(Context context, Intent intent) {
        synchronized (WakefulIntentService.class) {
            if (lock == null) {
                PowerManager powerManager = (PowerManager) context.getApplicationContext().getSystemService(Context.POWER_SERVICE);
                lock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, WakefulIntentService.class.getName());
            }
            lock.acquire();
        }
        context.startService(intent);
    }

    @Override
    protected final void onHandleIntent(Intent intent) {
        try {
            doWakefulWork(intent);
        } finally {
            synchronized (WakefulIntentService.class) {
                if (lock != null && lock.isHeld()) {
                    lock.release();
                }
            }
        }
    }
}
