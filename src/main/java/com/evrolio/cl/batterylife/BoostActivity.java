/*
 * Runs a three-stage boost screen in which each stage is an AsyncTask whose onPostExecute marks
 * its row done and starts the next one. networkAsync logs Wi-Fi, Bluetooth and sync state,
 * settingsAsync logs screen timeout and brightness, and seekAndDestroy gathers launchable apps and
 * calls killBackgroundProcesses on each while publishing percent progress. All three task fields
 * are created together in onCreate, so the cancel button and onPause can cancel every stage at
 * once, including stages that have not started. When the last stage finishes, doneScan records the
 * boost time and a flag in TinyDB and switches the views to the finished state.
 */
package com.evrolio.cl.batterylife;

import android.Manifest;
import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.multidex.MultiDex;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BoostActivity extends AppCompatActivity {


    /**
     * Repeats forever on the center image until doneScan clears it.
     */
    Animation pulse;
    /**
     * An AsyncTask instance can be executed only once, so each stage gets one instance per
     * activity, and only its predecessor's onPostExecute starts it.
     */
    networkAsync netTask = null;
    settingsAsync settingsTask = null;
    seekAndDestroy appOptTask = null;
    private ProgressBar progressNetwork, progressSettings, progressAppOpt;
    private TextView textPercent, textBoost, textNetwork, textSettings, textAppOpt, textDone;
    private ImageView centerImage, imageNetwork, imageSettings, imageAppOpt, imgCircleBgDone;
    private LottieAnimationView lottieProgressScan, lottieDoneScan;
    private Button btnCancel;
    private Typeface robotoLight, robotoRegular, robotoCLight, robotoCRegular;
    private ActivityManager activityManager;
    private TinyDB tinydb;
    private PackageManager packageManager;
    private Function function;
    /**
     * checkForLaunchIntent appends to this list without clearing it, so it relies on being called
     * once per activity, from seekAndDestroy.
     */
    private ArrayList<ApplicationInfo> applist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);

        // seekAndDestroy uses activityManager to kill background processes, and packageManager to
        // find launch intents and labels.
        activityManager = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        packageManager = this.getPackageManager();
        tinydb = new TinyDB(this);
        function = new Function(this);

        applist = new ArrayList<>();

        robotoCRegular = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        textPercent = (TextView) findViewById(R.id.textPercent);
        textBoost = (TextView) findViewById(R.id.textBoost);
        textNetwork = (TextView) findViewById(R.id.textBackup);
        textSettings = (TextView) findViewById(R.id.textSettings);
        textAppOpt = (TextView) findViewById(R.id.textAppOpt);
        textDone = (TextView) findViewById(R.id.textDone);
        imgCircleBgDone = (ImageView) findViewById(R.id.imgCircleBgDone);
        centerImage = (ImageView) findViewById(R.id.centerImage);
        imageNetwork = (ImageView) findViewById(R.id.imageBackup);
        imageSettings = (ImageView) findViewById(R.id.imageSettings);
        imageAppOpt = (ImageView) findViewById(R.id.imageAppOpt);
        progressNetwork = (ProgressBar) findViewById(R.id.progressBackup);
        progressSettings = (ProgressBar) findViewById(R.id.progressSettings);
        progressAppOpt = (ProgressBar) findViewById(R.id.progressAppOpt);
        lottieProgressScan = (LottieAnimationView) findViewById(R.id.progressScan);
        lottieDoneScan = (LottieAnimationView) findViewById(R.id.doneScan);
        btnCancel = (Button) findViewById(R.id.btnCancel);
        textPercent.setTypeface(robotoRegular);
        textBoost.setTypeface(robotoCLight);
        textDone.setTypeface(robotoCRegular);
        textNetwork.setTypeface(robotoLight);
        textSettings.setTypeface(robotoLight);
        textAppOpt.setTypeface(robotoLight);
        btnCancel.setTypeface(robotoCLight);


        pulse = AnimationUtils.loadAnimation(this, R.anim.pulse);
        pulse.setRepeatCount(Animation.INFINITE);
        centerImage.startAnimation(pulse);

        // Every stage exists before the first one runs, so a later stage can be executed by its
        // predecessor and can be cancelled from here even before it has started.
        netTask = new networkAsync();
        settingsTask = new settingsAsync();
        appOptTask = new seekAndDestroy();


        // Only the first stage starts here. Settings and app optimisation follow in turn from each
        // onPostExecute.
        netTask.execute();


        // Cancelling a running task makes AsyncTask call onCancelled instead of onPostExecute, so
        // the next stage is never executed.
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                netTask.cancel(true);
                settingsTask.cancel(true);
                appOptTask.cancel(true);
                BoostActivity.this.finish();
            }
        });
    }


    /**
     * Called only from seekAndDestroy.onPostExecute on the UI thread. After the relabel, the
     * button's listener still just cancels the tasks and finishes the activity.
     */
    public void doneScan() {
        tinydb.putString("minutesOpt", Function.minNowBoost());
        tinydb.putBoolean("OptRecently", true);
        centerImage.clearAnimation();
        centerImage.setVisibility(View.GONE);
        lottieProgressScan.setVisibility(View.GONE);
        lottieDoneScan.setVisibility(View.VISIBLE);
        // Limits playback to frames 0 through 20 of the done animation.
        lottieDoneScan.setMinAndMaxFrame(0, 20);
        lottieDoneScan.playAnimation();
        textDone.setVisibility(View.VISIBLE);
        imgCircleBgDone.setVisibility(View.VISIBLE);
        btnCancel.setText(getResources().getString(R.string.boost_done));
    }


    /**
     * Appends qualifying apps to the applist field and returns that same list, sorted by display
     * label. Only apps with a launch intent qualify. System and updated system apps are always
     * kept. Other apps are kept unless their package starts with "com.google" or
     * "com.evrolio". An exception on one app skips only that app.
     */
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {
        for (ApplicationInfo info : list) {
            try {
                if (packageManager.getLaunchIntentForPackage(info.packageName) != null) {
                    if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        Log.e("Flag Update System App", " " + info);
                        applist.add(info);
                    } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        Log.e("Flag System App", " " + info);
                        applist.add(info);
                    } else if (!info.packageName.startsWith("com.google") && !info.packageName.startsWith("com.evrolio")) {
                        applist.add(info);
                        Log.e("Other App", " " + info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(packageManager));
        return applist;
    }


    /**
     * Blocks the calling thread; here it is called only from doInBackground, so the UI keeps
     * running. cancel(true) interrupts the worker, which ends the sleep early and logs the
     * interruption.
     */
    public static void haveASleep(int ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Log.e("ERROR", "Sleep interrupted");
        }
    }


    /**
     * Leaving the screen ends the activity and stops the chain, so it never goes on for a stale
     * screen.
     */
    @Override
    protected void onPause() {
        super.onPause();
        netTask.cancel(true);
        settingsTask.cancel(true);
        appOptTask.cancel(true);
        // Because every pause ends the activity, the next visit starts a fresh boost from
        // onCreate.
        finish();
    }


    /**
     * First stage: reads Wi-Fi, Bluetooth and sync state through Function only to log it, then
     * sleeps 2 seconds before its row is marked done.
     */
    private class networkAsync extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {


            Log.i("WiFi Async", "is: " + function.getWifi());
            Log.i("Bluetooth Async", "is: " + function.getBluetooth());
            // R is API 30, so this check runs only on API 31 and up, and its result is only
            // logged.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.R) {
                if (ContextCompat.checkSelfPermission(BoostActivity.this, Manifest.permission.BLUETOOTH_ADMIN) == PackageManager.PERMISSION_DENIED) {
                    Log.i("Bluetooth Permission", "DENIED");
                } else {
                    Log.i("Bluetooth Permission", "GRANTED");
                }
            }
            Log.i("Sync Async", "is: " + function.getSync());

            haveASleep(2000);
            return null;
        }

        @Override

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            imageNetwork.setVisibility(View.VISIBLE);
            progressNetwork.setVisibility(View.GONE);
            // onPostExecute runs on the main thread, which is where AsyncTask.execute must be
            // called, so the next stage is started from here.
            settingsTask.execute();
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);

        }

    }

    /**
     * Second stage: logs screen timeout and brightness, then sleeps 3 seconds before the settings
     * row is marked done and the app stage starts.
     */
    private class settingsAsync extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            Log.i("Screen Time out Async", "is: " + function.getScreenTimeout());
            Log.i("Brightness Async", "is: " + function.getBrightness());

            haveASleep(3000);
            return null;
        }

        @Override

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            imageSettings.setVisibility(View.VISIBLE);
            progressSettings.setVisibility(View.GONE);
            appOptTask.execute();
        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override

        protected void onProgressUpdate(Integer... progress) {
            super.onProgressUpdate(progress);


        }

    }

    /**
     * Final stage: kills the background processes of each qualifying app, one at a time, and
     * reports the percentage done to the UI.
     */
    private class seekAndDestroy extends AsyncTask<Void, Integer, Void> {

        @Override
        protected Void doInBackground(Void... params) {

            List<ApplicationInfo> list;
            // checkForLaunchIntent filters and sorts the installed apps, and it fills the
            // activity's applist field from this background thread.
            list = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            int count = list.size();
            // isCancelled is checked on every pass, so cancelling stops the loop at the next app.
            for (int i = 0; i < count && !isCancelled(); i++) {
                // The 60 ms pause per app sets the pace: for example, 50 apps take about 3
                // seconds.
                BoostActivity.haveASleep(60);
                ApplicationInfo ai = list.get(i);
                Log.i("APP INFO", "LABEL: " + ai.loadLabel(packageManager));
                Log.i("APP INFO", "PACKAGE NAME: " + ai.packageName);
                // Asks the system to kill only the background processes of this package.
                activityManager.killBackgroundProcesses(ai.packageName);
                // The percentage is computed before the current app counts as done. With 4 apps, i
                // from 0 to 3 gives 0, 25, 50 and 75, and 100 comes from onPostExecute. With 0
                // apps the loop never runs, so there is no division by zero.
                float percentProgress = (float) i / count * 100;
                Log.i("PROGRESS", "Total: " + percentProgress);
                publishProgress((int) percentProgress);
            }

            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // Runs after the loop ends normally, including when no apps qualified, and forces
            // every display to 100%.
            textBoost.setText(getResources().getString(R.string.boost_done));
            textPercent.setText("100%");
            textAppOpt.setText(getResources().getString(R.string.boost_text_optapps) + "100%");
            imageAppOpt.setVisibility(View.VISIBLE);
            progressAppOpt.setVisibility(View.GONE);
            doneScan();

        }

        @Override

        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override

        protected void onProgressUpdate(Integer... progress) {
            // progress[0] is the whole-number percentage sent by publishProgress.
            super.onProgressUpdate(progress);
            textBoost.setText(getResources().getString(R.string.boost_opt));
            textPercent.setText(progress[0] + "%");
            textAppOpt.setText(getResources().getString(R.string.boost_text_optapps) + progress[0] + "%");


        }

    }


}
