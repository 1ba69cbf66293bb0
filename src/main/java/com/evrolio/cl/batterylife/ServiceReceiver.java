/*
 * Runs on each ServiceHandler alarm and checks whether BatteryService is running. Below API 30, a
 * stopped service is revived by binding to it with BIND_AUTO_CREATE, which creates it; the
 * receiver then asks it to go foreground and unbinds at once. On API 30 and later it only logs.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.IBinder;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {

    /**
     * Shared with ServiceHandler so both build the same PendingIntent for this receiver.
     */
    public static final int  ALARM_REQUEST_CODE = 7;
    private TinyDB tinydb;
    private Function function;

    /**
     * The system instantiates manifest-declared receivers through a public no-argument
     * constructor.
     */
    public ServiceReceiver(){

    }
    @Override
    public void onReceive(Context context, Intent intent) {
        this.tinydb = new TinyDB(context);
        this.function = new Function(context);


        boolean isActive = function.isMyServiceRunning(BatteryService.class);

        if (isActive){
            Log.i("BatteryLife Service","Service Receiver: Active");
        }

        if (!isActive){
            if (Build.VERSION.SDK_INT < 30){
            Log.i("BatteryLife Service","Service Receiver: Inactive! -> Starting...");
            // The context handed to a manifest receiver cannot bind to services, so the
            // application context is used for both bind and unbind.
            final Context applicationContext = context.getApplicationContext();
            ServiceConnection connection = new ServiceConnection() {
                public void onServiceConnected(ComponentName name, IBinder binder) {
                    if (binder instanceof BatteryServiceBinder) {
                        BatteryService service = ((BatteryServiceBinder)binder).getService();
                        if (service != null) {
                            service.forceForeground();
                        }
                    }
                    // Unbinding right after forceForeground keeps the binding only long enough to
                    // reach the instance; a binder of any other type is unbound with no further
                    // action.
                    applicationContext.unbindService(this);
                }

                public void onServiceDisconnected(ComponentName name) { }
            };
            applicationContext.bindService(new Intent(context, BatteryService.class), connection, Context.BIND_AUTO_CREATE);
        } else {
                Log.i("Battery Worker", "Service not running, showing alternative notification");
            }
            }

        Log.i("BatteryLife Service","Verifying...");


    }

}
