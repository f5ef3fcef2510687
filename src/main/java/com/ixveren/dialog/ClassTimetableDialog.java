package com.ixveren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;

/**
 * Offers the actions on a class period of a teacher's timetable and hands back the code of the
 * picked one: 1 syllabus, 2 work, 3 notice, 4 gallery, 5 diary, 6 attendance, 7 warning cards,
 * 8 appreciation cards, 9 leave, 10 performance.
 */
public class ClassTimetableDialog extends DialogFragment {

  /** Receives the code of the picked action. */
  public interface OptionListener {
    void onOptionSelected(int option);
  }

  private boolean classTeacher;
  private OptionListener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public ClassTimetableDialog() {
  }

  /**
   * @param context  the opening screen
   * @param classTeacher  whether the teacher is the class teacher, who takes the attendance
   * @param listener  receives the code of the picked action
   */
  public ClassTimetableDialog(Context context, boolean classTeacher, OptionListener listener) {
    this.classTeacher = classTeacher;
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
    // Row i has the code i + 1.
    String[] labels = {getString(R.string.dialog_syllabus), getString(R.string.dialog_work),
        getString(R.string.dialog_notice), getString(R.string.dialog_gallery),
        getString(R.string.dialog_diary),
        getString(classTeacher ? R.string.dialog_take_attendance : R.string.dialog_attendance),
        getString(R.string.dialog_warning_cards), getString(R.string.dialog_appreciation_cards),
        getString(R.string.dialog_leave), getString(R.string.dialog_performance)};
    return new AlertDialog.Builder(requireContext())
        .setItems(labels, (dialog, which) -> listener.onOptionSelected(which + 1))
        .create();
  }
}
