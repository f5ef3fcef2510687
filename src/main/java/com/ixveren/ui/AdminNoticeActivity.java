/*
 * Shows one of three day-based admin lists: teacher notices, planner (diary) summaries or syllabus
 * updates, chosen by the CALL_FROM intent extra stored in callFrom. Every list is fetched for the
 * single date held in attendanceDate, which onCreate, the week strip built by refreshWeek and the
 * date picker set before calling the matching load method. Each load method posts the stored DbCon
 * and that date through ApiClient, and on a Success status hands the returned array to a show
 * method that parses it with Gson into the adapter attached in setup. Tapping a notice opens
 * ViewDetailsActivity with request code 101, and a RESULT_OK return reloads the notices.
 */
package com.ixveren.ui;

import android.app.Activity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.R;
import com.ixveren.adapter.AdapterHorizontalList;
import com.ixveren.adapter.AdminDiarySummaryAdapter;
import com.ixveren.adapter.AdminNoticeAdapter;
import com.ixveren.adapter.AdminSyllabusSummaryAdapter;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.dialog.ClassSelectDialog2;
import com.ixveren.model.ClassInfo;
import com.ixveren.model.DiarySummaryItem;
import com.ixveren.model.Notice2;
import com.ixveren.model.SyllabusSummaryItem;
import com.ixveren.model.WeekDay;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdminNoticeActivity extends BaseActivity
{

	/**
	 * Created in onCreate before any load runs; the load methods show it, and every response path
	 * dismisses it, as does onDestroy.
	 */
	private LoadingDialog loadingDialog;
	/**
	 * Current class filter passed to ClassSelectDialog2; it starts at -1 and nothing in this class
	 * changes it.
	 */
	private int selectedFilterId = -1;

	@Override protected int getLayoutResId()
	{
		return R.layout.activity_timetable;
	}

	@BindView(R.id.toolbar) Toolbar mActionBarToolbar;
	@BindView(R.id.recycler_view) RecyclerView mRecyclerView;
	@BindView(R.id.recycler_view_time) RecyclerView mRecyclerViewTime;
	@BindView(R.id.txtDate) TextView mTxtDate;
	@BindView(R.id.txtEmpty) TextView mTxtEmpty;
	@BindView(R.id.fab) FloatingActionButton fabFiltre;
	/**
	 * Date last chosen in the picker, initially the current time; showDatePicker opens on it and
	 * onCreate seeds the header from it.
	 */
	private final Calendar calendar = Calendar.getInstance();
	/**
	 * Request date in MM/dd/yyyy form, sent as AttendanceDate by all three load methods, so it
	 * must be set before a load runs.
	 */
	private String attendanceDate = "";
	/**
	 * noticeAdapter and syllabusSummaryAdapter are created only in their own mode and stay null
	 * otherwise, while diarySummaryAdapter is created in every mode by onCreate.
	 */
	private AdminNoticeAdapter noticeAdapter;
	private AdminDiarySummaryAdapter diarySummaryAdapter;
	private AdminSyllabusSummaryAdapter syllabusSummaryAdapter;
	/**
	 * Mode key from the CALL_FROM extra, compared case-insensitively against Planner Summary and
	 * Syllabus Summary; any other value, including the empty default, means notice mode.
	 */
	private String callFrom = "";


	/**
	 * Rebuilds the seven-day strip for the week containing currentDate, sets attendanceDate to
	 * that date and reloads the current mode's list. For each i from 0 to 6 it moves a fresh
	 * calendar to the locale's first weekday of that week and adds i days. For example, if
	 * currentDate is Wednesday the 10th and weeks start on Sunday, the items run from the 7th
	 * through the 13th. Every item also carries currentDate's day of month.
	 */
	private void refreshWeek(final Context context, Date currentDate)
	{
		List<WeekDay> items = new ArrayList<>();
		for (int i = 0; i <= 6; i++)
		{
			// Each offset is computed from currentDate's week start rather than from the previous
			// day, so i days always means start plus i.
			Calendar cal = Calendar.getInstance();
			cal.setTime(currentDate);
			cal.set(Calendar.DAY_OF_WEEK, cal.getFirstDayOfWeek());
			cal.add(Calendar.DAY_OF_YEAR, i);
			Date iniDate = cal.getTime();
			String dayWeek = (String) DateFormat.format("EEE", iniDate);
			String day = (String) DateFormat.format("dd", iniDate);
			String currentDay = (String) DateFormat.format("dd", currentDate);
			items.add(new WeekDay(dayWeek, day, currentDay, cal.getTimeInMillis()));
		}
		// Keeps the request date in step with the strip before loading, so the load below asks for
		// currentDate.
		attendanceDate = DateUtils.formatDate("MM/dd/yyyy",currentDate.getTime());

		if (callFrom.equalsIgnoreCase("Planner Summary"))
		{
			loadPlannerSummary();
		}
		else if (callFrom.equalsIgnoreCase("Syllabus Summary"))
		{
			loadSyllabusSummary();
		}
		else
		{
			loadNotices();
		}
		// The click handler is rebuilt on each refresh. A tap highlights the tapped cell, shows
		// its date in the header, sets attendanceDate, loads that day, and then rebuilds the strip
		// around it through refreshWeek, which also issues a load for that date.
		AdapterHorizontalList adapter = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.ItemClickListener()
		{
			@Override
			public void onItemClick(View itemView, WeekDay weekDay, int pos)
			{
				mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", weekDay.timeInMillis));
				TextView txtDate = itemView.findViewById(R.id.txtDate);
				txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
				txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
				attendanceDate = DateUtils.formatDate("MM/dd/yyyy",weekDay.timeInMillis);

				if (callFrom.equalsIgnoreCase("Planner Summary"))
				{
					loadPlannerSummary();
				}
				else if (callFrom.equalsIgnoreCase("Syllabus Summary"))
				{
					loadSyllabusSummary();
				}
				else
				{
					loadNotices();
				}
				// Recursion goes only one level per tap, because refreshWeek just installs a new
				// listener and returns.
				refreshWeek(getApplicationContext(), new Date(weekDay.timeInMillis));
			}
		});
		adapter.setItems(items);
		mRecyclerViewTime.setAdapter(adapter);
	}


	/**
	 * Setup order matters. Views are bound first, then the mode is read from the intent and the
	 * matching adapter is attached, and only then is refreshWeek called, because the show methods
	 * write into that adapter when a response arrives.
	 */
	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		ButterKnife.bind(this);
		// The title calls below use getSupportActionBar, so they rely on the toolbar having been
		// set here.
		if (mActionBarToolbar != null)
		{
			setSupportActionBar(mActionBarToolbar);
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
			mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(this, R.drawable.ic_up));
		}
		// The filter button is hidden in every mode.
		fabFiltre.setVisibility(View.GONE);

		mRecyclerView.setHasFixedSize(true);

		// Without extras, callFrom stays empty, no title is set here, and the screen runs in
		// notice mode.
		if (getIntent().getExtras() != null)
		{
			if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CALL_FROM"))
			{
				callFrom = getIntent().getExtras().getString("IxveRen.intent.extra.CALL_FROM");
			}
			if (callFrom.equalsIgnoreCase("Planner Summary"))
			{
				getSupportActionBar().setTitle("Planner Summary");
			}
			else if (callFrom.equalsIgnoreCase("Syllabus Summary"))
			{
				getSupportActionBar().setTitle("Syllabus Update");
			}
			else
			{
				getSupportActionBar().setTitle("Teacher Notices");
			}
		}
		//set adapter list date
		RecyclerView.LayoutManager layoutManagerTime = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
		mRecyclerViewTime.setHasFixedSize(true);
		mRecyclerViewTime.setLayoutManager(layoutManagerTime);

		//set adapter list data
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
		mRecyclerView.setLayoutManager(layoutManager);

		// The header and the request date both start from calendar, which holds the current time.
		mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()));
		attendanceDate = DateUtils.formatDate("MM/dd/yyyy",calendar.getTimeInMillis());

		// Parsing the header text back gives the shown day at midnight in the default time zone;
		// if parsing fails, _date keeps the current instant.
		SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		Date _date = new Date();
		try
		{
			_date = dateFormat.parse(mTxtDate.getText().toString());
		}
		catch (ParseException e)
		{
			e.printStackTrace();
		}

		// The dialog must exist before refreshWeek runs, because its load calls show it.
		loadingDialog = new LoadingDialog(this, "Please wait...");

		// Created in every mode with a click listener that does nothing; in planner mode
		// setupDiarySummaryAdapter replaces it.
		diarySummaryAdapter = new AdminDiarySummaryAdapter(new AdminDiarySummaryAdapter.OnDiarySummaryClickListener()
		{
			@Override
			public void onItemClick(View view, DiarySummaryItem parentItem, int position)
			{

			}
		});

		if (callFrom.equalsIgnoreCase("Planner Summary"))
		{
			setupDiarySummaryAdapter();
		}
		else if (callFrom.equalsIgnoreCase("Syllabus Summary"))
		{
			setupSyllabusSummaryAdapter();
		}
		else
		{
			setupNoticeAdapter();
		}

		// refreshWeek builds the strip and starts the first load for _date; the branch below then
		// requests the same date again.
		refreshWeek(this, _date);

		if (callFrom.equalsIgnoreCase("Planner Summary"))
		{
			loadPlannerSummary();
		}
		else if (callFrom.equalsIgnoreCase("Syllabus Summary"))
		{
			loadSyllabusSummary();
		}
		else
		{
			loadNotices();
		}
	}

	/**
	 * Requests the diary summary for attendanceDate with the stored DbCon and no coordinator id.
	 * With no network it shows a toast and returns before the dialog is shown. The Status field
	 * decides the outcome: OK only closes the dialog and leaves the list as it was, Success
	 * renders the DairyInfo array, and any other value shows the body's Message text.
	 */
	private void loadPlannerSummary()
	{
		if (!NetworkUtils.isNetworkAvailable(AdminNoticeActivity.this))
		{
			Toast.makeText(AdminNoticeActivity.this,
					AdminNoticeActivity.this.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
		jsonObject.addProperty("AttendanceDate", attendanceDate);
		ApiClient.getInstance(AdminNoticeActivity.this).getApiService()
				.getDiarySummary(AppUtils.getAuthToken(AdminNoticeActivity.this), jsonObject)
				.enqueue(new Callback<JsonObject>()
				{
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
					{
						if (response.isSuccessful())
						{
							if (response.body() != null)
							{
								// The body must carry a Status string, and also a Message string
								// when Status is neither OK nor Success.
								if (response.body().get("Status").getAsString().equalsIgnoreCase("OK"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
								}
								else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									showDiarySummaries(response.body().getAsJsonArray("DairyInfo"));
								}
								else
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									Toast.makeText(AdminNoticeActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								// A successful HTTP code with an empty body falls back to the HTTP
								// status message.
								if (loadingDialog != null)
								{
									loadingDialog.dismissDialog(AdminNoticeActivity.this);
								}
								Toast.makeText(AdminNoticeActivity.this,
										response.message(),
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if (loadingDialog != null)
							{
								loadingDialog.dismissDialog(AdminNoticeActivity.this);
							}
							Toast.makeText(AdminNoticeActivity.this,
									response.message(),
									Toast.LENGTH_SHORT).show();
						}
					}

					// Transport errors, such as a timeout or no connection, arrive here instead of
					// onResponse.
					@Override
					public void onFailure(Call<JsonObject> call, Throwable t)
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismissDialog(AdminNoticeActivity.this);
						}
						Toast.makeText(AdminNoticeActivity.this,
								AdminNoticeActivity.this.getString(R.string.not_responding),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Uses the same request and response handling as loadPlannerSummary, but for the notice
	 * summary, whose Success body carries NoticeInfo; this request also sends CordId.
	 */
	private void loadNotices()
	{
		if (!NetworkUtils.isNetworkAvailable(AdminNoticeActivity.this))
		{
			Toast.makeText(AdminNoticeActivity.this,
					AdminNoticeActivity.this.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		SimpleDateFormat displayFormat = new SimpleDateFormat("MMM dd, yyyy", Locale.ENGLISH);
		displayFormat.setTimeZone(TimeZone.getTimeZone("gmt"));
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
		jsonObject.addProperty("AttendanceDate", attendanceDate);

		// CordId is the stored coordinator id only for user type 3 flagged as coordinator; every
		// other user sends -1.
		if (PrefUtils.getUserType(this) == 3 && PrefUtils.isCoordinator(this))
		{
			jsonObject.addProperty("CordId", PrefUtils.getCoordinatorId(this));
		}
		else
		{
			jsonObject.addProperty("CordId", -1);
		}
		ApiClient.getInstance(AdminNoticeActivity.this).getApiService()
				.getNoticeSummary(AppUtils.getAuthToken(AdminNoticeActivity.this), jsonObject)
				.enqueue(new Callback<JsonObject>()
				{
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
					{
						if (response.isSuccessful())
						{
							if (response.body() != null)
							{
								if (response.body().get("Status").getAsString().equalsIgnoreCase("OK"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
								}
								else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									// Only this branch repaints the list, so OK and error statuses
									// leave the previously shown notices on screen.
									showNotices(response.body().getAsJsonArray("NoticeInfo"));
								}
								else
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									Toast.makeText(AdminNoticeActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								if (loadingDialog != null)
								{
									loadingDialog.dismissDialog(AdminNoticeActivity.this);
								}
								Toast.makeText(AdminNoticeActivity.this,
										response.message(),
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if (loadingDialog != null)
							{
								loadingDialog.dismissDialog(AdminNoticeActivity.this);
							}
							Toast.makeText(AdminNoticeActivity.this,
									response.message(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t)
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismissDialog(AdminNoticeActivity.this);
						}
						Toast.makeText(AdminNoticeActivity.this,
								AdminNoticeActivity.this.getString(R.string.not_responding),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Mirrors loadNotices, including the CordId rule, but calls the syllabus summary endpoint and
	 * reads SyllabusInfo on Success.
	 */
	private void loadSyllabusSummary()
	{
		if (!NetworkUtils.isNetworkAvailable(AdminNoticeActivity.this))
		{
			Toast.makeText(AdminNoticeActivity.this,
					AdminNoticeActivity.this.getString(R.string.no_network),
					Toast.LENGTH_SHORT).show();
			return;
		}
		loadingDialog.show();
		JsonObject jsonObject = new JsonObject();
		jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
		jsonObject.addProperty("AttendanceDate", attendanceDate);

		if (PrefUtils.getUserType(this) == 3 && PrefUtils.isCoordinator(this))
		{
			jsonObject.addProperty("CordId", PrefUtils.getCoordinatorId(this));
		}
		else
		{
			jsonObject.addProperty("CordId", -1);
		}
		ApiClient.getInstance(AdminNoticeActivity.this).getApiService()
				.getSyllabusSummary(AppUtils.getAuthToken(AdminNoticeActivity.this), jsonObject)
				.enqueue(new Callback<JsonObject>()
				{
					@Override
					public void onResponse(Call<JsonObject> call, Response<JsonObject> response)
					{
						if (response.isSuccessful())
						{
							if (response.body() != null)
							{
								// As in the other loaders, OK closes the dialog without touching
								// the list.
								if (response.body().get("Status").getAsString().equalsIgnoreCase("OK"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
								}
								else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success"))
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									showSyllabusSummaries(response.body().getAsJsonArray("SyllabusInfo"));
								}
								else
								{
									if (loadingDialog != null)
									{
										loadingDialog.dismissDialog(AdminNoticeActivity.this);
									}
									Toast.makeText(AdminNoticeActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
								}
							}
							else
							{
								if (loadingDialog != null)
								{
									loadingDialog.dismissDialog(AdminNoticeActivity.this);
								}
								Toast.makeText(AdminNoticeActivity.this,
										response.message(),
										Toast.LENGTH_SHORT).show();
							}
						}
						else
						{
							if (loadingDialog != null)
							{
								loadingDialog.dismissDialog(AdminNoticeActivity.this);
							}
							Toast.makeText(AdminNoticeActivity.this,
									response.message(),
									Toast.LENGTH_SHORT).show();
						}
					}

					@Override
					public void onFailure(Call<JsonObject> call, Throwable t)
					{
						if (loadingDialog != null)
						{
							loadingDialog.dismissDialog(AdminNoticeActivity.this);
						}
						Toast.makeText(AdminNoticeActivity.this,
								AdminNoticeActivity.this.getString(R.string.not_responding),
								Toast.LENGTH_SHORT).show();
					}
				});
	}

	/**
	 * Turns each array element into a Notice2 and replaces the adapter contents with them; a null
	 * or empty array hides the list and shows the empty text instead.
	 */
	private void showNotices(JsonArray jsonArray)
	{
		ArrayList<Notice2> notices = new ArrayList<>();
		if (jsonArray != null && jsonArray.size() > 0)
		{
			// Uses lenient parsing plus BooleanTypeAdapter for primitive boolean fields, the same
			// Gson setup as the other two show methods.
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setLenient();
			gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
			Gson gson = gsonBuilder.create();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				Notice2 notice = gson.fromJson(jsonArray.get(i).getAsJsonObject(), Notice2.class);
				notices.add(notice);
			}
			// Clearing before adding makes each load a full replace rather than an append;
			// notifyDataSetChanged then redraws the list.
			noticeAdapter.clearItems();
			mRecyclerView.removeAllViews();
			noticeAdapter.addItems(notices);
			noticeAdapter.notifyDataSetChanged();
			// The empty text and the list are toggled together, so exactly one of them is visible.
			mTxtEmpty.setVisibility(View.GONE);
			mRecyclerView.removeAllViews();
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			mRecyclerView.removeAllViews();
			mTxtEmpty.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Parses each element into a DiarySummaryItem, then stores the element's Syllabus array on it
	 * as raw JSON text through setSyllabus. Each element must have a Syllabus field holding an
	 * array, because getAsJsonArray is called on it directly.
	 */
	private void showDiarySummaries(JsonArray jsonArray)
	{
		ArrayList<DiarySummaryItem> diarySummaries = new ArrayList<>();
		if (jsonArray != null && jsonArray.size() > 0)
		{
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setLenient();
			gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
			Gson gson = gsonBuilder.create();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject js = jsonArray.get(i).getAsJsonObject();
				DiarySummaryItem diarySummary = gson.fromJson(js, DiarySummaryItem.class);
				diarySummary.setSyllabus(js.get("Syllabus").getAsJsonArray().toString());
				diarySummaries.add(diarySummary);
			}
			diarySummaryAdapter.clearItems();
			mRecyclerView.removeAllViews();
			diarySummaryAdapter.addItems(diarySummaries);
			diarySummaryAdapter.notifyDataSetChanged();
			mTxtEmpty.setVisibility(View.GONE);
			mRecyclerView.removeAllViews();
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			mRecyclerView.removeAllViews();
			mTxtEmpty.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Works like showNotices, but maps each element straight to a SyllabusSummaryItem with no
	 * extra field handling.
	 */
	private void showSyllabusSummaries(JsonArray jsonArray)
	{
		ArrayList<SyllabusSummaryItem> syllabusSummaries = new ArrayList<>();
		if (jsonArray != null && jsonArray.size() > 0)
		{
			GsonBuilder gsonBuilder = new GsonBuilder();
			gsonBuilder.setLenient();
			gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
			Gson gson = gsonBuilder.create();
			for (int i = 0; i < jsonArray.size(); i++)
			{
				JsonObject js = jsonArray.get(i).getAsJsonObject();
				SyllabusSummaryItem syllabusSummary = gson.fromJson(js, SyllabusSummaryItem.class);
				syllabusSummaries.add(syllabusSummary);
			}
			syllabusSummaryAdapter.clearItems();
			mRecyclerView.removeAllViews();
			syllabusSummaryAdapter.addItems(syllabusSummaries);
			syllabusSummaryAdapter.notifyDataSetChanged();
			mTxtEmpty.setVisibility(View.GONE);
			mRecyclerView.removeAllViews();
			mRecyclerView.setVisibility(View.VISIBLE);
		}
		else
		{
			mRecyclerView.removeAllViews();
			mTxtEmpty.setVisibility(View.VISIBLE);
			mRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Attaches the notice adapter. Tapping an item opens ViewDetailsActivity for that notice in
	 * admin mode with request code 101, so onActivityResult can reload on return.
	 */
	private void setupNoticeAdapter()
	{
		noticeAdapter = new AdminNoticeAdapter(new AdminNoticeAdapter.OnNoticeClickListener()
		{
			@Override
			public void onItemClick(View view, Notice2 notice, int pos)
			{
				Bundle noticeBundle = new Bundle();
				noticeBundle.putString("IxveRen.intent.extra.TYPE", "NOTICE");
				noticeBundle.putString(AppUtils.EXTRA_TITLE, notice.getTitle());
				// Only the two date conversions are guarded. An exception stops the block at that
				// point, so a bad Date also drops SELECTED_DATE, while the extras after the catch
				// are still added.
				try
				{
					if (!TextUtils.isEmpty(notice.getDate()))
					{

						// Runs of spaces are collapsed to one before parsing as MM/dd/yyyy, and
						// the result is reformatted for display as MMM dd, yyyy.
						String date = DateUtils.formatDate("MMM dd, yyyy",
								DateUtils.parseDate("MM/dd/yyyy",
										notice.getDate().replaceAll(" +", " ")).getTime());
						noticeBundle.putString("IxveRen.intent.extra.DATE", date);
					}

					// Unlike Date, SelectedDate is converted without an empty check, so a value
					// that cannot be parsed lands in the catch and the extra is left out.
					String selectedDate = DateUtils.formatDate("MMM dd, yyyy",
							DateUtils.parseDate("MM/dd/yyyy",
									notice.getSelectedDate().replaceAll(" +", " ")).getTime());
					noticeBundle.putString("IxveRen.intent.extra.SELECTED_DATE", selectedDate);
				}
				catch (Exception ex)
				{
					ex.printStackTrace();
				}
				noticeBundle.putString("IxveRen.intent.extra.DESCRIPTION", notice.getDescription());
				noticeBundle.putString("IxveRen.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
				noticeBundle.putParcelableArrayList("IxveRen.intent.extra.IMAGES", notice.getImages());
				noticeBundle.putInt("IxveRen.intent.extra.WORK_ID", notice.getNoticeId());
				noticeBundle.putString(AppUtils.EXTRA_CLASS_NAME, notice.getClassName());
				noticeBundle.putString("extra_entity_for", notice.getEntityFor());
				noticeBundle.putBoolean("IxveRen.intent.extra.enable_comment", notice.isCommentEnabled());
				// This screen always sends the approval status and the admin flag as true.
				noticeBundle.putBoolean("IxveRen.intent.extra.APPROVAL_STATUS", true);
				noticeBundle.putString("IxveRen.intent.extra.TEACHER_ID", notice.getTeacherId());
				noticeBundle.putBoolean("IxveRen.intent.extra.is_admin", true);
				startActivityForResult(new Intent(AdminNoticeActivity.this, ViewDetailsActivity.class).putExtras(noticeBundle), 101);
			}
		});
		mRecyclerView.setAdapter(noticeAdapter);
	}

	/**
	 * Planner items have no tap action; this builds a fresh adapter in place of the one from
	 * onCreate and attaches it.
	 */
	private void setupDiarySummaryAdapter()
	{
		diarySummaryAdapter = new AdminDiarySummaryAdapter(new AdminDiarySummaryAdapter.OnDiarySummaryClickListener()
		{
			@Override
			public void onItemClick(View view, DiarySummaryItem item, int pos)
			{
			}
		});
		mRecyclerView.setAdapter(diarySummaryAdapter);
	}

	/**
	 * Syllabus items have no tap action either; this creates the adapter and attaches it to the
	 * list.
	 */
	private void setupSyllabusSummaryAdapter()
	{
		syllabusSummaryAdapter = new AdminSyllabusSummaryAdapter(new AdminSyllabusSummaryAdapter.OnSyllabusSummaryClickListener()
		{
			@Override
			public void onItemClick(View view, SyllabusSummaryItem parentItem, int position)
			{

			}
		});
		mRecyclerView.setAdapter(syllabusSummaryAdapter);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override public boolean onOptionsItemSelected(MenuItem item)
	{
		// Only the toolbar up arrow is handled. It finishes the activity and still passes the item
		// to the superclass, since there is no break or early return.
		switch (item.getItemId())
		{
			case android.R.id.home:
				finish();
		}

		return super.onOptionsItemSelected(item);
	}

	@OnClick({R.id.date,
			R.id.fab})
	public void onClick(View view)
	{
		switch (view.getId())
		{
			// The date view opens the picker; the picker and the week strip are the two ways to
			// change the day.
			case R.id.date:
				showDatePicker();
				break;
			case R.id.fab:
				FragmentManager fm = getSupportFragmentManager();
				// The dialog gets an empty class list and the current selectedFilterId. When a
				// filter is chosen, its id is neither stored nor sent; the notices for
				// attendanceDate are cleared and fetched again.
				ClassSelectDialog2 classSelectDialog = new ClassSelectDialog2(
						AdminNoticeActivity.this, new ArrayList<ClassInfo>(), selectedFilterId,
						new ClassSelectDialog2.FilterListener() {
							@Override
							public void onFilterSelected(int selectedFilterId) {
								// noticeAdapter is created only in notice mode, so this callback
								// depends on that mode.
								noticeAdapter.clearItems();
								loadNotices();
							}

							@Override
							public void onClassSelected(int selectedFilterId,String className) {

							}
						});
				classSelectDialog.show(fm, "");
				break;
		}
	}

	/**
	 * Shows a date picker opened on calendar. Any earlier date_dialog fragment is removed in the
	 * same transaction so only one picker exists, and the transaction goes on the back stack so
	 * Back closes the picker first.
	 */
	private void showDatePicker()
	{
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
		if (prev != null)
		{
			ft.remove(prev);
		}
		ft.addToBackStack(null);
		DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener()
		{
			@Override
			public void onDateSet(DatePickerDialog dialog, int year, int monthOfYear, int dayOfMonth) {
				Calendar cal = Calendar.getInstance();
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, monthOfYear);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// calendar is updated before the session check, so the next picker opens on this
				// date even when the date is rejected.
				calendar.set(Calendar.YEAR, year);
				calendar.set(Calendar.MONTH, monthOfYear);
				calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Formatting and reparsing drops the time of day, giving the chosen date at
				// midnight; if parsing fails, _date stays at the current time.
				String date = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());
				SimpleDateFormat dateFormat = new SimpleDateFormat("MMM dd, yyyy",
						Locale.ENGLISH);
				Date _date = new Date();
				try {
					_date = dateFormat.parse(date);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				// Only dates inside the session, as judged by AppUtils.isDateInSession, change the
				// header and strip; refreshWeek then loads that day.
				if (AppUtils.isDateInSession(_date, AdminNoticeActivity.this)) {
					mTxtDate.setText(date);
					refreshWeek(AdminNoticeActivity.this, _date);
				} else {
					Toast.makeText(
							AdminNoticeActivity.this,
							"Time table is not available for this session.",
							Toast.LENGTH_SHORT).show();
				}
			}
		},
				calendar.get(Calendar.YEAR),
				calendar.get(Calendar.MONTH),
				calendar.get(Calendar.DAY_OF_MONTH));
		datePickerDialog.show(ft, "date_dialog");
		AppUtils.setupDatePicker(AdminNoticeActivity.this, datePickerDialog);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode)
		{
			// Request 101 comes from a notice tap; only a RESULT_OK return triggers a reload, and
			// it uses the unchanged attendanceDate.
			case 101:
				if ((resultCode == Activity.RESULT_OK))
				{
					loadNotices();
				}
				break;
		}
	}

	@Override
	protected void onDestroy()
	{
		// Dismissing here stops an open loading dialog from staying attached after the activity is
		// destroyed.
		if (loadingDialog != null)
		{
			loadingDialog.dismissDialog(AdminNoticeActivity.this);
		}
		super.onDestroy();
	}
}
