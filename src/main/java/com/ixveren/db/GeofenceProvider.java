/*
 * Exposes the one geofence table of the database built by GeofenceDbHelper through a content
 * provider, taking the table name straight from the first URI path segment. The constructor
 * registers a single path, so only URIs with that authority and the TblGeofence path pass the
 * matcher; any other URI throws IllegalArgumentException. onCreate must run before the data
 * methods because it creates the helper, and the first data call lazily opens one writable handle
 * that all later calls share through db. Insert, update and delete each run inside a transaction
 * and notify observers once it has ended, while query returns a cursor that watches the request
 * URI for those notices.
 */
package com.ixveren.db;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.util.Log;

public class GeofenceProvider extends ContentProvider {

    private final UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
    private final String tag = GeofenceProvider.class.getSimpleName();
    private GeofenceDbHelper geofenceDbHelper = null;
    /**
     * Cached writable handle, opened on first use by ensureDatabaseOpen and then reused by every
     * data method.
     */
    private SQLiteDatabase db = null;

    public GeofenceProvider() {
        uriMatcher.addURI("com.ixveren.db.geofance", "TblGeofence", 1);
    }

    /*
        Returns true if db is ready; attempts to open db if not yet open
     */
    private boolean ensureDatabaseOpen() {
        if (db == null) {
            // On its first call getWritableDatabase may create or upgrade the database through the
            // helper, so the first request bears that cost.
            db = geofenceDbHelper.getWritableDatabase();
        }

        // A read-only handle counts as not ready, so query fails on it too, even though query only
        // reads.
        if (db.isReadOnly()) {
            return false;
        }

        return db != null;
    }

    private boolean isDatabaseWritable() {
        boolean result;
        result = ensureDatabaseOpen();
        if (!result) {
            return result;
        }

        return !db.isReadOnly();
    }

    private void logDatabaseNotWritable() {
        Log.e(tag, "DB is closed or not writable.");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {

        int result = 0;

        if (!isDatabaseWritable()) {
            logDatabaseNotWritable();
            // -1 tells the caller the database could not be written, which is distinct from 0 rows
            // deleted.
            return -1;
        }

        if (selection == null) {
            // An empty selection, like null, puts no WHERE clause on the delete, so every row in
            // the table is removed.
            selection = "";
        }

        db.beginTransaction();
        try {
            // The table name is read before the URI is matched; a URI with no path segment makes
            // get(0) throw, and the catch below rethrows that exception.
            final String table = uri.getPathSegments().get(0);
            switch (uriMatcher.match(uri)) {
                case 1:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // Returns the number of rows removed.
            final int res = db.delete(table, selection, selectionArgs);

            // Commit the transaction.
            db.setTransactionSuccessful();
            result = res;
        } catch (Exception e) {
            // Any failure, including an unsupported URI, rolls the transaction back and reaches
            // the caller; observers are not notified.
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }

        // Notifies observers of a change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);

        return result;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1:
                // A fixed item MIME type is returned for the single supported path.
                return "vnd.android.cursor.item/vnd.radicalseed.db.GeofenceProviderTblGeofence";
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Starts at -1, so if an exception happens before db.insert runs, the check below throws.
        long nId = -1;

        if (!isDatabaseWritable()) {
            logDatabaseNotWritable();
            // Returns null rather than throwing when the database cannot be written.
            return null;
        }

        if (values == null) {
            // An empty ContentValues replaces null, so db.insert always receives an object.
            values = new ContentValues();
        }

        Uri insertedUri = null;
        db.beginTransaction();
        try {
            final String table = uri.getPathSegments().get(0);
            switch (uriMatcher.match(uri)) {
                case 1:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // db.insert reports failure by returning -1 rather than throwing, which leaves nId at
            // -1 and leads to the SQLException below.
            nId = db.insert(table, null, values);

            // The new row id is appended as a path segment; for example, id 42 gives
            // .../TblGeofence/42.
            insertedUri = Uri.withAppendedPath(uri, Long.toString(nId));

            // Commit the transaction.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            // Exceptions are caught and not rethrown; because nId stays -1, the check after the
            // transaction turns them into an SQLException.
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }

        // If the object could not be inserted, throw an exception,
        // otherwise return the new object Uri.
        if (nId > -1) {
            // Both the table URI and the new row URI are notified, so observers of either one see
            // the insert.
            getContext().getContentResolver().notifyChange(uri, null);
            getContext().getContentResolver().notifyChange(insertedUri, null);
        } else {
            throw new SQLException("Failed to insert row into " + uri);
        }

        return insertedUri;
    }

    @Override
    public boolean onCreate() {
        boolean result = true;
        // Only builds the helper; the database file is not opened until the first data call.
        geofenceDbHelper = new GeofenceDbHelper(getContext());
        if (geofenceDbHelper == null) {
            result = false;
        }
        return result;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor result = null;

        // Reads use the same writable handle, so on a read-only database query logs an error and
        // returns null.
        boolean bIsOpen = ensureDatabaseOpen();
        if (!bIsOpen) {
            logDatabaseNotWritable();
            return result;
        }

        String stWhere = selection;
        if (stWhere == null) {
            // An empty selection puts no WHERE clause on the query, so all rows are returned.
            stWhere = "";
        }

        // Create a new query builder SqLite object.
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();

        final String table = uri.getPathSegments().get(0);
        switch (uriMatcher.match(uri)) {
            case 1:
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
        try {
            // Grouping and having are null, and a null projection selects every column.
            result = builder.query(db, asResult, stWhere, selectionArgs, null, null, sortOrder);
        } catch (SQLiteException sqe) {
            // Query errors are logged and produce a null cursor rather than an exception.
            Log.e(tag, "Query failed, returning null cursor.", sqe);
        }

        // Tell the cursor what uri to watch, so it knows when its source data
        // changes
        if (result != null) {
            // Registers the cursor on the request URI, so notifyChange calls on that URI from
            // insert, update and delete mark its data as changed.
            result.setNotificationUri(getContext().getContentResolver(), uri);
        }
        return result;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int result = 0;

        if (!isDatabaseWritable()) {
            logDatabaseNotWritable();
            // -1 means the database could not be written, which is distinct from 0 rows updated.
            return -1;
        }

        if (selection == null) {
            // An empty selection applies the update to every row.
            selection = "";
        }

        db.beginTransaction();
        try {
            final String table = uri.getPathSegments().get(0);
            switch (uriMatcher.match(uri)) {
                case 1:
                    break;
                default:
                    throw new IllegalArgumentException("Unsupported URI: " + uri);
            }

            // Returns the number of rows changed.
            final int res = db.update(table, values, selection, selectionArgs);

            // Commit the transaction.
            db.setTransactionSuccessful();
            result = res;
        } catch (Exception e) {
            // Failures roll the transaction back and reach the caller; observers are not notified.
            e.printStackTrace();
            throw e;
        } finally {
            db.endTransaction();
        }

        // Notifies observers of a change in the data set.
        getContext().getContentResolver().notifyChange(uri, null);
        return result;
    }
}
