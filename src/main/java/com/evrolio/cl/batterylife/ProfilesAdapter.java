/*
 * Binds Profiles objects to list rows built from R.layout.profiles_row, showing each profile's
 * name and info in the Roboto Light face. The active profile is tracked as a list position stored
 * in TinyDB under "ActiveProfile", default 0. getView checks the radio of the row at that
 * position. setChecked stores a new position, unchecks the radios of every row attached to the
 * list and checks the tapped one.
 */
package com.evrolio.cl.batterylife;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ProfilesAdapter extends ArrayAdapter<Profiles> {
	/**
	 * Holds the active row position under the key "ActiveProfile"; read in getView and written in
	 * setChecked.
	 */
	private TinyDB tinydb;
	private LayoutInflater mInflater;
	private Activity mContext;
	private Typeface robotoRegular, robotoBold, robotoCLight, robotoThin, robotoNorm, robotoLight;

	/**
	 * textViewResourceId is only handed to ArrayAdapter; getView inflates its own row layout, so
	 * the id does not shape the rows.
	 */
	public ProfilesAdapter(Activity context, int textViewResourceId) {
		super(context, textViewResourceId);
        mContext = context;
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        tinydb = new TinyDB(context);

        // Fonts are loaded from assets once per adapter rather than once per row; each path must
        // exist under assets, or createFromAsset throws.
        robotoRegular = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        robotoBold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        robotoCLight = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Light.ttf");
        robotoThin = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Thin.ttf");
        robotoNorm = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        robotoLight = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final Profiles data = getItem(position);
        final ViewHolder holder = new ViewHolder();

        // A fresh row is inflated on every call; convertView is not reused
        View view = mInflater.inflate(R.layout.profiles_row, null);

        holder.name = (TextView) view.findViewById(R.id.txtTitle);
        holder.info = (TextView) view.findViewById(R.id.txtStatus);
        holder.imageView = (ImageView) view.findViewById(R.id.imageView);
        holder.splitVertical = view.findViewById(R.id.splitVertical);
        holder.linearSetup = (LinearLayout) view.findViewById(R.id.linearSetup);
        holder.touchRadio = (TouchCheckBox) view.findViewById(R.id.touchRadio);

        holder.name.setTypeface(robotoLight);
        holder.info.setTypeface(robotoLight);

        view.setTag(holder);
        // The row position is stored on the checkbox so it can be read back from the checkbox view
        // alone.
        holder.touchRadio.setTag(position);

        // This only ever checks a radio; a row that is not the active position keeps the
        // checkbox's inflated state. E.g. with ActiveProfile 2, only the row at position 2 is
        // checked.
        if(position == tinydb.getInt("ActiveProfile", 0)) {
            holder.touchRadio.setChecked(true);
        }

        // Opens SetupActivity with the displayed name text as the "profile" extra.
        holder.linearSetup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i("ImageView", "Click en la Imagen: " + holder.name.getText());
                Intent intent= new Intent(getContext(), SetupActivity.class);
                intent.putExtra("profile", holder.name.getText());
                getContext().startActivity(intent);
            }
        });

        // The setup area and its divider start hidden on every row; getView never shows them.
        holder.linearSetup.setVisibility(View.GONE);
        holder.splitVertical.setVisibility(View.GONE);

        holder.name.setText(data._name);
        holder.info.setText(data._info);

        if(view != null) {
            if(position == tinydb.getInt("ActiveProfile", 0)) {
                holder.touchRadio.setChecked(true);
            }
        }
		
		return view;
	}

    /**
     * v must be a row view whose parent is the list, and every child of that parent must contain a
     * touchRadio, or the cast or the setChecked call fails. E.g. tapping position 3 stores 3,
     * clears every attached radio and checks row 3.
     */
    public void setChecked(View v, int position) {

        ViewGroup parent = (ViewGroup) v.getParent();
        for (int x = 0; x < parent.getChildCount(); x++) {
            View cv = parent.getChildAt(x);
            TouchCheckBox radio = (TouchCheckBox)cv.findViewById(R.id.touchRadio);
            radio.setChecked(false);
        }

        // Stored before the refresh, so when notifyDataSetChanged has getView redraw the rows, the
        // new position is the one checked.
        tinydb.putInt("ActiveProfile", position);
        TouchCheckBox currentRadio = (TouchCheckBox) v.findViewById(R.id.touchRadio);
        currentRadio.setChecked(true);
        notifyDataSetChanged();

    }

	/**
	 * Built fresh in every getView call and set as the row's tag; the click listener reads the
	 * name view through it.
	 */
	static class ViewHolder {
		TextView name;
		TextView info;
        ImageView imageView;
        View splitVertical;
        LinearLayout linearSetup;
        TouchCheckBox touchRadio;
	}

}
