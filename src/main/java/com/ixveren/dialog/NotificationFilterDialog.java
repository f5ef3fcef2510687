package com.ixveren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;

/**
 * Lets the user show all, only unread or only read notifications. It hands back -1 (all), 0
 * (unread) or 1 (read).
 */
public class NotificationFilterDialog extends DialogFragment {

  /** Receives the chosen read status. */
  public interface FilterSelectedListener {
    void onFilterSelected(int id);
  }

  /** The status ids of the rows, in the order shown. */
  private static final int[] STATUS_IDS = {-1, 0, 1};

  private int statusId;
  private FilterSelectedListener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public NotificationFilterDialog() {
  }

  /**
   * @param context  the opening screen
   * @param statusId  the current status: -1 all, 0 unread, 1 read
   * @param listener  receives the chosen status
   */
  public NotificationFilterDialog(Context context, int statusId, FilterSelectedListener listener) {
    this.statusId = statusId;
    this.listener = listener;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (listener == null) {
      dismissAllowingStateLoss();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    String[] labels = {getString(R.string.dialog_all), getString(R.string.dialog_unread),
        getString(R.string.dialog_read)};
    int checked = -1;
    for (int i = 0; i < STATUS_IDS.length; i++) {
      if (STATUS_IDS[i] == statusId) {
        checked = i;
      }
    }
    return new AlertDialog.Builder(requireContext())
        .setTitle(R.string.dialog_filter_notifications)
        .setSingleChoiceItems(labels, checked, (dialog, which) -> {
          listener.onFilterSelected(STATUS_IDS[which]);
          dismiss();
        })
        .create();
  }
}
