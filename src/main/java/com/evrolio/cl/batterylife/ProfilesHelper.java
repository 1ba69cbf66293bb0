/*
 * Builds a ProfilesAdapter filled from buildData, whose list is always empty, so the returned
 * adapter starts with no rows.
 */
package com.evrolio.cl.batterylife;

import android.app.Activity;

import java.util.ArrayList;

public class ProfilesHelper {

	protected static ArrayList<Profiles> buildData() {
		ArrayList<Profiles> list = new ArrayList<Profiles>();
        return list;
	}

	public static ProfilesAdapter buildProfilesAdapter(Activity context, int textViewResourceId) {
		ArrayList<Profiles> list = buildData();
		ProfilesAdapter adapter = new ProfilesAdapter(context, textViewResourceId);
		// addAll with the empty list adds nothing.
		adapter.addAll(list);		
		
		return adapter;
	}

}
