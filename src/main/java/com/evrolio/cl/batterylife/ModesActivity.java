/*
 * Shows the saved modes in a RecyclerView built from ModesAdapterLoad.getModes, and rebuilds the
 * adapter on every onResume so changes made in ModesActivityConfig appear on return. While in
 * front, it flags itself in GlobalClass and listens for local "modesReceiver" broadcasts, which
 * redraw two rows or show and hide a progress layout. A Realm instance opened in onCreate is used
 * to log the stored RealmDB modes and is closed in onDestroy. Denied permission results for
 * request code 2 are counted in TinyDB.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ModesActivity extends AppCompatActivity {

    private ImageView imageTop;
    private Typeface robotoCRegular, robotoNorm, robotoThin, robotoCLight, robotoLight, robotoCBold;
    private RecyclerView recyclerView;
    private RecyclerView.Adapter reAdapter;
    private RecyclerView.LayoutManager reLayoutManager;
    private RippleView rippleView, rippleViewAdd;
    private TextView modesTitleText, pbText;
    private ArrayList<ModesInfo> modesList;
    private GlobalClass globalClass;
    private LinearLayout progressBarLayout;
    private Function function;
    private ModesAdapterLoad modesManager;
    private Realm realm;
    private TinyDB tinydb;

    /**
     * Reads two independent extras that may come in one intent. "type" set to "refresh" redraws
     * the rows at "lastposition" and "newposition", each defaulting to 1 when missing. "pbar" set
     * to "pbvi" shows the progress layout, and "pbinvi" hides it.
     */
    private BroadcastReceiver ModeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String type = intent.getStringExtra("type");
            String pBar = intent.getStringExtra("pbar");
            int lastPosition = intent.getIntExtra("lastposition", 1);
            int newPosition = intent.getIntExtra("newposition", 1);
            if (type != null && type.equals("refresh")) {
                // reAdapter is set by loadModes in onResume before the receiver is registered, so
                // it exists whenever a broadcast arrives.
                reAdapter.notifyItemChanged(lastPosition);
                reAdapter.notifyItemChanged(newPosition);
            }
            if (pBar != null && pBar.equals("pbvi")) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
            if (pBar != null && pBar.equals("pbinvi")) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modes);

        // This Realm instance belongs to the activity and is closed in onDestroy.
        realm = Realm.getDefaultInstance();
        tinydb = new TinyDB(this);

        // The cast requires GlobalClass to be the app's Application class; otherwise it throws
        // ClassCastException.
        globalClass = (GlobalClass) getApplicationContext();
        function = new Function(this);
        robotoCRegular = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(this.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf");
        imageTop = (ImageView) findViewById(R.id.imageTop);
        modesTitleText = (TextView) findViewById(R.id.modesTitleText);
        pbText = (TextView) findViewById(R.id.pbText);
        progressBarLayout = (LinearLayout) findViewById(R.id.progressBarLayout);
        rippleView = (RippleView) findViewById(R.id.rippleView);
        rippleViewAdd = (RippleView) findViewById(R.id.rippleViewAdd);
        modesTitleText.setTypeface(robotoCRegular);
        pbText.setTypeface(robotoLight);
        pbText.setText(getResources().getString(R.string.modes_pb_text));
        modesList = new ArrayList<ModesInfo>();
        modesManager = new ModesAdapterLoad(this);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        reLayoutManager = new LinearLayoutManager(this);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(reLayoutManager);
        imageTop.setImageDrawable(function.iconColor(R.drawable.ic_action_mode, R.attr.iconActionWhite));

        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {

                // Runs only after the ripple animation completes, then leaves the screen.
                ModesActivity.this.finish();
            }
        });
        rippleViewAdd.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // When the config screen returns, onResume reloads the list.
                Intent intentOpenActivity = new Intent(ModesActivity.this, ModesActivityConfig.class);
                ModesActivity.this.startActivity(intentOpenActivity);
            }
        });

        // Reads every stored RealmDB row only to log its ID, name and info.
        RealmResults<RealmDB> results = realm.where(RealmDB.class).findAll();
        results.sort("ModeID");
        for (RealmDB r : results) {
            Log.i("Modes", "ID: " + r.getModeID());
            Log.i("Modes", "NAME: " + r.getModeName());
            Log.i("Modes", "INFO: " + r.getModeInfo());
        }

    }

    /**
     * clear() empties the list object held by the previous adapter. The field then points at the
     * list from getModes, and a new adapter wraps it.
     */
    public void loadModes() {
        modesList.clear();
        modesList = modesManager.getModes();
        reAdapter = new ModesAdapter(getApplicationContext(), modesList);

        recyclerView.setAdapter(reAdapter);


    }


    @Override
    public void onResume() {
        super.onResume();
        loadModes();
        function.checkWritePermission();
        globalClass.setActivityModesStatus(true);
        // The receiver is registered in onResume and unregistered in onPause, so it acts only
        // while the screen is in front. Broadcasts sent while it is unregistered never reach it.
        LocalBroadcastManager.getInstance(this).registerReceiver(
                ModeChangeReceiver, new IntentFilter("modesReceiver"));
    }


    @Override
    public void onPause() {
        super.onPause();
        globalClass.setActivityModesStatus(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(ModeChangeReceiver);
    }

    @Override
    protected void onDestroy() {
        realm.close();
        super.onDestroy();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For request code 2, an empty result or a denial increments "bluePerm" only while it is 2
        // or less, so the count goes 0, 1, 2, 3 and then stays at 3.
        switch (requestCode) {
            case 2: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // nothing to do when granted

                } else {
                    if (tinydb.getInt("bluePerm", 0) <= 2) {
                        tinydb.putInt("bluePerm", tinydb.getInt("bluePerm", 0) + 1);
                    }
                }

                return;
            }
        }
    }

    /**
     * onPreExecute clears modesList on the UI thread, then doInBackground replaces the list with
     * the result of getModes.
     */
    private class loadModesAsync extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            modesList = modesManager.getModes();
            recyclerView.setAdapter(reAdapter);
            return null;
        }

        @Override

        protected void onCancelled() {
            super.onCancelled();
        }

        @Override

        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }

        @Override

        protected void onPreExecute() {
            modesList.clear();
            super.onPreExecute();
        }

        @Override

        protected void onProgressUpdate(Void... values) {
            super.onProgressUpdate(values);
        }

    }
}
