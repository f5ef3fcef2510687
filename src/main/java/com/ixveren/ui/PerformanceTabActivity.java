/*
 * Shows a subject's test results in two tabs backed by a ViewPager of two fragments. onCreate
 * reads the class, subject and student extras, adds the two tabs and then either fetches results
 * from the server or, when offline, builds the pager straight from the intent's result JSON.
 * activityFrom chooses between the class-wide and the single-student request, and type chooses the
 * term or the regular endpoint. Each successful fetch stores the returned array as text in
 * resultJson and then sets a new TabPagerAdapter, whose getItem copies resultJson and the ids into
 * each fragment. A RESULT_OK return from AddTestActivity triggers a reload.
 */
package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.github.mikephil.charting.charts.LineChart;
import com.google.android.material.tabs.TabLayout;
import com.ixveren.Fragment.CopyOfTestDetailFragment;
import com.ixveren.Fragment.TestSubjectDetailFragment;
import com.ixveren.R;
import com.ixveren.api.ApiClient;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.PrefUtils;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import core.network.NetworkUtils;
import core.base.activity.BaseActivity;

public class PerformanceTabActivity extends BaseActivity {
    @BindView(R.id.pager)
    ViewPager viewPager;
    @BindView(R.id.chart)
    LineChart mChart;
    @BindView(R.id.tab_layout)
    TabLayout tabLayout;
    /**
     * Null unless the intent carries extra_activity_from; the
     * literal.equalsIgnoreCase(activityFrom) form used below tolerates that null.
     */
    private String activityFrom;
    private String classId;
    private String className;
    private LoadingDialog progressDialog;
    /**
     * Starts empty, is overwritten by the intent extra (null if that key is absent), and is
     * replaced by the server's array text after each successful load.
     */
    private String resultJson = "";
    /**
     * Sent to the server only when the user type is 1 or 3; other users send their own stored id.
     */
    private String studentId;
    private String subjectId;
    private String subjectName;
    /**
     * Stays empty unless the TYPE extra is present; a value of "Term" in any letter case selects
     * the term endpoints in both loaders.
     */
    private String type = "";

    /**
     * Turns pager positions into fragments that are built fresh, each with its own arguments
     * Bundle filled from the activity's current fields, so an adapter shows whatever resultJson
     * held when its fragments were created.
     */
    public class TabPagerAdapter extends androidx.fragment.app.FragmentStatePagerAdapter {
        /**
         * Always the tab layout's tab count here, which is 2 after onCreate adds its two tabs.
         */
        int tabCount;

        @Override
        public int getCount() {
            return this.tabCount;
        }

        @Override
        public Fragment getItem(int index) {
            Fragment fragment;
            Bundle mArgs = new Bundle();
            // With tabCount 2 only positions 0 and 1 are asked for: position 0 builds
            // TestSubjectDetailFragment, position 1 builds CopyOfTestDetailFragment, and any other
            // index gets null.
            if (index == 0) {
                fragment = new TestSubjectDetailFragment();
            } else if (index != 1) {
                return null;
            } else {
                fragment = new CopyOfTestDetailFragment();
            }
            // Every fragment gets the same extras, including the raw result JSON, which is the
            // RESULT_JSON extra (null if missing, empty without extras) until a load succeeds.
            mArgs.putString(AppUtils.RESULT_JSON, PerformanceTabActivity.this.resultJson);
            mArgs.putString("IxveRen.intent.extra.CLASS_ID", PerformanceTabActivity.this.classId);
            mArgs.putString("IxveRen.intent.extra.SUBID", PerformanceTabActivity.this.subjectId);
            mArgs.putString("IxveRen.intent.extra.SUBJECT", PerformanceTabActivity.this.subjectName);
            mArgs.putString("IxveRen.intent.extra.CLASS_NAME", PerformanceTabActivity.this.className);
            mArgs.putString("extra_activity_from", PerformanceTabActivity.this.activityFrom);
            fragment.setArguments(mArgs);
            return fragment;
        }

        public TabPagerAdapter(FragmentManager fm, int numOfTabs) {
            super(fm);
            this.tabCount = numOfTabs;
        }

