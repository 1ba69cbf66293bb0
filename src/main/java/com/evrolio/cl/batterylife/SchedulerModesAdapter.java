/*
 * Feeds a RecyclerView with a list of modes preceded by a single header row. Adapter position 0 is
 * always the header and every later position p shows mDataSet entry p - 1, so getItemCount,
 * getItemViewType and onBindViewHolder must keep that one-row offset in step. Item rows show the
 * mode's identifier, name and description in fixed typefaces, and they log the row's name and
 * identifier when their card is tapped. A nested touch listener can be attached to the
 * RecyclerView separately to report taps by adapter position, header included.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.andexert.library.RippleView;

import io.realm.Realm;

import java.util.ArrayList;

public class SchedulerModesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<ModesInfo> mDataSet;
    private Context mContext;
    private TinyDB tinydb;
    private Function function;
    private GlobalClass globalClass;
    private Realm realm;
    /**
     * Static, so these two values are shared by every adapter instance and outlive any single
     * adapter.
     */
    private static RadioButton lastChecked = null;
    private static int mCheckedPosition = 0;

    // Fonts
    private Typeface robotoRegular, robotoLight, robotoCRegular, robotoCLight;


    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    /**
     * Opens a default Realm instance and loads four typefaces from assets once, so binds reuse
     * them instead of reading font files per row; the application context must be a GlobalClass or
     * the cast throws ClassCastException.
     */
    public SchedulerModesAdapter(Context context, ArrayList<ModesInfo> dataSet){
        this.mContext = context;
        this.mDataSet = dataSet;
        this.function = new Function(mContext);
        this.tinydb = new TinyDB(mContext);
        realm = Realm.getDefaultInstance();
        globalClass = (GlobalClass) mContext.getApplicationContext();

        //Custom Fonts:
        robotoCRegular = Typeface.createFromAsset(mContext.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
        robotoCLight   = Typeface.createFromAsset(mContext.getAssets(),"fonts/RobotoCondensed-Light.ttf");
        robotoLight    = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Light.ttf");
        robotoRegular  = Typeface.createFromAsset(mContext.getAssets(),"fonts/Roboto-Regular.ttf");

    }

    public class VHItem extends RecyclerView.ViewHolder {
        public TextView modeNameText, modeInfoText, modeIDText;
        public ImageView imageMode, imageOptions;
        public RadioButton radioButton;
        public CardView cardViewMode;
        public LinearLayout linearSelect;
        RippleView rippleView;

        public VHItem(View view){
            super(view);
            modeNameText = view.findViewById(R.id.modeNameText);
            modeInfoText = view.findViewById(R.id.modeInfoText);
            modeIDText   = view.findViewById(R.id.modeIDText);
            imageMode    = view.findViewById(R.id.imageMode);
            imageOptions = view.findViewById(R.id.imageOptions);
            radioButton  = view.findViewById(R.id.radioButton);
            cardViewMode = view.findViewById(R.id.cardViewMode);
            linearSelect = view.findViewById(R.id.linearSelect);
            rippleView   = view.findViewById(R.id.rippleView);
        }
    }


    public class VHHeader extends RecyclerView.ViewHolder {
        public TextView textHeader,
                    textDesc,
                    countTextHeader;
        public FrameLayout imageFrame;
        public LinearLayout linearBg;

        public VHHeader(View view){
            super(view);
            textHeader = view.findViewById(R.id.textHeader);
            textDesc = view.findViewById(R.id.textDesc);
            countTextHeader = view.findViewById(R.id.countTextHeader);
            linearBg = view.findViewById(R.id.linearBg);
        }

        public void VHHeader(int count){
            countTextHeader.setText(count);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {

        // Only the two types returned by getItemViewType reach here; any other value is treated as
        // a programming error and throws.
        if (viewType == TYPE_ITEM) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.alertdialog_modes_row, parent, false);
            return new VHItem(v);
        } else if (viewType == TYPE_HEADER) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.modes_header, parent,false);
            return new VHHeader(v);
        }
        throw new RuntimeException("there is no type that matches the type "
                + viewType + " + make sure your using types correctly");
    }



    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof VHItem) {
            // Subtract one because the header occupies position 0: with three modes, position 1
            // binds mDataSet.get(0) and position 3 binds mDataSet.get(2).
            ModesInfo currentItem = mDataSet.get(position - 1);
            String modeID   = currentItem.getModeID();
            String modeName = currentItem.getModeName();
            String modeInfo = currentItem.getModeInfo();

            VHItem vhItem = (VHItem) holder;
            vhItem.modeIDText.setText(modeID);
            vhItem.modeNameText.setText(modeName);
            vhItem.modeInfoText.setText(modeInfo);

            vhItem.modeNameText.setTypeface(robotoCRegular);
            vhItem.modeInfoText.setTypeface(robotoLight);

            // Item on click on Card
                vhItem.cardViewMode.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        Log.i("Cardview", "selected: " + ((VHItem)holder).modeNameText.getText().toString()+ " ID: " + ((VHItem) holder).modeIDText.getText().toString());
                        
                    }
                });
            
        } else if (holder instanceof VHHeader) {

        }
    }


    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // One extra slot for the header; an empty list still gives a count of 1, showing the
        // header alone.
        return mDataSet.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position)) return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        if (position == 0){
            return true;
        }
        return false;
    }

    @Override
    public long getItemId(int position)
    {
        // Ids are the adapter positions themselves, header included, so an item's id changes
        // whenever rows before it are inserted or removed.
        return position;
    }


    /**
     * Reports single taps on any RecyclerView child through OnItemClickListener without consuming
     * the touch stream.
     */
    public static class RecyclerItemClickListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector mGestureDetector;
        private OnItemClickListener mListener;

        public RecyclerItemClickListener(Context context, final OnItemClickListener listener) {
            mListener = listener;
            // Returning true from onSingleTapUp makes onTouchEvent return true only for the event
            // that completes a tap, so scrolls and long presses are not reported as clicks.
            mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView view, MotionEvent e) {
            // The child is looked up under the touch coordinates; a touch on empty space yields
            // null and is ignored.
            View childView = view.findChildViewUnder(e.getX(), e.getY());
            if (childView != null && mListener != null && mGestureDetector.onTouchEvent(e)) {
                // The position passed on is the adapter position, so the header reports 0 and
                // dataset entries sit at position - 1; it can also be RecyclerView.NO_POSITION for
                // a child whose position is not yet known.
                mListener.onItemClick(childView, view.getChildAdapterPosition(childView));
            }
            // Always false, so the RecyclerView never takes over the gesture, children such as the
            // card still receive their own clicks, and scrolling keeps working.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView view, MotionEvent motionEvent) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public static interface OnItemClickListener {
            public void onItemClick(View view, int position);
        }
    }


}
