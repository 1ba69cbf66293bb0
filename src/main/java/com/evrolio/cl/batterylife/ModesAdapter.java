/*
 * Shows battery modes in a RecyclerView with one header row at adapter position 0, so an item at
 * position p shows mDataSet entry p - 1. TinyDB key ModeActive holds the adapter position of the
 * active mode, defaulting to 1, the first mode. Tapping another row's card or radio button stores
 * that position and calls modeSelect, which reads the mode's Realm record and applies its settings
 * through Function. Non-default modes also get edit and delete actions. The static lastChecked and
 * lastCVChecked fields hold the checked radio button and highlighted card, shared by every
 * instance of this adapter.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import java.util.ArrayList;

public class ModesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private ArrayList<ModesInfo> mDataSet;
    /**
     * Static, so it is shared by every ModesAdapter instance; it is set when the active row binds
     * and when another row is tapped, and is the button the next tap unchecks.
     */
    private static RadioButton lastChecked = null;
    /**
     * Card counterpart of lastChecked, updated in the same places so the highlighted card follows
     * the checked radio button.
     */
    private static  CardView lastCVChecked = null;
    private static int mCheckedPosition;
    private Context mContext;
    private TinyDB tinydb;
    private Function function;
    private static final int TYPE_HEADER = 0;  //Header For Recyclerview
    private static final int TYPE_ITEM = 1;    //Item for Recyclerview
    private Realm realm;
    private GlobalClass globalClass;
    private Typeface robotoCRegular;
    private Typeface robotoCBold;
    private Typeface robotoCLight;
    private Typeface robotoThin;
    private Typeface robotoNorm;
    private Typeface robotoLight;

    /**
     * Creates the six fonts once per adapter so each bind reuses them, and opens a Realm instance
     * that modeSelect queries for the lifetime of the adapter.
     */
    public ModesAdapter(Context context,ArrayList<ModesInfo> mDataSet) {
        this.mContext = context;
        this.mDataSet = mDataSet;
        function = new Function(mContext);
        tinydb = new TinyDB(mContext);
        realm = Realm.getDefaultInstance();
        globalClass = (GlobalClass) mContext.getApplicationContext();

        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoCBold = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(mContext.getAssets(), "fonts/Roboto-Light.ttf");
        // True marks the list as idle; the delete confirmation only proceeds while it is true and
        // clears it until its delayed refresh finishes.
        globalClass.setModesViewDisable(true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // getItemViewType only returns TYPE_HEADER or TYPE_ITEM, so the exception below is reached
        // only if those constants or that method change.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.modes_row, parent, false);
                return new VHItem(v);
        }
        else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.modes_header, parent, false);
                return new VHHeader(v);
        }
        throw new RuntimeException("there is no type that matches the type " + viewType + " + make sure your using types correctly");
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,final int position) {
        if(holder instanceof VHItem) {
            // Subtracts one because adapter position 0 is the header; position 1 is mDataSet index
            // 0.
            final ModesInfo currentItem = mDataSet.get(position - 1);
            final String modeID = currentItem.getModeID();
            String modeName = currentItem.getModeName();
            String modeInfo = currentItem.getModeInfo();
            boolean modeDef = currentItem.getModeDef();

            ((VHItem) holder).modeIDText.setText(modeID);
            ((VHItem) holder).modeNameText.setText(modeName);
            ((VHItem) holder).modeInfoText.setText(modeInfo);

            ((VHItem) holder).radioButton.setTag(position);
            // The default of 1 makes the first mode active when nothing has been stored yet.
            if(position == tinydb.getInt("ModeActive",1)) {
                ((VHItem) holder).radioButton.setChecked(true);
                ((VHItem) holder).cardViewMode.setBackgroundResource(R.drawable.cardview_selected);
                // Binding the active row records its views as the ones the next tap on another row
                // unchecks and unhighlights.
                lastChecked = ((VHItem) holder).radioButton;
                lastCVChecked = ((VHItem) holder).cardViewMode;
                // Position equals the stored active position here, so modeSelect queries Realm but
                // applies no settings; it only applies them on a change.
                modeSelect(((VHItem) holder).modeIDText.getText().toString(),position, mContext);
            }
            else {
                ((VHItem) holder).radioButton.setChecked(false);
                ((VHItem) holder).cardViewMode.setBackgroundResource(R.drawable.cardview_unselected);
            }

            ((VHItem) holder).modeNameText.setTypeface(robotoCRegular);
            ((VHItem) holder).modeInfoText.setTypeface(robotoLight);

            // Default modes (modeDef true) hide edit and delete, so only user modes can be changed
            // or removed.
            if(modeDef == false) {
                ((VHItem) holder).rippleEdit.setVisibility(View.VISIBLE);
                ((VHItem) holder).rippleDelete.setVisibility(View.VISIBLE);

                ((VHItem) holder).rippleEdit.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        // FLAG_ACTIVITY_NEW_TASK lets the activity start from a context that is
                        // not an Activity; the config screen gets the mode ID and whether this row
                        // is currently checked.
                        Intent intent = new Intent(mContext, ModesActivityConfig.class);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.putExtra("modeID",modeID);
                        intent.putExtra("modeActive",((VHItem) holder).radioButton.isChecked());
                        mContext.startActivity(intent);
                    }
                });

                ((VHItem) holder).rippleDelete.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
                    @Override
                    public void onComplete(RippleView rippleView) {
                        LayoutInflater linf = LayoutInflater.from(rippleView.getContext());
                        final View dialogview = linf.inflate(R.layout.dialog_warning, null, false);

                        LinearLayout actionBarLayout = (LinearLayout) dialogview.findViewById(R.id.linearActionBar);
                        TextView titleText = (TextView) dialogview.findViewById(R.id.titleText);
                        ImageView warningImage = (ImageView) dialogview.findViewById(R.id.imageWarning);
                        TextView titleInfo = (TextView) dialogview.findViewById(R.id.titleInfo);
                        TextView infoText = (TextView) dialogview.findViewById(R.id.infoText);
                        RelativeLayout informationLayout = (RelativeLayout) dialogview.findViewById(R.id.relativeInformation);
                        Button positiveButton = (Button) dialogview.findViewById(R.id.btnPositive);
                        Button negativeButton = (Button) dialogview.findViewById(R.id.btnNegative);

                        // Hides the image and second title so the warning layout shows only the
                        // action bar, the message and the two buttons.
                        warningImage.setVisibility(View.GONE);
                        titleInfo.setVisibility(View.GONE);
                        actionBarLayout.setVisibility(View.VISIBLE);
                        titleText .setTypeface(robotoCRegular);
                        infoText .setTypeface(robotoLight);
                        positiveButton .setTypeface(robotoNorm);
                        negativeButton .setTypeface(robotoNorm);

                        infoText.setText(mContext.getResources().getString(R.string.wdialog_delete_item));

                        // Wrapping the row's context in AlertDialogStyle themes the dialog without
                        // changing the activity theme.
                        AlertDialog.Builder alert = new AlertDialog.Builder(new ContextThemeWrapper(rippleView.getContext(), R.style.AlertDialogStyle));
                        alert.setView(dialogview);
                        final AlertDialog alertDialog = alert.create();

                        positiveButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                    Log.i("response", "is: ");
                                    // Repeated confirm taps do nothing while the flag is false,
                                    // which lasts until the 500 ms refresh below sets it back to
                                    // true.
                                    if (globalClass.getModesViewDisable() == true) {
                                        globalClass.setModesViewDisable(false);
                                        function.realmModeDel(modeID);
                                        function.realmModeDelAll(modeID);
                                        // Removes index position - 1, the same mapping the bind
                                        // uses, since position counts the header.
                                        mDataSet.remove(position - 1);
                                        // Rows below move up one; removing the active mode
                                        // selects and applies the first one.
                                        int active = tinydb.getInt("ModeActive", 1);
                                        // Example: with three modes and active 3, deleting
                                        // position 2 stores 2, the new position of the former
                                        // third row; with active 1, deleting 3 leaves it
                                        // unchanged.
                                        if (position < active) tinydb.putInt("ModeActive", active - 1);
                                        if (position == active) {
                                            modeSelect(mDataSet.get(0).getModeID(), 1, mContext);
                                            tinydb.putInt("ModeActive", 1);
                                        }
                                        // notifyItemRemoved only animates the removal; the other
                                        // rows' listeners and radio tags still hold their old
                                        // positions, so the delayed notifyDataSetChanged rebinds
                                        // every row with current positions before reopening the
                                        // flag.
                                        notifyItemRemoved(position);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                notifyDataSetChanged();
                                                globalClass.setModesViewDisable(true);
                                            }
                                        }, 500);
                                        // Dismissed only inside the flag check, so a confirm tap
                                        // while a deletion is in progress leaves the dialog open.
                                        alertDialog.dismiss();
                                    }
                            }
                        });

                        negativeButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                alertDialog.dismiss();
                            }
                        });

                        alertDialog.show();
                    }
                });
            }
            else {
                ((VHItem) holder).rippleEdit.setVisibility(View.GONE);
                ((VHItem) holder).rippleDelete.setVisibility(View.GONE);
            }

            ((VHItem) holder).cardViewMode.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //Check if it's already been clicked
                    RadioButton checked_rb = ((VHItem) holder).radioButton;
                    CardView checked_cv = ((VHItem) holder).cardViewMode;
                    // The stored position tells whether another row is active, as a recycled view
                    // may still be the one recorded. If no row is recorded as checked, the tap
                    // changes nothing.
                    boolean otherRow = tinydb.getInt("ModeActive", 1) != position;
                    // Unchecks the previous button, checks this row and applies its settings
                    // before storing the new position, so modeSelect still sees the old stored
                    // position and applies them.
                    if (lastChecked != null && otherRow) {
                        lastChecked.setChecked(false);
                        ((VHItem) holder).radioButton.setChecked(true);
                        modeSelect(((VHItem) holder).modeIDText.getText().toString(),position,view.getContext());
                        tinydb.putInt("ModeActive", position);
                        //store the clicked radio button
                        lastChecked = checked_rb;
                    }
                    // The card background is tracked separately from the radio button.
                    if (lastCVChecked != null && otherRow) {
                        // Resets the previous card to unselected before highlighting this one, so
                        // only one card looks selected.
                        lastCVChecked.setBackgroundResource(R.drawable.cardview_unselected);
                        ((VHItem) holder).cardViewMode.setBackgroundResource(R.drawable.cardview_selected);
                        lastCVChecked = checked_cv;
                    }
                }
            });

            ((VHItem) holder).radioButton.setOnClickListener(new View.OnClickListener() {
                // Same steps as the card click, but the position comes from the view tag set
                // during bind and shadows the captured one.
                public void onClick(View view) {
                    //Check if it's already been clicked
                    int position = (int)view.getTag();
                    RadioButton checked_rb = (RadioButton) view;
                    CardView checked_cv = ((VHItem) holder).cardViewMode;
                    boolean otherRow = tinydb.getInt("ModeActive", 1) != position;

                    if (lastChecked != null && otherRow) {
                        lastChecked.setChecked(false);
                        ((VHItem) holder).radioButton.setChecked(true);
                        // As in the card click, modeSelect must run before ModeActive is written,
                        // or its position check would skip the settings.
                        modeSelect(((VHItem) holder).modeIDText.getText().toString(),position,view.getContext());
                        tinydb.putInt("ModeActive", position);
                        //store the clicked radio button
                        lastChecked = checked_rb;
                    }
                    if (lastCVChecked != null && otherRow) {
                        lastCVChecked.setBackgroundResource(R.drawable.cardview_unselected);
                        ((VHItem) holder).cardViewMode.setBackgroundResource(R.drawable.cardview_selected);
                        lastCVChecked = checked_cv;
                    }
                }
            });
        }
        else if(holder instanceof VHHeader) {
        }
    }

    /**
     * Applies the stored settings of the given mode to the device. This only happens when position
     * differs from the stored active position.
     */
    public void modeSelect(String modeID, int position, Context context) {

        // Looks up the first record whose ModeID field equals modeID.
        RealmDB modeInfo = realm.where(RealmDB.class).equalTo("ModeID", modeID).findFirst();

        // Compares against the stored active position, so callers must call this before writing
        // the new position to ModeActive; both click listeners do so.
        if(tinydb.getInt("ModeActive", 1) != position) {
            Log.i("Mode", "id: " + modeInfo.getModeID()+" name: " + modeInfo.getModeName()+" Wifi: "+modeInfo.getWifiNetwork()+" Bluetooth: "+modeInfo.getBluetoothNetwork()+
                    " Sync: "+modeInfo.getSyncAccounts()+" Brightness: "+modeInfo.getScreenBrightness()+" App Opt: "+modeInfo.getAppOptimization());

            // Each value is passed to Function exactly as read from the record, in the order
            // shown.
            function.setBrightness(modeInfo.getScreenBrightness());
            function.setScreenTimeout(modeInfo.getScreenTimeout());
            function.setWifi(modeInfo.getWifiNetwork());
            function.setSync(modeInfo.getSyncAccounts());
            // Bluetooth is only set on API level 30 and below; on higher levels the record's
            // Bluetooth field is ignored.
            if (Build.VERSION.SDK_INT <= 30) {
                function.setBluetooth(modeInfo.getBluetoothNetwork());
            }
            // App optimization runs through loadModeOptions so appOpt executes in doInBackground,
            // off the main thread.
            if(modeInfo.getAppOptimization()) {
                new ModesAdapter.loadModeOptions().execute();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Plus one for the header, so an empty list still shows the header row.
        return mDataSet.size()+1;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header; every other position maps to a mode row.
        if (isPositionHeader(position))
            return TYPE_HEADER;

        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    /**
     * Holds one mode row's views; the bind code uses the three text views, the radio button, the
     * card and the edit and delete ripples.
     */
    public class VHItem extends RecyclerView.ViewHolder {

        public TextView modeNameText, modeInfoText, modeIDText;
        public ImageView imageMode, imageOptions,imageEdit, imageDelete;
        public RadioButton radioButton;
        public CardView cardViewMode;
        RippleView rippleView, rippleEdit, rippleDelete;
        public LinearLayout linearSelect, linearImageMode;

        public VHItem(View v) {
            super(v);
            modeNameText = (TextView) v.findViewById(R.id.modeNameText);
            modeInfoText = (TextView) v.findViewById(R.id.modeInfoText);
            modeIDText = (TextView) v.findViewById(R.id.modeIDText);
            imageMode = (ImageView) v.findViewById(R.id.imageMode);
            imageOptions = (ImageView) v.findViewById(R.id.imageOptions);
            imageEdit = (ImageView) v.findViewById(R.id.imageEdit);
            imageDelete = (ImageView) v.findViewById(R.id.imageDelete);
            radioButton = (RadioButton) v.findViewById(R.id.radioButton);
            cardViewMode = (CardView) v.findViewById(R.id.cardViewMode);
            linearSelect = (LinearLayout) v.findViewById(R.id.linearSelect);
            rippleView = (RippleView) v.findViewById(R.id.rippleView);
            rippleEdit = (RippleView) v.findViewById(R.id.rippleEdit);
            rippleDelete = (RippleView) v.findViewById(R.id.rippleDelete);
            linearImageMode = (LinearLayout) v.findViewById(R.id.linearImageMode);
        }
    }

    /**
     * Holds the header row's views; onBindViewHolder sets nothing on them.
     */
    public class VHHeader extends RecyclerView.ViewHolder{
        public TextView textHeader, textDesc, countTextHeader;
        public FrameLayout imageFrame;
        public LinearLayout linearBg;

        public VHHeader(View v) {
            super(v);
            textHeader = (TextView) v.findViewById(R.id.textHeader);
            textDesc = (TextView) v.findViewById(R.id.textDesc);
            countTextHeader = (TextView) v.findViewById(R.id.countTextHeader);
            linearBg = (LinearLayout) v.findViewById(R.id.linearBg);
        }

        public void VHHeader(int count){
            countTextHeader.setText(count);
        }
    }

    /**
     * Runs Function.appOpt in the background and, while the modes activity status is true,
     * broadcasts the modesReceiver action with pbar set to pbvi before the work and pbinvi after
     * it.
     */
    private class loadModeOptions extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... unused) {
            function.appOpt();
            return null;
        }

        @Override
        protected void onPostExecute(Void unused) {
            // The status is read again here, so a change while appOpt runs decides whether the
            // second broadcast is sent.
            if(globalClass.getActivityModesStatus()) {
                Intent intent = new Intent("modesReceiver");
                intent.putExtra("pbar", "pbinvi");
                // LocalBroadcastManager delivers the intent only to receivers registered within
                // this app process.
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            super.onPostExecute(unused);
        }

        @Override
        protected void onPreExecute() {

            if(globalClass.getActivityModesStatus()) {
                Intent intent = new Intent("modesReceiver");
                intent.putExtra("pbar", "pbvi");
                LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
            }
            super.onPreExecute();
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }
}
