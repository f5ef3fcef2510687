/*
 * Fills FreeTeachersActivity's three @BindView fields from a root view when ButterKnife.bind
 * constructs it, and sets them back to null in unbind, which may run only once.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveren.R;

public class FreeTeachersActivity_ViewBinding implements Unbinder {
  private FreeTeachersActivity target;

  public FreeTeachersActivity_ViewBinding(FreeTeachersActivity target, View view) {
    this.target = target;

    // Each lookup throws, naming the field, if the id is missing from the view or the view has
    // another type.
    target.mSpnDays = Utils.findRequiredViewAsType(view, R.id.spinDays, "field 'mSpnDays'", Spinner.class);
    target.mRecyclerTeachers = Utils.findRequiredViewAsType(view, R.id.recyclerFreeTeachers, "field 'mRecyclerTeachers'", RecyclerView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(view, R.id.relative_no_record, "field 'mLayoutNoRecord'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    FreeTeachersActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mSpnDays = null;
    target.mRecyclerTeachers = null;
    target.mLayoutNoRecord = null;
  }
}
