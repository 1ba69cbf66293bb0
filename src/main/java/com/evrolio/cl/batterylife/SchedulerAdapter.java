/*
 * Feeds a RecyclerView of battery schedulers where position 0 is a header row and each later
 * position binds the SchedulerInfo at index position-1 of the list given to the constructor. The
 * header holds a switch whose state is kept in TinyDB under "switchForce". A row's texts depend on
 * its type: PERCENT shows a start/stop percentage and the chosen modes, HOUR shows start and stop
 * times. An enabled HOUR row arms its alarm again through setAlarm on every bind. The row switch
 * checks the change, writes the status to the SchedulerDB record with the same ID inside a Realm
 * transaction, and sets or cancels alarms; tapping the row opens SchedulerActivityConfig.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import java.util.ArrayList;

public class SchedulerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * View types returned by getItemViewType; onCreateViewHolder throws for any other value.
     */
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;
    private static RadioButton lastChecked;
    private static int mCheckedPosition;
    /**
     * Rows are read from this list in order and not changed here; getItemCount reports its size
     * plus one for the header.
     */
    private ArrayList<SchedulerInfo> mDataSet;
    private Context mContext;
    /**
     * Default Realm instance opened in the constructor and used by every status write made from a
     * row switch.
     */
    private Realm realm;
    /**
     * Holds the header's "switchForce" flag.
     */
    private TinyDB tinydb;
    private Function function;

    /**
     * Loaded once from the app's assets in the constructor so binding a row does not create
     * typefaces again.
     */
    private Typeface robotoCRegular, robotoCLight, robotoLight, robotoRegular;
    private GlobalClass globalClass;

    public SchedulerAdapter(Context context, ArrayList<SchedulerInfo> dataSet) {
        mContext = context;
        mDataSet = dataSet;
        function = new Function(mContext);
        tinydb = new TinyDB(mContext);
        realm = Realm.getDefaultInstance();
        // The cast throws ClassCastException unless the application object is a GlobalClass.
        globalClass = (GlobalClass) mContext.getApplicationContext();

        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        robotoRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_ITEM) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduler_row, parent, false);
            return new VHItem(view);
        }

        else if (viewType == TYPE_HEADER) {
            //inflate your layout and pass it to view holder
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.scheduler_header, parent, false);
            return new VHHeader(view);
        }

        // Not reached through getItemViewType, which returns only TYPE_HEADER or TYPE_ITEM.
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof VHItem) {

            // Position 0 is the header, so data items are shifted by one
            final SchedulerInfo si = mDataSet.get(position-1);

            // Get data from mDataSet
            final String schedulerID = si.getSchedulerID();
            final String schedulerName = si.getSchedulerName();
            final String schedulerModID = si.getSchedulerModID();
            final String schedulerAfterModID = si.getSchedulerAfterModID();
            boolean schedulerStatus = si.getSchedulerStatus();
            final String schedulerStart = si.getSchedulerStart();
            final String schedulerStop = si.getSchedulerStop();
            final String schedulerType = si.getSchedulerType();
            String txtInfo = "";
            String txtHTML = "";

            VHItem vhItem = ((VHItem) holder);
            vhItem.modeIDText.setText(schedulerID);
            vhItem.modeNameText.setText(schedulerName);

            // PERCENT builds both HTML strings; for example start "20" and stop "80" give "20% to
            // 80%" with each number wrapped in a blue font tag.
            if (schedulerType.equals("PERCENT")) {
                txtInfo = getColoredTxt(schedulerStart, "#2962FF") + "% to " + getColoredTxt(schedulerStop, "#2962FF") + "%";

                String modeStart = "";
                String modeEnd = "";

                // Mode names are looked up only for non-empty IDs, so a null or empty ID leaves
                // the name empty.
                if (schedulerModID == null || schedulerModID.isEmpty()) {
                    // Nothing
                } else {
                    modeStart = function.realmGetModeName(schedulerModID);
                }

                if (schedulerAfterModID == null || schedulerAfterModID.isEmpty()) {
                    // Nothing
                } else {
                    // The bullet separator makes the after-mode read as following the start mode.
                    modeEnd = " \u2022 " + function.realmGetModeName(schedulerAfterModID);
                }

                // Whenever the start mode is empty the prompt string replaces it and any
                // after-mode is dropped, so an after-mode is never shown on its own.
                if (modeStart.isEmpty() && modeEnd.isEmpty()) {
                    modeStart = mContext.getString(R.string.sconf_choosemode);
                }

                if (modeStart.isEmpty() && !modeEnd.isEmpty()) {
                    modeStart = mContext.getString(R.string.sconf_choosemode);
                    modeEnd = "";
                }

                txtHTML = getColoredTxt(modeStart, "#2962FF") + getColoredTxt(modeEnd, "#2962FF");
            }

            // HOUR leaves txtHTML empty, which clears schedulerModeInfo; a type that is neither
            // PERCENT nor HOUR leaves both texts empty.
            if (schedulerType.equals("HOUR")) {
                txtInfo = getColoredTxt(schedulerStart, "#2962FF") + " to " + getColoredTxt(schedulerStop, "#2962FF");
            }

            // API 24 and later take the flag argument; older versions use the one-argument
            // fromHtml.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                vhItem.modeInfoText.setText(Html.fromHtml(txtInfo, Html.FROM_HTML_MODE_LEGACY));
                vhItem.schedulerModeInfo.setText(Html.fromHtml(txtHTML, Html.FROM_HTML_MODE_LEGACY));
            } else {
                vhItem.modeInfoText.setText(Html.fromHtml(txtInfo));
                vhItem.schedulerModeInfo.setText(Html.fromHtml(txtHTML));
            }

            vhItem.btnStart.setText(schedulerStart);
            vhItem.btnEnd.setText(schedulerStop);
            // Set with no listener attached, so binding the stored state runs neither this row's
            // listener below nor the one a recycled view still holds from its previous row.
            vhItem.switchButton.setOnCheckedChangeListener(null);
            vhItem.switchButton.setChecked(schedulerStatus);

            // The alarm is keyed by the adapter position and carries the scheduler ID, so it is
            // re-armed each time an enabled HOUR row is bound.
            if (schedulerStatus) {
                if (schedulerType.equals("HOUR") ) {
                    setAlarm(1, schedulerStart, position, schedulerID);
                }
            }

            // Fonts
            vhItem.modeNameText.setTypeface(robotoCRegular);
            vhItem.modeInfoText.setTypeface(robotoLight);
            vhItem.schedulerModeInfo.setTypeface(robotoLight);

            vhItem.rippleView.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                @Override
                public void onComplete(RippleView rippleView) {
                    Intent intent = new Intent(mContext, SchedulerActivityConfig.class);
                    // Starting an activity from a Context that is not an Activity requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("SCHEDULER_ID", schedulerID);
                    mContext.startActivity(intent);
                }
            });

            // The listener captures the final values from this bind, so it acts on the scheduler
            // shown when the row was bound.
            vhItem.switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Log.i("Checked:", "is: " + isChecked);
                    Log.i("Scheduler", "ID: "+ position);

                    // Start and stop must be integer text here, or parseInt throws
                    // NumberFormatException.
                    if (schedulerType.equals("PERCENT")) {
                        int iStart = Integer.parseInt(schedulerStart);
                        int iStop = Integer.parseInt(schedulerStop);

                        // A result of 0 lets the change go ahead; any other result turns the
                        // switch off and shows the two-rules warning without writing the status.
                        if (function.schedulerCompareRange(schedulerID, iStart, iStop) == 0) {
                            Log.i("Scheduler", "Not range");

                            // With no start mode ID, whether null or empty, the switch is turned
                            // off, a warning is shown and the stored status stays unchanged.
                            if (schedulerModID == null) {
                                Log.i("Scheduler", "Modo de inicio vacio");
                                ((VHItem) holder).switchButton.setChecked(false);
                                function.snackMessage(mContext.getResources().getString(R.string.sconf_warning_choosemode), ((VHItem) holder).switchButton, "Warning");
                            } else if (schedulerModID != null && schedulerModID.isEmpty()) {
                                Log.i("Scheduler", "Modo de inicio vacio");
                                ((VHItem) holder).switchButton.setChecked(false);
                                function.snackMessage(mContext.getResources().getString(R.string.sconf_warning_choosemode), ((VHItem) holder).switchButton, "Warning");
                            } else {
                                // findFirst must find a record with this ID, or setSchedulerStatus
                                // is called on null.
                                realm.beginTransaction();
                                SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();
                                schedulerDB.setSchedulerStatus(isChecked);
                                realm.commitTransaction();
                            }


                        } else {
                            Log.i("Scheduler", "In range");
                            ((VHItem) holder).switchButton.setChecked(false);
                            function.snackMessage(mContext.getResources().getString(R.string.sconf_warning_tworules), ((VHItem) holder).switchButton, "Warning");
                        }

                    }

                    // Turning an HOUR row on arms the alarm first, then stores the status.
                    if (isChecked && schedulerType.equals("HOUR")) {
                        setAlarm(1, schedulerStart, position, schedulerID);
                        // Write current data.
                        realm.beginTransaction();
                        SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();
                        schedulerDB.setSchedulerStatus(isChecked);
                        realm.commitTransaction();
                    }

                    // Turning an HOUR row off cancels two alarm keys, position and position+200;
                    // for example row 3 cancels keys 3 and 203.
                    if (!isChecked && schedulerType.equals("HOUR")) {
                        function.cancelSchedulerAlarm(position);
                        function.cancelSchedulerAlarm(position+200);
                        // Write current data.
                        realm.beginTransaction();
                        SchedulerDB schedulerDB = realm.where(SchedulerDB.class).equalTo("SchedulerID", schedulerID).findFirst();
                        schedulerDB.setSchedulerStatus(isChecked);
                        realm.commitTransaction();
                    }



                }
            });

        } else if (holder instanceof VHHeader) {
            VHHeader vhHeader = (VHHeader) holder;
            vhHeader.countTextHeader.setTypeface(robotoCRegular);
            vhHeader.switchForce.setTypeface(robotoLight);
            // Restored from TinyDB with false as the default before the listener is attached.
            vhHeader.switchForce.setChecked(tinydb.getBoolean("switchForce", false));

            vhHeader.switchForce.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                    Log.i("Force Switch", "is: " + isChecked);
                    // Each toggle is stored at once, so the flag survives the next bind.
                    tinydb.putBoolean("switchForce", isChecked);
                }
            });
        }
    }

    /**
     * Splits "HH:MM" into hour and minute, so "07:30" gives 7 and 30, and passes them on with the
     * mode, position and ID. A value without a colon throws ArrayIndexOutOfBoundsException, and
     * non-numeric parts throw NumberFormatException.
     */
    public void setAlarm(int mode, String schedulerStart, int position, String schedulerID) {
        String[] separated = schedulerStart.split(":");
        int hourStart = Integer.parseInt(separated[0]);
        int minStart = Integer.parseInt(separated[1]);
        function.setSchedulerAlarm(mode, hourStart, minStart, position, schedulerID);
    }

    /**
     * The extra count is for the header, so an empty list still shows one row.
     */
    @Override
    public int getItemCount() {
        //extra 1 at the end for Header
        return mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    @Override
    public long getItemId(int position) {
        // Each item's ID is simply its adapter position.
        return position;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Caches the row's child views once per inflated view so binding does not search for them
     * again.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        public TextView modeNameText;
        public TextView modeInfoText;
        public TextView schedulerModeInfo;
        public TextView modeIDText;
        public ImageView imageMode;
        public ImageView imageOptions;
        public Button btnStart;
        public Button btnEnd;
        public CardView cardViewMode;
        public LinearLayout linearSelect;
        RippleView rippleView;
        public Switch switchButton;


        public VHItem(View itemView) {
            super(itemView);
            modeNameText = (TextView) itemView.findViewById(R.id.modeNameText);
            modeInfoText = (TextView) itemView.findViewById(R.id.modeInfoText);
            schedulerModeInfo = (TextView) itemView.findViewById(R.id.schedulerModeInfo);
            modeIDText = (TextView) itemView.findViewById(R.id.modeIDText);
            imageMode = (ImageView) itemView.findViewById(R.id.imageMode);
            imageOptions = (ImageView) itemView.findViewById(R.id.imageOptions);
            btnStart = (Button) itemView.findViewById(R.id.btnStart);
            btnEnd = (Button) itemView.findViewById(R.id.btnEnd);
            cardViewMode = (CardView) itemView.findViewById(R.id.cardViewMode);
            linearSelect = (LinearLayout) itemView.findViewById(R.id.linearSelect);
            rippleView = (RippleView) itemView.findViewById(R.id.rippleView);
            switchButton = (Switch) itemView.findViewById(R.id.switchButton);
        }
    }

    /**
     * Caches the header's child views; imageFrame is never assigned here.
     */
    public class VHHeader extends RecyclerView.ViewHolder {

        public TextView textHeader, textDesc, countTextHeader;
        public FrameLayout imageFrame;
        public LinearLayout linearBg;
        public Switch switchForce;

        public VHHeader(View itemView) {
            super(itemView);
            textHeader = (TextView) itemView.findViewById(R.id.textHeader);
            textDesc = (TextView) itemView.findViewById(R.id.textDesc);
            countTextHeader = (TextView) itemView.findViewById(R.id.countTextHeader);
            linearBg = (LinearLayout) itemView.findViewById(R.id.linearBg);
            switchForce = (Switch) itemView.findViewById(R.id.switchForce);
        }

        public void VHHeader(int mCount) {
            countTextHeader.setText(mCount);
        }
    }

    /**
     * Wraps text in a font tag; for example ("20", "#2962FF") gives <font color=#2962FF>20</font>.
     */
    private String getColoredTxt(String text, String color) {
        return "<font color="+color+">" + text + "</font>";
    }

    /**
     * Shows a dialog built from dialog_seekbar with value as its title; neither button does
     * anything beyond the dialog's default dismissal.
     */
    public void alertDialogSeekbar(String value) {
        LayoutInflater inflater = LayoutInflater.from(mContext);

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        final View v = inflater.inflate(R.layout.dialog_seekbar, null, false);
        final TextView titleText = (TextView) v.findViewById(R.id.titleText);
        titleText.setText(value);

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext, R.style.AlertDialogStyle);

        // Inflate and set the layout for the dialog
        builder.setView(v);

        // Add action buttons
        builder.create();
        builder.setPositiveButton("Accept", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
            }
        });
        builder.setNegativeButton("Decline", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            }
        });

        builder.show();
    }

}
