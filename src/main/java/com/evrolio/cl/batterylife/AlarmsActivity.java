/*
 * Settings screen for three battery alarms (full charge, low charge and temperature), each with an
 * on/off switch and a threshold slider. The values are saved in TinyDB under
 * "switchMax"/"sliderMax", "switchMin"/"sliderMin" and "switchTemp"/"sliderTemp". onCreate loads
 * the saved values into the widgets before it attaches any listener, so loading never writes back.
 * While the screen is resumed, it registers a BatteryReceiver and sets the application-wide alarms
 * flag. That flag makes the receiver send local "alarmsReceiver" broadcasts to
 * BatteryChargeReceiver here, and onPause undoes both steps.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;

import com.andexert.library.RippleView;

public class AlarmsActivity extends AppCompatActivity {

    private RippleView rippleView;
    /**
     * BatteryChargeReceiver fills the header readouts infoBattery, infoTemp and infoTempF; the
     * txt*Info and textswitch* views are only given fonts here.
     */
    private TextView textTop,infoTemp,infoTempF,infoBattery,txtFullInfo,txtLowInfo,txtTempInfo;
    private ImageView imageTop,imageBattery,imageTemp;
    private SeekBar seekMax,seekMin,seekTemp;
    private TextView textMax,textMin,textTemp,textswitchTemp,textswitchMax,textswitchMin;
    private SwitchCompat switchMax,switchMin,switchTemp;

    private Typeface robotoCRegular, robotoCBold,robotoCLight,robotoThin,robotoNorm,robotoLight;
    /**
     * Key-value store for the switch and slider settings; every listener writes to it at once, so
     * there is no separate save step.
     */
    private TinyDB tinydb;
    /**
     * A new instance is created on each onResume and kept here so that onPause unregisters that
     * same object.
     */
    private BroadcastReceiver batteryReceiver;
    /**
     * Application object holding the shared activity-status flags that BatteryReceiver reads to
     * decide where to send battery data.
     */
    private GlobalClass globalClass;

    private Function function;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarms);

        tinydb = new TinyDB(this);
        globalClass = (GlobalClass) getApplicationContext();
        function = new Function(this);

        rippleView = (RippleView) findViewById(R.id.rippleView);
        seekMax = (SeekBar) findViewById(R.id.seekMax);
        seekMin = (SeekBar) findViewById(R.id.seekMin);
        seekTemp = (SeekBar) findViewById(R.id.seekTemp);
        textTop = (TextView) findViewById(R.id.textTop);
        imageTop = (ImageView) findViewById(R.id.imageTop);
        imageBattery= (ImageView) findViewById(R.id.imageBattery);
        imageTemp = (ImageView) findViewById(R.id.imageTemp);
        infoBattery= (TextView) findViewById(R.id.infoBattery);
        infoTempF = (TextView) findViewById(R.id.infoTempF);
        infoTemp= (TextView) findViewById(R.id.infoTemp);
        switchMax = (SwitchCompat) findViewById(R.id.switchMax);
        switchMin = (SwitchCompat) findViewById(R.id.switchMin);
        switchTemp = (SwitchCompat) findViewById(R.id.switchTemp);
        textswitchMax = (TextView) findViewById(R.id.textswitchMax);
        textswitchMin= (TextView) findViewById(R.id.textswitchMin);
        textswitchTemp = (TextView) findViewById(R.id.textswitchTemp);
        textMax = (TextView) findViewById(R.id.textMax);
        textMin = (TextView) findViewById(R.id.textMin);
        textTemp = (TextView) findViewById(R.id.textTemp);
        txtFullInfo = (TextView) findViewById(R.id.txtFullInfo);
        txtLowInfo = (TextView) findViewById(R.id.txtLowInfo);
        txtTempInfo = (TextView) findViewById(R.id.txtTempInfo);

        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        textTop.setTypeface(robotoCRegular);
        infoTempF.setTypeface(robotoCRegular);
        infoBattery.setTypeface(robotoCRegular);
        infoTemp.setTypeface(robotoCRegular);
        txtFullInfo.setTypeface(robotoLight);
        txtLowInfo.setTypeface(robotoLight);
        txtTempInfo.setTypeface(robotoLight);
        textswitchMax.setTypeface(robotoCRegular);
        textswitchMin.setTypeface(robotoCRegular);
        textswitchTemp.setTypeface(robotoCRegular);

        // Icons are tinted through Function.iconColor using the theme attribute iconActionWhite
        // instead of being shown as the raw drawables.
        imageTop.setImageDrawable(function.iconColor(R.drawable.ic_action_back, R.attr.iconActionWhite));
        imageBattery.setImageDrawable(function.iconColor(R.drawable.ic_action_battery, R.attr.iconActionWhite));
        imageTemp.setImageDrawable(function.iconColor(R.drawable.ic_action_heat, R.attr.iconActionWhite));


        // The back arrow closes the screen only after the ripple animation completes, not on the
        // first touch.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        // Each switch is restored before its listener is attached, so setChecked here does not
        // write the same value back to TinyDB. A checked switch disables its slider, which holds
        // the threshold fixed while the switch is on.
        if (tinydb.getBoolean("switchMax", false)) {
            switchMax.setChecked(true);
            seekMax.setEnabled(false);
        } else {
            switchMax.setChecked(false);
            seekMax.setEnabled(true);
        }

        if (tinydb.getBoolean("switchMin", false)) {
            switchMin.setChecked(true);
            seekMin.setEnabled(false);
        } else {
            switchMin.setChecked(false);
            seekMin.setEnabled(true);
        }

        if (tinydb.getBoolean("switchTemp", false)) {
            switchTemp.setChecked(true);
            seekTemp.setEnabled(false);
        } else {
            switchTemp.setChecked(false);
            seekTemp.setEnabled(true);
        }


        // Toggling saves the new state and gives the slider the opposite enabled state. Both
        // branches also re-apply the stored threshold so the slider matches TinyDB. If the stored
        // value equals the current progress, setProgress changes nothing and no listener fires.
        switchMax.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tinydb.putBoolean("switchMax", true);
                    seekMax.setEnabled(false);
                    seekMax.setProgress(tinydb.getInt("sliderMax", 0));
                } else {
                    tinydb.putBoolean("switchMax", false);
                    seekMax.setEnabled(true);
                    seekMax.setProgress(tinydb.getInt("sliderMax", 0));
                }
            }
        });
        switchMin.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tinydb.putBoolean("switchMin", true);
                    seekMin.setEnabled(false);
                    seekMin.setProgress(tinydb.getInt("sliderMin", 0));
                } else {
                    tinydb.putBoolean("switchMin", false);
                    seekMin.setEnabled(true);
                    seekMin.setProgress(tinydb.getInt("sliderMin", 0));
                }
            }
        });
        switchTemp.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    tinydb.putBoolean("switchTemp", true);
                    seekTemp.setEnabled(false);
                    seekTemp.setProgress(tinydb.getInt("sliderTemp", 0));
                } else {
                    tinydb.putBoolean("switchTemp", false);
                    seekTemp.setEnabled(true);
                    seekTemp.setProgress(tinydb.getInt("sliderTemp", 0));
                }
            }
        });

        // The stored threshold is applied before the change listener is attached, so the label
        // must be set by hand here; a missing key reads as 0 and shows "0%".
        if (tinydb.getInt("sliderMax", 0) > 0) {
            seekMax.setProgress(tinydb.getInt("sliderMax", 0));
            textMax.setText(tinydb.getInt("sliderMax", 0) + "%");
        } else {
            seekMax.setProgress(0);
            textMax.setText("0%");
        }
        seekMax.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Fires for user drags and for programmatic setProgress calls alike, and saves
                // every value passed through; for example, dragging to 85 stores sliderMax = 85
                // and shows "85%".
                tinydb.putInt("sliderMax",progress);
                textMax.setText(progress + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        if (tinydb.getInt("sliderMin", 0) > 0) {
            seekMin.setProgress(tinydb.getInt("sliderMin", 0));
            textMin.setText(tinydb.getInt("sliderMin", 0) + "%");
        } else {
            seekMin.setProgress(0);
            textMin.setText("0%");
        }
        seekMin.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Same pattern as the full-charge slider, stored under sliderMin.
                tinydb.putInt("sliderMin", progress);
                textMin.setText(progress + "%");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });


        // The temperature threshold is whole degrees Celsius, and the label pairs it with the
        // value from Function.convertCelsiusToFahrenheit. For example, progress 40 shows "40°C /
        // ", then that converted value, then "°F".
        if (tinydb.getInt("sliderTemp", 0) > 0) {
            seekTemp.setProgress(tinydb.getInt("sliderTemp", 0));
            textTemp.setText(tinydb.getInt("sliderTemp", 0) + "°C / " + function.convertCelsiusToFahrenheit((float) tinydb.getInt("sliderTemp", 0)) + "°F");
        } else {
            seekTemp.setProgress(0);
            // The zero case uses a fixed string with no spaces around the slash, unlike the
            // computed labels.
            textTemp.setText("0°C/32°F");
        }
        seekTemp.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                // Every change, whether from the user or from code, is saved at once, and the
                // two-unit label is rebuilt from the new progress.
                tinydb.putInt("sliderTemp", progress);
                textTemp.setText(progress + "°C / " + function.convertCelsiusToFahrenheit((float) progress) + "°F");
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.alarms, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No item is handled here; every selection goes to the default handling.
        item.getItemId();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Registers a new BatteryReceiver for ACTION_BATTERY_CHANGED and keeps it in batteryReceiver.
     * Because that system broadcast is sticky, the receiver usually gets the current battery state
     * soon after it is registered.
     */
    private void BatteryReceiver() {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        this.registerReceiver(batteryReceiver, ifilter);
    }

    @Override
    public void onResume() {
        // Registration and the alarms flag are paired with onPause, so battery data reaches this
        // screen only while it is in the foreground. The flag is what makes BatteryReceiver send
        // "alarmsReceiver" broadcasts.
        BatteryReceiver();
        globalClass.setalarmsActivityStatus(true);
        Log.i("Activity:", " Alarms: ON", null);
        LocalBroadcastManager.getInstance(this).registerReceiver(BatteryChargeReceiver, new IntentFilter("alarmsReceiver"));
        super.onResume();
    }

    @Override
    public void onPause() {
        // Must mirror onResume: unregistering a receiver that is not registered throws an
        // exception. Leaving one registered would add another receiver on every resume.
        this.unregisterReceiver(this.batteryReceiver);
        globalClass.setalarmsActivityStatus(false);
        Log.e("Activity:", " Alarms: OFF", null);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BatteryChargeReceiver);
        super.onPause();
    }

    /**
     * Handles the local "alarmsReceiver" broadcasts sent by BatteryReceiver and updates the header
     * readouts; any other type value is ignored.
     */
    private BroadcastReceiver BatteryChargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            if (type.equals("info")) {
                // Missing extras fall back to 1. Level is already a percentage and temperature is
                // in whole degrees Celsius, as computed by BatteryReceiver; for example, level 72
                // and templevel 31 show "72%" and "31°C".
                int level = intent.getIntExtra("level", 1);
                int temp = intent.getIntExtra("templevel", 1);
                infoBattery.setText(level+ "%");
                infoTemp.setText(temp + "°C");
                infoTempF.setText(function.convertCelsiusToFahrenheit((float) temp) + "°F");
            }
        }
    };
}
