/*
 * Keeps notifications in a list that only grows until clear, shown as item_notification rows with
 * title, message and date. updateItem swaps in a changed notification by id and rebinds just that
 * row. Binding sets the title's weight from the read flag. Short and long taps both reach one
 * listener callback, told apart by its boolean.
 */
package com.ixveren.adapter;

import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.NotificationItem;
import com.ixveren.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/** Notifications, unread ones with a bold title; taps and long taps go to the listener. */
public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.Holder> {

  /** Receives the tapped notification; longClick tells a long tap. */
  public interface ItemClickListener {
    void onItemClick(View view, NotificationItem notification, int position, boolean longClick);
  }

  private final ArrayList<NotificationItem> items = new ArrayList<>();
  private final ItemClickListener listener;

  public NotificationAdapter(ItemClickListener listener) {
    this.listener = listener;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends a chunk of notifications (pages add up); the caller refreshes the list. */
  public void setItems(ArrayList<NotificationItem> notifications) {
    items.addAll(notifications);
  }

  /** Puts the given notification in place of the one with the same id. */
  public void updateItem(NotificationItem notification) {
    // Every entry with a matching id is replaced and refreshed, not only the first; if none
    // matches, nothing changes.
    for (int i = 0; i < items.size(); i++) {
      if (items.get(i).getId() == notification.getId()) {
        items.set(i, notification);
        notifyItemChanged(i);
      }
    }
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    NotificationItem notification = items.get(position);
    holder.txtTitle.setText(notification.getTitle());
    // The typeface is set in both cases because a recycled row may still be bold from an unread
    // notification it showed before.
    holder.txtTitle.setTypeface(null, notification.isRead() ? Typeface.NORMAL : Typeface.BOLD);
    holder.txtMessage.setText(notification.getMessage());
    // The server date is expected as month/day/year with a 24-hour time. When parseDate gives
    // null, the raw text is shown unchanged. Otherwise it is reformatted with an abbreviated month
    // and a 12-hour time, so 14:07:00 shows as 02:07PM.
    Date date = DateUtils.parseDate("MM/dd/yyyy HH:mm:ss", notification.getDate());
    holder.txtDate.setText(date == null ? notification.getDate() : DateUtils.formatDate("MMM dd, yyyy hh:mma", date.getTime()));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtTitle;
    final TextView txtMessage;
    final TextView txtDate;

    Holder(View view) {
      super(view);
      txtTitle = view.findViewById(R.id.txtTitle);
      txtMessage = view.findViewById(R.id.txtMessage);
      txtDate = view.findViewById(R.id.txtDate);
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position, false);
        }
      });
      view.setOnLongClickListener(v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position, true);
        }
        // Returning true consumes the long press, so a plain click is not also delivered on
        // release. This holds even when the position check skips the callback.
        return true;
      });
    }
  }
}
