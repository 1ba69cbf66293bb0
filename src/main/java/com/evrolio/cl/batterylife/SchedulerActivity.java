/*
 * Shows a list of schedulers and returns to the previous screen when the top ripple finishes. The
 * default Realm instance is opened in onCreate and closed in onDestroy. Each time the screen
 * resumes, the list is rebuilt from SchedulerAdapterLoad with a new SchedulerAdapter. On pause,
 * the current battery level is handed to Function.realmSearchScheduler.
 */
package com.evrolio.cl.batterylife;

import android.content.BroadcastReceiver;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import java.util.ArrayList;

public class SchedulerActivity extends AppCompatActivity {

    private BroadcastReceiver batteryReceiver;
    private Function function;
    private ImageView imageTop;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager reLayoutManager;
    private RecyclerView.Adapter reAdapter;
    private RippleView rippleView;
    private Realm realm;
    private TinyDB tinydb;
    private Typeface robotoCRegular, robotoCLight, robotoCBold, robotoLight, robotoThin, robotoNorm;
    private TextView modesTitleText;

    private ArrayList<SchedulerInfo> schedulerList;
    private SchedulerAdapterLoad schedulerManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // MultiDex.install runs before super.onCreate so that classes in secondary dex files can
        // be loaded during the rest of setup.
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler);
        // Each Realm.getDefaultInstance call must be matched by a close. This instance lives until
        // onDestroy closes it.
        realm = Realm.getDefaultInstance();
        tinydb = new TinyDB(this);

        function = new Function(this);

        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        imageTop = (ImageView) findViewById(R.id.imageTop);

        modesTitleText = (TextView) findViewById(R.id.modesTitleText);

        schedulerList = new ArrayList<>();
        schedulerManager = new SchedulerAdapterLoad(this);

        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        reLayoutManager = new LinearLayoutManager(this);
        // Fixed size lets RecyclerView skip measuring itself again when item contents change.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(reLayoutManager);

        //parametrize
        modesTitleText.setTypeface(robotoCRegular);

        //tops icon
        imageTop.setImageDrawable(function.iconColor(R.drawable.ic_action_scheduler, R.attr.iconActionWhite));

        rippleView = (RippleView) findViewById(R.id.rippleView);
        // finish is called only once the ripple animation completes, so the touch feedback plays
        // before the activity closes.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        // Reloading on every resume makes the list show scheduler changes made while this screen
        // was in the background.
        loadSchedulers();
        super.onResume();
    }

    @Override
    protected void onPause() {
        Log.e("Battery Level", "is: " + function.getBatteryLevel());
        // getBatteryLevel is called a second time here, so the logged level and the level passed
        // to realmSearchScheduler come from separate reads.
        function.realmSearchScheduler(function.getBatteryLevel());
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // This closes the Realm opened in onCreate. Any managed objects read through it become
        // invalid after this line.
        realm.close();
        super.onDestroy();
    }

    public void loadSchedulers() {

        // clear empties the list the previous adapter was built on. The field is then pointed at
        // the list that getSchedulers returns.
        schedulerList.clear();
        schedulerList = schedulerManager.getSchedulers();
        reAdapter = new SchedulerAdapter(getApplicationContext(), schedulerList);
        // setHasStableIds must come before setAdapter. A RecyclerView attached as an observer
        // would make the call throw, and this fresh adapter has none yet.
        reAdapter.setHasStableIds(true);
        recyclerView.setAdapter(reAdapter);
        reAdapter.notifyDataSetChanged();

    }
}
