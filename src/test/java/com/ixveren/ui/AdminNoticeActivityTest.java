/*
 * Drives AdminNoticeActivity, signed in as admin, in its "Teacher Notices", "Planner Summary" and
 * "Syllabus Summary" modes, chosen by the CALL_FROM extra. Helpers open the activity, read the
 * list's row count and the date label, and choose a day through the week strip or the material
 * date picker. The tests compare the rows shown with the server's data for that day and edit that
 * data through server.data() between steps. They also check the toasts for a date outside the
 * session and for a missing network, and the reload after the details screen returns.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/**
 * AdminNoticeActivity as the dashboard opens it for the admin, in each of its three modes.
 */
public class AdminNoticeActivityTest extends AppTestBase {

  /**
   * Names admin as the account the base class signs in with for these tests.
   */
  @Override
  protected String user() {
    return "admin";
  }

  /**
   * setup() runs create, start and resume, so the first load for the mode has already begun when
   * the activity is returned.
   */
  private static AdminNoticeActivity open(Context context, String mode) {
    Intent intent = new Intent(context, AdminNoticeActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", mode);
    return Robolectric.buildActivity(AdminNoticeActivity.class, intent).setup().get();
  }

  private static RecyclerView list(Activity activity) {
    return activity.findViewById(R.id.recycler_view);
  }

  private static int rows(Activity activity) {
    // A hidden list gives -1 instead of its count, so a wait for 0 or more rows cannot be met
    // while the empty text is showing.
    return list(activity).getVisibility() == View.VISIBLE ? list(activity).getAdapter().getItemCount() : -1;
  }

  private static String shownDate(Activity activity) {
    return ((TextView) activity.findViewById(R.id.txtDate)).getText().toString();
  }

  /** A day counted from today (the day the stand-in's data is counted from). */
  private static Calendar day(int offset) {
    // The default Calendar is used, so offsets count from the device's current day in its time
    // zone.
    Calendar day = Calendar.getInstance();
    day.add(Calendar.DAY_OF_YEAR, offset);
    return day;
  }

  /** Opens the date picker, chooses the date and presses OK. */
  private static void pick(AdminNoticeActivity activity, Calendar date) {
    // The click opens the picker. Idling the main looper lets its fragment commit, so it can be
    // found by the tag "date_dialog".
    activity.findViewById(R.id.date).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    DatePickerDialog picker = (DatePickerDialog)
        activity.getSupportFragmentManager().findFragmentByTag("date_dialog");
    // Calendar's zero-based month is passed unchanged, which is the form DatePickerDialog uses.
    picker.onDayOfMonthSelected(date.get(Calendar.YEAR), date.get(Calendar.MONTH),
        date.get(Calendar.DAY_OF_MONTH));
    // Only the OK button hands the selected date to the activity. The second idle runs the load
    // that follows.
    picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    shadowOf(Looper.getMainLooper()).idle();
  }

  @Test
  public void eachModeShowsTheItemsOfTheDayShown() {
    // The label should start on today's date, in the same "MMM dd, yyyy" pattern the activity
    // uses.
    String today = DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis());
    AdminNoticeActivity notices = open(context, "Teacher Notices");
    assertEquals("Teacher Notices", notices.getSupportActionBar().getTitle());
    assertEquals(today, shownDate(notices));
    waitFor(() -> rows(notices) == 1);

    AdminNoticeActivity planner = open(context, "Planner Summary");
    assertEquals("Planner Summary", planner.getSupportActionBar().getTitle());
    waitFor(() -> rows(planner) == 3);

    AdminNoticeActivity syllabus = open(context, "Syllabus Summary");
    // The syllabus mode's title is "Syllabus Update", not the extra's text.
    assertEquals("Syllabus Update", syllabus.getSupportActionBar().getTitle());
    waitFor(() -> rows(syllabus) == 4);
  }

  @Test
  public void aDayTappedInTheWeekOrPickedLoadsThatDay() {
    // The week strip starts on the locale's first day; its neighbour of today is in the same week.
    Calendar today = day(0);
    // This gives today's cell in the 7-cell strip, and the next line wraps it into 0..6. With
    // Monday as first day, Wednesday (4 - 2) gives 2, and Sunday (1 - 2 = -1) becomes 6.
    int todayCell = today.get(Calendar.DAY_OF_WEEK) - today.getFirstDayOfWeek();
    todayCell = (todayCell + 7) % 7;
    // When today is the first cell, yesterday belongs to the previous week, so tomorrow is used
    // instead. The neighbour always stays inside the strip.
    int offset = todayCell == 0 ? 1 : -1;
    // Yesterday's two planner entries are moved to that neighbour.
    for (JsonElement entry : server.data().getAsJsonArray("Diary")) {
      // Day values in Diary count from today. Moving the -1 entries to the neighbour puts two
      // planner rows on that cell.
      if (entry.getAsJsonObject().get("Day").getAsInt() == -1) {
        entry.getAsJsonObject().addProperty("Day", offset);
      }
    }
    AdminNoticeActivity activity = open(context, "Planner Summary");
    waitFor(() -> rows(activity) == 3);
    RecyclerView week = activity.findViewById(R.id.recycler_view_time);
    // Adapter position todayCell + offset is the neighbour's cell in the strip.
    week.findViewHolderForAdapterPosition(todayCell + offset).itemView.performClick();
    assertEquals(DateUtils.formatDate("MMM dd, yyyy", day(offset).getTimeInMillis()), shownDate(activity));
    // The neighbour shows its 2 rows, against today's 3.
    waitFor(() -> rows(activity) == 2);

    pick(activity, day(0));
    waitFor(() -> rows(activity) == 3);

    // The session started 150 days ago.
    pick(activity, day(-200));
    assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
    assertEquals(DateUtils.formatDate("MMM dd, yyyy", System.currentTimeMillis()), shownDate(activity));
  }

  @Test
  public void aTappedNoticeOpensItsDetailsAndAChangeReloads() {
    AdminNoticeActivity activity = open(context, "Teacher Notices");
    waitFor(() -> rows(activity) == 1);
    list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
    // 24 is the id of the one notice the list shows for today.
    assertEquals(24, details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    assertEquals("NOTICE", details.getStringExtra("IxveRen.intent.extra.TYPE"));
    assertEquals("PreviousNoticeFragment", details.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    assertTrue(details.getBooleanExtra("IxveRen.intent.extra.is_admin", false));

    // The notice is deleted there, and the details screen returns RESULT_OK.
    server.data().add("Notices", new JsonArray());
    shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
    waitFor(() -> activity.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());
  }

  @Test
  public void aDayWithoutItemsShowsTheEmptyTextAndNoNetworkTheCodesToast() {
    AdminNoticeActivity activity = open(context, "Syllabus Summary");
    waitFor(() -> rows(activity) == 4);
    // Ten days back has no syllabus entries.
    pick(activity, day(-10));
    waitFor(() -> activity.findViewById(R.id.txtEmpty).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());

    ConnectivityManager manager =
        (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // A null active network makes the activity's connectivity check fail. The toast is read right
    // after the pick, with no wait.
    shadowOf(manager).setActiveNetworkInfo(null);
    pick(activity, day(0));
    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
  }
}
