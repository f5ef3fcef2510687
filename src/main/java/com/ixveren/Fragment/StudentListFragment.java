/*
 * Shows a class's students in a searchable list, either fetched from the server by class id or
 * taken from a list passed in the fragment arguments. onCreateView binds the views and builds the
 * adapter, whose click listener sends each tapped button of a row to another screen. It then fills
 * the adapter from the arguments or calls loadStudents. The students field holds the full list:
 * the name sort reorders it in place, the roll-number sort fetches it again, and both search
 * listeners filter it into the adapter without changing it. context is set in onAttach and cleared
 * in onDetach, and the network callbacks return early once it is null.
 */
package com.ixveren.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.ixveren.R;
import com.ixveren.adapter.AllStudentAdapterNew;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.db.SettingsStore;
import com.ixveren.dialog.SortStudentDialog;
import com.ixveren.model.ActionItem;
import com.ixveren.model.Student;
import com.ixveren.ui.AdminEasyFeeDetailsActivity;
import com.ixveren.ui.FeeDetailsActivity;
import com.ixveren.ui.FragmentHolderActivity;
import com.ixveren.ui.GalleryActivity;
import com.ixveren.ui.LeaveApplicationsActivity;
import com.ixveren.ui.OutpassActivity;
import com.ixveren.ui.PerformanceActivity;
import com.ixveren.ui.ProfileActivityNew;
import com.ixveren.ui.widget.ActionMenuDialog;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PermissionUtils;
import com.ixveren.utils.PrefUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Response;

public class StudentListFragment extends core.base.fragment.BaseFragment {
    /**
     * The BindView fields are filled by StudentListFragment_ViewBinding and set back to null by
     * its unbind, so they can only be used between binding and unbind.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(android.R.id.empty)
    TextView mTxtEmpty;
    @BindView(R.id.fab)
    FloatingActionButton fab;
    @BindView(R.id.edtSearch)
    EditText edtSearch;
    /**
     * The layout is shared, and onCreateView hides this recycler and the date text below.
     */
    @BindView(R.id.recyclerTime)
    RecyclerView mRecyclerTime;
    @BindView(R.id.date)
    TextView mTxtDate;
    private LoadingDialog progressDialog;
    private AllStudentAdapterNew adapter;
    /**
     * Full list as last loaded or passed in, null until then. The search listeners read from it,
     * and the name sort reorders it in place.
     */
    private ArrayList<Student> students;
    /**
     * Set on every row tap and read later when the call permission is granted, so the call goes to
     * the row that asked for it.
     */
    private Student selectedStudent;
    /**
     * Set in onAttach and cleared in onDetach; the network callbacks test it to drop late results.
     */
    private Context context;
    /**
     * Read from the fragment arguments and stays 0 when there are none; sent as ClassId and passed
     * on to the profile and performance screens.
     */
    private int classId;
    /**
     * False when the list comes from the arguments, which hides the info icon in
     * onCreateOptionsMenu.
     */
    private boolean showInfoMenu = true;
    /**
     * Sent to the server as SortBy. The sort dialog sets it to "RollNo" or "Name".
     */
    private String sortBy = "RollNo";
    /**
     * 1 for roll number and 2 for name; handed to SortStudentDialog as the current choice.
     */
    private int sortMode = 1;

