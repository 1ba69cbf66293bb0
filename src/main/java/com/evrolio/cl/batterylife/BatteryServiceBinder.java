/*
 * Binder returned by BatteryService.onBind. It holds the service only weakly, so getService
 * returns null before any bind or once the service is collected.
 */
package com.evrolio.cl.batterylife;

import android.os.Binder;

import java.lang.ref.WeakReference;

public class BatteryServiceBinder extends Binder {

    private WeakReference<BatteryService> weakService;

    public void onBind(BatteryService service) {
        weakService = new WeakReference<>(service);
    }

    public BatteryService getService() {
        if (weakService == null) {
            return null;
        }
        return weakService.get();
    }
}
