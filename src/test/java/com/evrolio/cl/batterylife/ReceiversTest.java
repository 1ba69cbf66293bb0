/*
 * Sends broadcasts straight to the app's receivers and checks what each one starts or relays. The
 * notification receiver opens the boost screen for one notification id only. The alarm receiver
 * hands work to NetworkService under a wake lock, and screen on/off broadcasts are passed on
 * in-app through LocalBroadcastManager. The network tests set the Wi-Fi state first, since
 * NetworkService flips it.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.PowerManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPowerManager;

import java.util.ArrayList;
import java.util.List;

@RunWith(AppTestRunner.class)
public class ReceiversTest {

    @Test
    public void theNotificationsOptimizeButtonOpensBoost() {
        // Id 200 must start BoostActivity with FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // an activity is started from a non-activity context. Id 7 must start nothing.
        app().sendBroadcast(new Intent(app(), NotificationReceiver.class).putExtra("notificationId", 200));
        idle();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(BoostActivity.class.getName(), started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        app().sendBroadcast(new Intent(app(), NotificationReceiver.class).putExtra("notificationId", 7));
        idle();
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void theAlarmRunsTheNetworkServiceUnderAWakeLock() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(true);

        // The receiver only starts the service and takes the wake lock; the service is then run by
        // hand with the intent it was given.
        app().sendBroadcast(new Intent(app(), OnAlarmReceiver.class));
        idle();
        Intent work = shadowOf(app()).getNextStartedService();
        assertEquals(NetworkService.class.getName(), work.getComponent().getClassName());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock.isHeld());

        Robolectric.buildService(NetworkService.class, work).create().startCommand(0, 1);
        // Once NetworkService finishes, Wi-Fi that was on is off and the lock taken by the
        // receiver is released.
        waitFor(() -> !lock.isHeld());
        assertFalse(wifi.isWifiEnabled());
    }

    /**
     * Started directly with Wi-Fi off, the service turns Wi-Fi on and stops itself, yet a wake
     * lock stays held.
     */
    @Test
    public void aRadioTurnedOnKeepsTheDeviceAwakeUntilItsSwitchOff() {
        WifiManager wifi = (WifiManager) app().getSystemService(Context.WIFI_SERVICE);
        wifi.setWifiEnabled(false);

        NetworkService work = Robolectric.buildService(NetworkService.class, new Intent(app(), NetworkService.class)).create().startCommand(0, 1).get();
        waitFor(() -> shadowOf(work).isStoppedBySelf());

        assertTrue(wifi.isWifiEnabled());
        PowerManager.WakeLock lock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(lock != null && lock.isHeld());
    }

    @Test
    public void screenChangesAreRelayedInsideTheApp() {
        List<String> relayed = new ArrayList<>();
        // Collects the "screenStatus" extra of every "ServiceReceiver" local broadcast, in arrival
        // order.
        LocalBroadcastManager.getInstance(app()).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                relayed.add(intent.getStringExtra("screenStatus"));
            }
        }, new IntentFilter("ServiceReceiver"));

        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        idle();
        app().sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        idle();

        // Screen off followed by screen on must yield exactly "[OFF, ON]".
        assertEquals("[OFF, ON]", relayed.toString());
    }
}
