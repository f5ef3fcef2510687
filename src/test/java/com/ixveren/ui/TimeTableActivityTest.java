/*
 * Drives TimeTableActivity for teacher 11. A seven-cell week strip and a date picker choose the
 * day, and a second list shows that day's periods. Each period row offers a work button, a dot
 * popup menu and an action dialog, and each route is checked by the started intent's target class
 * and extras. Lists are read only after the main looper is drained and the list is laid out,
 * because a RecyclerView has no child views before it has a size. Dates start from today, so
 * expected counts are looked up in PERIODS by weekday.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** A teacher's timetable, one day at a time, against the stand-in server. */
public class TimeTableActivityTest extends AppTestBase {

  /** Teacher 11's periods on Sunday, Monday, ..., Saturday in the stand-in's week. */
  private static final int[] PERIODS = {0, 3, 4, 4, 4, 3, 3};

  /**
   * TEACHER_ID goes in as the int 11, but the screens started from a row receive it as the String
   * "11".
   */
  private TimeTableActivity start() {
    TimeTableActivity activity = Robolectric.buildActivity(TimeTableActivity.class,
        new Intent(context, TimeTableActivity.class).putExtra("IxveRen.intent.extra.TEACHER_ID", 11))
        .setup().get();
    // The screen counts as ready once the week strip has laid out all seven day cells.
    waitFor(() -> ((RecyclerView) activity.findViewById(R.id.mRecyclerViewTime)).getChildCount() == 7);
    return activity;
  }

