/*
 * Runs the app's main battery dashboard screen. On creation it configures the Realm database and
 * schedules the recurring background battery job: an alarm below API 30, a unique WorkManager job
 * from API 30. It then checks notification permission, binds and styles the views, and wires the
 * buttons that open the other screens. While the screen is resumed it registers a system battery
 * receiver and a local receiver for "BatteryCharge" broadcasts, whose "info" messages refresh
 * every label, icon and the progress arc; onPause unregisters both. Shared state lives in TinyDB
 * keys such as QCRunning, OptRecently, firstConfig and rateInt, and in the isCharging flag that
 * the receiver sets and the QuickCharge button reads.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import com.github.lzyzsd.circleprogress.ArcProgress;
import com.google.android.material.appbar.AppBarLayout;

import io.realm.Realm;
import io.realm.RealmConfiguration;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.concurrent.TimeUnit;

/**
 * Activity whose views are all looked up once in onCreate, so every click listener and the
 * receiver below assume onCreate has completed before they fire.
 */
public class MainActivity extends AppCompatActivity {
    
    /**
     * Helper built with this activity in onCreate; the receiver, the click handlers and the
     * first-launch task all call into it, so it must exist before any of them run.
     */
    Function function;
    private GlobalClass globalClass;


    private Button btnOptimize, btnQCStop, btnQC;

    private AppBarLayout appBarLayout;
    private RelativeLayout relativeStatus;

    private TextView textLogoBattery, textLogoLife, textTitleTime, textTime, textTempInfo, textVoltInfo, textDayNum, textDay, textHourNum,
            textHour, textMinNum, textMin, textFastCharge, textTitleQCStatus, textInfoQCStatus, textTitleQCType, textInfoQCType, textTitleStatus,
            textTitleHealth, textTitleTemp, textTitleCapacity, textTitleCurrentCapacity, textTitleVoltage, textTitleTechnology, textInfoHealth,
            textInfoTemp, textInfoCapacity, textInfoCurrentCapacity, textInfoVoltage, textInfoTechnology;

    private ArcProgress arcProgress;

    private ImageView imageBatteryStatus, imageFastCharge, imageTime, imageTempOne, imageVoltOne, imageStatus, imageModes,
            imageAlarm, imageScheduler;

    private Typeface robotoCRegular, robotoCBold, robotoCLight, robotoThin, robotoNorm, robotoLight;
    private Notification notification;

    private LinearLayout linearScheduler, linearModes, linearAlarms;

    /**
     * Key-value store that keeps state between launches; this class reads and writes QCRunning,
     * OptRecently, firstConfig, switchForce, rateInt and the BatteryTimeLeft strings through it.
     */
    private TinyDB tinydb;

    /**
     * True until the first info broadcast, which animates the arc from zero; later broadcasts set
     * it directly. As an instance field it starts true again when the activity is recreated, so a
     * new instance animates once more.
     */
    boolean cpbFirst = true;
    
    private int checkwriteInt = 0;
    
	/**
	 * Kept so onPause can unregister the same instance that onResume registered; a fresh instance
	 * is created on each resume.
	 */
	private BroadcastReceiver batteryReceiver;

