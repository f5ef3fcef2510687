/*
 * Backs a horizontal strip of WeekDay cells. setItems copies the days into the adapter's own list,
 * redraws it and scrolls to the selected day. onBindViewHolder highlights each cell whose dayNo
 * equals its selectedDay. Each Holder forwards taps with the day taken from that same list. The
 * RecyclerView passed in is the one that gets scrolled, so it has to be the one showing this
 * adapter.
 */
package com.ixveren.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.WeekDay;

import java.util.ArrayList;
import java.util.List;

/**
 * The week strip: one cell per day (short name over the day of the month), the selected day
 * marked white on the theme colour and scrolled into view. A tap hands the day to the listener.
 */
public class AdapterHorizontalList extends RecyclerView.Adapter<AdapterHorizontalList.Holder> {

  /** Receives the tapped cell and its day. */
  public interface ItemClickListener {
    void onItemClick(View view, WeekDay day, int pos);
  }

  /**
   * The adapter's own copy of the days. setItems clears and refills it, so later changes to the
   * caller's list do not show.
   */
  private final ArrayList<WeekDay> items = new ArrayList<>();
  private final Context context;
  private final RecyclerView recyclerView;
  private final ItemClickListener listener;

  public AdapterHorizontalList(Context context, RecyclerView recyclerView, ItemClickListener listener) {
    this.context = context;
    this.recyclerView = recyclerView;
    this.listener = listener;
  }

  /** Replaces the days shown and scrolls the selected one into view. */
  public void setItems(List<WeekDay> days) {
    items.clear();
    items.addAll(days);
    notifyDataSetChanged();
    // Each matching day is scrolled to in turn, so if several are marked selected the last one
    // wins, and with none the scroll position is left as it was. For example, days "3" to "9" with
    // selectedDay "5" scroll to index 2.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).dayNo.equals(items.get(i).selectedDay)) {
        recyclerView.scrollToPosition(i);
      }
    }
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_week_day, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    WeekDay day = items.get(position);
    holder.txtDay.setText(day.dayName);
    holder.txtDate.setText(day.dayNo);
    // Both branches set the colour and the background because holders are reused; without the else
    // branch a recycled cell would keep the highlight.
    if (day.dayNo.equals(day.selectedDay)) {
      holder.txtDate.setTextColor(ContextCompat.getColor(context, R.color.white));
      holder.txtDate.setBackgroundColor(ContextCompat.getColor(context, R.color.theme_primary));
    } else {
      holder.txtDate.setTextColor(holder.defaultColors);
      holder.txtDate.setBackgroundColor(Color.TRANSPARENT);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtDay;
    final TextView txtDate;
    final ColorStateList defaultColors;

    Holder(View view) {
      super(view);
      txtDay = view.findViewById(R.id.txtDay);
      txtDate = view.findViewById(R.id.txtDate);
      // Read at construction, before any highlight is applied, so it holds the layout's own text
      // colours for the else branch to restore.
      defaultColors = txtDate.getTextColors();
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        // A tap that lands while the list is changing has no adapter position and is dropped.
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
