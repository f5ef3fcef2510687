/*
 * Lists Notice2 notices under a clear-then-append contract: clearItems redraws, while addItems
 * only appends and leaves the notify to the caller. Binding reformats each notice's date and
 * renders its description as HTML. Row taps go to the listener with the notice from the same list.
 */
package com.ixveren.adapter;

import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.Notice2;
import com.ixveren.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/** The teachers' notices of a day: title, teacher and class, date and the start of the text. */
public class AdminNoticeAdapter extends RecyclerView.Adapter<AdminNoticeAdapter.Holder> {

  /** Receives the tapped notice. */
  public interface OnNoticeClickListener {
    void onItemClick(View view, Notice2 notice, int position);
  }

  private final ArrayList<Notice2> items = new ArrayList<>();
  private final OnNoticeClickListener listener;

  public AdminNoticeAdapter(OnNoticeClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the notices; the caller refreshes the list. */
  public void addItems(ArrayList<Notice2> notices) {
    // The caller must call notifyDataSetChanged after this, or the new notices are not drawn.
    items.addAll(notices);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notice, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    Notice2 notice = items.get(position);
    holder.txtTitle.setText(notice.getTitle());
    holder.txtSubtitle.setText(notice.getTeacherName() + " - " + notice.getClassName());
    // The date is expected as "MM/dd/yyyy" text; when parseDate gives null, the next line shows
    // the server string unchanged instead of a reformatted "MMM dd, yyyy" date.
    Date date = DateUtils.parseDate("MM/dd/yyyy", notice.getDate());
    holder.txtDate.setText(date == null ? notice.getDate() : DateUtils.formatDate("MMM dd, yyyy", date.getTime()));
    // Html.fromHtml turns the description's markup into styled text; a null description is shown
    // as empty instead of being passed on.
    holder.txtDescription.setText(notice.getDescription() == null ? "" : Html.fromHtml(notice.getDescription()));
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtTitle;
    final TextView txtSubtitle;
    final TextView txtDate;
    final TextView txtDescription;

    Holder(View view) {
      super(view);
      txtTitle = view.findViewById(R.id.txtTitle);
      txtSubtitle = view.findViewById(R.id.txtSubtitle);
      txtDate = view.findViewById(R.id.txtDate);
      txtDescription = view.findViewById(R.id.txtDescription);
      view.setOnClickListener(v -> {
        int position = getAdapterPosition();
        // A position of NO_POSITION means the row is leaving the list, so the tap is not reported.
        if (position != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
