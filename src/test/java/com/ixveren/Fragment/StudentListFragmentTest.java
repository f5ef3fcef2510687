/*
 * Checks the student list of a class, signed in as a teacher: loading in roll-number order,
 * filtering by name as it is typed, sorting by name on the device and by roll number through a new
 * request, the buttons and row menu that open other screens, calling, and the empty and offline
 * cases. Each test opens FragmentHolderActivity with the fragment tag, class id and name, mostly
 * through openFiveA, which waits until class 3's eight students are in the adapter. Row contents
 * are read through shownRow, which lays the list out tall enough for a holder to exist at every
 * position. nextStarted turns each started intent into one line of text, so the expected screen
 * and extras are compared as strings.
 */
package com.ixveren.Fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.ui.FragmentHolderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

/** StudentListFragment in FragmentHolderActivity (tag "StudentListFragment"), signed in as a teacher. */
public class StudentListFragmentTest extends AppTestBase {

  /**
   * The order the server's roll numbers give for class 3; the lower-case "kabir Singh" is kept as
   * it stands because both the name sort and the filter have to place it.
   */
  private static final List<String> BY_ROLL = Arrays.asList("Aarav Shah", "Diya Menon", "kabir Singh",
      "Ananya Gupta", "Vihaan Reddy", "Ishita Bose", "Arjun Pillai", "Meher Kapoor");

  private Intent intent(int classId, String className) {
    return new Intent(context, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", "StudentListFragment")
        .putExtra("IxveRen.intent.extra.CLASS_ID", classId)
        .putExtra("IxveRen.intent.extra.CLASS_NAME", className);
  }

  private FragmentHolderActivity open(int classId, String className) {
    return Robolectric.buildActivity(FragmentHolderActivity.class, intent(classId, className)).setup().get();
  }

  /** Opens 5-A (class 3) and waits for its students. */
  private FragmentHolderActivity openFiveA() {
    FragmentHolderActivity activity = open(3, "5-A");
    // Eight is the full class, so the first answer has been shown when this returns.
    waitFor(() -> list(activity).getAdapter().getItemCount() == 8);
    return activity;
  }

  private static RecyclerView list(FragmentHolderActivity activity) {
    return activity.findViewById(R.id.recyclerPreviousWork);
  }

  private static View row(FragmentHolderActivity activity, int position) {
    return shownRow(list(activity), position);
  }

  private static List<String> names(FragmentHolderActivity activity) {
    // Every adapter position is read through shownRow, which lays the list out again each time, so
    // rows off screen are read as well.
    List<String> names = new ArrayList<>();
    for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
      names.add(((TextView) row(activity, i).findViewById(R.id.txtName)).getText().toString());
    }
    return names;
  }

