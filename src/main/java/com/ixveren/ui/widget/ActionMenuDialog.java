package com.ixveren.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.ixveren.R;
import com.ixveren.model.ActionItem;

import java.util.ArrayList;

/**
 * Shows a list of action items, each an icon (on its colour, when it has one) and a title. It only
 * displays them; the OK button closes it.
 */
public class ActionMenuDialog extends DialogFragment {

  private ArrayList<ActionItem> items;

  /** Used by the system when it restores the dialog; such a dialog closes itself. */
  public ActionMenuDialog() {
  }

  /**
   * @param context  the opening screen
   * @param items  the items shown, in order
   */
  public ActionMenuDialog(Context context, ArrayList<ActionItem> items) {
    this.items = items;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (items == null) {
      dismissAllowingStateLoss();
    }
  }

  @NonNull
  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    ArrayList<ActionItem> shown = items == null ? new ArrayList<ActionItem>() : items;
    ArrayAdapter<ActionItem> adapter =
        new ArrayAdapter<ActionItem>(requireContext(), R.layout.dialog_action_item, shown) {
          @NonNull
          @Override
          public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            View row = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(R.layout.dialog_action_item, parent, false);
            ActionItem item = getItem(position);
            ImageView icon = row.findViewById(R.id.img_action_icon);
            icon.setImageResource(item.getIcon());
            icon.setBackgroundColor(TextUtils.isEmpty(item.getColor())
                ? Color.TRANSPARENT : Color.parseColor(item.getColor()));
            ((TextView) row.findViewById(R.id.txt_action_title)).setText(item.getTitle());
            return row;
          }
        };
    return new AlertDialog.Builder(requireContext())
        .setAdapter(adapter, null)
        .setPositiveButton(R.string.ok, null)
        .create();
  }
}
