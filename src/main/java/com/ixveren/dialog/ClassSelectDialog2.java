package com.ixveren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;
import com.ixveren.model.ClassInfo;

import java.util.ArrayList;

/**
 * Lets the user pick one class. In the "TimeTable" mode it offers the classes and hands back the
 * picked class's id and name through onClassSelected; otherwise it offers "All" followed by the
 * classes and hands back the class id, or -1 for "All", through onFilterSelected.
 */
public class ClassSelectDialog2 extends DialogFragment {

  /** Receives the choice; which method is called depends on the mode. */
  public interface FilterListener {
    void onFilterSelected(int selectedFilterId);

    void onClassSelected(int selectedClassId, String selectedClassName);
  }

  private static final String MODE_TIMETABLE = "TimeTable";

  private ArrayList<ClassInfo> classes;
  private int selectedId;
  private String mode;
  private FilterListener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public ClassSelectDialog2() {
  }

  /**
   * Filter mode.
   *
   * @param context  the opening screen
   * @param classes  the classes offered
   * @param selectedId  class id of the current choice, -1 for "All"
   * @param listener  receives the choice through onFilterSelected
   */
  public ClassSelectDialog2(Context context, ArrayList<ClassInfo> classes, int selectedId,
      FilterListener listener) {
    this(context, classes, selectedId, null, listener);
  }

  /**
   * @param mode  "TimeTable" to pick a class (onClassSelected); anything else filters
   */
  public ClassSelectDialog2(Context context, ArrayList<ClassInfo> classes, int selectedId,
      String mode, FilterListener listener) {
    this.classes = classes;
    this.selectedId = selectedId;
    this.mode = mode;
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
    final boolean pickClass = MODE_TIMETABLE.equalsIgnoreCase(mode);
    final ArrayList<ClassInfo> items = classes == null ? new ArrayList<ClassInfo>() : classes;
    // In filter mode the first row is "All".
    final int offset = pickClass ? 0 : 1;
    String[] names = new String[items.size() + offset];
    int checked = pickClass ? -1 : 0;
    if (!pickClass) {
      names[0] = getString(R.string.dialog_all);
    }
    for (int i = 0; i < items.size(); i++) {
      names[i + offset] = labelOf(items.get(i));
      if (items.get(i).getClassId() == selectedId) {
        checked = i + offset;
      }
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
        .setTitle(R.string.dialog_select_class);
    if (names.length == 0) {
      return builder.setMessage(R.string.dialog_nothing_to_choose).create();
    }
    return builder.setSingleChoiceItems(names, checked, (dialog, which) -> {
      if (pickClass) {
        ClassInfo picked = items.get(which);
        listener.onClassSelected(picked.getClassId(), labelOf(picked));
      } else {
        listener.onFilterSelected(which == 0 ? -1 : items.get(which - 1).getClassId());
      }
      dismiss();
    }).create();
  }

  /** "name-section", or the bare name when the class has no section. */
  private static String labelOf(ClassInfo info) {
    return TextUtils.isEmpty(info.getSection())
        ? info.getClassName() : info.getClassName() + "-" + info.getSection();
  }
}
