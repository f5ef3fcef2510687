package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblSchool table (the signed-in school).
 */
public class SchoolTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblSchool (_id INTEGER PRIMARY KEY AUTOINCREMENT, SchoolId INTEGER, SchoolCode TEXT, SchoolName TEXT)");
    }
}
