package com.ixveren.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;
import com.ixveren.model.CategoryModel;

import java.util.ArrayList;

/**
 * Lets the user pick one class category and hands back its position in the list it was given.
 */
public class ClassSelectDialog extends DialogFragment {

  /** Receives the picked category. */
  public interface Listener {
    void onCategorySelected(int position);
  }

  private ArrayList<CategoryModel> categories;
  private int selected;
  private Listener listener;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public ClassSelectDialog() {
  }

  /**
   * @param context  the opening screen
   * @param categories  the categories offered, in the order shown
   * @param selected  id of the current category (-1 is "All"); the first row is marked when none has it
   * @param from  the opening screen's mode ("Student"); it does not change what is shown
   * @param listener  receives the position picked
   */
  public ClassSelectDialog(Context context, ArrayList<CategoryModel> categories, int selected,
      String from, Listener listener) {
    this.categories = categories;
    this.selected = selected;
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
    AlertDialog.Builder builder = new AlertDialog.Builder(requireContext())
        .setTitle(R.string.dialog_select_category);
    if (categories == null || categories.isEmpty()) {
      return builder.setMessage(R.string.dialog_nothing_to_choose).create();
    }
    String[] names = new String[categories.size()];
    int checked = 0;
    for (int i = 0; i < names.length; i++) {
      names[i] = categories.get(i).getName();
      if (categories.get(i).getId() == selected) {
        checked = i;
      }
    }
    return builder.setSingleChoiceItems(names, checked, (dialog, which) -> {
      listener.onCategorySelected(which);
      dismiss();
    }).create();
  }
}
