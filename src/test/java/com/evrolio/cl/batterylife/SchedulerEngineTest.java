/*
 * Checks that enabled battery rules switch modes as the level falls, that nothing is applied while
 * charging, and that an hour rule arms its stop alarm. The level reaches the app two ways in these
 * tests: the BatteryManager capacity property set by batteryLevel, and the broadcast sent by
 * sendBattery. An applied mode shows up in the brightness and timeout settings and in
 * "ModeActive", which holds the mode's list position.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.provider.Settings;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Calendar;

@RunWith(AppTestRunner.class)
public class SchedulerEngineTest {

    /** The "intermediate" rule (45 % down to 35 %) starts Night and ends with Emergency. */
    private static void enableIntermediateRule() {
        launch();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        SchedulerDB rule = scheduler(string(R.string.scheduler_intermediate));
        rule.setSchedulerModID(mode(string(R.string.modes_night)).getModeID());
        rule.setSchedulerAfterModID(mode(string(R.string.modes_emergency)).getModeID());
        rule.setSchedulerStatus(true);
        realm.commitTransaction();
    }

    /**
     * Sets only the capacity that the BatteryManager shadow reports; no broadcast is sent.
     */
    private static void batteryLevel(int level) {
        shadowOf((BatteryManager) app().getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, level);
    }

    /**
     * At 40, inside the 45 to 35 range, pausing the scheduler screen applies Night: brightness 63,
     * 60000 ms and position 3. With the service running, a drop to 35 applies the end mode
     * Emergency: brightness 12, 15000 ms and position 4.
     */
    @Test
    public void theRuleOfTheLevelAppliesItsStartModeThenItsEndMode() {
        enableIntermediateRule();
        batteryLevel(40);
        Robolectric.buildActivity(SchedulerActivity.class).setup().pause();

        assertEquals(63, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(3, tinydb().getInt("ModeActive", 1));

        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        batteryLevel(35);
        sendBattery(35, BATTERY_STATUS_DISCHARGING, 0, 30);
        idle();

        assertEquals(12, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(4, tinydb().getInt("ModeActive", 1));
    }

    @Test
    public void nothingIsAppliedWhileCharging() {
        enableIntermediateRule();
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        Robolectric.buildService(BatteryService.class).create().startCommand(0, 1);
        batteryLevel(40);

        // A charging broadcast at 40 arrives before the scheduler screen pauses, and brightness
        // 204 must stay unchanged, so a level inside the rule's range is not enough on its own.
        sendBattery(40, BATTERY_STATUS_CHARGING, 1, 30);
        idle();
        Robolectric.buildActivity(SchedulerActivity.class).setup().pause();

        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    @Test
    public void anHourRuleArmsItsStopAlarm() {
        launch();
        // Adds an hour rule named Nights that runs from 08:00 to 22:30.
        new Function(app()).realmSchedulerAdd("HOUR", "Nights", false, "08:00", "22:30", false);
        String id = scheduler("Nights").getSchedulerID();

        // A type 1 alarm for the rule, with alarmID 3, must leave the next scheduled alarm as type
        // 2 for the same rule, with request code 203, due at 22:30 local time.
        app().sendBroadcast(new Intent(app(), SchedulerReceiver.class)
                .putExtra("schedulerID", id).putExtra("alarmType", 1).putExtra("alarmID", 3));
        idle();

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm stop = alarms.getNextScheduledAlarm();
        Intent fired = shadowOf(stop.operation).getSavedIntent();
        assertEquals(2, fired.getIntExtra("alarmType", 0));
        assertEquals(id, fired.getStringExtra("schedulerID"));
        assertEquals(203, shadowOf(stop.operation).getRequestCode());
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(stop.getTriggerAtMs());
        assertEquals(22, at.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, at.get(Calendar.MINUTE));
    }
}
