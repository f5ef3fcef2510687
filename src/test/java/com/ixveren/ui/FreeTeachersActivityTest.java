/*
 * Checks the free-teachers screen, which loads rows for the weekday picked in a spinner. It shows
 * either "name: periods" rows or a no-record view. open waits until one of those two states
 * appears, and both tests then change the spinner and wait again for the reload. Offline, a day
 * change only raises a toast and leaves the current view in place.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.AppTestBase;
import com.ixveren.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** FreeTeachersActivity opened from the dashboard (no extras). */
public class FreeTeachersActivityTest extends AppTestBase {

  private static RecyclerView list(FreeTeachersActivity activity) {
    return activity.findViewById(R.id.recyclerFreeTeachers);
  }

  /** "name: periods" of each row. */
  private static List<String> shown(FreeTeachersActivity activity) {
    List<String> rows = new ArrayList<>();
    // The count comes from the adapter, so every loaded row is read, not only those on screen.
    for (int i = 0; i < list(activity).getAdapter().getItemCount(); i++) {
      View row = shownRow(list(activity), i);
      rows.add(((TextView) row.findViewById(R.id.txtName)).getText() + ": "
          + ((TextView) row.findViewById(R.id.txtPeriods)).getText());
    }
    return rows;
  }

  private FreeTeachersActivity open() {
    FreeTeachersActivity activity = Robolectric.buildActivity(FreeTeachersActivity.class,
        new Intent(context, FreeTeachersActivity.class)).setup().get();
    waitFor(() -> loaded(activity));
    return activity;
  }

  private static boolean loaded(FreeTeachersActivity activity) {
    // Either state counts as loaded, since a day with no free teachers shows no rows at all.
    return list(activity).getAdapter().getItemCount() > 0
        || activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE;
  }

  @Test
  public void opensOnTodayAndReloadsForTheChosenDay() {
    FreeTeachersActivity activity = open();
    Spinner days = activity.findViewById(R.id.spinDays);
    // "EEEE" with Locale.ENGLISH gives the full weekday name, such as Wednesday, so the spinner
    // must start on today's name whatever the device locale.
    assertEquals(new SimpleDateFormat("EEEE", Locale.ENGLISH).format(new Date()), days.getSelectedItem());
    int today = days.getSelectedItemPosition();
    List<String> todays = shown(activity);

    // Monday, or Tuesday when today is Monday.
    int other = today == 0 ? 1 : 0;
    // The expected row differs between Monday and Tuesday, whichever of the two is picked.
    String rahul = other == 0 ? "Rahul Verma: Periods 4, 5" : "Rahul Verma: Periods 3, 5, 6";
    days.setSelection(other);
    waitFor(() -> shown(activity).contains(rahul));
    assertEquals(6, shown(activity).size());

    days.setSelection(today);
    // When today is Sunday the saved list is empty, and equality alone would hold on a cleared
    // list; loaded also requires the no-record view.
    waitFor(() -> loaded(activity) && shown(activity).equals(todays));
  }

  @Test
  public void sundayShowsTheNoRecordViewAndOfflineOnlyAToast() {
    FreeTeachersActivity activity = open();
    Spinner days = activity.findViewById(R.id.spinDays);
    // Position 6 is Sunday, which has no free teachers.
    days.setSelection(6);
    waitFor(() -> activity.findViewById(R.id.relative_no_record).getVisibility() == View.VISIBLE);
    assertEquals(View.GONE, list(activity).getVisibility());

    shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
        .setActiveNetworkInfo(null);
    days.setSelection(0);
    // No load is expected offline, so draining the main looper once replaces waiting for a
    // condition.
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(context.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    // The Sunday no-record view stays up because nothing replaced it.
    assertEquals(View.VISIBLE, activity.findViewById(R.id.relative_no_record).getVisibility());
  }
}
