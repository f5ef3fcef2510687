/*
 * Serves insert, query, update and delete for five tables of the database built by
 * RadicalDbHelper, sending each request to the table named by the first URI path segment. The
 * constructor registers one path for each table under a single authority; any URI that does not
 * match throws IllegalArgumentException. onCreate must run first because it builds the helper and
 * the log tag that later calls use. Writes share one writable handle that isDatabaseReady opens
 * lazily, run each change in a transaction and then notify observers, while queries take a
 * readable handle from the helper and watch the request URI.
 */
package com.ixveren.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

import com.ixveren.R;

/**
 * A simple database content provider
 */
// ====================================================================================================
public class RadicalProvider extends ContentProvider {

    // Static Declarations
    private static String appName;

    // Properties
    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * Set in onCreate; it opens both the shared writable handle and the readable handle used by
     * query.
     */
    private RadicalDbHelper dbHelper = null;
    /**
     * Writable handle, opened on the first write by isDatabaseReady and reused afterwards.
     */
    private SQLiteDatabase db = null;

    // Constructors
    public RadicalProvider() {
        // Each table path gets its own code, but every method treats codes 1 to 5 alike, so the
        // code only decides whether a URI is accepted and the table name comes from the path
        // itself.
        uriMatcher.addURI("com.ixveren.db", "TblSchool", 1);
        uriMatcher.addURI("com.ixveren.db", "TblBadgecount", 2);
        uriMatcher.addURI("com.ixveren.db", "TblHoliday", 4);
        uriMatcher.addURI("com.ixveren.db", "TblAttandance", 3);
        uriMatcher.addURI("com.ixveren.db", "TblUserLocation", 5);
    }

    /**
     * Returns true if the database is ready to use, otherwise false
     */
    public boolean isDatabaseReady() {
        boolean bRet = true;


        if (db == null) {
            // The first call opens the database through RadicalDbHelper, creating or upgrading it
            // if needed.
            db = dbHelper.getWritableDatabase();
        }

        // A read-only handle makes the provider refuse writes.
        if (db.isReadOnly()) {
            bRet = false;
        }

        if (db == null) {
            bRet = false;
        }


        return bRet;

    }


    /**
     * Synchronized on the provider, like the other data methods, so only one call at a time uses
     * the shared handle and its transaction.
     */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        // Validation
        if (!isDatabaseReady()) return -1;

        // Stays 0 when no rows match; an unusable database has already returned -1 above.
        int nReturn = 0;

        db.beginTransaction();
        try {
            final String stTable = uri.getPathSegments().get(0);
            switch (uriMatcher.match(uri)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // The selection is passed on unchanged; a null selection deletes every row in the
            // table.
            nReturn = db.delete(stTable, selection, selectionArgs);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors, including unsupported URIs, roll the transaction back and reach the caller;
            // observers are not notified.
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }

        // Notifies observers of a change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);

        return nReturn;
    }

    @Override
    public String getType(Uri uri) {
        // No MIME type is reported for any URI, whether it is accepted or not.
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        // Validation
        if (!isDatabaseReady()) return null;

        if (values == null) {
            values = new ContentValues();
        }

        // Starts at -1, so an exception before db.insert reaches the throw below.
        long nReturn = -1;
        Uri uiReturn = null;

        db.beginTransaction();
        try {
            // A URI with no path segment makes get(0) throw; the catch below swallows that
            // exception, and the insert then fails with SQLException.
            final String stTable = uri.getPathSegments().get(0);

            switch (uriMatcher.match(uri)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // db.insert returns -1 to signal failure without throwing.
            nReturn = db.insert(stTable, null, values);
            // For example, row 7 in TblHoliday gives .../TblHoliday/7.
            uiReturn = Uri.withAppendedPath(uri, Long.toString(nReturn));

            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // If the object could not be inserted, throw an exception,
        // otherwise return the new object Uri.
        if (nReturn > -1) {
            // Only the new row URI is notified, not the table URI it was inserted through.
            getContext().getContentResolver().notifyChange(uiReturn, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return uiReturn;
    }

    @Override
    public boolean onCreate() {
        final Context context = getContext();

        // Stored in a static field that query uses as its log tag.
        appName = context.getString(R.string.app_name);

        // Only builds the helper; nothing is opened until the first data call.
        dbHelper = new RadicalDbHelper(context);

        if (dbHelper == null) {
            return false;
        }

        return true;

    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {

        // Create a new query builder SqLite object.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        // Read before matching, so a URI with no path segment throws IndexOutOfBoundsException
        // instead of IllegalArgumentException.
        final String table = uri.getPathSegments().get(0);

        switch (uriMatcher.match(uri)) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        builder.setTables(table);

        String[] asResult = projection;
        if (asResult == null) {
            // if null then return all columns.
            asResult = null;
        }

        // Run the query.
        Cursor cursor = null;
        SQLiteDatabase sqlDb;
        sqlDb = null;

        if (dbHelper != null) {
            // Queries skip isDatabaseReady and the cached handle and take a readable handle from
            // the helper, so they can still run when the database cannot be opened for writing.
            sqlDb = dbHelper.getReadableDatabase();
        }

        try {
            // Grouping and having are null, and a null projection returns every column.
            cursor = builder.query(sqlDb, asResult, selection, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException sqe) {
            // SQL errors are logged and produce a null cursor.
            Log.e(appName, "Query failed, returning null cursor.", sqe);
        }

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (cursor != null) {
            // The cursor watches the request URI, so a notifyChange on that URI from update or
            // delete marks its data as changed.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return cursor;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Validation
        if (!isDatabaseReady()) {
            // -1 tells the caller the database could not be written, which is distinct from 0 rows
            // updated.
            return -1;
        }

        // The transaction starts before the URI check, so an unsupported URI is rolled back and
        // rethrown through the catch.
        db.beginTransaction();

        int nReturn = 0;
        try {
            final String stTable = uri.getPathSegments().get(0);
            switch (uriMatcher.match(uri)) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // Returns the number of rows changed; a null selection updates every row.
            nReturn = db.update(stTable, values, selection, selectionArgs);

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Errors roll the transaction back and reach the caller; observers are not notified.
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }

        // Notifies observers of a change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);

        return nReturn;
    }
}
