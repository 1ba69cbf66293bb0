/*
 * Shows battery level, temperature, voltage and technology from local broadcasts, and a master
 * switch that applies or reverts a power-saving profile kept in TinyDB. Turning the switch on
 * first snapshots the current brightness, screen timeout, auto-rotate, touch vibration, sync,
 * Bluetooth, Wi-Fi and mobile data into save* keys, then applies the profile* keys on a worker
 * thread. Turning it off restores settings from the save* keys on another worker thread. Both the
 * battery receivers are registered in onResume and removed in onPause. The shared application
 * object records whether this screen is in the foreground.
 */
package com.evrolio.cl.batterylife;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.andexert.library.RippleView;
import com.github.lzyzsd.circleprogress.ArcProgress;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.DecimalFormat;

/**
 * UI references and the TinyDB store are kept as fields so the listeners, receivers and worker
 * threads created in onCreate and onResume can reach them.
 */
public class MenuActivity extends Activity {

    private GlobalClass globalClass;

    private RippleView rippleBottom;
    private TextView textTop, textBottom, textInfo1, textInfo2, textInfo3, titleInfo1, titleInfo2, titleInfo3;
    private Button btnSmart;

    /**
     * Replaced on every onResume by BatteryReceiver() and unregistered in onPause, so it holds
     * whichever instance is currently registered.
     */
    private BroadcastReceiver batteryReceiver;
    private SwitchCompat switchPowerSaver;

    private TextSwitcher smartInfo;

    private ArcProgress arcProgress;
    private CircularProgressBar cBattery;

    /**
     * Loaded once in onCreate; robotoLight is also used by the TextSwitcher factory for every
     * status view it creates.
     */
    private Typeface robotoRegular, robotoBold, robotoCLight, robotoThin, robotoNorm, robotoLight;

    /**
     * Shared by all profile steps: profile* keys hold what to apply, save* keys hold the snapshot
     * to restore, and flags such as changedBrightness and screenTimeOutChanged mark which restore
     * steps are needed.
     */
    private TinyDB tinydb;
    private SQLite sqLite;

    /**
     * True until the first battery update after each resume; that update animates the arc from
     * zero, and later ones set it directly.
     */
    boolean cpbFirst = true;


   @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        // The application context is cast to GlobalClass, so the application must be of that
        // class; it carries the service and screen flags read and set here.
        globalClass = (GlobalClass) getApplicationContext();

        sqLite = new SQLite(this);

        tinydb = new TinyDB(this);

       // The service is started only when the shared flag reports it is not running.
       if (globalClass.getserviceStatus()) {
           Log.i("Battery Service: "," Running ", null);
       } else {
           Intent intent = new Intent(this, BatteryService.class);
           startService(intent);
           Log.i("Battery Service: ", " Execute ", null);
       }

        //First Running
        if(tinydb.getBoolean("FirstRunning", true)) {
            // The flag defaults to true when absent, so the four built-in profiles are inserted on
            // the first launch, and the flag is cleared only after all four inserts.
            sqLite.addProfile(new Profiles(getResources().getString(R.string.mode_one),getResources().getString(R.string.mode_one_desc),"20",
                    "0","ON","OFF", "ON","ON","ON","OFF","OFF","15","OFF", "OFF" ));

            sqLite.addProfile(new Profiles(getResources().getString(R.string.mode_two),getResources().getString(R.string.mode_two_desc),"25",
                    "0","OFF","OFF", "ON","ON","ON","OFF","ON","30","OFF", "OFF" ));

            sqLite.addProfile(new Profiles(getResources().getString(R.string.mode_three),getResources().getString(R.string.mode_three_desc),"10",
                    "0","OFF","OFF", "ON","ON","ON","OFF","ON","50","OFF", "OFF" ));

            sqLite.addProfile(new Profiles(getResources().getString(R.string.mode_four),getResources().getString(R.string.mode_four_desc),"1",
                    "0","OFF","OFF", "OFF","OFF","OFF","OFF","OFF","30","OFF", "OFF" ));

            tinydb.putBoolean("FirstRunning", false);
        }

