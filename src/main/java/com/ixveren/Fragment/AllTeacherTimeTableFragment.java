/*
 * Shows one class's weekly timetable for a chosen day: a horizontal seven-day strip sits above a
 * vertical list of that day's periods, sorted by start time. On creation it reads the class and
 * the viewer kind from its arguments, then requests both the timetable and the class list from the
 * server. The timetable answer is kept whole in timeTableEntries, and each day change filters it
 * again rather than fetching it anew. The date picker, strip taps and class picker all lead into
 * showWeekDays, filterTimeTable or fetchTimeTable. The shown date text, isToday and the calendar
 * field then decide the extras passed when a period's action opens another screen.
 */
package com.ixveren.Fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveren.R;
import com.ixveren.adapter.AdapterHorizontalList;
import com.ixveren.adapter.AdminTecherTimeTableAdapter;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.dialog.ClassSelectDialog2;
import com.ixveren.dialog.ClassTimetableDialog;
import com.ixveren.model.ActionItem;
import com.ixveren.model.ClassInfo;
import com.ixveren.model.ClassTimetableEntry;
import com.ixveren.model.WeekDay;
import com.ixveren.ui.AllTeacherTimeTableActivity;
import com.ixveren.ui.AttendanceActivity;
import com.ixveren.ui.DiaryActivity;
import com.ixveren.ui.GalleryActivity;
import com.ixveren.ui.HomeworkTabActivity;
import com.ixveren.ui.LeaveApplicationsActivity;
import com.ixveren.ui.NoticeTabActivity;
import com.ixveren.ui.PerformanceTabActivity;
import com.ixveren.ui.StudentWarningCardListActivity;
import com.ixveren.ui.SyllabusCoveredNextScreen;
import com.ixveren.ui.TeacherProfileActivity;
import com.ixveren.ui.widget.ActionMenuDialog;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import core.base.fragment.BaseFragment;
import core.network.NetworkUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own date picker listener, so the date chosen in showDatePicker comes back through
 * onDateSet.
 */
public class AllTeacherTimeTableFragment extends BaseFragment implements DatePickerDialog.OnDateSetListener {

    public static String TAG = "AllTeacherTimeTableFragment";
    /**
     * Holds the last picked date that passed the session check, starting at the moment of
     * creation. Only onDateSet changes it, and the attendance actions compare it with dateText to
     * set their DATE flag.
     */
    private final Calendar calendar = Calendar.getInstance();
    /**
     * Holds the horizontal seven-day strip, which gets a new adapter on each showWeekDays call.
     */
    RecyclerView timeTableList;
    TextView emptyText, dateText;
    /**
     * True when dateText shows the same text as todayDate, compared ignoring case. It is
     * recomputed whenever dateText changes and is sent as the DATE flag to the homework and notice
     * screens.
     */
    boolean isToday = false;
    /**
     * Today's date in the same MMM dd, yyyy pattern as dateText, so the two compare as plain
     * strings; it is set once in onCreateView.
     */
    String todayDate;
    FloatingActionButton fab;
    /**
     * Vertical list of the chosen day's periods, backed by timeTableAdapter; fetchTimeTable hides
     * it when the class comes back with no timetable rows.
     */
    RecyclerView previousWorkList;
    /**
     * The host, set in onAttach and cleared in onDetach; the network callbacks test it for null so
     * they skip their work once the fragment is detached.
     */
    private Context context;
    /**
     * Every period of the class for all days, as last returned by the server; filterTimeTable
     * picks one day's rows from it without changing it.
     */
    private ArrayList<ClassTimetableEntry> timeTableEntries;
    /**
     * Classes offered by the FAB's picker. It stays null until fetchClasses succeeds, and the FAB
     * does nothing while it is null or empty.
     */
    private ArrayList<ClassInfo> classes;
    private LoadingDialog loadingDialog;
    /**
     * Class whose timetable is fetched: read from the arguments, 0 when the key is absent, and
     * replaced when the class picker reports a choice.
     */
    private int classId;
    private AdminTecherTimeTableAdapter timeTableAdapter;
    /**
     * Day the week strip was last built around; fetchTimeTable rebuilds the strip on this day
     * after each load.
     */
    private Date selectedDate;
    /**
     * Chooses the teacher timetable endpoint. Any USER_TYPE argument, whatever its value, switches
     * to the student endpoint, which also receives the stored student id.
     */
    private boolean isTeacher = true;


