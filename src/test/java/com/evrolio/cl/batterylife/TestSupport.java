/*
 * Helpers for Robolectric tests that reach the app's application object, its Realm models and the
 * main looper, and that act as the user and the system would. Most actions end with idle(), so the
 * main-thread work they queue has run before a test asserts. launch() depends on waitFor(), which
 * alternates looper turns with short sleeps so that work on other threads can finish. Other
 * helpers lay out list rows, read views and snackbars, open the activity another one started, and
 * read or write system settings.
 */
package com.evrolio.cl.batterylife;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

/** Drives the app the way a person and the system do. */
final class TestSupport {

    private TestSupport() {
    }

    static GlobalClass app() {
        // Throws ClassCastException unless the manifest's application class is GlobalClass.
        return (GlobalClass) RuntimeEnvironment.getApplication();
    }

    static TinyDB tinydb() {
        // Builds a new TinyDB over the application on each call.
        return new TinyDB(app());
    }

    /** Opens MainActivity from the launcher intent and waits for the first-run seeding. */
    static ActivityController<MainActivity> launch() {
        Intent launch = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, launch).setup();
        // Expects four rows of each model. Any other count makes this wait fail after 20 seconds.
        waitFor(() -> all(RealmDB.class).size() == 4 && all(SchedulerDB.class).size() == 4);
        return main;
    }

    static <E extends RealmObject> RealmResults<E> all(Class<E> model) {
        // Each call opens the default instance afresh, so the results reflect every commit made so
        // far.
        return Realm.getDefaultInstance().where(model).findAll();
    }

    static RealmDB mode(String name) {
        // A linear scan that returns the first mode with an exactly equal name, or null if none
        // matches.
        for (RealmDB mode : all(RealmDB.class)) {
            if (mode.getModeName().equals(name)) {
                return mode;
            }
        }
        return null;
    }

    static SchedulerDB scheduler(String name) {
        // The string names the model's field exactly as declared, case included.
        return Realm.getDefaultInstance().where(SchedulerDB.class).equalTo("SchedulerName", name).findFirst();
    }

    static String string(int id) {
        return app().getString(id);
    }

    static void idle() {
        // Runs the tasks that are due on the paused main looper, then returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper while background work goes on, until the condition holds. */
    static void waitFor(Callable<Boolean> condition) {
        // A fixed 20-second deadline from the first call.
        long end = System.currentTimeMillis() + 20000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
                if (condition.call()) {
                    return;
                }
                // The pause between looper turns gives background threads time to post their
                // results.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception thrown by the condition fails the test as an AssertionError, not as a
            // checked exception.
            throw new AssertionError(e);
        }
        fail("condition not reached");
    }

    static Intent battery(int level, int status, int plug, int temperature) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, status)
                .putExtra(BatteryManager.EXTRA_PLUGGED, plug)
                .putExtra(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD)
                .putExtra(BatteryManager.EXTRA_TEMPERATURE, temperature * 10)
                .putExtra(BatteryManager.EXTRA_VOLTAGE, 4123)
                .putExtra(BatteryManager.EXTRA_TECHNOLOGY, "Li-ion");
    }

    static void sendBattery(int level, int status, int plug, int temperature) {
        app().sendBroadcast(battery(level, status, plug, temperature));
        idle();
    }

    /** A tap, then the ripple's frames, at whose end its listener runs. */
    static void tap(RippleView ripple) {
        long now = SystemClock.uptimeMillis();
        // A press and release at (5,5), 50 ms apart, count as a short tap.
        ripple.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        ripple.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        Canvas canvas = new Canvas(Bitmap.createBitmap(50, 50, Bitmap.Config.ARGB_8888));
        // Each draw onto the off-screen 50x50 bitmap advances the ripple by one frame. The idle()
        // that follows runs whatever the end of the animation posted.
        for (int frame = 0; frame < 100; frame++) {
            ripple.draw(canvas);
        }
        idle();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    /** The row at an adapter position, after laying the list out. */
    static View row(RecyclerView list, int position) {
        // An exact 1080x5000 size lets the layout bind more rows than a small default size would.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        // Throws NullPointerException if the position has no bound holder after layout.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The text of the snackbar showing in the activity, or null. */
    static String snackbar(Activity activity) {
        TextView text = activity.getWindow().getDecorView().findViewById(R.id.snackbar_text);
        return text == null ? null : text.getText().toString().trim();
    }

    /** Opens the activity that the given one has just started, from its intent. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> target) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if a different activity was started. If none was started, the intent is null and
        // this line throws.
        assertEquals(target.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(target, intent).setup();
    }

    static int setting(String name) {
        // Returns -1 when the setting has never been written.
        return Settings.System.getInt(app().getContentResolver(), name, -1);
    }

    static void putSetting(String name, int value) {
        Settings.System.putInt(app().getContentResolver(), name, value);
    }
}
