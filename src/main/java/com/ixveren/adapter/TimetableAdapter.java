/*
 * Lists one day's periods from an append-only list, each row showing the period label, the time,
 * and the class with its subject. Taps on the attendance, homework, notice, syllabus and actions
 * buttons report the row's position. The dot button instead opens a popup menu and reports the
 * picked entry's code, so the listener must tell the cases apart by the view. The row itself gets
 * no click listener. Periods are looked up by the holder's position when tapped.
 */
package com.ixveren.adapter;

import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.model.TimetableEntry;

import java.util.ArrayList;

/**
 * A teacher's periods of one day: period, time, class and subject, with attendance, work, notice
 * and syllabus buttons, an actions button (R.id.img_menu) and a menu (R.id.img_dot). For img_dot
 * the listener's last argument carries the menu entry picked (1 syllabus, 2 notice, 3 diary,
 * 5 warning cards, 6 performance, 7 appreciation cards), for any other view the row's position.
 */
public class TimetableAdapter extends RecyclerView.Adapter<TimetableAdapter.Holder> {

  /** Receives the tapped view, its period and the position or menu entry. */
  public interface OnEntryClickListener {
    void onEntryClick(View view, TimetableEntry entry, int position);
  }

  /**
   * MENU_CODES[i] is the menu item id reported for label MENU_LABELS[i], so both arrays must keep
   * the same length and order. Code 4 has no entry, so the fourth label, warning cards, reports 5.
   */
  private static final int[] MENU_CODES = {1, 2, 3, 5, 6, 7};
  private static final int[] MENU_LABELS = {R.string.row_syllabus, R.string.row_notice,
      R.string.row_diary, R.string.row_warning_cards, R.string.row_performance,
      R.string.row_appreciation_cards};

  private final ArrayList<TimetableEntry> items = new ArrayList<>();
  private final OnEntryClickListener listener;

  public TimetableAdapter(OnEntryClickListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the periods; the caller refreshes the list. */
  public void addItems(ArrayList<TimetableEntry> entries) {
    items.addAll(entries);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_timetable, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    TimetableEntry entry = items.get(position);
    // A null period leaves the label empty rather than filling row_period with null.
    holder.txtPeriod.setText(entry.getPeriod() == null ? ""
        : holder.itemView.getContext().getString(R.string.row_period, entry.getPeriod()));
    holder.txtTime.setText(entry.getTime());
    // Class and subject are joined with " - ", so class 7 and subject Science show as "7 -
    // Science".
    holder.txtClassSubject.setText(entry.getClassName() + " - " + entry.getSubjectName());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtPeriod;
    final TextView txtTime;
    final TextView txtClassSubject;

    Holder(View view) {
      super(view);
      txtPeriod = view.findViewById(R.id.txtPeriod);
      txtTime = view.findViewById(R.id.txtTime);
      txtClassSubject = view.findViewById(R.id.txtClassSubject);
      View.OnClickListener click = v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onEntryClick(v, items.get(position), position);
        }
      };
      view.findViewById(R.id.btn_attendance).setOnClickListener(click);
      view.findViewById(R.id.btn_homework).setOnClickListener(click);
      view.findViewById(R.id.btn_notice).setOnClickListener(click);
      view.findViewById(R.id.btn_syllabus).setOnClickListener(click);
      // img_menu shares the buttons' handler, so its tap reports the row position, not a menu
      // code.
      view.findViewById(R.id.img_menu).setOnClickListener(click);
      view.findViewById(R.id.img_dot).setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        TimetableEntry entry = items.get(position);
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        // Index i also sets the menu order, so entries appear in array order whatever their codes.
        for (int i = 0; i < MENU_CODES.length; i++) {
          popup.getMenu().add(Menu.NONE, MENU_CODES[i], i, MENU_LABELS[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
          // The entry was fetched when the menu opened, so the choice refers to that period even
          // if the list changes while the menu shows. item.getItemId() is the code from
          // MENU_CODES.
          listener.onEntryClick(v, entry, item.getItemId());
          return true;
        });
        popup.show();
      });
    }
  }
}
