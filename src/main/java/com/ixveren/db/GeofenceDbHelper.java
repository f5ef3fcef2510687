package com.ixveren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

/**
 * geofence db helper, will create database with geofence table if needed and will upgrade to new version
 * when opened with newer dbVersion.
 */
public class GeofenceDbHelper extends SQLiteOpenHelper {

    private final String tag = GeofenceDbHelper.class.getSimpleName();

    public GeofenceDbHelper(Context context) {
        // Database geofences.db at schema version 1; raising this number triggers onUpgrade on
        // existing installs.
        super(context, "geofences.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        GeofenceTableCreator tableCreator = new GeofenceTableCreator();
        // Unlike RadicalDbHelper this runs without its own transaction.
        tableCreator.createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // if the passed in old version is same or newer then we are current and done.
        if (oldVersion >= newVersion) {
            Log.i(tag, "DB is current version.");
            return;
        }
        db.beginTransaction();
        try {
            Log.i(tag, "Starting DB update.");

            // Applies steps one version at a time; add a case per old version to migrate. For 1 to
            // 3 the loop visits cases 1 and 2.
            while (oldVersion < newVersion) {
                switch (oldVersion) {

                    default:
                        Log.i(tag, "No DB updates");
                        break;
                }
                oldVersion++;
            }
            // Just bump to the latest version, no updates added yet, or needed for that matter.
            db.setTransactionSuccessful();
            Log.i(tag, "DB update succesful.");
        } catch (Exception e) {
            // A failed upgrade rolls back and is not rethrown, so opening still succeeds.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