    /**
     * Bound by ButterKnife to the date text, so tapping the shown date opens the picker.
     */
    @OnClick(R.id.date)
    void onClick() {
        showDatePicker();

    }

    @Override
    public void onAttach(Context _context) {
        super.onAttach(_context);
        context = _context;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Adds one info icon with item id 1, always shown in the bar, and only for user type 1;
     * onOptionsItemSelected answers that id. Other user types get no item from this fragment.
     */
    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        if (PrefUtils.getUserType(context) == 1)
            menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);

        fab = (FloatingActionButton) view.findViewById(R.id.fab);
        dateText = view.findViewById(R.id.date);
        emptyText = view.findViewById(android.R.id.empty);
        timeTableList = view.findViewById(R.id.recyclerTime);
        previousWorkList = view.findViewById(R.id.recyclerPreviousWork);

        // Made before setupRecyclerViews runs, because that call starts both requests and each of
        // them shows this dialog at once.
        loadingDialog = new LoadingDialog(context, "Please wait...");

        // The class id falls back to 0 when its key is absent. For USER_TYPE only the presence of
        // the key matters; its value is never read.
        Bundle arguments = getArguments();
        if (arguments != null) {
            this.classId = arguments.getInt("IxveRen.intent.extra.CLASS_ID");
            if (arguments.containsKey("IxveRen.intent.extra.USER_TYPE"))
                isTeacher = false;
        }

        // User type 2 gets no class-picker button; every other type sees it.
        if (PrefUtils.getUserType(getActivity()) == 2) {
            fab.setVisibility(View.GONE);
        } else
            fab.setVisibility(View.VISIBLE);

