package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.widget.RadioButton;

import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;

@RunWith(AppTestRunner.class)
public class ModesTest {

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

    @Test
    public void deletingAUserModeRemovesItAndClearsTheRulesThatNamedIt() {
        launch();
        new Function(app()).realmModeAdd("Cinema", "Dark room", 10, 0, false, false, false, false, false);
        String cinema = mode("Cinema").getModeID();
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
        assertEquals(4, list.getAdapter().getItemCount() - 1);
        rule = scheduler(string(R.string.scheduler_general));
        assertEquals("", rule.getSchedulerModID());
        assertEquals("", rule.getSchedulerAfterModID());
        assertFalse(rule.getSchedulerStatus());
    }
}
