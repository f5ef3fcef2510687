/*
 * Shows DiarySummaryItem entries for a day. The owner calls clearItems, which redraws, and then
 * addItems, which only appends, so the owner must call notifyDataSetChanged afterwards. Each row's
 * text is rebuilt on every bind from the item's description and by parsing its syllabus JSON
 * string. Taps reach the listener with the entry taken from the same list.
 */
package com.ixveren.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixveren.R;
import com.ixveren.model.DiarySummaryItem;

import java.util.ArrayList;

/**
 * The planner entries of a day: class and subject, teacher, the entry's text and the planned
 * topics ("Topic - SubTopic"), one a line.
 */
public class AdminDiarySummaryAdapter extends RecyclerView.Adapter<AdminDiarySummaryAdapter.Holder> {

  /** Receives the tapped entry. */
  public interface OnDiarySummaryClickListener {
    void onItemClick(View view, DiarySummaryItem item, int position);
  }

  private final ArrayList<DiarySummaryItem> items = new ArrayList<>();
  private final OnDiarySummaryClickListener listener;

  public AdminDiarySummaryAdapter(OnDiarySummaryClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the entries; the caller refreshes the list. */
  public void addItems(ArrayList<DiarySummaryItem> entries) {
    // No notification here, so the RecyclerView stays out of step with items until the caller
    // notifies it.
    items.addAll(entries);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_summary, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    DiarySummaryItem item = items.get(position);
    holder.txtTitle.setText(item.getClassName() + " - " + item.getSubjectName());
    holder.txtSubtitle.setText(item.getTeacherName());
    // The description comes first when it is non-empty, then one line per syllabus topic; with
    // neither, the text is empty.
    ArrayList<String> lines = new ArrayList<>();
    if (!TextUtils.isEmpty(item.getDescription())) {
      lines.add(item.getDescription());
    }
    if (!TextUtils.isEmpty(item.getSyllabus())) {
      // The syllabus string is parsed again on each bind and must hold a JSON array; anything else
      // makes getAsJsonArray throw.
      JsonArray syllabus = new JsonParser().parse(item.getSyllabus()).getAsJsonArray();
      for (int i = 0; i < syllabus.size(); i++) {
        JsonObject topic = syllabus.get(i).getAsJsonObject();
        // A missing or JSON-null SubTopic leaves only the Topic. For example,
        // {"Topic":"Fractions","SubTopic":"Addition"} gives "Fractions - Addition", and
        // {"Topic":"Fractions","SubTopic":null} gives "Fractions".
        lines.add(topic.has("SubTopic") && !topic.get("SubTopic").isJsonNull()
            ? topic.get("Topic").getAsString() + " - " + topic.get("SubTopic").getAsString()
            : topic.get("Topic").getAsString());
      }
    }
    // For example, description "Read ch. 2" plus that one topic gives two lines, "Read ch. 2" and
    // "Fractions - Addition".
    holder.txtDescription.setText(TextUtils.join("\n", lines));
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
        // Taps arriving while the list is changing have no position and are ignored.
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
