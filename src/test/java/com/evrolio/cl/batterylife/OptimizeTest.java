/*
 * Checks the optimize button on the main screen. The first press opens BoostActivity and records
 * when it ran under "minutesOpt", and a press right after is turned away with a snackbar. A run
 * stamped two minutes in the past lets the button start the boost again.
 */
package com.evrolio.cl.batterylife;

import static com.evrolio.cl.batterylife.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.text.SimpleDateFormat;
import java.util.Date;

@RunWith(AppTestRunner.class)
public class OptimizeTest {

    /**
     * Once the boost shows its done text, the stored time is 0 minutes old, so a second press
     * starts nothing and shows boost_already_opt.
     */
    @Test
    public void optimizeRunsTheBoostThenSaysItIsAlreadyOptimized() throws Exception {
        MainActivity main = launch().get();
        main.findViewById(R.id.btnOptimize).performClick();
        BoostActivity boost = follow(main, BoostActivity.class).get();

        waitFor(() -> boost.findViewById(R.id.textDone).getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.boost_done), text(boost, R.id.btnCancel));
        assertEquals("100%", text(boost, R.id.textPercent));
        assertEquals(0, Function.minAgoOpt(tinydb().getString("minutesOpt")));

        main.findViewById(R.id.btnOptimize).performClick();
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(string(R.string.boost_already_opt), snackbar(main));
    }

    @Test
    public void anOptimizationTwoMinutesOldAllowsAnother() {
        MainActivity main = launch().get();
        tinydb().putBoolean("OptRecently", true);
        // Writes the timestamp in the pattern the test expects minAgoOpt to read, dated two
        // minutes ago, with OptRecently still true.
        tinydb().putString("minutesOpt", new SimpleDateFormat("yyyy/MM/dd HH:mm:ss")
                .format(new Date(System.currentTimeMillis() - 2 * 60 * 1000)));

        main.findViewById(R.id.btnOptimize).performClick();

        assertEquals(BoostActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
