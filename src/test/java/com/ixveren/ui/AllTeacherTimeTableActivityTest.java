/*
 * Tests a class's timetable in two hosts: AllTeacherTimeTableActivity opened for class 3 ("5-A")
 * as ClassListActivity starts it, and FragmentHolderActivity hosting AllTeacherTimeTableFragment
 * for a parent. start() builds the activity and waits until the seven-day strip is laid out.
 * Helpers lay out the RecyclerViews by hand, tap a strip cell by its shown day name, read the
 * subject text of each period row, and drive the fab's class picker dialog. The tests compare
 * period counts with PERIODS_5A and the server's week data, follow the intents from a period's
 * buttons and menus, and empty days through server.data(). One test runs under the German locale.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.DateUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/**
 * A class's timetable (AllTeacherTimeTableFragment) in AllTeacherTimeTableActivity, as
 * ClassListActivity opens it, and in FragmentHolderActivity, as a parent's screens open it.
 */
public class AllTeacherTimeTableActivityTest extends AppTestBase {

  /** Periods of 5-A on Sunday, Monday, ..., Saturday in the stand-in's week. */
  private static final int[] PERIODS_5A = {0, 6, 5, 5, 6, 5, 3};

  /**
   * The class id travels as an int here, while the parent path passes the String "3". The wait for
   * seven strip children, one per day, comes before any test taps a day.
   */
  private AppCompatActivity start() {
    AppCompatActivity activity = Robolectric.buildActivity(AllTeacherTimeTableActivity.class,
        new Intent(context, AllTeacherTimeTableActivity.class)
            .putExtra("IxveRen.intent.extra.CLASS_ID", 3)
            .putExtra("IxveRen.intent.extra.CLASS_NAME", "5-A")).setup().get();
    waitFor(() -> laidOut(activity, R.id.recyclerTime).getChildCount() == 7);
    return activity;
  }

  private static RecyclerView laidOut(AppCompatActivity activity, int id) {
    // Idling first applies posted adapter updates before the list is measured.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.findViewById(id);
    // measure(0, 0) is an UNSPECIFIED spec. Laying the list out in a 1080x1920 box by hand makes
    // it create child views that can be counted and clicked.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** The "subject - class" texts of the periods shown. */
  private static List<String> periods(AppCompatActivity activity) {
    // Only the children attached inside that box are read, so the result is the laid-out rows, not
    // the adapter's count.
    RecyclerView list = laidOut(activity, R.id.recyclerPreviousWork);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      rows.add(((TextView) list.getChildAt(i).findViewById(R.id.txtSubject)).getText().toString());
    }
    return rows;
  }

  /**
   * Matches the txtDay text exactly, e.g. "Mon". Under another locale, callers pass the localised
   * short name.
   */
  private static void tapDay(AppCompatActivity activity, String day) {
    RecyclerView strip = laidOut(activity, R.id.recyclerTime);
    for (int i = 0; i < strip.getChildCount(); i++) {
      if (((TextView) strip.getChildAt(i).findViewById(R.id.txtDay)).getText().toString().equals(day)) {
        strip.getChildAt(i).performClick();
        return;
      }
    }
    // A missing day name fails the test here, instead of letting a later count be read from the
    // wrong day.
    throw new AssertionError("no " + day + " in the week strip");
  }

  private static int today() {
    // Maps Sunday to 0 through Saturday to 6, the order of PERIODS_5A. Monday (DAY_OF_WEEK 2)
    // gives 1, and PERIODS_5A[1] is 6.
    return Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;
  }

  private static String title(AppCompatActivity activity) {
    return activity.getSupportActionBar().getTitle().toString();
  }

  /** Taps the fab until the classes have loaded and the picker shows. */
  private void openClassPicker(AppCompatActivity activity) {
    // The fab is clicked again each time the condition is checked and no AlertDialog is latest,
    // because clicks made before the classes have loaded show no picker.
    waitFor(() -> {
      if (ShadowDialog.getLatestDialog() instanceof AlertDialog) {
        return true;
      }
      activity.findViewById(R.id.fab).performClick();
      return false;
    });
  }

  private void choose(int row) {
    // The dialog has to be showing before its list is clicked. The row is passed as both position
    // and id.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
    // Idling runs the work the item click posts.
    shadowOf(Looper.getMainLooper()).idle();
  }

  private Intent next(AppCompatActivity activity) {
    // getNextStartedActivity consumes the intent, so each call returns the activity started after
    // the previous read.
    return shadowOf(activity).getNextStartedActivity();
  }

