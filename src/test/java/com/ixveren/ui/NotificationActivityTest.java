/*
 * Exercises the notification inbox: read-state filters picked in the floating button's dialog,
 * paging as the list scrolls, the category menu, opening a row, and the empty and session-expired
 * cases. Helpers lay the RecyclerView out row by row so each view holder exists before its title
 * is read. Counts and titles follow the notification data the server holds for the signed-in user.
 * The mark-read test reads that data directly after the tap.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The notification inbox against the stand-in server. */
public class NotificationActivityTest extends AppTestBase {

  private NotificationActivity start() {
    NotificationActivity activity = Robolectric.buildActivity(NotificationActivity.class,
        new Intent(context, NotificationActivity.class)).setup().get();
    // Rows or the no-record view both count as loaded, since an empty category shows only the
    // latter.
    waitFor(() -> !list(activity).isEmpty() || noRecord(activity).getVisibility() == View.VISIBLE);
    return activity;
  }

  private static RecyclerView recycler(NotificationActivity activity) {
    return activity.findViewById(R.id.recyclerNotification);
  }

  private static View noRecord(NotificationActivity activity) {
    return activity.findViewById(R.id.relative_no_record);
  }

  /** The titles of all rows loaded, laid out one after another. */
  private static List<String> list(NotificationActivity activity) {
    RecyclerView recycler = recycler(activity);
    List<String> titles = new ArrayList<>();
    for (int i = 0; i < recycler.getAdapter().getItemCount(); i++) {
      // Scrolling to each position, then measuring and laying out at 1080 by 1920, makes the
      // holder for position i exist. Without it, findViewHolderForAdapterPosition would return
      // null for rows off screen.
      recycler.scrollToPosition(i);
      recycler.measure(0, 0);
      recycler.layout(0, 0, 1080, 1920);
      titles.add(title(recycler, i).getText().toString());
    }
    // Scrolls back so later clicks and the paging scroll start from the top.
    recycler.scrollToPosition(0);
    return titles;
  }

  private static TextView title(RecyclerView recycler, int position) {
    return recycler.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.txtTitle);
  }

  /** Whether the row's title is drawn bold, as unread ones are. */
  private static boolean bold(NotificationActivity activity, int row) {
    // Lays the list out first so the row's holder exists.
    list(activity);
    TextView title = title(recycler(activity), row);
    // Tests the BOLD bit of the style, so bold-italic also counts; a null typeface means not bold.
    return title.getTypeface() != null && (title.getTypeface().getStyle() & Typeface.BOLD) != 0;
  }

  private void filter(NotificationActivity activity, int row) {
    activity.findViewById(R.id.fab).performClick();
    waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
    AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
    // The dialog's row index picks the filter: 0 switches to All and 2 to Read, as the titles
    // checked below show.
    dialog.getListView().performItemClick(null, row, row);
  }

  @Test
  public void showsUnreadThenAllTwentyAtATimeAsTheListScrolls() {
    signIn("parent");
    NotificationActivity activity = start();
    assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());
    // These 11 unread plus the 14 read checked at the end make the 25 loaded under All.
    assertEquals(11, list(activity).size());
    assertEquals("Attendance", list(activity).get(0));

    filter(activity, 0);
    // All loads 20 rows first; the large scroll reaches the end and loads the remaining 5, for 25
    // in total.
    waitFor(() -> recycler(activity).getAdapter().getItemCount() == 20);
    assertEquals("Notifications(All)", activity.getSupportActionBar().getTitle());
    recycler(activity).scrollBy(0, 100000);
    waitFor(() -> recycler(activity).getAdapter().getItemCount() == 25);
    assertEquals("New homework", list(activity).get(24));

    filter(activity, 2);
    waitFor(() -> recycler(activity).getAdapter().getItemCount() == 14);
    assertEquals("Notifications(Read)", activity.getSupportActionBar().getTitle());
  }

  @Test
  public void categoryMenuReloadsThatCategory() {
    signIn("parent");
    NotificationActivity activity = start();
    shadowOf(activity).clickMenuItem(R.id.action_leave);
    waitFor(() -> list(activity).size() == 1);
    assertEquals("Leave request", list(activity).get(0));
    shadowOf(activity).clickMenuItem(R.id.action_cards);
    waitFor(() -> list(activity).size() == 1);
    assertEquals("Appreciation card", list(activity).get(0));
    shadowOf(activity).clickMenuItem(R.id.action_all);
    // Back on all categories, the list returns to the 11 unread rows and the title to Unread.
    waitFor(() -> list(activity).size() == 11);
    assertEquals("Notifications(Unread)", activity.getSupportActionBar().getTitle());
  }

  @Test
  public void openingAnUnreadOneMarksItReadAndOpensItsScreen() {
    NotificationActivity activity = start();
    List<String> titles = list(activity);
    // Looked up by title because its position depends on the list order.
    int row = titles.indexOf("Staff meeting");
    assertTrue(bold(activity, row));
    recycler(activity).findViewHolderForAdapterPosition(row).itemView.performClick();

    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(ViewDetailsActivity.class.getName(), next.getComponent().getClassName());
    // The opened screen gets the notice's own id, 23, while the notification record itself has Id
    // 104.
    assertEquals(23, next.getIntExtra("IxveRen.intent.extra.ID", 0));
    assertEquals("Notice", next.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
    waitFor(() -> !bold(activity, row));
    // The server's stored notification must now be flagged read.
    for (JsonElement item : server.data().getAsJsonArray("Notifications")) {
      if (item.getAsJsonObject().get("Id").getAsInt() == 104) {
        assertTrue(item.getAsJsonObject().get("Read").getAsBoolean());
      }
    }
  }

  @Test
  public void anEmptyCategoryShowsTheEmptyViewAndARefusalItsMessage() {
    NotificationActivity activity = start();
    // The teacher's only card notification has been read.
    shadowOf(activity).clickMenuItem(R.id.action_cards);
    waitFor(() -> noRecord(activity).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, recycler(activity).getVisibility());

    // commit writes at once, so the token is in place before the reload; the refusal's message
    // must then show as a toast.
    PrefUtils.getPrefs(context).edit().putString(PrefUtils.KEY_TOKEN, "expired").commit();
    shadowOf(activity).clickMenuItem(R.id.action_all);
    waitFor(() -> "Your session has expired. Please sign in again.".equals(ShadowToast.getTextOfLatestToast()));
  }
}
