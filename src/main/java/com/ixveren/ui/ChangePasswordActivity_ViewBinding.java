/*
 * Binds the change-password screen's views to a ChangePasswordActivity and routes clicks on the
 * change button to its onClick. The constructor looks up the three password EditText fields and
 * the toolbar by id in the source view and assigns them to the activity. It keeps the button view
 * so that unbind can detach its listener and null every field it set.
 */
package com.ixveren.ui;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ixveren.R;

public class ChangePasswordActivity_ViewBinding implements Unbinder {
  private ChangePasswordActivity target;

  private View btnChangePwdView;

  public ChangePasswordActivity_ViewBinding(final ChangePasswordActivity target, View source) {
    this.target = target;

    View view;
    target.mEdtOldPwd = Utils.findRequiredViewAsType(source, R.id.edtOldPwd, "field 'mEdtOldPwd'", EditText.class);
    target.mEdtNewPwd = Utils.findRequiredViewAsType(source, R.id.edtNewPwd, "field 'mEdtNewPwd'", EditText.class);
    target.mEdtConfirmPwd = Utils.findRequiredViewAsType(source, R.id.edtConfirmPwd, "field 'mEdtConfirmPwd'", EditText.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // The button is not stored on the activity; it is looked up only so a click listener can be
    // attached, with the lookup failing if the id is absent.
    view = Utils.findRequiredView(source, R.id.btnChangePwd, "method 'onClick'");
    btnChangePwdView = view;
    // The debouncing listener passes a click to doClick, which forwards the clicked view to the
    // activity's onClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  public void unbind() {
    ChangePasswordActivity target = this.target;
    // target is cleared before the fields, so a second unbind call finds it null and throws, and
    // each binding is released once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mEdtOldPwd = null;
    target.mEdtNewPwd = null;
    target.mEdtConfirmPwd = null;
    target.toolbar = null;

    btnChangePwdView.setOnClickListener(null);
    btnChangePwdView = null;
  }
}
