/*
 * Lets the user search students by name and act on each result row. onCreate binds the views,
 * wires the search field (clear icon, keyboard search action, optional prefilled name from the
 * launching intent) and builds the RecyclerView. The adapter listener on that list turns button
 * presses on a row into launches of other screens or phone calls. searchStudents posts the query
 * to the API and fills the adapter from the response. The profile screen is started for a result
 * so that a RESULT_OK return reruns the search, and call permission is requested under code 4 with
 * selectedStudent carrying the row until onRequestPermissionsResult.
 */
package com.ixveren.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.snackbar.Snackbar;
import com.ixveren.Fragment.PreviousWarningCardFragment;
import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.SearchStudentAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.db.SettingsStore;
import com.ixveren.model.Student;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PermissionUtils;
import com.ixveren.utils.PrefUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchStudentActivity extends core.base.activity.BaseActivity {

    /**
     * Request code for the profile screen opened by the default row action; onActivityResult
     * matches it to refresh the list.
     */
    private static final int REQUEST_CODE = 200;

    @BindView(R.id.edtSearch)
    EditText edtSearch;

    @BindView(R.id.imageView)
    ImageView imgCross;

    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.recyclerSearchStudent)
    RecyclerView mRecyclerView;

    private LoadingDialog loadingDialog;
    private SearchStudentAdapter adapter;
    /**
     * Student of the most recent row action, kept so the permission result callback, which has no
     * row reference, can dial that student's number.
     */
    private Student selectedStudent;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_search_student;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return from the profile screen triggers a fresh search with the text
        // still in the field; any other result leaves the current list as it is.
        if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            searchStudents();
        }
    }

    @SuppressLint("NewApi")
    private void requestCallPermission() {
        // The 4 here must match the request code checked in onRequestPermissionsResult;
        // requestPermissions on Activity is an API 23 method, and the annotation suppresses the
        // lint check for it.
        requestPermissions(PermissionUtils.CALL_PERMISSIONS, 4);
    }

    /**
     * Sends a button click to this Activity.
     * @param view Button that was clicked, used to determine ID of button clicked
     */
    @OnClick({R.id.edtSearch, R.id.imageView})
    public void onClick(View view) {
        // Only the clear icon does anything; a tap on the search field itself falls to the default
        // branch.
        switch (view.getId()) {
            case R.id.imageView:
                edtSearch.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Binding must run before any bound field is used below, since it assigns edtSearch,
        // imgCross, mLayoutNoRecord and mRecyclerView.
        ButterKnife.bind(this);
        loadingDialog = new LoadingDialog(this, "Please wait...");

        //  Toolbar with back button
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Student Search");
        }

        // search icon on edit text and its action
        AppUtils.setSearchIcon(edtSearch, R.drawable.ic_search_black_24dp, this);
        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_GO) {
                    searchStudents();
                }
                return true;
            }
        });

        edtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}
            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon is visible only while the field holds text, so clearing the field
                // through the icon also hides the icon.
                if (s.length() > 0) {
                    imgCross.setVisibility(View.VISIBLE);
                } else {
                    imgCross.setVisibility(View.GONE);
                }
            }
        });

        // setting up recyclerview to show the search result
        setupRecyclerView();

        // if a name is passed in, perform an instant search
        if (getIntent().getExtras() != null
                && getIntent().getExtras().containsKey("IxveRen.intent.extra.name")) {
            // The text is set before searching because searchStudents reads the query from the
            // field, and the adapter built above must already exist because the search clears it.
            edtSearch.setText(getIntent().getExtras().getString("IxveRen.intent.extra.name"));
            searchStudents();
        }

        edtSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {

                // Returning true only for the search action consumes it; other editor actions are
                // left to default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Do search operation
                    searchStudents();
                    return true;
                }
                return false;
            }
        });
        // Keeps the soft keyboard hidden when the screen opens, including after a prefilled
        // search.
        this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    private void setupRecyclerView() {
        mRecyclerView.setHasFixedSize(true);
        // specify an adapter
        adapter = new SearchStudentAdapter(new SearchStudentAdapter.OnStudentActionListener() {
            @Override
            public void onStudentAction(View view, Student student, int clickAction) {
                // Stored before the switch so the call paths, including a later permission result,
                // know whose number to use.
                selectedStudent = student;
                Intent intent = null;
                Bundle bundle = null;
                // The clicked view's id picks the target; each branch fills intent and bundle, and
                // the shared code after the switch starts the activity.
                switch (view.getId()) {
                    case R.id.btn_homework:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", PreviousWorkFragment.TAG);
                        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;

                    case R.id.btn_dot:
                        // clickAction comes from the adapter for the dot menu and selects options
                        // 1 to 6; any other value leaves intent null, so nothing is started.
                        switch (clickAction) {
                            case 1:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, PerformanceActivity.class);
                                bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                                bundle.putInt("IxveRen.intent.extra.CLASS_ID", student.getClassId());
                                bundle.putString("extra_activity_from", "ParentPerformance");
                                bundle.putString("IxveRen.intent.extra.CLASS_NAME", student.getName());
                                break;
                            case 2:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, GalleryActivity.class);
                                bundle.putString("extra_activity_from", "GalleryAdmin");
                                bundle.putInt("IxveRen.intent.extra.ID", student.getStudentId());
                                bundle.putString("extra_entity_for", "Student");
                                bundle.putString("IxveRen.intent.extra.name", student.getName());
                                break;
                            case 3:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                                bundle.putString("IxveRen.intent.extra.frag_tag", PreviousWarningCardFragment.TAG);
                                // The warning card screen receives the student id as a String,
                                // unlike the int used by the other branches.
                                bundle.putString("IxveRen.intent.extra.STUDENT_ID", String.valueOf(student.getStudentId()));
                                bundle.putString("IxveRen.intent.extra.CALL_FROM", "Dashboard");
                                break;
                            case 4:
                                bundle = new Bundle();
                                intent = new Intent(SearchStudentActivity.this, LeaveApplicationsActivity.class);
                                bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                                bundle.putString("IxveRen.intent.extra.CALL_FROM", "StudentLeaves");
                                break;
                            case 5:
                                bundle = new Bundle();
                                boolean easyFee = new SettingsStore()
                                        .getBoolean(SearchStudentActivity.this, "IsEasyFee");

                                // The IsEasyFee setting chooses between the two fee screens;
                                // either one receives only the admission code.
                                if (easyFee)
                                    intent = new Intent(SearchStudentActivity.this, AdminEasyFeeDetailsActivity.class);
                                else
                                    intent = new Intent(SearchStudentActivity.this, FeeDetailsActivity.class);
                                bundle.putString("IxveRen.intent.extra.Student Admission Code", student.getAdmissionCode());
                                break;
                            case 6:
                                // Option 6 starts no screen: with permission it calls at once,
                                // otherwise it shows a rationale Snackbar whose OK requests
                                // permission, or requests it directly when no rationale is needed.
                                if (PermissionUtils.hasPermissions(SearchStudentActivity.this,
                                        PermissionUtils.CALL_PERMISSIONS)) {
                                    makeCall(selectedStudent);
                                } else if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this,
                                        PermissionUtils.CALL_PERMISSIONS)) {
                                    Snackbar snackbar = Snackbar.make(mRecyclerView,
                                            R.string.permission_email_rationale,
                                            Snackbar.LENGTH_INDEFINITE);
                                    snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            requestCallPermission();
                                        }
                                    }).show();
                                } else {
                                    requestCallPermission();
                                }
                                break;
                        }
                        break;

                    case R.id.txt_contactNumber:
                        if (PermissionUtils.hasPermissions(SearchStudentActivity.this,
                                PermissionUtils.CALL_PERMISSIONS)) {

                            // This tap hands the raw mobile number to AppUtils.dial, without the
                            // cleanup makeCall applies.
                            AppUtils.dial(SearchStudentActivity.this, selectedStudent.getMobileNo());

                        } else if (PermissionUtils.shouldShowRationale(SearchStudentActivity.this,
                                PermissionUtils.CALL_PERMISSIONS)) {
                            Snackbar snackbar = Snackbar.make(mRecyclerView,
                                    R.string.permission_email_rationale,
                                    Snackbar.LENGTH_INDEFINITE);
                            snackbar.setAction(android.R.string.ok, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    requestCallPermission();
                                }
                            }).show();
                        } else {
                            requestCallPermission();
                        }
                        break;

                    case R.id.btn_notice:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", "PreviousNoticeFragment");
                        bundle.putString("IxveRen.intent.extra.PARENT_ID", String.valueOf(student.getParentId()));
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        break;
                    case R.id.btn_attandance:
                        bundle = new Bundle();
                        intent = new Intent(SearchStudentActivity.this, FragmentHolderActivity.class);
                        bundle.putString("IxveRen.intent.extra.frag_tag", "AttendanceReport");
                        bundle.putInt("IxveRen.intent.extra.STUDENT_ID", student.getStudentId());
                        bundle.putString("IxveRen.intent.extra.name", student.getName());
                        bundle.putString("extra_activity_from", "Admin Student List");
                        break;
                    default:
                        // Any other view, such as the row itself, opens the profile for a result
                        // and returns early so the shared startActivity code below does not also
                        // run.
                        intent = new Intent(SearchStudentActivity.this, ProfileActivityNew.class);
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID", student.getStudentId())
                                .putExtra("IxveRen.intent.extra.diary_item", student);
                        startActivityForResult(intent, REQUEST_CODE);
                        return;
                }
                // intent stays null for the call branches and unknown dot options, so those paths
                // start nothing here.
                if (intent != null) {
                    if (bundle != null) {
                        startActivity(intent.putExtras(bundle));
                    } else startActivity(intent);
                }
            }
        });
        // Vertical, non-reversed list of search results.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    /**
     * Places a direct call to the first number on the student's record: colons are removed, the
     * text is trimmed and only the part before the first comma is kept. For example
     * "98765:43210,12345" becomes "9876543210,12345" and then "9876543210". The MissingPermission
     * lint check is suppressed because the caller checks the call permission first.
     */
    @SuppressLint("MissingPermission")
    public void makeCall(Student selectedStudent) {
        Intent intent = new Intent(Intent.ACTION_CALL);
        String number = selectedStudent.getMobileNo().replace(":", "").trim();
        if (number.contains(",")) {
            String[] numbers = number.split(",");
            number = numbers[0];
        }
        intent.setData(Uri.parse("tel:" + number));
        startActivity(intent);
    }

    /**
     * Checks the query and connectivity, then clears the list and posts the search; results arrive
     * asynchronously in the callback, which dismisses the loading dialog on every response and
     * failure path.
     */
    private void searchStudents() {
        hideKeyboard();

        // An empty field or no network only shows a toast; no request is sent and the current list
        // stays.
        if (TextUtils.isEmpty(edtSearch.getText().toString()))
            Toast.makeText(this, "Please enter name to search.", Toast.LENGTH_SHORT).show();
        else if (!core.network.NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            loadingDialog.show();
            // The list is emptied before the request, so a failed or empty search leaves no rows
            // from an earlier query.
            adapter.clearItems();

            JsonObject postParam = new JsonObject();
            postParam.addProperty("DbCon", PrefUtils.getDbCon(this));
            postParam.addProperty("IsCord", PrefUtils.isCoordinator(this));
            postParam.addProperty("Searchstring", edtSearch.getText().toString());
            // Only user type 3 sends its own parsed user id, e.g. a stored id "42" gives 42; every
            // other user type sends -1.
            postParam.addProperty("TeacherId", PrefUtils.getUserType(this) == 3
                    ? Integer.parseInt(PrefUtils.getUserId(this)) : -1);

            ApiClient
                    .getInstance(this)
                    .getApiService()
                    .searchStudentList(AppUtils.getAuthToken(this), postParam)
                    .enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> r) {
                            if (r.isSuccessful()) {
                                if (r.body() != null) {
                                    // A Status of OK only closes the dialog and returns, leaving
                                    // the list empty; Success is the status whose Students array
                                    // is read.
                                    if (r.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                        if (loadingDialog != null && loadingDialog.isShowing())
                                            loadingDialog.dismiss();
                                        return;
                                    } else if (r.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                        if (!r.body().get("Students").isJsonNull()) {
                                            JsonArray studentList = r.body().getAsJsonArray("Students");
                                            Gson gson = null;
                                            ArrayList<Student> items = new ArrayList<>();
                                            if (studentList.size() > 0) {
                                                // A lenient Gson with BooleanTypeAdapter registered
                                                // for primitive booleans maps each student object;
                                                // it is built only when there is at least one row.
                                                GsonBuilder gsonBuilder = new GsonBuilder();
                                                gsonBuilder.setLenient();
                                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                                gson = gsonBuilder.create();

                                                for (int i = 0; i < studentList.size(); i++) {
                                                    JsonObject object = studentList.get(i).getAsJsonObject();
                                                    Student item = gson.fromJson(object, Student.class);
                                                    items.add(item);
                                                }

                                                // setItems followed by notifyDataSetChanged redraws
                                                // the list, and the no-record panel is hidden only
                                                // when rows arrived.
                                                adapter.setItems(items);
                                                adapter.notifyDataSetChanged();

                                                mLayoutNoRecord.setVisibility(View.GONE);
                                            } else {
                                                // An empty array shows the no-record panel, while a
                                                // JSON null Students field below only shows the
                                                // toast.
                                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                                Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            Toast.makeText(SearchStudentActivity.this, "No record found.", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        // Any other status shows the HTTP reason phrase of the
                                        // response, not a message from the body.
                                        Toast.makeText(SearchStudentActivity.this, r.message(), Toast.LENGTH_SHORT).show();
                                    }

                                    // hide loading dialog if displayed
                                    if (loadingDialog != null) loadingDialog.dismissDialog(SearchStudentActivity.this);
                                } else {
                                    // hide loading dialog if displayed
                                    if (loadingDialog != null) loadingDialog.dismissDialog(SearchStudentActivity.this);
                                    Toast.makeText(SearchStudentActivity.this, r.message(), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                // hide loading dialog if displayed
                                if (loadingDialog != null) loadingDialog.dismissDialog(SearchStudentActivity.this);

                                Toast.makeText(SearchStudentActivity.this, r.message(), Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // hide loading dialog if displayed
                            if (loadingDialog != null) loadingDialog.dismissDialog(SearchStudentActivity.this);

                            // Network errors or unreadable responses end here with the
                            // not-responding message after the dialog is closed.
                            Toast.makeText(SearchStudentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        }
                    });
        }
    }

    /**
     * Callback received when a permissions request has been completed.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // Only code 4, the call permission request, is handled here; other codes go to the
        // superclass.
        if (requestCode == 4) {
            Snackbar snackbar = null;
            if (PermissionUtils.allGranted(grantResults)) {
                snackbar = Snackbar.make(mRecyclerView, "Permission granted.",
                        Snackbar.LENGTH_SHORT);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onShown(Snackbar shownSnackbar) {
                        super.onShown(shownSnackbar);
                        // Dialing waits until the confirmation Snackbar is on screen and uses the
                        // selectedStudent stored by the row action that asked for permission.
                        AppUtils.dial(SearchStudentActivity.this, selectedStudent.getMobileNo());
                    }
                });
            } else {
                snackbar = Snackbar.make(mRecyclerView, "Permissions not granted. ",
                        Snackbar.LENGTH_LONG);
                snackbar.setCallback(new Snackbar.Callback() {
                    @Override
                    public void onDismissed(Snackbar snackbar, int event) {
                        super.onDismissed(snackbar, event);
                    }
                });
            }
            // Both branches assign snackbar, so it is never null when shown.
            snackbar.show();
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
