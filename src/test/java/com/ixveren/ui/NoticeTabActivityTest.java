/*
 * Opens NoticeTabActivity with the extras a timetable sends for a class and checks which notice
 * fragment the pager shows and with what arguments. An admin sees only previous notices with the
 * tab strip hidden, unless the intent marks the teacher dashboard. Other users get Create and
 * Previous tabs, starting on Create. Each signIn comes before the activity it affects is built.
 * Without extras the title drops the class name, but the same admin split applies.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.ixveren.AppTestBase;
import com.ixveren.Fragment.NewNoticeFragment;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.R;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * NoticeTabActivity as the timetables open it for a class (their "notice" option).
 */
public class NoticeTabActivityTest extends AppTestBase {

  /** The extras TimeTableActivity and AllTeacherTimeTableFragment send. */
  private Intent fromTimetable() {
    // Mixes int, string and boolean extras; DATE here is a boolean flag.
    return new Intent(context, NoticeTabActivity.class)
        .putExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", 101)
        .putExtra("IxveRen.intent.extra.CLASS_ID", 3)
        .putExtra("IxveRen.intent.extra.SELECTED_DATE", "Mar 05, 2025")
        .putExtra("IxveRen.intent.extra.CLASS_NAME", "5-A")
        .putExtra("IxveRen.intent.extra.SUBID", "1")
        .putExtra("IxveRen.intent.extra.TEACHER_ID", "11")
        .putExtra("IxveRen.intent.extra.USer_TEACHER_ID", "11")
        .putExtra("extra_activity_from", "AdminTeacherNotice")
        .putExtra("IxveRen.intent.extra.DATE", true);
  }

  private static Fragment shown(NoticeTabActivity activity) {
    // Runs posted main-thread work so the pager has attached its current page before the lookup;
    // it is called again after each tab change for the same reason.
    shadowOf(Looper.getMainLooper()).idle();
    return activity.getSupportFragmentManager().findFragmentById(R.id.pagerNew);
  }

  @Test
  public void anAdminGetsOnlyThePreviousNoticesWithoutTabs() {
    signIn("admin");
    NoticeTabActivity activity =
        Robolectric.buildActivity(NoticeTabActivity.class, fromTimetable()).setup().get();
    // The suffix comes from CLASS_NAME.
    assertEquals("Announcements - 5-A", activity.getSupportActionBar().getTitle());
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    assertEquals(View.GONE, tabs.getVisibility());
    Fragment fragment = shown(activity);
    assertTrue(fragment instanceof PreviousNoticeFragment);
    Bundle args = fragment.getArguments();
    assertEquals(101, args.getInt("IxveRen.intent.extra.TEACHER_CLASS_ID"));
    assertEquals(3, args.getInt("IxveRen.intent.extra.CLASS_ID"));
    assertEquals("5-A", args.getString("IxveRen.intent.extra.CLASS_NAME"));
    assertTrue(args.getBoolean("IxveRen.intent.extra.DATE"));
    assertTrue(args.getBoolean("IxveRen.intent.extra.is_admin"));
    // extra_activity_from is sent as a string but must read back as a boolean true, and is_admin
    // appears although it was never sent.
    assertTrue(args.getBoolean("extra_activity_from"));
    assertEquals("11", args.getString("IxveRen.intent.extra.TEACHER_ID"));
    assertEquals("11", args.getString("IxveRen.intent.extra.USer_TEACHER_ID"));
  }

  @Test
  public void othersGetTheCreateAndPreviousTabs() {
    // This part runs before any signIn call in this test.
    NoticeTabActivity activity =
        Robolectric.buildActivity(NoticeTabActivity.class, fromTimetable()).setup().get();
    TabLayout tabs = activity.findViewById(R.id.tab_layout);
    assertEquals(View.VISIBLE, tabs.getVisibility());
    assertEquals("Create", tabs.getTabAt(0).getText().toString());
    assertEquals("Previous", tabs.getTabAt(1).getText().toString());
    Fragment fragment = shown(activity);
    assertTrue(fragment instanceof NewNoticeFragment);
    assertEquals(101, fragment.getArguments().getInt("IxveRen.intent.extra.TEACHER_CLASS_ID"));
    assertEquals(3, fragment.getArguments().getInt("IxveRen.intent.extra.CLASS_ID"));
    assertEquals("1", fragment.getArguments().getString("IxveRen.intent.extra.SUBID"));

    // Clicking the tab's view selects it as a tap would, which switches the pager page.
    tabs.getTabAt(1).view.performClick();
    fragment = shown(activity);
    assertTrue(fragment instanceof PreviousNoticeFragment);
    // The non-admin Previous tab gets APPROVAL_STATUS and no CLASS_ID, unlike the admin's previous
    // notices above.
    assertTrue(fragment.getArguments().getBoolean("IxveRen.intent.extra.APPROVAL_STATUS"));
    assertFalse(fragment.getArguments().containsKey("IxveRen.intent.extra.CLASS_ID"));

    // An admin who comes from the teacher dashboard gets the tabs too.
    signIn("admin");
    // With IS_TEACHER_DASHBORAD set, the admin gets both tabs and starts on Create.
    activity = Robolectric.buildActivity(NoticeTabActivity.class,
        fromTimetable().putExtra("IxveRen.intent.extra.IS_TEACHER_DASHBORAD", true)).setup().get();
    assertTrue(shown(activity) instanceof NewNoticeFragment);
    assertEquals(2, ((TabLayout) activity.findViewById(R.id.tab_layout)).getTabCount());
  }

  @Test
  public void anIntentWithoutExtrasOpensThePlainAnnouncements() {
    NoticeTabActivity activity = Robolectric.buildActivity(NoticeTabActivity.class,
        new Intent(context, NoticeTabActivity.class)).setup().get();
    // Without CLASS_NAME there is no " - class" suffix.
    assertEquals("Announcements", activity.getSupportActionBar().getTitle());
    assertTrue(shown(activity) instanceof NewNoticeFragment);

    signIn("admin");
    activity = Robolectric.buildActivity(NoticeTabActivity.class,
        new Intent(context, NoticeTabActivity.class)).setup().get();
    assertTrue(shown(activity) instanceof PreviousNoticeFragment);
  }
}