    /**
     * Fetches the class's students in the order given by sortBy and replaces the adapter contents.
     * With no network it shows a toast and returns before the loading dialog is shown. The request
     * carries DbCon from the preferences, ClassId, SortBy and a SubjectId of -1, and the result
     * arrives asynchronously in the callback.
     */
    private void loadStudents() {
        if (!core.network.NetworkUtils.isNetworkAvailable(context)) {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();
        try {
            JsonObject requestObject = new JsonObject();
            requestObject.addProperty("DbCon", PrefUtils.getDbCon(context));
            requestObject.addProperty("ClassId", classId);
            requestObject.addProperty("SortBy", sortBy);
            requestObject.addProperty("SubjectId", -1);

            ApiClient.getInstance(context).getApiService().getStudentList(AppUtils.getAuthToken(getActivity()), requestObject).enqueue(new retrofit2.Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                    // A response that arrives after onDetach is dropped. By then onDestroyView,
                    // which runs before onDetach, has dismissed the loading dialog.
                    if (context == null) return;
                    if (response.isSuccessful() && response.body() != null) {
                        JsonObject json = response.body();
                        // Status is compared without regard to case; any other value shows the
                        // server's Message as a toast.
                        String status = json.get("Status").getAsString();
                        if (status.equalsIgnoreCase("Success")) {
                            // A JSON null Students leaves both the adapter and the students field
                            // as they were.
                            if (!response.body().get("Students").isJsonNull()) {
                                JsonArray studentArray = response.body().getAsJsonArray("Students");
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                // Lenient parsing, and primitive boolean fields of Student are
                                // read through BooleanTypeAdapter.
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                com.google.gson.Gson gson = gsonBuilder.create();
                                // A new list replaces the old one, so an earlier name sort or
                                // filter is gone. Text still in the search box is applied again
                                // only when it changes.
                                students = new ArrayList<>();
                                if (studentArray.size() > 0) {
                                    for (int i = 0; i < studentArray.size(); i++) {
                                        Student student = gson.fromJson(studentArray.get(i).getAsJsonObject(), Student.class);
                                        // Every student parsed from the response is marked active.
                                        student.setActive(true);
                                        students.add(student);
                                    }

                                    // Clearing before adding keeps rows from an earlier load from
                                    // piling up; the notify call follows the add so the list
                                    // redraws with the new rows.
                                    adapter.clearItems();
                                    adapter.addItems(students);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // An empty array empties the list and shows the empty text.
                                    adapter.clearItems();
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }
                            }
                        } else {
                            Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        // Covers an HTTP error or a missing body: the HTTP status message is
                        // shown.
                        Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                    }

                    // Reached after every branch above, so the dialog is closed whether the load
                    // worked or not.
                    if (progressDialog != null)
                        progressDialog.dismissDialog(context);
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (context == null) return;
                    Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                    if (progressDialog != null)
                        progressDialog.dismissDialog(context);
                }
            });
        } catch (Exception e) {
            // Errors while building or enqueuing the request are only printed.
            e.printStackTrace();
        }
    }

    /**
     * Request code 4 is the one matched in onRequestPermissionsResult.
     */
    private void requestCallPermission() {
        requestPermissions(PermissionUtils.CALL_PERMISSIONS, 4);
    }

    /**
     * Opens the sort dialog preset to sortMode. "Name" sorts the students field locally and makes
     * no server call, "RollNo" fetches the list again with SortBy RollNo, and an empty scope
     * changes nothing.
     */
    private void showSortDialog() {
        final androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

        SortStudentDialog dialog = new SortStudentDialog(sortMode, new SortStudentDialog.OnSortListener() {
            @Override
            public void onSort(String scope) {
                switch (scope) {
                    case "Name":
                        StudentListFragment.this.sortBy = scope;
                        StudentListFragment.this.sortMode = 2;
                        // With nothing loaded yet only sortBy and sortMode change, so a later
                        // loadStudents, for example after the profile screen returns OK, sends
                        // SortBy "Name".
                        if (students == null)
                            break;
                        // Names are compared in lower case, so "bob" and "Alice" end up as
                        // "Alice", "bob" and not in raw code-point order.
                        Collections.sort(students, new Comparator<Student>() {
                            public int compare(Student s1, Student s2) {
                                return s1.getName().toLowerCase().compareTo(s2.getName().toLowerCase());
                            }
                        });
                        // The adapter gets the whole sorted list, so a search filter that was
                        // active is replaced by all students.
                        StudentListFragment.this.adapter.clearItems();
                        StudentListFragment.this.adapter.addItems(students);
                        break;
                    case "RollNo":
                        StudentListFragment.this.sortMode = 1;
                        StudentListFragment.this.sortBy = scope;
                        loadStudents();
                        break;
                    case "":
                        break;
                }
            }
        });

        dialog.show(fragmentManager, "");
    }

