package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblHoliday table (the school's holidays).
 */
public class HolidayTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblHoliday (_id INTEGER PRIMARY KEY AUTOINCREMENT, HolidayDate TEXT, Title TEXT)");
    }
}
