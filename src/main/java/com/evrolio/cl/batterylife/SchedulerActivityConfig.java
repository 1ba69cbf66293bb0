/*
 * Edits one stored scheduler record, found in Realm by the id passed in the launching intent.
 * onCreate binds the views and fonts, and then schedulerInfo fills the form from the record. A
 * PERCENT record shows percentage bounds and an HOUR record shows HH:mm times. Tapping the start
 * or stop row opens either a seek-bar dialog or a time picker, and the mode rows open a list
 * dialog that writes mode ids through schedulerWriteModeID. The fields startPercent, stopPercent
 * and seekInfoProgress carry values between the dialogs and schedulerWrite, which copies the form
 * back into the record in one transaction.
 */
package com.evrolio.cl.batterylife;

import android.app.TimePickerDialog;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.multidex.MultiDex;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;
import com.google.android.material.textfield.TextInputEditText;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class SchedulerActivityConfig extends AppCompatActivity{

    private RelativeLayout relativeInformation, relativeStartMode, relativeStopMode, relativeStartPercent, relativeStopPercent;
    private TextView schedulerTitleText, textSchedulerName, textStartMode, textStartModeSelected, textStopMode, textStopModeSelected;
    private TextView textStartPercent, textStartPercentSelected, textStopPercent, textStopPercentSelected, textInfoScheduler, textTimeStart , textTimeStop;
    private TextInputEditText textInputName;
    private Button btnSave;
    private ImageView imageTop;
    private RecyclerView recyclerView;
    private ModesAdapterLoad modesManager;
    private RecyclerView.Adapter reAdapter;
    private RecyclerView.LayoutManager reLayoutManager;
    private ArrayList<ModesInfo> modesList;
    private Realm realm;
    private RippleView rippleView;
    private TinyDB tinydb;
    private Function function;
    private Typeface robotoCRegular, robotoCBold, robotoCLight, robotoThin, robotoNorm, robotoLight;

    /**
     * startPercent and stopPercent hold the bounds of a PERCENT scheduler, with start kept above
     * stop: the dialog accepts a new start only if it is greater than stopPercent, and a new stop
     * only if it is less than startPercent. seekInfoProgress is the value shared between the
     * seek-bar listener and the dialog's positive button.
     */
    int startPercent ,stopPercent, seekInfoProgress;
    /**
     * Each time picker is built with these as its initial time, and updateTime then replaces them
     * with the time parsed from the label.
     */
    int mHour, mMinute;
    TimePickerDialog Tp;
    /**
     * This is the id from the intent; the save button, the mode dialogs and the percent dialog all
     * use it to query the same record.
     */
    private String schedulerID;
    /**
     * schedulerInfo caches this flag from the record, and schedulerWriteModeID reads it to decide
     * whether the start mode may be cleared.
     */
    boolean schedulerStatus;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MultiDex.install(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scheduler_config);
        // Every query in this class goes through this single instance, which stays open until
        // onDestroy closes it.
        realm = Realm.getDefaultInstance();
        tinydb = new TinyDB(this);
        function = new Function(this);

        imageTop = (ImageView) findViewById(R.id.imageTop);
        schedulerTitleText = (TextView) findViewById(R.id.schedulerTitleText);
        textSchedulerName = (TextView) findViewById(R.id.textSchedulerName);

        textStartMode = (TextView) findViewById(R.id.textStartMode);
        textStartModeSelected = (TextView) findViewById(R.id.textStartModeSelected);

        textStopMode = (TextView) findViewById(R.id.textStopMode);
        textStopModeSelected = (TextView) findViewById(R.id.textStopModeSelected);

        textStartPercent = (TextView) findViewById(R.id.textStartPercent);
        textStartPercentSelected = (TextView) findViewById(R.id.textStartPercentSelected);

        textStopPercent = (TextView) findViewById(R.id.textStopPercent);
        textStopPercentSelected = (TextView) findViewById(R.id.textStopPercentSelected);
        textInfoScheduler = (TextView) findViewById(R.id.textInfoScheduler);

        textTimeStart = (TextView) findViewById(R.id.textTimeStart);
        textTimeStop = (TextView) findViewById(R.id.textTimeStop);
        textInputName = (TextInputEditText) findViewById(R.id.textInputName);

        relativeStartMode = (RelativeLayout) findViewById(R.id.relativeStartMode);
        relativeStopMode = (RelativeLayout) findViewById(R.id.relativeStopMode);
        relativeStartPercent = (RelativeLayout) findViewById(R.id.relativeStartPercent);
        relativeStopPercent = (RelativeLayout) findViewById(R.id.relativeStopPercent);
        relativeInformation = (RelativeLayout) findViewById(R.id.relativeInformation);
        btnSave = (Button) findViewById(R.id.btnSave);

        // createFromAsset loads these from the app's assets folder and throws if a file is not
        // there.
        robotoCRegular = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(getAssets(), "fonts/Roboto-Light.ttf");

        schedulerTitleText.setTypeface(robotoCRegular);
        textSchedulerName.setTypeface(robotoCRegular);
        textInputName.setTypeface(robotoLight);

        textStartMode.setTypeface(robotoLight);
        textStartModeSelected.setTypeface(robotoLight);
        textStopMode.setTypeface(robotoLight);
        textStopModeSelected.setTypeface(robotoLight);

        textStartPercent.setTypeface(robotoLight);
        textStartPercentSelected.setTypeface(robotoLight);
        textStopPercent.setTypeface(robotoLight);
        textStopPercentSelected.setTypeface(robotoLight);

        textTimeStart.setTypeface(robotoLight);
        textTimeStop.setTypeface(robotoLight);

        textInfoScheduler.setTypeface(robotoLight);
        btnSave.setTypeface(robotoNorm);

        // The id must match a stored SchedulerDB, because schedulerInfo uses the query result
        // without a null check.
        schedulerID = getIntent().getStringExtra("SCHEDULER_ID"); //get string extra from intent
        Log.i("Scheduler ID","is: "+schedulerID);
        // This runs after all views are bound and Realm is open, since it writes straight into
        // those views.
        schedulerInfo(schedulerID);
        imageTop.setImageDrawable(function.iconColor(R.drawable.ic_action_modconf, R.attr.iconActionWhite));

        rippleView = (RippleView) findViewById(R.id.rippleView);
        // The ripple back action closes the screen without saving; only btnSave calls
        // schedulerWrite.
        rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                finish();
            }
        });

        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The transaction commits synchronously, so the record is updated before the
                // activity finishes.
                schedulerWrite(schedulerID);
                finish();
            }
        });

        relativeStartMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The strings "ModeStart" and "ModeAfter" are matched with contains in listModes
               // and schedulerWriteModeID to choose which mode id is edited.
               listModes("ModeStart");
            }
        });

        relativeStopMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listModes("ModeAfter");
            }
        });

        relativeStartPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visibility of the time label chooses the editor: schedulerInfo hides it only
                // for PERCENT records, so a hidden label opens the percent dialog with type 1
                // (start).
                if(textTimeStart.getVisibility()== View.GONE){
                    percentSchedulerDialog(1);
                }else{
                    // This expects the "HH:mm" text that onTimeSet writes or the record stores;
                    // for example, "07:30" splits into 7 and 30. Text without a colon or with
                    // non-numeric parts throws while parsing or indexing.
                    String str = textTimeStart.getText().toString();
                    String[] splitStr = str.split(":");
                    int getHOUR = Integer.parseInt(splitStr[0]);
                    int getMINUTE = Integer.parseInt(splitStr[1]);
                    Tp = new TimePickerDialog(SchedulerActivityConfig.this, R.style.tpStyle, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            // Zero padding turns 9 and 5 into "09:05", which keeps the label in
                            // the format that the parser above and schedulerWrite rely on.
                            textTimeStart.setText(String.format("%02d" ,hourOfDay) + ":" + String.format("%02d" ,minute));
                        }
                    }, mHour, mMinute, false);
                    // The final false argument above gives a 12-hour display, but hourOfDay is
                    // still 0 to 23, so the label stays in 24-hour form.
                    Tp.updateTime(getHOUR, getMINUTE);
                    Tp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    // A chosen time changes only the label; it reaches the record when btnSave
                    // calls schedulerWrite.
                    Tp.show();
                }
            }
        });

        relativeStopPercent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This mirrors the start handler, using type 2 for the stop percent and
                // textTimeStop for the stop time.
                if(textTimeStop.getVisibility()== View.GONE){
                    percentSchedulerDialog(2);
                } else {
                    String str = textTimeStop.getText().toString();
                    String[] splitStr = str.split(":");
                    int getHOUR = Integer.parseInt(splitStr[0]);
                    int getMINUTE = Integer.parseInt(splitStr[1]);
                    Tp = new TimePickerDialog(SchedulerActivityConfig.this, R.style.tpStyle, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            textTimeStop.setText(String.format("%02d", hourOfDay) + ":" + String.format("%02d", minute));
                        }
                    }, mHour, mMinute, false);
                    Tp.updateTime(getHOUR, getMINUTE);
                    Tp.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Tp.show();
                }
            }
        });
    }

    /**
     * Loads the record and pushes its values into the form and the fields. For PERCENT it parses
     * start and end as ints, stores them, runs the overlap check and hides the time labels. For
     * HOUR it shows the stored time strings and hides the percent labels. Each mode label shows
     * either the mode name or a placeholder. schedulerWriteModeID calls this again after its
     * writes, so the labels refresh.
     */
    public void schedulerInfo(String schedulerID) {
        // findFirst returns null when no record has this id, and the next line dereferences the
        // result.
        SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();

        Log.i("Scheduler", "id: "+schedulerDB.getSchedulerID()+" name: "+schedulerDB.getSchedulerName()+" mode ID: "+schedulerDB.getSchedulerModID()+" type: "+schedulerDB.getSchedulerType()+
                " status: "+schedulerDB.getSchedulerStatus()+" start: "+schedulerDB.getSchedulerStart()+" end: "+schedulerDB.getSchedulerEnd());

        schedulerStatus = schedulerDB.getSchedulerStatus();
        textInputName.setText(schedulerDB.getSchedulerName());

        if(schedulerDB.getSchedulerType().equals("PERCENT")){
            // parseInt throws NumberFormatException if the stored start or end is not a plain
            // integer string.
            int start = Integer.parseInt(schedulerDB.getSchedulerStart());
            int end = Integer.parseInt(schedulerDB.getSchedulerEnd());
            textStartPercentSelected.setText(start+"%");
            textStopPercentSelected.setText(end+"%");
            startPercent = start;
            stopPercent = end;
            // Running the overlap check on load means the warning panel reflects the stored range
            // as soon as the screen opens.
            schedulerCompareRange(schedulerID, start, end);
            textTimeStart.setVisibility(View.GONE);
            textTimeStop.setVisibility(View.GONE);
        }

        if(schedulerDB.getSchedulerType().equals("HOUR")){
            textTimeStart.setText(schedulerDB.getSchedulerStart());
            textTimeStop.setText(schedulerDB.getSchedulerEnd());
            textStartPercentSelected.setVisibility(View.GONE);
            textStopPercentSelected.setVisibility(View.GONE);
            textTimeStart.setVisibility(View.VISIBLE);
            textTimeStop.setVisibility(View.VISIBLE);
        }

        // A null or empty mode id means no mode has been chosen, so the placeholder text is shown.
        if(schedulerDB.getSchedulerModID()==null || schedulerDB.getSchedulerModID().isEmpty()){
            textStartModeSelected.setText(getString(R.string.sconf_choosemode));
        } else {
            // modeIDName returns "" when the id matches no mode, which leaves this label blank
            // instead of showing the placeholder.
            textStartModeSelected.setText(modeIDName(schedulerDB.getSchedulerModID()));
        }
        if(schedulerDB.getSchedulerAfterModID()==null || schedulerDB.getSchedulerAfterModID().isEmpty()){
            textStopModeSelected.setText(getString(R.string.sconf_choosemode));
        } else {
            textStopModeSelected.setText(modeIDName(schedulerDB.getSchedulerAfterModID()));
        }
    }

    /**
     * Looks up the mode whose ModeID equals the given id and returns its name, or "" when there is
     * no match.
     */
    public String modeIDName(String modeID){
        RealmDB realmDB = realm.where(RealmDB.class).equalTo("ModeID", modeID).findFirst();
        return  realmDB != null ? realmDB.getModeName():"";
    }

    /**
     * Queries the record again and copies the name and bounds into it inside one transaction,
     * which Realm requires before managed setters can run. PERCENT records get startPercent and
     * stopPercent as decimal strings (80 becomes "80"), and HOUR records get the two time label
     * texts.
     */
    public void schedulerWrite(String schedulerID) {
        SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();
        realm.beginTransaction();
        schedulerDB.setSchedulerName(textInputName.getText().toString());
        // The type is read from the record, not from the UI, so it decides which source of values
        // is written.
        if(schedulerDB.getSchedulerType().equals("PERCENT")) {
            schedulerDB.setSchedulerStart(String.valueOf(startPercent));
            schedulerDB.setSchedulerEnd(String.valueOf(stopPercent));
        }
        if(schedulerDB.getSchedulerType().equals("HOUR")) {
            schedulerDB.setSchedulerStart(textTimeStart.getText().toString());
            schedulerDB.setSchedulerEnd(textTimeStop.getText().toString());
        }
        realm.commitTransaction();
    }

    /**
     * modIdentifier chooses the field to write. For the start mode, a non-empty id is always
     * written. An empty id (a clear) is written only when schedulerStatus is false; when it is
     * true, nothing is written and the warning is shown instead. For the after mode, any id is
     * written, including an empty one. For example, pressing erase on a scheduler whose status is
     * true leaves the start mode as it is.
     */
    public void schedulerWriteModeID(String schedulerID, String modID, String modIdentifier) {
        SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();
        if(modIdentifier.contains("ModeStart")) {
            if(!modID.isEmpty()){
                realm.beginTransaction();
                schedulerDB.setSchedulerModID(modID);
                realm.commitTransaction();
                // The panel is hidden before the refresh, but for PERCENT records the range check
                // inside schedulerInfo can show it again.
                relativeInformation.setVisibility(View.GONE);
                schedulerInfo(schedulerID);
            }
            if(schedulerStatus==false && modID.isEmpty()){
                realm.beginTransaction();
                schedulerDB.setSchedulerModID(modID);
                realm.commitTransaction();
                relativeInformation.setVisibility(View.GONE);
                schedulerInfo(schedulerID);
            }
            if(schedulerStatus==true && modID.isEmpty()){
                textInfoScheduler.setText(getResources().getString(R.string.sconf_warning_clear));
                relativeInformation.setVisibility(View.VISIBLE);
            }
        }
        // Clearing the after mode has no status check, unlike the start mode.
        if(modIdentifier.contains("ModeAfter")) {
            realm.beginTransaction();
            schedulerDB.setSchedulerAfterModID(modID);
            realm.commitTransaction();
            schedulerInfo(schedulerID);
        }
    }

    /**
     * Scans every scheduler, skipping the one being edited and any that are not PERCENT. A range
     * runs from start (higher) down to end, and a conflict is found when this start or end lies
     * within another record's end..start. For example, editing 80/40 against another record at
     * 60/20: 80 is outside 20..60, but 40 is inside it, so the warning names that record.
     */
    public void schedulerCompareRange(String schedulerID, int start, int end) {
        int conflicts = 0;
        // The results include the record being edited; the id comparison in the loop skips it.
        RealmResults<SchedulerDB> schedulerDB = realm.where(SchedulerDB.class).findAll();
        for (SchedulerDB s : schedulerDB) {
            Log.i("Scheduler", "ID: "+s.getSchedulerID()+" Name: "+s.getSchedulerName()+" Status: "+s.getSchedulerStatus()+" Type: "+s.getSchedulerType());

            if(!schedulerID.equals(s.getSchedulerID()) && s.getSchedulerType().equals("PERCENT")) {
                // The bounds of every other PERCENT record must also be plain integer strings, or
                // parseInt throws here.
                int compareStart = Integer.parseInt(s.getSchedulerStart());
                int compareEnd = Integer.parseInt(s.getSchedulerEnd());

                // start or end falls inside the other scheduler's range (start is the higher percent)
                if((start <= compareStart && start >= compareEnd) || (end >= compareEnd && end <= compareStart)){
                    Log.i("COMPARACION", "MODO: "+s.getSchedulerName()+" mismo rango");
                    // Html.fromHtml renders the b tags, so the name of the conflicting record
                    // appears in bold between the two warning strings.
                    String text = getResources().getString(R.string.sconf_warning_samerange_1)+"<b> "+s.getSchedulerName()+" </b> "+getResources().getString(R.string.sconf_warning_samerange_2);
                    textInfoScheduler.setText(Html.fromHtml(text));
                    relativeInformation.setVisibility(View.VISIBLE);
                    conflicts++;
                }

                // This check runs for each compared PERCENT record. While conflicts is still 0,
                // each non-conflicting record hides the panel; after the first conflict, later
                // records leave it alone. The last conflicting record's name is the one left in
                // the text.
                if(conflicts==0) {
                    Log.i("COMPARACION", "Sin conflictos de rango");
                    relativeInformation.setVisibility(View.GONE);
                    textInfoScheduler.setText("Sin conflictos");
                }
            }
        }
    }

    /**
     * Shows the available modes in a dialog. The erase button sends an empty id to
     * schedulerWriteModeID, and a row click sends that row's id, both for the field that
     * modIdentifier names. The listeners capture the final modIdentifier.
     */
    public void listModes(final String modIdentifier) {
        modesList = new ArrayList<>();
        modesManager = new ModesAdapterLoad(this);
        // This replaces the empty list created just above with the list that getModes returns.
        modesList = modesManager.getModes();

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        View dialogView = getLayoutInflater().inflate(R.layout.alertdialog_modes, null);

        final TextView titleText = (TextView) dialogView.findViewById(R.id.titleText);
        final Button eraseButton = (Button) dialogView.findViewById(R.id.btnErase);
        final Button negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        titleText.setTypeface(robotoCRegular);
        eraseButton.setTypeface(robotoNorm);
        negativeButton.setTypeface(robotoNorm);

        final RecyclerView rvModes = (RecyclerView) dialogView.findViewById(R.id.rvModes);
        rvModes.setLayoutManager(new LinearLayoutManager(SchedulerActivityConfig.this));
        rvModes.setHasFixedSize(true);
        // The row views must contain modeNameText and modeIDText, because the click handler reads
        // them.
        final SchedulerModesAdapter adapter = new SchedulerModesAdapter(SchedulerActivityConfig.this, modesList);
        rvModes.setAdapter(adapter);

        builder.setView(dialogView);
        final AlertDialog dialog = builder.create();
        dialog.getWindow().setLayout(600, 400);

        eraseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(modIdentifier.contains("ModeStart")) {
                    // The empty id asks for a clear; for the start mode this can be refused when
                    // the status is true, yet the dialog is dismissed either way.
                    schedulerWriteModeID(schedulerID, "", "ModeStart");
                }
                if(modIdentifier.contains("ModeAfter")) {
                    schedulerWriteModeID(schedulerID, "", "ModeAfter");
                }
                dialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
        adapter.notifyDataSetChanged();

        // The selected id comes from the clicked row's modeIDText text, not from modesList by
        // position.
        rvModes.addOnItemTouchListener(new SchedulerModesAdapter.RecyclerItemClickListener(this, new SchedulerModesAdapter.RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                if(modIdentifier.contains("ModeStart")) {
                    TextView itemText = (TextView) view.findViewById(R.id.modeNameText);
                    TextView itemID = (TextView) view.findViewById(R.id.modeIDText);
                    schedulerWriteModeID(schedulerID, itemID.getText().toString(), "ModeStart");
                    Log.i("Item Listener", "selected: "+ itemText.getText().toString()+" ID: "+itemID.getText());
                    dialog.dismiss();
                }
                if(modIdentifier.contains("ModeAfter")) {
                    TextView itemText = (TextView) view.findViewById(R.id.modeNameText);
                    TextView itemID = (TextView) view.findViewById(R.id.modeIDText);
                    schedulerWriteModeID(schedulerID, itemID.getText().toString(), "ModeAfter");
                    Log.i("Item Listener", "selected: "+ itemText.getText().toString()+" ID: "+itemID.getText());
                    dialog.dismiss();
                }
            }
        }));
    }

    /**
     * percentType 1 edits the start bound and 2 edits the stop bound. The seek bar starts at the
     * current value and shows a warning as it moves. The positive button accepts only a start
     * strictly above stopPercent, or a stop strictly below startPercent, and otherwise keeps the
     * old value. It then saves and runs the overlap check again. For example, with stopPercent 30
     * a start of 30 is rejected and 31 is accepted.
     */
    public void percentSchedulerDialog(final int percentType) {

        final View dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_percent_scheduler, null, false);
        final TextView percentText = (TextView) dialogView.findViewById(R.id.percentText);
        final TextView titleText = (TextView) dialogView.findViewById(R.id.titleText);
        final TextView textInfoPercent = (TextView) dialogView.findViewById(R.id.textInfoPercent);
        final RelativeLayout rLayoutInfo = (RelativeLayout) dialogView.findViewById(R.id.relativeInformation);
        final Button positiveButton = (Button) dialogView.findViewById(R.id.btnPositive);
        final Button negativeButton = (Button) dialogView.findViewById(R.id.btnNegative);
        titleText.setTypeface(robotoCRegular);
        percentText.setTypeface(robotoNorm);
        textInfoPercent.setTypeface(robotoLight);
        positiveButton.setTypeface(robotoNorm);
        negativeButton.setTypeface(robotoNorm);

        final SeekBar seekBar = (SeekBar) dialogView.findViewById(R.id.seekPercent);
        // Any type other than 1 or 2 leaves the bar at its layout default and seekInfoProgress at
        // its previous value.
        if(percentType==1){
            seekBar.setProgress(startPercent);
            percentText.setText(startPercent+"%");
            seekInfoProgress = startPercent;
        }

        if(percentType==2){
            seekBar.setProgress(stopPercent);
            percentText.setText(stopPercent+"%");
            seekInfoProgress = stopPercent;
        }

        // The listener is attached after setProgress, so seekInfoProgress holds the preset value
        // until the bar is moved in this dialog.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {
                percentText.setText(progress+"%");
                seekInfoProgress = progress;
                Log.i("Progress", "is: "+progress);

               if(percentType==1){
                    // An equal value counts as invalid here, which matches the strict test applied
                    // when the positive button is pressed.
                    if(seekInfoProgress<=stopPercent){
                        textInfoPercent.setText(getResources().getString(R.string.sconf_warning_startperc));
                        rLayoutInfo.setVisibility(View.VISIBLE);
                    } else {
                        rLayoutInfo.setVisibility(View.GONE);
                        textInfoPercent.setText("It's ok");
                    }
                }

                if(percentType==2){
                    // This is the mirror test for stop: an equal value is also flagged, matching
                    // the strict less-than on accept.
                    if(seekInfoProgress>=startPercent){
                        textInfoPercent.setText(getResources().getString(R.string.sconf_warning_stopperc));
                        rLayoutInfo.setVisibility(View.VISIBLE);
                    } else {
                        rLayoutInfo.setVisibility(View.GONE);
                        textInfoPercent.setText("It's ok");
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Wrapping the context applies AlertDialogStyle to the dialog built from this view.
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogStyle));
        builder.setView(dialogView);
        final AlertDialog alertDialog = builder.create();

        positiveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("response","is: ");
                if(percentType==1){
                    if(seekInfoProgress>stopPercent){
                        startPercent = seekInfoProgress;
                        textStartPercentSelected.setText(seekInfoProgress+"%");
                    }
                }
                if(percentType==2){
                    if(seekInfoProgress<startPercent){
                        stopPercent = seekInfoProgress;
                        textStopPercentSelected.setText(seekInfoProgress+"%");
                    }
                }
                // This runs even when the value was rejected, so pressing the button also saves
                // whatever name is in the input field.
                schedulerWrite(schedulerID);
                // The bounds are parsed again from the labels; for example, "75%" becomes "75" and
                // then 75. Both labels are set together with startPercent and stopPercent, so they
                // hold the same numbers.
                String startPer = textStartPercentSelected.getText().toString();
                startPer = startPer.replace("%","");

                String stopPer = textStopPercentSelected.getText().toString();
                stopPer = stopPer.replace("%","");

                schedulerCompareRange(schedulerID, Integer.parseInt(startPer), Integer.parseInt(stopPer));
                alertDialog.dismiss();
            }
        });

        negativeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alertDialog.dismiss();
            }
        });

        alertDialog.show();
    }

    @Override
    protected void onDestroy() {
        // This closes the instance opened in onCreate; objects fetched through it are no longer
        // usable after this point.
        realm.close();
        super.onDestroy();
    }
}
