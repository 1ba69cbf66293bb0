/*
 * Reads every RealmDB record from the default Realm and copies its ID, name, info and default flag
 * into ModesInfo objects, which getModes returns as a list for display.
 */
package com.evrolio.cl.batterylife;

import android.content.Context;
import android.util.Log;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;

public class ModesAdapterLoad {
    private ArrayList<ModesInfo> batteryModes;
    private Context mContext;
    private ModesInfo modesInfo;
    private Realm realm;

    public ModesAdapterLoad(Context context) {
        this.mContext  = context;
        batteryModes = new ArrayList<>();
    }

    public ArrayList<ModesInfo> getModes() {
        loadModes();
        return batteryModes;
    }

    private void loadModes() {
        realm = Realm.getDefaultInstance();

        RealmResults<RealmDB> modes = realm.where(RealmDB.class).findAll();

        // Order follows the unsorted findAll results.
        for (RealmDB r : modes) {
            Log.i("Realm", "Name: "+r.getModeName()+" Info: "+r.getModeInfo());
            ModesInfo modesInfo = new ModesInfo();
            modesInfo.setModeID(r.getModeID());
            modesInfo.setModeName(r.getModeName());
            modesInfo.setModeInfo(r.getModeInfo());
            modesInfo.setModeDef(r.getModeDefault());
            batteryModes.add(modesInfo);
        }

        // Every value has been read into ModesInfo before closing, since managed Realm results
        // cannot be read after their instance closes.
        if(realm != null){
            realm.close();
        }
    }

}
