/*
 * Creates the geofence table; IF NOT EXISTS makes repeated calls harmless but never changes an
 * existing table's columns.
 */
package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblGeofence table (the geofences watched).
 */
public class GeofenceTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblGeofence (_id INTEGER PRIMARY KEY AUTOINCREMENT, Latitude REAL, Longitude REAL, Radius REAL, Name TEXT)");
    }
}
