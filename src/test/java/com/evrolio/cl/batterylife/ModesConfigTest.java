/*
 * Checks the mode editor through ModesActivity. Adding a mode shows it as a new list row with its
 * values stored. Editing the selected mode updates its row and applies it to the device, and
 * editing a mode that is not selected changes only the stored row.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.provider.Settings;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class ModesConfigTest {

    @Test
    public void addingAModeShowsItAsANewRow() {
        launch();
        ActivityController<ModesActivity> modes = Robolectric.buildActivity(ModesActivity.class).setup();
        tap((RippleView) modes.get().findViewById(R.id.rippleViewAdd));
        ModesActivityConfig config = follow(modes.get(), ModesActivityConfig.class).get();

        ((TextView) config.findViewById(R.id.textInputName)).setText("Cinema");
        ((TextView) config.findViewById(R.id.textInputDesc)).setText("Dark room");
        ((SeekBar) config.findViewById(R.id.seekBrightness)).setProgress(10);
        ((SeekBar) config.findViewById(R.id.seekTimeout)).setProgress(3);
        ((SwitchCompat) config.findViewById(R.id.switchSync)).setChecked(true);
        // Timeout index 3 is labelled 2 min, from the mconf_timeouts array.
        assertEquals("Screen timeout: 2 min", text(config, R.id.textTimeout));
        config.findViewById(R.id.btnSave).performClick();
        // Save writes the mode and finishes the editor in the same click.
        assertTrue(config.isFinishing());

        // Pausing and resuming the list screen is how the test gets it to show the row written
        // while the editor was open.
        modes.pause().resume();
        RecyclerView list = modes.get().findViewById(R.id.recyclerView);
        // The new mode is expected at position 5 of six items.
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("Cinema", text(row(list, 5), R.id.modeNameText));
        RealmDB cinema = mode("Cinema");
        assertEquals(10, cinema.getScreenBrightness());
        assertEquals(3, cinema.getScreenTimeout());
        assertTrue(cinema.getSyncAccounts());
        // A mode added from this screen is never a default mode.
        assertFalse(cinema.getModeDefault());
    }

    @Test
    public void editingTheSelectedModeChangesTheListAndAppliesIt() {
        launch();
        // realmModeAdd writes a row directly, the same call the editor uses for a new mode.
        new Function(app()).realmModeAdd("Cinema", "Dark room", 10, 0, false, false, false, false, false);
        // ModeActive 5 marks the row at position 5, the added mode, as the selected one, so saving
        // its edit is expected to change the device.
        tinydb().putInt("ModeActive", 5);
        ActivityController<ModesActivity> modes = Robolectric.buildActivity(ModesActivity.class).setup();
        RecyclerView list = modes.get().findViewById(R.id.recyclerView);
        tap((RippleView) row(list, 5).findViewById(R.id.rippleEdit));
        ModesActivityConfig config = follow(modes.get(), ModesActivityConfig.class).get();
        assertEquals("Cinema", text(config, R.id.textInputName));

        ((TextView) config.findViewById(R.id.textInputName)).setText("Reading");
        ((SeekBar) config.findViewById(R.id.seekBrightness)).setProgress(40);
        ((SeekBar) config.findViewById(R.id.seekTimeout)).setProgress(4);
        config.findViewById(R.id.btnSave).performClick();

        // Brightness 40 as a share of 255 is 255 × 40 / 100 = 102; timeout index 4 is 600000 ms,
        // ten minutes.
        assertEquals(102, setting(Settings.System.SCREEN_BRIGHTNESS));
        assertEquals(600000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
        modes.pause().resume();
        list = modes.get().findViewById(R.id.recyclerView);
        assertEquals("Reading", text(row(list, 5), R.id.modeNameText));
        assertEquals(40, mode("Reading").getScreenBrightness());
    }

    @Test
    public void editingAModeThatIsNotSelectedLeavesTheDevice() {
        launch();
        new Function(app()).realmModeAdd("Cinema", "Dark room", 10, 0, false, false, false, false, false);
        // A known brightness is set first, so the test can see that saving the edit leaves it
        // untouched.
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        ActivityController<ModesActivity> modes = Robolectric.buildActivity(ModesActivity.class).setup();
        tap((RippleView) row((RecyclerView) modes.get().findViewById(R.id.recyclerView), 5).findViewById(R.id.rippleEdit));
        ModesActivityConfig config = follow(modes.get(), ModesActivityConfig.class).get();

        ((SeekBar) config.findViewById(R.id.seekBrightness)).setProgress(40);
        config.findViewById(R.id.btnSave).performClick();

        assertEquals(40, mode("Cinema").getScreenBrightness());
        // Only the stored row changed; the device brightness is still the 204 set before.
        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
    }
}
