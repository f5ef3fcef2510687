/*
 * Checks PreviousWorkFragment through its two entries: HomeworkTabActivity with a teacher-class id
 * lists that class's works page by page, and FragmentHolderActivity with a student id lists that
 * student's pending works once. Tests change server.data() before opening a screen, or before
 * handing a result back, so that the next request sees the change; the base class gives each test
 * fresh data. Rows are counted through the adapter and read through title or shownRow, which lay
 * the list out so that the wanted view holder exists. receiveResult with RESULT_OK plays the
 * details screen reporting a change, after which the list is expected to reload from the server.
 */
package com.ixveren.Fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.model.ActionItem;
import com.ixveren.ui.FragmentHolderActivity;
import com.ixveren.ui.HomeworkTabActivity;
import com.ixveren.ui.ViewDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PreviousWorkFragment as its callers open it: a class's works in HomeworkTabActivity (the
 * timetables' Work buttons), and a student's pending works in FragmentHolderActivity (the student
 * lists' Work button, "Admin Student List").
 */
public class PreviousWorkFragmentTest extends AppTestBase {

  /** A teacher-class's works, as the timetables' Work buttons open them. */
  private Intent classIntent(int teacherClassId, String className) {
    // TEACHER_ID is put as a String and DATE as a boolean, the types this screen is opened with
    // here.
    return new Intent(context, HomeworkTabActivity.class)
        .putExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", teacherClassId)
        .putExtra("IxveRen.intent.extra.CLASS_NAME", className)
        .putExtra("IxveRen.intent.extra.TEACHER_ID", "11")
        .putExtra("IxveRen.intent.extra.DATE", true);
  }

  private HomeworkTabActivity openClass(int teacherClassId, String className) {
    // setup() runs the activity through resume, so the first page has been requested but not yet
    // delivered.
    return Robolectric.buildActivity(HomeworkTabActivity.class, classIntent(teacherClassId, className)).setup().get();
  }

  private Intent studentIntent(int studentId, String name) {
    // "Admin Student List" as extra_activity_from, together with a student id instead of a class
    // id, selects the student's pending-works mode of the fragment.
    return new Intent(context, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", PreviousWorkFragment.TAG)
        .putExtra("IxveRen.intent.extra.STUDENT_ID", studentId)
        .putExtra("IxveRen.intent.extra.name", name)
        .putExtra("extra_activity_from", "Admin Student List");
  }

  private FragmentHolderActivity openStudent(int studentId, String name) {
    return Robolectric.buildActivity(FragmentHolderActivity.class, studentIntent(studentId, name)).setup().get();
  }

  private static RecyclerView list(Activity activity) {
    return activity.findViewById(R.id.recyclerPreviousWork);
  }

  private static int rows(Activity activity) {
    // The adapter's count covers every loaded row, not only the rows on screen, so it grows by a
    // whole page as each answer arrives.
    return list(activity).getAdapter().getItemCount();
  }

  /** Scrolls the list to its end, as a user does to reach the next page. */
  private static void scrollDown(Activity activity) {
    // 100000 px always reaches the last row; the idle runs the scroll callbacks that ask for the
    // next page.
    list(activity).scrollBy(0, 100000);
    shadowOf(Looper.getMainLooper()).idle();
  }

  private static String title(Activity activity, int position) {
    RecyclerView list = list(activity);
    list.scrollToPosition(position);
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
        .findViewById(R.id.txtTitle)).getText().toString();
  }

  /** Adds works "Extra 1".."Extra n" to teacher-class 101 (5-A Mathematics), newest last. */
  private void addWorksTo101(int count) {
    // server.data() is the JSON the server answers from, so works added here appear in its next
    // answer.
    JsonArray works = server.data().getAsJsonArray("Works");
    JsonObject first = works.get(0).getAsJsonObject();
    for (int i = 1; i <= count; i++) {
      // A deep copy of the first work keeps its teacher-class and other fields, and only Id and
      // Title change; for count 15 the Ids run from 101 to 115 and the titles from "Extra 1" to
      // "Extra 15".
      JsonObject work = first.deepCopy();
      work.addProperty("Id", 100 + i);
      work.addProperty("Title", "Extra " + i);
      works.add(work);
    }
  }

  /** Idles for a while, checking that the rows stay as they are (a late answer changes nothing). */
  private static void assertRowsStay(Activity activity, int count) throws InterruptedException {
    // Each pass idles the looper and then checks, so a late answer that cleared, doubled or hid
    // the list fails at the pass after it lands.
    long end = System.currentTimeMillis() + 1000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(count, rows(activity));
      assertEquals(View.VISIBLE, list(activity).getVisibility());
      Thread.sleep(20);
    }
  }

  @Test
  public void aClassesWorksArePagedNewestFirst() {
    // 5-A Mathematics has 10 works; 15 more make two pages, the second a short last one.
    addWorksTo101(15);
    HomeworkTabActivity activity = openClass(101, "5-A");
    // The title is built from the CLASS_NAME extra, "5-A".
    assertEquals("Homework - 5-A", activity.getSupportActionBar().getTitle());
    waitFor(() -> rows(activity) == 20);
    // The newest work comes first, so "Extra 15", appended last, heads the first page.
    assertEquals("Extra 15", title(activity, 0));
    scrollDown(activity);
    // 10 + 15 = 25 works: a full page of 20, then a short page of 5, with "Place value" at the
    // last position, 24.
    waitFor(() -> rows(activity) == 25);
    assertEquals("Place value", title(activity, 24));
  }

  @Test
  public void anEmptyLaterPageKeepsTheListShown() throws InterruptedException {
    // 40 works: the third page comes back empty.
    addWorksTo101(30);
    HomeworkTabActivity activity = openClass(101, "5-A");
    waitFor(() -> rows(activity) == 20);
    scrollDown(activity);
    // 10 + 30 = 40 works fill exactly two pages, so the third request gets an empty answer.
    waitFor(() -> rows(activity) == 40);
    scrollDown(activity);
    assertRowsStay(activity, 40);
    // The empty view stays hidden because rows are already shown, even though the last answer had
    // none.
    assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
  }

  @Test
  public void aTappedWorkOpensItsDetailsAndAChangeReloadsTheList() {
    HomeworkTabActivity activity = openClass(101, "5-A");
    // Class 101 unchanged has 10 works, all on the first page.
    waitFor(() -> rows(activity) == 10);
    shownRow(list(activity), 0).performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(27, details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    assertEquals("PreviousWorkFragment", details.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    // The teacher signed in by the base class gets the delete flag on the details intent.
    assertTrue(details.getBooleanExtra("IxveRen.intent.extra.is_delete", false));

    // The work is deleted there, and the details screen returns RESULT_OK.
    server.data().getAsJsonArray("Works").remove(26);
    shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
    waitFor(() -> rows(activity) == 9);
    // After the reload, the first row's title matches the Works element now at index 25.
    assertEquals(title(activity, 0), server.data().getAsJsonArray("Works").get(25)
        .getAsJsonObject().get("Title").getAsString());
  }

  @Test
  public void aWorksStudyLinkOpensFromTheDetailsScreen() {
    // Work 6, the oldest of 5-A English (teacher-class 107), has a study link.
    HomeworkTabActivity activity = openClass(107, "5-A");
    // Class 107 has 3 works, so position 2 is the oldest.
    waitFor(() -> rows(activity) == 3);
    shownRow(list(activity), 2).performClick();
    Intent intent = shadowOf(activity).getNextStartedActivity();
    assertEquals(6, intent.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    // The details screen is built from the captured intent, so it gets exactly the extras the list
    // sent.
    AppCompatActivity details = Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
    assertEquals(View.VISIBLE, details.findViewById(R.id.imgStudyLink).getVisibility());
    // The link icon is already visible after setup; the idle lets queued work finish before the
    // tap.
    shadowOf(Looper.getMainLooper()).idle();
    details.findViewById(R.id.imgStudyLink).performClick();
    Intent link = shadowOf(details).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, link.getAction());
    assertEquals("https://en.wikipedia.org/wiki/Karnataka", link.getDataString());
  }

  @Test
  public void theAdminsAddItemOpensTheNewWorkScreenForTheClass() {
    // Signing in as admin replaces the teacher session from setup, and it must come before the
    // screen is opened.
    signIn("admin");
    HomeworkTabActivity activity = openClass(101, "5-A");
    waitFor(() -> rows(activity) == 10);
    // Menu item id 2 is the add item, which admins see here.
    shadowOf(activity).clickMenuItem(2);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(NewHomeworkFragment.TAG, next.getStringExtra("IxveRen.intent.extra.frag_tag"));
    assertEquals(101, next.getIntExtra("IxveRen.intent.extra.TEACHER_CLASS_ID", 0));
    FragmentHolderActivity newWork =
        Robolectric.buildActivity(FragmentHolderActivity.class, next).setup().get();
    // The new work screen's title is built from the class name the add item passed on.
    assertEquals("Work - 5-A", newWork.getSupportActionBar().getTitle());
  }

  @Test
  public void theInfoItemShowsTheLegend() {
    HomeworkTabActivity activity = openClass(101, "5-A");
    waitFor(() -> rows(activity) == 10);
    // Menu item id 1 is the info item; the idle lets the legend dialog show.
    shadowOf(activity).clickMenuItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    ListView legend = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // A teacher (user type 3) also gets the three approval entries.
    assertEquals(7, legend.getAdapter().getCount());
    assertEquals("Not Approved",
        ((ActionItem) legend.getAdapter().getItem(6)).getTitle());
  }

  @Test
  public void aStudentsPendingWorksAreListedOnce() throws InterruptedException {
    // Pending works are listed here for an admin, so the default teacher session is replaced
    // first.
    signIn("admin");
    // Aarav Shah (5-A) has four approved works due from tomorrow that he has not submitted.
    FragmentHolderActivity activity = openStudent(1001, "Aarav Shah");
    assertEquals("Homework - Aarav Shah", activity.getSupportActionBar().getTitle());
    // Four rows that stay four for a second show the list is loaded once; a second load appended
    // to the first would give 8.
    waitFor(() -> rows(activity) == 4);
    assertRowsStay(activity, 4);

    // One deleted on its details screen: the list reloads his other three.
    shownRow(list(activity), 0).performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    JsonArray works = server.data().getAsJsonArray("Works");
    // The work is found by the WORK_ID the details intent carries, since a row's position does not
    // give the work's index in the server's array.
    for (int i = 0; i < works.size(); i++) {
      if (works.get(i).getAsJsonObject().get("Id").getAsInt() == details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0)) {
        works.remove(i);
      }
    }
    shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
    // The RESULT_OK reload leaves the three remaining works.
    waitFor(() -> rows(activity) == 3);
  }

  @Test
  public void noWorksShowTheEmptyViewAndAnUnknownStudentTheServersMessage() throws InterruptedException {
    signIn("admin");
    // Dev Malhotra (8-B) has no pending works.
    FragmentHolderActivity activity = openStudent(1051, "Dev Malhotra");
    View empty = activity.findViewById(R.id.relative_no_record);
    // With no pending works the empty view shows the server's message and the list is hidden.
    waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());
    assertEquals("Work not found.",
        ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());

    // Student 4242 is unknown to the server, whose error text arrives as a toast.
    openStudent(4242, "Nobody");
    waitFor(() -> "Student not found.".equals(ShadowToast.getTextOfLatestToast()));
    // Leaving before such an answer (or a class's "Class not found.") comes is no crash.
    leaveBeforeTheAnswer(FragmentHolderActivity.class, studentIntent(4242, "Nobody"));
    // Class 999 is unknown as well, so this covers the class entry's late error answer too.
    leaveBeforeTheAnswer(HomeworkTabActivity.class, classIntent(999, "9"));
  }
}
