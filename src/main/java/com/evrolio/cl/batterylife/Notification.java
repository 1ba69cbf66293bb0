/*
 * Builds and posts the app's ongoing status notification, a custom layout with time, level and
 * temperature text and two optimize tap targets, and also posts one-off alerts on per-id channels.
 * notificationForeground posts the placeholder version and updateForegroundNotification reposts it
 * with live values, both under START_FOREGROUND_ID, so each post replaces the last one. When
 * isNotificationChannelEnabled returns false, updateForegroundNotification falls back to
 * notificationForeground. On Android 8 and later the status notification uses the platform builder
 * and channel CHANNEL_ONE_ID. Below that it uses the shared compat builder mBuilder and sends its
 * tap targets as a broadcast to NotificationReceiver.
 */
package com.evrolio.cl.batterylife;

import android.app.NotificationChannel;
import android.app.NotificationChannelGroup;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.app.TaskStackBuilder;

public class Notification {
    private Context mContext;
    /**
     * Used only in the pre-Android 8 branches; the same instance is configured again on every
     * call, so settings carry over from one post to the next.
     */
    private NotificationCompat.Builder mBuilder;
    RemoteViews contentView;
    NotificationManager mNotificationManager;
    /**
     * Every post of the status notification uses this id, so later posts update it in place.
     * alarmNotify takes its ids from the caller in the same id space, so an alert posted with id 1
     * would replace the status notification.
     */
    private static final int START_FOREGROUND_ID = 1;
    private static final String CHANNEL_ONE_ID = "com.evrolio.cl.batterylife";
    private static final String CHANNEL_ONE_NAME = "C1";
    android.app.Notification mNotification;
    /**
     * Importance the status channel is first registered with; notificationForeground later sets
     * IMPORTANCE_HIGH on the same channel object before registering it again.
     */
    int IMPORTANCE_NOT = NotificationManager.IMPORTANCE_DEFAULT;
    private android.app.Notification mNotificationOld;

    /**
     * The compat builder is made without a channel id; the Android 8+ branches build through the
     * platform builder with CHANNEL_ONE_ID instead.
     */
    public Notification(Context context) {
        mBuilder = new NotificationCompat.Builder(context);
        this.mContext = context;
    }

