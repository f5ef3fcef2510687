/*
 * Lists SyllabusSummaryItem updates under the same contract as the other summary lists: clearItems
 * redraws, while addItems appends without notifying, so the caller must notify. Each row shows the
 * class and subject, the teacher and the topic covered, in the item_summary layout that the diary
 * list also uses. Taps reach the listener with the update from the same list.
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
import com.ixveren.model.SyllabusSummaryItem;

import java.util.ArrayList;

/**
 * The syllabus updates of a day: class and subject, teacher, and the topic covered
 * ("Topic - SubTopic").
 */
public class AdminSyllabusSummaryAdapter extends RecyclerView.Adapter<AdminSyllabusSummaryAdapter.Holder> {

  /** Receives the tapped update. */
  public interface OnSyllabusSummaryClickListener {
    void onItemClick(View view, SyllabusSummaryItem item, int position);
  }

  private final ArrayList<SyllabusSummaryItem> items = new ArrayList<>();
  private final OnSyllabusSummaryClickListener listener;

  public AdminSyllabusSummaryAdapter(OnSyllabusSummaryClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the updates; the caller refreshes the list. */
  public void addItems(ArrayList<SyllabusSummaryItem> updates) {
    // No notification here; the caller refreshes once after adding.
    items.addAll(updates);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    SyllabusSummaryItem item = items.get(position);
    holder.txtTitle.setText(item.getClassName() + " - " + item.getSubjectName());
    holder.txtSubtitle.setText(item.getTeacherName());
    // TextUtils.isEmpty treats null and "" alike, so a missing subtopic shows the topic alone. For
    // example, topic "Fractions" with subtopic "Addition" gives "Fractions - Addition", and with
    // an empty subtopic gives "Fractions".
    holder.txtDescription.setText(TextUtils.isEmpty(item.getSubTopic())
        ? item.getTopic() : item.getTopic() + " - " + item.getSubTopic());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtTitle;
    final TextView txtSubtitle;
    final TextView txtDescription;

    Holder(View view) {
      super(view);
      txtTitle = view.findViewById(R.id.txtTitle);
      txtSubtitle = view.findViewById(R.id.txtSubtitle);
      txtDescription = view.findViewById(R.id.txtDescription);
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        // Taps on a row whose position is no longer known are dropped rather than reported with a
        // wrong item.
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
