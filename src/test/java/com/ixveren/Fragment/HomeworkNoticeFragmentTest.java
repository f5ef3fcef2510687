/*
 * Checks, signed in as a parent, the homework and notice list that FragmentHolderActivity hosts:
 * paging from the server, a page missed offline, opening details, the legend dialog, and empty or
 * failing answers. Each test builds the activity from intent(), which carries the fragment tag,
 * the mode ("Homework" or "Notice"), the filter and the student id. It then polls the adapter's
 * count with waitFor until the server's answer has been delivered on the main looper. Reaching the
 * end of the list is what asks for the next page, so scrollDown idles the looper after scrolling
 * to let the scroll callbacks run. The server's data is fresh for each test, so counts such as 20,
 * 25 and 26 follow from what it holds for student 1001.
 */
package com.ixveren.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.model.ActionItem;
import com.ixveren.ui.FragmentHolderActivity;
import com.ixveren.ui.ViewDetailsActivity;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;

import java.util.Calendar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * HomeworkNoticeFragment as a parent opens it from the dashboard: FragmentHolderActivity with the
 * tag "HomeworkNoticeFragment", a mode, CALL_FROM "ALL" and the student's id.
 */
public class HomeworkNoticeFragmentTest extends AppTestBase {

  /**
   * The base class signs this user in before every test, so each test here runs as a parent; the
   * legend's four entries depend on that user type.
   */
  @Override
  protected String user() {
    return "parent";
  }

