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
import com.ixveren.model.ClassTimetableEntry;

import java.util.ArrayList;

/**
 * A class's periods of one day: time slot, subject and class, teacher, with work and syllabus
 * buttons, a class menu button (R.id.img_category) and a menu (R.id.btn_dot); a tap elsewhere on
 * the row reports the row itself. For btn_dot the listener's option carries the menu entry picked
 * (1 notice, 2 gallery, 3 diary, 4 attendance, 5 warning cards, 6 leave, 7 performance,
 * 8 appreciation cards), for any other view the row's position.
 */
public class AdminTecherTimeTableAdapter extends RecyclerView.Adapter<AdminTecherTimeTableAdapter.Holder> {

  /** Receives the tapped view, its period and the option or position. */
  public interface ActionListener {
    void onAction(View view, ClassTimetableEntry classTimetable, int option);
  }

  /** Menu labels; entry i is option i + 1. */
  private static final int[] MENU = {R.string.row_notice, R.string.row_gallery, R.string.row_diary,
      R.string.row_attendance, R.string.row_warning_cards, R.string.row_leaves,
      R.string.row_performance, R.string.row_appreciation_cards};

  private final ArrayList<ClassTimetableEntry> items = new ArrayList<>();
  private final ActionListener listener;

  public AdminTecherTimeTableAdapter(ActionListener listener) {
    this.listener = listener;
  }

  public void clear() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Replaces the periods shown; the caller refreshes the list. */
  public void setItems(ArrayList<ClassTimetableEntry> entries) {
    items.clear();
    items.addAll(entries);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_class_timetable, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    ClassTimetableEntry entry = items.get(position);
    holder.txtTime.setText(entry.getTimeSlot());
    holder.txtSubject.setText(entry.getSubjectName() + " - " + entry.getClassName());
    holder.txtTeacher.setText(entry.getTeacherName());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtTime;
    final TextView txtSubject;
    final TextView txtTeacher;

    Holder(View view) {
      super(view);
      txtTime = view.findViewById(R.id.txtTime);
      txtSubject = view.findViewById(R.id.txtSubject);
      txtTeacher = view.findViewById(R.id.txtTeacher);
      View.OnClickListener click = v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onAction(v, items.get(position), position);
        }
      };
      view.setOnClickListener(click);
      view.findViewById(R.id.btn_homework).setOnClickListener(click);
      view.findViewById(R.id.btn_syllabus).setOnClickListener(click);
      view.findViewById(R.id.img_category).setOnClickListener(click);
      view.findViewById(R.id.btn_dot).setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        ClassTimetableEntry entry = items.get(position);
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        for (int i = 0; i < MENU.length; i++) {
          popup.getMenu().add(Menu.NONE, i + 1, i, MENU[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
          listener.onAction(v, entry, item.getItemId());
          return true;
        });
        popup.show();
      });
    }
  }
}
