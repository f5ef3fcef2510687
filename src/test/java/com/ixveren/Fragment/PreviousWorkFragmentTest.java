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
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.model.ActionItem;
import com.ixveren.ui.FragmentHolderActivity;
import com.ixveren.ui.ViewDetailsActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * PreviousWorkFragment as its callers (the student list and the student search) open it:
 * FragmentHolderActivity with its tag, the student's id and name, "Admin Student List". The
 * fragment then loads the student's pending works and, as its comment says, the works of the
 * class id it was given (none here: the stand-in answers with all the user's works).
 */
public class PreviousWorkFragmentTest extends AppTestBase {

  @Override
  protected String user() {
    return "admin";
  }

  private FragmentHolderActivity open(int studentId, String name) {
    Intent intent = new Intent(context, FragmentHolderActivity.class)
        .putExtra("IxveRen.intent.extra.frag_tag", PreviousWorkFragment.TAG)
        .putExtra("IxveRen.intent.extra.STUDENT_ID", studentId)
        .putExtra("IxveRen.intent.extra.name", name)
        .putExtra("extra_activity_from", "Admin Student List");
    return Robolectric.buildActivity(FragmentHolderActivity.class, intent).setup().get();
  }

  private static RecyclerView list(Activity activity) {
    return activity.findViewById(R.id.recyclerPreviousWork);
  }

  private static int rows(Activity activity) {
    return list(activity).getAdapter().getItemCount();
  }

  /** Scrolls the list to its end, as a user does to reach the next page. */
  private static void scrollDown(Activity activity) {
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

  /** Removes the works with the given ids from the stand-in's data. */
  private void removeWorks(int... ids) {
    JsonArray works = server.data().getAsJsonArray("Works");
    for (int id : ids) {
      for (int i = 0; i < works.size(); i++) {
        if (works.get(i).getAsJsonObject().get("Id").getAsInt() == id) {
          works.remove(i);
        }
      }
    }
  }

  @Test
  public void theWorksArePagedTwentyAtATime() {
    // Dev Malhotra's class has no works, so only the works request fills the list.
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    assertEquals("Homework - Dev Malhotra", activity.getSupportActionBar().getTitle());
    waitFor(() -> rows(activity) == 20);
    assertEquals("Simple equations", title(activity, 0));
    scrollDown(activity);
    waitFor(() -> rows(activity) == 40);
    scrollDown(activity);
    waitFor(() -> rows(activity) == 41);
    assertEquals("Place value", title(activity, 40));
  }

  @Test
  public void theStudentsPendingWorksAreShown() {
    signIn("teacher");
    // Rohan Das has one pending work, which another teacher gave.
    FragmentHolderActivity activity = open(1011, "Rohan Das");
    waitFor(() -> rows(activity) == 21);
    boolean shown = false;
    for (int i = 0; i < 21; i++) {
      shown |= "Book review".equals(title(activity, i));
    }
    assertTrue(shown);
  }

  @Test
  public void aTappedWorkOpensItsDetailsAndAChangeReloadsTheList() {
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    waitFor(() -> rows(activity) == 20);
    list(activity).findViewHolderForAdapterPosition(0).itemView.performClick();
    Intent details = shadowOf(activity).getNextStartedActivity();
    assertEquals(ViewDetailsActivity.class.getName(), details.getComponent().getClassName());
    assertEquals(41, details.getIntExtra("IxveRen.intent.extra.WORK_ID", 0));
    assertEquals("PreviousWorkFragment", details.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    assertEquals("Homework", details.getStringExtra("IxveRen.intent.extra.TYPE"));
    assertTrue(details.getBooleanExtra("IxveRen.intent.extra.is_delete", false));

    // The work is deleted there, and the details screen returns RESULT_OK.
    removeWorks(41);
    shadowOf(activity).receiveResult(details, Activity.RESULT_OK, new Intent());
    waitFor(() -> "Arithmetic progressions".equals(title(activity, 0)));
    assertEquals(20, rows(activity));
  }

  @Test
  public void theAdminsAddItemOpensTheNewWorkScreen() {
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    waitFor(() -> rows(activity) == 20);
    shadowOf(activity).clickMenuItem(2);
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(FragmentHolderActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(NewHomeworkFragment.TAG, next.getStringExtra("IxveRen.intent.extra.frag_tag"));
    assertTrue(next.getBooleanExtra("IxveRen.intent.extra.DATE", false));
  }

  @Test
  public void theInfoItemShowsTheLegend() {
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    waitFor(() -> rows(activity) == 20);
    shadowOf(activity).clickMenuItem(1);
    shadowOf(Looper.getMainLooper()).idle();
    ListView legend = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
    // The admin (user type 1) also gets the three approval entries.
    assertEquals(7, legend.getAdapter().getCount());
    assertEquals("Not Approved",
        ((ActionItem) legend.getAdapter().getItem(6)).getTitle());
  }

  @Test
  public void noWorksShowTheEmptyViewAndAnUnknownStudentTheServersMessage() {
    server.data().add("Works", new JsonArray());
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    View empty = activity.findViewById(R.id.relative_no_record);
    waitFor(() -> empty.getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());
    assertEquals("Work not found.",
        ((TextView) activity.findViewById(R.id.empty_text)).getText().toString());

    open(4242, "Nobody");
    waitFor(() -> "Student not found.".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void anEmptyLaterPageKeepsTheListShown() throws InterruptedException {
    // 40 works: the third page comes back empty.
    removeWorks(1);
    FragmentHolderActivity activity = open(1051, "Dev Malhotra");
    waitFor(() -> rows(activity) == 20);
    scrollDown(activity);
    waitFor(() -> rows(activity) == 40);
    scrollDown(activity);
    // The empty page comes back within a second; the 40 rows must stay shown all the while.
    long end = System.currentTimeMillis() + 1000;
    while (System.currentTimeMillis() < end) {
      shadowOf(Looper.getMainLooper()).idle();
      assertEquals(View.VISIBLE, list(activity).getVisibility());
      assertEquals(View.GONE, activity.findViewById(R.id.relative_no_record).getVisibility());
      Thread.sleep(20);
    }
    assertEquals(40, rows(activity));
  }
}
