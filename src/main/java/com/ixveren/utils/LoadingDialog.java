package com.ixveren.utils;

import android.app.ProgressDialog;
import android.content.Context;

/** The modal "Please wait..." spinner shown while a server call runs. */
public class LoadingDialog extends ProgressDialog {

  public LoadingDialog(Context context, String message) {
    super(context);
    setMessage(message);
    setCancelable(false);
  }

  /**
   * Dismisses the dialog if it is showing, also from onDestroy; once the screen's window is gone
   * dismiss() has nothing left to close.
   */
  public void dismissDialog(Context context) {
    if (!isShowing()) {
      return;
    }
    try {
      dismiss();
    } catch (IllegalArgumentException windowGone) {
      // The window was already removed with its activity.
    }
  }
}
