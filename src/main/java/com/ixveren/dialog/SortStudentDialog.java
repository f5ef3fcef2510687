package com.ixveren.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;

/**
 * Lets the user sort the student list by roll number or by name. It hands back "RollNo" or "Name",
 * or "" when the dialog is closed without a choice.
 */
public class SortStudentDialog extends DialogFragment {

  /** Receives the chosen order. */
  public interface OnSortListener {
    void onSort(String scope);
  }

  /** The orders offered, by sort mode - 1 (1 = roll number, 2 = name). */
  private static final String[] SCOPES = {"RollNo", "Name"};

  private int sortMode;
  private OnSortListener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public SortStudentDialog() {
  }

  /**
   * @param sortMode  the current order: 1 roll number, 2 name
   * @param listener  receives the chosen order
   */
  public SortStudentDialog(int sortMode, OnSortListener listener) {
    this.sortMode = sortMode;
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
    String[] labels = {getString(R.string.dialog_sort_roll_no), getString(R.string.dialog_sort_name)};
    return new AlertDialog.Builder(requireContext())
        .setTitle(R.string.dialog_sort_by)
        .setSingleChoiceItems(labels, sortMode - 1, (dialog, which) -> {
          listener.onSort(SCOPES[which]);
          dismiss();
        })
        .create();
  }

  @Override
  public void onCancel(@NonNull DialogInterface dialog) {
    super.onCancel(dialog);
    if (listener != null) {
      listener.onSort("");
    }
  }
}
