/*
 * Checks PerformanceTabActivity, which shows one subject's test marks in a list tab and a chart
 * tab. The extra_activity_from value decides whose marks load: "teacherPerformance" and
 * "TestAdmin" give class figures, while "ParentPerformance" or no source gives student 1001's. A
 * TYPE of "Term" switches to term results. Adding a test goes through AddTestActivity for a
 * result. The test itself appends the new test to server.data(), delivers RESULT_OK and expects
 * the list to reload.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonParser;
import com.ixveren.AppTestBase;
import com.ixveren.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** One subject's test results, list and chart tabs, against the stand-in server. */
public class PerformanceTabActivityTest extends AppTestBase {

  /** Opened as the timetables open it for a class, or as PerformanceActivity for a student. */
  private Intent intent(String from) {
    // Unlike the launch from PerformanceActivity, every id here is a String extra.
    return new Intent(context, PerformanceTabActivity.class)
        .putExtra("IxveRen.intent.extra.SUBJECT", "Mathematics")
        .putExtra("IxveRen.intent.extra.CLASS_NAME", "5-A")
        .putExtra("IxveRen.intent.extra.CLASS_ID", "3")
        .putExtra("IxveRen.intent.extra.SUBID", "1")
        .putExtra("IxveRen.intent.extra.STUDENT_ID", "1001")
        .putExtra("extra_activity_from", from);
  }

  private PerformanceTabActivity start(Intent intent) {
    PerformanceTabActivity activity = Robolectric.buildActivity(PerformanceTabActivity.class, intent)
        .setup().get();
    // The list belongs to a tab page, so start waits until that RecyclerView can be found before
    // any test reads it.
    waitFor(() -> activity.findViewById(R.id.recyclerTests) != null);
    return activity;
  }

  /** The list tab's rows as "test: marks". */
  private static List<String> results(Activity activity) {
    // Drains main-thread work and then gives the list a size so it creates its row views. Only the
    // attached rows are collected.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.findViewById(R.id.recyclerTests);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(((TextView) row.findViewById(R.id.txtTestName)).getText() + ": "
          + ((TextView) row.findViewById(R.id.txtMarks)).getText());
    }
    return rows;
  }

  @Test
  public void classAndStudentResultsAndTheirTermsShowInBothTabs() {
    PerformanceTabActivity activity = start(intent("teacherPerformance"));
    assertEquals("Mathematics", activity.getSupportActionBar().getTitle());
    // Class rows show marks with one decimal place, while the student rows below show whole marks.
    assertEquals("[Unit Test 1: 19.4 / 25, Unit Test 2: 20.0 / 25, Unit Test 3: 20.0 / 25]",
        results(activity).toString());
    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    shadowOf(Looper.getMainLooper()).idle();
    // Selecting the second tab must move the pager to page 1 and show the chart.
    assertEquals(1, ((ViewPager) activity.findViewById(R.id.pager)).getCurrentItem());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.lineChart).getVisibility());

    // With TYPE set to "Term", the class view shows the single Mid-term row instead of the unit
    // tests.
    assertEquals("[Mid-term: 61.0 / 80]",
        results(start(intent("TestAdmin").putExtra("IxveRen.intent.extra.TYPE", "Term"))).toString());
    assertEquals("[Unit Test 1: 21 / 25, Unit Test 2: 23 / 25, Unit Test 3: 24 / 25]",
        results(start(intent("ParentPerformance"))).toString());
    assertEquals("[Mid-term: 68 / 80]",
        results(start(intent("ParentPerformance").putExtra("IxveRen.intent.extra.TYPE", "Term"))).toString());
  }

  @Test
  public void addingATestReloadsTheClassResults() {
    PerformanceTabActivity activity = start(intent("teacherPerformance"));
    ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabAt(1).select();
    // Menu item 1 starts AddTestActivity for a result, carrying the class and subject ids.
    shadowOf(activity).clickMenuItem(1);
    Intent add = shadowOf(activity).getNextStartedActivityForResult().intent;
    assertEquals(AddTestActivity.class.getName(), add.getComponent().getClassName());
    assertEquals("3", add.getStringExtra("IxveRen.intent.extra.CLASS_ID"));
    assertEquals("1", add.getStringExtra("IxveRen.intent.extra.SUBID"));

    addTest(activity, add);
    // 21.0 equals (22 + 20) / 2, the two marks saved for the new test, and it appears as the
    // fourth class row.
    assertEquals("Unit Test 4: 21.0 / 25", results(activity).get(3));
    // After the reload the list tab, position 0, is selected again, even though tab 1 was chosen
    // before adding.
    assertEquals(0, ((TabLayout) activity.findViewById(R.id.tab_layout)).getSelectedTabPosition());
  }

  /** Without a source it is one student's screen, and an added test reloads that student's results. */
  @Test
  public void withoutASourceAddingATestReloadsTheStudentsResults() {
    Intent intent = intent(null);
    // putExtra with a null String still stores the key, so the key is removed to make the source
    // absent.
    intent.removeExtra("extra_activity_from");
    PerformanceTabActivity activity = start(intent);
    assertEquals("[Unit Test 1: 21 / 25, Unit Test 2: 23 / 25, Unit Test 3: 24 / 25]",
        results(activity).toString());
    shadowOf(activity).clickMenuItem(1);
    addTest(activity, shadowOf(activity).getNextStartedActivityForResult().intent);
    // Here the fourth row shows 22, student 1001's own mark in the saved test.
    assertEquals("Unit Test 4: 22 / 25", results(activity).get(3));
  }

  /** Saves the test the add screen would have saved, answers it and waits for the fourth row. */
  private void addTest(PerformanceTabActivity activity, Intent add) {
    // The test is appended to the Tests array before the result is delivered, so the reload
    // triggered by RESULT_OK finds it.
    server.data().getAsJsonArray("Tests").add(new JsonParser().parse("{\"Id\": 13, \"ClassId\": 3, "
        + "\"SubjectId\": 1, \"Name\": \"Unit Test 4\", \"Term\": \"\", \"Day\": -1, \"MaxMarks\": 25, "
        + "\"Marks\": {\"1001\": 22, \"1002\": 20}}").getAsJsonObject());
    // Delivers RESULT_OK for the add intent to the activity's result handling, which starts the
    // reload.
    shadowOf(activity).receiveResult(add, Activity.RESULT_OK, null);
    waitFor(() -> results(activity).size() == 4);
  }

  @Test
  public void noResultsShowTheEmptyViewAndNoNetworkItsToast() {
    // Subject 5 has no tests, so the list stays empty and the no-record view shows.
    PerformanceTabActivity activity = start(intent("teacherPerformance")
        .putExtra("IxveRen.intent.extra.SUBID", "5"));
    assertEquals(0, results(activity).size());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());

    ConnectivityManager manager = context.getSystemService(ConnectivityManager.class);
    // With no active network the activity toasts no_network and shows the empty view.
    shadowOf(manager).setActiveNetworkInfo(null);
    PerformanceTabActivity offline = start(intent("teacherPerformance"));
    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    assertEquals(View.VISIBLE, offline.findViewById(R.id.relative_no_record).getVisibility());
  }
}
