/*
 * Binds ClassListActivity's empty text, toolbar, header bar, recycler and floating button from a
 * source view, and sends the button's clicks to the activity's OnClick. The constructor fails with
 * a descriptive message if any id is missing or has another view type. The button view is kept in
 * fabView so that unbind can remove its listener, and unbind nulls every field it set and works
 * only once.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixveren.R;

public class ClassListActivity_ViewBinding implements Unbinder {
  private ClassListActivity target;

  private View fabView;

  public ClassListActivity_ViewBinding(final ClassListActivity target, View source) {
    this.target = target;

    View view;
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, android.R.id.empty, "field 'mTxtEmpty'", TextView.class);
    target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
    target.mLayout = Utils.findRequiredViewAsType(source, R.id.headerbar, "field 'mLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerPreviousWork, "field 'mRecyclerView'", RecyclerView.class);
    // The fab is looked up once as a plain View and then cast to FloatingActionButton, so the
    // activity field and the click listener share the same view.
    view = Utils.findRequiredView(source, R.id.fab, "field 'fab' and method 'OnClick'");
    target.fab = Utils.castView(view, R.id.fab, "field 'fab'", FloatingActionButton.class);
    fabView = view;
    // The listener debounces taps and passes the clicked view to the activity's OnClick, which
    // checks its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.OnClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ClassListActivity target = this.target;
    // target is cleared first, so a second unbind call throws instead of clearing the fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTxtEmpty = null;
    target.mActionBarToolbar = null;
    target.mLayout = null;
    target.mRecyclerView = null;
    target.fab = null;

    // The anonymous listener holds the activity, so removing it drops the button's link back to
    // the activity.
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
