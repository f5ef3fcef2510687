/*
 * Feeds a RecyclerView with classes held in its own list. The caller fills the list with
 * setClassList, and each row is inflated from item_class and labelled from its ClassInfo. A tap on
 * a row looks up the class at the holder's current adapter position and hands it to the listener.
 */
package com.ixveren.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.ClassInfo;

import java.util.ArrayList;

/** Grid of classes ("class-section"); a tap hands the class to the listener. */
public class ClassListAdapter extends RecyclerView.Adapter<ClassListAdapter.Holder> {

  /** Receives the tapped class. */
  public interface OnItemClickListener {
    void onItemClick(View v, ClassInfo item, int position);
  }

  private final ArrayList<ClassInfo> items = new ArrayList<>();
  private final OnItemClickListener listener;

  public ClassListAdapter(OnItemClickListener listener) {
    this.listener = listener;
  }

  /** Replaces the classes shown; the caller refreshes the list. */
  public void setClassList(ArrayList<ClassInfo> classes) {
    // Clearing first makes this a replacement, not an append. The entries are added to the
    // adapter's own list, so later changes to the caller's list do not alter what is shown.
    items.clear();
    items.addAll(classes);
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    ClassInfo item = items.get(position);
    // An empty or null section shows the bare class name; class "5" with section "B" shows "5-B".
    holder.txtClassName.setText(TextUtils.isEmpty(item.getSection())
        ? item.getClassName() : item.getClassName() + "-" + item.getSection());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtClassName;

    Holder(View view) {
      super(view);
      txtClassName = view.findViewById(R.id.txtClassName);
      view.setOnClickListener(v -> {
        // The position is read at tap time rather than captured at bind time, so the class
        // reported is the one the row shows now after items move. NO_POSITION, meaning the row is
        // no longer bound to an item, is skipped.
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
