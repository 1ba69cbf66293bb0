package com.evrolio.cl.batterylife;

import android.app.Activity;

import java.util.ArrayList;

public class ProfilesHelper {

	/**
	 * Returns an empty list, so the adapter built below starts with no rows.
	 */
	protected static ArrayList<Profiles> buildData() {
		ArrayList<Profiles> list = new ArrayList<Profiles>();
        return list;
	}

	public static ProfilesAdapter buildContactListAdapter(Activity context, int textViewResourceId) {
		ArrayList<Profiles> list = buildData();
		ProfilesAdapter viewHolder = new ProfilesAdapter(context, textViewResourceId);
		viewHolder.addAll(list);		
		
		return viewHolder;
	}

}
