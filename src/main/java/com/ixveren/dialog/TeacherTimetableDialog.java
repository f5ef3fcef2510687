package com.ixveren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;

import java.util.List;

/**
 * Offers the actions a timetable period allows and hands back the code of the picked one:
 * 1 attendance, 2 work, 3 notice, 4 syllabus, 5 diary, 6 warning cards, 7 appreciation cards,
 * 8 performance.
 */
public class TeacherTimetableDialog extends DialogFragment {

  /** Receives the code of the picked action. */
  public interface ActionListener {
    void onAction(int action);
  }

  /** Label of each action code, by code - 1. */
  private static final int[] LABELS = {R.string.dialog_attendance, R.string.dialog_work,
      R.string.dialog_notice, R.string.dialog_syllabus, R.string.dialog_diary,
      R.string.dialog_warning_cards, R.string.dialog_appreciation_cards,
      R.string.dialog_performance};

  private List<Integer> actions;
  private ActionListener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public TeacherTimetableDialog() {
  }

  /**
   * @param context  the opening screen
   * @param actions  the codes of the actions offered, in the order shown
   * @param listener  receives the code of the picked action
   */
  public TeacherTimetableDialog(Context context, List<Integer> actions, ActionListener listener) {
    this.actions = actions;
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
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
    if (actions == null || actions.isEmpty()) {
      return builder.setMessage(R.string.dialog_nothing_to_choose).create();
    }
    String[] labels = new String[actions.size()];
    for (int i = 0; i < labels.length; i++) {
      labels[i] = getString(LABELS[actions.get(i) - 1]);
    }
    return builder
        .setItems(labels, (dialog, which) -> listener.onAction(actions.get(which)))
        .create();
  }
}
