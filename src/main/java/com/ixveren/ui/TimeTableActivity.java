/*
 * Shows one teacher's timetable for a chosen day. onCreate sets today, todayText and selectedDate,
 * then fetches all of the teacher's periods once; the response fills the shared timetableList and
 * calls loadWeekStrip with selectedDate. Each later date change, from the seven-day strip or the
 * date picker, rebuilds the strip and runs filterByDay on timetableList locally, with no new
 * request. Row buttons, the per-row action dialog and the dot options open other screens with
 * class, subject and teacher ids. They also pass isToday, which is recomputed on each date change
 * by comparing the selected date with today.
 */
package com.ixveren.ui;

import android.annotation.SuppressLint;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ixveren.R;
import com.ixveren.adapter.AdapterHorizontalList;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.TimetableAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.dialog.TeacherTimetableDialog;
import com.ixveren.model.ActionItem;
import com.ixveren.model.TimetableEntry;
import com.ixveren.model.WeekDay;
import com.ixveren.ui.widget.ActionMenuDialog;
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

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TimeTableActivity extends BaseActivity {
    /**
     * Vertical list of the periods that match the selected weekday; its adapter is the
     * TimetableAdapter field.
     */
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;
    /**
     * Horizontal seven-day strip; loadWeekStrip gives it a new AdapterHorizontalList on every date
     * change.
     */
    @BindView(R.id.mRecyclerViewTime)
    RecyclerView mRecyclerViewTime;

    @BindView(R.id.mTxtDate)
    TextView mTxtDate;
    /**
     * Shown when the selected day has no matching entries or the server returned an empty array;
     * hidden again once filterByDay adds entries.
     */
    @BindView(R.id.mTxtEmpty)
    TextView mTxtEmpty;

    /**
     * Holds only the entries for the selected weekday, while timetableList holds every entry from
     * the server; filterByDay copies from the second into the first.
     */
    private TimetableAdapter adapter;
    private LoadingDialog loadingDialog;
    /**
     * Replaced as a whole on each successful response and stays null until then, which filterByDay
     * treats like an empty list.
     */
    private ArrayList<TimetableEntry> timetableList;
    /**
     * Assigned only in onCreate and used once, when the first response renders the strip; later
     * date changes pass their Date to loadWeekStrip directly.
     */
    private Date selectedDate;
    /**
     * Read from the launching intent's extras, and 0 if the extra is absent. It is sent to the
     * server only for user type 1, but it is passed to the homework, notice, card and dialog
     * screens for every user type.
     */
    int teacherId;
    String todayText;
    /**
     * True when the selected date is today or earlier, recomputed on each strip tap or picker
     * choice. The attendance branches set it to true for user type 1, and it keeps that value
     * until the next date change.
     */
    boolean isToday = false;
    /**
     * Holds the picker's last chosen year, month and day and seeds the picker's initial date, so
     * reopening the picker starts on the previous choice; loadWeekStrip declares its own local
     * Calendar with the same name.
     */
    private Calendar calendar = Calendar.getInstance();
    /**
     * Parsed from the same "MMM dd, yyyy" text as every selected date it is compared with, so
     * equals and after compare two Dates built the same way.
     */
    Date today = null;

    /**
     * Clears the adapter first, so an empty match leaves an empty list rather than the previous
     * day's rows. day is a weekday abbreviation from the strip or from "EEE" formatting.
     */
    private void filterByDay(String day) {
        ArrayList<TimetableEntry> filteredByDay = new ArrayList<>();
        if (adapter != null) {
            adapter.clearItems();
            adapter.notifyDataSetChanged();
        }
        // A null or empty timetableList skips the loop, and the empty message at the end is then
        // shown.
        if (timetableList != null && timetableList.size() > 0) {
            for (int i = 0; i < timetableList.size(); i++) {
                // Takes at most three characters of the entry's day name, so "Monday" becomes
                // "Mon" and matches day "Mon". A name shorter than three characters is used whole,
                // because Math.min avoids a substring out of range. The "EEE" text follows the
                // device locale, so matching needs entry day names in that language.
                String shortDay = timetableList.get(i).getDay().substring(0, Math.min(timetableList.get(i).getDay().length(), 3));
                Log.e("TimetableActivity", "" + shortDay);
                if (day.contains(shortDay)) {
                    filteredByDay.add(timetableList.get(i));
                }
            }
            // Orders the day's entries by getPeriod. The comparison only happens when both entries
            // have a non-null getTime; otherwise the pair counts as equal, and those entries keep
            // their relative order because Collections.sort is stable.
            Collections.sort(filteredByDay, new Comparator<TimetableEntry>() {
                @Override
                public int compare(TimetableEntry timetableEntry, TimetableEntry t1) {
                    if (timetableEntry.getTime() != null && t1.getTime() != null) {
                        return timetableEntry.getPeriod().compareTo(t1.getPeriod());
                    }
                    return 0;
                }
            });
            adapter.addItems(filteredByDay);
            adapter.notifyDataSetChanged();
            mTxtEmpty.setVisibility(View.GONE);
        }
        // Checked after the block above, so it also covers a null list, where nothing was added.
        if (filteredByDay.size() == 0) {
            mTxtEmpty.setVisibility(View.VISIBLE);

        }

    }

    /**
     * Posts DbCon and TeacherId with the auth token. The Retrofit callback runs on the main
     * thread, where it fills timetableList and renders through loadWeekStrip, so the list is only
     * usable after a successful response.
     */
    private void loadTimetable() {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));

        // User type 1 asks for the teacher id from the intent extra; any other type asks for the
        // id stored in preferences.
        if (PrefUtils.getUserType(this) == 1) {
            jsonObject.addProperty("TeacherId", teacherId);

        } else {
            jsonObject.addProperty("TeacherId", PrefUtils.getTeacherId(TimeTableActivity.this));
        }
        ApiClient.getInstance(this).getApiService().getTimeTable(AppUtils.getAuthToken(this), jsonObject).enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful() && response.body() != null) {
                    // The status text is compared ignoring case, so "success" also passes. A
                    // non-success status shows the server's Message as a toast and leaves the
                    // previous list in place.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                        // When TimeTableData is JSON null, neither the strip nor the empty text
                        // changes, and only the loading dialog is dismissed.
                        if (!response.body().get("TimeTableData").isJsonNull()) {
                            JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                            // Lenient Gson with BooleanTypeAdapter registered for primitive
                            // boolean fields, so each array element maps to TimetableEntry through
                            // that adapter instead of Gson's default boolean parsing.
                            Gson mapper = new GsonBuilder().setLenient().registerTypeAdapter(boolean.class, new BooleanTypeAdapter()).create();
                            timetableList = new ArrayList<>();
                            if (jsonArray.size() > 0) {
                                for (int i = 0; i < jsonArray.size(); i++) {
                                    TimetableEntry entry = mapper.fromJson(jsonArray.get(i).getAsJsonObject(), TimetableEntry.class);
                                    timetableList.add(entry);
                                }
                                // Renders the strip and the list for the date set in onCreate; on
                                // later responses it still uses that same date.
                                loadWeekStrip(TimeTableActivity.this, selectedDate);
                            } else {
                                mTxtEmpty.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        Toast.makeText(TimeTableActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();

                    }
                } else {
                    Toast.makeText(TimeTableActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }

                // Runs on every onResponse path, success or not, so the dialog shown in onCreate
                // closes in each case.
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(TimeTableActivity.this);
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // A network or parse failure shows the generic message and leaves timetableList
                // unchanged.
                Toast.makeText(TimeTableActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (loadingDialog != null) {
                    loadingDialog.dismissDialog(TimeTableActivity.this);
                }
            }
        });
    }

    /**
     * Opens the per-entry action dialog. Action codes 1 to 8 pick the target screen, which is then
     * started.
     */
    private void showTeacherDialog(final TimetableEntry entry) {
        FragmentManager manager = getSupportFragmentManager();
        // The dialog is built from the entry's own option list, and the listener turns the chosen
        // code into an intent carrying that entry's ids.
        TeacherTimetableDialog dialog = new TeacherTimetableDialog(this, entry.getDialogOptions(), new TeacherTimetableDialog.ActionListener() {
            @Override
            public void onAction(int action) {
                Intent intent = null;
                //Preparing bundle to send class id and teacher id
                Bundle bundle = new Bundle();

                switch (action) {
                    case 1:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        // For user type 1 the isToday field itself becomes true, not just this
                        // extra, so later taps also send true until the date changes.
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            isToday = true;

                        }
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        // extra_activity_from is false for user type 1 and true for all other
                        // types.
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }


                        // CALL_FROM is set to the fixed value "Dashboard" on this path.
                        bundle.putString("IxveRen.intent.extra.CALL_FROM", "Dashboard");
                        break;

                    case 2:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;

                    case 3: {
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("IxveRen.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean(AppUtils.RESOURCE, entry.isResource());
                        bundle.putString("extra_activity_from", "AdminTeacher");
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");

                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);

                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;
                    }
                    case 4: {
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", entry.getSubjectId());
                        // The syllabus screen gets a combined label, class name and subject name
                        // joined by a hyphen.
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;
                    }
                    case 5: {
                        intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        break;
                    }
                    // Cases 6 and 7 put extras straight on the intent, and the empty bundle merged
                    // in at the end adds nothing. They differ only in card_type.
                    case 6: {
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("IxveRen.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("IxveRen.intent.extra.card_type", "W");
                        // is_admin is true only for user type 1.
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("IxveRen.intent.extra.is_admin", true);
                        } else {
                            intent.putExtra("IxveRen.intent.extra.is_admin", false);
                        }

                        break;
                    }
                    case 7: {
                        intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                        intent.putExtra("IxveRen.intent.extra.SUBID", entry.getSubjectId());
                        intent.putExtra("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        intent.putExtra("IxveRen.intent.extra.card_type", "A");
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            intent.putExtra("IxveRen.intent.extra.is_admin", true);
                        } else {
                            intent.putExtra("IxveRen.intent.extra.is_admin", false);
                        }
                        break;
                    }
                    case 8: {
                        intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                        bundle.putString("IxveRen.intent.extra.SUBJECT", entry.getSubjectName());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxveRen.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                    }
                    default:
                        break;
                }

                // Codes outside 1 to 8 leave intent null, so choosing them opens nothing.
                if (intent != null) {
                    startActivity(intent.putExtras(bundle));
                }
            }
        });
        dialog.show(manager, "");
    }

    private void showDatePicker() {
        // Removes any earlier "date_dialog" fragment in the same transaction that shows the new
        // one, so repeated taps on the date do not stack pickers.
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        Fragment prev = getSupportFragmentManager().findFragmentByTag("date_dialog");
        if (prev != null) {
            ft.remove(prev);
        }
        ft.addToBackStack(null);

        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int dayOfMonth) {
                Calendar startDate = Calendar.getInstance();
                startDate.set(Calendar.YEAR, year);
                // Calendar months count from zero, and the picker reports the month the same way,
                // so the value is set unchanged.
                startDate.set(Calendar.MONTH, month);
                startDate.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                calendar.set(Calendar.YEAR, year);
                calendar.set(Calendar.MONTH, month);
                calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                // Formatting and then parsing with the pattern used for today gives a Date on the
                // same footing as today for the comparisons below.
                String strDate = DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis());

                Date date = DateUtils.parseDate("MMM dd, yyyy", strDate);

                // Only dates inside the session accepted by AppUtils.isDateInSession update the
                // text and the strip; other dates only show a toast.
                if (AppUtils.isDateInSession(date, TimeTableActivity.this)) {
                    mTxtDate.setText(strDate);
                    isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                    // After this line, picking yesterday gives true, today gives true and tomorrow
                    // gives false, because equals or after must hold against today.
                    isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                    loadWeekStrip(TimeTableActivity.this, date);
                } else {
                    Toast.makeText(TimeTableActivity.this, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
                }
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        datePickerDialog.show(ft, "date_dialog");

        // Configures the dialog after it has been handed to the transaction to show.
        AppUtils.setupDatePicker(this, datePickerDialog);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_timetable;
    }

    /**
     * Builds the week that contains currentDate. Each pass copies currentDate, moves back to the
     * locale's first day of the week and then adds i days. If Sunday is the first day and
     * currentDate is a Wednesday, the strip runs from that Sunday to the next Saturday. Finally it
     * filters the list to currentDate's weekday.
     */
    public void loadWeekStrip(final Context context, Date currentDate) {
        List<WeekDay> weekDayList = new ArrayList<>();
        for (int i = 0; i <= 6; i++) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(currentDate);
            // Setting DAY_OF_WEEK keeps the calendar inside the same week, so the seven days never
            // run into the following week.
            calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
            calendar.add(Calendar.DAY_OF_YEAR, i);

            Date date = calendar.getTime();
            String day = (String) DateFormat.format("EEE", date);
            String dayNo = (String) DateFormat.format("dd", date);
            // Each WeekDay also carries currentDate's day of the month next to its own, so the
            // strip knows which cell is selected.
            String dateSelected = (String) DateFormat.format("dd", currentDate);

            weekDayList.add(new WeekDay(day, dayNo, dateSelected, calendar.getTimeInMillis()));
        }

        // The list is filtered here, so every call of loadWeekStrip, including the one after the
        // first response, also refreshes the timetable rows.
        String currentDay = (String) DateFormat.format("EEE", currentDate);
        filterByDay(currentDay);

        // A tap on a day cell updates the date text and isToday, and colours the tapped cell. It
        // then rebuilds the strip around that day, so the week can change when the adapter's cells
        // span it.
        AdapterHorizontalList adapter = new AdapterHorizontalList(context, mRecyclerViewTime, new AdapterHorizontalList.ItemClickListener() {
            @Override
            public void onItemClick(View view, WeekDay weekDay, int i) {
                mTxtDate.setText(DateUtils.formatDate("MMM dd, yyyy", weekDay.timeInMillis));
                isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
                // Same rule as in the picker: the tapped day counts as today or earlier when it
                // equals or comes before today.
                isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString())) || today.after(DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString()));
                TextView txtDate = view.findViewById(R.id.txtDate);
                txtDate.setTextColor(AppUtils.getColor(context, android.R.color.white));
                txtDate.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));

                // The rows are filtered here by the cell's day name, then filtered again by
                // loadWeekStrip from the same date.
                filterByDay(weekDay.dayName);
                loadWeekStrip(getApplicationContext(), new Date(weekDay.timeInMillis));
            }
        });
        adapter.setItems(weekDayList);
        mRecyclerViewTime.setAdapter(adapter);
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate must run first, since BaseActivity sets the layout there that ButterKnife
        // binds below.
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

        // The home-as-up arrow uses a custom drawable; onOptionsItemSelected handles its click by
        // finishing the activity.
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }

        mRecyclerView.setHasFixedSize(true);
        mRecyclerViewTime.setHasFixedSize(true);
        mRecyclerViewTime.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));

        mTxtDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDatePicker();
            }
        });

        // One listener serves every clickable view in a row and switches on the view id. Each
        // branch that builds an intent starts it once, after the switch, with the bundle merged
        // in.
        adapter = new TimetableAdapter(new TimetableAdapter.OnEntryClickListener() {
            @Override
            public void onEntryClick(View view, TimetableEntry entry, int position) {
                Intent intent = null;
                // Extras are prepared for the tapped item; its screen is started after the switch.
                Bundle bundle = new Bundle();

                switch (view.getId()) {
                    case R.id.btn_attendance:
                        intent = new Intent(TimeTableActivity.this, AttendanceActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                        // Same rule as the dialog's attendance code: user type 1 forces the
                        // isToday field to true before it is stored.
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            isToday = true;

                        }
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        if (PrefUtils.getUserType(TimeTableActivity.this) == 1) {
                            bundle.putBoolean("extra_activity_from", false);
                        } else {
                            bundle.putBoolean("extra_activity_from", true);
                        }


                        bundle.putString("IxveRen.intent.extra.CALL_FROM", "Dashboard");
                        break;

                    case R.id.btn_homework:
                        intent = new Intent(TimeTableActivity.this, HomeworkTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;

                    case R.id.btn_notice: {
                        intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                        bundle.putString("IxveRen.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;
                    }
                    case R.id.btn_syllabus: {
                        intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", entry.getSubjectId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                        break;
                    }
                    // This row button opens the action dialog instead of a screen.
                    case R.id.img_menu:
                        showTeacherDialog(entry);

                        break;
                    case R.id.img_dot: {
                        // Here position selects the option, not the row: 1 is syllabus, 2 notice,
                        // 3 diary, 5 and 7 card lists, 6 performance. Any other value leaves
                        // intent null.
                        switch (position) {
                            case 1: {
                                intent = new Intent(TimeTableActivity.this, SyllabusCoveredNextScreen.class);
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putInt("IxveRen.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName() + "-" + entry.getSubjectName());
                                bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                                break;
                            }
                            case 2:


                                intent = new Intent(TimeTableActivity.this, NoticeTabActivity.class);
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("IxveRen.intent.extra.SELECTED_DATE", mTxtDate.getText().toString());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                                bundle.putString("IxveRen.intent.extra.USer_TEACHER_ID", String.valueOf(entry.getUserTeacherId()));
                                bundle.putBoolean(AppUtils.RESOURCE, entry.isResource());
                                bundle.putString("extra_activity_from", "AdminTeacher");
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);
                                break;
                            case 3: {

                                intent = new Intent(TimeTableActivity.this, DiaryActivity.class);
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", entry.getClassId());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putInt("IxveRen.intent.extra.SUBJECT", entry.getSubjectId());
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", entry.getTeacherClassId());
                                break;
                            }
                            case 5:
                                // Unlike the dialog path, this card list receives only card_type
                                // and the teacher id, with no subject, class or admin flag.
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("IxveRen.intent.extra.card_type", "W");
                                intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);

                                break;
                            case 6:
                                // The performance extras go into the shared bundle that is started
                                // below (PerformanceTabActivity needs extra_activity_from).
                                intent = new Intent(TimeTableActivity.this, PerformanceTabActivity.class);
                                bundle.putString("IxveRen.intent.extra.SUBJECT", entry.getSubjectName());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", entry.getClassName());
                                bundle.putString("IxveRen.intent.extra.CLASS_ID", String.valueOf(entry.getClassId()));
                                bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(entry.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;
                            case 7:
                                intent = new Intent(TimeTableActivity.this, StudentWarningCardListActivity.class);
                                intent.putExtra("IxveRen.intent.extra.card_type", "A");
                                intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                                break;
                        }
                    }
                    default:
                        break;
                }
                // A null intent, as with img_menu or an unknown id, starts nothing.
                if (intent != null) startActivity(intent.putExtras(bundle));
            }
        });

        if (getIntent().getExtras() != null) {
            // getInt returns 0 when TEACHER_ID is missing but other extras are present. Without
            // any extras teacherId also keeps 0, and the title is left as it is.
            teacherId = getIntent().getExtras().getInt("IxveRen.intent.extra.TEACHER_ID");

            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.name")) {

                // The title gets the passed name appended when that extra exists; otherwise it is
                // the plain text.
                getSupportActionBar().setTitle("Time Table - " + getIntent().getExtras().getString("IxveRen.intent.extra.name"));
            } else {
                getSupportActionBar().setTitle("Time Table");
            }


        }


        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(manager);
        mRecyclerView.setAdapter(adapter);
        // The date text starts at today and is the string all later isToday checks and
        // SELECTED_DATE extras read from.
        mTxtDate.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        todayText = DateUtils.getCurrentDate("MMM dd, yyyy");
        today = DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy"));
        isToday = todayText.equalsIgnoreCase(mTxtDate.getText().toString());
        // On the first load the selected date is today, so isToday starts true.
        isToday = today.equals(DateUtils.parseDate("MMM dd, yyyy", DateUtils.getCurrentDate("MMM dd, yyyy")));
        // Parsed from the text just set, so the first strip shows the current week with today
        // selected.
        selectedDate = DateUtils.parseDate("MMM dd, yyyy", mTxtDate.getText().toString());
        loadingDialog = new LoadingDialog(this, "Please wait...");

        // The loading dialog is shown only when a request is actually made; without a network a
        // toast appears and the list stays empty.
        if (NetworkUtils.isNetworkAvailable(this)) {
            loadingDialog.show();
            loadTimetable();
        } else {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Dismisses the loading dialog if the activity is destroyed while a request is still
        // pending, so its window is not left attached to a finished activity.
        if (loadingDialog != null) {
            loadingDialog.dismissDialog(this);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 opens an action menu with two fixed entries, and the home arrow finishes the
        // activity. Every item then also goes to super, whose result is returned.
        switch (item.getItemId()) {
            case 1: {
                FragmentManager manager = getSupportFragmentManager();
                ArrayList<ActionItem> actionItemList = new ArrayList<>();
                actionItemList.add(new ActionItem(R.drawable.attendance, "Attendance", "#FA8072"));
                actionItemList.add(new ActionItem(R.drawable.homework, "Work", "#aa6eab"));

                ActionMenuDialog actionMenuDialog = new ActionMenuDialog(this, actionItemList);
                actionMenuDialog.show(manager, "");
                break;
            }

            case android.R.id.home: {
                finish();
                break;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
