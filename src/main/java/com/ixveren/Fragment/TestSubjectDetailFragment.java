package com.ixveren.Fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;

/**
 * The "PERFORMANCE LIST" tab of PerformanceTabActivity: one row per test of the results handed over
 * as {@link AppUtils#RESULT_JSON} (test, date, marks), or the empty view when there are none.
 */
public class TestSubjectDetailFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_test_subject_detail, container, false);
    RecyclerView recyclerView = view.findViewById(R.id.recyclerTests);
    RelativeLayout noRecordLayout = view.findViewById(R.id.relative_no_record);

    JsonArray tests = parseResults(getArguments());
    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
    recyclerView.setAdapter(new TestAdapter(tests));
    recyclerView.setVisibility(tests.size() == 0 ? View.GONE : View.VISIBLE);
    noRecordLayout.setVisibility(tests.size() == 0 ? View.VISIBLE : View.GONE);
    return view;
  }

  /**
   * The tests in the {@link AppUtils#RESULT_JSON} argument; an empty array when it is missing,
   * null or empty, as it is until the host's first load succeeds.
   */
  static JsonArray parseResults(Bundle args) {
    String json = args != null ? args.getString(AppUtils.RESULT_JSON) : null;
    if (TextUtils.isEmpty(json)) {
      return new JsonArray();
    }
    return new JsonParser().parse(json).getAsJsonArray();
  }

  /** One row per test: name, date and "marks / max marks". */
  private static class TestAdapter extends RecyclerView.Adapter<TestAdapter.ViewHolder> {
    private final JsonArray tests;

    TestAdapter(JsonArray tests) {
      this.tests = tests;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_performance_test, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      JsonObject test = tests.get(position).getAsJsonObject();
      String date = test.get("TestDate").getAsString();
      try {
        date = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", date, "MMM dd, yyyy");
      } catch (IllegalArgumentException e) {
        // A date in another format is shown as the server sent it.
      }
      holder.txtTestName.setText(test.get("TestName").getAsString());
      holder.txtTestDate.setText(date);
      holder.txtMarks.setText(holder.itemView.getContext().getString(R.string.perf_marks_value,
          test.get("Marks").getAsString(), test.get("MaxMarks").getAsString()));
    }

    @Override
    public int getItemCount() {
      return tests.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
      final TextView txtTestName;
      final TextView txtTestDate;
      final TextView txtMarks;

      ViewHolder(View itemView) {
        super(itemView);
        txtTestName = itemView.findViewById(R.id.txtTestName);
        txtTestDate = itemView.findViewById(R.id.txtTestDate);
        txtMarks = itemView.findViewById(R.id.txtMarks);
      }
    }
  }
}
