/*
 * Checks the two ways the app keeps its battery service going. The periodic worker posts a warning
 * notification when the service is not running, and the boot broadcast starts the service only
 * when it is not already running.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkerParameters;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Collections;
import java.util.UUID;

@RunWith(AppTestRunner.class)
public class KeepAliveTest {

    @Test
    public void theWorkerWarnsWhenTheServiceIsNotRunning() {
        launch();
        // The periodic work's first run falls in its flex window minutes later, so the worker that
        // MainActivity enqueued is run here at once.
        ServiceWorker worker = new ServiceWorker(app(), new WorkerParameters(UUID.randomUUID(), Data.EMPTY,
                Collections.singletonList(ServiceWorker.class.getName()), new WorkerParameters.RuntimeExtras(),
                1, 0, Runnable::run, null, null, null, null));

        // The worker is built with one attempt, generation 0 and a direct executor, so doWork runs
        // on the test thread and returns success even when it only warns.
        assertEquals(ListenableWorker.Result.success(), worker.doWork());

        // The warning is looked up under notification id 4, the id the worker posts it with.
        Notification warning = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(4);
        assertEquals(string(R.string.notify_worker_msg), warning.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void bootStartsTheServiceUnlessItRuns() {
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        // Marking the service as running makes the second boot broadcast start nothing.
        app().setserviceStatus(true);
        app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        assertNull(shadowOf(app()).getNextStartedService());
    }
}