        /**
         * Returning null hands the ViewPager no adapter state to save, so none is given back for
         * restoring.
         */
        @Override
        public Parcelable saveState() {
            return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must come first, because mChart, tabLayout and viewPager are used right below.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
        }
        // Created before either loader can run, since both call show() on it.
        this.progressDialog = new LoadingDialog(this, "Please wait...");
        this.mChart.setVisibility(View.GONE);
        // Without extras every id and resultJson keeps its default and the toolbar title is
        // cleared.
        if (getIntent().getExtras() != null) {
            if (hasToolbar()) {
                getSupportActionBar().setTitle(getIntent().getExtras().getString("IxveRen.intent.extra.SUBJECT"));
            }
            if (getIntent().getExtras().containsKey("extra_activity_from")) {
                this.activityFrom = getIntent().getExtras().getString("extra_activity_from");
            }
            this.studentId = getIntent().getExtras().getString("IxveRen.intent.extra.STUDENT_ID");
            this.subjectId = getIntent().getExtras().getString("IxveRen.intent.extra.SUBID");
            this.classId = getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_ID");
            this.className = getIntent().getExtras().getString("IxveRen.intent.extra.CLASS_NAME");
            this.subjectName = getIntent().getExtras().getString("IxveRen.intent.extra.SUBJECT");
            // Replaces the initial "" even when the key is absent, in which case the value becomes
            // null.
            this.resultJson = getIntent().getExtras().getString(AppUtils.RESULT_JSON);
            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.TYPE")) {
                this.type = getIntent().getExtras().getString("IxveRen.intent.extra.TYPE");
            }
        } else if (hasToolbar()) {
            getSupportActionBar().setTitle("");
        }
        // These two tabs set the adapter's count; onActivityResult relies on tab 0 existing.
        this.tabLayout.addTab(this.tabLayout.newTab().setText("PERFORMANCE LIST"));
        this.tabLayout.addTab(this.tabLayout.newTab().setText("PERFORMANCE CHART"));
        // Admin and teacher screens show the whole class, everyone else a single student.
        if ("TestAdmin".equalsIgnoreCase(this.activityFrom) || "teacherPerformance".equalsIgnoreCase(this.activityFrom)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                loadClassPerformance();
            } else {
                // Offline, the pager still gets an adapter so both tabs appear, built with the
                // result JSON from the intent.
                this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.tabLayout.getTabCount()));
                Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        } else if (NetworkUtils.isNetworkAvailable(this)) {
            loadStudentPerformance();
        } else {
            this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), this.tabLayout.getTabCount()));
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }
        // Links the two directions: swiping the pager moves the tab indicator, and the listener
        // below moves the pager to a tapped tab.
        this.viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(this.tabLayout));
        this.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                PerformanceTabActivity.this.viewPager.setCurrentItem(tab.getPosition());
            }
        });
    }

    /**
     * Builds the request body from stored preferences and this screen's ids, picks the term or
     * regular student endpoint and enqueues it. The callback has three outcomes. A non-2xx
     * response or an empty body shows a toast with the HTTP message. A Status of "Success" stores
     * ListOfAllTest and rebuilds the pager, without a toast. Any other Status shows a toast with
     * the body's Message. The dialog is dismissed on every path.
     */
    private void loadStudentPerformance() {
        this.progressDialog.show();
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
        mJsonObject.addProperty("SubjectId", this.subjectId);
        // User types 1 and 3 send the selected student, other users their own id.
        mJsonObject.addProperty("StudentId", (PrefUtils.getUserType(this) == 1 || PrefUtils.getUserType(this) == 3) ? this.studentId : PrefUtils.getStudentId(this));
        mJsonObject.addProperty("Entity", PrefUtils.getEntity(this));
        mJsonObject.addProperty("EntityId", PrefUtils.getEntityId(this));
        // For example, a type of "TERM" calls getTermStudentPerformance, while an empty type calls
        // getStudentPerformance.
        Call<JsonObject> mCall = this.type.equalsIgnoreCase("Term") ? ApiClient.getInstance(this).getApiService().getTermStudentPerformance(AppUtils.getAuthToken(this), mJsonObject) : ApiClient.getInstance(this).getApiService().getStudentPerformance(AppUtils.getAuthToken(this), mJsonObject);
        mCall.enqueue(new Callback<JsonObject>() {

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                if (!response.isSuccessful() || response.body() == null) {
                    message = response.message();
                } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                    // A JSON null list leaves the previous resultJson and the existing adapter in
                    // place.
                    if (!response.body().get("ListOfAllTest").isJsonNull()) {
                        PerformanceTabActivity.this.resultJson = response.body().getAsJsonArray("ListOfAllTest").toString();
                        // A new adapter is needed because the existing fragments already hold the
                        // old resultJson in their arguments.
                        PerformanceTabActivity.this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), PerformanceTabActivity.this.tabLayout.getTabCount()));
                    }
                    // On success the dialog is closed and the method returns before reaching the
                    // toast below.
                    if (PerformanceTabActivity.this.progressDialog != null) {
                        PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                        return;
                    }
                    return;
                } else {
                    message = response.body().get("Message").getAsString();
                }
                Toast.makeText(PerformanceTabActivity.this, message, Toast.LENGTH_SHORT).show();
                if (PerformanceTabActivity.this.progressDialog != null) {
                    PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }

            // Reached when no usable response arrives, such as a network error; a generic
            // not-responding toast is shown instead of a server message.
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, PerformanceTabActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (PerformanceTabActivity.this.progressDialog != null) {
                    PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }
        });
    }

    /**
     * Has the same flow as loadStudentPerformance, except that it sends ClassId instead of
     * StudentId, calls the class or term-class endpoint and reads the ClassResults array.
     */
    private void loadClassPerformance() {
        this.progressDialog.show();
        JsonObject mJsonObject = new JsonObject();
        mJsonObject.addProperty("DbCon", PrefUtils.getDbCon(this));
        mJsonObject.addProperty("SubjectId", this.subjectId);
        mJsonObject.addProperty("ClassId", this.classId);
        mJsonObject.addProperty("Entity", PrefUtils.getEntity(this));
        mJsonObject.addProperty("EntityId", PrefUtils.getEntityId(this));
        Call<JsonObject> mCall = this.type.equalsIgnoreCase("Term") ? ApiClient.getInstance(this).getApiService().getTermClassPerformance(AppUtils.getAuthToken(this), mJsonObject) : ApiClient.getInstance(this).getApiService().getClassPerformance(AppUtils.getAuthToken(this), mJsonObject);
        mCall.enqueue(new Callback<JsonObject>() {

            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                String message;
                if (!response.isSuccessful() || response.body() == null) {
                    message = response.message();
                } else if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                    // A JSON null ClassResults keeps the current pager and data.
                    if (!response.body().get("ClassResults").isJsonNull()) {
                        PerformanceTabActivity.this.resultJson = response.body().getAsJsonArray("ClassResults").toString();
                        PerformanceTabActivity.this.viewPager.setAdapter(new TabPagerAdapter(getSupportFragmentManager(), PerformanceTabActivity.this.tabLayout.getTabCount()));
                    }
                    if (PerformanceTabActivity.this.progressDialog != null) {
                        PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                        return;
                    }
                    return;
                } else {
                    message = response.body().get("Message").getAsString();
                }
                Toast.makeText(PerformanceTabActivity.this, message, Toast.LENGTH_SHORT).show();
                if (PerformanceTabActivity.this.progressDialog != null) {
                    PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }

            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(PerformanceTabActivity.this, PerformanceTabActivity.this.getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (PerformanceTabActivity.this.progressDialog != null) {
                    PerformanceTabActivity.this.progressDialog.dismissDialog(PerformanceTabActivity.this);
                }
            }
        });
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_test_tab;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Parent performance screens get no action items but still return true, so the menu is
        // shown.
        if (!TextUtils.isEmpty(this.activityFrom) && this.activityFrom.equalsIgnoreCase("ParentPerformance")) {
            return true;
        }
        // Only user types 1 and 3 get the "add test" action.
        if (PrefUtils.getUserType(this) == 1 || PrefUtils.getUserType(this) == 3) {
            // Item id 1 is the value onOptionsItemSelected matches to open AddTestActivity.
            menu.add(Menu.NONE, 1, 1, R.string.app_name).setIcon(R.drawable.plus).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Id 1 opens AddTestActivity with the current class and subject, the home button closes
        // this screen, and anything else goes to the superclass.
        if (id == 1) {
            Intent addTestIntent = new Intent(this, AddTestActivity.class);
            addTestIntent.putExtra("IxveRen.intent.extra.CLASS_ID", this.classId);
            addTestIntent.putExtra("IxveRen.intent.extra.SUBID", this.subjectId);
            addTestIntent.putExtra("IxveRen.intent.extra.SUBJECT", this.subjectName);
            addTestIntent.putExtra("IxveRen.intent.extra.CLASS_NAME", this.className);
            // onActivityResult checks only resultCode, not request code 101.
            startActivityForResult(addTestIntent, 101);
            return true;
        } else if (id != android.R.id.home) {
            return super.onOptionsItemSelected(item);
        } else {
            finish();
            return true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On success the list tab is reselected and the results reload the way
        // onCreate loaded them: the class's for admin and teacher screens, else the student's.
        if (resultCode == RESULT_OK) {
            // Moves back to the first tab before reloading; offline, nothing is reloaded and no
            // toast is shown.
            this.tabLayout.getTabAt(0).select();
            if (NetworkUtils.isNetworkAvailable(this)) {
                if ("TestAdmin".equalsIgnoreCase(this.activityFrom) || "teacherPerformance".equalsIgnoreCase(this.activityFrom)) {
                    loadClassPerformance();
                } else {
                    loadStudentPerformance();
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Closes a dialog still showing from a load that has not finished.
        if (this.progressDialog != null) {
            this.progressDialog.dismissDialog(this);
        }
        super.onDestroy();
    }

    @OnClick(R.id.imgBack)
    public void onClick(View view) {
        if (view.getId() == R.id.imgBack) {
            onBackPressed();
        }
    }
}
