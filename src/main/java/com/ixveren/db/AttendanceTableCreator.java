package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblAttandance table (attendance kept on the device).
 */
public class AttendanceTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblAttandance (_id INTEGER PRIMARY KEY AUTOINCREMENT, StudentId INTEGER, AttendanceDate TEXT, Status TEXT)");
    }
}