        rippleBottom = (RippleView) findViewById(R.id.rippleBottom);

        textTop = (TextView) findViewById(R.id.textTop);
        textBottom = (TextView) findViewById(R.id.textBottom);

        smartInfo = (TextSwitcher) findViewById(R.id.smartInfo);

        switchPowerSaver = (SwitchCompat) findViewById(R.id.switchPowerSaver);

        textInfo1 = (TextView) findViewById(R.id.textInfo1);
        titleInfo1 = (TextView) findViewById(R.id.titleInfo1);

        textInfo2 = (TextView) findViewById(R.id.textInfo2);
        titleInfo2 = (TextView) findViewById(R.id.titleInfo2);

        textInfo3 = (TextView) findViewById(R.id.textInfo3);
        titleInfo3 = (TextView) findViewById(R.id.titleInfo3);

        btnSmart = (Button) findViewById(R.id.btnSmart);


        arcProgress = (ArcProgress) findViewById(R.id.arcProgress);


        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");

        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        textTop.setTypeface(robotoRegular);
        textBottom.setTypeface(robotoRegular);
        titleInfo1.setTypeface(robotoCLight);
        titleInfo2.setTypeface(robotoCLight);
        titleInfo3.setTypeface(robotoCLight);
        textInfo1.setTypeface(robotoRegular);
        textInfo2.setTypeface(robotoRegular);
        textInfo3.setTypeface(robotoRegular);
        btnSmart.setTypeface(robotoRegular);

        // The switch position is restored before the listener is attached below, so this
        // setChecked call does not run saveConf, startProfile or stopProfile.
        if (tinydb.getBoolean("switchPowerSaving", false)) {
            switchPowerSaver.setChecked(true);
        } else {
            switchPowerSaver.setChecked(false);
        }


        switchPowerSaver.setOnCheckedChangeListener(
                new CompoundButton.OnCheckedChangeListener() {

                    @Override
                    public void onCheckedChanged(
                            CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {

                            // The snapshot must be taken before startProfile overwrites the same
                            // settings, otherwise turning the switch off would restore the profile
                            // values instead of the user's own; saveConf runs synchronously here,
                            // before the profile thread starts.
                            saveConf();

                            // Stored before the profile check, so the on state persists even when
                            // no profile is chosen yet; onResume reads it to pick the status text.
                            tinydb.putBoolean("switchPowerSaving", true);

                            /* Start Profile */
                            if (!tinydb.getString("profileName").isEmpty()) {
                                startProfile();
                                smartInfo.setText(getResources().getString(R.string.power_saving_enable));
                            } else {
                                // With no profile name stored, nothing is applied and the user is
                                // asked to select one.
                                smartInfo.setText(getResources().getString(R.string.power_saving_select));
                            }


                            Log.i("Master Switch", "PowerSaving ON");

                        } else {

                            // stopProfile works on a worker thread, so the status text changes at
                            // once while settings are restored in the background.
                            tinydb.putBoolean("switchPowerSaving", false);

                            smartInfo.setText(getResources().getString(R.string.power_saving_disable));

                            /*End Profile */

                            stopProfile();

                            Log.i("Master Switch", "PowerSaving OFF");

                        }
                    }
                });


