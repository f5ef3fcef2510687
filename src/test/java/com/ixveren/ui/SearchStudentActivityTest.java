/*
 * Exercises SearchStudentActivity in a teacher's session. A name typed into the search box and
 * submitted with the keyboard's search action loads matching students. Each row's buttons, popup
 * menu, contact number and body then start their own screens. Started intents are compared as the
 * one-line summaries that nextStarted returns, or read from Robolectric's started-activity queue.
 * Calling needs CALL_PHONE, so the grant has to be delivered through onRequestPermissionsResult
 * before the dial intent appears.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.AppTestBase;
import com.ixveren.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** SearchStudentActivity opened from the dashboard (no extras), signed in as a teacher. */
public class SearchStudentActivityTest extends AppTestBase {

  private SearchStudentActivity open() {
    return Robolectric.buildActivity(SearchStudentActivity.class,
        new Intent(context, SearchStudentActivity.class)).setup().get();
  }

  private static RecyclerView list(SearchStudentActivity activity) {
    return activity.findViewById(R.id.recyclerSearchStudent);
  }

  /** Types the name and presses the keyboard's search key. */
  private static void search(SearchStudentActivity activity, String name) {
    EditText edit = activity.findViewById(R.id.edtSearch);
    edit.setText(name);
    // Fires the search editor action directly, as the keyboard's search key would.
    edit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
  }

  private static View row(SearchStudentActivity activity, int position) {
    return shownRow(list(activity), position);
  }

  private static List<String> names(SearchStudentActivity activity) {
    List<String> names = new ArrayList<>();
    // The loop is bounded by the adapter's item count, not by the attached children, so every
    // match is read.
    for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
      names.add(((TextView) row(activity, i).findViewById(R.id.txtName)).getText().toString());
    }
    return names;
  }

  /** Picks an entry of the row's menu. */
  private static void menu(SearchStudentActivity activity, int entry) {
    // Tapping the dot button builds the popup. Its listener is then called directly with the item
    // whose id is entry, rather than by clicking the shown menu.
    row(activity, 0).findViewById(R.id.btn_dot).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
  }

  @Test
  public void aNameFindsTheMatchingStudentsOfTheTeachersClasses() {
    SearchStudentActivity activity = open();
    assertEquals("Student Search", activity.getSupportActionBar().getTitle().toString());
    // "ar" matches anywhere in a name and regardless of case. Aarav, Kulkarni, Arjun (with a
    // capital A), Sara and Tara all contain it.
    search(activity, "ar");
    waitFor(() -> list(activity).getAdapter().getItemCount() > 0);
    assertEquals(Arrays.asList("Aarav Shah", "Aditya Kulkarni", "Arjun Pillai", "Sara Thomas", "Tara Sen"),
        names(activity));
    assertEquals("5-A", ((TextView) row(activity, 0).findViewById(R.id.txtClass)).getText().toString());
  }

  @Test
  public void eachActionOpensItsScreenWithTheStudentsExtras() {
    SearchStudentActivity activity = open();
    search(activity, "Aarav");
    waitFor(() -> list(activity).getAdapter().getItemCount() == 1);

    row(activity, 0).findViewById(R.id.btn_attandance).performClick();
    // Attendance and homework both open FragmentHolderActivity for the student and differ only in
    // the fragment tag.
    assertEquals("FragmentHolderActivity STUDENT_ID=1001 extra_activity_from=Admin Student List"
        + " frag_tag=AttendanceReport name=Aarav Shah", nextStarted(activity));
    row(activity, 0).findViewById(R.id.btn_homework).performClick();
    assertEquals("FragmentHolderActivity STUDENT_ID=1001 extra_activity_from=Admin Student List"
        + " frag_tag=PreviousHomeworkFragment name=Aarav Shah", nextStarted(activity));
    row(activity, 0).findViewById(R.id.btn_notice).performClick();
    // Notices are keyed by the parent id 101 rather than the student id.
    assertEquals("FragmentHolderActivity PARENT_ID=101 frag_tag=PreviousNoticeFragment name=Aarav Shah",
        nextStarted(activity));
    menu(activity, 1);
    // CLASS_NAME carries the student's name, which PerformanceActivity shows as its title.
    assertEquals("PerformanceActivity CLASS_ID=3 CLASS_NAME=Aarav Shah STUDENT_ID=1001"
        + " extra_activity_from=ParentPerformance", nextStarted(activity));
    menu(activity, 2);
    assertEquals("GalleryActivity ID=1001 extra_activity_from=GalleryAdmin extra_entity_for=Student"
        + " name=Aarav Shah", nextStarted(activity));
    menu(activity, 3);
    assertEquals("FragmentHolderActivity CALL_FROM=Dashboard STUDENT_ID=1001"
        + " frag_tag=PreviousWarningCardFragment", nextStarted(activity));
    menu(activity, 4);
    assertEquals("LeaveApplicationsActivity CALL_FROM=StudentLeaves STUDENT_ID=1001", nextStarted(activity));
    menu(activity, 5);
    // Fees are looked up by the admission code, not the numeric id.
    assertEquals("FeeDetailsActivity Student Admission Code=GV-1001", nextStarted(activity));

    row(activity, 0).performClick();
    // Tapping the row body starts an activity for a result with request code 200.
    assertEquals(200, shadowOf(activity).getNextStartedActivityForResult().requestCode);
  }

  @Test
  public void callingAsksForThePermissionThenDialsTheFirstNumber() {
    SearchStudentActivity activity = open();
    search(activity, "Aarav");
    waitFor(() -> list(activity).getAdapter().getItemCount() == 1);

    // Without the permission, tapping the number only requests CALL_PHONE.
    row(activity, 0).findViewById(R.id.txt_contactNumber).performClick();
    assertEquals(Manifest.permission.CALL_PHONE,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    // Drops everything started so far, so the next read returns the call intent.
    shadowOf(activity).clearNextStartedActivities();

    shadowOf(activity).grantPermissions(Manifest.permission.CALL_PHONE);
    // Robolectric records the request but does not answer it, so the grant is delivered by hand
    // with request code 4.
    activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.CALL_PHONE},
        new int[] {PackageManager.PERMISSION_GRANTED});
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent call = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:9845012345", call.getDataString());

    menu(activity, 6);
    // With the permission now granted, menu entry 6 dials the same number at once.
    assertEquals("tel:9845012345", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void noMatchShowsTheNoRecordViewAndAnEmptyNameAToast() {
    SearchStudentActivity activity = open();
    search(activity, "Dev");
    waitFor(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
    // A name with no match shows the no-record view and a toast.
    assertEquals("No record found.", ShadowToast.getTextOfLatestToast());

    search(activity, "");
    // An empty name is refused with a toast straight away, with no wait.
    assertEquals("Please enter name to search.", ShadowToast.getTextOfLatestToast());
  }
}
