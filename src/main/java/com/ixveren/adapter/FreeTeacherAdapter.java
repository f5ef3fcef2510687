/*
 * Shows free teachers from its own list, one item_free_teacher row per entry with the teacher's
 * name and free-period text. setItems and clearItems each refresh the whole list themselves. A tap
 * on a row passes the teacher found at the holder's current position to the listener.
 */
package com.ixveren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.FreeTeacher;

import java.util.ArrayList;

/** List of the teachers free on a weekday, each with its free periods. */
public class FreeTeacherAdapter extends RecyclerView.Adapter<FreeTeacherAdapter.Holder> {

  /** Receives the tapped teacher. */
  public interface OnTeacherClickListener {
    void onTeacherClick(View view, FreeTeacher freeTeacher);
  }

  private final ArrayList<FreeTeacher> items = new ArrayList<>();
  private final OnTeacherClickListener listener;

  public FreeTeacherAdapter(OnTeacherClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Replaces the teachers shown and refreshes the list. */
  public void setItems(ArrayList<FreeTeacher> teachers) {
    items.clear();
    // The entries are added to the adapter's own list, so later changes to the caller's list do
    // not alter the rows shown.
    items.addAll(teachers);
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_free_teacher, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    FreeTeacher teacher = items.get(position);
    holder.txtName.setText(teacher.getTeacherName());
    holder.txtPeriods.setText(teacher.getFreePeriods());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtName;
    final TextView txtPeriods;

    Holder(View view) {
      super(view);
      txtName = view.findViewById(R.id.txtName);
      txtPeriods = view.findViewById(R.id.txtPeriods);
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          // Only the teacher is reported, not the position. The position check still skips a row
          // that is no longer bound to an item.
          listener.onTeacherClick(v, items.get(position));
        }
      });
    }
  }
}
