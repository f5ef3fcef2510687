/*
 * Exercises the app's two content providers through the application's ContentResolver under
 * Robolectric, addressed by the authorities com.ixveren.db and com.ixveren.db.geofance. The crud
 * helper drives one table through insert, update, query and delete and asserts each step. The
 * tests run it on every table named here. They then check that an unknown table path is refused
 * with fixed exception messages, and that a write naming a column the table lacks throws
 * SQLException instead of returning a row count. crud expects each table to be empty on entry, so
 * the first insert gets id 1.
 */
package com.ixveren.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The two SQL providers, through the ContentResolver and the authorities the manifest registers.
 */
@RunWith(RobolectricTestRunner.class)
public class ProvidersTest {

  /**
   * Content URIs given to this resolver reach the providers the manifest registers under those
   * authorities.
   */
  private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

  /** Inserts, queries, updates and deletes a row of one table; column is one the table has. */
  private void crud(String authority, String table, String column) {
    Uri uri = Uri.parse("content://" + authority + "/" + table);
    ContentValues values = new ContentValues();
    values.put(column, "first");
    Uri row = resolver.insert(uri, values);
    assertNotNull(row);
    // The new row's URI is the table URI with its id appended, so "/1" holds only if the table was
    // empty before the insert.
    assertEquals(uri + "/1", row.toString());

    values.put(column, "second");
    // The selection _id = ? with "1" matches only the row just inserted, so the provider must
    // report exactly one changed row.
    assertEquals(1, resolver.update(uri, values, "_id = ?", new String[] {"1"}));
    // With a one-column projection, getString(0) reads that column; try-with-resources closes the
    // cursor.
    try (Cursor cursor = resolver.query(uri, new String[] {column}, null, null, null)) {
      assertTrue(cursor.moveToFirst());
      assertEquals("second", cursor.getString(0));
      assertEquals(1, cursor.getCount());
    }

    // After the delete, a full query returning zero rows shows the row is really gone, not just
    // hidden from one column.
    assertEquals(1, resolver.delete(uri, "_id = ?", new String[] {"1"}));
    try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
      assertEquals(0, cursor.getCount());
    }
  }

  @Test
  public void radicalProviderKeepsRowsOfEachTable() {
    // Each call pairs a table with a column it has; all five tables share the one authority.
    crud("com.ixveren.db", "TblSchool", "SchoolName");
    crud("com.ixveren.db", "TblBadgecount", "Module");
    crud("com.ixveren.db", "TblHoliday", "Title");
    crud("com.ixveren.db", "TblAttandance", "Status");
    crud("com.ixveren.db", "TblUserLocation", "RecordedAt");
  }

  @Test
  public void geofenceProviderKeepsRows() {
    crud("com.ixveren.db.geofance", "TblGeofence", "Name");
  }

  @Test
  public void unknownTablesAreRefused() {
    ContentValues values = new ContentValues();
    values.put("Name", "x");
    // Both authorities are tried with the same unknown table, so each provider has to refuse it on
    // its own.
    for (String authority : new String[] {"com.ixveren.db", "com.ixveren.db.geofance"}) {
      Uri unknown = Uri.parse("content://" + authority + "/TblUnknown");
      try {
        // An insert into an unknown path surfaces as SQLException with "Failed to insert row
        // into", while query, update and delete throw IllegalArgumentException with "Unsupported
        // URI".
        resolver.insert(unknown, values);
        fail("insert into " + unknown);
      } catch (SQLException e) {
        assertEquals("Failed to insert row into " + unknown, e.getMessage());
      }
      try {
        resolver.query(unknown, null, null, null, null);
        fail("query of " + unknown);
      } catch (IllegalArgumentException e) {
        assertEquals("Unsupported URI: " + unknown, e.getMessage());
      }
      try {
        resolver.update(unknown, values, null, null);
        fail("update of " + unknown);
      } catch (IllegalArgumentException e) {
        assertEquals("Unsupported URI: " + unknown, e.getMessage());
      }
      try {
        resolver.delete(unknown, null, null);
        fail("delete from " + unknown);
      } catch (IllegalArgumentException e) {
        assertEquals("Unsupported URI: " + unknown, e.getMessage());
      }
    }
  }

  /** A failing update or delete on a known table reaches the caller instead of reading as 0 rows. */
  @Test
  public void failingWritesAreReported() {
    ContentValues values = new ContentValues();
    // NoSuchColumn exists in neither table, so the SQL the provider builds fails.
    values.put("NoSuchColumn", "x");
    for (String known : new String[] {"com.ixveren.db/TblSchool", "com.ixveren.db.geofance/TblGeofence"}) {
      Uri uri = Uri.parse("content://" + known);
      try {
        resolver.update(uri, values, null, null);
        fail("update of " + uri);
      } catch (SQLException expected) {
      }
      try {
        // The selection names the missing column. A provider that caught the error and returned 0
        // would reach fail() and break the test.
        resolver.delete(uri, "NoSuchColumn = ?", new String[] {"x"});
        fail("delete from " + uri);
      } catch (SQLException expected) {
      }
    }
  }
}
