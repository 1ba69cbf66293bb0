/*
 * Covers the saved power profiles: the SaverActivity list, the SQLite lookup by name and the
 * SetupActivity detail screen. MenuActivity is set up at the start of every test, before any
 * profile is read. Choosing a profile writes "ActiveProfile" to TinyDB along with values such as
 * "profileName" and "profileBrightness", some of which arrive only after a wait.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupMenu;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(AppTestRunner.class)
public class ProfilesTest {

    @Test
    public void saverListsTheProfilesAndSelectsOne() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        SaverActivity saver = Robolectric.buildActivity(SaverActivity.class).setup().get();
        // The first profile's name reaches TinyDB after setup returns, so the test polls for it
        // before reading the list.
        waitFor(() -> tinydb().getString("profileName").equals(string(R.string.mode_one)));
        ListView list = saver.findViewById(R.id.listView);
        assertEquals(4, list.getAdapter().getCount());
        // A ListView creates child views only when laid out. An exact 1080 by 5000 size leaves
        // room for all four rows, so getChildAt can reach them.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        assertEquals(string(R.string.mode_two), text(list.getChildAt(1), R.id.txtTitle));
        assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.touchRadio)).isChecked());

        View second = list.getChildAt(1);
        // Clicking row 1 checks its box and stores index 1 as ActiveProfile. Once the name catches
        // up, the profile's brightness of 25 is stored too.
        list.performItemClick(second, 1, list.getItemIdAtPosition(1));

        assertTrue(((CheckBox) second.findViewById(R.id.touchRadio)).isChecked());
        assertEquals(1, tinydb().getInt("ActiveProfile", 0));
        waitFor(() -> tinydb().getString("profileName").equals(string(R.string.mode_two)));
        assertEquals(25, tinydb().getInt("profileBrightness", 0));
    }

    @Test
    public void aNameWithNoStoredProfileGivesNone() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        // An unknown name yields null, not an empty profile.
        assertNull(new SQLite(app()).getProfile("Unknown"));
    }

    /**
     * The mode_two profile is passed by name in the "profile" extra. Its values show as 25%, 15
     * seg. and 30 min., and tapping the timeout value opens a popup of seven choices with "1 min."
     * third.
     */
    @Test
    public void setupShowsOneProfileAndItsTimeoutMenu() {
        Robolectric.buildActivity(MenuActivity.class).setup();
        Intent intent = new Intent(app(), SetupActivity.class).putExtra("profile", string(R.string.mode_two));
        SetupActivity setup = Robolectric.buildActivity(SetupActivity.class, intent).setup().get();

        assertEquals("25%", text(setup, R.id.textBrightness));
        assertEquals("15 seg.", text(setup, R.id.valueScreenTimeOut));
        assertEquals("30 min.", text(setup, R.id.valueTimeOptimize));
        assertTrue(((SwitchCompat) setup.findViewById(R.id.switchSync)).isChecked());
        assertTrue(((SwitchCompat) setup.findViewById(R.id.switchInternetOptimize)).isChecked());
        assertFalse(((SwitchCompat) setup.findViewById(R.id.switchScreenRotation)).isChecked());

        setup.findViewById(R.id.valueScreenTimeOut).performClick();
        PopupMenu timeouts = ShadowPopupMenu.getLatestPopupMenu();
        assertEquals(7, timeouts.getMenu().size());
        assertEquals("1 min.", timeouts.getMenu().getItem(2).getTitle().toString());
    }
}
