/*
 * Tests ClassListActivity, whose "extra_activity_from" extra picks both which classes are listed
 * and what a tapped class opens. open() builds the activity for a source, shown() reads class
 * names from the grid rows through shownRow, and pickCategory drives the fab's category dialog.
 * The tests compare the listed names for a teacher and an admin, and compare the next started
 * intent for each source as the string nextStarted builds. They also check a reload by category,
 * the empty view, and the toast for an expired token.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.PrefUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** ClassListActivity opened from the dashboard with each "extra_activity_from" source. */
public class ClassListActivityTest extends AppTestBase {

  private ClassListActivity open(String from) {
    // The empty source "" is a valid case; for the admin it lists every class.
    Intent intent = new Intent(context, ClassListActivity.class).putExtra("extra_activity_from", from);
    return Robolectric.buildActivity(ClassListActivity.class, intent).setup().get();
  }

  private static RecyclerView grid(ClassListActivity activity) {
    return activity.findViewById(R.id.recyclerPreviousWork);
  }

  /** The class names the grid shows, in order. */
  private static List<String> shown(ClassListActivity activity) {
    List<String> names = new ArrayList<>();
    // Loops over the adapter's count, reading each row's text view through shownRow.
    for (int i = 0; i < grid(activity).getAdapter().getItemCount(); i++) {
      names.add(((TextView) shownRow(grid(activity), i)).getText().toString());
    }
    return names;
  }

  /** Taps the fab and picks a row of the category dialog. */
  private void pickCategory(ClassListActivity activity, int row) {
    activity.findViewById(R.id.fab).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
  }

  @Test
  public void teacherSourcesListTheTeachersClassesOthersEveryClass() {
    ClassListActivity teacher = open("teacher");
    waitFor(() -> grid(teacher).getAdapter().getItemCount() > 0);
    assertEquals("Classes", teacher.getSupportActionBar().getTitle().toString());
    // The teacher sees only the three classes she teaches.
    assertEquals(Arrays.asList("5-A", "7-A", "10-A"), shown(teacher));

    // After signing in as admin, the "" source lists all seven classes in the server's order.
    signIn("admin");
    ClassListActivity admin = open("");
    waitFor(() -> grid(admin).getAdapter().getItemCount() > 0);
    assertEquals(Arrays.asList("3-A", "3-B", "5-A", "7-A", "8-B", "10-A", "12"), shown(admin));
  }

  @Test
  public void aTappedClassOpensTheScreenOfItsSource() {
    // The teacher's own classes start with 5-A (TeacherClassId 101); the classes she coordinates with 3-A.
    String[][] sources = {
        {"TestAdmin", "ParentPerformanceActivity CLASS_ID=1 CLASS_NAME=3-A extra_activity_from=TestAdmin"},
        {"teacher", "FragmentHolderActivity CLASS_ID=3 CLASS_NAME=5-A DATE=true TEACHER_CLASS_ID=101"
            + " frag_tag=NewNoticeFragment"},
        {"fromAdminForDownload", "DownloadsActivity CLASS_ID=1 CLASS_NAME=3-A"},
        {"teacherDiary", "DiaryActivity CLASS_ID=3 CLASS_NAME=5 TEACHER_CLASS_ID=101"},
        {"teacherDownload", "DownloadsActivity CLASS_ID=3 CLASS_NAME=5"},
        {"teacherPerformance", "ParentPerformanceActivity CLASS_ID=3 CLASS_NAME=5-A"
            + " extra_activity_from=teacherPerformance"},
        {"Study Videos", "VideoSubjectActivity CLASS_ID=3 CLASS_NAME=5-A extra_activity_from=Videos"},
        {"Study Links", "VideoSubjectActivity CLASS_ID=3 CLASS_NAME=5-A extra_activity_from=Links"},
        {"AdminLinks", "VideoSubjectActivity CLASS_ID=1 CLASS_NAME=3-A extra_activity_from=Links"},
        {"AdminVideos", "VideoSubjectActivity CLASS_ID=1 CLASS_NAME=3-A extra_activity_from=Videos"},
        {"Online Schedule", "VideoSubjectActivity CLASS_ID=3 CLASS_NAME=5-A extra_activity_from=Online Schedule"},
        {"", "AllTeacherTimeTableActivity CLASS_ID=1 CLASS_NAME=3-A"}};
    for (String[] source : sources) {
      ClassListActivity activity = open(source[0]);
      // Rows must have loaded before row 0, the first class of each list, is tapped.
      waitFor(() -> grid(activity).getAdapter().getItemCount() > 0);
      shownRow(grid(activity), 0).performClick();
      assertEquals(source[1], nextStarted(activity));
    }
  }

  /** The dialog answers a position; the category id at that position is sent (-1 for "All"). */
  @Test
  public void categoryFabReloadsWithTheChosenCategoryId() {
    signIn("admin");
    ClassListActivity activity = open("AdminVideos");
    // The admin's AdminVideos source lists all seven classes before a category is chosen.
    waitFor(() -> grid(activity).getAdapter().getItemCount() == 7);

    // The category id at dialog row 2 narrows the list to 7-A and 8-B.
    pickCategory(activity, 2);
    waitFor(() -> grid(activity).getAdapter().getItemCount() == 2);
    assertEquals(Arrays.asList("7-A", "8-B"), shown(activity));

    // Row 0 is "All", which sends -1 and brings back all seven classes with no error toast.
    pickCategory(activity, 0);
    waitFor(() -> grid(activity).getAdapter().getItemCount() == 7);
    assertNull(ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void noClassShowsTheEmptyViewAndAnErrorStatusItsMessage() {
    // Moving every TeacherClasses entry to teacher 12 leaves the signed-in teacher with no
    // classes, so the empty view shows.
    server.data().getAsJsonArray("TeacherClasses").forEach(tc -> tc.getAsJsonObject().addProperty("TeacherId", 12));
    ClassListActivity activity = open("teacherDiary");
    waitFor(() -> activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    assertEquals(0, grid(activity).getAdapter().getItemCount());

    // commit() writes at once, so the next open sends "expired" as its token. The server's error
    // message becomes the toast.
    PrefUtils.getPrefs(context).edit().putString(PrefUtils.KEY_TOKEN, "expired").commit();
    open("AdminLinks");
    waitFor(() -> "Your session has expired. Please sign in again.".equals(ShadowToast.getTextOfLatestToast()));
  }
}