    /**
     * Creates or updates the status channel on Android 8+ and posts the status notification with
     * placeholder text in every field.
     */
    public void notificationForeground() {
        mNotificationManager = (NotificationManager) mContext
                .getSystemService(mContext.NOTIFICATION_SERVICE);

        // Both branches below build contentView again before using it.
        contentView = new RemoteViews(mContext.getPackageName(), R.layout.service_notification);

        // A tap on the notification body opens MainActivity; CLEAR_TASK together with NEW_TASK
        // clears any existing activities in that task first.
        Intent openMainActivity = new Intent(mContext, MainActivity.class);
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentMain;

        // Request code 0 with FLAG_UPDATE_CURRENT means a later call for the same MainActivity
        // intent reuses this PendingIntent and updates its extras instead of adding another.
        pendingIntentMain = PendingIntent.getActivity(mContext, 0,
                openMainActivity,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        //notification channel for OREO build
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            if (mNotificationManager == null) {
                mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
            }

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Lights are off, a badge is shown and the full content is visible on the lock
                // screen.
                NotificationChannel chan1 = new NotificationChannel(CHANNEL_ONE_ID,
                        CHANNEL_ONE_NAME, IMPORTANCE_NOT);
                chan1.enableLights(false);
                chan1.setLightColor(Color.BLUE);
                chan1.setShowBadge(true);
                chan1.setLockscreenVisibility(
                        android.app.Notification.VISIBILITY_PUBLIC);

                if (mNotificationManager != null) {
                    mNotificationManager.createNotificationChannel(chan1);
                }

                contentView = new RemoteViews(mContext.getPackageName(), R.layout.service_notification);

                // On Android 8+ the optimize views open BoostActivity directly rather than going
                // through NotificationReceiver.
                Intent notificationIntent = new Intent(mContext, BoostActivity.class);
                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                PendingIntent pendingIntentOpt;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // This has the same request code as pendingIntentMain but a different target
                    // component, so the system keeps the two PendingIntents apart.
                    pendingIntentOpt = PendingIntent.getActivity(mContext, 0, notificationIntent,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntentOpt = PendingIntent.getActivity(mContext, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                }

                // The row and the image both get the same target, so a tap on either one starts
                // BoostActivity.
                contentView.setOnClickPendingIntent(R.id.linearOpt, pendingIntentOpt);
                contentView.setOnClickPendingIntent(R.id.imageOpt, pendingIntentOpt);
                // These placeholders stay until updateForegroundNotification supplies real values.
                contentView.setTextViewText(R.id.textInfoTime, "0d 0h 0m");
                contentView.setTextViewText(R.id.textInfoLevel, "%");
                contentView.setTextViewText(R.id.textInfoTemp, "°C/F");

                final android.app.Notification.Builder builder;
                // setOngoing keeps the user from swiping the notification away, and
                // setOnlyAlertOnce stops later updates under the same id from alerting again.
                builder = new android.app.Notification.Builder(mContext, CHANNEL_ONE_ID)
                        .setContentTitle("BatteryLife") // title for notification
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setSmallIcon(R.drawable.ic_battery_notify)
                        .setContentIntent(pendingIntentMain);

                mNotification = builder.build();

                // IMPORTANCE_HIGH is set on the channel object and it is registered a second time
                // before the post.
                chan1.setImportance(NotificationManager.IMPORTANCE_HIGH);
                mNotificationManager.createNotificationChannel(chan1);
                mNotificationManager.notify(START_FOREGROUND_ID, mNotification);
            }
        } else {
            // Below Android 8 the optimize views send a broadcast to NotificationReceiver with
            // notificationId 200; the receiver maps that value to starting BoostActivity.
            contentView = new RemoteViews(mContext.getPackageName(), R.layout.service_notification);

            Intent intentBroadAccess = new Intent(mContext,
                    NotificationReceiver.class);
            intentBroadAccess.putExtra("notificationId", 200);
            PendingIntent pendingIntentOpt;

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Request code 200 keeps this broadcast PendingIntent separate from the activity
                // PendingIntents made with code 0.
                pendingIntentOpt = PendingIntent.getBroadcast(mContext, 200,
                        intentBroadAccess,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntentOpt = PendingIntent.getBroadcast(mContext, 200,
                        intentBroadAccess,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //set onClick intent to the optimize views
            contentView.setOnClickPendingIntent(R.id.linearOpt, pendingIntentOpt);
            contentView.setOnClickPendingIntent(R.id.imageOpt, pendingIntentOpt);

            contentView.setTextViewText(R.id.textInfoTime, "0d 0h 0m");
            contentView.setTextViewText(R.id.textInfoLevel, "%");
            contentView.setTextViewText(R.id.textInfoTemp, "°C/F");

            // The value this build() returns is not kept. The notify below builds again from the
            // same configured mBuilder, and setCustomContentView and setContent receive the same
            // RemoteViews.
            mBuilder.setSmallIcon(R.drawable.ic_battery_notify)
                    .setContentTitle("BatteryLife") // title for notification
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .setContentIntent(pendingIntentMain)
                    .build();

            mNotificationManager.notify(START_FOREGROUND_ID, mBuilder.build());
        }
    }


    /**
     * Reposts the status notification with live values: infoTime is shown as given, "%" is added
     * to the level and "°C" to the temperature. For example, ("1d 2h 3m", "85", "31") shows 1d 2h
     * 3m, 85% and 31°C.
     */
    public void updateForegroundNotification(String infoTime, String infoLevel, String infoTemp) {

        Intent openMainActivity = new Intent(mContext, MainActivity.class);
        openMainActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK
                | Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntentMain;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentMain = PendingIntent.getActivity(mContext, 0,
                    openMainActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        } else {
            pendingIntentMain = PendingIntent.getActivity(mContext, 0,
                    openMainActivity,
                    PendingIntent.FLAG_UPDATE_CURRENT);
        }
        // The manager is fetched here if needed, because this method can run before
        // notificationForeground has set the field.
        if (mNotificationManager == null) {
            mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            Log.i("Notification Channel", "is: " + Boolean.toString(isNotificationChannelEnabled(CHANNEL_ONE_ID)));

            // When this check fails, notificationForeground reposts the placeholder texts, so the
            // values passed in are not shown on that call.
            if (isNotificationChannelEnabled(CHANNEL_ONE_ID)) {
                contentView = new RemoteViews(mContext.getPackageName(), R.layout.service_notification);

                Intent intentBoost = new Intent(mContext, BoostActivity.class);
                intentBoost.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);

                PendingIntent pendingIntentOpt;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    pendingIntentOpt = PendingIntent.getActivity(mContext, 0, intentBoost,
                            PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

                } else {
                    pendingIntentOpt = PendingIntent.getActivity(mContext, 0, intentBoost,
                            PendingIntent.FLAG_UPDATE_CURRENT);
                }

                contentView.setOnClickPendingIntent(R.id.linearOpt, pendingIntentOpt);
                contentView.setOnClickPendingIntent(R.id.imageOpt, pendingIntentOpt);
                contentView.setTextViewText(R.id.textInfoTime, infoTime);
                contentView.setTextViewText(R.id.textInfoLevel, infoLevel + "%");
                contentView.setTextViewText(R.id.textInfoTemp, infoTemp + "°C");

                final android.app.Notification.Builder builder;
                // Unlike notificationForeground, this build sets content text instead of a title.
                builder = new android.app.Notification.Builder(mContext, CHANNEL_ONE_ID)
                        .setContentText("BatteryLife")
                        .setCustomContentView(contentView)
                        .setOnlyAlertOnce(true)
                        .setOngoing(true)
                        .setLocalOnly(true)
                        .setSmallIcon(R.drawable.ic_battery_notify)
                        .setContentIntent(pendingIntentMain);

                mNotification = builder.build();
                // The post uses the same id as the first one, so it replaces that notification,
                // and setOnlyAlertOnce keeps the update silent.
                mNotificationManager.notify(START_FOREGROUND_ID, mNotification);
            } else {
                notificationForeground();
            }

        } else {
            // This is the pre-Android 8 path: the same broadcast tap targets as in
            // notificationForeground, but filled with the live values.
            contentView = new RemoteViews(mContext.getPackageName(), R.layout.service_notification);

            Intent intentBroadAccess = new Intent(mContext,
                    NotificationReceiver.class);
            intentBroadAccess.putExtra("notificationId", 200);
            PendingIntent pendingIntentOpt;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                pendingIntentOpt = PendingIntent.getBroadcast(mContext, 200,
                        intentBroadAccess,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntentOpt = PendingIntent.getBroadcast(mContext, 200,
                        intentBroadAccess,
                        PendingIntent.FLAG_UPDATE_CURRENT);
            }

            //set onClick intent to the optimize views
            contentView.setOnClickPendingIntent(R.id.linearOpt, pendingIntentOpt);
            contentView.setOnClickPendingIntent(R.id.imageOpt, pendingIntentOpt);

            contentView.setTextViewText(R.id.textInfoTime, infoTime);
            contentView.setTextViewText(R.id.textInfoLevel, infoLevel + "%");
            contentView.setTextViewText(R.id.textInfoTemp, infoTemp + "°C");

            mBuilder.setSmallIcon(R.drawable.ic_battery_notify)
                    .setContentText("BatteryLife")
                    .setCustomContentView(contentView)
                    .setOnlyAlertOnce(true)
                    .setOngoing(true)
                    .setContent(contentView)
                    .setContentIntent(pendingIntentMain)
                    .build();
            // The same compat builder is built again, so any setting added here also carries into
            // later pre-Android 8 posts.
            mNotificationManager.notify(START_FOREGROUND_ID, mBuilder.build());
        }
    }

    /**
     * Returns false at once when notifications are off for the whole app, and always returns false
     * below Android 8. On Android 9+ it also returns false when a channel group whose id equals
     * channelId is blocked. It then returns false if any id in moreChannelIds has IMPORTANCE_NONE.
     * channelId itself is compared only with group ids, so with no extra ids and nothing blocked
     * the result is true.
     */
    public boolean isNotificationChannelEnabled(String channelId, String... moreChannelIds) {
        if (!NotificationManagerCompat.from(mContext).areNotificationsEnabled()) {
            return false;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

            if (Build.VERSION.SDK_INT >= 28) {
                for (NotificationChannelGroup group : notificationManager.getNotificationChannelGroups()) {
                    if (TextUtils.equals(group.getId(), channelId) && group.isBlocked()) {
                        return false;
                    }
                }
            }

            for (String id : moreChannelIds) {
                if (notificationManager.getNotificationChannel(id).getImportance() == NotificationManager.IMPORTANCE_NONE) {
                    return false;
                }
            }

            return true;
        }

        return false;
    }

    /**
     * Posts a one-off high-priority alert under the caller's id and gives each id its own channel
     * on Android 8+. For example, id 5 with channelName "Low" uses channel id "chanID5" named
     * "chanNameLow". Registering an existing channel id again does not add a second channel.
     */
    public void alarmNotify(int id, String channelName, String title, String content, Intent notificationIntent) {
        //notification manager
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);

        String CHANNEL_ID = "chanID" + id;
        String CHANNEL_NAME = "chanName" + channelName;

        //notification channel for OREO build
        NotificationChannel chan;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            chan = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(chan);
        }

        TaskStackBuilder stackBuilder;
        stackBuilder = TaskStackBuilder.create(mContext);

        // The back stack holds only the caller's intent, so pressing back after opening it leaves
        // the app's task.
        stackBuilder.addNextIntent(notificationIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT lets alerts whose intents match share one
        // PendingIntent, with its extras updated to the newest call's.
        PendingIntent resultPendingIntent =
                stackBuilder.getPendingIntent(
                        0,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
                );

        //build the alarm notification
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, CHANNEL_ID)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setVibrate(new long[]{1000, 1000, 1000})
                .setSound(Settings.System.DEFAULT_NOTIFICATION_URI)
                .setOnlyAlertOnce(true)
                .setSmallIcon(R.drawable.ic_battery_notify)   //small icon on notification
                .setContentTitle(title)
                .setContentText(content)
                .setAutoCancel(true);

        // setAutoCancel removes the alert when it is tapped. The vibrate pattern above means a 1 s
        // delay, 1 s on and then 1 s off. On Android 8+ sound and vibration come from the channel
        // rather than from these builder calls.
        builder.setContentIntent(resultPendingIntent);

        //created notification using notification manager
        notificationManager.notify(id, builder.build());
    }
}
