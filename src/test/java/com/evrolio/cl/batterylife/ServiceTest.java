/*
 * Tests BatteryService: its foreground notification, the alerts it posts from battery broadcasts,
 * its time-left estimate, and its handling of a quick charge still flagged as running. Every test
 * starts the service through startService and feeds battery states with sendBattery, whose last
 * argument is the temperature shown in °C. Notification ids tell the kinds apart: 1 is the ongoing
 * notification, 2 full, 3 low and 4 overheat.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(AppTestRunner.class)
public class ServiceTest {

    /**
     * Creates and starts the service, then reaches it through its binder to force it into the
     * foreground, so notification 1 exists before any battery state arrives.
     */
    private static BatteryService startService() {
        BatteryService service = Robolectric.buildService(BatteryService.class).create().startCommand(0, 1).get();
        ((BatteryServiceBinder) service.onBind(new Intent(app(), BatteryService.class))).getService().forceForeground();
        return service;
    }

    private static ShadowNotificationManager notifications() {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE));
    }

    /**
     * Inflates the notification's RemoteViews into a throwaway parent so its text views can be
     * read.
     */
    private static View content(Notification notification) {
        return notification.contentView.apply(app(), new FrameLayout(app()));
    }

    @Test
    public void serviceGoesForegroundWithItsNotification() {
        BatteryService service = startService();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        View content = content(shadowOf(service).getLastForegroundNotification());
        // With no battery data yet, the time reads "0d 0h 0m" and the level shows only "%".
        assertEquals("0d 0h 0m", text(content, R.id.textInfoTime));
        assertEquals("%", text(content, R.id.textInfoLevel));
    }

    @Test
    public void batteryChangesUpdateTheNotificationAndRaiseTheAlerts() {
        TinyDB tinydb = tinydb();
        tinydb.putBoolean("switchMax", true);
        tinydb.putInt("sliderMax", 90);
        tinydb.putBoolean("switchMin", true);
        tinydb.putInt("sliderMin", 15);
        tinydb.putBoolean("switchTemp", true);
        tinydb.putInt("sliderTemp", 45);
        startService();

        // Level 10 is below the minimum of 15 and 46 is above the limit of 45, so the low and
        // overheat alerts appear but the full alert does not. The ongoing notification shows the
        // same values.
        sendBattery(10, BATTERY_STATUS_DISCHARGING, 0, 46);
        idle();
        assertEquals(string(R.string.notify_title_low), notifications().getNotification(3).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(string(R.string.notify_title_overheat), notifications().getNotification(4).extras.getString(Notification.EXTRA_TITLE));
        assertNull(notifications().getNotification(2));
        View content = content(notifications().getNotification(1));
        assertEquals("10%", text(content, R.id.textInfoLevel));
        assertEquals("46°C", text(content, R.id.textInfoTemp));
        assertEquals("01h 26m ", text(content, R.id.textInfoTime));

        // Charging at 95 passes the maximum of 90 and raises the full alert.
        sendBattery(95, BATTERY_STATUS_CHARGING, 1, 30);
        idle();
        assertEquals(string(R.string.notify_title_full), notifications().getNotification(2).extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void timedDropsReplaceTheFixedRateEstimate() {
        startService();

        sendBattery(80, BATTERY_STATUS_DISCHARGING, 0, 30);
        // The first reading, at 80, gives an eleven-hour estimate from a fixed rate.
        assertEquals("11", tinydb().getString("BatteryTimeLeftHour"));
        sendBattery(79, BATTERY_STATUS_DISCHARGING, 0, 30);
        sendBattery(78, BATTERY_STATUS_DISCHARGING, 0, 30);

        // Two drops a moment apart leave little more than the two hours the estimate adds.
        assertEquals("02", tinydb().getString("BatteryTimeLeftHour"));
        assertEquals("02h", text(content(notifications().getNotification(1)), R.id.textInfoTime).substring(0, 3));
    }

    @Test
    public void alertsStayQuietWhileTheirSwitchIsOff() {
        // Thresholds are set but their switches are left off, so readings past them, at 95% and 50
        // °C, raise no alert.
        tinydb().putInt("sliderMax", 90);
        tinydb().putInt("sliderTemp", 45);
        startService();

        sendBattery(95, BATTERY_STATUS_CHARGING, 1, 50);
        idle();

        assertNull(notifications().getNotification(2));
        assertNull(notifications().getNotification(4));
    }

    @Test
    public void dischargingStopsARunningQuickCharge() {
        // A quick charge is flagged as running with a stored QCScreenTimeout of 2. A discharging
        // broadcast must clear the flag and set the timeout to 60000 ms.
        tinydb().putBoolean("QCRunning", true);
        tinydb().putInt("QCScreenTimeout", 2);
        startService();

        sendBattery(60, BATTERY_STATUS_DISCHARGING, 0, 30);
        idle();

        assertFalse(tinydb().getBoolean("QCRunning", true));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