        // dateText and todayDate come from the same current date, so isToday starts true. Both use
        // MMM dd, yyyy, the pattern every later dateText update also uses, so the string
        // comparisons line up.
        this.dateText.setText(DateUtils.getCurrentDate("MMM dd, yyyy"));
        this.todayDate = DateUtils.getCurrentDate("MMM dd, yyyy");
        isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());
        // The day the week strip opens on once the timetable arrives. showWeekDays keeps it at the
        // day shown, so a class change opens on the day the picker or a strip tap chose.
        this.selectedDate = new Date();

        // Has to run last: it attaches the adapters and starts the timetable and class requests,
        // whose answers use the views, loadingDialog and selectedDate set above.
        setupRecyclerViews();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Builds the seven-day strip for the week that holds d, filters the period list to d's weekday
     * and records d as selectedDate. It also closes the loading dialog, and fetchTimeTable relies
     * on that. Any exception inside is printed and swallowed, which leaves the previous strip in
     * place.
     */
    private void showWeekDays(Context context, Date d) {

        selectedDate = d;
        try {

            List<WeekDay> weekDays = new ArrayList<>();
            // Each pass starts again from d and steps i days from the locale's first day of the
            // week. With Sunday first and d a Wednesday the 10th, the strip runs from Sunday the
            // 7th to Saturday the 13th; with Monday first it runs from Monday the 8th to Sunday
            // the 14th.
            for (int i = 0; i <= 6; i++) {
                // This local calendar hides the field of the same name, so building the strip
                // never moves the date the attendance flag uses.
                Calendar calendar = Calendar.getInstance();
                calendar.setTime(d);
                calendar.set(Calendar.DAY_OF_WEEK, calendar.getFirstDayOfWeek());
                calendar.add(Calendar.DAY_OF_YEAR, i);

                Date date = calendar.getTime();

                // The day name and number shown on each cell come from Android's DateFormat, which
                // uses the device's locale.
                String day_name = (String) DateFormat.format("EEE", date);
                String day_no = (String) DateFormat.format("dd", date);
                // The same two-digit day of d goes into every one of the seven cells.
                String selectedDay = (String) DateFormat.format("dd", d);

                // Each cell keeps the time of day taken from d along with its own date; the tap
                // handler turns this value back into a Date.
                long timeMillis = calendar.getTimeInMillis();
                WeekDay weekDay = new WeekDay(day_name, day_no, selectedDay, timeMillis);

                weekDays.add(weekDay);
            }

            // "EEE" gives a short day name such as "Mon". filterTimeTable compares it with the
            // first three letters of each entry's day name, so it is in the server's English.
            String currentDay = new SimpleDateFormat("EEE", Locale.ENGLISH).format(d);
            filterTimeTable(currentDay);

            // A new listener and adapter are made on each call, so a click always refers to this
            // strip's own items.
            AdapterHorizontalList adptr_weekdays = new AdapterHorizontalList(context, timeTableList, new AdapterHorizontalList.ItemClickListener() {
                @Override
                public void onItemClick(View view, WeekDay obj, int pos) {

                    // A tap sets the shown date first, so isToday is recomputed against the new
                    // text before any action uses it.
                    dateText.setText(DateUtils.formatDate("MMM dd, yyyy", obj.timeInMillis));

                    isToday = todayDate.equalsIgnoreCase(dateText.getText().toString());

                    // Colours the tapped cell at once; showWeekDays below then replaces the
                    // adapter, and the strip is drawn again from fresh items.
                    TextView text_day = view.findViewById(R.id.txtDate);
                    text_day.setTextColor(AppUtils.getColor(context, android.R.color.white));
                    text_day.setBackgroundColor(AppUtils.getColor(context, R.color.theme_primary));
                    // Filters by the tapped cell's name. The showWeekDays call below then filters
                    // again by the English short name of the same date, and that second filter is
                    // what stays on screen.
                    filterTimeTable(obj.dayName);
                    Date date = new Date(obj.timeInMillis);
                    // Rebuilds the strip around the tapped day and stores it as selectedDate;
                    // tapping Friday shows the same week again with Friday chosen.
                    showWeekDays(context, date);
                }
            });

            adptr_weekdays.setItems(weekDays);
            timeTableList.setAdapter(adptr_weekdays);

            // Closes the dialog shown by fetchTimeTable or the class picker once the strip and
            // list are drawn.
            if (loadingDialog != null) loadingDialog.dismissDialog(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the period list with the entries whose day name starts with day, sorted by start
     * time, and shows the empty text when none match. It reads timeTableEntries and never changes
     * it.
     */
    private void filterTimeTable(String day) {
        try {
            ArrayList<ClassTimetableEntry> classTimetableEntries = new ArrayList<>();
            // Clears the list first, so an old day's periods never remain when the new day has
            // none.
            if (timeTableAdapter != null) {
                timeTableAdapter.clear();
                timeTableAdapter.notifyDataSetChanged();
            }
            // With no entries loaded nothing is added, and the check at the end shows the empty
            // text.
            if (timeTableEntries != null && timeTableEntries.size() > 0) {

                timeTableAdapter.clear();
                for (int i = 0; i < timeTableEntries.size(); i++) {
                    // Only the first three letters are compared, ignoring case: an entry named
                    // Monday gives Mon, which matches Mon or MON. A name shorter than three
                    // letters is compared whole.
                    String dayName = timeTableEntries.get(i).getDayName();
                    String shortDay = dayName.substring(0, Math.min(dayName.length(), 3));
                    if (shortDay.equalsIgnoreCase(day)) {
                        classTimetableEntries.add(timeTableEntries.get(i));
                    }
                }
                // order the periods by their start time
                Collections.sort(classTimetableEntries, new Comparator<ClassTimetableEntry>() {
                    // Orders entries by the text before the first hyphen, read as a 12-hour time
                    // with AM or PM. For 09:00 AM-09:45 AM and 11:15 AM-12:00 PM that puts 09:00
                    // AM before 11:15 AM. A slot that cannot be read compares as equal to whatever
                    // it meets. A new parser is made for each side of every comparison.
                    @Override
                    public int compare(ClassTimetableEntry o1, ClassTimetableEntry o2) {
                        try {
                            return new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(o1.getTimeSlot().split("-")[0]).
                                    compareTo(new SimpleDateFormat("hh:mm a", Locale.ENGLISH).parse(o2.getTimeSlot().split("-")[0]));
                        } catch (ParseException e) {
                            return 0;
                        }
                    }
                });

                // Hidden before the new rows go in; the check below shows it again if the day has
                // no periods.
                emptyText.setVisibility(View.GONE);
                timeTableAdapter.setItems(classTimetableEntries);
                timeTableAdapter.notifyDataSetChanged();
            }
            // Runs even when no timetable is loaded, so both a day without periods and a missing
            // timetable end with the empty text showing.
            if (classTimetableEntries.size() == 0)
                emptyText.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        // The picked day. The field calendar, which the attendance DATE flag uses, takes it below
        // only when the session check accepts it.
        Calendar pickedDay = Calendar.getInstance();
        // The time of day stays at the current moment; only the date fields are replaced.
        pickedDay.set(Calendar.YEAR, year);
        pickedDay.set(Calendar.MONTH, monthOfYear);
        pickedDay.set(Calendar.DATE, dayOfMonth);

        // Formats the date to the same text dateText shows and reads that text back, so d and the
        // displayed string describe the same day and isToday can compare plain strings.
        String date = DateUtils.formatDate("MMM dd, yyyy", pickedDay.getTimeInMillis());
        Date d = DateUtils.parseDate("MMM dd, yyyy", date);
        // AppUtils decides which days count as inside the session.
        if (AppUtils.isDateInSession(d, context)) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, monthOfYear);
            calendar.set(Calendar.DATE, dayOfMonth);
            isToday = todayDate.equalsIgnoreCase(date);
            // Redraws the strip and list for the picked day before the text is set. selectedDate
            // becomes d, so a later class change keeps this day.
            showWeekDays(context, d);
            dateText.setText(date);
        } else {
            // A rejected day changes nothing on screen apart from this toast.
            Toast.makeText(context, "Time table is not available for this session.", Toast.LENGTH_SHORT).show();
        }
    }


    private void showDatePicker() {

        // The picker always opens on today rather than on the date shown; its month is zero-based,
        // as Calendar gives it.
        final Calendar c = Calendar.getInstance();
        DatePickerDialog dpd = DatePickerDialog.newInstance(this, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // Uses the activity's support FragmentManager, which the picker library's dialog needs,
        // so the context must be an AppCompatActivity.
        dpd.show(((AppCompatActivity) context).getSupportFragmentManager(), "Datepickerdialog");
        // The extra setup from AppUtils is applied after show has been called.
        AppUtils.setupDatePicker(context, dpd);
    }

    /**
     * Opens the option dialog for one period and turns the chosen option code into a screen. Its
     * codes differ from the row menu in setupRecyclerViews: here performance is 10, attendance 6,
     * diary 5, syllabus 1, leave 9, cards of type W and A 7 and 8, homework 2, notice 3 and
     * gallery 4. The dialog is also told whether the period's teacher is the class teacher.
     */
    private void openClassMenu(final ClassTimetableEntry classTimetable) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        ClassTimetableDialog classTimetableDialog = new ClassTimetableDialog(getActivity(), classTimetable.isClassTeacher(), new ClassTimetableDialog.OptionListener() {
            @Override
            public void onOptionSelected(int option) {
                Intent intent = null;
                Bundle bundle = null;
                // Cases that build intent and bundle go on to the single start at the end. Options
                // 7 and 8 start their screen themselves and leave intent null, and an unknown code
                // starts nothing.
                switch (option) {

                    case 10: {
                        bundle = new Bundle();
                        intent = new Intent(context, PerformanceTabActivity.class);
                        // Class and subject ids go as strings here, while the diary and syllabus
                        // screens get them as ints.
                        bundle.putString("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectName());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putString("IxveRen.intent.extra.CLASS_ID", String.valueOf(classTimetable.getClassId()));
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(classTimetable.getSubjectId()));
                        bundle.putString("extra_activity_from", "teacherPerformance");
                        break;
                    }
                    case 6:
                        bundle = new Bundle();
                        intent = new Intent(context, AttendanceActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        // The date goes as the exact text on screen, in MMM dd, yyyy form.
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(classTimetable.getSubjectId()));

                        // True only when the shown date equals the calendar field, which changes
                        // only through the date picker. With no pick yet that means today. After
                        // picking Mar 05 and then tapping Mar 07 on the strip, it is false.
                        bundle.putBoolean("IxveRen.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));

                        // Here extra_activity_from carries a boolean for the class-teacher case,
                        // while the other screens get a string under the same key.
                        if (classTimetable.isClassTeacher()) {
                            bundle.putBoolean("extra_activity_from", true);
                        } else
                            bundle.putBoolean("extra_activity_from", false);

                        // Coordinators add a CALL_FROM marker; others send none.
                        if (PrefUtils.isCoordinator(context)) {
                            bundle.putString("IxveRen.intent.extra.CALL_FROM", "coordinateClass");
                        }
                        break;

                    case 5:
                        bundle = new Bundle();
                        intent = new Intent(context, DiaryActivity.class);
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectId());
                        break;

                    case 1:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectId());
                        // The class name is joined to the subject name with a hyphen, so 5A and
                        // Maths give 5A-Maths.
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName() + "-" + classTimetable.getSubjectName());
                        // The syllabus screen always gets DATE false, whatever day is shown.
                        bundle.putBoolean("IxveRen.intent.extra.DATE", false);
                        break;
                    case 9:
                        // When leave is not allowed, a toast appears and the listener returns
                        // before the shared start line.
                        if (PrefUtils.isLeaveAllowed(getActivity())) {
                            bundle = new Bundle();
                            intent = new Intent(context, LeaveApplicationsActivity.class);
                            bundle.putInt("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId());
                        } else {
                            Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        break;
                    case 7: {
                        Intent cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId())
                                .putExtra("IxveRen.intent.extra.SUBID", classTimetable.getSubjectId())
                                .putExtra("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId())
                                .putExtra("IxveRen.intent.extra.card_type", "W");
                        // User type 1 opens the card list with is_admin true; every other type
                        // opens it with false.
                        if (PrefUtils.getUserType(getActivity()) == 1)
                            startActivity(cardIntent.putExtra("IxveRen.intent.extra.is_admin", true));
                        else
                            startActivity(cardIntent.putExtra("IxveRen.intent.extra.is_admin", false));

                        break;
                    }

                    case 8: {
                        Intent cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                .putExtra("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId())
                                .putExtra("IxveRen.intent.extra.SUBID", classTimetable.getSubjectId())
                                .putExtra("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId())
                                .putExtra("IxveRen.intent.extra.card_type", "A");
                        // Same as option 7, but with card type A.
                        if (PrefUtils.getUserType(getActivity()) == 1)
                            startActivity(cardIntent.putExtra("IxveRen.intent.extra.is_admin", true));
                        else
                            startActivity(cardIntent.putExtra("IxveRen.intent.extra.is_admin", false));
                        break;
                    }

                    case 2:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(classTimetable.getTeacherId()));
                        // Homework and notice get isToday, so they learn whether the shown date is
                        // today rather than whether it matches the picked day.
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);

                        break;
                    case 3:
                        bundle = new Bundle();
                        intent = new Intent(context, NoticeTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(classTimetable.getTeacherId()));
                        bundle.putString("IxveRen.intent.extra.USer_TEACHER_ID", String.valueOf(classTimetable.getUserTeacherId()));
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                        bundle.putString("IxveRen.intent.extra.SELECTED_DATE", dateText.getText().toString());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putString("extra_activity_from", "AdminTeacherNotice");
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);


                        break;
                    case 4:
                        bundle = new Bundle();
                        intent = new Intent(context, GalleryActivity.class);
                        bundle.putString("extra_activity_from", "GalleryAdmin");
                        // The gallery is keyed by the teacher, not the class: the id is the
                        // teacher id, with entity type Teacher.
                        bundle.putInt("IxveRen.intent.extra.ID", classTimetable.getTeacherId());
                        bundle.putString("extra_entity_for", "Teacher");
                        bundle.putString("IxveRen.intent.extra.name", classTimetable.getTeacherName());
                        break;

                }

                // Each case that sets intent also makes bundle, so the two are always set together
                // here.
                if (intent != null) startActivity(intent.putExtras(bundle));
            }
        });
        // Shown on the activity's fragment manager with an empty tag.
        classTimetableDialog.show(fm, "");
    }

    /**
     * Sets the strip to scroll sideways and the period list to scroll down, creates the period
     * adapter with its action dispatch, and then starts the timetable and class requests. It is
     * called once, from onCreateView.
     */
    private void setupRecyclerViews() {
        timeTableList.setHasFixedSize(true);
        timeTableList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));

        previousWorkList.setHasFixedSize(true);

        // Row actions arrive with the tapped view and, for the three-dot menu, an option code; the
        // view id picks the branch first.
        timeTableAdapter = new AdminTecherTimeTableAdapter(new AdminTecherTimeTableAdapter.ActionListener() {
            @Override
            public void onAction(View view, ClassTimetableEntry classTimetable, int option) {
                Intent intent = null;
                Bundle bundle = null;
                switch (view.getId()) {
                    case R.id.btn_dot:
                        // Row menu codes: performance 7, attendance 4, diary 3, cards of type W 5
                        // and A 8, leave 6, notice 1 and gallery 2. They do not match the codes
                        // used in openClassMenu.
                        switch (option) {

                            case 7:

                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceTabActivity.class);
                                bundle.putString("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectName());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                                bundle.putString("IxveRen.intent.extra.CLASS_ID", String.valueOf(classTimetable.getClassId()));
                                bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(classTimetable.getSubjectId()));
                                bundle.putString("extra_activity_from", "teacherPerformance");
                                break;

                            case 4:
                                bundle = new Bundle();
                                intent = new Intent(context, AttendanceActivity.class);
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                                bundle.putString("IxveRen.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                                bundle.putString("IxveRen.intent.extra.SUBID", String.valueOf(classTimetable.getSubjectId()));

                                // The same flag as in openClassMenu: true only when the shown date
                                // matches the last in-session pick, or today if nothing has been
                                // picked.
                                bundle.putBoolean("IxveRen.intent.extra.DATE", DateUtils.formatDate("MMM dd, yyyy", calendar.getTimeInMillis()).equalsIgnoreCase(dateText.getText().toString()));

                                if (classTimetable.isClassTeacher()) {
                                    bundle.putBoolean("extra_activity_from", true);
                                } else
                                    bundle.putBoolean("extra_activity_from", false);

                                if (PrefUtils.isCoordinator(context)) {
                                    bundle.putString("IxveRen.intent.extra.CALL_FROM", "coordinateClass");
                                }
                                break;
                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(context, DiaryActivity.class);
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                                bundle.putInt("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectId());
                                break;
                            case 5: {

                                // Unlike the card options in openClassMenu, this sends only the
                                // teacher id and the card type, with no subject, class or is_admin
                                // extra.
                                Intent cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId());

                                startActivity(cardIntent
                                        .putExtra("IxveRen.intent.extra.card_type", "W"));
                                break;
                            }

                            case 6:
                                if (PrefUtils.isLeaveAllowed(getActivity())) {

                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId());
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case 8: {
                                Intent cardIntent = new Intent(context, StudentWarningCardListActivity.class)
                                        .putExtra("IxveRen.intent.extra.TEACHER_ID", classTimetable.getTeacherId());

                                startActivity(cardIntent
                                        .putExtra("IxveRen.intent.extra.card_type", "A"));
                                break;
                            }

                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, NoticeTabActivity.class);
                                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                                bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(classTimetable.getTeacherId()));
                                bundle.putString("IxveRen.intent.extra.USer_TEACHER_ID", String.valueOf(classTimetable.getUserTeacherId()));
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                                bundle.putString("IxveRen.intent.extra.SELECTED_DATE", dateText.getText().toString());
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                                bundle.putString("extra_activity_from", "AdminTeacherNotice");
                                bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);

                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("IxveRen.intent.extra.ID", classTimetable.getTeacherId());
                                bundle.putString("extra_entity_for", "Teacher");
                                bundle.putString("IxveRen.intent.extra.name", classTimetable.getTeacherName());
                                break;
                        }
                        break;
                    // Homework and syllabus have their own row buttons; openClassMenu reaches the
                    // same screens with the same extras.
                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(context, HomeworkTabActivity.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName());
                        bundle.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(classTimetable.getTeacherId()));
                        bundle.putBoolean("IxveRen.intent.extra.DATE", isToday);

                        break;
                    case R.id.btn_syllabus:
                        bundle = new Bundle();
                        intent = new Intent(context, SyllabusCoveredNextScreen.class);
                        bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", classTimetable.getTeacherClassId());
                        bundle.putInt("IxveRen.intent.extra.CLASS_ID", classTimetable.getClassId());
                        bundle.putInt("IxveRen.intent.extra.SUBJECT", classTimetable.getSubjectId());
                        bundle.putString("IxveRen.intent.extra.CLASS_NAME", classTimetable.getClassName() + "-" + classTimetable.getSubjectName());
                        bundle.putBoolean("IxveRen.intent.extra.DATE", false);
                        break;
                    // The category image opens the fuller option dialog for the period.
                    case R.id.img_category:
                        openClassMenu(classTimetable);
                        break;

                    // Any other view in the row opens the teacher's profile, but only for user
                    // type 1; for other types the tap does nothing.
                    default:
                        if (PrefUtils.getUserType(getActivity()) == 1) {
                            startActivity(new Intent(getActivity(), TeacherProfileActivity.class)
                                    .putExtra("IxveRen.intent.extra.TEACHER_ID", String.valueOf(classTimetable.getTeacherId())));
                        }
                        break;
                }

                // Reached by every branch except those that started their own screen, returned
                // early or left intent null.
                if (intent != null) startActivity(intent.putExtras(bundle));
            }
        });

        // The vertical period list is the one this adapter fills; the strip gets its adapter
        // later, in showWeekDays.
        LinearLayoutManager  lout = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        previousWorkList.setLayoutManager(lout);
        previousWorkList.setAdapter(timeTableAdapter);

        // Both requests start together; each shows the loading dialog, and each answer dismisses
        // it.
        fetchTimeTable();

        fetchClasses();
    }

    @OnClick(R.id.fab)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                if (classes != null && classes.size() > 0) {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    // The current classId is passed in along with the list of classes.
                    ClassSelectDialog2 classSelectDialog = new ClassSelectDialog2(getActivity(), classes, classId, "TimeTable", new ClassSelectDialog2.FilterListener() {
                        @Override
                        public void onFilterSelected(int sessionId) {

                        }

                        @Override
                        public void onClassSelected(int selectedClassId, String selectedClassName) {
                            ((AllTeacherTimeTableActivity) getActivity()).getSupportActionBar().setTitle(selectedClassName);
                            classId = selectedClassId;
                            // The chosen class is also stored in the activity's static field, so
                            // any code that reads it sees the same class.
                            AllTeacherTimeTableActivity.selectedClassId = classId;
                            if (NetworkUtils.isNetworkAvailable(context)) {
                                // The new class is fetched for the day last shown, because
                                // selectedDate is not reset.
                                loadingDialog.show();
                                fetchTimeTable();
                            } else
                                Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                        }
                    });
                    classSelectDialog.show(fm, "");
                }
                break;
        }
    }

    /**
     * Loads the classes for the FAB's picker. Without a network it only shows a toast. On success
     * the list is replaced; every other answer leaves classes as it was and shows the server's
     * message or the HTTP message.
     */
    private void fetchClasses() {
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        } else {
            loadingDialog.show();

            try {
                JsonObject jsonObject = new JsonObject();
                // The DbCon value from preferences goes with every request this fragment makes.
                jsonObject.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));

                // A coordinator with user type 3 asks for their own classes by user id; everyone
                // else sends -1.
                if (PrefUtils.getUserType(getActivity()) == 3 && PrefUtils.isCoordinator(getActivity()))
                    jsonObject.addProperty("Id", PrefUtils.getUserId(getActivity()));
                else
                    jsonObject.addProperty("Id", -1);

                Call<JsonObject> classesCall = ApiClient.getInstance(getActivity()).getApiService().getTeacherClasses(AppUtils.getAuthToken(getActivity()), jsonObject);
                classesCall.enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Skips the answer when the fragment has been detached, since context is
                        // then null.
                        if (context == null) return;
                        if (response.body() != null) {
                            if (response.isSuccessful()) {
                                String status = response.body().get("Status").getAsString();
                                if (status.equalsIgnoreCase("Success")) {
                                    JsonArray classesArray = response.body().getAsJsonArray("Classes");
                                    classes = new ArrayList<>();

                                    // Lenient parsing, with BooleanTypeAdapter handling every
                                    // boolean field, reads each class object into a ClassInfo.
                                    GsonBuilder gsonBuild = new GsonBuilder();
                                    gsonBuild.setLenient();
                                    gsonBuild.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuild.create();

                                    // An empty Classes array leaves classes as an empty list, so
                                    // the FAB still does nothing.
                                    if (classesArray.size() > 0) {
                                        for (int i = 0; i < classesArray.size(); i++) {
                                            JsonObject jsonObject = classesArray.get(i).getAsJsonObject();
                                            ClassInfo classInfo = gson.fromJson(jsonObject, ClassInfo.class);
                                            classes.add(classInfo);
                                        }
                                    }

                                    if (loadingDialog != null)
                                        loadingDialog.dismissDialog(getActivity());

                                } else {
                                    if (loadingDialog != null)
                                        loadingDialog.dismissDialog(getActivity());
                                    // A Status other than Success shows the server's Message
                                    // field.
                                    Toast.makeText(getActivity(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(getActivity());
                                Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(getActivity());
                            Toast.makeText(getActivity(), response.message(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (context == null) return;
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(getActivity());

                        Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Requests the timetable for classId. On a non-empty answer it keeps every entry and redraws
     * the strip and list on selectedDate. An empty array hides the period list, and a null
     * TimeTableData changes nothing. Error answers show the server's message or the HTTP message.
     */
    private void fetchTimeTable() {

        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        loadingDialog.show();
        try {
            JsonObject jsonObject = new JsonObject();
            jsonObject.addProperty("DbCon", PrefUtils.getDbCon(context));
            jsonObject.addProperty("ClassId", classId);
            // Only the student request carries StudentId.
            if (!isTeacher)
                jsonObject.addProperty("StudentId", PrefUtils.getStudentId(context));

            Call<JsonObject> timeTableCall = null;
            if (isTeacher)
                timeTableCall = ApiClient.getInstance(context).getApiService().getTeacherTimeTable(AppUtils.getAuthToken(getActivity()), jsonObject);
            else
                timeTableCall = ApiClient.getInstance(context).getApiService().getStudentTimeTable(AppUtils.getAuthToken(getActivity()), jsonObject);

            // Retrofit delivers Android callbacks on the main thread, so the handlers below update
            // views directly.
            timeTableCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A detached fragment has a null context, so nothing is drawn.
                    if (context == null) return;
                    if (response.isSuccessful()) {
                        if (response.body() != null) {
                            String status = response.body().get("Status").getAsString();

                            if (status.equalsIgnoreCase("Success")) {
                                // A null TimeTableData leaves the earlier entries and views
                                // unchanged and falls through to the common dismiss at the end.
                                if (!response.body().get("TimeTableData").isJsonNull()) {
                                    JsonArray timeTableData = response.body().getAsJsonArray("TimeTableData");

                                    GsonBuilder gsonBuild = new GsonBuilder();
                                    gsonBuild.setLenient();
                                    gsonBuild.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = gsonBuild.create();

                                    // The old entries are dropped before the size check, so even
                                    // an empty answer leaves nothing for later day changes to
                                    // show.
                                    timeTableEntries = new ArrayList<>();
                                    if (timeTableData.size() > 0) {
                                        for (int i = 0; i < timeTableData.size(); i++) {
                                            JsonObject jsonObject = timeTableData.get(i).getAsJsonObject();
                                            ClassTimetableEntry classTimetable = gson.fromJson(jsonObject, ClassTimetableEntry.class);
                                            timeTableEntries.add(classTimetable);
                                        }

                                        // Draws selectedDate, the day last shown, and closes the
                                        // loading dialog itself.
                                        showWeekDays(context, selectedDate);

                                        previousWorkList.setVisibility(View.VISIBLE);
                                        // filterTimeTable has set the empty text for the shown day.
                                        // Returns here so the common dismiss below is not run
                                        // again; showWeekDays has already closed the dialog.
                                        return;
                                    } else {
                                        // An empty array closes the dialog here, because
                                        // showWeekDays is not called to close it.
                                        if (loadingDialog != null)
                                            loadingDialog.dismissDialog(context);
                                        previousWorkList.setVisibility(View.GONE);
                                        emptyText.setVisibility(View.VISIBLE);
                                        // An empty timetable hides the period list but leaves the
                                        // old week strip on screen.
                                        return;
                                    }
                                }
                            } else
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        } else
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    } else
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();

                    // Reached after error answers and after a null TimeTableData; both success
                    // branches return before this point.
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(context);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    // A failed call shows the not-responding toast and closes the dialog, unless
                    // the fragment has been detached.
                    if (context == null) return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(context);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<ActionItem> menuItems = new ArrayList<>();
                menuItems.add(new ActionItem(R.drawable.syllabus, "Syllbus", "#bcbc51"));
                menuItems.add(new ActionItem(R.drawable.homework, "Work", "#aa6eab"));

                ActionMenuDialog actionMenuDialog = new ActionMenuDialog(context, menuItems);
                actionMenuDialog.show(fm, "");
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the fragment no longer holds the activity once it is detached. Answers that
        // arrive later see it null and return at once.
        context = null;
    }

    @Override
    public void onPause() {
        if (loadingDialog != null)
            loadingDialog.dismissDialog(context);
        super.onPause();
    }
}