  /** Picks an entry of the first row's menu. */
  private static void menu(FragmentHolderActivity activity, int entry) {
    // The dot button opens a PopupMenu; the test calls its listener directly with the item found
    // by id, so entry is a menu item id, not a position.
    row(activity, 0).findViewById(R.id.btn_dot).performClick();
    PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
    shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(entry));
  }

  /** Taps the fab and picks a row of the sort dialog (0 roll number, 1 name). */
  private void sort(FragmentHolderActivity activity, int row) {
    activity.findViewById(R.id.fab).performClick();
    // The dialog may be shown only after the looper runs, hence waitFor; performItemClick then
    // passes row as both the position and the id.
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
        && ShadowDialog.getLatestDialog().isShowing());
    ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, row, row);
  }

  @Test
  public void showsTheClassesStudentsByRollNumber() {
    FragmentHolderActivity activity = openFiveA();
    assertEquals("Students - 5-A", activity.getSupportActionBar().getTitle().toString());
    assertEquals(BY_ROLL, names(activity));
    assertEquals("Roll no. 3", ((TextView) row(activity, 2).findViewById(R.id.txtRollNo)).getText().toString());
  }

  @Test
  public void theNameFilterKeepsTheMatchingStudents() {
    FragmentHolderActivity activity = openFiveA();
    EditText search = activity.findViewById(R.id.edtSearch);
    // Matching ignores case and looks anywhere in the name: "AN" matches "Ananya Gupta" and
    // "Vihaan Reddy" but none of the others, without the looper being idled.
    search.setText("AN");
    assertEquals(Arrays.asList("Ananya Gupta", "Vihaan Reddy"), names(activity));
    // Clearing the text brings back every student in roll order.
    search.setText("");
    assertEquals(BY_ROLL, names(activity));
    search.setText("kabir");
    // The keyboard's search action applies the filter as well.
    search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    assertEquals(Arrays.asList("kabir Singh"), names(activity));
  }

  @Test
  public void sortsByNameHereAndByRollNumberOnTheServer() {
    FragmentHolderActivity activity = openFiveA();
    // The name sort ignores case: "kabir Singh" falls between "Ishita Bose" and "Meher Kapoor"
    // rather than after every upper-case name.
    sort(activity, 1);
    assertEquals(Arrays.asList("Aarav Shah", "Ananya Gupta", "Arjun Pillai", "Diya Menon", "Ishita Bose",
        "kabir Singh", "Meher Kapoor", "Vihaan Reddy"), names(activity));

    // The server's roll numbers decide the order: Meher Kapoor now has roll number 0.
    for (JsonElement student : server.data().getAsJsonArray("Students")) {
      if (student.getAsJsonObject().get("Id").getAsInt() == 1008) {
        // Only the server's copy of student 1008 changes; the rows already shown keep the old roll
        // number.
        student.getAsJsonObject().addProperty("RollNo", 0);
      }
    }
    sort(activity, 0);
    // Sorting by roll number asks the server again, so the new order arrives later and is waited
    // for.
    waitFor(() -> names(activity).get(0).equals("Meher Kapoor"));
    // The other seven keep their order, one place lower.
    assertEquals(BY_ROLL.subList(0, 7), names(activity).subList(1, 8));
  }

  @Test
  public void eachActionOpensItsScreenWithTheStudentsExtras() {
    FragmentHolderActivity activity = openFiveA();
    row(activity, 0).findViewById(R.id.btn_attandance).performClick();
    // nextStarted drops the key prefix and sorts the keys, hence this fixed order of extras.
    assertEquals("FragmentHolderActivity STUDENT_ID=1001 extra_activity_from=Admin Student List"
        + " frag_tag=AttendanceReport name=Aarav Shah", nextStarted(activity));
    row(activity, 0).findViewById(R.id.btn_homework).performClick();
    assertEquals("FragmentHolderActivity STUDENT_ID=1001 extra_activity_from=Admin Student List"
        + " frag_tag=PreviousHomeworkFragment name=Aarav Shah", nextStarted(activity));
    row(activity, 0).findViewById(R.id.btn_notice).performClick();
    // The notice button passes PARENT_ID rather than STUDENT_ID.
    assertEquals("FragmentHolderActivity PARENT_ID=101 frag_tag=PreviousNoticeFragment name=Aarav Shah",
        nextStarted(activity));
    // Menu ids 1 to 5 and 7 each open a screen; id 6 dials and is checked in the calling test.
    menu(activity, 1);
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
    assertEquals("FeeDetailsActivity Student Admission Code=GV-1001", nextStarted(activity));
    menu(activity, 7);
    assertEquals("OutpassActivity CALL_FROM=Student STUDENT_ID=1001", nextStarted(activity));

    row(activity, 0).performClick();
    // The diary_item value is cut off, so only the presence of that extra is compared.
    assertEquals("ProfileActivityNew CLASS_ID=3 STUDENT_ID=1001 diary_item=",
        nextStarted(activity).replaceAll("diary_item=.*", "diary_item="));
  }

  @Test
  public void callingAsksForThePermissionThenDialsTheFirstNumber() {
    FragmentHolderActivity activity = openFiveA();
    // Tapping the phone icon first asks for CALL_PHONE.
    row(activity, 0).findViewById(R.id.imgPhone).performClick();
    assertEquals(Manifest.permission.CALL_PHONE,
        shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    // Anything started before the grant is dropped, so the next started intent can only come from
    // the permission result.
    shadowOf(activity).clearNextStartedActivities();

    shadowOf(activity).grantPermissions(Manifest.permission.CALL_PHONE);
    // Robolectric does not deliver the permission answer on its own, so the fragment's handler is
    // called directly with request code 4 and a granted result.
    activity.getSupportFragmentManager().findFragmentByTag("StudentListFragment").onRequestPermissionsResult(4,
        new String[] {Manifest.permission.CALL_PHONE}, new int[] {PackageManager.PERMISSION_GRANTED});
    // The call intent may be started only after the looper runs, hence the wait.
    waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
    Intent call = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_CALL, call.getAction());
    assertEquals("tel:9845012345", call.getDataString());

    // With the permission granted, menu id 6 dials at once, to the same first number.
    menu(activity, 6);
    assertEquals("tel:9845012345", shadowOf(activity).getNextStartedActivity().getDataString());
  }

  @Test
  public void anEmptyClassShowsTheEmptyTextAndOfflineOnlyAToast() throws InterruptedException {
    // Class 7 has no students, so the system empty view appears once the answer has come.
    FragmentHolderActivity activity = open(7, "12");
    waitFor(() -> activity.findViewById(android.R.id.empty).getVisibility() == View.VISIBLE);
    assertEquals(0, list(activity).getAdapter().getItemCount());
    // Leaving before the answer (here the server's "Class not found.") comes is no crash.
    leaveBeforeTheAnswer(FragmentHolderActivity.class, intent(99, "Nine"));

    // The network stays off for the rest of the test.
    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    FragmentHolderActivity offline = open(3, "5-A");
    // Offline, the toast is there right after setup without any waiting, and no request fills the
    // list.
    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    assertEquals(0, list(offline).getAdapter().getItemCount());
  }
}
