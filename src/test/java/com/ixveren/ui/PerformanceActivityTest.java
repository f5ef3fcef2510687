/*
 * Opens PerformanceActivity as the student list does and checks the subject rows it loads, the
 * hand-off of one subject to PerformanceTabActivity, and the empty and refused-session cases. Rows
 * are read from laid-out RecyclerView children after the main looper is drained, and waitFor
 * repeats its condition until the asynchronous load has changed the screen.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.PrefUtils;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** A student's results per subject, as the student list opens it, against the stand-in server. */
public class PerformanceActivityTest extends AppTestBase {

  /**
   * The student and class ids go in as ints. The PerformanceTabActivity started later receives
   * them as the strings "1001" and "3".
   */
  private PerformanceActivity start(int studentId, String name) {
    return Robolectric.buildActivity(PerformanceActivity.class,
        new Intent(context, PerformanceActivity.class)
            .putExtra("IxveRen.intent.extra.STUDENT_ID", studentId)
            .putExtra("IxveRen.intent.extra.CLASS_ID", 3)
            .putExtra("extra_activity_from", "ParentPerformance")
            .putExtra("IxveRen.intent.extra.CLASS_NAME", name)).setup().get();
  }

  private static RecyclerView list(PerformanceActivity activity) {
    // Runs queued main-thread work, so adapter updates posted by the load are applied before the
    // views are read.
    shadowOf(Looper.getMainLooper()).idle();
    RecyclerView list = activity.findViewById(R.id.recyclerPreviousWork);
    // A RecyclerView creates row views only once it has a size, so measuring and laying it out at
    // 1080 by 1920 is what gives it children to read.
    list.measure(0, 0);
    list.layout(0, 0, 1080, 1920);
    return list;
  }

  /** The rows as "subject: marks". */
  private static List<String> subjects(PerformanceActivity activity) {
    // Only attached children are read, so any row below the laid-out height would be missing from
    // the result.
    RecyclerView list = list(activity);
    List<String> rows = new ArrayList<>();
    for (int i = 0; i < list.getChildCount(); i++) {
      View row = list.getChildAt(i);
      rows.add(((TextView) row.findViewById(R.id.txtSubject)).getText() + ": "
          + ((TextView) row.findViewById(R.id.txtMarks)).getText());
    }
    return rows;
  }

  @Test
  public void listsTheSubjectsAndOpensOne() {
    PerformanceActivity activity = start(1001, "Aarav Shah");
    waitFor(() -> !subjects(activity).isEmpty());
    assertEquals("Aarav Shah", activity.getSupportActionBar().getTitle());
    // Each row shows the marks obtained over the maximum, such as 68 / 75.
    assertEquals("[Mathematics: 68 / 75, English: 40 / 50, Science: 34 / 40, Hindi: 20 / 25]",
        subjects(activity).toString());

    // Child 1 is the second row, English, so the subject id forwarded is "2".
    list(activity).getChildAt(1).performClick();
    Intent next = shadowOf(activity).getNextStartedActivity();
    assertEquals(PerformanceTabActivity.class.getName(), next.getComponent().getClassName());
    assertEquals("English", next.getStringExtra("IxveRen.intent.extra.SUBJECT"));
    assertEquals("2", next.getStringExtra("IxveRen.intent.extra.SUBID"));
    assertEquals("1001", next.getStringExtra("IxveRen.intent.extra.STUDENT_ID"));
    assertEquals("3", next.getStringExtra("IxveRen.intent.extra.CLASS_ID"));
    assertEquals("ParentPerformance", next.getStringExtra("extra_activity_from"));
    // The subject's results travel as a JSON string, and for English that array has two entries.
    assertEquals(2, new JsonParser().parse(next.getStringExtra(AppUtils.RESULT_JSON)).getAsJsonArray().size());
  }

  @Test
  public void noResultsShowTheEmptyViewAndARefusalItsMessage() {
    PerformanceActivity activity = start(1006, "Ishita Bose");
    // Student 1006 has no results, so the no-record view appears and the column header is hidden.
    waitFor(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, activity.findViewById(R.id.headerbar).getVisibility());

    // commit() writes the token synchronously, so the next activity already sends it. The test
    // expects that request to be refused with the session-expired toast.
    PrefUtils.getPrefs(context).edit().putString(PrefUtils.KEY_TOKEN, "expired").commit();
    start(1001, "Aarav Shah");
    waitFor(() -> "Your session has expired. Please sign in again.".equals(ShadowToast.getTextOfLatestToast()));
  }
}
