/*
 * Lists the stored power-saving profiles in a single-choice list. When one is picked, it records
 * that profile's values in TinyDB and, if the power-saving switch is on, pushes them into system
 * settings and radios. onCreate wires the views, fonts and the closing ripple, picks a default
 * profile when none is stored, then fills the list from SQLite through readProfiles. Each pick
 * goes to updateProfile, which reads the row on the calling thread and hands storing and applying
 * to one shared background worker. The apply step reads the values back from TinyDB rather than
 * from the profile object, so TinyDB is the state shared between the two halves.
 */
package com.evrolio.cl.batterylife;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.andexert.library.RippleView;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SaverActivity extends Activity {

    // One worker applies the selected profiles in turn, so two selections never mix their values.
    private static final ExecutorService PROFILE_EXECUTOR = Executors.newSingleThreadExecutor();

    private TextView textTop;
    private ImageView imageTop;
    private ListView listView;
    private ProfilesAdapter pAdapter;
    private RippleView rippleView;
    /**
     * Key-value store holding the active profile's values plus flags such as changedBrightness,
     * screenTimeOutChanged and accChanged.
     */
    private TinyDB tinydb;
    /**
     * Source of profile rows, fetched one at a time by name or all at once for the list.
     */
    private SQLite sqLite;
    private TextView tipSaver;
    private Typeface robotoBold, robotoNorm, robotoRegular, robotoLight, robotoCLight, robotoThin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saver);
        tinydb = new TinyDB(this);
        sqLite = new SQLite(this);

        textTop = (TextView) findViewById(R.id.textTop);
        imageTop = (ImageView) findViewById(R.id.imageTop);
        listView = (ListView) findViewById(R.id.listView);
        rippleView = (RippleView) findViewById(R.id.rippleView);
        tipSaver = (TextView) findViewById(R.id.tipSaver);

        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");
        textTop.setTypeface(robotoRegular);
        tipSaver.setTypeface(robotoLight);

        // finish runs from the ripple's completion callback, so the touch animation plays out
        // before the activity closes.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        // A stored name that is empty means no profile has been chosen yet, so the mode_one string
        // is applied as the default. updateProfile writes profileName later, on the worker, not
        // before this method continues.
        if (tinydb.getString("profileName").isEmpty()) {
            updateProfile(getResources().getString(R.string.mode_one));
        }

        pAdapter = ProfilesHelper.buildProfilesAdapter(this,
                R.layout.profiles_row);

        // The adapter is attached only if the list has none, so an adapter already on the list is
        // left in place.
        if (listView.getAdapter() == null) {
            listView.setAdapter(pAdapter);
        }
        listView.setItemsCanFocus(false);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position,
                                    long id) {
                // Marks the tapped row as checked in the adapter before its title is read.
                pAdapter.setChecked(v, position);

                // The profile is identified by the title text shown in the row. That text must
                // match a name in SQLite for getProfile to return the row.
                TextView txtTitle = (TextView) v.findViewById(R.id.txtTitle);
                String title = txtTitle.getText().toString();

                Log.i("onItemClick", "Item: " + position + " Name: " + title);
                updateProfile(title);
            }
        });

        readProfiles();
    }

    /**
     * Looks the profile up by name on the calling thread. It then stores and applies the values on
     * the profile worker, so the activity's thread never waits for those writes.
     */
    private void updateProfile(String profileName) {
        // The lookup runs synchronously before the task is queued, and the runnable captures this
        // final reference.
        final Profiles profile = sqLite.getProfile(profileName);

        Runnable r = new Runnable() {

            @Override
            public void run() {
                // One try covers the whole store-and-apply sequence. An exception, such as a
                // NumberFormatException from a parseInt below, skips every later step and is only
                // printed, leaving any keys already written in place.
                try {
                    Log.i("Single ", "ID: " + profile.getID());
                    Log.i("Single ", "NAME: " + profile.getName());
                    tinydb.putString("profileName", profile.getName());
                    Log.i("Single ", "INFO: " + profile.getInfo());
                    Log.i("Single ", "BRIGHTNESS: " + profile.getbrightness());
                    // Brightness is kept as an int percentage parsed from the profile's string,
                    // for example "40" becomes 40.
                    tinydb.putInt("profileBrightness",
                            Integer.parseInt(profile.getbrightness()));
                    Log.i("Single ", "SCREEMTIMEOUT: " + profile.getscreentimeout());
                    tinydb.putInt("profileScreenTimeOut",
                            Integer.parseInt(profile.getscreentimeout()));
                    Log.i("Single ", "ACCELEROMETER: " + profile.getaccelerometer());
                    tinydb.putString("profileAccelerometer", profile.getaccelerometer());
                    Log.i("Single ", "VIBRATE: " + profile.getvibrate());
                    tinydb.putString("profileVibrate", profile.getvibrate());
                    Log.i("Single ", "SYNC: " + profile.getsync());
                    tinydb.putString("profileSync", profile.getsync());
                    Log.i("Single ", "BLUETOOTH: " + profile.getbluetooth());
                    tinydb.putString("profileBluetooth", profile.getbluetooth());
                    Log.i("Single ", "WIFI: " + profile.getwifi());
                    tinydb.putString("profileWifi", profile.getwifi());
                    Log.i("Single ", "MOBILEDATA: " + profile.getmobiledata());
                    tinydb.putString("profileMobileData", profile.getmobiledata());
                    Log.i("Single ", "INTERNETOPTIMIZE: " + profile.getinternetOptimize());
                    tinydb.putString("profileInternetOp", profile.getinternetOptimize());
                    Log.i("Single ", "TIMEOPTIMIZE: " + profile.gettimeOptimize());
                    tinydb.putInt("profileTimeOptimize",
                            Integer.parseInt(profile.gettimeOptimize()));
                    Log.i("Single ", "SCREENOFFUSE: " + profile.getScreenoffuse());
                    tinydb.putString("profileScreenOffUse", profile.getScreenoffuse());
                    Log.i("Single ", "LOWBATTERYUSE: " + profile.getLowbatteryuse());
                    tinydb.putString("profileLowBatteryUse", profile.getLowbatteryuse());

                    /**
                     * Apply battery saving settings upon profile loading
                     */
                    if (tinydb.getBoolean("switchPowerSaving", false)) {
                        // A stored brightness of 0 skips the call, leaving the current screen
                        // brightness unchanged.
                        if (tinydb.getInt("profileBrightness", 0) != 0) {
                            setBrightness(tinydb.getInt("profileBrightness", 0));
                        }
                        // A stored index of 0 skips the call, so the current timeout is kept.
                        if (tinydb.getInt("profileScreenTimeOut", 0) != 0) {
                            setScreenTimeout(tinydb.getInt("profileScreenTimeOut", 0));
                        }
                        // Only the exact string "ON" enables a feature; any other value is applied
                        // as OFF. The same holds for the five checks that follow.
                        if (tinydb.getString("profileAccelerometer").equals("ON")) {
                            acceleroStatus("ON");
                        } else {
                            acceleroStatus("OFF");
                        }
                        if (tinydb.getString("profileVibrate").equals("ON")) {
                            vibrateStatus("ON");
                        } else {
                            vibrateStatus("OFF");
                        }
                        if (tinydb.getString("profileSync").equals("ON")) {
                            syncStatus("ON");
                        } else {
                            syncStatus("OFF");
                        }
                        if (tinydb.getString("profileWifi").equals("ON")) {
                            wifiStatus("ON");
                        } else {
                            wifiStatus("OFF");
                        }
                        if (tinydb.getString("profileMobileData").equals("ON")) {
                            mobiledataStatus("ON");
                        } else {
                            mobiledataStatus("OFF");
                        }
                        if (tinydb.getString("profileBluetooth").equals("ON")) {
                            bluetoothStatus("ON");
                        } else {
                            bluetoothStatus("OFF");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();

                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                    }
                });
            }
        };
        // All work is queued on the single worker, so when selections come in quickly they run in
        // click order and the last one's values end up in TinyDB and the settings.
        PROFILE_EXECUTOR.execute(r);
    }

    /**
     * Rebuilds the list from every stored row, clearing the adapter first so repeated calls do not
     * duplicate entries.
     */
    private void readProfiles() {
        pAdapter.clear();
        Log.d("Reading: ", "Reading all Profiles...");
        List<Profiles> profiles = sqLite.getAllProfiles();

        for (Profiles pf : profiles) {
            String log = "Id: " + pf.getID() + " ,Name: " + pf.getName()
                    + " ,Variable: " + pf.getInfo();
            // Each list item carries only name and info, with null for the other twelve
            // constructor arguments. A click fetches the full row by name, so these nulls are not
            // read on that path.
            Profiles profile = new Profiles(pf.getName(), pf.getInfo(), null,
                    null, null, null, null, null, null, null, null, null, null, null);
            pAdapter.add(profile);
            // The adapter is notified after each add rather than once after the loop.
            pAdapter.notifyDataSetChanged();
            Log.d("Name: ", log);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.saver, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    /**
     * Converts a percentage to the system's 0-255 brightness scale and writes it. It then reads it
     * back, turns it into a percentage again and compares that with saveBrightness to set
     * changedBrightness.
     */
    private void setBrightness(int brightness) {
        ContentResolver cResolver = getApplicationContext()
                .getContentResolver();
        float b = 0.0f;
        // Convert percentage to the 0-255 system range
        int c = Math.abs((brightness * 255) / 100);

        // Clamps out-of-range input, so 120 gives 306 and is stored as 255.
        if ((c < 0)) {
            c = 0;
        } else if (c > 255) {
            c = 255;
        }

        Settings.System.putInt(cResolver, Settings.System.SCREEN_BRIGHTNESS, c);
        try {
            // The read-back returns to a percentage. For 127, 127*100/255 is about 49.8, which
            // rounds to 50, matching the original input.
            b = Settings.System.getInt(cResolver,
                    Settings.System.SCREEN_BRIGHTNESS);
            b = b * 100;
            b = b / 255;
            b = Math.abs(b);
            brightness = Math.round(b);

            // saveBrightness defaults to 1 when absent, so a result of 1 then counts as unchanged
            // and any other value as changed.
            if (brightness != tinydb.getInt("saveBrightness", 1)) {
                tinydb.putBoolean("changedBrightness", true);
            } else {
                tinydb.putBoolean("changedBrightness", false);
            }
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }
    }

    // Maps a timeout option index to milliseconds
    private void setScreenTimeout(int time) {
        // For example, index 3 stores 120000 ms, or two minutes. Any index outside 0-6 stores -1.
        switch (time) {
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
            default:
                time = -1;
                break;
        }
        Settings.System.putInt(getContentResolver(),
                Settings.System.SCREEN_OFF_TIMEOUT, time);
        // The flag is set on every call, whatever value was written.
        tinydb.putBoolean("screenTimeOutChanged", true);
        Log.i("Screen Time Out", "Changed to: " + time);
    }

    /**
     * Writes ACCELEROMETER_ROTATION only when the current value differs from the requested state;
     * a missing setting reads as 0. accChanged is set only when rotation goes from on to off.
     */
    private void acceleroStatus(String status) {
        int accStatus = Settings.System.getInt(getContentResolver(),
                Settings.System.ACCELEROMETER_ROTATION, 0);

        if (status.equals("ON")) {
            if (accStatus == 0) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 1);
            }
        }
        if (status.equals("OFF")) {
            if (accStatus == 1) {
                tinydb.putBoolean("accChanged", true);
                Settings.System.putInt(getContentResolver(),
                        Settings.System.ACCELEROMETER_ROTATION, 0);
            }
        }
    }

    private void vibrateStatus(String status) {
        boolean vibrate = true;
        // A missing HAPTIC_FEEDBACK_ENABLED setting reads as 1, so it is treated as enabled.
        int i = Settings.System.getInt(getContentResolver(),
                Settings.System.HAPTIC_FEEDBACK_ENABLED, 1);
        if (i != 0) {
            vibrate = true;
        } else {
            vibrate = false;
        }

        // The setting is written only when it differs from the requested state, so repeated
        // applies of the same profile make no writes.
        if (status.equals("ON")) {
            if (vibrate == false) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED,
                        1);
            }
        }
        if (status.equals("OFF")) {
            if (vibrate == true) {
                Settings.System.putInt(getContentResolver(),
                        Settings.System.HAPTIC_FEEDBACK_ENABLED,
                        0);
            }
        }
    }

    /**
     * Works on the global master sync switch, which covers every account, and toggles it only when
     * its state differs from the request.
     */
    private void syncStatus(String status) {
        boolean sync = ContentResolver.getMasterSyncAutomatically();

        if (status.equals("ON")) {
            if (sync == false) {
                ContentResolver.setMasterSyncAutomatically(true);
            }
        }
        if (status.equals("OFF")) {
            if (sync == true) {
                ContentResolver.setMasterSyncAutomatically(false);
            }
        }
    }

    private void bluetoothStatus(String status) {
        // The default adapter is asked directly for its state, and enable or disable is called
        // only when that differs from the request.
        BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        boolean bluetooth = mBluetoothAdapter.isEnabled();

        if (status.equals("ON")) {
            if (bluetooth == false) {
                mBluetoothAdapter.enable();
            }
        }
        if (status.equals("OFF")) {
            if (bluetooth == true) {
                mBluetoothAdapter.disable();
            }
        }
    }

    private void wifiStatus(String status) {
        // Compares the current Wi-Fi state with the request and calls setWifiEnabled only when
        // they differ. A status that is neither "ON" nor "OFF" changes nothing.
        WifiManager wf = (WifiManager) getSystemService(WIFI_SERVICE);
        boolean isWifiEnabled = wf.isWifiEnabled();

        if (status.equals("ON")) {
            if (isWifiEnabled == false) {
                wf.setWifiEnabled(true);
                // Logs the state read before the toggle, so it shows false when turning Wi-Fi on
                // and true when turning it off.
                Log.e("WiFi", "is: " + isWifiEnabled);
            }
        } else if (status.equals("OFF")) {
            if (isWifiEnabled == true) {
                wf.setWifiEnabled(false);
                Log.e("WiFi", "is: " + isWifiEnabled);
            }
        }
    }

    // Toggles mobile data through hidden ConnectivityManager methods, only below API 21
    private void mobiledataStatus(String status) {
        Method dataMtd = null;
        Method mdEnabled = null;

        // On API 21 and above the method does nothing, so mobile data keeps its current state.
        if (Build.VERSION.SDK_INT < 21) {
            ConnectivityManager dataManager;
            dataManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

            try {
                // getDeclaredMethod finds the two methods by name and signature even though they
                // are not public.
                dataMtd = ConnectivityManager.class.getDeclaredMethod(
                        "setMobileDataEnabled", boolean.class);
                mdEnabled = ConnectivityManager.class.getDeclaredMethod(
                        "getMobileDataEnabled");
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            // setAccessible lets the later invoke calls reach those non-public methods.
            dataMtd.setAccessible(true);
            mdEnabled.setAccessible(true);

            try {
                // Reads the current state first, then calls the setter only when it differs from
                // the request. Errors during the call are printed and the state is left as it was.
                boolean mobileDataEnabled = (Boolean) mdEnabled.invoke(dataManager);
                Log.i("Mobile Data", " Status-> " + mobileDataEnabled);
                if (status.equals("ON")) {
                    if (mobileDataEnabled == false) {
                        dataMtd.invoke(dataManager, true);
                    }
                } else if (status.equals("OFF")) {
                    if (mobileDataEnabled == true) {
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
