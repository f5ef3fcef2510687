/*
 * Tests CommentActivity opened with the extras ViewDetailsActivity passes for work 24, whose
 * thread on the server holds the texts PARENTS, TEACHERS and REPLY. Helpers open the activity,
 * simulate a pull-to-refresh by calling the layout's private listener, and search the laid-out
 * list depth-first for a text view with an exact text. tap() climbs from that text view to the row
 * holding a given button. The tests change the server's Comments and Works data between steps and
 * check the reload, the add and delete round trips, the intents for reply and edit, the info menu
 * item, and the notice thread opened when no call source is given.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonElement;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The comment thread, opened as ViewDetailsActivity opens it, against the stand-in. */
public class CommentActivityTest extends AppTestBase {

  /**
   * Prefix of every extra key this activity reads.
   */
  private static final String EXTRA = "IxveRen.intent.extra.";
  private static final String TEACHERS = "Use colour pencils, not crayons.";
  private static final String PARENTS = "Diya was absent today. Can she submit on Monday?";
  private static final String REPLY = "Yes, Monday is fine.";

  @Test
  public void threadLoadsAndAPullRefreshesIt() throws Exception {
    CommentActivity activity = open(24);
    // The first load is complete once the parent's comment is on screen.
    waitFor(() -> find(activity, PARENTS) != null);
    assertTrue(find(activity, TEACHERS) != null && find(activity, REPLY) != null);

    // Removing index 1 of Comments drops the TEACHERS comment. The refresh has to reload for the
    // list to lose it.
    server.data().getAsJsonArray("Comments").remove(1);
    pull(activity);
    waitFor(() -> find(activity, TEACHERS) == null);
    // The spinner that pull() turned on must be turned off by the finished load.
    assertFalse(swipe(activity).isRefreshing());
  }

  @Test
  public void aPullThatTheServerRefusesStopsTheSpinner() throws Exception {
    CommentActivity activity = open(24);
    waitFor(() -> find(activity, PARENTS) != null);
    // With work 24 gone, the refresh is refused with "Record not found.", and the spinner must
    // still stop.
    removeWork(24);
    pull(activity);
    waitFor(() -> "Record not found.".equals(ShadowToast.getTextOfLatestToast()));
    assertFalse(swipe(activity).isRefreshing());
  }

  @Test
  public void addingACommentSavesItAndReloads() {
    CommentActivity activity = open(24);
    waitFor(() -> find(activity, PARENTS) != null);
    activity.findViewById(R.id.imgAddComment).performClick();
    // An empty comment is refused with a toast before anything is sent.
    assertEquals("Please enter the comment.", ShadowToast.getTextOfLatestToast());

    // Idling lets the first click's posted work settle before the text is entered.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    ((TextView) activity.findViewById(R.id.edtAddComment)).setText("Crayons are fine too.");
    activity.findViewById(R.id.imgAddComment).performClick();
    waitFor(() -> find(activity, "Crayons are fine too.") != null);
    // A saved comment clears the input field and appears in the server's Comments.
    assertEquals("", ((TextView) activity.findViewById(R.id.edtAddComment)).getText().toString());
    assertTrue(
        server.data().getAsJsonArray("Comments").toString().contains("Crayons are fine too."));
  }

  @Test
  public void deletingACommentOrAReplyAfterTheConfirm() {
    CommentActivity activity = open(24);
    waitFor(() -> find(activity, TEACHERS) != null);
    tap(activity, TEACHERS, R.id.textDeleteComment);
    // A delete asks for confirmation first, and only the positive button sends it.
    assertEquals("Do you want to delete comment ?", shadowOf(latestDialog()).getMessage());
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> find(activity, TEACHERS) == null);
    assertEquals("Comment deleted successfully.", ShadowToast.getTextOfLatestToast());
    assertFalse(server.data().getAsJsonArray("Comments").toString().contains(TEACHERS));

