/*
 * Shows one stored battery profile's settings on a setup screen. onCreate inflates the layout,
 * loads fonts, binds the views and wires listeners. It then passes the "profile" name from the
 * launching intent to singleProfile, which reads that row from SQLite and copies each stored
 * string into the matching seek bar, label or switch. The shown code only reads the profile; the
 * timeout popup just shows a toast, and the ripple button closes the screen.
 */
package com.evrolio.cl.batterylife;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import androidx.appcompat.widget.SwitchCompat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.andexert.library.RippleView;

public class SetupActivity extends Activity {

    private Typeface robotoRegular;
    private Typeface robotoBold;
    private Typeface robotoCLight;
    private Typeface robotoThin;
    private Typeface robotoNorm;
    private Typeface robotoLight;
    private TinyDB tinydb;
    /**
     * Source of profile rows; only its getProfile lookup is used here, in singleProfile.
     */
    private SQLite sqLite;
    private TextView textTop, titleScreenTimeOut, valueScreenTimeOut, titleScreenBrightness,
    valueTimeOptimize, textBrightness, titleTimeOptimize;
    private ImageView imageTop;
    private SeekBar seekBrightness;
    /**
     * Each switch mirrors one profile field stored as the string "ON" or something else.
     */
    private SwitchCompat switchScreenRotation, switchVibrate, switchSync, switchBluetooth,
            switchWifi, switchMobileData, switchInternetOptimize, switchScreenOffUse, switchLowBatteryUse,
            switchTimeOptimize, switchScreenTimeOut, switchScreenBrightness;
    /**
     * Close control: tapping it plays a ripple, and the activity finishes when the ripple ends.
     */
    private RippleView rippleView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or those lookups would find
        // no views.
        setContentView(R.layout.activity_setup);

        tinydb = new TinyDB(this);
        sqLite = new SQLite(this);

        // Each font is read from the app's assets on every creation of this activity and kept in a
        // field for the setTypeface calls below.
        robotoRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");


        // The casts assume the layout declares these ids with these widget types; a mismatch
        // throws ClassCastException here.
        textTop = (TextView) findViewById(R.id.textTop);
        imageTop = (ImageView) findViewById(R.id.imageTop);
        rippleView = (RippleView) findViewById(R.id.rippleView);

        titleScreenTimeOut = (TextView) findViewById(R.id.titleScreenTimeOut);
        valueScreenTimeOut = (TextView) findViewById(R.id.valueScreenTimeOut);
        titleScreenBrightness = (TextView) findViewById(R.id.titleScreenBrightness);
        valueTimeOptimize = (TextView) findViewById(R.id.valueTimeOptimize);
        textBrightness = (TextView) findViewById(R.id.textBrightness);
        titleTimeOptimize = (TextView) findViewById(R.id.titleTimeOptimize);

        seekBrightness = (SeekBar) findViewById(R.id.seekBrightness);
        switchScreenRotation = (SwitchCompat) findViewById(R.id.switchScreenRotation);
        switchVibrate = (SwitchCompat) findViewById(R.id.switchVibrate);
        switchSync = (SwitchCompat) findViewById(R.id.switchSync);
        switchBluetooth = (SwitchCompat) findViewById(R.id.switchBluetooth);
        switchWifi = (SwitchCompat) findViewById(R.id.switchWifi);
        switchMobileData = (SwitchCompat) findViewById(R.id.switchMobileData);
        switchInternetOptimize = (SwitchCompat) findViewById(R.id.switchInternetOptimize);
        switchScreenOffUse = (SwitchCompat) findViewById(R.id.switchScreenOffUse);
        switchLowBatteryUse = (SwitchCompat) findViewById(R.id.switchLowBatteryUse);

        textTop.setTypeface(robotoRegular);
        titleScreenTimeOut.setTypeface(robotoLight);
        valueScreenTimeOut.setTypeface(robotoLight);
        titleScreenBrightness.setTypeface(robotoLight);
        valueTimeOptimize.setTypeface(robotoLight);
        textBrightness.setTypeface(robotoLight);
        titleTimeOptimize.setTypeface(robotoLight);
        switchScreenRotation.setTypeface(robotoLight);
        switchVibrate.setTypeface(robotoLight);
        switchSync.setTypeface(robotoLight);
        switchBluetooth.setTypeface(robotoLight);
        switchWifi.setTypeface(robotoLight);
        switchMobileData.setTypeface(robotoLight);
        switchInternetOptimize.setTypeface(robotoLight);
        switchScreenOffUse.setTypeface(robotoLight);

