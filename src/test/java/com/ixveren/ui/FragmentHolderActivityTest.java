/*
 * Drives FragmentHolderActivity once per fragment tag, each time through a fresh activity whose
 * intent extras carry the tag and the caller's values. open turns short key, value pairs into a
 * Bundle. check then looks the fragment up under the same tag and requires it to be the one in the
 * content frame. It also compares its class, the action bar title and a sorted, prefix-free dump
 * of its arguments. An unknown tag must leave the content frame empty.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.ixveren.AppTestBase;
import com.ixveren.Fragment.AdminContactFragment;
import com.ixveren.Fragment.AllTeacherTimeTableFragment;
import com.ixveren.Fragment.AttendanceReportFragment;
import com.ixveren.Fragment.CreateDiaryFragment;
import com.ixveren.Fragment.HomeworkNoticeFragment;
import com.ixveren.Fragment.NewHomeworkFragment;
import com.ixveren.Fragment.NewNoticeFragment;
import com.ixveren.Fragment.NewNoticeFragmentCoordinator;
import com.ixveren.Fragment.NewWarningCardFragment;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.Fragment.PreviousWarningCardFragment;
import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.Fragment.StudentAttendanceCalendarFargment;
import com.ixveren.Fragment.StudentLeaveSummaryFragment;
import com.ixveren.Fragment.StudentListFragment;
import com.ixveren.Fragment.TeacherLeaveSummaryFragment;
import com.ixveren.R;

import java.util.TreeMap;

import org.junit.Test;
import org.robolectric.Robolectric;

/** FragmentHolderActivity with each "frag_tag" its callers send, and their extras. */
public class FragmentHolderActivityTest extends AppTestBase {

  /**
   * Put before every short key; check strips it again so the expected argument strings stay short.
   */
  private static final String EXTRA = "IxveRen.intent.extra.";

  /** Opens the tag with the extras given as short key, value pairs ("extra_*" keys as they are). */
  private FragmentHolderActivity open(String tag, Object... extras) {
    Bundle bundle = new Bundle();
    bundle.putString(EXTRA + "frag_tag", tag);
    // Extras are read two at a time, so an odd count fails on extras[i + 1]. For example
    // "STUDENT_ID", 1001 becomes an int under IxveRen.intent.extra.STUDENT_ID, while "PARENT_ID",
    // "101" stays a string.
    for (int i = 0; i < extras.length; i += 2) {
      // Keys that start with extra_, such as extra_activity_from, are sent without the prefix.
      String key = ((String) extras[i]).startsWith("extra_") ? (String) extras[i] : EXTRA + extras[i];
      if (extras[i + 1] instanceof Integer) {
        bundle.putInt(key, (Integer) extras[i + 1]);
      } else if (extras[i + 1] instanceof Boolean) {
        bundle.putBoolean(key, (Boolean) extras[i + 1]);
      } else {
        // Any value that is neither Integer nor Boolean is cast to String, so other types fail
        // here.
        bundle.putString(key, (String) extras[i + 1]);
      }
    }
    Intent intent = new Intent(context, FragmentHolderActivity.class).putExtras(bundle);
    return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
  }

  /** Opens the tag and checks the fragment shown under that tag, the title and the arguments. */
  private void check(Class<?> type, String title, String arguments, String tag, Object... extras) {
    FragmentHolderActivity activity = open(tag, extras);
    Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag(tag);
    assertEquals(tag, type, fragment.getClass());
    // The tag lookup alone would pass for a fragment added elsewhere; this requires the same
    // instance to fill the content frame.
    assertSame(tag, fragment, activity.getSupportFragmentManager().findFragmentById(R.id.contentFrame));
    assertEquals(tag, title, activity.getSupportActionBar().getTitle().toString());
    Bundle args = fragment.getArguments();
    // TreeMap sorts the keys so toString gives a fixed order, e.g. {CLASS_ID=3, USER_TYPE=parent}.
    // The prefix is removed wherever it appears in a key.
    TreeMap<String, Object> sorted = new TreeMap<>();
    for (String key : args == null ? new TreeMap<String, Object>().keySet() : args.keySet()) {
      sorted.put(key.replace(EXTRA, ""), args.get(key));
    }
    // A null arguments bundle is written as "none", an empty one as {}.
    assertEquals(tag, arguments, args == null ? "none" : sorted.toString());
  }

