/*
 * Helpers for a battery app: they read and change device settings (Wi-Fi, Bluetooth, master sync,
 * screen timeout, brightness), store modes and schedulers in Realm, set daily alarms, read battery
 * level and estimate times, and show snackbars and permission or rating dialogs. Scheduler work
 * runs as a chain. realmSearchScheduler picks an enabled PERCENT scheduler whose range holds the
 * battery level and copies its IDs and bounds into tinydb. setSchedulerMode copies each linked
 * mode's settings into tinydb keys. realmUpdateScheduler applies them when the level fits. The
 * realm field, opened in the constructor, serves the query methods; realmModeDelAll and
 * realmSchedulerList reassign it and close it before returning.
 */
package com.evrolio.cl.batterylife;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;
import android.util.TypedValue;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.snackbar.Snackbar;

import io.realm.Realm;
import io.realm.RealmResults;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class Function {
    /**
     * Used for system services, resources and dialogs; bluetoothPermissionDialog and
     * requestNotifyPerm cast it to Activity, so those two need an Activity context.
     */
    private Context mContext;
    /**
     * Key-value store through which the scheduler methods pass state: the current scheduler's ID,
     * bounds and mode IDs, the start and stop mode settings, plus counters and flags for dialogs
     * and brightness.
     */
    private TinyDB tinydb;
    private Notification notification;
    /**
     * Shared instance queried by realmSearchScheduler, setPositionMode, getPositionMode,
     * setSchedulerMode and schedulerCompareRange; the add, update and delete methods open and
     * close their own local instance instead.
     */
    private Realm realm;
    /**
     * Application object cast in the constructor; it supplies the service-running flag, the
     * charging flag and whether the modes screen is active.
     */
    private GlobalClass globalClass;
    private ActivityManager activityManager;
    /**
     * Loaded once per instance from assets and applied to snackbar and dialog text.
     */
    private Typeface robotoCRegular, robotoCBold, robotoCLight, robotoThin, robotoNorm, robotoLight;
    /**
     * Type codes passed to setSchedulerMode to choose whether a mode's settings go to the current*
     * keys (start) or the stop* keys.
     */
    int MODE_START = 1;
    int MODE_STOP = 2;
    /**
     * Kept in a field so that notDlgClose can dismiss the notification dialog after
     * requestNotifyPerm has returned.
     */
    private AlertDialog notPermDialog;
    /**
     * The context's application context must be a GlobalClass or the cast below fails. Realm.init
     * must run before getDefaultInstance. All six typefaces are read from assets on every
     * construction.
     */
    public Function(Context mContext){

        this.mContext = mContext;
        globalClass = (GlobalClass) mContext.getApplicationContext();
        tinydb = new TinyDB(mContext);
        notification = new Notification(mContext);
        Realm.init(this.mContext);
        realm = Realm.getDefaultInstance();
        activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");


    }

    /**
     * getIdentifier returns 0 when the platform has no resource by this name, so the result stays
     * 0 in that case; otherwise it is the dimension in pixels for the current display.
     */
    public int getStatusBarHeight() {
        int result = 0;
        int resourceId = mContext.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    // Reads the battery design capacity through the hidden PowerProfile class
    public double getBatteryCapacity() {
        // Both reflective steps catch every Exception. If construction fails, the object stays
        // null and the invoke on it throws, which is caught too, so any failure returns 0.
        Object mPowerProfile_ = null;

        final String POWER_PROFILE_CLASS = "com.android.internal.os.PowerProfile";

        try {
            mPowerProfile_ = Class.forName(POWER_PROFILE_CLASS)
                    .getConstructor(Context.class)
                    .newInstance(Function.this.mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }

        double batteryCapacity = 0;
        try {
            // invoke returns an Object; the cast unboxes it as a Double, and a result of any other
            // type throws inside the try and leaves the value at 0.
            batteryCapacity = (double) Class
                    .forName(POWER_PROFILE_CLASS)
                    .getMethod("getAveragePower", java.lang.String.class)
                    .invoke(mPowerProfile_, "battery.capacity");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return batteryCapacity;
    }

    public void checkBatteryService() {
        Log.i("Check Service", "Checking service for start");
        Intent serviceIntent = new Intent(mContext, BatteryService.class);


        // Binds only when the application flag says the service is not running; BIND_AUTO_CREATE
        // creates the service if needed. The connection calls forceForeground and then unbinds
        // itself in the same callback, so the binding lasts only until the first connect.
        if (!globalClass.getserviceStatus()){
            Log.i("Check Service", "Starting...");
            mContext.bindService(serviceIntent, new ServiceConnection() {
                @Override
                public void onServiceConnected(ComponentName className, IBinder binder) {
                    if (binder instanceof BatteryServiceBinder) {
                        BatteryService service = ((BatteryServiceBinder) binder).getService();
                        if (service != null) {
                            service.forceForeground();
                        }
                    }
                    // Runs whether or not the binder was a BatteryServiceBinder; here this is the
                    // anonymous connection, which is the object bindService was given.
                    mContext.unbindService(this);
                }
                @Override
                public void onServiceDisconnected(ComponentName className) {
                }
            }, Context.BIND_AUTO_CREATE);
        }
    }

    /**
     * Matches by fully qualified class name against every entry the ActivityManager lists, and
     * returns false when none matches.
     */
    public boolean isMyServiceRunning(Class<?> serviceClass) {
        ActivityManager manager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Float arithmetic, then rounding to the nearest int: 36.6 gives 36.6 * 9 / 5 = 65.88, plus 32
     * is 97.88, which rounds to 98. A null argument throws on unboxing.
     */
    public int convertCelsiusToFahrenheit(Float celsius) {
        Float fahrenheit = (celsius *9/5) +  32;
        return Math.round(fahrenheit);
    }

    /**
     * Integer division gives the hours and the remainder gives the minutes, padded to two digits:
     * 125 becomes "2h 05min" and 60 becomes "1h 00min".
     */
    public static String formatHoursAndMinutes(int totalMinutes) {
        String minutes = Integer.toString(totalMinutes % 60);
        minutes = minutes.length() == 1 ? "0" + minutes : minutes;
        return  (totalMinutes / 60) + "h " + minutes + "min";
    }

    /**
     * Only the first two fields count, so "01:15:40" gives 60 + 15 = 75 and the seconds are
     * dropped. The "#" pattern prints a whole number. Input with fewer than two fields, or fields
     * that are not numbers, returns null.
     */
    public static String formatHourToMinutes(String hhmmss) {
        String[] split = hhmmss.split(":");
        try {
            double timeMinutes = 0 + (Double.parseDouble(split[0]) *60) + Double.parseDouble(split[1]);
            DecimalFormat df = new DecimalFormat("#");
            return df.format(timeMinutes);

        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Each call makes a new row with a random UUID as ModeID, so names may repeat. All fields are
     * written in one transaction on a local instance, which is closed afterwards.
     */
    public void realmModeAdd(String modeName, String modeDesc, int SBrightness, int SScreenTimeout, boolean Wifi, boolean Bluetooth, boolean Sync, boolean AppOpt, boolean Default){
       Realm realm = Realm.getDefaultInstance();
       String id = UUID.randomUUID().toString();
       realm.beginTransaction();
       RealmDB realMode= realm.createObject(RealmDB.class);
       realMode.setModeID(id);
       realMode.setModeName(modeName);
       realMode.setModeInfo(modeDesc);
       realMode.setScreenBrightness(SBrightness);
       realMode.setScreenTimeout(SScreenTimeout);
       realMode.setWifiNetwork(Wifi);
       realMode.setBluetoothNetwork(Bluetooth);
       realMode.setSyncAccounts(Sync);
       realMode.setAppOptimization(AppOpt);
       realMode.setModeDefault(Default);
       realm.commitTransaction();
       realm.close();
    }

    public void realmUpdate(String ModeID, String modeName, String modeDesc, int SBrightness, int SScreenTimeout, boolean Wifi, boolean Bluetooth, boolean Sync, boolean AppOpt, boolean Default) {
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // The mode is found by exact ModeID and every stored field except the ID is overwritten,
        // so the ID must name an existing mode.
        RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", ModeID).findFirst();
        mode.setModeName(modeName);
        mode.setModeInfo(modeDesc);
        mode.setScreenBrightness(SBrightness);
        mode.setScreenTimeout(SScreenTimeout);
        mode.setWifiNetwork(Wifi);
        mode.setBluetoothNetwork(Bluetooth);
        mode.setSyncAccounts(Sync);
        mode.setAppOptimization(AppOpt);
        mode.setModeDefault(Default);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes only the mode row. Scheduler rows that point to this ID keep the link until
     * realmModeDelAll clears it.
     */
    public void realmModeDel(String modeID){
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", modeID).findFirst();
        mode.deleteFromRealm();
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns an empty string when no mode has this ID. The read runs inside a transaction that
     * commits with no changes.
     */
    public String realmGetModeName(String modeID){
        String name = "";
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", modeID).findFirst();
        if(mode != null){
            name = mode.getModeName();
        }

        realm.commitTransaction();
        realm.close();
        return name;

    }


    /**
     * New schedulers start disabled. Start and end levels are stored as text, and
     * realmSearchScheduler and schedulerCompareRange later read them with Integer.parseInt, so
     * PERCENT schedulers need integer strings here. The start and after mode links are not set by
     * this method.
     */
    public void realmSchedulerAdd(String type, String name, boolean isDefault, String chargeLevel, String dischargeLevel, boolean combo){
        Realm realm = Realm.getDefaultInstance();
        String id = UUID.randomUUID().toString();
        realm.beginTransaction();
        SchedulerDB mScheduler= realm.createObject(SchedulerDB.class);
        mScheduler.setSchedulerID(id);
        mScheduler.setSchedulerStatus(false);
        mScheduler.setSchedulerType(type);
        mScheduler.setSchedulerName(name);
        mScheduler.setSchedulerDefault(isDefault);
        mScheduler.setSchedulerStart(chargeLevel);
        mScheduler.setSchedulerEnd(dischargeLevel);
        mScheduler.setSchedulerCharge(combo);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Deletes no rows. It clears every scheduler link to modeID in either slot, matching without
     * regard to case. Clearing a start link also disables that scheduler, while clearing an after
     * link leaves it enabled. Each change commits in its own transaction.
     */
    public void realmModeDelAll(String modeID){
        realm = Realm.getDefaultInstance();
        RealmResults<SchedulerDB> mSchedulerDB = realm.where(SchedulerDB.class).findAll();

        for (SchedulerDB scheduler : mSchedulerDB) {
            if(scheduler.getSchedulerModID() != null && scheduler.getSchedulerModID().equalsIgnoreCase(modeID)){
                SchedulerDB schedulerToUpdate = realm.where(SchedulerDB.class).equalTo("SchedulerID", scheduler.getSchedulerID()).findFirst();
                realm.beginTransaction();
                schedulerToUpdate.setSchedulerModID("");
                schedulerToUpdate.setSchedulerStatus(false);
                realm.commitTransaction();

            }

            if(scheduler.getSchedulerAfterModID() != null && scheduler.getSchedulerAfterModID().equalsIgnoreCase(modeID)){
                SchedulerDB schedulerToUpdate = realm.where(SchedulerDB.class).equalTo("SchedulerID",  scheduler.getSchedulerID()).findFirst();
                realm.beginTransaction();
                schedulerToUpdate.setSchedulerAfterModID("");
                realm.commitTransaction();
            }

        }
        // Runs while the field instance is still open, because the search queries it; this
        // refreshes the current-scheduler keys after the links change.
        realmSearchScheduler(getBatteryLevel());
        realm.close();
    }

    /**
     * Logs one line per scheduler. The field is replaced by a new instance and closed on return.
     */
    public void realmSchedulerList(){
        realm = Realm.getDefaultInstance();
        RealmResults<SchedulerDB> mSchedulerDB = realm.where(SchedulerDB.class).findAll();
        for (SchedulerDB scheduler : mSchedulerDB) {
            Log.i("Scheduler", "ID: " + scheduler.getSchedulerID() + " Name: " + scheduler.getSchedulerName() + " Status: " + scheduler.getSchedulerStatus() + " Default: " + scheduler.getSchedulerDefault() + " Charge: " + scheduler.getSchedulerCharge() + " Type: " + scheduler.getSchedulerType());
        }
        if (realm != null) {
            realm.close();
        }

    }

    /**
     * Clears every current* key first, so when nothing matches, currentSchedulerID stays empty and
     * the next realmUpdateScheduler call searches again. A scheduler matches when it is enabled,
     * has type PERCENT and end <= level <= start; with start "80" and end "20", a level of 50
     * matches and 85 does not. When several match, each one writes the keys and triggers
     * setSchedulerMode, so the last match in result order is left in tinydb.
     */
    public void realmSearchScheduler(int CurrentLevel) {

        tinydb.putString("currentSchedulerID", "");
        tinydb.putString("currentSchedulerType","");
        tinydb.putString("currentSchedulerName","");
        tinydb.putString("currentModeStart","");
        tinydb.putString("currentModeStop","");
        tinydb.putInt("currentSchedulerStart",0);
        tinydb.putInt("currentSchedulerStop",0);

        RealmResults<SchedulerDB> mSchedulerDB = realm.where(SchedulerDB.class).findAll();
        for (SchedulerDB scheduler : mSchedulerDB) {

            if(scheduler.getSchedulerStatus() && scheduler.getSchedulerType().equals("PERCENT")  ){
                Log.i("Scheduler", "Search Name active: " + scheduler.getSchedulerName() + " Start at: " + Integer.parseInt(scheduler.getSchedulerStart()) + " Ends at: " + Integer.parseInt(scheduler.getSchedulerEnd()) + " Current Level: " + CurrentLevel);
                int start = Integer.parseInt(scheduler.getSchedulerStart());
                if( CurrentLevel <= start && CurrentLevel >= Integer.parseInt(scheduler.getSchedulerEnd()) ){
                    Log.i("Scheduler", "Search Activating: " + scheduler.getSchedulerName());

                    tinydb.putString("currentSchedulerID", scheduler.getSchedulerID());
                    tinydb.putString("currentSchedulerType", scheduler.getSchedulerType());
                    tinydb.putString("currentSchedulerName", scheduler.getSchedulerName());
                    tinydb.putString("currentModeStart",scheduler.getSchedulerModID());
                    tinydb.putString("currentModeStop",scheduler.getSchedulerAfterModID());
                    tinydb.putInt("currentSchedulerStart", Integer.parseInt(scheduler.getSchedulerStart()));
                    tinydb.putInt("currentSchedulerStop", Integer.parseInt(scheduler.getSchedulerEnd()));


                    String start_mode_id = scheduler.getSchedulerModID();
                    String stop_mode_id = scheduler.getSchedulerAfterModID();
                    // Only null is checked here. An empty link, which realmModeDelAll writes,
                    // passes this test and is skipped inside setSchedulerMode.
                    if(start_mode_id!= null){
                        setSchedulerMode(start_mode_id ,MODE_START);
                    }
                    if(stop_mode_id!= null){
                        setSchedulerMode(stop_mode_id, MODE_STOP);
                    }
                }
            }

        }

        // Only a log; the outcome is passed on through currentSchedulerID in tinydb.
        if(!tinydb.getString("currentSchedulerID").isEmpty()){
            Log.i("Scheduler", "Search Found!: " + tinydb.getString("currentSchedulerID"));
        }else {
            Log.e("Scheduler", "Search Not Found!");
        }
    }

    /**
     * Stores the 1-based place, in result order, of the mode whose ID contains id, so with three
     * modes and a match on the second, ModeActive becomes 2. contains is not equality: an empty id
     * matches every mode and stores the total count, and if several match, the last one wins. With
     * no match, ModeActive is left as it was.
     */
    public void setPositionMode(String id){
        int count = 0;
        RealmResults<RealmDB> mModeDB = realm.where(RealmDB.class).findAll();
        for (RealmDB mode : mModeDB){
            count++;

            if(mode.getModeID().contains(id)){
                Log.e("position", ": " + mode.getModeName() +  " in list: "+ count);
                tinydb.putInt("ModeActive", count);
            }
        }
    }

    /**
     * Same scan as setPositionMode, but it returns the position, or 0 when no ID contains id.
     */
    public int getPositionMode(String id){
        int count = 0;
        int position = 0;
        RealmResults<RealmDB> mModeDB = realm.where(RealmDB.class).findAll();
        for (RealmDB mode : mModeDB){
            count++;

            if(mode.getModeID().contains(id)){
                Log.e("position", ": " + mode.getModeName() +  " in list: "+ count);
                position = count;
            }
        }
        return position;

    }

    /**
     * mode_id must not be null, and an empty ID is skipped. The mode is looked up by exact ID.
     */
    public void setSchedulerMode(String mode_id, int type ){
        // These bounds were written by realmSearchScheduler just before it calls here; the
        // defaults of 1 apply only if the keys are missing.
        int start = tinydb.getInt("currentSchedulerStart", 1);
        int stop = tinydb.getInt("currentSchedulerStop", 1);

        if(type == MODE_START && !mode_id.isEmpty()) {
            RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", mode_id).findFirst();
            Log.i("Scheduler", "Search START id: " + mode.getModeID() + " name: " + mode.getModeName() + " Wifi: " + mode.getWifiNetwork() + " Bluetooth: "  + mode.getBluetoothNetwork() + " Sync: " + mode.getSyncAccounts() + " Brightness: " + mode.getScreenBrightness() + " App Opt: " + mode.getAppOptimization());
            tinydb.putBoolean("currentSchedulerWifi",mode.getWifiNetwork());
            tinydb.putBoolean("currentSchedulerBluetooth",mode.getBluetoothNetwork());
            tinydb.putBoolean("currentSchedulerSync",mode.getSyncAccounts());
            tinydb.putInt("currentSchedulerScreenTimeout",mode.getScreenTimeout());
            tinydb.putInt("currentSchedulerBrightness", mode.getScreenBrightness());

            // The start settings are stored whatever the level, but applied now only when the
            // level is above stop, at or below start, and the battery is not charging. With start
            // 80 and stop 20, level 20 skips this branch and is handled as a stop. Because level >
            // stop here, the stop test inside realmUpdateScheduler fails, so this call does not
            // search again.
            if(getBatteryLevel() > stop && getBatteryLevel() <= start && !globalClass.getbatteryCharning()){
                realmUpdateScheduler(getBatteryLevel());
            }

        }
        // Fills the stop* keys. realmUpdateScheduler applies them only when the level equals the
        // stop bound exactly, for example 20 for a scheduler from 80 to 20.
        if(type == MODE_STOP && !mode_id.isEmpty()) {
            RealmDB mode = realm.where(RealmDB.class).equalTo("ModeID", mode_id).findFirst();
            Log.i("Scheduler", "Search STOP id: " + mode.getModeID() + " name: " + mode.getModeName() + " Wifi: " + mode.getWifiNetwork() + " Bluetooth: "  + mode.getBluetoothNetwork() + " Sync: " + mode.getSyncAccounts() + " Brightness: " + mode.getScreenBrightness() + " App Opt: " + mode.getAppOptimization());
            tinydb.putBoolean("stopSchedulerWifi",mode.getWifiNetwork());
            tinydb.putBoolean("stopSchedulerBluetooth",mode.getBluetoothNetwork());
            tinydb.putBoolean("stopSchedulerSync",mode.getSyncAccounts());
            tinydb.putInt("stopSchedulerScreenTimeout",mode.getScreenTimeout());
            tinydb.putInt("stopSchedulerBrightness", mode.getScreenBrightness());

            if(getBatteryLevel() == stop && !globalClass.getbatteryCharning()) {
                realmUpdateScheduler(getBatteryLevel());
            }
        }
    }


    public void realmUpdateScheduler(int CurrentLevel){
        Log.i("Scheduler", "Update");

        // Read once at entry, so a search made at the stop check below does not lead to a second
        // search at the final empty-ID check.
        String schedulerID = tinydb.getString("currentSchedulerID");

        if(!schedulerID.isEmpty()){
            // The defaults give a range of 100 to 1 if the bound keys are missing;
            // realmSearchScheduler normally writes both.
            int start = tinydb.getInt("currentSchedulerStart", 100);
            int stop = tinydb.getInt("currentSchedulerStop", 1);

            Log.i("Scheduler", "Update Current: " + tinydb.getString("currentSchedulerID") + " Name: "  + tinydb.getString("currentSchedulerName"));

            // Strictly above stop and at or below start. The start mode is applied only while
            // discharging and only when switchForce is on; otherwise a toast is shown and nothing
            // changes.
            if(CurrentLevel > stop && CurrentLevel <= start){
                if(!tinydb.getString("currentModeStart").isEmpty()){
                    Log.i("Scheduler", "Update start to: " + tinydb.getString("currentModeStart"));
                    if(!globalClass.getbatteryCharning() && tinydb.getBoolean("switchForce", false)){
                        setWifi(tinydb.getBoolean("currentSchedulerWifi", false));
                        setBluetooth(tinydb.getBoolean("currentSchedulerBluetooth", false));
                        setSync(tinydb.getBoolean("currentSchedulerSync", false));
                        // The defaults are timeout index 2 (60000 ms in setScreenTimeout) and 30
                        // percent brightness.
                        setScreenTimeout(tinydb.getInt("currentSchedulerScreenTimeout", 2));
                        setBrightness(tinydb.getInt("currentSchedulerBrightness", 30));
                        // The new position is computed before setPositionMode overwrites
                        // ModeActive, so the broadcast can carry both the previous and the new
                        // position.
                        int position = getPositionMode(tinydb.getString("currentModeStart"));
                        // The modes screen is told to refresh only when the application flag says
                        // it is active; ModeActive is updated either way.
                        if (globalClass.getActivityModesStatus()){
                            Intent intent = new Intent("modesReceiver");
                            intent.putExtra("type", "refresh");
                            intent.putExtra("lastposition", tinydb.getInt("ModeActive", 1));
                            intent.putExtra("newposition", position);
                            LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
                        }
                        setPositionMode(tinydb.getString("currentModeStart"));
                        Toast.makeText(mContext, "Activate: START", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "Need discharning" , Toast.LENGTH_SHORT).show();
                    }
                }
            }

            // The stop mode applies only at exactly the stop level, and unlike the start branch it
            // does not need switchForce or send a refresh broadcast.
            if(CurrentLevel == tinydb.getInt("currentSchedulerStop", 0)){
                if(!tinydb.getString("currentModeStop").isEmpty()){
                    Log.i("Scheduler", "Update stop to: " + tinydb.getString("currentModeStop"));

                    if(!globalClass.getbatteryCharning() ){
                        setWifi(tinydb.getBoolean("stopSchedulerWifi", false));
                        setBluetooth(tinydb.getBoolean("stopSchedulerBluetooth", false));
                        setSync(tinydb.getBoolean("stopSchedulerSync", false));
                        setScreenTimeout(tinydb.getInt("stopSchedulerScreenTimeout", 2));
                        setBrightness(tinydb.getInt("stopSchedulerBrightness", 30));
                        setPositionMode(tinydb.getString("currentModeStop"));
                        Toast.makeText(mContext, "Activate: STOP", Toast.LENGTH_SHORT).show();
                    }else {
                        Toast.makeText(mContext, "Need discharning" , Toast.LENGTH_SHORT).show();
                    }
                }else {
                   // Reaching the stop level of a scheduler with no stop mode starts a new search,
                   // which may select another scheduler whose range holds the current level.
                   realmSearchScheduler(getBatteryLevel());
                }
            }
        }

        // With no current scheduler recorded, a search is made; it may apply a mode through
        // setSchedulerMode.
        if(schedulerID.isEmpty()){
            realmSearchScheduler(getBatteryLevel());
        }
    }

    /**
     * Counts the enabled PERCENT schedulers, other than the one whose ID is schedulerID, whose
     * range overlaps the selected one. Zero means no conflict. Start is the higher level. For an
     * existing 60 to 30 and a selected 50 to 10, only the second test matches, so the result is 1.
     */
    public int schedulerCompareRange(String schedulerID, int selectedStart , int selectedStop){
        int counterSCheduler = 0;

        // Every scheduler is scanned, and a non-integer start or end on any PERCENT row throws
        // NumberFormatException, even when that row is disabled.
        RealmResults<SchedulerDB> mSchedulerDB = realm.where(SchedulerDB.class).findAll();
        for (SchedulerDB scheduler : mSchedulerDB) {
            Log.i("Scheduler", "ID: " + scheduler.getSchedulerID() + " Name: " + scheduler.getSchedulerName() + " Status: " + scheduler.getSchedulerStatus() + " Type: " + scheduler.getSchedulerType());
            if(scheduler.getSchedulerType().equals("PERCENT")){
                int conflictS = Integer.parseInt(scheduler.getSchedulerStart());
                int conflictE = Integer.parseInt(scheduler.getSchedulerEnd());
                // Skipping the scheduler's own ID lets an existing scheduler be re-saved without
                // counting against itself.
                if (!schedulerID.equals(scheduler.getSchedulerID())){
                    if(scheduler.getSchedulerType().equals("PERCENT")){

                        // This test matches when the existing start lies inside the selected
                        // range, or when the existing range lies wholly inside it. It adds 1 only
                        // for enabled schedulers.
                        if( (conflictS <= selectedStart && conflictS >= selectedStop) || (conflictE >= selectedStop && conflictS <= selectedStart)){
                            if (scheduler.getSchedulerStatus()){
                                Log.i("COMPARACION", "MODO: " + scheduler.getSchedulerName() + " Esta dentro del mismo ango");
                                counterSCheduler = counterSCheduler +1;
                            }
                        }

                        // This test matches when the selected start or the selected stop lies
                        // inside the existing range. A scheduler can match both tests: identical
                        // ranges of 60 to 30 add 2, so the result counts hits, not schedulers.
                        if( (selectedStart <= conflictS && selectedStart >= conflictE)|| (selectedStop >= conflictE && selectedStop <= conflictS)){

                            if (scheduler.getSchedulerStatus()){
                                Log.i("COMPARACION", "MODO: " + scheduler.getSchedulerName() + " Esta dentro del mismo ango");
                                counterSCheduler = counterSCheduler +1;
                            }
                        }
                    else {
                            // Belongs to the second test only and just logs; it changes no count.
                            Log.i("COMPARACION", "NO HAY CONFLICTO DE RANGOS");
                        }
                    }
                }
            }
        }
        return counterSCheduler;
    }

    /**
     * Schedules a daily broadcast to SchedulerReceiver at hour:minutes. Type 1 uses requestCode as
     * it is, and type 2 uses requestCode + 200, so the start and stop alarms of one
     * scheduler never replace each other.
     */
    public void setSchedulerAlarm(int type, int hour, int minutes, int requestCode, String schedulerID){
        Intent intent;
        // The receiver gets the scheduler ID, the code the caller passed, and the alarm type. The
        // type 2 offset below changes only the PendingIntent request code, not the alarmID extra.
        intent = new Intent(mContext, SchedulerReceiver.class);
        intent.putExtra("schedulerID", schedulerID);
        intent.putExtra("alarmID", requestCode);
        if(type == 1){
            intent.putExtra("alarmType", 1);
            Log.i("Scheduler", "Set Alarm Start: ID: " + requestCode + " Hour: " + hour + " Minutes: " + minutes);
        }
        if(type == 2){
            intent.putExtra("alarmType", 2);
            // A stop alarm created from code 7 is registered under request code 207, and
            // cancelSchedulerAlarm must be given 207 to remove it.
            requestCode = requestCode + 200;
            Log.i("Scheduler", "Set Alarm Stop: ID: " + requestCode + " Hour: " + hour + " Minutes: " + minutes);
        }
        PendingIntent pendingIntent;

        // FLAG_IMMUTABLE is only used from API 23, the level that defines it. FLAG_UPDATE_CURRENT
        // keeps one PendingIntent per request code and refreshes its extras.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        // Cancelling the matching PendingIntent first means that setting the same request code
        // again replaces the old alarm instead of adding another.
        alarmManager.cancel(pendingIntent);
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minutes);
        calendar.set(Calendar.SECOND, 0);
        long alarmTime = calendar.getTimeInMillis();
        // A time already past today moves to tomorrow: at 14:30 with hour 9 and minutes 0, the
        // first trigger is 09:00 the next day. Milliseconds are not cleared, so the trigger keeps
        // the current millisecond.
        if (System.currentTimeMillis() > alarmTime) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
            alarmTime = calendar.getTimeInMillis();
            Log.e("Scheduler", "Alarm is gone today, setting tomorrow");
        }

        // RTC_WAKEUP wakes the device at wall-clock time, and INTERVAL_DAY repeats the alarm every
        // day from the first trigger. On API 19 and later, repeating alarms are inexact.
        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, alarmTime, AlarmManager.INTERVAL_DAY, pendingIntent);
    }
    public void cancelSchedulerAlarm(int requestCode){


        Intent intent;
        // Carries no extras: PendingIntent matching ignores extras, so the component and request
        // code are enough to find the alarm, and a stop alarm needs its code with the 200 added.
        intent = new Intent(mContext, SchedulerReceiver.class);

        Log.i("Scheduler", "Cancel Alarm: ID: " + requestCode);
        PendingIntent pendingIntent;

        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT|PendingIntent.FLAG_IMMUTABLE);
        }else {
            pendingIntent = PendingIntent.getBroadcast(mContext, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        AlarmManager alarmManager = (AlarmManager) mContext.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(pendingIntent);




    }


    public void appOpt() {

        // Below API 21 it walks the running processes and, for every one with a name outside the
        // app's own package prefix, calls both killBackgroundProcesses by name and killProcess by
        // pid.
        if(Build.VERSION.SDK_INT <21){
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            for (int i = 0; i < procInfos.size(); i++) {
                String appProcessName = procInfos.get(i).processName;
                int appProcessID = procInfos.get(i).pid;


                if(!appProcessName.isEmpty()){
                    if (!appProcessName.startsWith("com.evrolio")){
                        Log.i("Task List","Name: " + appProcessName);
                        activityManager.killBackgroundProcesses(appProcessName);
                        android.os.Process.killProcess(appProcessID);
                    }
                }

            }

        }else {

            // From API 21 it instead goes through installed packages that have a launcher intent
            // and calls killBackgroundProcesses on each; this branch has no name filter.
            final PackageManager pm = mContext.getPackageManager();
            List<ApplicationInfo> packages = pm.getInstalledApplications(PackageManager.GET_META_DATA);
            List<ApplicationInfo> appList = checkForLaunchIntent(packages);
            Log.i("Launcher", "appList: " + appList);
            for (ApplicationInfo packageInfo: appList) {
                Log.d("Launcher", " App: " + pm.getApplicationLabel(packageInfo) + " Package Name: " + packageInfo.packageName);
                activityManager.killBackgroundProcesses(packageInfo.packageName);
            }
        }
    }

    /**
     * Keeps only packages the launcher can start, judged by getLaunchIntentForPackage returning
     * non-null. A package that throws is logged and left out, and the scan goes on.
     */
    private  List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> packages) {
        final PackageManager pm = mContext.getPackageManager();
        List<ApplicationInfo> appInfo = new ArrayList<ApplicationInfo>();
        for (ApplicationInfo info : packages) {
            try {
                if (pm.getLaunchIntentForPackage(info.packageName) != null) {
                    appInfo.add(info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appInfo;
    }

    public void setWifi(boolean state){
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        boolean isWifiEnabled = wifiManager.isWifiEnabled();
        // Acts only below API 29, since later versions do not let apps switch Wi-Fi this way. It
        // calls setWifiEnabled only when the wanted state differs from the current one.
        if(Build.VERSION.SDK_INT < 29){
            if (state && !isWifiEnabled){
                wifiManager.setWifiEnabled(true);
                Log.e("WiFi", "is: " + isWifiEnabled);
            }else if (!state && isWifiEnabled) {
                Log.e("WiFi", "is: " + isWifiEnabled);
                wifiManager.setWifiEnabled(false);
            }
        }

    }

    public boolean getWifi(){
        WifiManager wifiManager = (WifiManager) mContext.getSystemService(Context.WIFI_SERVICE);
        return wifiManager.isWifiEnabled();
    }


    public void setBluetooth(boolean enable){
        boolean isEnabled = false;
        // Compare the input to the actual Bluetooth state
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getDefaultAdapter returns null on devices without Bluetooth. Switching happens only
        // below API 31 and only when the state differs from the wanted one.
        if (bluetoothAdapter != null) {
            isEnabled = bluetoothAdapter.isEnabled();
            if (enable && !isEnabled && Build.VERSION.SDK_INT < 31) {
                bluetoothAdapter.enable();
            }
            // Check if the Bluetooth Radio should be turned off
            if (!enable && isEnabled && Build.VERSION.SDK_INT < 31) {
                bluetoothAdapter.disable();
            }
        } else {
            // Bluetooth is not supported
            Log.e("Bluetooth", "Adapter problem");
        }
    }

    /**
     * Reports false both when Bluetooth is off and when the device has no adapter.
     */
    public boolean getBluetooth(){
        boolean isEnabled = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            isEnabled = bluetoothAdapter.isEnabled();
        }
        return isEnabled;
    }

    /**
     * Master sync covers every account at once. Turning it off writes only when it is on, while
     * turning it on always writes true.
     */
    public void setSync(boolean state){
        boolean masterSyncAutomatically = ContentResolver.getMasterSyncAutomatically();
        if (!state && masterSyncAutomatically){
            ContentResolver.setMasterSyncAutomatically(false);
        }
        if (state){
            ContentResolver.setMasterSyncAutomatically(true);
        }
    }
    public boolean getSync(){
        return ContentResolver.getMasterSyncAutomatically();
    }

    /**
     * Maps an index to milliseconds: 0 to 15 s, 1 to 30 s, 2 to 1 min, 3 to 2 min, 4 to 10 min and
     * 5 to 30 min, so 3 writes 120000. Any other index leaves -1, and that value is written.
     */
    public void setScreenTimeout(int pos){

        int timeout = -1;

        switch (pos) {
            case 0:
                timeout = 15000;
                break;
            case 1:
                timeout = 30000;
                break;
            case 2:
                timeout = 60000;
                break;
            case 3:
                timeout = 120000;
                break;
            case 4:
                timeout = 600000;
                break;
            case 5:
                timeout = 1800000;
                break;
        }

        // From API 23 the write needs the WRITE_SETTINGS grant shown by canWrite; without it the
        // call does nothing, with no error.
        if (Build.VERSION.SDK_INT>=23) {
            if (Settings.System.canWrite(mContext)) {
                Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
            }
        }else{
            Settings.System.putInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
        }
    }

    /**
     * Inverse of setScreenTimeout's table. 15000 ms, any value not in the table and a missing
     * setting all return 0.
     */
    public int getScreenTimeout() {

        int timeout = 0;
        try{
            int  screenTimeout = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);

            if(screenTimeout == 30000){
                timeout = 1;
            }
            if(screenTimeout == 60000){
                timeout = 2;
            }
            if(screenTimeout == 120000){
                timeout = 3;
            }
            if(screenTimeout == 600000){
                timeout = 4;
            }
            if(screenTimeout == 1800000){
                timeout = 5;
            }

        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }
        return timeout;
    }

    /**
     * Takes a percent. It first saves the current brightness as a percent under saveBrightness,
     * then writes the new value on the 0 to 255 scale, reads it back and records in
     * changedBrightness whether the percent moved. From API 23 nothing runs, flags included,
     * unless canWrite is true.
     */
    public void setBrightness(int value) {

        if (Build.VERSION.SDK_INT < 23) {
            ContentResolver cResolver = mContext.getApplicationContext().getContentResolver();
            int valueNow = 0;
            int valueSave = 0;
            float floatValue = 0.0f;
            float floatNow = 0.0f;

            try{
                // Converts the stored 0 to 255 value to a percent: 255 becomes 100 and 128 becomes
                // 50.2, which rounds to 50.
                valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                floatNow = valueNow;
                floatValue = floatNow * 100 / 255.0f;

                valueSave = Math.round(Math.abs(floatValue));

                Log.i("Current Brightness", " Value-> " + valueSave);
                tinydb.putInt("saveBrightness", valueSave);
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }
            //Set brightness default values (0-255)
            value = Math.abs(255 * value/100);

            //Set maximum and minimum brightness
            if (value < 0) {
                value = 0;
            } else if (value > 255) {
                value = 255;
            }

            // Integer arithmetic scales the percent, so 50 becomes 255 * 50 / 100 = 127, then it
            // is clamped to 0 to 255 before writing.
            Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, value);

            try{
                // The read-back converts back to a percent, so 127 gives 49.8, which rounds to 50.
                // If the saved value was 100, this differs and changedBrightness becomes true;
                // setting the same percent again gives false.
                int valueAfter = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                int newValue = Math.round(Math.abs(valueAfter * 100.0f/255.0f));
                if (newValue != tinydb.getInt("saveBrightness", 1)){
                    tinydb.putBoolean("changedBrightness", true);
                    Log.i("Brightness", "Changed!");

                }else {
                    tinydb.putBoolean("changedBrightness", false);
                    Log.i("Brightness", "NOT Changed!");
                }
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }

        }

        if (Build.VERSION.SDK_INT >= 23) {
            // The same steps as the branch for older versions, run only while the app holds the
            // settings write grant.
            if (Settings.System.canWrite(mContext)) {
                ContentResolver cResolver = mContext.getApplicationContext().getContentResolver();
                int valueNow = 0;
                int valueSave = 0;
                float floatValue = 0.0f;
                float floatNow = 0.0f;
                int myValue = 255;

                try{
                    valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                    floatNow = valueNow;
                    floatValue = floatNow * 100 / 255.0f;

                        valueSave = Math.round(Math.abs(floatValue));
                        Log.i("Current Brightness", " Value-> " + valueSave);
                        tinydb.putInt("saveBrightness", valueSave);
                    }catch (Settings.SettingNotFoundException e){
                        e.printStackTrace();
                    }

                    //Set brightness default values (0-255)
                    myValue = Math.abs(255 * value/100);

                    //Set maximum and minimum brightness
                    if (myValue < 0) {
                        myValue = 0;
                    } else if (myValue > 255) {
                        myValue = 255;
                    }

                    // Writes the clamped 0 to 255 value; for example, 30 percent gives 255 * 30 /
                    // 100 = 76.
                    Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, myValue);




            try{
                // Same read-back comparison as the branch for older versions: 76 reads back as
                // 29.8, which rounds to 30 and is compared with the percent saved before the
                // write.
                int valueAfter = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                int newValue = Math.round(Math.abs(valueAfter * 100.0f/255.0f));
                if (newValue != tinydb.getInt("saveBrightness", 1)){
                    tinydb.putBoolean("changedBrightness", true);
                    Log.i("Brightness", "Changed!");

                }else {
                    tinydb.putBoolean("changedBrightness", false);
                    Log.i("Brightness", "NOT Changed!");
                }
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }

            }
        }
    }

    /**
     * Returns the system brightness as a rounded percent, so 127 gives 50. From API 23 it returns
     * 0 unless canWrite is true, even though it only reads.
     */
    public int getBrightness() {

        int value = 0;

        if (Build.VERSION.SDK_INT < 23) {
            ContentResolver cResolver = mContext.getContentResolver();
            int valueNow = 0;
            float floatValue = 0.0f;
            float floatNow = 0.0f;

            try{
                 valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                 floatNow = valueNow;
                 floatValue = floatNow * 100 / 255.0f;

                 value = Math.round(Math.abs(floatValue));
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(mContext)) {
                ContentResolver cResolver = mContext.getContentResolver();
                int valueNow = 0;
                float floatValue = 0.0f;
                float floatNow = 0.0f;

                try{
                    valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                    floatNow = valueNow;
                    floatValue = floatNow * 100 / 255.0f;

                    value = Math.round(Math.abs(floatValue));
                }catch (Settings.SettingNotFoundException e){
                    e.printStackTrace();
                }
            }
        }

        return value;
    }

    /**
     * Snapshots the current Wi-Fi, Bluetooth, sync, timeout index and brightness percent, using
     * the same mappings as getScreenTimeout and getBrightness, and adds them as a mode named
     * Default with app optimization and the default flag set. It only reads modesFirstLaunch and
     * never sets it to false, so each call while the flag is true adds another Default row.
     */
    public void modeDefaultBackup(){
        int currentBrightness = 0;
        boolean Wifi = ((WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
        Log.i("Mode Default", "WiFi: " + Wifi);
        boolean Bluetooth = false;
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter != null) {
            Bluetooth = bluetoothAdapter.isEnabled();
            Log.i("Mode Default", "Bluetooth: " + Bluetooth);
        }
        boolean Sync = getSync();
        Log.i("Mode Default", "Sync: " + Sync);
        int screenTimeOut = 0;
        try{
            int  timeout = Settings.System.getInt(mContext.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT);
            if(timeout == 30000){
                 screenTimeOut = 1;
            }
            if(timeout == 60000){
                screenTimeOut = 2;
            }
            if(timeout == 120000){
                screenTimeOut = 3;
            }
            if(timeout == 600000){
                screenTimeOut = 4;
            }
            if(timeout == 1800000){
                screenTimeOut = 5;
            }
            Log.i("Mode Default", "Screen time out: " + timeout);

        }catch (Settings.SettingNotFoundException e){
            e.printStackTrace();
        }

        if (Build.VERSION.SDK_INT < 23) {
            ContentResolver cResolver = mContext.getContentResolver();
            int valueNow = 0;
            float floatValue = 0.0f;
            float floatNow = 0.0f;

            try{
                valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                floatNow = valueNow;
                floatValue = floatNow * 100 / 255.0f;

                currentBrightness = Math.round(Math.abs(floatValue));
                Log.i("Mode Default", "Brightness: " + currentBrightness);
            }catch (Settings.SettingNotFoundException e){
                e.printStackTrace();
            }
        }

        if (Build.VERSION.SDK_INT >= 23) {
            if (Settings.System.canWrite(mContext)) {
                ContentResolver cResolver = mContext.getContentResolver();
                int valueNow = 0;
                float floatValue = 0.0f;
                float floatNow = 0.0f;

                try{
                    valueNow = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
                    floatNow = valueNow;
                    floatValue = floatNow * 100 / 255.0f;

                    currentBrightness = Math.round(Math.abs(floatValue));
                    Log.i("Mode Default", "Brightness: " + currentBrightness);
                }catch (Settings.SettingNotFoundException e){
                    e.printStackTrace();
                }
            }
        }

        // Defaults to true, so the mode is added when the key has never been written.
        if (tinydb.getBoolean("modesFirstLaunch", true)){
            realmModeAdd("Default", "Default mode for backup phone", currentBrightness, screenTimeOut, Wifi, Bluetooth, Sync, true, true );

        }

    }

    /**
     * From API 21, BatteryManager gives the percent directly.
     */
    public int getBatteryLevel() {
        int batteryLevel = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            BatteryManager bm = (BatteryManager) mContext.getSystemService(Context.BATTERY_SERVICE);
            batteryLevel = bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
        } else {
            // Below API 21, registerReceiver with a null receiver returns the last sticky battery
            // intent without registering anything, and the percent is level / scale. For example,
            // 45 of 100 gives 0.45, cast to 45 after scaling.
            IntentFilter iFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            Intent batteryStatus = mContext.registerReceiver(null, iFilter);

            int level = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) : -1;
            int scale = batteryStatus != null ? batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1) : -1;

            double batteryPct = level / (double) scale;

            batteryLevel = (int) (batteryPct * 100);
        }

        return batteryLevel;
    }

    /**
     * mutate gives this drawable its own state, so the color filter does not tint other users of
     * the same resource. The color argument is a theme attribute, resolved to its color value
     * before tinting.
     */
    public Drawable iconColor(int icon, int color){
        Drawable mIcon = ContextCompat.getDrawable(mContext, icon).mutate();
        TypedValue typedValue = new TypedValue();
        mContext.getTheme().resolveAttribute(color, typedValue, true);
        mIcon.setColorFilter(typedValue.data, PorterDuff.Mode.SRC_ATOP);
        return mIcon;
    }

    /**
     * The type is matched by substring. "Info" is checked after "Warning", so a type holding both
     * gets the info colors. Any other type leaves both colors at 0, which is transparent.
     */
    public void snackMessage(String message, View view, String type){
        int backgroundColor = 0;
        int textColor = 0;

        if (type.contains("Warning")){
            backgroundColor = mContext.getResources().getColor(R.color.snack_warning_bg);
            textColor = mContext.getResources().getColor(R.color.snack_warning_text);
        }

        if (type.contains("Info")){
            backgroundColor = mContext.getResources().getColor(R.color.info_warning_bg);
            textColor = mContext.getResources().getColor(R.color.info_warning_text);
        }
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT)
                .setActionTextColor(mContext.getResources().getColor(R.color.card_color));

        // Only on API 19 is the snackbar view told not to fit system windows.
        if (Build.VERSION.SDK_INT == 19){
            snackbar.getView().setFitsSystemWindows(false);
        }

        View snackBarView = snackbar.getView();
        snackBarView.setBackgroundColor(backgroundColor);

        String charSymbol = new String(Character.toChars(32));

        TextView txv = (TextView) snackBarView.findViewById(R.id.snackbar_text);
        txv.setTextColor(textColor);
        txv.setTextSize(16);
        txv.setTypeface(robotoLight);
        txv.setGravity(Gravity.CENTER_HORIZONTAL);
        txv.setText(charSymbol + " " + message);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            txv.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        } else {
            txv.setGravity(Gravity.CENTER_HORIZONTAL);
        }

        snackbar.show();
    }

    /**
     * Builds an HTML font tag for the caller to render; the color is not quoted and the text is
     * not escaped. ("5%", "#FF0000") gives <font color=#FF0000>5%</font>.
     */
    public String getColoredTxt(String s, String color) {
        return "<font color=" + color + ">" + s + "</font>";
    }

    public void checkWritePermission() {

        // Runs from API 23 only while the write grant is missing. writePermLater acts as a
        // countdown: 0 shows the dialog, Later sets it to 1, each call from 1 to 5 adds 1, and a
        // call at 6 resets it to 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.System.canWrite(mContext)) {
             // After Later, the next six calls raise the counter from 1 to 6 and reset it to 0,
             // and the seventh call shows the dialog again. The dialog does not block, so a Later
             // tap takes effect only after this method returns.
             if(tinydb.getInt("writePermLater", 0)==0) writePermissionDialog();
             // At 0 neither branch changes the value, so the counter stays 0 until the user taps
             // Later.
             if(tinydb.getInt("writePermLater", 0)==6) tinydb.putInt("writePermLater", 0);
             else if(tinydb.getInt("writePermLater", 0)<=5 && tinydb.getInt("writePermLater", 0) != 0) tinydb.putInt("writePermLater", tinydb.getInt("writePermLater", 0)+1);
        }
    }

    public void writePermissionDialog() {

        View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_warning, null, false);

        LinearLayout llt = (LinearLayout) layout.findViewById(R.id.linearActionBar);

        TextView txtTitle = (TextView) layout.findViewById(R.id.titleInfo);
        ImageView imgWarning = (ImageView) layout.findViewById(R.id.imageWarning);
        TextView txtMessage = (TextView) layout.findViewById(R.id.infoText);
        RelativeLayout rltInfo = (RelativeLayout) layout.findViewById(R.id.relativeInformation);



        llt.setBackgroundColor(mContext.getResources().getColor(R.color.snack_default_bg));

        Button btnPositive = (Button) layout.findViewById(R.id.btnPositive);
        Button btnNegative = (Button) layout.findViewById(R.id.btnNegative);

        txtTitle.setTypeface(robotoCRegular);
        txtMessage.setTypeface(robotoLight);
        btnPositive.setTypeface(robotoNorm);
        btnNegative.setTypeface(robotoNorm);

        txtTitle.setText(mContext.getResources().getString(R.string.dlg_wperm_title));
        imgWarning.setVisibility(View.GONE);

        txtMessage.setText(mContext.getResources().getString(R.string.dlg_wperm_msg));
        btnPositive.setText(mContext.getResources().getString(R.string.dlg_wperm_btn_ok));
        btnNegative.setText(mContext.getResources().getString(R.string.dlg_wperm_btn_later));


        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogStyle));

        dialogBuilder.setView(layout);

        final AlertDialog alertDialog = dialogBuilder.create();
        // Opens the system page where the user grants this package permission to change system
        // settings, then closes the dialog.
        btnPositive.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                Log.i("response", "is: " );
                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                intent.setData(Uri.parse("package:" + mContext.getPackageName()));
                mContext.startActivity(intent);
                alertDialog.dismiss();
            }
        });

        btnNegative.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                // Starts the countdown that checkWritePermission advances, so the dialog is held
                // back for the next six checks.
                tinydb.putInt("writePermLater", 1);
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    public void bluetoothPermissionDialog() {
        boolean permissionDenied = ContextCompat.checkSelfPermission(mContext, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_DENIED;
        // Shown only above API 30, while BLUETOOTH_ADMIN is denied and the bluePerm counter is at
        // most 2. This method only reads that counter.
        if (permissionDenied && Build.VERSION.SDK_INT > 30 && tinydb.getInt("bluePerm", 0) <= 2 ) {

            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_warning, null, false);

            LinearLayout llt = (LinearLayout) layout.findViewById(R.id.linearActionBar);

            TextView txtTitle = (TextView) layout.findViewById(R.id.titleText);
            ImageView imgWarning = (ImageView) layout.findViewById(R.id.imageWarning);
            TextView txtTitleInfo = (TextView) layout.findViewById(R.id.titleInfo);
            TextView txtMessage = (TextView) layout.findViewById(R.id.infoText);
            LottieAnimationView lvnAnimation = (LottieAnimationView) layout.findViewById(R.id.lottieAnim);
            RelativeLayout rltInfo = (RelativeLayout) layout.findViewById(R.id.relativeInformation);


            llt.setBackgroundColor(mContext.getResources().getColor(R.color.snack_default_bg));

            Button btnPositive = (Button) layout.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) layout.findViewById(R.id.btnNegative);

            txtTitle.setTypeface(robotoCRegular);
            txtTitleInfo.setTypeface(robotoCRegular);
            txtMessage.setTypeface(robotoLight);
            btnPositive.setTypeface(robotoNorm);
            btnNegative.setTypeface(robotoNorm);

            txtTitle.setText(mContext.getResources().getString(R.string.dlg_bperm_title));
            lvnAnimation.setVisibility(View.GONE);
            imgWarning.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_bluetooth_perm));
            txtTitleInfo.setText(mContext.getResources().getString(R.string.dlg_bperm_title));
            txtMessage.setText(mContext.getResources().getString(R.string.dlg_bperm_msg));
            btnPositive.setText(mContext.getResources().getString(R.string.dlg_bperm_btn_ok));
            btnNegative.setText(mContext.getResources().getString(R.string.dlg_bperm_btn_later));




            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogStyle));

            dialogBuilder.setView(layout);

            final AlertDialog alertDialog = dialogBuilder.create();

            btnPositive.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Log.i("response", "is: " );
                    // Asks for the permission with request code 2 and leaves the dialog open; only
                    // the negative button dismisses it here.
                    ActivityCompat.requestPermissions((Activity)mContext, new String[]{ android.Manifest.permission.BLUETOOTH_ADMIN }, 2);

                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {

                    alertDialog.dismiss();
                }
            });

            alertDialog.show();
        }

    }

    public void rateDialog() {
        NetworkInfo activeNetwork = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // The rating prompt appears only when an active network reports connected; with no network
        // it does nothing, and when disconnected it only logs.
        if (activeNetwork != null){
            if (activeNetwork.isConnected()) {
                Log.i("Rate App", "Connected");

                View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_rate, null, false);

                LinearLayout llt = (LinearLayout) layout.findViewById(R.id.linearActionBar);

                TextView txtTitle = (TextView) layout.findViewById(R.id.titleText);
                TextView txtTitleInfo = (TextView) layout.findViewById(R.id.titleInfo);
                TextView txtMessage = (TextView) layout.findViewById(R.id.infoText);


                llt.setBackgroundColor(mContext.getResources().getColor(R.color.snack_default_bg));

                Button btnPositive = (Button) layout.findViewById(R.id.btnPositive);
                Button btnNegative = (Button) layout.findViewById(R.id.btnNegative);

                txtTitle.setTypeface(robotoCRegular);
                txtTitleInfo.setTypeface(robotoCRegular);
                txtMessage.setTypeface(robotoLight);
                btnPositive.setTypeface(robotoNorm);
                btnNegative.setTypeface(robotoNorm);






                AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogStyle));

                dialogBuilder.setView(layout);

                final AlertDialog alertDialog = dialogBuilder.create();
                btnPositive.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Log.i("response", "is: " );
                        Log.i("Rate App", "Yes");
                        // Records 9 in rateInt and opens the store page through the market scheme,
                        // falling back to a web page when no app handles that scheme.
                        tinydb.putInt("rateInt",9);
                        String appPackageName = mContext.getApplicationContext().getPackageName();
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                            mContext.startActivity(intent);
                            alertDialog.dismiss();
                        } catch (ActivityNotFoundException anfe) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName));
                            mContext.startActivity(intent);
                            alertDialog.dismiss();
                        }

                    }
                });

                btnNegative.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View v) {
                        Log.i("Rate App", "Later");
                        // Setting rateInt to 0 records the Later choice under the same key the
                        // positive button sets to 9.
                        tinydb.putInt("rateInt",0);
                        alertDialog.dismiss();
                    }
                });

                // Not cancelable, so the user must close it with one of the two buttons.
                alertDialog.setCancelable(false);
                alertDialog.show();

            }
            else Log.i("Rate App", "Disconnected");
        }

    }

    /**
     * Formats the current local time in the pattern minAgoOpt parses, so a stored result can later
     * be measured in minutes.
     */
    public static String minNowBoost(){
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        String formattedDate = sdf.format(calendar.getTime());
        Log.i("Minues NOW", "are: "+ formattedDate);

        return formattedDate;
    }

    /**
     * Parses with the shared pattern and returns whole minutes elapsed, truncated: 10:00:00 read
     * at 10:02:59 gives 2. A time in the future gives a negative value, and text in another format
     * throws ParseException.
     */
    public static int minAgoOpt(String stringDate) throws ParseException {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.ENGLISH);
        Date datee = formatter.parse(stringDate);
        calendar.setTime(datee);

        Calendar now = Calendar.getInstance();

        long passed = (now.getTimeInMillis() - calendar.getTimeInMillis()) / 1000 / 60;
        Log.i("Minues COMPARE", "boosted in: " +stringDate + " minutes are: " + passed);
        return (int)passed;
    }

    /**
     * Expects minutesOpt to hold text in minNowBoost's pattern. Once 2 or more minutes have
     * passed, OptRecently is reset to false. Parse errors, including an empty string, are caught
     * and only logged.
     */
    public void compareOptTime() throws ParseException {
        try {
            Log.e("Boost Time", "passed: "+ minAgoOpt(tinydb.getString("minutesOpt")));
            if(minAgoOpt(tinydb.getString("minutesOpt")) >= 2 ){
                Log.e("Boost Time", "Reset BoostRecently");
                tinydb.putBoolean("OptRecently",false);
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    /**
     * Assumes 3.2 minutes per missing percent, 3.5 when usbVcc is 2 and 1.8 when it is 1. At level
     * 40 with usbVcc 1, that is 60 * 1.8 = 108 minutes, stored as "01h 48m " with a day part of 0.
     * The same keys as approxDischargeTime are written, so whichever runs last sets them.
     */
    public void approxChargeTime(int currentLvl, int usbVcc) {
        double simCharge = (100-currentLvl) * 3.2;
        if (usbVcc==2) simCharge = (100-currentLvl) * 3.5;
        if (usbVcc==1) simCharge = (100-currentLvl) * 1.8;
        long millis = (long) (simCharge*60*1000);
        int day = (int)TimeUnit.MILLISECONDS.toDays(millis);
        // The remainders keep hours below 24 and minutes below 60 once the whole days are taken
        // out.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1));

        Log.i("Approx Discharge Time", "is: " + String.format("%02d", day) + "days " + String.format("%02d", hours) +  "hours " + String.format("%02d", minutes) +  "min");

        // The day part appears only when it is non-zero; the hours and minutes are always padded
        // to two digits.
        if (day==0) tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        else tinydb.putString("BatteryCalcTimeLeft", day + "d " + String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        tinydb.putString("BatteryTimeLeftDay", String.valueOf(day));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));

    }


    /**
     * Assumes 8.6 minutes per remaining percent, so 50 gives 430 minutes, stored as "07h 10m ". A
     * full day needs 1440 minutes, or a level of about 168, so levels from 0 to 100 always leave
     * the day part at 0.
     */
    public void approxDischargeTime(int currentLvl) {
        double simCharge = currentLvl *  8.6;
        long millis = (long) (simCharge*60*1000);
        int day = (int)TimeUnit.MILLISECONDS.toDays(millis);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(millis) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(millis) % TimeUnit.HOURS.toMinutes(1));

        Log.i("Approx Charge Time", "is: " + String.format("%02d", day) + "days " + String.format("%02d", hours) +  "hours " + String.format("%02d", minutes) +  "min");

        if (day==0) tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        else tinydb.putString("BatteryCalcTimeLeft", day + "d " + String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        tinydb.putString("BatteryTimeLeftDay", String.valueOf(day));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));

    }

    public boolean isNotifyEnabled(){
        NotificationManager nm = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        // From API 24 the NotificationManager reports whether the user allows this app's
        // notifications; older versions always return true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            if(nm.areNotificationsEnabled()) return true;
            else return  false;
        }
        else {
            return true;
        }

    }

    public void requestNotifyPerm(){
        // Shows the dialog only while POST_NOTIFICATIONS is not granted. It is built into the
        // field so that notDlgClose can close it later.
        if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            View layout = LayoutInflater.from(mContext).inflate(R.layout.dialog_notify_perm, null, false);

            LinearLayout llt = (LinearLayout) layout.findViewById(R.id.linearActionBar);

            TextView txtTitle = (TextView) layout.findViewById(R.id.titleText);
            TextView txtTitleInfo = (TextView) layout.findViewById(R.id.titleInfo);
            TextView txtMessage = (TextView) layout.findViewById(R.id.infoText);


            llt.setBackgroundColor(mContext.getResources().getColor(R.color.snack_default_bg));

            Button btnPositive = (Button) layout.findViewById(R.id.btnPositive);
            Button btnNegative = (Button) layout.findViewById(R.id.btnNegative);

            txtTitle.setTypeface(robotoCRegular);
            txtTitleInfo.setTypeface(robotoCRegular);
            txtMessage.setTypeface(robotoLight);
            btnPositive.setTypeface(robotoNorm);
            btnNegative.setTypeface(robotoNorm);






            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(mContext, R.style.AlertDialogStyle));

            dialogBuilder.setView(layout);

             notPermDialog = dialogBuilder.create();
            btnPositive.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // Requests the permission with code 13010 without dismissing; the dialog stays
                    // up until the negative button or notDlgClose closes it.
                    ActivityCompat.requestPermissions((Activity)mContext, new String[]{ android.Manifest.permission.POST_NOTIFICATIONS }, 13010);
                }
            });

            btnNegative.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    notPermDialog.dismiss();
                }
            });

            // Not cancelable, so it closes only through the negative button or notDlgClose.
            notPermDialog.setCancelable(false);
            notPermDialog.show();
        }
    }

    /**
     * Safe to call before any dialog was made, since the null check skips dismissing.
     */
    public void notDlgClose(){
        if (notPermDialog != null){
            notPermDialog.dismiss();
        }
    }

    /**
     * Writes back the timeout index, sync state and brightness percent stored under the QC keys,
     * then clears QCRunning. The defaults are 30 seconds, sync on and 1 percent brightness, and
     * Wi-Fi and Bluetooth are left unchanged.
     */
    public void stopQC(){
        setScreenTimeout(tinydb.getInt("QCScreenTimeout", 1));
        setSync(tinydb.getBoolean("QCSync", true));
        setBrightness(tinydb.getInt("QCBrightness", 1));
        tinydb.putBoolean("QCRunning", false);

    }

}
