package com.ixveren.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ixveren.R;

public class RadicalDbHelper extends SQLiteOpenHelper {

    private String appName;
    public RadicalDbHelper(Context context) {

        // Database Radicalseed.db at schema version 1; raising this number triggers onUpgrade on
        // existing installs.
        super(context, "Radicalseed.db", null, 1);

        appName = context.getString(R.string.app_name);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // All five tables are created in one transaction, so a failure leaves none of them.
        db.beginTransaction();

        try {

            new SchoolTableCreator().createTable(db);

            new BadgeCountTableCreator().createTable(db);

            new HolidayTableCreator().createTable(db);

            new AttendanceTableCreator().createTable(db);

            new UserLocationTableCreator().createTable(db);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // The exception is swallowed, so onCreate returns normally; the failed nested
            // transaction also rolls back the helper's own, so version 1 is not recorded and
            // onCreate runs again on the next open.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // if the passed in old version is same or newer then we are current and done.
        if (oldVersion >= newVersion) {
            Log.i(appName, "DB is current version.");
            return;
        }
        db.beginTransaction();
        try {
            Log.i(appName, "Starting DB update.");

            // Steps one version at a time; upgrade steps for version n belong in a case for n. For
            // 1 to 3 the loop visits cases 1 and 2.
            while (oldVersion < newVersion) {
                switch (oldVersion) {

                    default:
                        break;
                }

                oldVersion++;
            }
            // Just bump to the latest version, no updates added yet, or needed for that matter.
            db.setTransactionSuccessful();
            Log.i(appName, "DB update successful.");
        } catch (Exception e) {
            // A failed upgrade is logged and rolled back but not rethrown.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }
}
