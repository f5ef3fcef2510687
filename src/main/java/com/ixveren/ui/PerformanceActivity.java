/*
 * Shows one student's per-subject results. onCreate reads the student id, class id, name and
 * source from the intent, sets up the list, and, if a network is available, posts DbCon, StudentId
 * and ClassId to getStudentPerformance. The response's SubjectResults array goes to showSubjects,
 * which fills SubjectAdapter and switches between the list and the no-record view. Each row adds
 * up its tests' Marks and MaxMarks. Tapping a row passes the subject, the ids and the raw test
 * list to PerformanceTabActivity. The loading dialog opens before the request and closes in either
 * callback, or in onDestroy.
 */
package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.ixveren.R;
import com.ixveren.api.ApiClient;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Lists one student's results per subject (total marks over all tests) and opens a subject's
 * tests in PerformanceTabActivity.
 */
public class PerformanceActivity extends BaseActivity {

  @BindView(R.id.recyclerPreviousWork)
  RecyclerView mRecyclerView;
  @BindView(R.id.relative_no_record)
  RelativeLayout mLayoutNoRecord;
  @BindView(R.id.headerbar)
  LinearLayout mLayout;
  @BindView(R.id.empty_text)
  TextView mTxtEmpty;
  @BindView(R.id.image_no_record)
  ImageView mImgHW;
  private LoadingDialog progressDialog;
  /**
   * The adapter is created once and attached in onCreate. showSubjects only swaps its data, so the
   * RecyclerView keeps the same adapter.
   */
  private final SubjectAdapter adapter = new SubjectAdapter();
  /**
   * These four fields are set once in onCreate and read later by loadPerformance and openSubject.
   */
  private int studentId;
  private int classId;
  private String studentName;
  private String activityFrom;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_performance;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    // The dialog must exist before loadPerformance calls show on it.
    progressDialog = new LoadingDialog(this, "Please wait...");
    // Callers send the ids as ints and the student's name under CLASS_NAME.
    studentId = getIntent().getIntExtra("IxveRen.intent.extra.STUDENT_ID", 0);
    // A missing id extra gives 0, and that 0 is sent to the server unchanged.
    classId = getIntent().getIntExtra("IxveRen.intent.extra.CLASS_ID", 0);
    studentName = getIntent().getStringExtra("IxveRen.intent.extra.CLASS_NAME");
    activityFrom = getIntent().getStringExtra("extra_activity_from");
    if (hasToolbar()) {
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
      // Without a student name, the title falls back to the generic performance string.
      getSupportActionBar().setTitle(studentName != null ? studentName : getString(R.string.perf_performance));
    }

    mRecyclerView.setHasFixedSize(true);
    mRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    mRecyclerView.setAdapter(adapter);

