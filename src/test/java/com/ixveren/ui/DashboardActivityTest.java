/*
 * Starts the dashboard as the launcher would and walks its list from top to bottom. Each label is
 * checked in adapter order, then clicked, and the started intent must name the expected screen.
 * Each intent is then used to build its screen, which must not be finishing after setup, so every
 * entry sends extras its target can start with.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.ixveren.AppTestBase;
import com.ixveren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The start screen, as the launcher opens it. */
public class DashboardActivityTest extends AppTestBase {

  @Test
  public void listsItsEntriesAndEachOpensItsScreen() throws Exception {
    DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class,
        new Intent(Intent.ACTION_MAIN)).setup().get();
    ListView list = dashboard.findViewById(R.id.listDashboard);
    // Pairs of shown label and simple class name under com.ixveren.ui. The row index is both the
    // adapter position and the click position, so reordering the dashboard means reordering this
    // table.
    String[][] entries = {
        {"Classes: test results (admin)", "ClassListActivity"},
        {"Classes: new notice (teacher)", "ClassListActivity"},
        {"Classes: downloads (admin)", "ClassListActivity"},
        {"Classes: diary (teacher)", "ClassListActivity"},
        {"Classes: downloads (teacher)", "ClassListActivity"},
        {"Classes: performance (teacher)", "ClassListActivity"},
        {"Classes: study videos (teacher)", "ClassListActivity"},
        {"Classes: study links (teacher)", "ClassListActivity"},
        {"Classes: study links (admin)", "ClassListActivity"},
        {"Classes: study videos (admin)", "ClassListActivity"},
        {"Classes: online schedule (teacher)", "ClassListActivity"},
        {"Classes: timetable", "ClassListActivity"},
        {"Free teachers", "FreeTeachersActivity"},
        {"Search students", "SearchStudentActivity"},
        {"Teacher notices", "AdminNoticeActivity"},
        {"Planner summary", "AdminNoticeActivity"},
        {"Syllabus update", "AdminNoticeActivity"},
        {"Notifications", "NotificationActivity"},
        {"Timetable", "TimeTableActivity"},
        {"Change password", "ChangePasswordActivity"},
        {"Students", "FragmentHolderActivity"},
        {"Homework (student)", "FragmentHolderActivity"},
        {"Notices (student)", "FragmentHolderActivity"}};
    // Checked first so an added or dropped entry fails here rather than as a label mismatch
    // further down.
    assertEquals(entries.length, list.getAdapter().getCount());
    for (int i = 0; i < entries.length; i++) {
      assertEquals(entries[i][0], list.getAdapter().getItem(i));
      shadowOf(list).performItemClick(i);
      // Robolectric removes the intent it returns, so each click is checked only against the start
      // it caused.
      Intent next = shadowOf(dashboard).getNextStartedActivity();
      assertEquals(entries[i][0], "com.ixveren.ui." + entries[i][1], next.getComponent().getClassName());
      @SuppressWarnings("unchecked")
      Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
      // Builds the screen through create, start and resume with the exact intent the dashboard
      // sent; the label is the failure message so it names the entry.
      assertFalse(entries[i][0], Robolectric.buildActivity(screen, next).setup().get().isFinishing());
    }
  }
}