  @Test
  public void eachTagShowsItsFragmentWithItsTitleAndArguments() {
    String from = "extra_activity_from";
    // The name appears only in the title, not among the arguments.
    check(AttendanceReportFragment.class, "Attendance - Aarav Shah",
        "{STUDENT_ID=1001, extra_activity_from=Admin Student List}",
        "AttendanceReport", "STUDENT_ID", 1001, "name", "Aarav Shah", from, "Admin Student List");
    check(PreviousWorkFragment.class, "Homework", "{STUDENT_ID=1001, extra_activity_from=Admin Student List}",
        PreviousWorkFragment.TAG, "STUDENT_ID", 1001, from, "Admin Student List");
    check(PreviousNoticeFragment.class, "Notice - Aarav Shah", "{PARENT_ID=101}",
        "PreviousNoticeFragment", "PARENT_ID", "101", "name", "Aarav Shah");
    // USER_TYPE=parent is expected although only CLASS_ID is sent.
    check(AllTeacherTimeTableFragment.class, "Timetable", "{CLASS_ID=3, USER_TYPE=parent}",
        AllTeacherTimeTableFragment.TAG, "CLASS_ID", "3");
    // CLASS_NAME feeds the title and is absent from the expected arguments, while the int and
    // boolean extras pass through.
    check(NewNoticeFragment.class, "Notice - 7-A", "{CLASS_ID=4, DATE=true, TEACHER_CLASS_ID=102}",
        NewNoticeFragment.TAG, "CLASS_ID", 4, "DATE", true, "CLASS_NAME", "7-A", "TEACHER_CLASS_ID", 102);
    check(CreateDiaryFragment.class, "Planner - 5-A", "{CLASS_NAME=5-A, frag_tag=CreateDiaryFragment}",
        "CreateDiaryFragment", "CLASS_NAME", "5-A");
    // The AdminNoteFragment tag maps to AdminContactFragment, which gets no arguments bundle at
    // all.
    check(AdminContactFragment.class, "Admin Note", "none", "AdminNoteFragment");
    // Both leave screens expect no arguments even though extras are sent.
    check(StudentLeaveSummaryFragment.class, "Student Leaves", "none",
        "StudentLeaveFragment", "STUDENT_ID", "7", from, "Notification");
    check(TeacherLeaveSummaryFragment.class, "Teacher Leaves", "none",
        "TeacherLeaveFragment", "STUDENT_ID", "8", from, "Notification");
    check(NewHomeworkFragment.class, "Work - 7-A", "{DATE=true, TEACHER_CLASS_ID=102}",
        NewHomeworkFragment.TAG, "DATE", true, "CLASS_NAME", "7-A", "TEACHER_CLASS_ID", 102);
    // Only is_admin is sent; CLASS_ID, TEACHER_CLASS_ID and DATE are expected as 0, 0 and true.
    check(NewNoticeFragmentCoordinator.class, "Notice", "{CLASS_ID=0, DATE=true, TEACHER_CLASS_ID=0, is_admin=true}",
        NewNoticeFragmentCoordinator.TAG, "is_admin", true);
    // One fragment class, two titles: card_type W gives Warning Cards here and A gives
    // Appreciation Cards below, with the id key matching CALL_FROM.
    check(PreviousWarningCardFragment.class, "Warning Cards",
        "{CALL_FROM=Student, STUDENT_ID=1001, card_type=W, frag_tag=PreviousWarningCardFragment}",
        PreviousWarningCardFragment.TAG, "card_type", "W", "STUDENT_ID", "1001", "CALL_FROM", "Student");
    check(PreviousWarningCardFragment.class, "Appreciation Cards",
        "{CALL_FROM=Teacher, TEACHER_ID=11, card_type=A, frag_tag=PreviousWarningCardFragment}",
        PreviousWarningCardFragment.TAG, "card_type", "A", "TEACHER_ID", "11", "CALL_FROM", "Teacher");
    check(StudentAttendanceCalendarFargment.class, "Attendance",
        "{STUDENT_ID=1001, frag_tag=StudentAttendanceCalendarFargment, name=Attendance}",
        StudentAttendanceCalendarFargment.TAG, "STUDENT_ID", 1001, "name", "Attendance");
    check(NewWarningCardFragment.class, "Warning Cards", "{frag_tag=NewWarningCardFragment}",
        NewWarningCardFragment.TAG);
    check(StudentListFragment.class, "Students", "{CLASS_ID=-1, frag_tag=StudentListFragment}",
        "StudentListFragment", "CLASS_ID", -1);
    check(HomeworkNoticeFragment.class, "Homework",
        "{CALL_FROM=ALL, STUDENT_ID=1001, extra_activity_from=Homework, frag_tag=HomeworkNoticeFragment}",
        "HomeworkNoticeFragment", from, "Homework", "CALL_FROM", "ALL", "STUDENT_ID", 1001);

    // An unknown tag must not break setup and must leave the content frame empty.
    assertNull(open("NoSuchFragment").getSupportFragmentManager().findFragmentById(R.id.contentFrame));
  }
}
