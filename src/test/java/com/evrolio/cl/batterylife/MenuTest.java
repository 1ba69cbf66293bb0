/*
 * Checks MenuActivity: profiles are seeded once and the service is started, a battery broadcast
 * fills the info lines, and two controls open the saver and alarms screens. The power-saving
 * switch applies the selected profile and puts the old brightness back, or asks for a profile when
 * none is chosen.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.widget.TextSwitcher;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.andexert.library.RippleView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MenuTest {

    /**
     * The status line last written. Robolectric's ViewAnimator shadow keeps its own displayed child,
     * so TextSwitcher.setText always writes the view that getNextView names.
     */
    private static String status(MenuActivity menu) {
        return ((TextView) ((TextSwitcher) menu.findViewById(R.id.smartInfo)).getNextView()).getText().toString();
    }

    @Test
    public void menuSeedsProfilesStartsTheServiceShowsTheBatteryAndOpensItsScreens() {
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Four profiles after the first menu, and still four after a second menu is built below,
        // so profiles are not added twice.
        assertEquals(4, new SQLite(app()).getAllProfiles().size());
        assertEquals(BatteryService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());

        sendBattery(70, BATTERY_STATUS_DISCHARGING, 0, 33);
        assertEquals("33°C", text(menu, R.id.textInfo1));
        assertEquals("4.12 V ", text(menu, R.id.textInfo2));
        assertEquals("Li-ion", text(menu, R.id.textInfo3));

        menu.findViewById(R.id.btnSmart).performClick();
        // The smart button starts the saver screen, and the bottom ripple the alarms screen.
        assertEquals(SaverActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
        tap((RippleView) menu.findViewById(R.id.rippleBottom));
        assertEquals(AlarmsActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

        Robolectric.buildActivity(MenuActivity.class).setup();
        assertEquals(4, new SQLite(app()).getAllProfiles().size());
    }

    @Test
    public void powerSavingAppliesTheSelectedProfileAndRestoresTheSettings() {
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        // Building the saver screen leaves a profile selected; the test waits until that profile's
        // brightness, 20, is stored before using the switch.
        Robolectric.buildActivity(SaverActivity.class).setup();
        waitFor(() -> tinydb().getInt("profileBrightness", 0) == 20);
        SwitchCompat powerSaving = menu.findViewById(R.id.switchPowerSaver);

        powerSaving.setChecked(true);
        // Brightness 20 on a 0 to 255 scale: 255 × 20 / 100 = 51.
        waitFor(() -> setting(Settings.System.SCREEN_BRIGHTNESS) == 51);
        assertEquals(string(R.string.power_saving_enable), status(menu));

        powerSaving.setChecked(false);
        // Turning the switch off puts back the 204 that was set before the menu opened.
        waitFor(() -> setting(Settings.System.SCREEN_BRIGHTNESS) == 204);
        assertEquals(string(R.string.power_saving_disable), status(menu));
    }

    @Test
    public void powerSavingWithoutAProfileAsksForOne() {
        putSetting(Settings.System.SCREEN_BRIGHTNESS, 204);
        MenuActivity menu = Robolectric.buildActivity(MenuActivity.class).setup().get();
        ((SwitchCompat) menu.findViewById(R.id.switchPowerSaver)).setChecked(true);
        // With no profile selected, the switch only shows a prompt and leaves the brightness at
        // 204.
        assertEquals(string(R.string.power_saving_select), status(menu));
        assertEquals(204, setting(Settings.System.SCREEN_BRIGHTNESS));
    }
}