  @Test
  public void showsTheClassDayByDayFromTheStripAndThePicker() {
    AppCompatActivity activity = start();
    assertEquals("5-A", title(activity));
    // Today's count comes from the weekday, e.g. 0 on a Sunday.
    assertEquals(PERIODS_5A[today()], periods(activity).size());

    tapDay(activity, "Mon");
    assertEquals(6, periods(activity).size());
    assertEquals("Mathematics - 5-A", periods(activity).get(0));

    // Adding 7 days and then setting Saturday gives a future Saturday 6 to 13 days ahead,
    // depending on the locale's first weekday. It is never today.
    Calendar saturday = Calendar.getInstance();
    saturday.add(Calendar.DAY_OF_YEAR, 7);
    saturday.set(Calendar.DAY_OF_WEEK, Calendar.SATURDAY);
    activity.findViewById(R.id.date).performClick();
    // This picker's tag is "Datepickerdialog", which differs from the one AdminNoticeActivity
    // uses.
    waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog") != null);
    DatePickerDialog picker = (DatePickerDialog) activity.getSupportFragmentManager().findFragmentByTag("Datepickerdialog");
    picker.onDayOfMonthSelected(saturday.get(Calendar.YEAR), saturday.get(Calendar.MONTH), saturday.get(Calendar.DAY_OF_MONTH));
    picker.getDialog().findViewById(com.wdullaer.materialdatetimepicker.R.id.mdtp_ok).performClick();
    // The label shows the picked date, and the 3 periods are PERIODS_5A[6], Saturday's.
    assertEquals(DateUtils.formatDate("MMM dd, yyyy", saturday.getTimeInMillis()),
        ((TextView) activity.findViewById(R.id.date)).getText().toString());
    assertEquals(3, periods(activity).size());

    // Another class opens on the picked Saturday too (3-A has two periods on Saturdays).
    openClassPicker(activity);
    // Row 0 is 3-A. Its 2 Saturday periods show that the picked date is kept when the class
    // changes.
    choose(0);
    waitFor(() -> periods(activity).size() == 2);
    List<String> days = new ArrayList<>();
    RecyclerView strip = laidOut(activity, R.id.recyclerTime);
    for (int i = 0; i < strip.getChildCount(); i++) {
      days.add(((TextView) strip.getChildAt(i).findViewById(R.id.txtDate)).getText().toString());
    }
    // The strip's "dd" cells include the Saturday's day of month, so the strip has moved to the
    // picked week.
    assertEquals(true, days.contains(DateUtils.formatDate("dd", saturday.getTimeInMillis())));
  }

  @Test
  @Config(qualifiers = "de")
  public void theDaysFindTheServersEnglishDayNamesInAnotherLanguage() {
    AppCompatActivity activity = start();
    Calendar monday = Calendar.getInstance();
    monday.set(Calendar.DAY_OF_WEEK, Calendar.MONDAY);
    // DateFormat.format with "EEE" gives Monday's short name as the German strip shows it. The 6
    // periods prove the localised cell reached the English-named day.
    tapDay(activity, DateFormat.format("EEE", monday).toString());
    assertEquals(6, periods(activity).size());
  }

  @Test
  public void theFabSwitchesClassAndRetitles() {
    AppCompatActivity activity = start();
    openClassPicker(activity);
    // The coordinator's classes: 3-A, 3-B, 5-A.
    choose(0);
    waitFor(() -> "3-A".equals(title(activity)));
    // selectedClassId is the activity's static field, and 3-A's class id is 1.
    assertEquals(1, AllTeacherTimeTableActivity.selectedClassId);
    // 3-A's timetable comes after the title, and shows the date's day: tap Monday until it shows.
    waitFor(() -> {
      tapDay(activity, "Mon");
      List<String> monday = periods(activity);
      return monday.size() == 4 && "English - 3-A".equals(monday.get(0));
    });
  }