    // Offline, no request is made: only a toast appears, and the list and no-record views keep
    // their layout defaults.
    if (NetworkUtils.isNetworkAvailable(this)) {
      loadPerformance();
    } else {
      Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
    }
  }

  private void loadPerformance() {
    // The dialog is shown before enqueue, and each callback path below dismisses it.
    progressDialog.show();
    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
    jsonObject.addProperty("StudentId", studentId);
    jsonObject.addProperty("ClassId", classId);

    ApiClient.getInstance(this).getApiService().getStudentPerformance(AppUtils.getAuthToken(this), jsonObject)
        .enqueue(new Callback<JsonObject>() {
          @Override
          public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
            if (response.isSuccessful() && response.body() != null) {
              JsonObject body = response.body();
              // The Status value is compared ignoring case, so "success" and "SUCCESS" also count.
              if (body.get("Status").getAsString().equalsIgnoreCase("Success")) {
                JsonElement subjects = body.get("SubjectResults");
                // A missing or non-array SubjectResults is treated as no subjects, which shows the
                // no-record view.
                showSubjects(subjects != null && subjects.isJsonArray() ? subjects.getAsJsonArray() : new JsonArray());
              } else {
                Toast.makeText(PerformanceActivity.this, body.get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                // On a non-success status the server's Message is shown and the list is emptied.
                showSubjects(new JsonArray());
              }
            } else {
              // On an HTTP error or an empty body, only the reason is shown. The list keeps
              // whatever it held before.
              Toast.makeText(PerformanceActivity.this, response.message(), Toast.LENGTH_SHORT).show();
            }
            if (progressDialog != null) {
              progressDialog.dismissDialog(PerformanceActivity.this);
            }
          }

          @Override
          public void onFailure(Call<JsonObject> call, Throwable t) {
            // A request that fails outright only shows a toast; the list is left unchanged.
            Toast.makeText(PerformanceActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            if (progressDialog != null) {
              progressDialog.dismissDialog(PerformanceActivity.this);
            }
          }
        });
  }

  /** Shows the subjects, or the no-record view when there are none. */
  private void showSubjects(JsonArray subjects) {
    // The whole array is replaced and every row is redrawn, because there is no per-item diff.
    adapter.subjects = subjects;
    adapter.notifyDataSetChanged();
    // With 0 subjects the no-record view is shown and the list and its header bar are hidden; with
    // 3 subjects it is the other way round.
    boolean empty = subjects.size() == 0;
    mLayoutNoRecord.setVisibility(empty ? View.VISIBLE : View.GONE);
    mRecyclerView.setVisibility(empty ? View.GONE : View.VISIBLE);
    mLayout.setVisibility(empty ? View.GONE : View.VISIBLE);
  }

  /** Opens the subject's tests; its results go along so the tabs show them before they reload. */
  private void openSubject(JsonObject subject) {
    Intent intent = new Intent(this, PerformanceTabActivity.class);
    intent.putExtra("IxveRen.intent.extra.SUBJECT", subject.get("Subject").getAsString());
    intent.putExtra("IxveRen.intent.extra.SUBID", subject.get("SubjectId").getAsString());
    // PerformanceTabActivity reads every id as a String.
    intent.putExtra("IxveRen.intent.extra.STUDENT_ID", String.valueOf(studentId));
    intent.putExtra("IxveRen.intent.extra.CLASS_ID", String.valueOf(classId));
    intent.putExtra("IxveRen.intent.extra.CLASS_NAME", studentName);
    intent.putExtra("extra_activity_from", activityFrom);
    // The subject's raw ListOfAllTest array is sent as JSON text.
    intent.putExtra(AppUtils.RESULT_JSON, subject.get("ListOfAllTest").toString());
    startActivity(intent);
  }

  /** The number without a decimal part when it is whole ("12", "12.5"). */
  private static String formatNumber(double value) {
    // For 12.0, rint gives 12.0, which is equal, so the cast to long prints "12". For 12.5, rint
    // gives 12.0, which differs, so "12.5" is printed as is.
    return value == Math.rint(value) ? String.valueOf((long) value) : String.valueOf(value);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    if (item.getItemId() == android.R.id.home) {
      finish();
      return true;
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onDestroy() {
    // dismissDialog skips a finishing activity, so a pending request's dialog is closed directly.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    super.onDestroy();
  }

  /** One row per subject: its name and the student's total marks over its tests. */
  private class SubjectAdapter extends RecyclerView.Adapter<SubjectAdapter.ViewHolder> {
    /**
     * The array starts empty, so the list shows no rows before the first response arrives.
     */
    JsonArray subjects = new JsonArray();

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      return new ViewHolder(LayoutInflater.from(parent.getContext())
          .inflate(R.layout.item_performance_subject, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
      JsonObject subject = subjects.get(position).getAsJsonObject();
      // Tests scored 8 of 10 and 15 of 20 give marks 23 and maxMarks 30, which are shown as "23"
      // and "30" through perf_marks_value.
      double marks = 0;
      double maxMarks = 0;
      for (JsonElement test : subject.getAsJsonArray("ListOfAllTest")) {
        marks += test.getAsJsonObject().get("Marks").getAsDouble();
        maxMarks += test.getAsJsonObject().get("MaxMarks").getAsDouble();
      }
      holder.txtSubject.setText(subject.get("Subject").getAsString());
      holder.txtMarks.setText(getString(R.string.perf_marks_value, formatNumber(marks), formatNumber(maxMarks)));
      // The click listener is set again on every bind, so a recycled row opens the subject it
      // currently shows.
      holder.itemView.setOnClickListener(v -> openSubject(subject));
    }

    @Override
    public int getItemCount() {
      return subjects.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
      final TextView txtSubject;
      final TextView txtMarks;

      ViewHolder(View itemView) {
        super(itemView);
        // The two text views are looked up once per row view and reused every time that view is
        // bound.
        txtSubject = itemView.findViewById(R.id.txtSubject);
        txtMarks = itemView.findViewById(R.id.txtMarks);
      }
    }
  }
}
