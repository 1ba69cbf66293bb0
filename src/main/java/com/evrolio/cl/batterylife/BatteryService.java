/*
 * Runs a long-lived Android service that watches the battery and turns readings into alerts,
 * time-left estimates and a persistent notification. onCreate registers a receiver for
 * ACTION_BATTERY_CHANGED. Each onStartCommand registers a local receiver for the "BatteryService"
 * action, which handles intents whose "type" extra is "info". Each such intent is checked against
 * thresholds stored in TinyDB, and then level changes are timed: a fixed per-percent rate gives
 * the first estimate, and measured intervals give the later ones. Estimates go to TinyDB keys and
 * into the notification, and charging and discharging each reset the other's timing state.
 */
package com.evrolio.cl.batterylife;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.BatteryManager;
import android.os.Build;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class BatteryService extends Service{

    //Battery
    private ArrayList<Long> batteryDischargingTimes;
    /**
     * Holds the milliseconds between consecutive observed level changes, as does the discharging
     * list above. Each list is averaged by its publish method and cleared whenever the receiver
     * sees the opposite status, so it only covers the current run.
     */
    private ArrayList<Long> batteryChargingTimes;

    //Setting
    private TinyDB tinydb;
    /**
     * Helper used on discharge to stop quick charge and to hand each new level to
     * realmUpdateScheduler.
     */
    private Function function;
    /**
     * The application object; the service sets its running flag in onCreate and onDestroy, and its
     * charging flag on each charging or discharging reading.
     */
    private GlobalClass globalClass;

    /**
     * System receiver for ACTION_BATTERY_CHANGED, registered in onCreate and unregistered in
     * onDestroy. It is a different object from the local receiver field BatteryReceiver, whose
     * name differs only in case.
     */
    private BroadcastReceiver batteryReceiver;
    /**
     * Set by forceForeground, or fetched lazily by updateForegroundNotification if that runs
     * first.
     */
    private NotificationManager mNotificationManager;
    /**
     * Rebuilt on every foreground build or update, so it only ever holds the latest views.
     */
    private RemoteViews contentView;
    private Notification mNotification, mNotificationOld;

    /**
     * Created once in the constructor; onBind hands it this service each time a client binds.
     */
    private BatteryServiceBinder batteryServiceBinder;
    /**
     * Id of the persistent notification, used both for startForeground and for each later notify,
     * so updates replace it. Alerts use ids 2 to 4 and never overwrite it.
     */
    private final static int START_FOREGROUND_ID = 1;


    /**
     * Channel of the persistent notification, and also the id checked by
     * isNotificationChannelEnabled before each update.
     */
    private static final String CHANNEL_ONE_ID = "com.evrolio.cl.batterylife";
    private static final String CHANNEL_ONE_NAME = "C1";

    /**
     * Initial importance given to that channel when forceForeground creates it.
     */
    int IMPORTANCE_NOT = NotificationManager.IMPORTANCE_DEFAULT;

    /**
     * Used only on the pre-O paths. The same builder is reused, so each update sets its content
     * view and texts again on top of the previous ones.
     */
    private NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);

    public BatteryService() {
        batteryServiceBinder = new BatteryServiceBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        globalClass = ((GlobalClass) getApplicationContext());
        tinydb = new TinyDB(this);
        function = new Function(this);
        // The application-wide running flag goes true before any receiver is set up and back to
        // false in onDestroy.
        globalClass.setserviceStatus(true);

        // The lists exist before onStartCommand registers the local receiver that fills them,
        // since onCreate runs first.
        batteryDischargingTimes = new ArrayList<>();
        batteryChargingTimes = new ArrayList<>();

        // Registered once per service instance; the matching unregister is in onDestroy.
        batteryReceiver();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start registers again, so the earlier registration is dropped first.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(BatteryReceiver);
        LocalBroadcastManager.getInstance(this).registerReceiver(BatteryReceiver,new IntentFilter("BatteryService"));
        // START_STICKY lets the system restart the service after killing it. The restart calls
        // onStartCommand again, which re-registers the local receiver.
        return START_STICKY;
    }


    /**
     * Local receiver for "BatteryService" broadcasts. Its fields keep the level and time of the
     * last change seen in each direction. They last for the life of the service because the same
     * instance is re-registered on each start.
     */
    private BroadcastReceiver BatteryReceiver = new BroadcastReceiver() {

        // Levels 101 and 0 mean no level seen yet; the first broadcast replaces them. A time of 0
        // means no level change has been timed yet.
        int oldDischargeLevel = 101, oldChargeLevel = 0;
        long oldDischargeTime = 0, oldChargeTime = 0;

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only the "info" type is handled; any other type is ignored.
            String type = intent.getStringExtra("type");
            if (type.equals("info")) {
                // Missing extras default to 1, so an incomplete intent reads as level 1. A missing
                // status of 1 is BATTERY_STATUS_UNKNOWN and matches neither the charging nor the
                // discharging blocks.
                int level = intent.getIntExtra("level", 1);
                int health = intent.getIntExtra("health", 1);
                int temp = intent.getIntExtra("templevel", 1);
                int status = intent.getIntExtra("status", 1);
                int voltage = intent.getIntExtra("voltage", 1);
                String technology = intent.getStringExtra("technology");

                if (oldDischargeLevel == 101) oldDischargeLevel = level;
                if (oldChargeLevel == 0) oldChargeLevel = level;

                double volts = voltage;
                // Converts to volts, e.g. 4200 becomes 4.2; the result is only logged.
                volts = volts / 1000;

                DecimalFormat df = new DecimalFormat("#.##");
                Log.i("Voltage ", "Equals: " + volts);

                Log.i("INFORMATION ", "Level: " + level + " Temp: " + temp + " Voltage: " + volts + " Status: " + status);

                // Full, not-charging and unknown statuses skip both this block and the discharging
                // one, and they leave the estimate state below untouched.
                if (status == BatteryManager.BATTERY_STATUS_CHARGING) {
                    globalClass.setbatteryCharning(true);
                    //Check if Battery Alert is enabled and level is between alertLevel and 100
                    if (tinydb.getBoolean("switchMax",false) &&  level >= tinydb.getInt("sliderMax", 0)) {
                        Log.i("ALARM","Battery MAX!");
                        // Reposted under id 2 on every qualifying broadcast; setOnlyAlertOnce
                        // stops a repost from sounding again while the earlier alert is still
                        // showing.
                        batteryNotify(2,"batteryMax", getResources().getString(R.string.notify_title_full),getResources().getString(R.string.notify_battery_full), new Intent(context, MainActivity.class));
                    }
                }

                if (status == BatteryManager.BATTERY_STATUS_DISCHARGING) {
                    globalClass.setbatteryCharning(false);
                    //Check if Battery Alert is enabled and level is between 0 and alertLevel
                    if (tinydb.getBoolean("switchMin",false) && level <= tinydb.getInt("sliderMin", 0) ) {
                        Log.i("ALARM","Battery MIN!");
                        // Same pattern under id 3 for the low-level alert.
                        batteryNotify(3, "batteryMin", getResources().getString(R.string.notify_title_low),getResources().getString(R.string.notify_battery_low), new Intent(context, MainActivity.class));
                    }
                    //Stop quick charge once the battery is discharging
                    if(tinydb.getBoolean("QCRunning",false)){
                        function.stopQC();
                    }
                }

                //Check if Battery Alert is enabled and temp higher than tempValue
                if (tinydb.getBoolean("switchTemp",false) && temp >= tinydb.getInt("sliderTemp", 0)) {
                    Log.i("ALARM", "Battery TEMP!");
                    // Checked on every info broadcast whatever the status. The value is compared
                    // with the slider as received, with no unit conversion.
                    batteryNotify(4, "batteryTemp", getResources().getString(R.string.notify_title_overheat),getResources().getString(R.string.notify_battery_overheat), new Intent(context, MainActivity.class));
                }

                // A level above 100 skips the discharging timer; a level of 100 or below runs it.
                if (status == BatteryManager.BATTERY_STATUS_DISCHARGING && level <= 100) {
                    // Read once so the recorded interval and the new start time come from the same
                    // instant.
                    long curTime = System.currentTimeMillis();

                    // Runs while no drop has been timed from this level. It shows a fixed-rate
                    // estimate until measured data exists.
                    if(level == oldDischargeLevel && oldDischargeTime == 0) {
                        tinydb.putString("BatteryCalcTimeLeft", "Calculating Left...");
                        function.realmUpdateScheduler(level);
                        // approxDischargeTime overwrites the placeholder just stored, so the
                        // notification shows the fixed-rate estimate rather than the placeholder
                        // text.
                        approxDischargeTime(level);
                        updateForegroundNotification(tinydb.getString("BatteryCalcTimeLeft"), String.valueOf(level), String.valueOf(temp));
                    }

                    // Every drop updates the scheduler; for the estimate, the first drop only records
                    // the start time. An interval is added only once a previous drop time exists,
                    // so the averaging method never sees an empty list here.
                    if (level < oldDischargeLevel) {
                        function.realmUpdateScheduler(level);
                        if (oldDischargeTime != 0) {
                            long elapsedTime = curTime - oldDischargeTime;
                            // Adds one entry per observed drop, not per percent: drops 10 minutes
                            // apart add 600000, and a fall from 79 to 77 in one broadcast is still
                            // a single entry.
                            batteryDischargingTimes.add(elapsedTime);
                            publishDischargingText(level);
                            updateForegroundNotification(tinydb.getString("BatteryCalcTimeLeft"), String.valueOf(level), String.valueOf(temp));
                        }
                        // Once this is nonzero the fixed-rate block stops running, so between the
                        // first and second drop the stored text keeps the last fixed-rate
                        // estimate.
                        oldDischargeTime = curTime;
                        oldDischargeLevel = level;
                    }

                    //Reset charging data
                    batteryChargingTimes.clear();
                    // Seeding the charge state with the current level and time 0 means a switch to
                    // charging first shows the fixed-rate estimate, and timing starts only from
                    // the first rise after it.
                    oldChargeLevel = level;
                    oldChargeTime = 0;
                }

                if (status == BatteryManager.BATTERY_STATUS_CHARGING ) {
                    long curTime = System.currentTimeMillis();
                    if(level == oldChargeLevel && oldChargeTime == 0) {
                        tinydb.putString("BatteryCalcTimeLeft", "Calculating...");
                        // In this branch status equals BATTERY_STATUS_CHARGING, which is 2, so
                        // approxChargeTime takes its 3.5 minutes-per-percent case. The placeholder
                        // just stored is overwritten before the notification reads it.
                        approxChargeTime(level, status);
                        updateForegroundNotification(tinydb.getString("BatteryCalcTimeLeft"), String.valueOf(level), String.valueOf(temp));
                    }

                    // Mirrors the discharging branch, except that no scheduler update is made on a
                    // rise; the first rise only records the start time.
                    if (oldChargeLevel < level) {
                        if (oldChargeTime != 0) {
                            long elapsedTime = curTime - oldChargeTime;
                            batteryChargingTimes.add(elapsedTime);
                            publishChargingText(level);
                            updateForegroundNotification(tinydb.getString("BatteryCalcTimeLeft"), String.valueOf(level), String.valueOf(temp));
                        }
                        oldChargeTime = curTime;
                        // The charging level advances only on a rise; a lower reading while
                        // charging changes nothing here.
                        oldChargeLevel = level;
                    }

                    //Reset discharging data
                    batteryDischargingTimes.clear();
                    // Mirrors the charging reset above, so a return to discharging starts again
                    // from the fixed-rate estimate.
                    oldDischargeLevel = level;
                    oldDischargeTime = 0;
                }
            }
        }
    };

    /**
     * Here BatteryReceiver names a class, not the same-named field. The instance is kept in
     * batteryReceiver so onDestroy can unregister it.
     */
    private void batteryReceiver(){
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        registerReceiver(batteryReceiver, ifilter);
    }

    /**
     * Fixed-rate charging estimate in minutes per remaining percent: 3.2 by default, 3.5 when
     * charging is 2 and 1.8 when it is 1. Example: level 40 with charging 2 gives 3.5 × 60 = 210
     * minutes. That is stored as "03h 30m ", with day "0", hour "03" and minute "30".
     */
    private void approxChargeTime(int level,  int charging) {

        double chargeTime = (3.2 * (100 - level));
        if(charging == 2) {
            chargeTime = (3.5 * (100 - level));
        }
        if(charging == 1) {
            chargeTime = (1.8 * (100 - level));
        }

        long remainingDuration = (long) ((chargeTime*60)*1000);
        int days = (int) TimeUnit.MILLISECONDS.toDays(remainingDuration);
        // Hours and minutes are taken modulo a day and an hour, so the three fields add up to the
        // whole duration.
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(remainingDuration) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(remainingDuration) % TimeUnit.HOURS.toMinutes(1));
        Log.i("Approx Discharge Time", "is: " + String.format("%02d", days) + "days " + String.format("%02d", hours) + "hours " + String.format("%02d", minutes) + "min");

        // Days are shown only when nonzero, and unpadded. Hours and minutes are always two digits,
        // and the text ends with a space.
        if(days == 0) {
            tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        } else {
            tinydb.putString("BatteryCalcTimeLeft",  days + "d "+ String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        }

        tinydb.putString("BatteryTimeLeftDay", String.valueOf(days));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));
    }

    /**
     * Fixed-rate discharge estimate of 8.6 minutes per remaining percent, written to the same keys
     * as the charging one. Example: level 50 gives 430 minutes, stored as "07h 10m ", and level
     * 100 gives 860 minutes, "14h 20m ".
     */
    private void approxDischargeTime(int level) {

        double discharge = (8.6 * level);
        discharge = (discharge*60)*1000;

        int days = (int) TimeUnit.MILLISECONDS.toDays((long) discharge);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours((long) discharge) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes((long) discharge) % TimeUnit.HOURS.toMinutes(1));
        Log.i("Approx Charge Time", "is: " + String.format("%02d", days) + "days " + String.format("%02d", hours) + "hours " + String.format("%02d", minutes) + "min");

        if(days == 0) {
            tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        } else {
            tinydb.putString("BatteryCalcTimeLeft",  days + "d "+ String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        }

        tinydb.putString("BatteryTimeLeftDay", String.valueOf(days));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));
    }

    /**
     * Measured charging estimate: the average interval per rise times the percent still to charge.
     * The list must not be empty; the receiver calls this only right after adding an entry.
     * Example: intervals 120000 and 180000 average 150000, and at level 60 that gives 150000 × 40
     * = 6000000 ms, stored as "01h 40m ".
     */
    private void publishChargingText(int level) {
        long avg = 0;
        for (long time : batteryChargingTimes) {
            avg += time;
        }
        //calculate avg charging time
        avg = avg / batteryChargingTimes.size();
        //calculate and publish estimated time based on level
        avg = avg * (100 - level);


        // At level 100 the product is 0 and the text reads "00h 00m ".
        int days = (int) TimeUnit.MILLISECONDS.toDays(avg);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(avg) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(avg) % TimeUnit.HOURS.toMinutes(1));
        Log.i("Charging Time", "is: " + hours + "h " + minutes + "min");
        if(days == 0) {
            tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        } else {
            tinydb.putString("BatteryCalcTimeLeft",  days + "d "+ String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        }

        tinydb.putString("BatteryTimeLeftDay", String.valueOf(days));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));
    }

    /**
     * Measured discharge estimate: average interval per drop times the current level, plus a fixed
     * two hours. Like the charging version it needs a non-empty list. Example: one interval of
     * 600000 at level 78 gives 46800000 + 7200000 = 54000000 ms, stored as "15h 00m ".
     */
    private void publishDischargingText(int level) {
        long avg = 0;
        for (long time : batteryDischargingTimes) {
            avg += time;
        }
        //calculate avg discharging time
        avg = avg / batteryDischargingTimes.size();
        //calculate and publish estimated time based on level
        avg = avg * level;
        //Add two hours
        avg = avg + (7200000);

        int days = (int) TimeUnit.MILLISECONDS.toDays(avg);
        int hours = (int) (TimeUnit.MILLISECONDS.toHours(avg) % TimeUnit.DAYS.toHours(1));
        int minutes = (int) (TimeUnit.MILLISECONDS.toMinutes(avg) % TimeUnit.HOURS.toMinutes(1));
        Log.i("Discharging Time", "is: " + days +  "d " + hours + "h " + minutes + "m");
        if(days == 0) {
            tinydb.putString("BatteryCalcTimeLeft", String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        } else {
            tinydb.putString("BatteryCalcTimeLeft",  days + "d "+ String.format("%02d", hours) + "h " + String.format("%02d", minutes) + "m ");
        }

        tinydb.putString("BatteryTimeLeftDay", String.valueOf(days));
        tinydb.putString("BatteryTimeLeftHour", String.format("%02d", hours));
        tinydb.putString("BatteryTimeLeftMin", String.format("%02d", minutes));
    }

    /**
     * Posts a high-priority alert on its own channel, named from notiId and notiName. notiId is
     * also the notification id, so each alert type replaces only its own earlier notification.
     */
    private void batteryNotify(int notiId, String notiName, String title, String msg, Intent notificationIntent) {
        NotificationManager mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Each alert type gets a channel derived from its id and name, e.g. id 2 gives "chanID2".
        String channelId = "chanID" + notiId;
        String channelName = "chanName" + notiName;

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, importance);
            // Called on every alert. Re-creating a channel that already exists leaves its current
            // importance in place.
            mNotificationManager.createNotificationChannel(notificationChannel);
        }

        // On O and later, sound and vibration come from the channel, so the sound, vibration and
        // priority set here take effect only on earlier versions.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channelId)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.ic_battery_notify)
                .setContentTitle(title)
                .setContentText(msg);

        //Open App when clicking on Notification
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addNextIntent(notificationIntent);
        // Every caller passes an Intent for MainActivity with request code 0, so all alerts share
        // one PendingIntent, refreshed by FLAG_UPDATE_CURRENT.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(resultPendingIntent);
        mNotificationManager.notify(notiId , builder.build());
    }

    @Override
    public void onDestroy() {
        // Removes both receivers: the local one through the BatteryReceiver field and the system
        // one through batteryReceiver.
        LocalBroadcastManager.getInstance(this).unregisterReceiver((BatteryReceiver));
        unregisterReceiver(batteryReceiver);
        globalClass.setserviceStatus(false);
        // Passing true also removes the persistent notification.
        stopForeground(true);
        stopSelf();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Each bind refreshes the binder's weak reference to this service.
        batteryServiceBinder.onBind(this);
        return batteryServiceBinder;
    }


    /**
     * Builds the persistent notification with placeholder texts and puts the service in the
     * foreground. On O and later it starts itself with startForegroundService, which requires
     * startForeground soon after, and its buttons open BoostActivity. Earlier versions use
     * startService and the reused builder, and their buttons send a broadcast to
     * NotificationReceiver.
     */
    public void forceForeground() {

        mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // 200 is only the extra and the request code for the NotificationReceiver broadcast on the
        // pre-O path. The notification itself is posted under START_FOREGROUND_ID.
        int notificationId = 200;

        contentView = new RemoteViews(getPackageName(), R.layout.service_notification);
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Tapping the notification body opens MainActivity in a fresh task on both paths.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            }
            ContextCompat.startForegroundService(this, new Intent(this, BatteryService.class));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel mChannel = new NotificationChannel(CHANNEL_ONE_ID, CHANNEL_ONE_NAME, IMPORTANCE_NOT);
                mChannel.enableLights(false);
                mChannel.setLightColor(Color.BLUE);
                mChannel.setShowBadge(true);
                mChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(mChannel);
                }
                //Buttons in the notification open the boost screen
                contentView = new RemoteViews(getPackageName(), R.layout.service_notification);
                Intent intent = new Intent(this, BoostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else {
                    pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                contentView.setOnClickPendingIntent(R.id.linearOpt, pIntent);
                contentView.setOnClickPendingIntent(R.id.imageOpt, pIntent);
                // Placeholders until updateForegroundNotification fills in real values.
                contentView.setTextViewText(R.id.textInfoTime, "0d 0h 0m");
                contentView.setTextViewText(R.id.textInfoLevel, "%");
                contentView.setTextViewText(R.id.textInfoTemp, "°C/F");

                mNotification = (new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                        .setContentText("BatteryLife")
                        .setContentTitle("BatteryLife")
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setSmallIcon(R.drawable.ic_battery_notify)
                        .setContentIntent(pendingIntent)).build();

                mChannel.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(mChannel);
                // The service enters the foreground under the id that later updates reuse.
                startForeground(START_FOREGROUND_ID, mNotification);
            }
        } else {
            startService(new Intent(getApplicationContext(), BatteryService.class));
            contentView = new RemoteViews(getPackageName(), R.layout.service_notification);
            Intent intent = new Intent(this, NotificationReceiver.class);
            intent.putExtra("notificationId", notificationId);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            contentView.setOnClickPendingIntent(R.id.linearOpt, pIntent);
            contentView.setOnClickPendingIntent(R.id.imageOpt, pIntent);
            contentView.setTextViewText(R.id.textInfoTime, "0d 0h 0m");
            contentView.setTextViewText(R.id.textInfoLevel, "%");
            contentView.setTextViewText(R.id.textInfoTemp, "°C/F");
            mBuilder.setSmallIcon(R.drawable.ic_battery_notify)
                    .setContentText("Battery Service")
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .setContentIntent(pendingIntent).build();
            Notification notification = mBuilder.build();
            startForeground(START_FOREGROUND_ID, notification);
        }
    }

    /**
     * Rebuilds the persistent notification with the given values and reposts it under
     * START_FOREGROUND_ID, replacing the current one. "%" is appended to level and "°C" to temp,
     * e.g. ("03h 30m ", "40", "31") shows 40% and 31°C. On O and later, if
     * isNotificationChannelEnabled reports false, forceForeground runs instead, and the
     * notification shows placeholders rather than these values.
     */
    public void updateForegroundNotification(String timeleft, String level, String temp){
        int notificationId = 200;

        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                Intent.FLAG_ACTIVITY_CLEAR_TASK);

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        }
        else {
            pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        }

        // This can run before forceForeground has fetched the manager, so the manager is fetched
        // here if still null.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = CHANNEL_ONE_ID;
            Log.i("Notification Channel", "is: " + isNotificationChannelEnabled(channelId));

            if (isNotificationChannelEnabled(channelId)) {

                contentView = new RemoteViews(getPackageName(), R.layout.service_notification);
                Intent intent = new Intent(this, BoostActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                PendingIntent pIntent;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
                }
                else {
                    pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                }
                contentView.setOnClickPendingIntent(R.id.linearOpt, pIntent);
                contentView.setOnClickPendingIntent(R.id.imageOpt, pIntent);
                contentView.setTextViewText(R.id.textInfoTime, timeleft);
                contentView.setTextViewText(R.id.textInfoLevel, level + "%");
                contentView.setTextViewText(R.id.textInfoTemp, temp + "°C");

                mNotification = (new Notification.Builder(getApplicationContext(), CHANNEL_ONE_ID)
                        .setContentText("Battery Service")
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setSmallIcon(R.drawable.ic_battery_notify)
                        .setContentIntent(pendingIntent)).build();

                mNotificationManager.notify(START_FOREGROUND_ID , mNotification);
            } else {
                forceForeground();
            }

        } else {
            contentView = new RemoteViews(getPackageName(), R.layout.service_notification);
            Intent intent = new Intent(this, NotificationReceiver.class);
            intent.putExtra("notificationId", notificationId);
            PendingIntent pIntent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } else {
                pIntent = PendingIntent.getBroadcast(this, notificationId, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            contentView.setOnClickPendingIntent(R.id.linearOpt, pIntent);
            contentView.setOnClickPendingIntent(R.id.imageOpt, pIntent);
            contentView.setTextViewText(R.id.textInfoTime, timeleft);
            contentView.setTextViewText(R.id.textInfoLevel, level + "%");
            contentView.setTextViewText(R.id.textInfoTemp, temp + "°C");
            // The shared builder keeps whatever was set earlier; these calls overwrite the fields
            // that change.
            mBuilder.setSmallIcon(R.drawable.ic_battery_notify)
                    .setContentText("Battery Service")
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .setContentIntent(pendingIntent).build();

            mNotificationManager.notify(START_FOREGROUND_ID, mBuilder.build());
        }
    }

    /**
     * Returns false when the app's notifications are off, and also below O. On P and later it
     * returns false if a channel group whose id equals channelId is blocked, then checks each of
     * otherIds for importance NONE. The calls in this file pass no otherIds, so there the result
     * rests on the app-wide switch and the group check.
     */
    public boolean isNotificationChannelEnabled(String channelId, String... otherIds) {
        if (!NotificationManagerCompat.from(this).areNotificationsEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {

                for (NotificationChannelGroup group : mNotificationManager.getNotificationChannelGroups()) {
                    if (TextUtils.equals(group.getId(), channelId) && group.isBlocked()) {
                        return false;
                    }
                }
            }
            for (String otherId : otherIds) {
                if (mNotificationManager.getNotificationChannel(otherId).getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }


}