    /**
     * Closes the loading dialog with the view, so a request still in flight does not leave it on
     * screen.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (progressDialog != null)
            progressDialog.dismissDialog(context);
    }

    @Override
    public void onDetach() {
        // The context is cleared on detach. Callbacks that arrive later see it null and return.
        super.onDetach();
        this.context = null;
    }

    /**
     * The info icon opens an ActionMenuDialog with two actions, Attendance and Notice. Other ids,
     * and the result, are left to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 is the info icon added in onCreateOptionsMenu.
        if (item.getItemId() == 1) {
            final androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            ArrayList<ActionItem> items = new ArrayList<>();
            items.add(new ActionItem(R.drawable.attendance, "Attendance", "#FA8072"));
            items.add(new ActionItem(R.drawable.notice, "Notice", "#97afc3"));
            ActionMenuDialog dialog = new ActionMenuDialog(context, items);
            dialog.show(fragmentManager, "");
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    @SuppressLint("AlwaysShowAction")
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The info icon appears only for user type 1 and only when the list was not passed in.
        // onCreateView clears showInfoMenu and invalidates the menu so it is rebuilt without the
        // icon.
        if (PrefUtils.getUserType(context) == 1 && showInfoMenu)
            menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    /**
     * ButterKnife routes fab clicks here, and only the fab id is handled: it opens the sort
     * dialog.
     */
    @OnClick(R.id.fab)
    public void OnClick(View view) {
        switch (view.getId()) {
            case R.id.fab:
                showSortDialog();
                break;
        }
    }

