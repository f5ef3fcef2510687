/*
 * Shows a three-column grid of classes fetched from the server and, when one is tapped, opens the
 * follow-up screen chosen by the activityFrom tag from the launching intent. onCreate binds the
 * views, builds the adapter and its routing listener, then calls loadTeacherClasses for the
 * teacher-side tags and loadClasses for every other tag. Both loaders post a JSON body with the
 * stored DbCon value and selectedCategoryId, rebuild the category list with an "All" entry (id -1)
 * first, and hand the parsed ClassInfo list to the adapter. The floating button opens a category
 * picker over that list, and a pick stores the category id, clears the grid and reruns the same
 * loader.
 */
package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixveren.Fragment.NewNoticeFragment;
import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.ClassListAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.dialog.ClassSelectDialog;
import com.ixveren.model.CategoryModel;
import com.ixveren.model.ClassInfo;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ClassListActivity extends BaseActivity {

    /**
     * Shown when a successful response returns no classes and hidden when it returns some; error
     * paths leave it as it was.
     */
    @BindView(android.R.id.empty)
    TextView mTxtEmpty;
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.headerbar)
    LinearLayout mLayout;

    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;

    /**
     * Made visible in onCreate; pressing it opens the category picker.
     */
    @BindView(R.id.fab)
    FloatingActionButton fab;

    // Screen that opened this list; picks the endpoint and the screen opened on item click
    String activityFrom;

    /**
     * Created once in initRecyclerView; its click listener reads activityFrom at click time, not
     * at creation.
     */
    private ClassListAdapter adapter;
    /**
     * Stays null until a load succeeds or the fab is pressed; after a successful load it holds
     * "All" at position 0 followed by the server's categories in response order.
     */
    private ArrayList<CategoryModel> categories;
    /**
     * Starts at -1, the same id as the "All" entry, so the first request of either loader asks
     * with CategoryId -1; it also tells the picker which category is current.
     */
    private int selectedCategoryId = -1;
    /**
     * Replaced with a fresh list on each successful response that has classes, then passed to the
     * adapter.
     */
    private ArrayList<ClassInfo> classes;
    /**
     * Both loaders call show() on it without a null check, so it must exist before the first load
     * in onCreate.
     */
    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding fills the @BindView fields, so it must come before the toolbar, fab and recycler
        // setup that follows.
        ButterKnife.bind(this);

        // The up arrow set here is handled by the android.R.id.home case in onOptionsItemSelected,
        // which finishes the activity.
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(ClassListActivity.this, R.drawable.ic_up));
        }

        // The tag is read once here and never changed; the loader choice below and every
        // item-click branch depend on it.
        if (getIntent().getExtras() != null)
            activityFrom = getIntent().getExtras().getString("extra_activity_from");

        fab.setVisibility(View.VISIBLE);
        getSupportActionBar().setTitle(AppUtils.formatTitle("Classes"));
        mLayout.setVisibility(View.VISIBLE);
        // The adapter is attached before any request is sent, so a response always has an adapter
        // to fill.
        initRecyclerView();
        // Created before the loader call below because each loader shows it right away.
        loadingDialog = new LoadingDialog(this, "Please wait...");

        // The seven tags matched here fetch classes with the signed-in user's id as TeacherId;
        // every other tag, including the admin ones handled in the click listener, gets the
        // general class list. The same seven tags are checked again in onCategorySelected, so a
        // tag added here must be added there too.
        if(activityFrom.equalsIgnoreCase("teacher") || activityFrom.equalsIgnoreCase("teacherDownload") || activityFrom.equalsIgnoreCase("teacherDiary") || activityFrom.equalsIgnoreCase("teacherPerformance") || activityFrom.equalsIgnoreCase("Study Videos") || activityFrom.equalsIgnoreCase("Study Links") || activityFrom.equalsIgnoreCase("Online Schedule")){
            loadTeacherClasses();
        }
        else{
            loadClasses();
        }
    }

    @Override
    protected int getLayoutResId() {
        // The screen uses the fragment_class_list layout, which holds the empty text, toolbar,
        // header bar, recycler and fab bound above.
        return R.layout.fragment_class_list;
    }

    /**
     * Builds the adapter with a click listener that turns the tapped class and activityFrom into
     * an Intent, then attaches a three-column vertical grid.
     */
    private void initRecyclerView() {

        mRecyclerView.setHasFixedSize(true);

        adapter = new ClassListAdapter(new ClassListAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, ClassInfo item, int position) {

                // Every branch below assigns i, and the final else catches any tag not matched, so
                // startActivity always receives an intent.
                Intent i = null;
                Bundle bundle = new Bundle();

                // Tags are compared case-insensitively and the first match wins. Most branches
                // label the class with its section appended when it is not empty: class "5" with
                // section "B" gives "5-B", while an empty or null section gives just "5".
                if(activityFrom.equalsIgnoreCase("TestAdmin")) {
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "TestAdmin");

                    // TestAdmin and teacherPerformance both open ParentPerformanceActivity and
                    // differ only in the tag passed on as extra_activity_from.
                    i = new Intent(ClassListActivity.this, ParentPerformanceActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("teacher")) {
                    // The teacher tag opens FragmentHolderActivity, picking NewNoticeFragment
                    // through the frag_tag extra and adding the DATE flag and the teacher-class id
                    // from the item.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putBoolean("IxveRen.intent.extra.DATE", true);
                    bundle.putString("IxveRen.intent.extra.frag_tag", NewNoticeFragment.TAG);
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());

                    i = new Intent(ClassListActivity.this, FragmentHolderActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("fromAdminForDownload")) {
                    // The admin download tag opens the same DownloadsActivity as teacherDownload,
                    // but its class name carries the section.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());

                    i = new Intent(ClassListActivity.this, DownloadsActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("teacherDiary")) {
                    // The diary branch sends the plain class name without the section, plus the
                    // teacher-class id that DiaryActivity receives.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", item.getClassName());
                    bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", item.getTeacherClassId());

                    i = new Intent(ClassListActivity.this, DiaryActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("teacherDownload")) {
                    // teacherDownload also sends the plain class name, so the downloads title
                    // differs from the admin download branch for classes with a section.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", item.getClassName());

                    i = new Intent(ClassListActivity.this, DownloadsActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("teacherPerformance")) {
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "teacherPerformance");

                    i = new Intent(ClassListActivity.this, ParentPerformanceActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("Study Videos")) {
                    // The four study and admin video and link tags all open VideoSubjectActivity;
                    // the tag passed on is reduced to "Videos" or "Links", so teacher and admin
                    // origins look the same to that screen.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "Videos");

                    i = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("Study Links")) {
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "Links");

                    i = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("AdminLinks")) {
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "Links");

                    i = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("AdminVideos")) {
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "Videos");

                    i = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }
                else if(activityFrom.equalsIgnoreCase("Online Schedule")) {
                    // Online Schedule also opens VideoSubjectActivity but keeps its own tag, which
                    // is how that screen can tell it apart from videos and links.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());
                    bundle.putString("extra_activity_from", "Online Schedule");

                    i = new Intent(ClassListActivity.this, VideoSubjectActivity.class);
                }
                else {
                    // Any tag not matched above opens the all-teacher timetable for the tapped
                    // class.
                    bundle.putInt("IxveRen.intent.extra.CLASS_ID", item.getClassId());
                    bundle.putString("IxveRen.intent.extra.CLASS_NAME", TextUtils.isEmpty(item.getSection()) ? item.getClassName() : item.getClassName()+"-"+item.getSection());

                    i = new Intent(ClassListActivity.this, AllTeacherTimeTableActivity.class);
                }

                // The extras bundle is attached to the intent just before launch; only CLASS_ID is
                // sent by every branch.
                startActivity(i.putExtras(bundle));
            }
        });

        // Three columns, vertical scrolling, not reversed.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3, RecyclerView.VERTICAL, false);

        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
    }

    @OnClick(value = {R.id.fab})
    public void OnClick(View v) {
        // Only the fab id is bound to this handler, so the default case is never reached through
        // the binding.
        switch (v.getId()) {
            case R.id.fab:
                FragmentManager fm = getSupportFragmentManager();
                // An empty list lets the picker open even before a load has succeeded.
                if (categories == null)
                    categories = new ArrayList<>();
                // The current selectedCategoryId is passed in so the picker opens on the active
                // category.
                ClassSelectDialog dialog = new ClassSelectDialog(this, categories, selectedCategoryId, "Student", new ClassSelectDialog.Listener() {
                    @Override
                    public void onCategorySelected(int position) {
                        // The dialog passes back a position in the category list; the id of the
                        // category at that position is stored and sent as CategoryId (-1 for "All").
                        selectedCategoryId = categories.get(position).getId();

                        // The grid is cleared before the request, so the old category's classes
                        // are gone even if the new request fails or returns nothing.
                        adapter.clear();
                        if(activityFrom.equalsIgnoreCase("teacher") || activityFrom.equalsIgnoreCase("teacherDownload") || activityFrom.equalsIgnoreCase("teacherDiary") || activityFrom.equalsIgnoreCase("teacherPerformance") || activityFrom.equalsIgnoreCase("Study Videos") || activityFrom.equalsIgnoreCase("Study Links") || activityFrom.equalsIgnoreCase("Online Schedule")){
                            loadTeacherClasses();
                        }
                        else {
                            loadClasses();
                        }
                    }
                });
                // The picker is shown through the support fragment manager with an empty tag.
                dialog.show(fm, "");
                break;
            default:
                break;
        }
    }

    /**
     * Loads classes for the selected category. A user of type 3 who is a coordinator is limited to
     * that user, and everyone else gets all classes.
     */
    protected void loadClasses() {

        // Without a network the method returns before the loading dialog is shown, so there is
        // nothing to dismiss.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            JsonObject params = new JsonObject();
            // Every request carries the DbCon value stored in preferences.
            params.addProperty("DbCon", PrefUtils.getDbCon(this));

            // user type 3 as a coordinator sends the user's own id, all others send -1
            if (PrefUtils.getUserType(this) == 3 && PrefUtils.isCoordinator(this)) {
                params.addProperty("Id", PrefUtils.getUserId(this));

            } else {
                params.addProperty("Id", -1);
            }

            params.addProperty("CategoryId", selectedCategoryId);

            // Shown just before the call is queued; every response branch and onFailure below
            // dismiss it.
            loadingDialog.show();

            // The auth token goes as its own argument beside the JSON body; enqueue returns at
            // once, and on Android Retrofit delivers the callbacks on the main thread, which is
            // why they update views directly.
            Call<JsonObject> classesCall = ApiClient.getInstance(this).getApiService().getClasses(AppUtils.getAuthToken(this), params);
            classesCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    // The outcomes are a non-2xx reply, an empty body, a Status other than
                    // "Success" (shown with the body's Message), and success; all four end by
                    // dismissing the dialog.
                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                JsonArray jsonArray = response.body().getAsJsonArray("Classes");
                                JsonArray categoryArray = response.body().getAsJsonArray("Categories");

                                // A new list on each response keeps repeated loads from stacking
                                // categories, and putting "All" first means position 0 always maps
                                // back to id -1.
                                categories = new ArrayList<>();

                                CategoryModel model = new CategoryModel(-1, "All");
                                categories.add(model);

                                if (categoryArray.size() > 0) {
                                    // Lenient parsing with the custom adapter for boolean fields;
                                    // a new Gson is built for each array that has entries.
                                    GsonBuilder mGsonBuilder = new GsonBuilder();
                                    mGsonBuilder.setLenient();
                                    mGsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = mGsonBuilder.create();
                                    for (int i = 0; i < categoryArray.size(); i++) {
                                        model = gson.fromJson(categoryArray.get(i).getAsJsonObject(), CategoryModel.class);
                                        categories.add(model);
                                    }
                                }

                                classes = new ArrayList<>();

                                // The adapter is updated only when classes arrive; with none, only
                                // the empty text changes, and after a category change the grid is
                                // already empty from adapter.clear().
                                if (jsonArray.size() > 0) {
                                    GsonBuilder mGsonBuilder = new GsonBuilder();
                                    mGsonBuilder.setLenient();
                                    mGsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = mGsonBuilder.create();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        ClassInfo allClassInfo = gson.fromJson(jsonArray.get(i).getAsJsonObject(), ClassInfo.class);
                                        classes.add(allClassInfo);
                                    }
                                    mTxtEmpty.setVisibility(View.GONE);
                                    adapter.setClassList(classes);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }

                                // The dialog is dismissed only after the list and categories are
                                // set, so the picker sees the new categories once the spinner is
                                // gone.
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);

                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);

                                // On a non-success Status the server's Message field is shown as
                                // is, and the grid and categories are left unchanged.
                                Toast.makeText(ClassListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(ClassListActivity.this);

                            // response.message() is the HTTP status text, used when the body is
                            // empty or the reply is not successful.
                            Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(ClassListActivity.this);

                        Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                // Reached when the request fails to reach the server or its reply cannot be
                // converted; a generic not-responding toast is shown.
                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(ClassListActivity.this);

                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while building or queuing the request are only printed.
            e.printStackTrace();
        }

    }

    /**
     * Follows the same flow as loadClasses but sends the stored user id as TeacherId with no Id
     * field, and reads the classes from the TimeTableData array of the response.
     */
    protected void loadTeacherClasses() {

        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        try {

            JsonObject params = new JsonObject();
            params.addProperty("DbCon", PrefUtils.getDbCon(this));
            // No user-type check here: every tag that reaches this method sends the signed-in
            // user's id.
            params.addProperty("TeacherId", PrefUtils.getUserId(this));
            params.addProperty("CategoryId", selectedCategoryId);

            loadingDialog.show();

            Call<JsonObject> classesCall = ApiClient.getInstance(this).getApiService().getTeacherClasses(AppUtils.getAuthToken(this), params);
            classesCall.enqueue(new Callback<JsonObject>() {
                @Override
                public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    if (response.isSuccessful()) {

                        if (response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                // Teacher entries are parsed into the same ClassInfo type, which
                                // carries the teacher-class id the teacher and diary click
                                // branches pass on.
                                JsonArray jsonArray = response.body().getAsJsonArray("TimeTableData");
                                JsonArray categoryArray = response.body().getAsJsonArray("Categories");

                                categories = new ArrayList<>();

                                CategoryModel model = new CategoryModel(-1, "All");
                                categories.add(model);

                                // A response without a Categories array still leaves a list
                                // holding only "All", so the picker always has at least one entry
                                // after a success.
                                if (categoryArray != null && categoryArray.size() > 0) {
                                    GsonBuilder mGsonBuilder = new GsonBuilder();
                                    mGsonBuilder.setLenient();
                                    mGsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = mGsonBuilder.create();
                                    for (int i = 0; i < categoryArray.size(); i++) {
                                        model = gson.fromJson(categoryArray.get(i).getAsJsonObject(), CategoryModel.class);
                                        categories.add(model);
                                    }
                                }

                                classes = new ArrayList<>();

                                // The same empty-array rule as in loadClasses applies: only the
                                // empty text changes when no classes come back.
                                if (jsonArray.size() > 0) {
                                    GsonBuilder mGsonBuilder = new GsonBuilder();
                                    mGsonBuilder.setLenient();
                                    mGsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    Gson gson = mGsonBuilder.create();
                                    for (int i = 0; i < jsonArray.size(); i++) {
                                        ClassInfo allClassInfo = gson.fromJson(jsonArray.get(i).getAsJsonObject(), ClassInfo.class);
                                        classes.add(allClassInfo);
                                    }
                                    mTxtEmpty.setVisibility(View.GONE);
                                    adapter.setClassList(classes);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    mTxtEmpty.setVisibility(View.VISIBLE);
                                }

                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);

                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismissDialog(ClassListActivity.this);

                                // Non-success replies from the teacher endpoint are reported with
                                // the body's Message, as in loadClasses.
                                Toast.makeText(ClassListActivity.this, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            if (loadingDialog != null)
                                loadingDialog.dismissDialog(ClassListActivity.this);

                            Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (loadingDialog != null)
                            loadingDialog.dismissDialog(ClassListActivity.this);

                        Toast.makeText(ClassListActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(Call<JsonObject> call, Throwable t) {
                    if (loadingDialog != null)
                        loadingDialog.dismissDialog(ClassListActivity.this);

                    // Failure leaves the grid as it was, which is empty after a category change.
                    Toast.makeText(ClassListActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true without adding items, so this screen adds no menu entries of its own.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Nothing is changed before display; returning true keeps the menu enabled.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    protected void onDestroy() {
        // Dismisses a spinner still showing if the screen is destroyed while a request is pending;
        // a callback that arrives later calls dismissDialog again on the same dialog.
        if (loadingDialog != null)
            loadingDialog.dismissDialog(this);

        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The up arrow (android.R.id.home) and an item with id 1 both close the screen; any other
        // id goes to the superclass.
        switch (item.getItemId()) {

            case android.R.id.home:
                finish();
                return true;

            case 1: {
                finish();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

}
