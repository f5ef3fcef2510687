/*
 * Wires the comment screen's views into the fields of its CommentActivity. The constructor finds
 * each view by id inside source, and ButterKnife's findRequired calls throw if the layout lacks
 * one. The send icon is stored both as a field and as a click source that forwards to the
 * activity's onClick. unbind clears every field, detaches the listener and refuses to run a second
 * time.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

/**
 * Binds the comment screen's views and sends taps on the send icon to onClick; unbind undoes it.
 */
public class CommentActivity_ViewBinding implements Unbinder {
  private CommentActivity target;

  /**
   * Kept apart from the activity's field so unbind can still detach the listener after that field
   * is set to null.
   */
  private View imgAddCommentView;

  public CommentActivity_ViewBinding(final CommentActivity target, View source) {
    this.target = target;

    // Reused only for the send icon, the one view here that is both a field and a click source.
    View view;
    target.mImgHW = Utils.findRequiredViewAsType(source, R.id.imgHW, "field 'mImgHW'", ImageView.class);
    target.mActionBarToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mActionBarToolbar'", Toolbar.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mLayoutNoRecord = Utils.findRequiredViewAsType(source, R.id.layoutNoRecord, "field 'mLayoutNoRecord'", RelativeLayout.class);
    target.mTxtEmpty = Utils.findRequiredViewAsType(source, R.id.txt_empty, "field 'mTxtEmpty'", TextView.class);
    target.mSwipeLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeLayout'", SwipeRefreshLayout.class);
    target.mEdtAddComment = Utils.findRequiredViewAsType(source, R.id.edtAddComment, "field 'mEdtAddComment'", EditText.class);
    // Looked up once as a plain View so the same reference can serve the cast field and the
    // listener.
    view = Utils.findRequiredView(source, R.id.imgAddComment, "field 'mImgAddComment' and method 'onClick'");
    target.mImgAddComment = Utils.castView(view, R.id.imgAddComment, "field 'mImgAddComment'", ImageView.class);
    imgAddCommentView = view;
    // The debouncing listener lets one tap through until its reset runs on the main thread, so a
    // fast double tap reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    CommentActivity target = this.target;
    // target is set to null below, so a repeated unbind fails here instead of clearing
    // already-cleared fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImgHW = null;
    target.mActionBarToolbar = null;
    target.mRecyclerView = null;
    target.mLayoutNoRecord = null;
    target.mTxtEmpty = null;
    target.mSwipeLayout = null;
    target.mEdtAddComment = null;
    target.mImgAddComment = null;

    // Detaching the listener stops a tap after unbinding from calling onClick while the activity's
    // view fields are null.
    imgAddCommentView.setOnClickListener(null);
    imgAddCommentView = null;
  }
}
