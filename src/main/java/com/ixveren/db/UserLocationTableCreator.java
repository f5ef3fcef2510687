package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblUserLocation table (the user's recorded locations).
 */
public class UserLocationTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblUserLocation (_id INTEGER PRIMARY KEY AUTOINCREMENT, Latitude REAL, Longitude REAL, RecordedAt TEXT)");
    }
}
