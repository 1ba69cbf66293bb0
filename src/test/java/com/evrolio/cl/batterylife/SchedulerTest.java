/*
 * Checks the on/off switches in the scheduler list, opened from the main screen's scheduler entry.
 * A rule may be switched on only when it has a start mode and does not overlap another enabled
 * rule. A refusal sets the switch back, shows a snackbar and leaves the stored status false. Any
 * rule setup is written to Realm directly before the screen opens.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Switch;

import androidx.recyclerview.widget.RecyclerView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class SchedulerTest {

    private static SchedulerActivity open() {
        MainActivity main = launch().get();
        main.findViewById(R.id.linearScheduler).performClick();
        return follow(main, SchedulerActivity.class).get();
    }

    @Test
    public void aRuleWithoutAStartModeIsRefused() {
        SchedulerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        Switch rule = row(list, 1).findViewById(R.id.switchButton);

        rule.setChecked(true);
        idle();

        assertFalse(rule.isChecked());
        assertEquals(string(R.string.sconf_warning_choosemode), snackbar(activity));
        assertFalse(scheduler(string(R.string.scheduler_general)).getSchedulerStatus());
    }

    @Test
    public void aValidRuleIsStoredOnAndAnOverlappingOneIsRefused() {
        launch();
        String night = mode(string(R.string.modes_night)).getModeID();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        scheduler(string(R.string.scheduler_general)).setSchedulerModID(night);
        SchedulerDB intermediate = scheduler(string(R.string.scheduler_intermediate));
        intermediate.setSchedulerModID(night);
        // Raising the intermediate start to 60 makes its range overlap that of General, which is
        // enabled first.
        intermediate.setSchedulerStart("60");
        realm.commitTransaction();
        SchedulerActivity activity = open();
        RecyclerView list = activity.findViewById(R.id.recyclerView);

        ((Switch) row(list, 1).findViewById(R.id.switchButton)).setChecked(true);
        // No idle is needed before this check, because the enabled status is written as soon as
        // the switch changes.
        assertTrue(scheduler(string(R.string.scheduler_general)).getSchedulerStatus());

        Switch overlapping = row(list, 2).findViewById(R.id.switchButton);
        overlapping.setChecked(true);
        idle();
        assertFalse(overlapping.isChecked());
        assertEquals(string(R.string.sconf_warning_tworules), snackbar(activity));
        assertFalse(scheduler(string(R.string.scheduler_intermediate)).getSchedulerStatus());
    }

    @Test
    public void aRecycledRowLeavesTheRuleItShowedBefore() {
        launch();
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        SchedulerDB general = scheduler(string(R.string.scheduler_general));
        general.setSchedulerModID(mode(string(R.string.modes_night)).getModeID());
        general.setSchedulerStatus(true);
        realm.commitTransaction();
        RecyclerView list = open().findViewById(R.id.recyclerView);
        // The result is unused; the call is made so a holder exists at position 1 for the rebind
        // below.
        row(list, 1);

        ((SchedulerAdapter) list.getAdapter()).bindViewHolder(list.findViewHolderForAdapterPosition(1), 2);

        assertTrue(scheduler(string(R.string.scheduler_general)).getSchedulerStatus());
    }
}
