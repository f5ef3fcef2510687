/*
 * Wires the admin day screen's views into fields of its AdminNoticeActivity. The constructor looks
 * up each view by id inside source and stores it in the activity's field, and ButterKnife's
 * findRequired calls throw if an id is missing from the layout. Taps on both the date view and the
 * floating button go to the same onClick, so that method must tell them apart by view id. unbind
 * clears the fields and listeners and may run only once.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixveren.R;

/**
 * Binds the admin day view's views and sends taps on the date and the floating button to onClick;
 * unbind undoes it.
 */
public class AdminNoticeActivity_ViewBinding implements Unbinder {
  private AdminNoticeActivity target;

  /**
   * Kept so unbind can remove the click listeners after the activity's own fields are cleared.
   */
  private View dateView;
  private View fabView;

  public AdminNoticeActivity_ViewBinding(final AdminNoticeActivity target, View source) {
    this.target = target;

    View view;
    target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mRecyclerViewTime = Utils.findRequiredViewAsType(source, R.id.recycler_view_time, "field 'mRecyclerViewTime'", RecyclerView.class);
    target.mTxtDate = Utils.findRequiredViewAsType(source, R.id.txtDate, "field 'mTxtDate'", TextView.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txtEmpty, "field 'mTxtEmpty'", TextView.class);
    view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
    dateView = view;
    // ButterKnife's debouncing listener lets only one tap through until its posted reset runs on
    // the main thread, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // The fab is both a bound field and a click source. It is looked up once as a plain View and
    // then cast to FloatingActionButton for the field.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fabFiltre' and method 'onClick'");
    target.fabFiltre = Utils.castView(view, R.id.fab, "field 'fabFiltre'", FloatingActionButton.class);
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    AdminNoticeActivity target = this.target;
    // A second unbind finds target already null and throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mActionBarToolbar = null;
    target.mRecyclerView = null;
    target.mRecyclerViewTime = null;
    target.mTxtDate = null;
    target.mTxtEmpty = null;
    target.fabFiltre = null;

    // Removing the listeners stops a later tap from calling onClick on an activity whose view
    // fields are already null.
    dateView.setOnClickListener(null);
    dateView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
