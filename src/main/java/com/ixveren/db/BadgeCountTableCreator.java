package com.ixveren.db;

import android.database.sqlite.SQLiteDatabase;

/**
 * Creates the TblBadgecount table (unread counts per module).
 */
public class BadgeCountTableCreator {

    public void createTable(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS TblBadgecount (_id INTEGER PRIMARY KEY AUTOINCREMENT, Module TEXT, Count INTEGER)");
    }
}