  /** A list of the screen, laid out with its current items. */
  private static RecyclerView laidOut(TimeTableActivity activity, int id) {
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.findViewById(id);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** The "class - subject" texts of the periods shown. */
  private static List<String> periods(TimeTableActivity activity) {
    RecyclerView list = laidOut(activity, R.id.mRecyclerView);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtClassSubject)).getText().toString());
    }
    return rows;
  }

  private static void tapDay(TimeTableActivity activity, String day) {
    // Finds the cell by its day label, such as "Mon", and fails the test when no cell carries that
    // label.
    RecyclerView strip = laidOut(activity, R.id.mRecyclerViewTime);
    for (int i = 0; i < strip.getChildCount(); i++) {
      View cell = strip.getChildAt(i);
      if (((TextView) cell.findViewById(R.id.txtDay)).getText().toString().equals(day)) {
        cell.performClick();
        return;
      }
    }
    throw new AssertionError("no " + day + " in the week strip");
  }

  private void pickDate(TimeTableActivity activity, Calendar day) {
    activity.findViewById(R.id.mTxtDate).performClick();
    // The picker is a fragment tagged "date_dialog", so the test waits for it to be added before
    // driving it.
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("date_dialog") != null);
    DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("date_dialog");
    picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
    // Choosing a day only moves the selection, and OK commits it. The wait for the fragment to go
    // lets the dismissal finish before the next step.
    picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("date_dialog") == null);
  }

  private static String label(TimeTableActivity activity) {
    return ((TextView) activity.findViewById(R.id.mTxtDate)).getText().toString();
  }

  @Test
  public void showsTheDayChosenInTheWeekStripOrThePicker() {
    TimeTableActivity activity = start();
    assertEquals("Time Table", activity.getSupportActionBar().getTitle());
    assertEquals(DateUtils.getCurrentDate("MMM dd, yyyy"), label(activity));
    // DAY_OF_WEEK starts at 1 for Sunday, so subtracting 1 indexes PERIODS. On a Wednesday that
    // gives PERIODS[3], which is 4.
    assertEquals(PERIODS[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1], periods(activity).size());

    tapDay(activity, "Mon");
    assertEquals(3, periods(activity).size());
    assertEquals("5-A - Mathematics", periods(activity).get(0));

    Calendar tuesday = Calendar.getInstance();
    // Moving seven days ahead and then to Tuesday lands on a Tuesday in another week, never today.
    // PERIODS[Calendar.TUESDAY - 1] is 4, which matches the count below.
    tuesday.add(Calendar.DAY_OF_YEAR, 7);
    tuesday.set(Calendar.DAY_OF_WEEK, Calendar.TUESDAY);
    pickDate(activity, tuesday);
    assertEquals(DateUtils.formatDate("MMM dd, yyyy", tuesday.getTimeInMillis()), label(activity));
    assertEquals("7-A - Mathematics", periods(activity).get(0));
    assertEquals(4, periods(activity).size());

    Calendar afterSession = Calendar.getInstance();
    // A date 300 days ahead is refused with a toast, and the label keeps the Tuesday date.
    afterSession.add(Calendar.DAY_OF_YEAR, 300);
    pickDate(activity, afterSession);
    assertEquals("Time table is not available for this session.", ShadowToast.getTextOfLatestToast());
    assertEquals(DateUtils.formatDate("MMM dd, yyyy", tuesday.getTimeInMillis()), label(activity));
  }

  @Test
  public void aDayWithoutPeriodsShowsTheEmptyText() {
    TimeTableActivity activity = start();
    // Sunday has no periods, since PERIODS[0] is 0, so the empty text shows. Moving to Monday must
    // hide it again.
    tapDay(activity, "Sun");
    assertEquals(0, periods(activity).size());
    assertEquals(View.VISIBLE, activity.findViewById(R.id.mTxtEmpty).getVisibility());
    tapDay(activity, "Mon");
    assertEquals(View.GONE, activity.findViewById(R.id.mTxtEmpty).getVisibility());
  }

  @Test
  public void aRowsWorkButtonAndMenuOpenTheirScreens() {
    TimeTableActivity activity = start();
    tapDay(activity, "Mon");
    laidOut(activity, R.id.mRecyclerView).getChildAt(0).findViewById(R.id.btn_homework).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(HomeworkTabActivity.class.getName(), next.getComponent().getClassName());
    // The class link travels as an int extra. getIntExtra would return the default 0 if it were
    // stored as another type.
    assertEquals(101, next.getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", 0));
    assertEquals("5-A", next.getStringExtra("IxveRen.intent.extra.CLASS_NAME"));
    assertEquals("11", next.getStringExtra("IxveRen.intent.extra.TEACHER_ID"));

    // The dot menu's "Performance" (code 6) opens with its extras.
    laidOut(activity, R.id.mRecyclerView).getChildAt(0).findViewById(R.id.img_dot).performClick();
    // Runs item 6 through the menu itself, which triggers its click handling as a tap would.
    ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(6, 0);
    next = shadowOf(activity).getNextStartedActivity();
    assertEquals(PerformanceTabActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("teacherPerformance", next.getStringExtra("extra_activity_from"));
  }

  @Test
  public void theActionDialogOpensEachScreenWithItsExtras() {
    TimeTableActivity activity = start();
    tapDay(activity, "Mon");
    // The first Monday period is the class teacher's 5-A Mathematics (TeacherClassId 101).
    Object[][] actions = {
        {AttendanceActivity.class, "IxveRen.intent.extra.TEACHER_CLASS_ID", 101},
        {HomeworkTabActivity.class, "IxveRen.intent.extra.TEACHER_ID", "11"},
        {NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice"},
        {SyllabusCoveredNextScreen.class, "IxveRen.intent.extra.CLASS_NAME", "5-A-Mathematics"},
        {DiaryActivity.class, "IxveRen.intent.extra.CLASS_ID", 3},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.card_type", "W"},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.card_type", "A"},
        {PerformanceTabActivity.class, "IxveRen.intent.extra.CLASS_ID", "3"}};
    // Dialog position i maps to actions[i]. The two StudentWarningCardListActivity entries differ
    // only by card_type, W and then A.
    for (int i = 0; i < actions.length; i++) {
      laidOut(activity, R.id.mRecyclerView).getChildAt(0).findViewById(R.id.img_menu).performClick();
      waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
          && ShadowDialog.getLatestDialog().isShowing());
      AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
      // performItemClick with a null view still calls the list's item listener with position i.
      dialog.getListView().performItemClick(null, i, i);
      // Dismissing here means the next iteration's wait passes only once a freshly opened dialog
      // is showing.
      dialog.dismiss();
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(((Class<?>) actions[i][0]).getName(), next.getComponent().getClassName());
      // Bundle.get keeps the value's type, so 101 and 3 must arrive as Integer while the CLASS_ID
      // sent to PerformanceTabActivity must be the String "3".
      assertEquals(actions[i][2], next.getExtras().get((String) actions[i][1]));
    }
  }
}