        btnSmart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MenuActivity.this, SaverActivity.class);
                startActivity(intent);


            }
        });


        // Navigation waits for the ripple animation to finish instead of firing on the raw click.
        rippleBottom.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                Intent intent = new Intent(MenuActivity.this, AlarmsActivity.class);
                startActivity(intent);

            }
        });



        // Set the ViewFactory of the TextSwitcher that will create TextView object when asked
        smartInfo.setFactory(new ViewSwitcher.ViewFactory() {

            // The TextSwitcher calls this for each of its two child views, so both get the same
            // font, size, colour and gravity and the swap between them looks uniform.
            public View makeView() {

                TextView textInfo = new TextView(MenuActivity.this);
                textInfo.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
                textInfo.setTypeface(robotoLight);
                textInfo.setTextSize(16);
                textInfo.setTextColor(Color.WHITE);
                return textInfo;

            }
        });

        // Set the animation type's to TextSwitcher
        Animation in = AnimationUtils.loadAnimation(this,android.R.anim.slide_in_left);
        // Every later setText on smartInfo slides the new text in from the left while the old text
        // leaves to the right.
        Animation out = AnimationUtils.loadAnimation(this,android.R.anim.slide_out_right);
        smartInfo.setInAnimation(in);
        smartInfo.setOutAnimation(out);

    }




    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }


    /**
     * Each call builds and registers a new BatteryReceiver and overwrites the field, so it must be
     * paired one to one with the unregisterReceiver in onPause.
     */
    private void BatteryReceiver() {
        IntentFilter filter = new IntentFilter(android.content.Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, filter);
    }


    @Override
    public void onResume() {

        // The block below sets smartInfo again in every case, so its branches decide the final
        // status text; here only the button label is set to the stored profile name.
        if (!tinydb.getString("profileName").isEmpty() && tinydb.getBoolean("switchPowerSaving", false)) {
            btnSmart.setText(tinydb.getString("profileName"));
            smartInfo.setText(getResources().getString(R.string.power_saving_enable));
        } else {
            btnSmart.setText(tinydb.getString("profileName"));
        }

        // An empty profile name replaces the button label with the screen title and asks for a
        // selection, whatever the switch state.
        if(tinydb.getString("profileName").isEmpty()) {
            btnSmart.setText(getResources().getString(R.string.title_activity_saver));
            smartInfo.setText(getResources().getString(R.string.power_saving_select));
        } else if (tinydb.getBoolean("switchPowerSaving", false)) {
            smartInfo.setText(getResources().getString(R.string.power_saving_enable));
        } else {
            smartInfo.setText(getResources().getString(R.string.power_saving_disable));
        }



        // Registered again on every resume because onPause unregisters it.
        BatteryReceiver();

        // Reset so the next battery update replays the fill animation from zero.
        cpbFirst = true;

        /* Global Variables */

        globalClass.setmenuActivityStatus(true);

        // Only ever set to true here; onPause leaves it unchanged.
        globalClass.setscreenStatus(true);

        Log.i("Fragment:", " Menu Activity: ON", null);

        /* UI To Receive Messages */
        LocalBroadcastManager.getInstance(this).registerReceiver(BatteryChargeReceiver,
                new IntentFilter("BatteryCharge"));

        super.onResume();
    }

    @Override
    public void onPause() {

        // Must match the registration in onResume; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(batteryReceiver);

        /* Global Variables */
        globalClass.setmenuActivityStatus(false);

        Log.e("Fragment:", " Menu Activity: OFF", null);

        /* UI To Receive Messages */
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BatteryChargeReceiver);

        super.onPause();
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the orientation of the screen
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            Toast.makeText(this, "landscape", Toast.LENGTH_SHORT).show();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            Toast.makeText(this, "portrait", Toast.LENGTH_SHORT).show();
        }
    }

    /* Battery Sensor */
    private BroadcastReceiver BatteryChargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // LocalBroadcastManager delivers these on the main thread; only messages whose type
            // extra is "info" update the screen.
            String type = intent.getStringExtra("type");

            /* Battery Information */
            if (type.equals("info")) {

                // Each missing extra falls back to 1; the voltage extra is divided by 1000 below,
                // so it is treated as millivolts.
                final int levelInt = intent.getIntExtra("level", 1);
                final int tempInt = intent.getIntExtra("templevel", 1);
                final int statusInt = intent.getIntExtra("status", 1);
                final int Voltage = intent.getIntExtra("voltage", 1);
                String Technology = intent.getStringExtra("technology");

                // First update after resume: a worker thread counts from 0 up to the level,
                // sleeping 15 ms per step and posting each value; for a level of 80 that is 80
                // posts over about 1.2 s.
                if (cpbFirst) {

                    // A one-element array gives the worker thread and the posted runnables a
                    // shared mutable counter, since captured locals must be effectively final.
                    final int[] progressStatus = {0};

                    // Created here on the main thread, so the runnables posted to it may touch the
                    // arc view.
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            while (progressStatus[0] < levelInt) {
                                progressStatus[0]++;
                                try {
                                    Thread.sleep(15);
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                                handler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        arcProgress.setProgress(progressStatus[0]);
                                    }
                                });
                            }
                        }
                    }).start();

                    // Cleared right after the thread starts, so updates arriving during the
                    // animation set the arc directly.
                    cpbFirst = false;

                } else {
                    arcProgress.setProgress(levelInt);
                }



                // Floating division converts millivolts to volts: 3857 becomes 3.857.
                double voltDec = Voltage / 1000.0;


                // At most two decimals with trailing zeros dropped: 3.857 shows as "3.86" and
                // 4.200 as "4.2".
                DecimalFormat decFormat = new DecimalFormat("#.##");

                Log.i("Voltage ", "Equals: " + voltDec);

                // The temperature extra is shown as received, followed by a degree sign and C.
                textInfo1.setText(tempInt + "\u00B0C");
                textInfo2.setText(decFormat.format(voltDec) + " " + "V" + " ");
                textInfo3.setText(Technology);

            }

        }
    };

    /**
     * Applies the stored profile on a worker thread. Brightness and screen timeout are skipped
     * when their stored value is 0, which is treated as unset; each toggle is switched on only for
     * the exact string "ON" and off otherwise. One try block covers every step, so an exception
     * stops all the steps after it.
     */
    private void startProfile() {
        new Thread(new Runnable() {
            public void run() {
                try {

                    if(tinydb.getInt("profileBrightness", 0) != 0) {
                        // The value is a percentage; a stored 40 becomes 40*255/100 = 102 in
                        // setBrightness.
                        setBrightness(tinydb.getInt("profileBrightness", 0));
                    }
                    if(tinydb.getInt("profileScreenTimeOut", 0) != 0) {
                        setScreenTimeout(tinydb.getInt("profileScreenTimeOut", 0));
                    }
                    if(tinydb.getString("profileAccelerometer").equals("ON")) {
                        acceleroStatus("ON");
                    } else {
                        acceleroStatus("OFF");
                    }
                    if(tinydb.getString("profileVibrate").equals("ON")) {
                        vibrateStatus("ON");
                    } else {
                        vibrateStatus("OFF");
                    }
                    if(tinydb.getString("profileSync").equals("ON")) {
                        syncStatus("ON");
                    } else {
                        syncStatus("OFF");
                    }
                    if(tinydb.getString("profileWifi").equals("ON")) {
                        wifiStatus("ON");
                    } else {
                        wifiStatus("OFF");
                    }

                    if(tinydb.getString("profileMobileData").equals("ON")) {
                        mobiledataStatus("ON");
                    } else {
                        mobiledataStatus("OFF");
                    }

                    if(tinydb.getString("profileBluetooth").equals("ON")) {
                        bluetoothStatus("ON");
                    } else {
                        bluetoothStatus("OFF");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
        }).start();
    }

    /**
     * Reverts to the snapshot saveConf stored. Brightness and screen timeout are restored only
     * when their change flag is set, and each flag is cleared after its restore so a second stop
     * skips them; the toggles are always rewritten from their save* booleans, which default to
     * false.
     */
    private void stopProfile() {
        new Thread(new Runnable() {
            public void run() {
                try {

                    if (tinydb.getBoolean("changedBrightness", false)) {
                        // setBrightness itself rewrites changedBrightness by comparing with
                        // saveBrightness; the explicit false afterwards clears it regardless of
                        // that comparison.
                        setBrightness(tinydb.getInt("saveBrightness", 1));
                        tinydb.putBoolean("changedBrightness", false);
                    }
                    if (tinydb.getBoolean("screenTimeOutChanged", false)) {
                        // If no index was ever saved, the default 0 restores the 15 second
                        // timeout.
                        setScreenTimeout(tinydb.getInt("saveScreenTimeOut", 0));
                        tinydb.putBoolean("screenTimeOutChanged", false);
                    }
                    // The else-if tests the negation of the same read, so each toggle ends up
                    // explicitly ON or OFF.
                    if (tinydb.getBoolean("saveAccelerometer", false)) {
                        acceleroStatus("ON");
                    } else if (!tinydb.getBoolean("saveAccelerometer", false)){
                        acceleroStatus("OFF");
                    }
                    if (tinydb.getBoolean("saveVibrate", false)) {
                        vibrateStatus("ON");
                    } else if (!tinydb.getBoolean("saveVibrate", false)) {
                        vibrateStatus("OFF");
                    }
                    if (tinydb.getBoolean("saveSync", false)) {
                        syncStatus("ON");
                    } else if (!tinydb.getBoolean("saveSync", false)) {
                        syncStatus("OFF");
                    }
                    if (tinydb.getBoolean("saveWifi", false)) {
                        wifiStatus("ON");
                    } else if (!tinydb.getBoolean("saveWifi", false)) {
                        wifiStatus("OFF");
                    }
                    if (tinydb.getBoolean("saveMobileData", false)) {
                        mobiledataStatus("ON");
                    } else if (!tinydb.getBoolean("saveMobileData", false)) {
                        mobiledataStatus("OFF");
                    }

                    if (tinydb.getBoolean("saveBluetooth", false)) {
                        bluetoothStatus("ON");
                    } else if (!tinydb.getBoolean("saveBluetooth", false)) {
                        bluetoothStatus("OFF");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                runOnUiThread(new Runnable() {
                    public void run() {

                    }
                });
            }
        }).start();
    }


    /**
     * Runs on the UI thread before startProfile and writes each setting to its own save* key.
     * Where a read throws or a value matches no case, as for brightness, screen timeout and
     * auto-rotate, the previously saved value stays in place.
     */
    private void saveConf() {

        boolean syncEnabled;

        BluetoothAdapter mBluetoothAdapter;

        /* Current Brightness */
        ContentResolver cResolver = getApplicationContext()
                .getContentResolver();


        try {
            // Stored as a percentage of the 0 to 255 system range: a reading of 128 gives
            // 128*100/255 = 50.2, rounded to 50.
            float currentBrightness = android.provider.Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
            float saveConv = Math.abs(currentBrightness * 100 / 255);
            int saveBrightness = Math.round(saveConv);
            Log.i("Current Brightness", " Value-> " + saveBrightness);
            tinydb.putInt("saveBrightness", saveBrightness);

        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        /* Current Screen Time out:
        * 0 -> 15s
        * 1 -> 30s
        * 2 -> 60s (1 Min)
        * 3 -> 120s (2 Min)
        * 4 -> 300s (5 Min)
        * 5 -> 600s (10 Min)
        * 6 -> 1800s (30 Min)
        * */

        try {
            int currentScreenTimeout = android.provider.Settings.System.getInt(cResolver, Settings.System.SCREEN_OFF_TIMEOUT);
            // Only the seven listed millisecond values map to an index; any other value, such as
            // 45000, leaves saveScreenTimeOut unchanged.
            if (currentScreenTimeout == 15000) tinydb.putInt("saveScreenTimeOut", 0);
            if (currentScreenTimeout == 30000) tinydb.putInt("saveScreenTimeOut", 1);
            if (currentScreenTimeout == 60000) tinydb.putInt("saveScreenTimeOut", 2);
            if (currentScreenTimeout == 120000) tinydb.putInt("saveScreenTimeOut", 3);
            if (currentScreenTimeout == 300000) tinydb.putInt("saveScreenTimeOut", 4);
            if (currentScreenTimeout == 600000) tinydb.putInt("saveScreenTimeOut", 5);
            if (currentScreenTimeout == 1800000) tinydb.putInt("saveScreenTimeOut", 6);

            Log.i("Current Screem Time Out", " Value-> " + currentScreenTimeout);
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        /* Current Accelerometer */

        int accStatus = Settings.System.getInt(cResolver, Settings.System.ACCELEROMETER_ROTATION, 0);
        // Auto-rotate values other than 0 and 1 store nothing.
        if(accStatus == 1) tinydb.putBoolean("saveAccelerometer", true);
        if(accStatus == 0) tinydb.putBoolean("saveAccelerometer", false);

        /* Current Vibrate on Touch */

        boolean isVibrateOnTouchEnabled = Settings.System.getInt(cResolver, Settings.System.HAPTIC_FEEDBACK_ENABLED, 1) != 0;

        // A missing haptic setting defaults to 1, so it is saved as enabled.
        tinydb.putBoolean("saveVibrate", isVibrateOnTouchEnabled);

        /* Current Sync */

        syncEnabled = ContentResolver.getMasterSyncAutomatically();
        // This is the device-wide master auto-sync switch, the same one syncStatus changes.
        tinydb.putBoolean("saveSync", syncEnabled);

        /* Current Bluetooth */

        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        final boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();
        tinydb.putBoolean("saveBluetooth",bluetoothEnabled);

        /* Current Wi-Fi */

        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();
        tinydb.putBoolean("saveWifi", wifiEnabled);

        /* Current Mobile Data */

        boolean mobileDataEnabled = false;  // Assume disabled
        ConnectivityManager dataManager;
        dataManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getMobileDataEnabled is looked up by reflection; if the lookup fails, dataMtd stays null
        // and the short-circuit below saves false.
        Method dataMtd = null;
        try {
            dataMtd = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }
        try {
            mobileDataEnabled = dataMtd != null && (Boolean) dataMtd.invoke(dataManager);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        tinydb.putBoolean("saveMobileData", mobileDataEnabled);
        Log.i("Mobile Data", " Value-> " + mobileDataEnabled);

    }

    /**
     * Takes a percentage, writes it as 0 to 255, then reads the setting back and converts it to a
     * percentage again to see whether it differs from the snapshot. Integer arithmetic truncates:
     * 50 becomes 12750/100 = 127, which reads back as 127*100/255 = 49.8, rounded to 50, so a
     * profile at the saved level leaves changedBrightness false.
     */
    private void setBrightness(int brightness) {
        try {
            ContentResolver cResolver = getApplicationContext()
                    .getContentResolver();

            int newBrightness = Math.abs(brightness * 255 / 100);
            // Clamps to the system range: 120 percent gives 306, which is capped at 255.
            if (newBrightness < 0)
                newBrightness = 0;
            else if (newBrightness > 255)
                newBrightness = 255;
            android.provider.Settings.System.putInt(cResolver,
                        android.provider.Settings.System.SCREEN_BRIGHTNESS, (newBrightness));

                float offBrightness = android.provider.Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                float offConv = Math.abs(offBrightness * 100 / 255);
                int offperBrightness = Math.round(offConv);
                if(offperBrightness != tinydb.getInt("saveBrightness", 1)) {
                    tinydb.putBoolean("changedBrightness", true);
                } else {
                    tinydb.putBoolean("changedBrightness", false);
                }


        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Maps an index 0 to 6 to milliseconds, the inverse of the table in saveConf, writes it, and
     * always sets screenTimeOutChanged so stopProfile will restore the saved index.
     */
    private void setScreenTimeout(int screenOffTimeout) {

        int time = -1;

        switch (screenOffTimeout) {
            case 0:
                time = 15000;
                break;
            case 1:
                time = 30000;
                break;
            case 2:
                time = 60000;
                break;
            case 3:
                time = 120000;
                break;
            case 4:
                time = 300000;
                break;
            case 5:
                time = 600000;
                break;
            case 6:
                time = 1800000;
                break;
        }

        Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, time);
        tinydb.putBoolean("screenTimeOutChanged", true);

        Log.i("Screen Time Out", "Changed to: " + time);
    }




    /**
     * Writes only when the current auto-rotate value differs from the request, and records
     * accChanged only when turning rotation off; a status other than "ON" or "OFF" changes
     * nothing.
     */
    private void acceleroStatus(String status) {
        int accStatus = Settings.System.getInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
        if(status.equals("ON")) {
            if (accStatus == 0) {
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 1);
            }
        }
        if(status.equals("OFF")) {
            if (accStatus == 1) {
                tinydb.putBoolean("accChanged", true);
                Settings.System.putInt(getContentResolver(), Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        }
    }

    private void vibrateStatus (String status) {
        // Read with default 1, so a missing setting counts as enabled and an "ON" request then
        // writes nothing.
        int hapticStatus = Settings.System.getInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);

        boolean boolHapticStatus = hapticStatus != 0;

        if(status.equals("ON")) {
            if (boolHapticStatus == false) {
                Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
            }
        }
        if(status.equals("OFF")) {
            if (boolHapticStatus != false) {
                Settings.System.putInt(getContentResolver(), Settings.System.HAPTIC_FEEDBACK_ENABLED, 0);
            }
        }
    }

    private void syncStatus (String status) {
        boolean syncEnabled;

        // Uses the device-wide master auto-sync switch rather than per-account sync, and writes
        // only when the state must change.
        syncEnabled = ContentResolver.getMasterSyncAutomatically();

        if(status.equals("ON")) {
            if (!syncEnabled) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
        }
        if(status.equals("OFF")) {
            if (syncEnabled) {
                ContentResolver.setMasterSyncAutomatically(false);
            }
        }
    }

    private void bluetoothStatus(String status) {
        BluetoothAdapter mBluetoothAdapter;
        mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // enable and disable start an asynchronous state change, so isEnabled may not show the new
        // state straight after this call.
        final boolean bluetoothEnabled = mBluetoothAdapter.isEnabled();


        if(status.equals("ON")) {
            if (!bluetoothEnabled) {
                mBluetoothAdapter.enable();
            }
        }
        if(status.equals("OFF")) {
            if (bluetoothEnabled) {
                mBluetoothAdapter.disable();
            }
        }
    }

    private void wifiStatus(String status) {
        WifiManager wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        boolean wifiEnabled = wifiManager.isWifiEnabled();

        if(status.equals("ON")) {
            if (!wifiEnabled) {
                wifiManager.setWifiEnabled(true);

                // The logged value is the state read before setWifiEnabled, so it shows the old
                // state.
                Log.e("WiFi", "is: " + wifiEnabled);
            }
        } else if (status.equals("OFF")){
            if (wifiEnabled) {
                wifiManager.setWifiEnabled(false);

                Log.e("WiFi", "is: " + wifiEnabled);
            }
        }
    }

    private void mobiledataStatus(String status) {
        // Only acts below API 21; on newer versions the call returns without changing anything.
        if(Build.VERSION.SDK_INT < 21) {
            ConnectivityManager dataManager;
            dataManager  = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            Method dataMtd = null;
            Method dataMtdEn = null;
            try {
                dataMtd = ConnectivityManager.class.getDeclaredMethod("setMobileDataEnabled", boolean.class);
                dataMtdEn = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }

            // Allows invoking the looked-up methods even though they are not part of the public
            // API.
            dataMtd.setAccessible(true);
            dataMtdEn.setAccessible(true);

            try {
                // The current state is read first so the setter is invoked only when the state
                // actually has to change.
                boolean mobileDataEnabled = (Boolean) dataMtdEn.invoke(dataManager);
                Log.i("Mobile Data", " Status-> " + mobileDataEnabled );

                if (status.equals("ON")) {
                    if(!mobileDataEnabled) {
                        dataMtd.invoke(dataManager, true);
                    }
                } else if (status.equals("OFF")){
                    if(mobileDataEnabled) {
                        dataMtd.invoke(dataManager, false);
                    }
                }

            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            }
        }
    }
}
