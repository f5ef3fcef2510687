/*
 * Lists notices kept in an append-only list, inflating item_notice rows with the context given at
 * construction. Binding shows the notice type and audience, reformats the date when it parses, and
 * renders the description's HTML markup as styled text. A tap passes the notice at the holder's
 * current position to the listener.
 */
package com.ixveren.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.Notice;
import com.ixveren.utils.DateUtils;

import java.util.ArrayList;
import java.util.Date;

/** Notices: type, whom it is for, date and the start of the text. */
public class PreviousNoticeAdapter extends RecyclerView.Adapter<PreviousNoticeAdapter.Holder> {

  /** Receives the tapped notice. */
  public interface OnNoticeClickListener {
    void onItemClick(View view, Notice model, int position);
  }

  private final ArrayList<Notice> items = new ArrayList<>();
  private final Context context;
  private final OnNoticeClickListener listener;

  public PreviousNoticeAdapter(Context context, OnNoticeClickListener listener) {
    this.context = context;
    this.listener = listener;
  }

  /** Appends the notices; the caller refreshes the list. */
  public void addNotices(ArrayList<Notice> notices) {
    items.addAll(notices);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(context).inflate(R.layout.item_notice, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    Notice notice = items.get(position);
    holder.txtTitle.setText(notice.getType());
    holder.txtSubtitle.setText(notice.getEntityFor());
    // The date may arrive wrapped in double quotes, which are stripped before parsing; a null date
    // stays null.
    String value = notice.getDate() == null ? null : notice.getDate().replace("\"", "");
    Date date = DateUtils.parseDate("MM/dd/yyyy", value);
    // With no parsed Date, the stripped text is shown as is. A month/day/year date is shown as
    // abbreviated month, two-digit day, a comma and the four-digit year.
    holder.txtDate.setText(date == null ? value : DateUtils.formatDate("MMM dd, yyyy", date.getTime()));
    // Html.fromHtml turns tags in the description into styled spans, so markup such as bold shows
    // formatted rather than as raw tags. A null description shows empty.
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
        if (position != RecyclerView.NO_POSITION) {
          // The position is read when tapped, so the listener gets the notice the row holds at
          // that moment.
          listener.onItemClick(v, items.get(position), position);
        }
      });
    }
  }
}