    // Replies have their own delete button, textDeleteCommentRep.
    tap(activity, REPLY, R.id.textDeleteCommentRep);
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> find(activity, REPLY) == null);
    assertFalse(server.data().getAsJsonArray("Comments").toString().contains(REPLY));
  }

  @Test
  public void replyAndEditOpenTheReplyScreen() {
    CommentActivity activity = open(24);
    waitFor(() -> find(activity, TEACHERS) != null);
    tap(activity, TEACHERS, R.id.textReplyComment);
    Intent reply = shadowOf(activity).getNextStartedActivity();
    assertEquals(ReplyCommentActivity.class.getName(), reply.getComponent().getClassName());
    // A reply sets comment_from to true. The commenter's name, the comment text and its id "2" are
    // passed as strings.
    assertTrue(reply.getBooleanExtra(EXTRA + "comment_from", false));
    assertEquals("Meera Iyer", reply.getStringExtra(EXTRA + "name"));
    assertEquals(TEACHERS, reply.getStringExtra(EXTRA + "comment_name"));
    assertEquals("work", reply.getStringExtra(EXTRA + "CALL_FROM"));
    assertEquals("2", reply.getStringExtra(EXTRA + "ID"));
    assertEquals("GreenValley_2025", reply.getStringExtra(EXTRA + "dbcon"));
    assertEquals("11", reply.getStringExtra(EXTRA + "TEACHER_ID"));

    tap(activity, TEACHERS, R.id.textUpdateComment);
    Intent edit = shadowOf(activity).getNextStartedActivity();
    // Edit opens the same screen with comment_from false. The default of true makes a missing
    // extra fail the check.
    assertFalse(edit.getBooleanExtra(EXTRA + "comment_from", true));
    assertEquals("2", edit.getStringExtra(EXTRA + "ID"));

    tap(activity, REPLY, R.id.textEditCommentRep);
    Intent editReply = shadowOf(activity).getNextStartedActivity();
    // Editing a reply sets is_subcomment and passes the reply's own text, while ID stays "2".
    assertTrue(editReply.getBooleanExtra(EXTRA + "is_subcomment", false));
    assertEquals(REPLY, editReply.getStringExtra(EXTRA + "comment_name"));
    assertEquals("2", editReply.getStringExtra(EXTRA + "ID"));
    assertEquals("Meera Iyer", editReply.getStringExtra(EXTRA + "name"));
  }

  @Test
  public void infoItemOpensTheNoticeView() {
    // CLASS_ID is added so the info item can pass the class on.
    Intent intent = intent(24).putExtra(EXTRA + "comment_from", true).putExtra(EXTRA + "CLASS_ID", "3");
    CommentActivity activity =
        Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    // Menu item 1 opens NotificationViewActivity with type "Notice", the class id and SUBID "7".
    shadowOf(activity).clickMenuItem(1);
    Intent info = shadowOf(activity).getNextStartedActivity();
    assertEquals(NotificationViewActivity.class.getName(), info.getComponent().getClassName());
    assertEquals("Notice", info.getStringExtra(AppUtils.EXTRA_NOTICE_TYPE));
    assertEquals("3", info.getStringExtra(AppUtils.EXTRA_CLASS_ID));
    assertEquals("7", info.getStringExtra(EXTRA + "SUBID"));
  }

  /** Extras without the call source comment on a notice. */
  @Test
  public void extrasWithoutACallSourceOpenTheNoticesComments() {
    // Only WORK_ID 4 is given, and notice 4's thread is expected to load.
    Intent intent = new Intent(context, CommentActivity.class).putExtra(EXTRA + "WORK_ID", 4);
    CommentActivity activity =
        Robolectric.buildActivity(CommentActivity.class, intent).setup().get();
    waitFor(() -> find(activity, "Is the meeting for both parents?") != null);
  }

  // ---- helpers ----

  /** The extras ViewDetailsActivity puts for a work opened from PreviousWorkFragment. */
  private Intent intent(int workId) {
    // WORK_ID is an int here, while TEACHER_ID is a String.
    return new Intent(context, CommentActivity.class)
        .putExtra(EXTRA + "CALL_FROM", "PreviousWorkFragment")
        .putExtra(EXTRA + "WORK_ID", workId)
        .putExtra(EXTRA + "TEACHER_ID", "11")
        .putExtra(EXTRA + "is_admin", false);
  }

  private CommentActivity open(int workId) {
    return Robolectric.buildActivity(CommentActivity.class, intent(workId)).setup().get();
  }

  private void removeWork(int id) {
    // Removes the first work with this id and returns at once, so the array is not read further
    // after it changes.
    for (JsonElement work : server.data().getAsJsonArray("Works")) {
      if (work.getAsJsonObject().get("Id").getAsInt() == id) {
        server.data().getAsJsonArray("Works").remove(work);
        return;
      }
    }
  }

  private static SwipeRefreshLayout swipe(CommentActivity activity) {
    return activity.findViewById(R.id.swipe_refresh_layout);
  }

  /** The user's pull: the spinner turns and the layout's listener runs. */
  private static void pull(CommentActivity activity) throws Exception {
    SwipeRefreshLayout layout = swipe(activity);
    // mListener is SwipeRefreshLayout's private field holding the activity's listener. It is
    // reached by reflection, since setRefreshing alone does not call the listener.
    Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
    listener.setAccessible(true);
    // Turning the spinner on first lets the tests see the activity turn it off.
    layout.setRefreshing(true);
    ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
  }

  /** The text view of the list showing exactly this text, or null. */
  private static TextView find(CommentActivity activity, String text) {
    RecyclerView list = activity.findViewById(R.id.recyclerView);
    // Measuring and laying out by hand at 720x4000 makes the list create row views that can be
    // searched.
    list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
    list.layout(0, 0, 720, 4000);
    // A hidden list counts as not found.
    return list.getVisibility() == View.VISIBLE ? find(list, text) : null;
  }

  private static TextView find(ViewGroup group, String text) {
    for (int i = 0; i < group.getChildCount(); i++) {
      View child = group.getChildAt(i);
      // contentEquals compares the shown CharSequence whatever its type, e.g. a Spanned.
      if (child instanceof TextView && text.contentEquals(((TextView) child).getText())) {
        return (TextView) child;
      }
      // Searches depth-first into nested groups and returns the first match.
      TextView found = child instanceof ViewGroup ? find((ViewGroup) child, text) : null;
      if (found != null) {
        return found;
      }
    }
    return null;
  }

  /** Taps the button of the comment or reply row showing this text. */
  private static void tap(CommentActivity activity, String text, int button) {
    View row = find(activity, text);
    // The first ancestor holding the button is the row of that comment or reply, so a reply's own
    // buttons are found before the outer comment's.
    while (row.findViewById(button) == null) {
      row = (View) row.getParent();
    }
    row.findViewById(button).performClick();
  }

  private static AlertDialog latestDialog() {
    // The confirm dialogs here are framework android.app.AlertDialog instances, read through
    // ShadowAlertDialog.
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }
}
