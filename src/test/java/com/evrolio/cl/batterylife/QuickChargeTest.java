/*
 * Exercises quick charge, which may only start while charging and which swaps screen timeout,
 * brightness and master sync for its own values until stopped. Battery state is injected with
 * sendBattery. The "QCRunning" flag in TinyDB is polled because the change is applied after
 * QCActivity starts. Stopping from the main screen must put back the values that were in place
 * before the start.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class QuickChargeTest {

    @Test
    public void quickChargeNeedsTheCharger() {
        MainActivity main = launch().get();
        // At level 50 while discharging, the button must refuse with a snackbar and start no
        // activity.
        sendBattery(50, BATTERY_STATUS_DISCHARGING, 0, 30);

        main.findViewById(R.id.btnQC).performClick();
        idle();

        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("Connect your phone", snackbar(main));
    }

    @Test
    public void quickChargeChangesTheSettingsAndStopRestoresThem() {
        // Sets known starting values so the restore can be checked: a 60000 ms timeout, brightness
        // 204 and sync on.
        putSetting(Settings.System.SCREEN_OFF_TIMEOUT, 60000);
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        ContentResolver.setMasterSyncAutomatically(true);
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        sendBattery(50, BATTERY_STATUS_CHARGING, 1, 30);

        main.findViewById(R.id.btnQC).performClick();
        follow(main, QCActivity.class);
        waitFor(() -> tinydb().getBoolean("QCRunning", false));

        assertEquals(15000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(38, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertFalse(ContentResolver.getMasterSyncAutomatically());

        // Pausing and resuming the main activity makes it redraw its buttons; the start button is
        // then hidden while quick charge runs.
        controller.pause().resume();
        assertEquals(View.GONE, main.findViewById(R.id.btnQC).getVisibility());
        main.findViewById(R.id.btnQCStop).performClick();

        assertEquals(60000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertTrue(ContentResolver.getMasterSyncAutomatically());
        assertFalse(tinydb().getBoolean("QCRunning", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnQC).getVisibility());
    }

    @Test
    public void aRecreatedQuickChargeScreenKeepsTheSavedSettings() {
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        MainActivity main = launch().get();
        sendBattery(50, BATTERY_STATUS_CHARGING, 1, 30);
        main.findViewById(R.id.btnQC).performClick();
        ActivityController<QCActivity> qc = follow(main, QCActivity.class);
        waitFor(() -> tinydb().getBoolean("QCRunning", false));

        // Recreating the quick charge screen mid-run must not save the already lowered values over
        // the originals, or the stop would bring back the lowered brightness instead of 204.
        qc.recreate();
        waitFor(() -> qc.get().findViewById(R.id.textDone).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.btnQCStop).performClick();

        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
    }
}
