/*
 * Runs a three-step sequence with on-screen progress: it saves the current brightness, sync and
 * screen-timeout values to TinyDB, changes those settings, and then kills the background processes
 * of launchable installed apps. Each step is an AsyncTask that starts the next from its
 * onPostExecute, so the steps run strictly in order. runningTask is true from the first
 * onPreExecute until doneScan clears it. While it is true, Cancel cancels all three tasks and
 * calls function.stopQC(); otherwise Cancel only closes the activity.
 */
package com.evrolio.cl.batterylife;

import android.app.ActivityManager;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class QCActivity extends AppCompatActivity {
    private Button btnCancel;
    private TextView textPercent, textBoost, textDone, textSettings, textBackup, textAppOpt;
    private ImageView centerImage, imageBackup, imageSettings, imageAppOpt, imgCircleBgDone;
    private ProgressBar progressBackup, progressSettings, progressAppOpt;
    private LottieAnimationView lottieProgressScan, lottieDoneScan;
    private Typeface robotoRegular, robotoLight, robotoCRegular, robotoCLight;
    private TinyDB tinydb;
    private Function function;
    Animation pulse;

    /**
     * An AsyncTask can execute only once, so onCreate creates all three tasks fresh for each
     * activity instance.
     */
    backupAsync backupTask = null;
    settingsAsync settingsTask = null;
    seekAndDestroy appOptTask = null;

    private boolean runningTask = false;
    private boolean restored;
    private ActivityManager activityManager;
    /**
     * Filled and returned by checkForLaunchIntent and never cleared, so it relies on
     * seekAndDestroy running only once per instance.
     */
    private ArrayList<ApplicationInfo> applist;
    private PackageManager packageManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quickcharge);

        activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        packageManager = getPackageManager();

        tinydb = new TinyDB(this);
        function = new Function(this);

        //applist
        applist = new ArrayList<>();

        //fonts.
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");

        textPercent = (TextView) findViewById(R.id.textPercent);
        textBoost = (TextView) findViewById(R.id.textBoost);

        textBackup = (TextView) findViewById(R.id.textBackup);
        textSettings = (TextView) findViewById(R.id.textSettings);
        textAppOpt = (TextView) findViewById(R.id.textAppOpt);
        textDone = (TextView) findViewById(R.id.textDone);
        imgCircleBgDone = (ImageView) findViewById(R.id.imgCircleBgDone);

        centerImage = (ImageView) findViewById(R.id.centerImage);
        imageBackup = (ImageView) findViewById(R.id.imageBackup);
        imageSettings = (ImageView) findViewById(R.id.imageSettings);
        imageAppOpt = (ImageView) findViewById(R.id.imageAppOpt);

        progressBackup = (ProgressBar) findViewById(R.id.progressBackup);
        progressSettings = (ProgressBar) findViewById(R.id.progressSettings);
        progressAppOpt = (ProgressBar) findViewById(R.id.progressAppOpt);

        lottieProgressScan = (LottieAnimationView) findViewById(R.id.progressScan);
        lottieDoneScan = (LottieAnimationView) findViewById(R.id.doneScan);

        btnCancel = (Button) findViewById(R.id.btnCancel);

        //fonts
        textPercent.setTypeface(robotoRegular);
        textBoost.setTypeface(robotoCLight);

        textDone.setTypeface(robotoCRegular);

        //begin window scan details
        textBackup.setTypeface(robotoLight);
        textSettings.setTypeface(robotoLight);
        textAppOpt.setTypeface(robotoLight);
        btnCancel.setTypeface(robotoCLight);

        restored = savedInstanceState != null;
        backupTask = new backupAsync();
        settingsTask = new settingsAsync();
        appOptTask = new seekAndDestroy();
        // Only the first step starts here; the others are started by their predecessor's
        // onPostExecute.
        backupTask.execute();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cancel(true) interrupts the running task's thread. A cancelled task gets
                // onCancelled instead of onPostExecute, so it never starts the next step.
                if (runningTask) {
                    backupTask.cancel(true);
                    settingsTask.cancel(true);
                    appOptTask.cancel(true);
                    function.stopQC();
                    QCActivity.this.finish();
                } else {
                    QCActivity.this.finish();
                }
            }
        });
    }

    /**
     * Called from seekAndDestroy.onPostExecute on the UI thread. With runningTask now false, the
     * relabelled button only finishes the activity. The done animation plays frames 0 to 20 only,
     * and QCRunning is stored as true.
     */
    public void doneScan() {
        runningTask = false;
        centerImage.clearAnimation();
        centerImage.setVisibility(View.GONE);

        lottieProgressScan.setVisibility(View.GONE);
        lottieDoneScan.setVisibility(View.VISIBLE);
        lottieDoneScan.setMinAndMaxFrame(0, 20);
        lottieDoneScan.playAnimation();

        textDone.setVisibility(View.VISIBLE);

        imgCircleBgDone.setVisibility(View.VISIBLE);

        btnCancel.setText(getResources().getString(R.string.qc_done));
        tinydb.putBoolean("QCRunning", true);
    }

    private class backupAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("Quick Charge", "saving settings...");
            // A recreated screen keeps what its first creation saved, as the settings may
            // already be changed.
            if (restored) return null;

            //Save Current System Settings
            Log.i("Brightness", "save: " + function.getBrightness());
            // Saved under QCBrightness, QCSync and QCScreenTimeout, then the thread sleeps 2000 ms
            // before onPostExecute marks the step as done.
            tinydb.putInt("QCBrightness", function.getBrightness());
            Log.i("Sync", "save: " + function.getSync());
            tinydb.putBoolean("QCSync", function.getSync());
            Log.i("Screen Time", "save: " + function.getScreenTimeout());
            tinydb.putInt("QCScreenTimeout", function.getScreenTimeout());

            QCActivity.haveASleep(2000);
            return null;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            imageBackup.setVisibility(View.VISIBLE);
            progressBackup.setVisibility(View.GONE);

            // This is the only place the settings step starts, so cancelling the backup step ends
            // the chain.
            settingsTask.execute();
        }

        @Override
        protected void onPreExecute() {
            // Each task sets this flag again in its own onPreExecute, so it stays true across the
            // whole chain.
            runningTask = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    private class settingsAsync extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            Log.i("Quick Charge", "modifying phone settings...");

            // Timeout 0, sync off (only when it is on) and brightness 15 are handed to Function as
            // they are; Function decides how they are applied.
            function.setScreenTimeout(0);

            if (function.getSync()) {
                //turn off sync mode
                function.setSync(false);
            }

            function.setBrightness(15);

            QCActivity.haveASleep(3000);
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

            // This is the only place the app step starts, after the settings step completes.
            appOptTask.execute();
        }

        @Override
        protected void onPreExecute() {
            runningTask = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }
    }

    private class seekAndDestroy extends AsyncTask<Void, Integer, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            // The list is filtered to launchable apps and sorted by label before the loop begins.
            List<ApplicationInfo> list = checkForLaunchIntent(packageManager.getInstalledApplications(PackageManager.GET_META_DATA));
            int packageListMax = list.size();

            for (int progressLineLoad = 0; progressLineLoad < packageListMax; progressLineLoad++) {
                // The cancel check runs before each app, so a cancel stops the loop before it
                // reaches the next package.
                if (isCancelled()) {
                    break;
                }
                haveASleep(60);
                ApplicationInfo info = list.get(progressLineLoad);
                Log.i("APP INFO", "LABEL: " + info.loadLabel(packageManager));
                Log.i("APP INFO", "PACKAGE NAME: " + info.packageName);
                activityManager.killBackgroundProcesses(info.packageName);

                // Progress is measured before the current app counts, so it runs from 0 to below
                // 100. For example, with 4 apps it publishes 0, 25, 50 and 75, and onPostExecute
                // then shows 100%. With no apps the loop is skipped and 100% shows at once.
                float total = ((float) progressLineLoad / packageListMax) * 100;

                Log.i("PROGRESS", "Total: " + total);
                publishProgress((int) total);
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
            // Sets every progress label to its final 100% state whatever the last published value
            // was.
            textBoost.setText(getResources().getString(R.string.qc_done));
            textPercent.setText("100%");
            textAppOpt.setText(getResources().getString(R.string.qc_text_optapps) + "100%");
            imageAppOpt.setVisibility(View.VISIBLE);
            progressAppOpt.setVisibility(View.GONE);

            doneScan();
        }

        @Override
        protected void onPreExecute() {
            runningTask = true;
            super.onPreExecute();
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
            // values[0] is the whole-number percent published from doInBackground.
            textBoost.setText(getResources().getString(R.string.qc_opt));
            textPercent.setText(values[0] + "%");
            textAppOpt.setText(getResources().getString(R.string.qc_text_optapps) + values[0] + "%");
        }
    }

    //get launchable apps and set into an array
    private List<ApplicationInfo> checkForLaunchIntent(List<ApplicationInfo> list) {

        // Keeps only packages that have a launch intent. It adds them to the applist field rather
        // than a new list, sorts that field by display label and returns the same object. If one
        // package throws, its stack trace is printed and that package is skipped.
        for (ApplicationInfo info : list) {

            try {
                if (null != packageManager.getLaunchIntentForPackage(info.packageName)) {
                    if ((info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
                        // Update to a system app
                        Log.e("Flag Update System App", " " + info);
                        applist.add(info);
                    } else if ((info.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                        // System application
                        Log.e("Flag System App", " " + info);
                        // System and updated system apps are kept even under com.google or
                        // com.evrolio, because the prefix check only applies to the
                        // remaining apps.
                        applist.add(info);
                    } else if (info.packageName.startsWith("com.google") || info.packageName.startsWith("com.evrolio")) {
                        // skip Google and own packages
                    } else {
                        applist.add(info);
                        Log.e("Other App", " " + info);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //sort and set for application list
        Collections.sort(applist, new ApplicationInfo.DisplayNameComparator(packageManager));

        return applist;
    }

    /**
     * Called only from doInBackground, so it blocks a task thread. An interrupt, such as the one
     * cancel(true) sends, ends the sleep early and is only logged, which clears the interrupt flag
     * and lets the caller carry on.
     */
    public static void haveASleep(int miliseconds) {
        try {
            Thread.sleep(miliseconds);
        } catch (InterruptedException e) {
            Log.e("ERROR", "Sleep interrupted");
        }
    }
}