    /**
     * Set by each info broadcast, where charging or full both count as charging, and read by the
     * QuickCharge button. It stays false until the first broadcast arrives, so taps before then
     * show the connect warning.
     */
    private boolean isCharging = false;
   
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    
    	// Installs multidex before super.onCreate so that classes in secondary dex files can be
    	// loaded by the rest of this method.
    	MultiDex.install(this);
    	
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.activity_main);
        notification = new Notification(this);
        tinydb = new TinyDB(this);

        // The cast requires the application object to be a GlobalClass; any other Application type
        // fails here with a ClassCastException.
        globalClass = (GlobalClass)getApplicationContext();
        function = new Function(this);

        // Database
        Realm.init(this);
        // Must become the default before the first-launch task calls the realm helpers.
        // deleteRealmIfMigrationNeeded drops the stored data instead of migrating it when the
        // schema changes, so raising schemaVersion without a migration loses everything saved.
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("safeLock.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        Realm.setDefaultConfiguration(realmConfiguration);

        // Check SDK version
        if(Build.VERSION.SDK_INT<30) {
            // Below API 30 the recurring battery job is driven by an alarm set through
            // ServiceHandler, which is given the application context rather than the activity.
            ServiceHandler scScheduled = new ServiceHandler(this.getApplicationContext());
            scScheduled.setAlarm();
        } else {
            // From API 30 a periodic WorkManager job runs ServiceWorker every 15 minutes, the
            // shortest interval WorkManager allows, inside a 5-minute flex window at the end of
            // each period. The unique name combined with KEEP means repeated onCreate calls leave
            // an already enqueued job and its schedule untouched.
            Log.i("Service Worker", "starting");
            // WorkManager Periodic Request
            PeriodicWorkRequest periodicWorkRequest =
                    // Create a Periodic Work request
                    new PeriodicWorkRequest.Builder(ServiceWorker.class, 15, TimeUnit.MINUTES, 5, TimeUnit.MINUTES)
                            .build();
            // Enqueue the Work
            WorkManager
                    .getInstance(this.getApplicationContext())
                    .enqueueUniquePeriodicWork(
                            "BTTRY",
                            ExistingPeriodicWorkPolicy.KEEP,
                            periodicWorkRequest);
            Log.i("Service Worker", "running...");
        }
        // From API 24 the battery service is checked only when notifications are enabled;
        // otherwise the permission is requested, and onRequestPermissionsResult runs the check
        // after a grant for request code 13010. Older versions run the check at once.
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.N) {
            if (function.isNotifyEnabled()) {
                function.checkBatteryService();
            } else {
                function.requestNotifyPerm();
                Log.i("Notification", "Call Notification dialog permission");
            }
        } else {
            function.checkBatteryService();
        }

        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        relativeStatus = (RelativeLayout) findViewById(R.id.relativeStatus);

        // Fade the status area out while the app bar collapses
        AppBarLayout.OnOffsetChangedListener onOffsetChangedListener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Alpha falls from 1 when the bar is fully expanded (offset 0) to 0 when it is
                // fully collapsed (offset equal to minus the scroll range). With a range of 200
                // and an offset of -50, the alpha is 1 - 0.25 = 0.75.
                relativeStatus.setAlpha(1-Math.abs((float) verticalOffset/appBarLayout.getTotalScrollRange()));
            }
        };
        appBarLayout.addOnOffsetChangedListener(onOffsetChangedListener);

        // Fonts
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        // Buttons
        btnOptimize = (Button) findViewById(R.id.btnOptimize);

        // Textviews
        textLogoBattery = (TextView) findViewById(R.id.textLogoBattery);
        textLogoLife = (TextView) findViewById(R.id.textLogoLife);
        textTitleTime = (TextView) findViewById(R.id.textTitleTime);
        textTime = (TextView) findViewById(R.id.textTime);
        textTempInfo = (TextView) findViewById(R.id.textTempInfo);
        textVoltInfo = (TextView) findViewById(R.id.textVoltInfo);
        textDayNum = (TextView) findViewById(R.id.textDayNum);
        textDay = (TextView) findViewById(R.id.textDay);
        textHourNum = (TextView) findViewById(R.id.textHourNum);
        textHour = (TextView) findViewById(R.id.textHour);
        textMinNum = (TextView) findViewById(R.id.textMinNum);
        textMin = (TextView) findViewById(R.id.textMin);
        textFastCharge = (TextView) findViewById(R.id.textFastCharge);
        textTitleQCStatus = (TextView) findViewById(R.id.textTitleQCStatus);
        textInfoQCStatus = (TextView) findViewById(R.id.textInfoQCStatus);
        textTitleQCType = (TextView) findViewById(R.id.textTitleQCType);
        textInfoQCType = (TextView) findViewById(R.id.textInfoQCType);

        textTitleStatus = (TextView) findViewById(R.id.textTitleStatus);
        textTitleHealth = (TextView) findViewById(R.id.textTitleHealth);
        textTitleTemp = (TextView) findViewById(R.id.textTitleTemp);
        textTitleCapacity = (TextView) findViewById(R.id.textTitleCapacity);
        textTitleCurrentCapacity = (TextView) findViewById(R.id.textTitleCurrentCapacity);
        textTitleVoltage = (TextView) findViewById(R.id.textTitleVoltage);
        textTitleTechnology = (TextView) findViewById(R.id.textTitleTechnology);
        textInfoHealth = (TextView) findViewById(R.id.textInfoHealth);
        textInfoTemp = (TextView) findViewById(R.id.textInfoTemp);
        textInfoCapacity = (TextView) findViewById(R.id.textInfoCapacity);
        textInfoCurrentCapacity = (TextView) findViewById(R.id.textInfoCurrentCapacity);
        textInfoVoltage = (TextView) findViewById(R.id.textInfoVoltage);
        textInfoTechnology = (TextView) findViewById(R.id.textInfoTechnology);

        // Circle Progress Bars
        arcProgress = (ArcProgress) findViewById(R.id.arcProgress);

        // Images
        imageBatteryStatus = (ImageView) findViewById(R.id.imageBatteryStatus);
        imageTime = (ImageView) findViewById(R.id.imageTime);
        imageTempOne = (ImageView) findViewById(R.id.imageTempOne);
        imageVoltOne = (ImageView) findViewById(R.id.imageVoltOne);
        imageStatus = (ImageView) findViewById(R.id.imageStatus);
        imageModes = (ImageView) findViewById(R.id.imageModes);
        imageAlarm = (ImageView) findViewById(R.id.imageAlarm);
        imageScheduler = (ImageView) findViewById(R.id.imageScheduler);
        imageFastCharge = (ImageView) findViewById(R.id.imageFastCharge);

        // QuickCharge Buttons
        btnQC = (Button) findViewById(R.id.btnQC);
        btnQCStop = (Button) findViewById(R.id.btnQCStop);
        // Linear Layouts
        linearModes = (LinearLayout) findViewById(R.id.linearModes);
        linearAlarms = (LinearLayout) findViewById(R.id.linearAlarms);
        linearScheduler = (LinearLayout) findViewById(R.id.linearScheduler);

        // Typefaces
        textLogoBattery.setTypeface(robotoCRegular);
        textLogoLife.setTypeface(robotoCLight);
        textTitleTime.setTypeface(robotoLight);
        textTime.setTypeface(robotoCRegular);
        textTempInfo.setTypeface(robotoLight);
        textVoltInfo.setTypeface(robotoLight);
        textFastCharge.setTypeface(robotoCRegular);
        textTitleQCStatus.setTypeface(robotoLight);
        textInfoQCStatus.setTypeface(robotoLight);
        textTitleQCType.setTypeface(robotoLight);
        textInfoQCType.setTypeface(robotoLight);

        textTitleStatus.setTypeface(robotoCRegular);
        textTitleHealth.setTypeface(robotoLight);
        textTitleTemp.setTypeface(robotoLight);
        textTitleCapacity.setTypeface(robotoLight);
        textTitleCurrentCapacity.setTypeface(robotoLight);
        textTitleVoltage.setTypeface(robotoLight);
        textTitleTechnology.setTypeface(robotoLight);
        textInfoHealth.setTypeface(robotoLight);
        textInfoTemp.setTypeface(robotoLight);
        textInfoCapacity.setTypeface(robotoLight);
        textInfoCurrentCapacity.setTypeface(robotoLight);
        textInfoVoltage.setTypeface(robotoLight);
        textInfoTechnology.setTypeface(robotoLight);

        // Setup resources
        imageTime.setImageDrawable(function.iconColor(R.drawable.ic_action_timeleft, R.attr.iconInfoColor));
        imageTempOne.setImageDrawable(function.iconColor(R.drawable.ic_action_heat, R.attr.iconInfoColor));
        imageVoltOne.setImageDrawable(function.iconColor(R.drawable.ic_action_volt, R.attr.iconInfoColor));
        imageStatus.setImageDrawable(function.iconColor(R.drawable.ic_action_status, R.attr.iconInfoColor));
        imageModes.setImageDrawable(function.iconColor(R.drawable.ic_action_mode, R.attr.iconModesColor));
        imageAlarm.setImageDrawable(function.iconColor(R.drawable.ic_action_alarm, R.attr.iconAlarmColor));
        imageScheduler.setImageDrawable(function.iconColor(R.drawable.ic_action_scheduler, R.attr.iconSchedulerColor));
        imageFastCharge.setImageDrawable(function.iconColor(R.drawable.ic_action_volt, R.attr.iconQCColor));

        // Optimize Button
        btnOptimize.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // compareOptTime runs before the flag is read, so any change it makes to
                // OptRecently is seen by the check below. A ParseException is only printed, and
                // the check still runs with whatever value is stored.
                try {
                    function.compareOptTime();
                } catch (ParseException e)
                {
                    e.printStackTrace();
                }

                // OptRecently defaults to false, so when no value is stored the boost screen
                // opens.
                if (!tinydb.getBoolean("OptRecently", false)) {
                    Intent optBoost = new Intent(MainActivity.this, BoostActivity.class);
                    startActivity(optBoost);
                } else {
                    Log.i("Opt Recently", "The smartphone is recently optimized");
                    function.snackMessage(getResources().getString(R.string.boost_already_opt), v, "Info");
                }
            }
        });

        // QuickCharge Button
        btnQC.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // isCharging reflects the most recent info broadcast; while it is false the
                // QuickCharge screen is not opened and only a snackbar appears.
                if (isCharging) {
                    Intent quickIntent = new Intent(MainActivity.this, QCActivity.class);
                    startActivity(quickIntent);
                } else {
                    function.snackMessage("Connect your phone", v, "Warning");
                }
            }
        });

        // QuickCharge Stop Button
        btnQCStop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stop acts only when QCRunning is set. It then swaps the buttons back so only
                // the start button shows, which matches the state onResume restores from the same
                // key.
                if (tinydb.getBoolean("QCRunning", false)) {
                    function.stopQC();
                    btnQC.setVisibility(View.VISIBLE);
                    btnQCStop.setVisibility(View.GONE);
                }
            }
        });

        // Modes
        linearModes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent modesInt = new Intent(MainActivity.this, ModesActivity.class);
                startActivity(modesInt);
            }
        });

        // Alarms
        linearAlarms.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From API 24 the alarms screen opens only when notifications are enabled;
                // otherwise the permission request is shown and the tap does nothing more. Older
                // versions open the screen directly.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (function.isNotifyEnabled()) {
                        Intent alarmInt = new Intent(MainActivity.this, AlarmsActivity.class);
                        startActivity(alarmInt);
                    } else {
                        function.requestNotifyPerm();
                    }
                }else{
                    Intent alarmInt = new Intent(MainActivity.this, AlarmsActivity.class);
                    startActivity(alarmInt);
                }
            }
        });

        // Scheduler
        linearScheduler.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same gate as the alarms entry: on API 24 and later the scheduler opens only when
                // notifications are enabled, and otherwise the permission request is shown
                // instead.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    if (function.isNotifyEnabled()) {
                        Intent schedulerInt = new Intent(MainActivity.this, SchedulerActivity.class);
                        startActivity(schedulerInt);
                    } else {
                        function.requestNotifyPerm();
                    }
                }else{
                    Intent schedulerInt = new Intent(MainActivity.this, SchedulerActivity.class);
                    startActivity(schedulerInt);
                }
            }
        });

        if(tinydb.getBoolean("Fix14", true) & false && !tinydb.getBoolean("firstConfig", false)){
            Log.i("Fix", "3.5.3 Recognized");
            tinydb.putBoolean("switchForce", true);
            tinydb.putBoolean("Fix14", false);
        }
        // First configuration
    	if(tinydb.getBoolean("firstConfig", true)) {
            new asyncConfig().execute();
            tinydb.putBoolean("switchForce", true);
            tinydb.putBoolean("firstConfig", false);
    		Log.i("Battery Life", "First config");
    	}
        // Review dialog
        if(tinydb.getInt("rateInt", 0)==6){
            tinydb.putInt("rateInt", 0);
            function.rateDialog();
        }
        // A stored value of 9 stops the counting, because the increment is skipped and 9 never
        // equals 6; this method never writes 9 itself.
        if(tinydb.getInt("rateInt", 0)==9){
            Log.i("Rate Intent", "Ok!");
        } else {
            tinydb.putInt("rateInt", tinydb.getInt("rateInt", 0)+1);
            Log.i("Rate Intent", "N: " + tinydb.getInt("rateInt", 0));
        }
    }

    // Battery Status
    private void BatteryReceiver() {
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also hands the last battery
        // state to the new receiver straight away. This runs on each onResume and is paired with
        // unregisterReceiver in onPause.
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver= new BatteryReceiver();
        registerReceiver(batteryReceiver, ifilter);
    }

    /**
     * Handles local "BatteryCharge" broadcasts. Each one must carry a non-null type extra, since
     * equals is called on it; only the value "info" is acted on.
     */
    private BroadcastReceiver BatteryChargeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getStringExtra("type").equals("info")) {
                // Any integer extra that is missing falls back to 1.
                int level = intent.getIntExtra("level", 1);
                int health = intent.getIntExtra("health", 1);
                int templevel = intent.getIntExtra("templevel", 1);
                int status = intent.getIntExtra("status", 1);
                int voltage = intent.getIntExtra("voltage", 1);
                int plug = intent.getIntExtra("plug", 1);

                int capacity = (int) function.getBatteryCapacity();
                // The cast applies to the capacity alone; the integer product is then divided by
                // 100 and truncated. For example, 4000 at level 55 gives 4000*55/100 = 2200 mAh.
                int currentCapacity = (int) function.getBatteryCapacity() * level / 100;

                String technology = intent.getStringExtra("technology");

                // Checked on every broadcast; while BatteryService is running, the charge-time
                // estimate is not recomputed here.
                boolean srvStatus = function.isMyServiceRunning(BatteryService.class);

                // If charging
                if(status==BatteryManager.BATTERY_STATUS_CHARGING||status==BatteryManager.BATTERY_STATUS_FULL){
                    isCharging = true;
                } else {
                    isCharging = false;
                }
                // Time calculation
                if (isCharging) {
                    if (!srvStatus) {
                        function.approxChargeTime(level, status);
                    }
                } else {
                    function.approxDischargeTime(level);
                }

                // At most one of these flags can be true, because both compare the same plug
                // value.
                boolean usbCharge = plug == BatteryManager.BATTERY_PLUGGED_USB;
                boolean acCharge = plug == BatteryManager.BATTERY_PLUGGED_AC;

                if (isCharging) {
                    textInfoQCStatus.setText(getResources().getString(R.string.qc_status_connected));
                    // Writes the generic type text first; when the plug is USB or AC, the matching
                    // branch below overwrites it.
                    if(!acCharge || !usbCharge)
                    {
                        textInfoQCType.setText(getResources().getString(R.string.qc_type_info_text));
                    }
                    if(usbCharge){
                        textInfoQCType.setText(getResources().getString(R.string.qc_type_usb));
                    }
                    if(acCharge){
                        textInfoQCType.setText(getResources().getString(R.string.qc_type_ac));
                    }
                } else {
                    textInfoQCStatus.setText(getResources().getString(R.string.qc_status_disconnected));
                    textInfoQCType.setText("-");
                    // When the phone is unplugged while QuickCharge is marked as running, it is
                    // stopped, the buttons are reset and the flag is cleared, so onResume later
                    // shows the start button.
                    if(tinydb.getBoolean("QCRunning", false)){
                        btnQC.setVisibility(View.VISIBLE);
                        btnQCStop.setVisibility(View.GONE);
                        function.stopQC();
                        tinydb.putBoolean("QCRunning", false);
                    }
                }

                // Dividing by 1000.0 gives volts. With the "#.##" pattern, a voltage of 3800 shows
                // as "3.8" and 3856 as "3.86".
                Double volt = voltage / 1000.0;
                DecimalFormat df = new DecimalFormat("#.##");
                Log.i("Voltage ", "Equals: " + volt);

                textTime.setText(tinydb.getString("BatteryCalcTimeLeft"));
                textTempInfo.setText(templevel + "°C");
                textVoltInfo.setText(df.format(volt) + " V ");
                // The day views are hidden only when the stored string is exactly "0"; the "00"
                // written by the first-launch task keeps them visible.
                if(tinydb.getString("BatteryTimeLeftDay").equals("0")){
                    textDayNum.setVisibility(View.GONE);
                    textDay.setVisibility(View.GONE);
                } else {
                    textDayNum.setVisibility(View.VISIBLE);
                    textDay.setVisibility(View.VISIBLE);
                    textDayNum.setText(tinydb.getString("BatteryTimeLeftDay"));
                }
                textHourNum.setText(tinydb.getString("BatteryTimeLeftHour"));
                textMinNum.setText(tinydb.getString("BatteryTimeLeftMin"));

                // Any health value outside the seven constants checked below leaves the label
                // empty.
                String healthString = "";
                if (health == BatteryManager.BATTERY_HEALTH_COLD) {
                    healthString = getResources().getString(R.string.battery_health_cold);
                } else {
                    if (health == BatteryManager.BATTERY_HEALTH_DEAD) {
                        healthString = getResources().getString(R.string.battery_health_dead);
                    } else {
                        if (health == BatteryManager.BATTERY_HEALTH_GOOD) {
                            healthString = getResources().getString(R.string.battery_health_good);
                        } else {
                            if (health == BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE) {
                                healthString = getResources().getString(R.string.battery_health_overvolt);
                            } else {
                                if (health == BatteryManager.BATTERY_HEALTH_OVERHEAT) {
                                    healthString = getResources().getString(R.string.battery_health_overheat);
                                } else {
                                    if (health == BatteryManager.BATTERY_HEALTH_UNKNOWN) {
                                        healthString = getResources().getString(R.string.battery_health_unknown);
                                    } else {
                                        if (health == BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE) {
                                            healthString = getResources().getString(R.string.battery_health_unesp);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                textInfoHealth.setText(healthString);
                textInfoTemp.setText(templevel + "°C");
                // A capacity of zero or less hides both capacity rows instead of showing "0mAh".
                if(capacity>0){
                    textInfoCapacity.setText(capacity+"mAh");
                    textInfoCurrentCapacity.setText(currentCapacity+"mAh");
                } else {
                    textTitleCapacity.setVisibility(View.GONE);
                    textInfoCapacity.setVisibility(View.GONE);
                    textTitleCurrentCapacity.setVisibility(View.GONE);
                    textInfoCurrentCapacity.setVisibility(View.GONE);
                }
                textInfoVoltage.setText(df.format(volt)+" V ");
                textInfoTechnology.setText(technology);

                // Only CHARGING gets the charging icon and title. Every other status, FULL
                // included, shows the time-left title and a level-based icon.
                if (status==BatteryManager.BATTERY_STATUS_CHARGING) {
                    imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_charning);
                    textTitleTime.setText(getResources().getString(R.string.main_charningtime_text));
                } else {
                    textTitleTime.setText(getResources().getString(R.string.main_timeleft_text));
                    // The level buckets are below 10, 10-29, 30-49, 50-69, 70-94, and 95 or more;
                    // for example, level 45 shows ic_battery_status_2.
                    if (level < 10) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_0);
                    } else if (level >= 10 && level <= 29) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_1);
                    } else if (level >= 30 && level <= 49) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_2);
                    } else if (level >= 50 && level <= 69) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_3);
                    } else if (level >= 70 && level <= 94) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_4);
                    } else if (level >= 95) {
                        imageBatteryStatus.setImageResource(R.drawable.ic_battery_status_5);
                    }
                }

                Log.i("Battery INFO:", "health: " + health + " level: " + level + " temp: "+ templevel + " status: " + status + " voltage: " + volt
                        + " Technology: " + technology);

                // On the first update a background thread steps a counter from 0 up to the level,
                // sleeping 15 ms per step, so level 80 takes about 1.2 seconds. Local broadcasts
                // are delivered on the main thread, so the Handler created here posts each
                // setProgress back to the main thread. The one-element array lets the inner
                // classes share and update the counter.
                if(cpbFirst) {
                    // Animate the progress arc up to the current level on first update
                    final int[] progressStatus = {0};
                    final Handler handler = new Handler();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            while (progressStatus[0] < level) {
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
                    // Cleared as soon as the thread starts, not when the animation ends; every
                    // later broadcast sets the level directly.
                    cpbFirst = false;
                } else {
                    arcProgress.setProgress(level);
                }
            }
        }
    };

    /**
     * First-launch seed task that runs off the main thread. It writes zeroed time-left strings,
     * four default modes and four percent-based schedules through the helper; onPostExecute adds
     * nothing beyond the superclass.
     */
    private class asyncConfig extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... voids) {
            // Two-digit zero strings that the receiver shows until new estimates are stored under
            // the same keys.
            tinydb.putString("BatteryTimeLeftDay", "00");
            tinydb.putString("BatteryTimeLeftHour", "00");
            tinydb.putString("BatteryTimeLeftMin", "00");
            // Add realm items
            function.realmModeAdd(getResources().getString(R.string.modes_general), getResources().getString(R.string.modes_general_desc),
                    45, 2, true, true, true, true, true);
            function.realmModeAdd(getResources().getString(R.string.modes_exterior), getResources().getString(R.string.modes_exterior_desc),
                    80, 1, true, true, true, true, true);
            function.realmModeAdd(getResources().getString(R.string.modes_night), getResources().getString(R.string.modes_night_desc),
                    25, 2, true, false, false, true, true);
            function.realmModeAdd(getResources().getString(R.string.modes_emergency), getResources().getString(R.string.modes_emergency_desc),
                    5, 0, true, false, false, true, true);

            // General Items
            function.realmSchedulerAdd("PERCENT", getResources().getString(R.string.scheduler_general),
                    true, "100", "46", false);
            // Together with the row above, the four PERCENT rows cover 100-46, 45-35, 34-20 and
            // 19-1. These ranges meet with no gap or overlap, so every level from 1 to 100 falls
            // in exactly one row; moving one bound requires moving its neighbour too.
            function.realmSchedulerAdd("PERCENT", getResources().getString(R.string.scheduler_intermediate),
                    true, "45", "35", false);
            function.realmSchedulerAdd("PERCENT", getResources().getString(R.string.scheduler_low_battery),
                    true, "34", "20", false);
            function.realmSchedulerAdd("PERCENT", getResources().getString(R.string.scheduler_emergency),
                    true, "19", "1", false);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    @Override
    public void onResume()
    {
        // Registration happens on every resume and is undone in onPause, so the receivers update
        // views only while this screen is in the foreground.
        BatteryReceiver();

        LocalBroadcastManager.getInstance(this).registerReceiver(BatteryChargeReceiver, new IntentFilter("BatteryCharge"));

        // Tells the application object that this screen is in front; onPause sets it back to
        // false.
        globalClass.setmenuActivityStatus(true);

        if(checkwriteInt==0)
        {
            function.checkWritePermission();
            checkwriteInt++;
        }
        if(checkwriteInt>0)
        {
            checkwriteInt=0;
        }

        // Shows exactly one of the two QuickCharge buttons, chosen by the stored QCRunning flag.
        if(tinydb.getBoolean("QCRunning", false))
        {
            btnQC.setVisibility(View.GONE);
            btnQCStop.setVisibility(View.VISIBLE);
        } else {
            btnQC.setVisibility(View.VISIBLE);
            btnQCStop.setVisibility(View.GONE);
        }

    super.onResume();
    }
    
    @Override
    public void onPause()
    {
    // Relies on onResume having registered batteryReceiver; unregistering an instance that was
    // never registered throws an IllegalArgumentException.
    unregisterReceiver(batteryReceiver);
    LocalBroadcastManager.getInstance(this).unregisterReceiver(BatteryChargeReceiver);

    globalClass.setmenuActivityStatus(false);
    super.onPause();
    }
    
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Notification permission request
        if (requestCode == 13010) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_permission_granted), Toast.LENGTH_SHORT).show();
                function.checkBatteryService();
                function.notDlgClose();
            } else {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.toast_permission_denied), Toast.LENGTH_SHORT).show();
                function.notDlgClose();
            }
        }
    }
}
