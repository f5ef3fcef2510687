/*
 * Lists the teachers who are free on a chosen weekday. onCreate preselects today in the day
 * spinner by matching its English name against Days_array, stores the 1-based day in selectedDay
 * and loads it. Later spinner changes reload only when the day actually changes. loadFreeTeachers
 * posts DbCon and the day number to the API, and its Retrofit callback, run on the main thread,
 * either fills FreeTeacherAdapter or shows the no-record layout. The loading dialog shown before
 * the call is dismissed after every response or failure, and again in onDestroy.
 */
package com.ixveren.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.FreeTeacherAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.model.FreeTeacher;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class FreeTeachersActivity extends BaseActivity {

  @BindView(R.id.spinDays)
  Spinner mSpnDays;
  @BindView(R.id.recyclerFreeTeachers)
  RecyclerView mRecyclerTeachers;
  @BindView(R.id.relative_no_record)
  RelativeLayout mLayoutNoRecord;
  private LoadingDialog progressDialog;
  private FreeTeacherAdapter adapter;

  // 1-based position of the selected day in Days_array
  private int selectedDay = 0;

  @Override
  protected int getLayoutResId() {
    return R.layout.activity_free_teachers;
  }

  public String getCurrentDayName() {
    String stringDay;
    // Locale.ENGLISH keeps the result, such as "Monday", the same in any device language, so the
    // match below depends only on what Days_array holds.
    SimpleDateFormat outFormat = new SimpleDateFormat("EEEE", Locale.ENGLISH);
    stringDay = outFormat.format(new Date());
    return stringDay;
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    ButterKnife.bind(this);
    progressDialog = new LoadingDialog(this, "Please wait...");
    if (hasToolbar()) {
      setSupportActionBar(getToolbar());
      getSupportActionBar()
            .setDisplayHomeAsUpEnabled(true);
      getSupportActionBar()
            .setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
      getSupportActionBar()
            .setTitle("Free Teachers");
    }

    mRecyclerTeachers.setHasFixedSize(true);

    String[] days = getResources().getStringArray(R.array.Days_array);

    // For example, if today matches index 2, the spinner shows item 2 and selectedDay becomes 3.
    // With no match selectedDay stays 0 and the spinner keeps its default item.
    for (int i = 0; i < days.length; i++) {
      if (days[i].equalsIgnoreCase(getCurrentDayName())) {
        mSpnDays.setSelection(i);
        selectedDay = i + 1;
        break;
      }
    }

    mSpnDays.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips the reload when the reported item is already the loaded day, as when the spinner
        // reports the preselected item. If today was not matched, the first report at position 0
        // changes selectedDay from 0 to 1 and loads day 1.
        if (selectedDay != position + 1) {
          selectedDay = position + 1;
          loadFreeTeachers(selectedDay);
        }
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

    // Taps on a teacher row are accepted but do nothing.
    adapter = new FreeTeacherAdapter(new FreeTeacherAdapter.OnTeacherClickListener() {
      @Override
      public void onTeacherClick(View view, FreeTeacher freeTeacher) {

      }
    });

    LinearLayoutManager managerList = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
    mRecyclerTeachers.setLayoutManager(managerList);
    mRecyclerTeachers.setAdapter(adapter);
    // Initial load for today's day number, or for 0 when today was not found in Days_array.
    loadFreeTeachers(selectedDay);
  }

  public void loadFreeTeachers(int day) {
    // Offline, only a toast appears; the list keeps its previous contents.
    if (!NetworkUtils.isNetworkAvailable(this)) {
      Toast.makeText(FreeTeachersActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT)
            .show();
      return;
    }

    progressDialog.show();
    // Rows of the previous day are cleared before the request, so they never appear under the new
    // selection.
    adapter.clearItems();
    adapter.notifyDataSetChanged();

    JsonObject jsonObject = new JsonObject();
    jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
    // The request body holds DbCon from preferences and Id as the 1-based day; for Wednesday at
    // index 2, Id is 3.
    jsonObject.addProperty("Id", day);

    ApiClient.getInstance(this).getApiService().getFreeTeachers(AppUtils.getAuthToken(FreeTeachersActivity.this), jsonObject)
          .enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
              if (response.isSuccessful() && response.body() != null) {
                // Any status other than "Success" leaves the list empty without changing the
                // no-record view. An answer for a day no longer selected changes neither.
                if (day == selectedDay && response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                  JsonArray jsonArray = response.body().get("FreeTeachersInfo").getAsJsonArray();
                  if (jsonArray != null && jsonArray.size() > 0) {
                    ArrayList<FreeTeacher> teachers = new ArrayList<>();
                    // Parsing is lenient, and FreeTeacher's primitive boolean fields are read
                    // through BooleanTypeAdapter.
                    GsonBuilder gsonBuilder = new GsonBuilder();
                    gsonBuilder.setLenient();
                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                   Gson gson = gsonBuilder.create();
                    for (int i = 0; i < jsonArray.size(); i++) {
                      FreeTeacher teacher = gson.fromJson(response.body().get("FreeTeachersInfo").getAsJsonArray().get(i)
                            .getAsJsonObject(), FreeTeacher.class);
                      teachers.add(teacher);
                    }
                    adapter.setItems(teachers);
                    mLayoutNoRecord.setVisibility(View.GONE);
                    mRecyclerTeachers.setVisibility(View.VISIBLE);
                  } else {
                    // An empty array shows the no-record layout instead of the list.
                    mLayoutNoRecord.setVisibility(View.VISIBLE);
                    mRecyclerTeachers.setVisibility(View.GONE);
                  }
                }

              } else {
                // A non-2xx response or an empty body shows the HTTP status message and leaves the
                // list cleared.
                Toast.makeText(FreeTeachersActivity.this, response.message(), Toast.LENGTH_SHORT).show();
              }
              // The dialog is dismissed after every response, including those ignored because the
              // day changed.
              if (progressDialog != null) {
                progressDialog.dismissDialog(FreeTeachersActivity.this);
              }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
              // Reached on network errors or when the body cannot be converted.
              Toast.makeText(FreeTeachersActivity.this, getString(R.string.not_responding),
                    Toast.LENGTH_SHORT).show();
              if (progressDialog != null) {
                progressDialog.dismissDialog(FreeTeachersActivity.this);
              }
            }
          });
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Dismisses the dialog in case a request is still pending when the activity is destroyed.
    if (progressDialog != null) {
      progressDialog.dismissDialog(this);
    }
  }
}