  @Test
  public void aPeriodsButtonsAndClassMenuOpenTheirScreens() {
    AppCompatActivity activity = start();
    tapDay(activity, "Mon");
    // Monday's first period: Mathematics by Meera Iyer (teacher 11), TeacherClassId 101.
    View row = laidOut(activity, R.id.recyclerPreviousWork).getChildAt(0);
    row.findViewById(R.id.btn_homework).performClick();
    Intent homework = next(activity);
    assertEquals(HomeworkTabActivity.class.getName(), homework.getComponent().getClassName());
    assertEquals(101, homework.getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", 0));
    assertEquals("11", homework.getStringExtra("IxveRen.intent.extra.TEACHER_ID"));
    row.findViewById(R.id.btn_syllabus).performClick();
    assertEquals("5-A-Mathematics", next(activity).getStringExtra("IxveRen.intent.extra.CLASS_NAME"));

    // Each row holds the target activity, the extra to read and its expected value. Popup item ids
    // run 1 to 8 in this order.
    Object[][] menu = {
        {NoticeTabActivity.class, "extra_activity_from", "AdminTeacherNotice"},
        {GalleryActivity.class, "IxveRen.intent.extra.name", "Meera Iyer"},
        {DiaryActivity.class, "IxveRen.intent.extra.SUBJECT", 1},
        {AttendanceActivity.class, "extra_activity_from", true},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.card_type", "W"},
        {LeaveApplicationsActivity.class, "IxveRen.intent.extra.TEACHER_ID", 11},
        {PerformanceTabActivity.class, "IxveRen.intent.extra.SUBID", "1"},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.card_type", "A"}};
    for (int option = 1; option <= menu.length; option++) {
      // A fresh popup is opened for each option, and its item whose id equals option is performed.
      row.findViewById(R.id.btn_dot).performClick();
      PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
      popup.getMenu().performIdentifierAction(option, 0);
      Intent intent = next(activity);
      assertEquals(((Class<?>) menu[option - 1][0]).getName(), intent.getComponent().getClassName());
      // get() returns the boxed extra, so types must match as well as values: Integer 1 for
      // SUBJECT, the String "1" for SUBID.
      assertEquals(menu[option - 1][2], intent.getExtras().get((String) menu[option - 1][1]));
    }

    Object[][] classMenu = {
        {SyllabusCoveredNextScreen.class, "IxveRen.intent.extra.TEACHER_CLASS_ID", 101},
        // DATE tells whether the day shown (Monday) is today.
        {HomeworkTabActivity.class, "IxveRen.intent.extra.DATE", today() == Calendar.MONDAY - 1},
        {NoticeTabActivity.class, "IxveRen.intent.extra.CLASS_ID", 3},
        {GalleryActivity.class, "IxveRen.intent.extra.ID", 11},
        {DiaryActivity.class, "IxveRen.intent.extra.CLASS_NAME", "5-A"},
        {AttendanceActivity.class, "IxveRen.intent.extra.CALL_FROM", "coordinateClass"},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.is_admin", false},
        {StudentWarningCardListActivity.class, "IxveRen.intent.extra.card_type", "A"},
        {LeaveApplicationsActivity.class, "IxveRen.intent.extra.TEACHER_ID", 11},
        {PerformanceTabActivity.class, "extra_activity_from", "teacherPerformance"}};
    for (int option = 1; option <= classMenu.length; option++) {
      // img_category opens an AlertDialog list, and choose picks row option - 1.
      row.findViewById(R.id.img_category).performClick();
      choose(option - 1);
      Intent intent = next(activity);
      assertEquals(((Class<?>) classMenu[option - 1][0]).getName(), intent.getComponent().getClassName());
      assertEquals(classMenu[option - 1][2], intent.getExtras().get((String) classMenu[option - 1][1]));
    }
  }

  @Test
  public void aDayOrAClassWithoutPeriodsShowsTheEmptyText() {
    // Today has no periods for 5-A (on a Sunday it has none anyway).
    if (today() > 0) {
      server.data().getAsJsonObject("Week").getAsJsonArray("3").set(today() - 1, new JsonArray());
    }
    AppCompatActivity activity = start();
    View empty = activity.findViewById(android.R.id.empty);
    assertEquals(0, periods(activity).size());
    assertEquals(View.VISIBLE, empty.getVisibility());

    // Taps Tuesday when today is the emptied Monday, and Monday otherwise, so the day tapped still
    // has periods.
    tapDay(activity, today() == 1 ? "Tue" : "Mon");
    assertEquals(View.GONE, empty.getVisibility());
    // 3-B has no timetable at all.
    openClassPicker(activity);
    // Row 1 is 3-B, which has no timetable, so the list hides and the empty view shows.
    choose(1);
    waitFor(() -> activity.findViewById(R.id.recyclerPreviousWork).getVisibility() == View.GONE);
    assertEquals(View.VISIBLE, empty.getVisibility());
  }

  @Test
  public void aParentSeesTheirClassWithoutTheClassPicker() throws InterruptedException {
    signIn("parent");
    AppCompatActivity activity = Robolectric.buildActivity(FragmentHolderActivity.class,
        new Intent(context, FragmentHolderActivity.class)
            .putExtra("IxveRen.intent.extra.frag_tag", "AllTeacherTimeTableFragment")
            .putExtra("IxveRen.intent.extra.CLASS_ID", "3")).setup().get();
    waitFor(() -> laidOut(activity, R.id.recyclerTime).getChildCount() == 7);
    assertEquals("Timetable", title(activity));
    // The parent gets no fab and so no class picker.
    assertEquals(View.GONE, activity.findViewById(R.id.fab).getVisibility());
    tapDay(activity, "Thu");
    assertEquals(6, periods(activity).size());

    // The student is not in 7-A, which the stand-in refuses with its message.
    AppCompatActivity other = Robolectric.buildActivity(FragmentHolderActivity.class,
        new Intent(context, FragmentHolderActivity.class)
            .putExtra("IxveRen.intent.extra.frag_tag", "AllTeacherTimeTableFragment")
            .putExtra("IxveRen.intent.extra.CLASS_ID", "4")).setup().get();
    // Class 4 (7-A) is refused with the server's message as a toast.
    waitFor(() -> "Student not found in this class.".equals(ShadowToast.getTextOfLatestToast()));
    // The refused class shows no period rows.
    assertEquals(0, periods(other).size());
    // Leaving before that answer comes is no crash.
    leaveBeforeTheAnswer(FragmentHolderActivity.class, other.getIntent());
  }
}