        // Tapping the timeout label opens a popup anchored under that label, listing the choices
        // from the screentimeout_menu resource.
        valueScreenTimeOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //creating a popup menu
                PopupMenu popup = new PopupMenu(SetupActivity.this, valueScreenTimeOut);
                //inflating menu from xml resource
                popup.getMenuInflater().inflate(R.menu.screentimeout_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // The choice is only echoed in a toast; it is not written to the label or
                        // to the profile.
                        Toast.makeText(SetupActivity.this, "You Clicked : " + item.getTitle(), Toast.LENGTH_SHORT).show();
                        // Returning true marks the menu click as handled.
                        return true;
                    }
                });
                //displaying the popup
                popup.show();
            }
        });


        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Finishing in the completion callback lets the ripple animation play fully before
                // the screen closes.
                finish();
            }
        });

        Intent i = getIntent();
        // The extra is null if the launcher did not supply it, and it is passed as is to the
        // lookup.
        String profileName = i.getStringExtra("profile");

        // Must run after all views are bound, because singleProfile writes straight into them.
        singleProfile(profileName);

    }

    /**
     * Looks up the profile by name, logs each field, then maps the stored strings onto the
     * controls. A null result from getProfile, or a null field, would throw NullPointerException
     * at the first getter or equals call on it.
     */
    private void singleProfile(String name) {
        Profiles c = sqLite.getProfile(name);

        Log.i("Single ", "ID: " + c.getID());
        Log.i("Single ", "NAME: " + c.getName());
        Log.i("Single ", "INFO: " + c.getInfo());
        Log.i("Single ", "BRIGHTNESS: " + c.getbrightness());
        // An empty value leaves the seek bar and label at their layout defaults. Otherwise the
        // text must parse as an int, e.g. "40" sets progress 40 and label "40%"; non-numeric text
        // throws NumberFormatException.
        if (!c.getbrightness().isEmpty()) {
            seekBrightness.setProgress(Integer.parseInt(c.getbrightness()));
            textBrightness.setText(c.getbrightness() + "%");
        }

        Log.i("Single ", "SCREEMTIMEOUT: " + c.getscreentimeout());
        // The timeout is stored as an index code rather than a duration: "0" through "6" map to 15
        // s up to 30 min, e.g. "3" shows "2 min.". Any other code leaves the label text unchanged.
        if(c.getscreentimeout().equals("0")){
            valueScreenTimeOut.setText("15 seg.");
        }
        else if(c.getscreentimeout().equals("1")){
            valueScreenTimeOut.setText("30 seg.");
        }
        else if(c.getscreentimeout().equals("2")){
            valueScreenTimeOut.setText("1 min.");
        }
        else if(c.getscreentimeout().equals("3")){
            valueScreenTimeOut.setText("2 min.");
        }
        else if(c.getscreentimeout().equals("4")){
            valueScreenTimeOut.setText("5 min.");
        }
        else if(c.getscreentimeout().equals("5")){
            valueScreenTimeOut.setText("10 min.");
        }
        else if(c.getscreentimeout().equals("6")){
            valueScreenTimeOut.setText("30 min.");
        }
        Log.i("Single ", "ACCELEROMETER: " + c.getaccelerometer());
        // The match is exact and case-sensitive, so "on", "OFF" or an empty string all leave the
        // switch unchecked.
        if(c.getaccelerometer().equals("ON")){
            switchScreenRotation.setChecked(true);
        }
        else {
            switchScreenRotation.setChecked(false);
        }
        Log.i("Single ", "VIBRATE: " + c.getvibrate());
        if(c.getvibrate().equals("ON")){
            switchVibrate.setChecked(true);
        }
        else {
            switchVibrate.setChecked(false);
        }
        Log.i("Single ", "SYNC: " + c.getsync());
        if(c.getsync().equals("ON")){
            switchSync.setChecked(true);
        }
        else {
            switchSync.setChecked(false);
        }
        Log.i("Single ", "WIFI: " + c.getwifi());
        if(c.getwifi().equals("ON")){
            switchWifi.setChecked(true);
        }
        else {
            switchWifi.setChecked(false);
        }
        Log.i("Single ", "MOBILEDATA: " + c.getmobiledata());
        if(c.getmobiledata().equals("ON")){
            switchMobileData.setChecked(true);
        }
        else {
            switchMobileData.setChecked(false);
        }
        Log.i("Single ", "BLUETOOTH: " + c.getbluetooth());
        if(c.getbluetooth().equals("ON")){
            switchBluetooth.setChecked(true);
        }
        else {
            switchBluetooth.setChecked(false);
        }
        Log.i("Single ", "INTERNETOPTIMIZE: " + c.getinternetOptimize());
        if(c.getinternetOptimize().equals("ON")){
            switchInternetOptimize.setChecked(true);
        }
        else {
            switchInternetOptimize.setChecked(false);
        }
        Log.i("Single ", "TIMEOPTIMIZE: " + c.gettimeOptimize());
        // Stored as plain minutes, e.g. "20" shows "20 min."; an empty value keeps the layout's
        // text.
        if (!c.gettimeOptimize().isEmpty()) {
            valueTimeOptimize.setText(c.gettimeOptimize() + " min.");
        }
        Log.i("Single ", "SCREENOFFUSE: " + c.getScreenoffuse());
        if(c.getScreenoffuse().equals("ON")){
            switchScreenOffUse.setChecked(true);
        }
        else {
            switchScreenOffUse.setChecked(false);
        }
        Log.i("Single ", "LOWBATTERYUSE: " + c.getLowbatteryuse());
        // Same "ON" rule as the other switches; this switch is the only bound one without the
        // light typeface.
        if(c.getLowbatteryuse().equals("ON")){
            switchLowBatteryUse.setChecked(true);
        }
        else {
            switchLowBatteryUse.setChecked(false);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.setup, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        // The settings item is treated as handled, although nothing is done for it; every other
        // item goes to the default handling.
        if (id == R.id.action_settings) {
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
