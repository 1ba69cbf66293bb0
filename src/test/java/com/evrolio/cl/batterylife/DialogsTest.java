/*
 * Checks the dialogs MainActivity can open on launch: the rating prompt, which depends on a launch
 * count and a connected network; the request for the write-settings grant; and the request for
 * notification permission, which must be answered before the battery service starts. It also
 * checks that the alarms and scheduler screens don't open while notifications are off.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.provider.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class DialogsTest {

    /**
     * Sets the network Robolectric reports as active, a Wi-Fi network that is connected or
     * disconnected, so the rate dialog's network check can be steered.
     */
    private static void networkConnected(boolean connected) {
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, connected));
    }

    @Test
    public void theRateDialogComesOnTheSixthLaunchWithANetwork() {
        networkConnected(true);
        // Six launches in a row show no dialog; only the seventh does.
        for (int i = 0; i < 6; i++) {
            launch();
            assertNull(ShadowDialog.getLatestDialog());
        }

        launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue(rate.isShowing());
        rate.findViewById(R.id.btnNegative).performClick();
        assertFalse(rate.isShowing());
        // Declining resets the stored counter to 0, so the prompt starts counting again.
        assertEquals(0, tinydb().getInt("rateInt", -1));
    }

    @Test
    public void theRateDialogWaitsForANetwork() {
        networkConnected(false);
        // The counter is stored as 6 before a launch without a network; no dialog appears, and the
        // counter is left at 1.
        tinydb().putInt("rateInt", 6);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(1, tinydb().getInt("rateInt", -1));
    }

    @Test
    public void withoutTheWriteSettingsGrantTheAppAsksForIt() {
        // MODE_ERRORED for OPSTR_WRITE_SETTINGS makes the app look as if it lacks the
        // write-settings grant.
        shadowOf((AppOpsManager) app().getSystemService(Context.APP_OPS_SERVICE)).setMode(
                AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app().getPackageName(), AppOpsManager.MODE_ERRORED);
        MainActivity main = launch().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.dlg_wperm_title), text(ask.getWindow().getDecorView(), R.id.titleInfo));

        ask.findViewById(R.id.btnPositive).performClick();
        // The positive button sends the user to the system screen for that grant and closes the
        // dialog.
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        assertFalse(ask.isShowing());
    }

    @Test
    public void withNotificationsOffTheAppAsksForThemThenStartsTheService() {
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = launch().get();
        Dialog ask = ShadowDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        // No service connection has been recorded as unbound yet, which the test uses as the sign
        // that the service step has not run.
        assertTrue(shadowOf(app()).getUnboundServiceConnections().isEmpty());

        ask.findViewById(R.id.btnPositive).performClick();
        assertEquals(13010, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        // Robolectric doesn't answer permission requests, so the grant is fed back by hand with
        // the same request code the activity used.
        main.onRequestPermissionsResult(13010, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // Lets the work queued by the grant run before the toast and the service connection are
        // checked.
        idle();

        assertEquals(string(R.string.toast_permission_granted), ShadowToast.getTextOfLatestToast());
        assertFalse(ask.isShowing());
        assertEquals(1, shadowOf(app()).getUnboundServiceConnections().size());
    }

    @Test
    public void withNotificationsOffAlarmsAndSchedulerAskInsteadOfOpening() {
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        MainActivity main = launch().get();
        main.findViewById(R.id.linearAlarms).performClick();
        main.findViewById(R.id.linearScheduler).performClick();
        // Neither tap starts an activity while notifications are off.
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
