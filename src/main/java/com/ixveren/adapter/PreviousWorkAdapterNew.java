/*
 * Shows works as item_work rows from an append-only list that clearItems empties. Binding picks
 * the type icon and date format from the work's type, shows title, subject and class, and shows an
 * approval icon only for entries flagged as previous works. A tap passes the work at the holder's
 * current position to the listener.
 */
package com.ixveren.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.Homework;
import com.ixveren.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Works (homework, tests, assignments): type icon, title, subject and class, date, and for a
 * class's previous works the approval status icon (pending, approved, not approved).
 */
public class PreviousWorkAdapterNew extends RecyclerView.Adapter<PreviousWorkAdapterNew.Holder> {

  /** Receives the tapped work. */
  public interface OnWorkClickListener {
    void onItemClick(View view, Homework homework, int position);
  }

  private final ArrayList<Homework> items = new ArrayList<>();
  private final OnWorkClickListener listener;

  public PreviousWorkAdapterNew(OnWorkClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the works; the caller refreshes the list. */
  public void addItems(ArrayList<Homework> works) {
    items.addAll(works);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_work, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    Homework work = items.get(position);
    // Type matching ignores case, and the result is kept because it picks both the icon and the
    // date format. A null or unknown type falls through to the homework icon.
    boolean test = "Test".equalsIgnoreCase(work.getType());
    if (test) {
      holder.imgType.setImageResource(R.drawable.ic_test_color);
    } else if ("Assignment".equalsIgnoreCase(work.getType())) {
      holder.imgType.setImageResource(R.drawable.ic_assignment);
    } else {
      holder.imgType.setImageResource(R.drawable.ic_homework);
    }
    holder.txtTitle.setText(work.getTitle());
    // Subject and class are joined with " - ", so subject Maths and class 5 give "Maths - 5".
    holder.txtSubject.setText(work.getSubject() + " - " + work.getClassName());
    Date date = DateUtils.parseDate("MM/dd/yyyy HH:mm:ss", work.getDate());
    // The due text is the row_due string with the date filled in, and a date that does not parse
    // goes in raw. A test keeps its 12-hour time with no comma after the day, while other works
    // show the date only.
    holder.txtDate.setText(holder.itemView.getContext().getString(R.string.row_due, date == null
        ? work.getDate() : DateUtils.formatDate(test ? "MMM dd yyyy hh:mma" : "MMM dd, yyyy", date.getTime())));
    if (work.isPreviousWork()) {
      holder.imgStatus.setVisibility(View.VISIBLE);
      // Status 1 shows approved, 2 shows not approved, and any other value, 0 included, shows the
      // waiting icon.
      holder.imgStatus.setImageResource(work.getApprovalStatus() == 1 ? R.drawable.ic_approved
          : work.getApprovalStatus() == 2 ? R.drawable.ic_not_approved : R.drawable.ic_waiting);
    } else {
      // Visibility is set in both branches because a recycled row may still show the status icon
      // of a previous work it held.
      holder.imgStatus.setVisibility(View.GONE);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final ImageView imgType;
    final TextView txtTitle;
    final TextView txtSubject;
    final TextView txtDate;
    final ImageView imgStatus;

    Holder(View view) {
      super(view);
      imgType = view.findViewById(R.id.imgType);
      txtTitle = view.findViewById(R.id.txtTitle);
      txtSubject = view.findViewById(R.id.txtSubject);
      txtDate = view.findViewById(R.id.txtDate);
      imgStatus = view.findViewById(R.id.imgStatus);
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
