/*
 * Runs the form for one mode. onCreate binds and styles the widgets, fills them from the stored
 * row when a mode is being edited, and keeps the brightness and timeout labels current through
 * showValues. Save calls modeWrite, which adds or updates the row through Function and may push
 * the values to the device, then closes the screen. The ripple closes it without saving. modeID
 * and modeDefault are read once in onCreate and carry the edited row's identity and default flag
 * to modeWrite.
 */
package com.evrolio.cl.batterylife;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
import androidx.multidex.MultiDex;

import com.andexert.library.RippleView;
import com.google.android.material.textfield.TextInputEditText;

import io.realm.Realm;

/**
 * Creates a mode, or edits the RealmDB row named by the "modeID" extra. When "modeActive" says the
 * edited mode is the selected one, saving also applies its settings to the device.
 */
public class ModesActivityConfig extends AppCompatActivity {

    private TextView modesTitleText, textBrightness, textTimeout;
    private TextInputEditText textInputName, textInputDesc;
    private SeekBar seekBrightness, seekTimeout;
    private SwitchCompat switchWifi, switchBluetooth, switchSync, switchAppOpt;
    private Button btnSave;
    private ImageView imageTop;
    private RippleView rippleView;
    private Function function;
    private Typeface robotoCRegular, robotoNorm, robotoLight;

    /**
     * Null when the screen was opened without a "modeID" extra; modeWrite then adds a new row
     * instead of updating this one.
     */
    private String modeID;
    /**
     * The loaded row's default flag, passed back unchanged on update so an edit never changes it;
     * a new mode is written with false.
     */
    private boolean modeDefault;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modes_config);
        function = new Function(this);

        imageTop = (ImageView) findViewById(R.id.imageTop);
        modesTitleText = (TextView) findViewById(R.id.modesTitleText);
        textInputName = (TextInputEditText) findViewById(R.id.textInputName);
        textInputDesc = (TextInputEditText) findViewById(R.id.textInputDesc);
        textBrightness = (TextView) findViewById(R.id.textBrightness);
        seekBrightness = (SeekBar) findViewById(R.id.seekBrightness);
        textTimeout = (TextView) findViewById(R.id.textTimeout);
        seekTimeout = (SeekBar) findViewById(R.id.seekTimeout);
        switchWifi = (SwitchCompat) findViewById(R.id.switchWifi);
        switchBluetooth = (SwitchCompat) findViewById(R.id.switchBluetooth);
        switchSync = (SwitchCompat) findViewById(R.id.switchSync);
        switchAppOpt = (SwitchCompat) findViewById(R.id.switchAppOpt);
        btnSave = (Button) findViewById(R.id.btnSave);
        rippleView = (RippleView) findViewById(R.id.rippleView);

        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        modesTitleText.setTypeface(robotoCRegular);
        textInputName.setTypeface(robotoLight);
        textInputDesc.setTypeface(robotoLight);
        textBrightness.setTypeface(robotoLight);
        textTimeout.setTypeface(robotoLight);
        switchWifi.setTypeface(robotoLight);
        switchBluetooth.setTypeface(robotoLight);
        switchSync.setTypeface(robotoLight);
        switchAppOpt.setTypeface(robotoLight);
        btnSave.setTypeface(robotoNorm);

        imageTop.setImageDrawable(function.iconColor(R.drawable.ic_action_modconf, R.attr.iconActionWhite));

        // The timeout bar holds the index 0 to 5 that Function.setScreenTimeout takes.
        SeekBar.OnSeekBarChangeListener seekListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                showValues();
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        seekBrightness.setOnSeekBarChangeListener(seekListener);
        seekTimeout.setOnSeekBarChangeListener(seekListener);

        // Every field is copied into the widgets before realm.close(), because a managed Realm
        // object can no longer be read once its Realm is closed.
        modeID = getIntent().getStringExtra("modeID");
        if (modeID != null) {
            Realm realm = Realm.getDefaultInstance();
            RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", modeID).findFirst();
            textInputName.setText(mode.getModeName());
            textInputDesc.setText(mode.getModeInfo());
            seekBrightness.setProgress(mode.getScreenBrightness());
            seekTimeout.setProgress(mode.getScreenTimeout());
            switchWifi.setChecked(mode.getWifiNetwork());
            switchBluetooth.setChecked(mode.getBluetoothNetwork());
            switchSync.setChecked(mode.getSyncAccounts());
            switchAppOpt.setChecked(mode.getAppOptimization());
            modeDefault = mode.getModeDefault();
            realm.close();
        }
        // Needed even after the setProgress calls above, because the listener fires only when a
        // value changes. Without it, a new mode, or a stored value equal to the bar's start, would
        // leave the labels without their formatted text.
        showValues();

        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Leaving through the ripple discards any edits, since only the Save button calls
                // modeWrite.
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row is stored before the screen goes; ModesConfigTest reads it back from the
                // list after a pause and resume.
                modeWrite();
                finish();
            }
        });
    }

    /**
     * The brightness label shows the raw progress. The timeout label uses the progress as an index
     * into the mconf_timeouts array, so that array needs an entry for every position the bar can
     * reach, or the lookup throws. In ModesConfigTest, progress 3 reads "Screen timeout: 2 min".
     */
    private void showValues() {
        textBrightness.setText(getString(R.string.mconf_brightness, seekBrightness.getProgress()));
        textTimeout.setText(getString(R.string.mconf_timeout, getResources().getStringArray(R.array.mconf_timeouts)[seekTimeout.getProgress()]));
    }

    /**
     * Reads every widget at the moment of saving, then writes a new row when modeID is null or
     * updates that row otherwise; the values written are the same ones applied below.
     */
    public void modeWrite() {
        String name = textInputName.getText().toString();
        String desc = textInputDesc.getText().toString();
        int brightness = seekBrightness.getProgress();
        int timeout = seekTimeout.getProgress();
        if (modeID == null) {
            function.realmModeAdd(name, desc, brightness, timeout, switchWifi.isChecked(), switchBluetooth.isChecked(),
                    switchSync.isChecked(), switchAppOpt.isChecked(), false);
        } else {
            function.realmUpdate(modeID, name, desc, brightness, timeout, switchWifi.isChecked(), switchBluetooth.isChecked(),
                    switchSync.isChecked(), switchAppOpt.isChecked(), modeDefault);
        }
        // The selected mode's new settings take effect at once, as selecting it in the list does.
        if (getIntent().getBooleanExtra("modeActive", false)) {
            // The raw progress goes to Function; ModesConfigTest expects progress 40 to end as
            // system brightness 102, and timeout index 4 as 600000 ms.
            function.setBrightness(brightness);
            function.setScreenTimeout(timeout);
            function.setWifi(switchWifi.isChecked());
            function.setSync(switchSync.isChecked());
            // Bluetooth is applied only on API level 30 or lower; above that the switch is still
            // saved in the row, but the device's Bluetooth is left as it is.
            if (Build.VERSION.SDK_INT <= 30) {
                function.setBluetooth(switchBluetooth.isChecked());
            }
        }
    }
}
