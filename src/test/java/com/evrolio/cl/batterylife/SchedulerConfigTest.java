/*
 * Drives SchedulerActivityConfig, the editor for one scheduler rule, against the seeded
 * intermediate rule. Edits are made in dialogs opened from the editor rows: a seek bar for the
 * start and stop percent, and a mode list with an erase button. Each test reads the stored rule
 * back from Realm with scheduler(), and most also compare it with the label the editor shows.
 * Percent values are stored as strings without the sign, as "40" for 40%.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class SchedulerConfigTest {

    /** Opens the editor of the seeded "intermediate" rule (45 % down to 35 %) from its row. */
    private static SchedulerActivityConfig openIntermediate() {
        launch();
        SchedulerActivity list = org.robolectric.Robolectric.buildActivity(SchedulerActivity.class).setup().get();
        // Row 2 of the scheduler list is the intermediate rule; tapping its ripple opens the
        // editor, which follow then picks up.
        tap((RippleView) row((RecyclerView) list.findViewById(R.id.recyclerView), 2).findViewById(R.id.rippleView));
        return follow(list, SchedulerActivityConfig.class).get();
    }

    /**
     * Opens the start-percent dialog and moves its seek bar without confirming, so a caller can
     * check warnings before pressing the positive button.
     */
    private static Dialog pickPercent(SchedulerActivityConfig config, int percent) {
        config.findViewById(R.id.relativeStartPercent).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.seekPercent)).setProgress(percent);
        return dialog;
    }

    private static String start() {
        return scheduler(string(R.string.scheduler_intermediate)).getSchedulerStart();
    }

    /**
     * With a stop of 35, moving the start to 35 shows sconf_warning_startperc, and confirming
     * stores nothing, so the start stays "45". A start of 40 is above the stop and is both stored
     * and shown.
     */
    @Test
    public void thePercentDialogRefusesAStartAtOrBelowTheStop() {
        SchedulerActivityConfig config = openIntermediate();
        assertEquals("45%", text(config, R.id.textStartPercentSelected));

        Dialog dialog = pickPercent(config, 35);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.relativeInformation).getVisibility());
        assertEquals(string(R.string.sconf_warning_startperc), text(dialog.getWindow().getDecorView(), R.id.textInfoPercent));
        dialog.findViewById(R.id.btnPositive).performClick();
        assertEquals("45", start());

        pickPercent(config, 40).findViewById(R.id.btnPositive).performClick();
        assertEquals("40", start());
        assertEquals("40%", text(config, R.id.textStartPercentSelected));
    }

    @Test
    public void pickingAStartModeFromTheListStoresIt() {
        SchedulerActivityConfig config = openIntermediate();
        config.findViewById(R.id.relativeStartMode).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        RecyclerView modes = dialog.findViewById(R.id.rvModes);

        // Row 3 of the dialog list is Night. A real down and up pair is sent at its centre, not a
        // performClick call, so the choice goes through the list's touch handling.
        View night = row(modes, 3);
        float x = night.getLeft() + night.getWidth() / 2f;
        float y = night.getTop() + night.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        modes.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        modes.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs the main-thread work queued by the tap; after that the dialog is closed and the
        // rule holds Night's id.
        idle();

        assertFalse(dialog.isShowing());
        assertEquals(mode(string(R.string.modes_night)).getModeID(),
                scheduler(string(R.string.scheduler_intermediate)).getSchedulerModID());
        assertEquals(string(R.string.modes_night), text(config, R.id.textStartModeSelected));
    }

    /**
     * The rule is enabled with Night before the editor opens, and its id is passed in the
     * SCHEDULER_ID extra. Erasing must then keep Night and show sconf_warning_clear in the editor.
     */
    @Test
    public void theStartModeOfAnEnabledRuleCannotBeErased() {
        launch();
        String night = mode(string(R.string.modes_night)).getModeID();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        SchedulerDB rule = scheduler(string(R.string.scheduler_intermediate));
        rule.setSchedulerModID(night);
        rule.setSchedulerStatus(true);
        realm.commitTransaction();
        SchedulerActivityConfig config = org.robolectric.Robolectric.buildActivity(SchedulerActivityConfig.class,
                new android.content.Intent(app(), SchedulerActivityConfig.class).putExtra("SCHEDULER_ID", rule.getSchedulerID())).setup().get();

        config.findViewById(R.id.relativeStartMode).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnErase).performClick();

        assertEquals(night, scheduler(string(R.string.scheduler_intermediate)).getSchedulerModID());
        assertEquals(View.VISIBLE, config.findViewById(R.id.relativeInformation).getVisibility());
        assertEquals(string(R.string.sconf_warning_clear), text(config, R.id.textInfoScheduler));
    }

    /**
     * Pressing the positive button without moving the stop seek bar keeps "35" and the 35% label.
     */
    @Test
    public void confirmingTheStopDialogUnmovedKeepsTheStop() {
        SchedulerActivityConfig config = openIntermediate();
        config.findViewById(R.id.relativeStopPercent).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();

        assertEquals("35", scheduler(string(R.string.scheduler_intermediate)).getSchedulerEnd());
        assertEquals("35%", text(config, R.id.textStopPercentSelected));
    }
}
