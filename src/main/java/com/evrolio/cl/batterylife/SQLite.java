/*
 * Stores Profiles in one table, profiles, in the batterylife database: an id INTEGER PRIMARY KEY
 * followed by fourteen TEXT columns in the same order as the Profiles constructor arguments.
 * addProfile writes every field except the id, so the database assigns it. getProfile reads back
 * one row by exact name, and getAllProfiles reads every row. Both read paths map cursor columns by
 * position 0 to 14, so the column order in onCreate, the projection in getProfile and the setter
 * indexes in getAllProfiles must stay in step.
 */
package com.evrolio.cl.batterylife;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLite extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
    // Database Name
    private static final String DATABASE_NAME = "batterylife";
    // Profiles table name
    private static final String TABLE_PROFILES = "profiles";
    // Profiles table column names
    private static final String KEY_ID = "id";
    /**
     * These names are used in onCreate, addProfile and getProfile's projection; renaming one
     * changes that column everywhere except getAllProfiles, which selects * and reads by position.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_INFO = "info";
    private static final String KEY_BRIGHTNESS = "brightness";
    private static final String KEY_SCREEMTIMEOUT = "screentimeout";
    private static final String KEY_ACCELEROMETER = "accelerometer";
    private static final String KEY_VIBRATE = "vibrate";
    private static final String KEY_SYNC = "sync";
    private static final String KEY_WIFI = "wifi";
    private static final String KEY_MOBILEDATA = "mobiledata";
    private static final String KEY_BLUETOOTH = "bluetooth";
    private static final String KEY_INTERNETOPTIMIZE = "internetoptimize";
    private static final String KEY_TIMEOPTIMIZE = "timeoptimize";
    private static final String KEY_SCREENOFFUSE = "screenoffuse";
    private static final String KEY_LOWBATTERYUSE = "lowbatteryuse";

    public SQLite(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
 
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // The name column has no UNIQUE constraint, so several rows may share a name; id INTEGER
        // PRIMARY KEY takes the rowid SQLite assigns when the insert leaves it out.
        String CREATE_PROFILES_TABLE = "CREATE TABLE " + TABLE_PROFILES + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_INFO + " TEXT," + KEY_BRIGHTNESS + " TEXT," + KEY_SCREEMTIMEOUT + " TEXT,"
                + KEY_ACCELEROMETER + " TEXT, " + KEY_VIBRATE + " TEXT,"
                + KEY_SYNC + " TEXT," + KEY_WIFI + " TEXT,"
                + KEY_MOBILEDATA + " TEXT," + KEY_BLUETOOTH + " TEXT,"
                + KEY_INTERNETOPTIMIZE + " TEXT," + KEY_TIMEOPTIMIZE + " TEXT,"
                + KEY_SCREENOFFUSE + " TEXT," + KEY_LOWBATTERYUSE + " TEXT" + ")";
        db.execSQL(CREATE_PROFILES_TABLE);
    }
 
    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {// Drop older table if existed
        // Drops the table with all its rows and recreates it empty, whatever the old and new
        // versions are; no data is carried over.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROFILES); // Create tables again
        onCreate(db);
    }

    // Adding new profile
    public void addProfile(Profiles profile) {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(KEY_NAME, profile.getName()); // Profile Name
        values.put(KEY_INFO, profile.getInfo()); // Profile Info
        values.put(KEY_BRIGHTNESS, profile.getbrightness());
        values.put(KEY_SCREEMTIMEOUT, profile.getscreentimeout());
        values.put(KEY_ACCELEROMETER, profile.getaccelerometer());
        values.put(KEY_VIBRATE, profile.getvibrate());
        values.put(KEY_SYNC, profile.getsync());
        values.put(KEY_WIFI, profile.getwifi());
        values.put(KEY_MOBILEDATA, profile.getmobiledata());
        values.put(KEY_BLUETOOTH, profile.getbluetooth());
        values.put(KEY_INTERNETOPTIMIZE, profile.getinternetOptimize());
        values.put(KEY_TIMEOPTIMIZE, profile.gettimeOptimize());
        values.put(KEY_SCREENOFFUSE, profile.getScreenoffuse());
        values.put(KEY_LOWBATTERYUSE, profile.getLowbatteryuse());

        // KEY_ID is not in values, so the new row gets the next rowid; insert returns that id, but
        // it is discarded and profile keeps its _id as it was.
        db.insert(TABLE_PROFILES, null, values); // Inserting Row
        db.close(); // Closing database connection
    }

    // Getting single profile, or null when no row has that name
    public Profiles getProfile(String name) {
        SQLiteDatabase db = this.getReadableDatabase();

        // Exact match on name, bound as an argument rather than spliced into the SQL;
        // String.valueOf turns a null name into the text "null". With several matching rows, the
        // first row the cursor returns is used, in no set order.
        Cursor cursor = db.query(TABLE_PROFILES, new String[] { KEY_ID,
                        KEY_NAME, KEY_INFO, KEY_BRIGHTNESS, KEY_SCREEMTIMEOUT, KEY_ACCELEROMETER, KEY_VIBRATE,
                KEY_SYNC, KEY_WIFI, KEY_MOBILEDATA, KEY_BLUETOOTH, KEY_INTERNETOPTIMIZE, KEY_TIMEOPTIMIZE,
                KEY_SCREENOFFUSE, KEY_LOWBATTERYUSE},
                KEY_NAME + "=?",
                new String[] { String.valueOf(name) }, null, null, null, null);
        if (!cursor.moveToFirst()) {
            cursor.close();
            return null;
        }

        // Arguments follow the projection order above; the id comes back as text and is parsed to
        // int.
        Profiles profile = new Profiles(Integer.parseInt(cursor.getString(0)), cursor.getString(1),
                cursor.getString(2), cursor.getString(3), cursor.getString(4), cursor.getString(5),
                cursor.getString(6), cursor.getString(7), cursor.getString(8), cursor.getString(9),
                cursor.getString(10), cursor.getString(11), cursor.getString(12), cursor.getString(13),
                cursor.getString(14));
        cursor.close();
        // return Profile
        return profile;
    }

    public List<Profiles> getAllProfiles() {
        List<Profiles> objList = new ArrayList<Profiles>(); // Select All Query
        // SELECT * returns columns in table order, which the indexes 0 to 14 below rely on; rows
        // come back in no guaranteed order.
        String selectQuery = "SELECT  * FROM " + TABLE_PROFILES;
        SQLiteDatabase db = this.getWritableDatabase();

        Cursor cursor = db.rawQuery(selectQuery, null); // looping through all rows and adding to list
        // An empty table skips the loop and yields an empty list, not null.
        if (cursor.moveToFirst()) {
            do {
                Profiles profile = new Profiles();
                profile.setID(Integer.parseInt(cursor.getString(0)));
                profile.setName(cursor.getString(1));
                profile.setInfo(cursor.getString(2));
                profile.setbrightness(cursor.getString(3));
                profile.setscreentimeout(cursor.getString(4));
                profile.setaccelerometer(cursor.getString(5));
                profile.setvibrate(cursor.getString(6));
                profile.setsync(cursor.getString(7));
                profile.setwifi(cursor.getString(8));
                profile.setmobiledata(cursor.getString(9));
                profile.setbluetooth(cursor.getString(10));
                profile.setinternetOptimize(cursor.getString(11));
                profile.settimeOptimize(cursor.getString(12));
                profile.setScreenoffuse(cursor.getString(13));
                profile.setLowbatteryuse(cursor.getString(14));// Adding profile to list
                objList.add(profile);
            }while (cursor.moveToNext());
        }

        // return profile list
        cursor.close();
        // The database is closed here, so each call opens it again through getWritableDatabase.
        db.close();
        return objList;
    }
}
