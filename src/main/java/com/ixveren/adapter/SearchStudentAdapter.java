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
import com.ixveren.model.Student;

import java.util.ArrayList;

/**
 * Students found by a name search, each with attendance, work and notice buttons, a tappable
 * contact number and a menu. The listener gets the tapped view: for R.id.btn_dot the last argument
 * carries the menu entry picked (1 performance, 2 gallery, 3 warning cards, 4 leaves, 5 fees,
 * 6 call), for any other view the row's position.
 */
public class SearchStudentAdapter extends RecyclerView.Adapter<SearchStudentAdapter.Holder> {

  /** Receives the tapped view, its student and the position or menu entry. */
  public interface OnStudentActionListener {
    void onStudentAction(View view, Student student, int clickAction);
  }

  /** Menu labels; entry i is code i + 1. */
  private static final int[] MENU = {R.string.row_performance, R.string.row_gallery,
      R.string.row_warning_cards, R.string.row_leaves, R.string.row_fees, R.string.row_call};

  private final ArrayList<Student> items = new ArrayList<>();
  private final OnStudentActionListener listener;

  public SearchStudentAdapter(OnStudentActionListener listener) {
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Replaces the students shown; the caller refreshes the list. */
  public void setItems(ArrayList<Student> students) {
    items.clear();
    items.addAll(students);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_student, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    Student student = items.get(position);
    holder.txtName.setText(student.getName());
    holder.txtRollNo.setText(holder.itemView.getContext().getString(R.string.row_roll_no, student.getRollNo()));
    holder.txtClass.setText(student.getClassName());
    holder.txtContactNumber.setText(student.getMobileNo());
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final TextView txtName;
    final TextView txtRollNo;
    final TextView txtClass;
    final TextView txtContactNumber;

    Holder(View view) {
      super(view);
      txtName = view.findViewById(R.id.txtName);
      txtRollNo = view.findViewById(R.id.txtRollNo);
      txtClass = view.findViewById(R.id.txtClass);
      txtContactNumber = view.findViewById(R.id.txt_contactNumber);
      // The number itself is the call button here.
      view.findViewById(R.id.imgPhone).setVisibility(View.GONE);
      View.OnClickListener click = v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onStudentAction(v, items.get(position), position);
        }
      };
      view.setOnClickListener(click);
      view.findViewById(R.id.btn_attandance).setOnClickListener(click);
      view.findViewById(R.id.btn_homework).setOnClickListener(click);
      view.findViewById(R.id.btn_notice).setOnClickListener(click);
      txtContactNumber.setOnClickListener(click);
      view.findViewById(R.id.btn_dot).setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
          return;
        }
        Student student = items.get(position);
        PopupMenu popup = new PopupMenu(v.getContext(), v);
        for (int i = 0; i < MENU.length; i++) {
          popup.getMenu().add(Menu.NONE, i + 1, i, MENU[i]);
        }
        popup.setOnMenuItemClickListener(item -> {
          listener.onStudentAction(v, student, item.getItemId());
          return true;
        });
        popup.show();
      });
    }
  }
}
