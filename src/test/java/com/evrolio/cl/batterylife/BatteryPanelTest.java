/*
 * Drives MainActivity's battery panel with battery broadcasts and checks the text fields and the
 * status icon picked from the level. It also checks the charge-time title and charger type while
 * plugged in, and that unplugging during a quick charge ends it and restores the screen timeout.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_CHARGING;
import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class BatteryPanelTest {

    /**
     * Returns the resource id the status image's drawable was created from, so tests compare icons
     * by id rather than by pixels.
     */
    private static int icon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.imageBatteryStatus)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void batteryChangeFillsThePanel() {
        MainActivity main = launch().get();
        sendBattery(57, BATTERY_STATUS_DISCHARGING, 0, 35);

        assertEquals(string(R.string.battery_health_good), text(main, R.id.textInfoHealth));
        assertEquals("35°C", text(main, R.id.textInfoTemp));
        assertEquals("4.12 V ", text(main, R.id.textInfoVoltage));
        assertEquals("Li-ion", text(main, R.id.textInfoTechnology));
        assertEquals(string(R.string.qc_status_disconnected), text(main, R.id.textInfoQCStatus));
        assertEquals("-", text(main, R.id.textInfoQCType));
        // 57 % at 8.6 minutes a percent
        assertEquals("08h 10m ", text(main, R.id.textTime));
        // The minutes of the 08h 10m estimate, shown on their own.
        assertEquals("10", text(main, R.id.textMinNum));
        assertEquals(string(R.string.main_timeleft_text), text(main, R.id.textTitleTime));
        assertEquals(R.drawable.ic_battery_status_3, icon(main));
    }

    @Test
    public void levelBandsPickTheIcon() {
        MainActivity main = launch().get();
        // Each pair is a level and the icon expected for it. The pairs sit at band edges: 9 and 10
        // fall on opposite sides of one boundary, and 94 and 95 on opposite sides of another,
        // while 57 gives status 3 in the test above.
        int[][] bands = {{9, R.drawable.ic_battery_status_0}, {10, R.drawable.ic_battery_status_1},
                {49, R.drawable.ic_battery_status_2}, {94, R.drawable.ic_battery_status_4}, {95, R.drawable.ic_battery_status_5}};
        for (int[] band : bands) {
            sendBattery(band[0], BATTERY_STATUS_DISCHARGING, 0, 30);
            assertEquals("level " + band[0], band[1], icon(main));
        }
    }

    @Test
    public void chargingShowsTheChargerAndTheChargeTime() {
        MainActivity main = launch().get();
        // Plug value 2 is BatteryManager's USB constant, so the panel names a USB charger and
        // switches its title to the charging time.
        sendBattery(80, BATTERY_STATUS_CHARGING, 2, 30);
        assertEquals(string(R.string.qc_status_connected), text(main, R.id.textInfoQCStatus));
        assertEquals(string(R.string.qc_type_usb), text(main, R.id.textInfoQCType));
        assertEquals(string(R.string.main_charningtime_text), text(main, R.id.textTitleTime));
        assertEquals(R.drawable.ic_battery_status_charning, icon(main));
        // 20 % left at 3.5 minutes a percent
        assertEquals("01h 10m ", text(main, R.id.textTime));

        // AC is plug value 1; value 4, wireless, has no named type here and falls back to the info
        // text.
        sendBattery(80, BATTERY_STATUS_CHARGING, 1, 30);
        assertEquals(string(R.string.qc_type_ac), text(main, R.id.textInfoQCType));
        sendBattery(80, BATTERY_STATUS_CHARGING, 4, 30);
        assertEquals(string(R.string.qc_type_info_text), text(main, R.id.textInfoQCType));
    }

    @Test
    public void unpluggingStopsARunningQuickCharge() {
        // Both values are stored before launch, so MainActivity starts with a quick charge marked
        // as running and a saved timeout index to restore.
        tinydb().putBoolean("QCRunning", true);
        tinydb().putInt("QCScreenTimeout", 3);
        MainActivity main = launch().get();
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnQCStop).getVisibility());

        sendBattery(60, BATTERY_STATUS_DISCHARGING, 0, 30);

        assertFalse(tinydb().getBoolean("QCRunning", true));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btnQC).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.btnQCStop).getVisibility());
        // The saved index 3 comes back as 120000 ms, two minutes, matching the "2 min" label that
        // index 3 gets on the mode screen.
        assertEquals(120000, setting(Settings.System.SCREEN_OFF_TIMEOUT));
    }
}
