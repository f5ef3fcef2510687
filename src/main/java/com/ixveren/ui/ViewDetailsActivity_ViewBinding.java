/*
 * Looks up each view of the detail screen by id on the given root and stores it in the activity's
 * fields, then hooks seven clickable views to the activity's single onClick; unbind reverses both
 * steps and may run only once. The constructor needs a layout that holds every listed id, because
 * each lookup is required and the library throws IllegalStateException naming the field when an id
 * is absent or has the wrong type. The clickable views are kept in this object rather than read
 * back from the activity, so their listeners can be removed even where the activity has no field
 * for them.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

/**
 * Binds the work and notice detail views, and sends the clicks of the buttons, the solution link,
 * the video, copy and study-link icons to onClick; unbind undoes all of it.
 */
public class ViewDetailsActivity_ViewBinding implements Unbinder {
  /**
   * The bound activity. unbind sets it to null, which is how a second unbind call is detected.
   */
  private ViewDetailsActivity target;

  /**
   * These are the seven views that get a click listener, held so unbind can remove each one.
   * imgCopyView is the only reference to the copy icon, which has no field in the activity.
   */
  private View btnSaveView;
  private View btnCancelView;
  private View textDownloadView;
  private View btnSubmitHomeworkView;
  private View imgYouTubeView;
  private View imgCopyView;
  private View imgStudyLinkView;

  public ViewDetailsActivity_ViewBinding(final ViewDetailsActivity target, View source) {
    this.target = target;

    // Reused for each view that is both a field and a click source: it is found once, cast for the
    // field, and then given its listener.
    View view;
    // Each description string is used only in the exception message when that lookup fails.
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    target.layoutFromDate = Utils.findRequiredViewAsType(source, R.id.layoutFromDate, "field 'layoutFromDate'", LinearLayout.class);
    target.mEdtContent = Utils.findRequiredViewAsType(source, R.id.edtContent, "field 'mEdtContent'", EditText.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'mTxtTime'", TextView.class);
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txtSendTo, "field 'mTxtSendTo'", TextView.class);
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtlblTime, "field 'mTxtlblTime'", TextView.class);
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linearImage, "field 'mLinearImage'", LinearLayout.class);
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtDetailsPhoto, "field 'txtDetailsPhoto'", TextView.class);
    target.txtNote = Utils.findRequiredViewAsType(source, R.id.txtNote, "field 'txtNote'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.txtSendLayout, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    // findRequiredView followed by castView is used instead of one typed lookup because the same
    // view must also be kept as a plain View for its listener.
    view = Utils.findRequiredView(source, R.id.btnSave, "field 'mBtnSave' and method 'onClick'");
    target.mBtnSave = Utils.castView(view, R.id.btnSave, "field 'mBtnSave'", Button.class);
    btnSaveView = view;
    // The debouncing listener skips repeat clicks that arrive before the first one has been
    // handled, then passes the clicked view on. onClick has to tell the sources apart by that
    // view's id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnCancel, "field 'mBtnCancel' and method 'onClick'");
    target.mBtnCancel = Utils.castView(view, R.id.btnCancel, "field 'mBtnCancel'", Button.class);
    btnCancelView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.textDownload, "field 'mTxtDownloadSolution' and method 'onClick'");
    target.mTxtDownloadSolution = Utils.castView(view, R.id.textDownload, "field 'mTxtDownloadSolution'", TextView.class);
    textDownloadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnSubmitHomework, "field 'btnSubmitHomework' and method 'onClick'");
    target.btnSubmitHomework = Utils.castView(view, R.id.btnSubmitHomework, "field 'btnSubmitHomework'", Button.class);
    btnSubmitHomeworkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgYouTube, "field 'imgYouTube' and method 'onClick'");
    target.imgYouTube = Utils.castView(view, R.id.imgYouTube, "field 'imgYouTube'", ImageView.class);
    imgYouTubeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This is only a click target: the description names no field, so nothing is cast or stored on
    // the activity.
    view = Utils.findRequiredView(source, R.id.img_copy, "method 'onClick'");
    imgCopyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.imgStudyLink, "field 'imgStudyLink' and method 'onClick'");
    target.imgStudyLink = Utils.castView(view, R.id.imgStudyLink, "field 'imgStudyLink'", ImageView.class);
    imgStudyLinkView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    // Copying the target and clearing the field first makes any later call fail with this
    // exception instead of touching the views again.
    ViewDetailsActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls all 27 fields set in the constructor, in a different order, so the activity drops its
    // view references.
    target.mTxtTitle = null;
    target.mTxtTitleDetail = null;
    target.layoutFromDate = null;
    target.mEdtContent = null;
    target.imgYouTube = null;
    target.imgStudyLink = null;
    target.btnSubmitHomework = null;
    target.mTxtContent = null;
    target.mTxtNoticeFor = null;
    target.mTxtTime = null;
    target.mTxtSendTo = null;
    target.mTxtlblTime = null;
    target.mTxtDownloadSolution = null;
    target.mLinearImage = null;
    target.mTxtCreatedDate = null;
    target.mTxtFromDate = null;
    target.mTxtType = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtClass = null;
    target.txtDetailsPhoto = null;
    target.txtNote = null;
    target.mTxtDateFrom = null;
    target.mTxtSendLayout = null;
    target.mtxtDummyNoticeFor = null;
    target.mBtnSave = null;
    target.mBtnCancel = null;

    // Removing each listener also drops the reference that every anonymous listener holds to the
    // activity through the captured target.
    btnSaveView.setOnClickListener(null);
    btnSaveView = null;
    btnCancelView.setOnClickListener(null);
    btnCancelView = null;
    textDownloadView.setOnClickListener(null);
    textDownloadView = null;
    btnSubmitHomeworkView.setOnClickListener(null);
    btnSubmitHomeworkView = null;
    imgYouTubeView.setOnClickListener(null);
    imgYouTubeView = null;
    imgCopyView.setOnClickListener(null);
    imgCopyView = null;
    imgStudyLinkView.setOnClickListener(null);
    imgStudyLinkView = null;
  }
}
