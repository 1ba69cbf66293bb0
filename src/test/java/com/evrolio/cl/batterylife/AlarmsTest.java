/*
 * Checks the alarms screen in two ways. Values set on its sliders and switches are read back after
 * the activity is destroyed and a new one is built, and a battery broadcast fills its live level
 * and temperature fields.
 */
package com.evrolio.cl.batterylife;

import static android.os.BatteryManager.BATTERY_STATUS_DISCHARGING;
import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.SeekBar;

import androidx.appcompat.widget.SwitchCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(AppTestRunner.class)
public class AlarmsTest {

    @Test
    public void switchesAndSlidersKeepTheirValuesAcrossAReopen() {
        MainActivity main = launch().get();
        main.findViewById(R.id.linearAlarms).performClick();
        ActivityController<AlarmsActivity> first = follow(main, AlarmsActivity.class);
        AlarmsActivity alarms = first.get();
        ((SeekBar) alarms.findViewById(R.id.seekMax)).setProgress(85);
        ((SwitchCompat) alarms.findViewById(R.id.switchMax)).setChecked(true);
        ((SeekBar) alarms.findViewById(R.id.seekTemp)).setProgress(40);
        // Taking the first activity through pause, stop and destroy makes any saving it does on
        // the way out happen before the second one is built.
        first.pause().stop().destroy();

        AlarmsActivity again = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        assertTrue(((SwitchCompat) again.findViewById(R.id.switchMax)).isChecked());
        // A checked max switch leaves its slider disabled, while the unchecked temperature switch
        // leaves that slider enabled, as the lines below check.
        assertFalse(again.findViewById(R.id.seekMax).isEnabled());
        assertEquals(85, ((SeekBar) again.findViewById(R.id.seekMax)).getProgress());
        assertEquals("85%", text(again, R.id.textMax));
        assertFalse(((SwitchCompat) again.findViewById(R.id.switchTemp)).isChecked());
        assertTrue(again.findViewById(R.id.seekTemp).isEnabled());
        // 40°C shown with its Fahrenheit value: 40 × 9/5 + 32 = 104.
        assertEquals("40°C / 104°F", text(again, R.id.textTemp));
        // The min slider was never touched, so it reads its starting 0%.
        assertEquals("0%", text(again, R.id.textMin));
    }

    @Test
    public void showsTheLiveLevelAndTemperature() {
        AlarmsActivity alarms = Robolectric.buildActivity(AlarmsActivity.class).setup().get();
        sendBattery(64, BATTERY_STATUS_DISCHARGING, 0, 37);
        assertEquals("64%", text(alarms, R.id.infoBattery));
        assertEquals("37°C", text(alarms, R.id.infoTemp));
        // 37°C is 98.6°F, shown rounded to 99.
        assertEquals("99°F", text(alarms, R.id.infoTempF));
    }
}
