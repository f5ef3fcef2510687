/*
 * Drives NotificationDetailActivity with push-style extras and checks that it routes on the notice
 * type and then finishes. Every case builds a fresh activity, so the started-activity queue holds
 * only what that one launch produced. Known types must forward the identifying extras to their
 * screen, while an unknown type, an absent type or an intent with no extras at all must start
 * nothing.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.ixveren.AppTestBase;
import com.ixveren.utils.AppUtils;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The push-notification trampoline: each notice type opens its screen, then it finishes. */
public class NotificationDetailActivityTest extends AppTestBase {

  /**
   * The same id, class, value and student extras go on every launch, so the checks can compare
   * fixed values. The type is added only when it is non-null, so null means the extra is absent
   * rather than present with a null value.
   */
  private NotificationDetailActivity open(String type) {
    Intent intent = new Intent(context, NotificationDetailActivity.class)
        .putExtra(AppUtils.EXTRA_ID, "7")
        .putExtra(AppUtils.EXTRA_CLASS_ID, "3")
        .putExtra(AppUtils.EXTRA_VALUE, "value")
        .putExtra(AppUtils.EXTRA_STUDENT_ID, "1001");
    if (type != null) {
      intent.putExtra(AppUtils.EXTRA_NOTICE_TYPE, type);
    }
    // setup() runs the lifecycle through resume, so the routing and finish() have already happened
    // when get() returns.
    return Robolectric.buildActivity(NotificationDetailActivity.class, intent).setup().get();
  }

  @Test
  public void eachTypeOpensItsScreenWithTheNotificationsExtras() {
    Object[][] types = {
        {"Notice", NotificationViewActivity.class}, {"Work", NotificationViewActivity.class},
        {"WCardApproval", AdminWaningCardActivity.class}, {"WCardParent", FragmentHolderActivity.class},
        {"ParentNoteComment", AdminNoteDetailActivity.class}, {"outpass", OutpassActivity.class}};
    for (Object[] type : types) {
      NotificationDetailActivity activity = open((String) type[0]);
      assertTrue(activity.isFinishing());
      // getNextStartedActivity removes the intent it returns, so nothing left from an earlier row
      // can be read here.
      Intent next = shadowOf(activity).getNextStartedActivity();
      assertEquals(((Class<?>) type[1]).getName(), next.getComponent().getClassName());
      // Keys are read as literals while open() writes them through AppUtils constants, so these
      // checks also catch a change in the forwarded key names.
      assertEquals("Notification", next.getStringExtra("extra_activity_from"));
      assertEquals(type[0], next.getStringExtra("IxveRen.intent.extra.NOTICE_TYPE"));
      assertEquals("7", next.getStringExtra("IxveRen.intent.extra.ID"));
      assertEquals("3", next.getStringExtra("IxveRen.intent.extra.CLASS_ID"));
      assertEquals("value", next.getStringExtra(AppUtils.EXTRA_VALUE));
      assertEquals("1001", next.getStringExtra("IxveRen.intent.extra.STUDENT_ID"));
      // Only WCardParent lands on FragmentHolderActivity, which also needs a fragment tag and a
      // caller.
      if (type[0].equals("WCardParent")) {
        assertEquals("PreviousWarningCardFragment", next.getStringExtra("IxveRen.intent.extra.frag_tag"));
        assertEquals("Dashboard", next.getStringExtra("IxveRen.intent.extra.CALL_FROM"));
      }
    }
  }

  @Test
  public void anUnknownOrMissingTypeOpensNothingAndFinishes() {
    // "Fees" is not a routed type, and null leaves the type out.
    for (String type : new String[] {"Fees", null}) {
      NotificationDetailActivity activity = open(type);
      assertTrue(activity.isFinishing());
      assertNull(shadowOf(activity).getNextStartedActivity());
    }
    // No extras at all, not even an id or class.
    NotificationDetailActivity bare = Robolectric.buildActivity(NotificationDetailActivity.class,
        new Intent(context, NotificationDetailActivity.class)).setup().get();
    assertTrue(bare.isFinishing());
    assertNull(shadowOf(bare).getNextStartedActivity());
  }
}
