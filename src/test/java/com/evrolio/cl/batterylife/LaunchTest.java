/*
 * Checks what a first launch of MainActivity sets up: the battery panel, the seeded modes and
 * schedulers, the stored time-left values, the bound foreground service and one unique periodic
 * work. It also checks the mode table and the switchForce flag after a second launch.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.view.View;

import androidx.lifecycle.Lifecycle;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.List;

@RunWith(AppTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherIntentOpensMainActivityWithItsBatteryPanel() {
        MainActivity main = launch().get();
        assertEquals(Lifecycle.State.RESUMED, main.getLifecycle().getCurrentState());
        // The arc, the status block and the optimize button are visible as soon as the activity is
        // resumed, before any battery broadcast.
        assertEquals(View.VISIBLE, main.findViewById(R.id.arcProgress).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.relativeStatus).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnOptimize).getVisibility());
    }

    @Test
    public void firstLaunchSeedsOnceAndStartsTheServiceAndTheWorker() throws Exception {
        BatteryService service = org.robolectric.Robolectric.buildService(BatteryService.class).create().get();
        // Binding to BatteryService now returns this already created service's binder, so the
        // launch's bind reaches a real instance.
        shadowOf(app()).setComponentNameAndServiceForBindService(
                new ComponentName(app(), BatteryService.class), service.onBind(null));
        // On a device the bind creates the service; here it is created first, so it is not running yet.
        app().setserviceStatus(false);

        launch();

        assertNotNull(mode(string(R.string.modes_general)));
        assertNotNull(mode(string(R.string.modes_emergency)));
        // Every seeded scheduler is of type PERCENT and switched off.
        for (SchedulerDB scheduler : all(SchedulerDB.class)) {
            assertEquals("PERCENT", scheduler.getSchedulerType());
            assertFalse(scheduler.getSchedulerStatus());
        }
        assertEquals("100", scheduler(string(R.string.scheduler_general)).getSchedulerStart());
        assertEquals("00", tinydb().getString("BatteryTimeLeftDay"));
        assertEquals("00", tinydb().getString("BatteryTimeLeftMin"));
        // Function.checkBatteryService bound the service, which went to the foreground.
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        // The launch also asked for the service to be started, besides binding to it.
        assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
        List<WorkInfo> work = WorkManager.getInstance(app()).getWorkInfosForUniqueWork("BTTRY").get();
        assertEquals(1, work.size());

        launch();
        // The pause and the idle give work that the second launch started time to finish, so the
        // row count and the switchForce flag are read after it.
        Thread.sleep(300);
        idle();
        assertEquals(4, all(RealmDB.class).size());
        assertTrue(tinydb().getBoolean("switchForce", false));
    }
}