  /**
   * The mode goes under "extra_activity_from" and the filter under CALL_FROM, each with the full
   * prefixed key the screen reads.
   */
  private Intent intent(String mode, String filter, int studentId) {
    return new Intent(context, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", "HomeworkNoticeFragment")
        .putExtra("extra_activity_from", mode)
        .putExtra("IxveRen.intent.extra.CALL_FROM", filter)
        .putExtra("IxveRen.intent.extra.STUDENT_ID", studentId);
  }

  private FragmentHolderActivity open(String mode, String filter, int studentId) {
    // setup() takes the activity through create, start and resume, so the first page has been
    // requested when this returns; its answer still arrives later on the main looper.
    return Robolectric.buildActivity(FragmentHolderActivity.class, intent(mode, filter, studentId)).setup().get();
  }

  private static RecyclerView list(FragmentHolderActivity activity) {
    return activity.findViewById(R.id.recyclerPreviousWork);
  }

  /** Scrolls the list to its end, as a user does to reach the next page. */
  private static void scrollDown(RecyclerView list) {
    // 100000 px is far more than any list's height, so the list stops at its last row whatever the
    // row height; the idle then runs what the scroll queued.
    list.scrollBy(0, 100000);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String title(RecyclerView list, int position) {
    list.scrollToPosition(position);
    // An unspecified measure followed by a 1080x1920 layout places rows around the scrolled-to
    // position, so findViewHolderForAdapterPosition returns a holder rather than null.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle))
        .getText().toString();
  }

  /** The day that many days from today, in the given pattern. */
  private static String day(int offset, String pattern) {
    Calendar day = Calendar.getInstance();
    // Calendar carries the offset across month and year ends, so day(3, ...) is always three
    // calendar days after the current day in the default time zone.
    day.add(Calendar.DAY_OF_YEAR, offset);
    return DateUtils.formatDate(pattern, day.getTimeInMillis());
  }

  @Test
  public void homeworkPagesTheStudentsWorksTwentyAtATime() {
    RecyclerView list = list(open("Homework", "ALL", 1001));
    // A page holds 20 works; student 1001 has 26, so the second page adds 6.
    waitFor(() -> list.getAdapter().getItemCount() == 20);
    assertEquals("Unit test: fractions", title(list, 0));

    scrollDown(list);
    waitFor(() -> list.getAdapter().getItemCount() == 26);
    // Position 25 is the last of 26 rows, which shows that the second page was appended after the
    // first instead of replacing it.
    assertEquals("Place value", title(list, 25));
  }

  @Test
  public void aPageMissedOfflineLoadsOnceTheNetworkIsBack() {
    RecyclerView list = list(open("Homework", "ALL", 1001));
    waitFor(() -> list.getAdapter().getItemCount() == 20);
    ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // The connected network is saved here so it can be restored below; with null set,
    // getActiveNetworkInfo reports no network.
    NetworkInfo online = network.getActiveNetworkInfo();
    shadowOf(network).setActiveNetworkInfo(null);
    scrollDown(list);
    // The toast shows that the page request was refused while offline, and the count stays at 20.
    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());

    shadowOf(network).setActiveNetworkInfo(online);
    // RecyclerView reports a scroll only when the list actually moves, so it is moved up first;
    // the next scrollDown then reaches the end again and asks for the missed page.
    list.scrollBy(0, -100);
    scrollDown(list);
    waitFor(() -> list.getAdapter().getItemCount() == 26);
  }

  @Test
  public void noticesPageTheSameWay() {
    // The student has 25 notices, so the second page adds 5 rather than the homework's 6.
    RecyclerView list = list(open("Notice", "ALL", 1001));
    waitFor(() -> list.getAdapter().getItemCount() == 20);
    scrollDown(list);
    waitFor(() -> list.getAdapter().getItemCount() == 25);
  }

  @Test
  public void aTappedItemOpensItsDetails() {
    FragmentHolderActivity activity = open("Homework", "ALL", 1001);
    RecyclerView list = list(activity);
    waitFor(() -> list.getAdapter().getItemCount() == 20);
    // The holder exists without a manual layout because setup() already laid the list out and the
    // first row is on screen.
    list.findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals("Test", details.getStringExtra("IxveRen.intent.extra.TYPE"));
    assertEquals(26, details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    assertEquals("Homework", details.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    assertEquals(1, details.getIntExtra("IxveRen.intent.extra.APPROVAL_STATUS", 0));
    assertEquals("25", details.getStringExtra(AppUtils.EXTRA_TOTAL_MARK));
    // "MMM dd yyyy" is 11 characters (3 + 1 + 2 + 1 + 4), so only the date part of the extra is
    // compared and whatever follows it is ignored.
    assertEquals(day(3, "MMM dd yyyy"),
        details.getStringExtra("IxveRen.intent.extra.DATE").substring(0, 11));

    // A second activity is built in the same test; its own shadow is asked for the next started
    // screen, so the homework intent read above cannot be returned again.
    activity = open("Notice", "ALL", 1001);
    RecyclerView notices = list(activity);
    waitFor(() -> notices.getAdapter().getItemCount() == 20);
    notices.findViewHolderForAdapterPosition(0).itemView.performClick();
    details = shadowOf(activity).getNextStartedActivity();
    assertEquals("NOTICE", details.getStringExtra("IxveRen.intent.extra.TYPE"));
    assertEquals(26, details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    assertEquals("PreviousNoticeFragment", details.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    // Notices carry the date in the comma pattern and with nothing after it, so the whole extra is
    // compared.
    assertEquals(day(2, "MMM dd, yyyy"),
        details.getStringExtra("IxveRen.intent.extra.DATE"));
    assertEquals(1, details.getExtras().getParcelableArrayList("IxveRen.intent.extra.IMAGES").size());
  }

  @Test
  public void theInfoMenuShowsTheLegend() {
    FragmentHolderActivity activity = open("Homework", "ALL", 1001);
    waitFor(() -> list(activity).getAdapter().getItemCount() == 20);
    // Menu item id 1 is the info item; the idle lets the dialog show before it is read.
    shadowOf(activity).clickMenuItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    ListView legend = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // A parent (user type 2) gets the type and calendar entries, not the approval ones.
    assertEquals(4, legend.getAdapter().getCount());
    assertEquals("Save to Calender", ((ActionItem) legend.getAdapter().getItem(3)).getTitle());
  }

  @Test
  public void anEmptyAnswerShowsTheEmptyViewAndAnUnknownStudentTheServersMessage() throws InterruptedException {
    // Dev Malhotra's class has no works.
    FragmentHolderActivity activity = open("Homework", "ALL", 1051);
    // When the answer holds no works, the empty view replaces the list, and its text is the
    // server's message.
    View empty = activity.findViewById(R.id.relative_no_record);
    waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());
    assertEquals("Work not found.",
        ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());

    // For an unknown student the server's error shows as a toast, and the empty view stays hidden,
    // so an error is not shown as an empty list.
    activity = open("Notice", "ALL", 4242);
    waitFor(() -> "Student not found.".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
    // Leaving before that answer comes is no crash.
    leaveBeforeTheAnswer(FragmentHolderActivity.class, intent("Homework", "ALL", 4242));
  }
}
