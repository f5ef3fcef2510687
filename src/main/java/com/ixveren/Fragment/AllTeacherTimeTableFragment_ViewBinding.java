/*
 * Wires a fragment's two clickable views to its handlers when constructed, and detaches them on
 * unbind. The constructor runs once per binding, and unbind may be called only once after it.
 */
package com.ixveren.Fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

/**
 * Sends clicks on the date label to onClick() and on the fab to onClick(View), and removes both
 * listeners on unbind.
 */
public class AllTeacherTimeTableFragment_ViewBinding implements Unbinder {
  private AllTeacherTimeTableFragment target;

  private View dateView;
  private View fabView;

  /**
   * findRequiredView throws if the id is missing from source, so a layout without R.id.date or
   * R.id.fab fails here rather than on the first tap.
   */
  public AllTeacherTimeTableFragment_ViewBinding(final AllTeacherTimeTableFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.date, "method 'onClick'");
    dateView = view;
    // A debouncing listener, so a quick double tap does not call the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.fab, "method 'onClick'");
    fabView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Unlike the date handler, the fab handler is passed the tapped view.
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // A null target means unbind already ran; a second call throws instead of touching the views
    // that were set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Listeners are cleared before the references are dropped, so the views stop holding callbacks
    // into the fragment.
    dateView.setOnClickListener(null);
    dateView = null;
    fabView.setOnClickListener(null);
    fabView = null;
  }
}