    /**
     * Places a call directly with ACTION_CALL, which needs the call permission. It is reached only
     * from the permission-granted path; row taps that already hold the permission use
     * AppUtils.dial.
     */
    public void callStudent(Student student) {
        Intent callIntent = new Intent(Intent.ACTION_CALL);
        // Colons are removed and the text trimmed, then only the first comma-separated number is
        // kept: "98:76, 12" becomes "9876, 12" and then "9876".
        String mobNo = student.getMobileNo().replace(":", "").trim();
        if (mobNo.contains(","))
            mobNo = mobNo.split(",")[0];
        callIntent.setData(Uri.parse("tel:" + mobNo));
        startActivity(callIntent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After a grant, the call is placed once the snackbar is shown, using the student
        // tapped before the permission request.
        if (requestCode == 4) {
            Snackbar snackbar;
            if (PermissionUtils.allGranted(grantResults)) {
                snackbar = Snackbar.make(mTxtEmpty, "Permission granted.", Snackbar.LENGTH_SHORT);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar snackbar) {
                        super.onShown(snackbar);
                        callStudent(selectedStudent);
                    }
                });
            } else {
                // On denial the snackbar only informs the user. No call is placed and the request
                // is not repeated.
                snackbar = Snackbar.make(mTxtEmpty, "Permissions not granted. ", Snackbar.LENGTH_LONG);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                    }
                });
            }

            snackbar.show();
        } else
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Calling the earlier onCreate step from here as well is kept as it stands. The
        // setHasOptionsMenu(true) call enables the options-menu callbacks.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    /**
     * Request code 200 is the profile screen started from a row tap. An OK result reloads the list
     * using the current sortBy.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            if (resultCode == Activity.RESULT_OK)
                loadStudents();
        }
    }

    /**
     * The saved context serves toasts, dialogs, preferences and the API client until onDetach.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is shared with other screens. The time recycler and date are hidden, and the
        // search box and sort fab are shown.
        final View view = inflater.inflate(R.layout.activity_all_teacher_timetable, container, false);
        bindViews(view);
        // The view binding must have run in bindViews before any bound field is used.
        mRecyclerView.setHasFixedSize(true);
        mRecyclerTime.setVisibility(View.GONE);
        mTxtDate.setVisibility(View.GONE);
        edtSearch.setVisibility(View.VISIBLE);
        fab.setVisibility(View.VISIBLE);
        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp, getActivity());

        // Without arguments classId stays 0.
        if (getArguments() != null)
            classId = getArguments().getInt("IxveRen.intent.extra.CLASS_ID");

        mRecyclerView.setHasFixedSize(true);
        // Each tap first records selectedStudent, then picks an action by the id of the tapped
        // view. Cases that build an intent and bundle fall through to the shared startActivity at
        // the end. The phone, outpass and default cases start their screen or ask for the
        // permission themselves and leave intent null.
        adapter = new AllStudentAdapterNew(new AllStudentAdapterNew.OnItemClickListener() {
            @Override
            public void onItemClick(View v, Student student, int position) {
                StudentListFragment.this.selectedStudent = student;
                Intent intent = null;
                Bundle bundle = null;
                switch (v.getId()) {
                    // The attendance report opens inside FragmentHolderActivity, chosen by the
                    // fragment tag in the bundle.
                    case R.id.btn_attandance:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    // With the call permission held, the number is dialled at once. Without it, a
                    // rationale snackbar may come first, then the request, and the call is placed
                    // in onRequestPermissionsResult.
                    case R.id.imgPhone:
                        if (!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                            if (PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                                Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                        Snackbar.LENGTH_INDEFINITE)
                                        .setAction(android.R.string.ok, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                requestCallPermission();
                                            }
                                        })
                                        .show();
                            } else {
                                requestCallPermission();
                            }
                        } else {
                            AppUtils.dial(getActivity(), selectedStudent.getMobileNo());
                        }
                        break;
                    // Notices are looked up by the student's parent id rather than the student id,
                    // and no source extra is added.
                    case R.id.btn_notice:
                        bundle = new Bundle();
                        intent = new Intent(context, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("IxveRen.intent.extra.PARENT_ID", student.getParentId());
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        break;
                    // For the dot button, position picks the action: 1 performance, 2 gallery, 3
                    // warning cards, 4 leave applications, 5 fees, 6 call, 7 outpass. Any other
                    // value starts nothing.
                    case R.id.btn_dot:
                        switch (position) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(context, PerformanceActivity.class);
                                bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", classId);
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", student.getName());
                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(context, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("IxveRen.intent.extra.ID", student.getStudentId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("IxveRen.intent.extra.name", student.getName());
                                break;
                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(context, FragmentHolderActivity.class);
                                bundle.putString("IxveRen.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // Here the student id travels as a String, unlike the int in the
                                // other cases, so the receiving screen has to read it as a String.
                                bundle.putString("IxveRen.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()));
                                bundle.putString("IxveRen.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 4:
                                // Leave applications open only when the preferences allow them.
                                // Otherwise a toast is shown and the return skips the shared
                                // startActivity.
                                if (PrefUtils.isLeaveAllowed(getContext())) {
                                    bundle = new Bundle();
                                    intent = new Intent(context, LeaveApplicationsActivity.class);
                                    bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                                    bundle.putString("IxveRen.intent.extra.CALL_FROM", "StudentLeaves");
                                } else {
                                    Toast.makeText(getActivity(), getString(R.string.this_feature_not_available), Toast.LENGTH_SHORT).show();
                                    return;
                                }
                                break;
                            case 5:
                                bundle = new Bundle();
                                // The IsEasyFee setting chooses between the two fee screens. Both
                                // receive the admission code.
                                SettingsStore settingsStore = new SettingsStore();
                                if (settingsStore.getBoolean(context, "IsEasyFee"))
                                    intent = new Intent(context, AdminEasyFeeDetailsActivity.class);
                                else
                                    intent = new Intent(context, FeeDetailsActivity.class);
                                bundle.putString("IxveRen.intent.extra.Student Admission Code", student.getAdmissionCode());
                                break;
                            case 6:
                                if (!PermissionUtils.hasPermissions(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                                    if (PermissionUtils.shouldShowRationale(getActivity(), PermissionUtils.CALL_PERMISSIONS)) {
                                        Snackbar.make(mTxtEmpty, R.string.permission_email_rationale,
                                                Snackbar.LENGTH_INDEFINITE)
                                                .setAction(android.R.string.ok, new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        requestCallPermission();
                                                    }
                                                })
                                                .show();
                                    } else {
                                        requestCallPermission();
                                    }
                                } else {
                                    AppUtils.dial(getActivity(), selectedStudent.getMobileNo());
                                }
                                break;
                            case 7:
                                // The outpass screen is started here directly, so intent stays
                                // null and the shared block below does nothing.
                                startActivity(new Intent(getActivity(), OutpassActivity.class)
                                        .putExtra("IxveRen.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()))
                                        .putExtra("IxveRen.intent.extra.CALL_FROM", "Student"));
                        }
                        break;
                    // A tap anywhere else on the row opens the profile for result 200 and passes
                    // the Student itself. onActivityResult reloads the list when it returns OK.
                    default:
                        Intent profileIntent = new Intent(getActivity(), ProfileActivityNew.class);
                        profileIntent.putExtra("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                        profileIntent.putExtra("IxveRen.intent.extra.CLASS_ID", classId);
                        profileIntent.putExtra("IxveRen.intent.extra.diary_item", student);
                        startActivityForResult(profileIntent, 200);
                        break;
                }

                // intent is null for cases that handled the tap themselves. A bundle is attached
                // only when one was built.
                if (intent != null) {
                    if (bundle != null)
                        intent = intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);

        // Must exist before loadStudents below, which shows it straight away.
        progressDialog = new LoadingDialog(context, "Please wait...");

        // A list handed over in the arguments is shown as is, otherwise the class is loaded from the server
        if (getArguments().containsKey("IxveRen.intent.extra.diary_item")) {
            // The passed list is shown without a server call, so the info icon is hidden and the
            // menu is invalidated to rebuild it.
            showInfoMenu = false;
            students = getArguments().getParcelableArrayList("IxveRen.intent.extra.diary_item");
            if (students.size() > 0) {
                adapter.addItems(students);
                adapter.notifyDataSetChanged();
            } else {
                mTxtEmpty.setVisibility(View.VISIBLE);
            }
            getActivity().invalidateOptionsMenu();
        } else
            loadStudents();

        // The keyboard's search action filters the full list by name, a case-insensitive substring
        // match: "an" keeps "Anita" and "Rohan". It returns true only for the search action, so
        // other editor actions are left to the system.
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    ArrayList<Student> filteredItems = new ArrayList<>();
                    // With no students loaded, the adapter and the empty text stay as they are.
                    if (students != null && students.size() > 0) {
                        for (int i = 0; i < students.size(); i++) {

                            // Each search starts from the full students list, not from the rows
                            // already filtered.
                            if (students.get(i).getName().toLowerCase().contains(edtSearch.getText().toString().toLowerCase())) {
                                filteredItems.add(students.get(i));
                            }
                        }

                        adapter.clearItems();
                        if (filteredItems.size() > 0) {
                            adapter.addItems(filteredItems);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else
                            mTxtEmpty.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
                return false;
            }
        });

        // Filters on every text change with the same name match as the search action.
        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Example: typing "ro" keeps "Rohan" and "Arora" and shows the empty text if
                // nothing matches.
                if (charSequence.length() > 0) {
                    ArrayList<Student> filteredItems = new ArrayList<>();
                    if (students != null && students.size() > 0) {
                        for (int j = 0; j < students.size(); j++) {

                            if (students.get(j).getName().toLowerCase().contains(charSequence.toString().toLowerCase())) {
                                filteredItems.add(students.get(j));
                            }
                        }

                        adapter.clearItems();
                        if (filteredItems.size() > 0) {
                            adapter.addItems(filteredItems);
                            mTxtEmpty.setVisibility(View.GONE);
                        } else
                            mTxtEmpty.setVisibility(View.VISIBLE);
                    }
                } else {
                    // Clearing the search text restores the full list in its current order, and
                    // hides the empty text a search without matches showed.
                    adapter.clearItems();
                    adapter.addItems(students);
                    if (adapter.getItemCount() > 0) mTxtEmpty.setVisibility(View.GONE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        return view;
    }
}
