/*
 * The constructor finds each view in source by its resource id through
 * Utils.findRequiredViewAsType, which checks the view's type, and stores it directly into the
 * matching field of the target activity. unbind later sets those same fields to null. Each
 * instance is meant for a single use: the constructor fills the fields, the first unbind clears
 * them, and a second unbind throws. The constructor and unbind list the same fields, so a field
 * added to one must also be added to the other.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ixveren.R;

/**
 * Binds the eighteen views of PreviewActivity from the given root view and clears them again in
 * unbind.
 */
public class PreviewActivity_ViewBinding implements Unbinder {
  /**
   * The target stays set until unbind; null afterwards marks the bindings as already cleared.
   */
  private PreviewActivity target;

  public PreviewActivity_ViewBinding(PreviewActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from source or the view has a different
    // type; the quoted field name identifies the field in that error.
    target.mTxtNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtNoticeFor, "field 'mTxtNoticeFor'", TextView.class);
    target.mLinearImage = Utils.findRequiredViewAsType(source, R.id.linearImage, "field 'mLinearImage'", LinearLayout.class);
    target.txtDetailsPhoto = Utils.findRequiredViewAsType(source, R.id.txtDetailsPhoto, "field 'txtDetailsPhoto'", TextView.class);
    target.mTxtClass = Utils.findRequiredViewAsType(source, R.id.txtClass, "field 'mTxtClass'", TextView.class);
    target.mTxtContent = Utils.findRequiredViewAsType(source, R.id.txtContent, "field 'mTxtContent'", TextView.class);
    target.mTxtCreatedDate = Utils.findRequiredViewAsType(source, R.id.txtCreatedDate, "field 'mTxtCreatedDate'", TextView.class);
    target.mTxtDateFrom = Utils.findRequiredViewAsType(source, R.id.txtDateFrom, "field 'mTxtDateFrom'", TextView.class);
    target.mTxtFromDate = Utils.findRequiredViewAsType(source, R.id.txtFromDate, "field 'mTxtFromDate'", TextView.class);
    target.mTxtSendTo = Utils.findRequiredViewAsType(source, R.id.txtSendTo, "field 'mTxtSendTo'", TextView.class);
    // mTxtSendLayout is bound as a LinearLayout, not a TextView, so the layout's view with this id
    // must be a LinearLayout.
    target.mTxtSendLayout = Utils.findRequiredViewAsType(source, R.id.txtSendLayout, "field 'mTxtSendLayout'", LinearLayout.class);
    target.mTxtSubject = Utils.findRequiredViewAsType(source, R.id.txtSubject, "field 'mTxtSubject'", TextView.class);
    target.mTxtTeacher = Utils.findRequiredViewAsType(source, R.id.txtTeacher, "field 'mTxtTeacher'", TextView.class);
    target.mTxtTime = Utils.findRequiredViewAsType(source, R.id.txtTime, "field 'mTxtTime'", TextView.class);
    target.mTxtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'mTxtTitle'", TextView.class);
    target.mTxtTitleDetail = Utils.findRequiredViewAsType(source, R.id.txtTitleDetail, "field 'mTxtTitleDetail'", TextView.class);
    target.mTxtType = Utils.findRequiredViewAsType(source, R.id.txtType, "field 'mTxtType'", TextView.class);
    target.mtxtDummyNoticeFor = Utils.findRequiredViewAsType(source, R.id.txtDummyNoticeFor, "field 'mtxtDummyNoticeFor'", TextView.class);
    target.mTxtlblTime = Utils.findRequiredViewAsType(source, R.id.txtlblTime, "field 'mTxtlblTime'", TextView.class);
  }

  @Override
  public void unbind() {
    PreviewActivity target = this.target;
    // A second unbind reaches this point with target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The stored target is cleared first, so the binding stops referring to the activity even
    // while the fields are being nulled.
    this.target = null;

    // Nulling each field drops the activity's references to views from the old layout.
    target.mTxtNoticeFor = null;
    target.mLinearImage = null;
    target.txtDetailsPhoto = null;
    target.mTxtClass = null;
    target.mTxtContent = null;
    target.mTxtCreatedDate = null;
    target.mTxtDateFrom = null;
    target.mTxtFromDate = null;
    target.mTxtSendTo = null;
    target.mTxtSendLayout = null;
    target.mTxtSubject = null;
    target.mTxtTeacher = null;
    target.mTxtTime = null;
    target.mTxtTitle = null;
    target.mTxtTitleDetail = null;
    target.mTxtType = null;
    target.mtxtDummyNoticeFor = null;
    target.mTxtlblTime = null;
  }
}
