/*
 * Drives the modes screen under Robolectric and checks that choosing, recycling and deleting mode
 * rows reach the system settings, the "ModeActive" entry in TinyDB and the Realm store. Each test
 * launches the main activity first, then either follows the click into ModesActivity or builds it
 * directly. Rows are addressed by adapter position: General is at position 1 and Exterior at 2,
 * and user modes added through Function.realmModeAdd come after the seeded ones, at 5 and 6. The
 * selected mode is read back from "ModeActive" as that position number.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(AppTestRunner.class)
public class ModesTest {

    /**
     * Expects five adapter items. Tapping the Exterior card must write its brightness of 204 and
     * its 30000 ms timeout, store position 2 as active, and move the radio check from General to
     * Exterior.
     */
    @Test
    public void modesAreListedAndSelectingOneAppliesIt() {
        MainActivity main = launch().get();
        main.findViewById(R.id.linearModes).performClick();
        ModesActivity modes = follow(main, ModesActivity.class).get();
        RecyclerView list = modes.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());
        assertEquals(string(R.string.modes_general), text(row(list, 1), R.id.modeNameText));
        assertEquals(string(R.string.modes_exterior_desc), text(row(list, 2), R.id.modeInfoText));

        View exterior = row(list, 2);
        exterior.findViewById(R.id.cardViewMode).performClick();

        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(30000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        assertEquals(2, tinydb().getInt("ModeActive", 1));
        assertTrue(((RadioButton) exterior.findViewById(R.id.radioButton)).isChecked());
        assertFalse(((RadioButton) row(list, 1).findViewById(R.id.radioButton)).isChecked());
    }

    /**
     * Cinema is both the start and the after mode of an enabled General rule, so deleting Cinema
     * must blank both ids to "" and switch the rule off. Seeded rows hide their delete control,
     * while the added row at 5 shows it and asks for confirmation first.
     */
    @Test
    public void deletingAUserModeRemovesItAndClearsTheRulesThatNamedIt() {
        launch();
        new Function(app()).realmModeAdd("Cinema", "Dark room", 10, 0, false, false, false, false, false);
        String cinema = mode("Cinema").getModeID();
        // Realm objects may only be changed inside a transaction, so the rule edits sit between
        // begin and commit.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        SchedulerDB rule = scheduler(string(R.string.scheduler_general));
        rule.setSchedulerModID(cinema);
        rule.setSchedulerAfterModID(cinema);
        rule.setSchedulerStatus(true);
        realm.commitTransaction();

        ModesActivity modes = org.robolectric.Robolectric.buildActivity(ModesActivity.class).setup().get();
        RecyclerView list = modes.findViewById(R.id.recyclerView);
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.rippleDelete).getVisibility());
        tap((RippleView) row(list, 5).findViewById(R.id.rippleDelete));
        Dialog warning = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.wdialog_delete_item), text(warning.getWindow().getDecorView(), R.id.infoText));
        warning.findViewById(R.id.btnPositive).performClick();

        assertNull(mode("Cinema"));
        // With Cinema the adapter held six items, so after the delete it holds five. Taking off
        // the position before General leaves the four seeded modes.
        assertEquals(4, list.getAdapter().getItemCount() - 1);
        rule = scheduler(string(R.string.scheduler_general));
        assertEquals("", rule.getSchedulerModID());
        assertEquals("", rule.getSchedulerAfterModID());
        assertFalse(rule.getSchedulerStatus());
    }

    /**
     * Rebinding row 1's holder to position 2 simulates recycling. The click must select the mode
     * now bound, so ModeActive is 2 and Exterior's brightness of 204 is applied, not General's.
     */
    @Test
    public void aRecycledRowStillSelectsItsMode() {
        launch();
        ModesActivity modes = org.robolectric.Robolectric.buildActivity(ModesActivity.class).setup().get();
        RecyclerView list = modes.findViewById(R.id.recyclerView);
        row(list, 1);
        RecyclerView.ViewHolder active = list.findViewHolderForAdapterPosition(1);

        ((ModesAdapter) list.getAdapter()).bindViewHolder(active, 2);
        active.itemView.findViewById(R.id.cardViewMode).performClick();

        assertEquals(2, tinydb().getInt("ModeActive", 1));
        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
    }

    /**
     * Reading at row 6 is made active. Deleting Cinema at row 5 shifts Reading to position 5;
     * deleting Reading itself then falls back to position 1 and applies that mode's brightness of
     * 114.
     */
    @Test
    public void deletingAModeKeepsTheActiveOneOrFallsBackToTheFirst() {
        launch();
        new Function(app()).realmModeAdd("Cinema", "Dark room", 10, 0, false, false, false, false, false);
        new Function(app()).realmModeAdd("Reading", "Warm light", 60, 2, false, false, false, false, false);
        ModesActivity modes = org.robolectric.Robolectric.buildActivity(ModesActivity.class).setup().get();
        RecyclerView list = modes.findViewById(R.id.recyclerView);
        row(list, 6).findViewById(R.id.cardViewMode).performClick();

        tap((RippleView) row(list, 5).findViewById(R.id.rippleDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(5, tinydb().getInt("ModeActive", 1));

        // Advances the main looper by 500 ms before row 5, now Reading, is tapped again, so the
        // list shows the result of the first removal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        tap((RippleView) row(list, 5).findViewById(R.id.rippleDelete));
        ShadowDialog.getLatestDialog().findViewById(R.id.btnPositive).performClick();
        assertEquals(1, tinydb().getInt("ModeActive", 1));
        assertEquals(114, setting(Settings.System.SCREEN_BRIGHTNESS));
    }
}
