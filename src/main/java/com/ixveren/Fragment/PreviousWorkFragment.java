/*
 * Shows a scrolling list of a class's earlier homework, tests and assignments, or the pending
 * works of one student, and opens a details screen when a row is tapped. The arguments decide the
 * source: a student id loads that student's works once, a JSON string is shown as given, and
 * otherwise the class's works are fetched in pages of 20. Each answer goes through showWorks,
 * which turns the JSON rows into Homework items for the adapter and updates the paging state. The
 * paging state is nextChunkStart and canLoadMore, and the scroll listener reads it to ask for the
 * next page. A result with request code 101 from the add or details screens resets paging and
 * reloads from the start.
 */
package com.ixveren.Fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.PreviousWorkAdapterNew;
import com.ixveren.api.ApiClient;
import com.ixveren.model.ActionItem;
import com.ixveren.model.Homework;
import com.ixveren.ui.FragmentHolderActivity;
import com.ixveren.ui.ViewDetailsActivity;
import com.ixveren.ui.widget.ActionMenuDialog;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.EndlessScrollListener;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Response;

public class PreviousWorkFragment extends Fragment {

    public static String TAG = "PreviousHomeworkFragment";

    RecyclerView recyclerView;
    TextView emptyText;
    RelativeLayout noRecordLayout;
    ImageView noRecordImage;

    /**
     * Gate for the scroll listener: true only when another page may exist and no page request is
     * running.
     */
    private boolean canLoadMore;
    private String teacherId;
    private String className;
    private int teacherClassId;
    /**
     * -1 marks a fresh load, so showWorks clears the adapter first; after rows are shown it holds
     * the WorkId of the last row, which becomes the next request's ChunkStart.
     */
    private int nextChunkStart = -1;
    /**
     * Stays 0 unless the arguments name a student; onActivityResult uses 0 to mean class mode.
     */
    private int studentId;
    private boolean isAdmin;

    /**
     * This is false when the arguments already carry the works as JSON or name a student.
     */
    private boolean shouldFetch = true;

    private PreviousWorkAdapterNew adapter;

    /**
     * Holds only the array from the last student answer; showWorks builds its own local list and
     * does not read this field.
     */
    private JsonArray works;

    private LoadingDialog progressDialog;
    /**
     * Non-null between onAttach and onDetach; every network callback checks it first, so it does
     * no UI work once the fragment is detached.
     */
    private Context context;

    /**
     * Loads the pending works of the selected student, effective from tomorrow.
     */
    private void loadStudentWorks() {
        // Request body for the student call. EffectiveText PENDING together with tomorrow's date
        // selects that student's pending works.
        JsonObject object = new JsonObject();

        Calendar cal = Calendar.getInstance();
        // Moves the current time forward by one day before formatting, so EffectiveDate is
        // tomorrow's date as "MMM dd, yyyy".
        cal.add(Calendar.DAY_OF_YEAR, 1);
        String effectiveDate = DateUtils.formatDate("MMM dd, yyyy", cal.getTimeInMillis());

        object.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));
        object.addProperty("EffectiveDate", effectiveDate);
        object.addProperty("EffectiveText", "PENDING");
        object.addProperty("StudentId", studentId);

        retrofit2.Call<JsonObject> call = ApiClient.getInstance(getActivity()).getApiService().getStudentWorks(AppUtils.getAuthToken(getActivity()), object);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            @SuppressLint("SetTextI18n")
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    // A status of OK only dismisses the dialog and returns, leaving the list as it
                    // was; only Success reads DayReport.Works and shows the rows.
                    if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(getActivity());
                        }
                        return;
                    }
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        JsonObject dayReport = response.body().getAsJsonObject("DayReport");
                        works = dayReport.getAsJsonArray("Works");

                        showWorks(works);
                        // The student's works come in one answer, with no further page.
                        canLoadMore = false;
                    } else {
                        String message = response.body().get("Message").getAsString();
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    String error = response.message();
                    Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                }

                // Runs for both the Success and the error branches; only the OK branch above
                // returns before it.
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                Toast.makeText(getActivity(), getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(getActivity());
                }
            }
        });
    }

    /**
     * Method to load the next chunk of previous works of the class
     */
    private void loadPreviousWorks() {
        JsonObject object = new JsonObject();
        object.addProperty("DbCon", PrefUtils.getDbCon(getActivity()));
        object.addProperty("TeacherClassId", teacherClassId);
        // Must stay equal to the 20 that showWorks compares with; a full page of this size is what
        // turns paging back on.
        int CHUNK_SIZE = 20;
        object.addProperty("ChunkSize", CHUNK_SIZE);
        // -1 on a fresh load, then the last WorkId shown. For example, a first page ending at
        // WorkId 345 makes the next request send ChunkStart 345.
        object.addProperty("ChunkStart", nextChunkStart);

        retrofit2.Call<JsonObject> call = ApiClient.getInstance(context).getApiService().getPreviousWorks(AppUtils.getAuthToken(getActivity()), object);
        call.enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                if (context == null) return;
                if (response.isSuccessful() && response.body() != null) {
                    String status = response.body().get("Status").getAsString();
                    if (status.equalsIgnoreCase("Success")) {
                        // Works are shown only when "PrevWorks" is not JSON null. Otherwise
                        // the list and the empty-state views are left unchanged.
                        if (!response.body().get("PrevWorks").isJsonNull()) {
                            JsonArray array = response.body().getAsJsonArray("PrevWorks");
                            showWorks(array);
                        }
                    } else {
                        // nextChunkStart is unchanged here, so the next scroll to the end asks for
                        // the same chunk again.
                        canLoadMore = true;
                        String message = response.body().get("Message").getAsString();
                        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Same retry rule for an HTTP error: paging is re-enabled so a later scroll
                    // repeats the request.
                    canLoadMore = true;
                    String error = response.message();
                    Toast.makeText(context, error, Toast.LENGTH_SHORT).show();
                }

                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }

            @Override
            public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                if (context == null) return;
                canLoadMore = true;
                Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                if (progressDialog != null) {
                    progressDialog.dismissDialog(context);
                }
            }
        });
    }

    /**
     * Method to show homework,Assignment and Test
     *
     * @param array works to show
     */
    private void showWorks(JsonArray array) {
        // Lenient parsing plus BooleanTypeAdapter for primitive boolean fields lets each row map
        // to Homework even when the server's flag values are not strict JSON booleans.
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.setLenient();
        gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
        com.google.gson.Gson gson = gsonBuilder.create();
        // This local list shadows the works field; it holds only this page's rows before they are
        // appended.
        ArrayList<Homework> works = new ArrayList<>();
        if (array.size() > 0) {
            // a fresh load replaces the list instead of appending to it
            if (nextChunkStart == -1)
                adapter.clearItems();
            for (int i = 0; i < array.size(); i++) {

                Homework homework = gson.fromJson(array.get(i).getAsJsonObject(), Homework.class);
                // Each row is flagged as a previous work before it reaches the adapter.
                homework.setPreviousWork(true);

                works.add(homework);
                // Overwritten on every row, so after the loop it is the last row's WorkId. Three
                // rows with ids 10, 12 and 15 leave 15.
                nextChunkStart = homework.getWorkId();
            }
            adapter.addItems(works);
            // A full refresh, because rows may have been both cleared and appended in this call.
            adapter.notifyDataSetChanged();
            noRecordLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // A page of exactly 20 may have more after it, so paging is enabled; 7 rows, for
            // example, leave canLoadMore false and the scroll listener stops asking.
            if (array.size() >= 20)
                canLoadMore = true;
        } else if (nextChunkStart == -1) {
            // Only an empty first page shows the no-record view. An empty later page just ends the
            // paging (canLoadMore stays false) and keeps the rows already shown.
            noRecordLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    public PreviousWorkFragment() {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Closes the dialog together with the view, so a request still in flight cannot leave it
        // showing over the next screen.
        if (progressDialog != null) {
            progressDialog.dismissDialog(context);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Bundle bundle = new Bundle();
        switch (menuItem.getItemId()) {
            // Item id 1 is the info icon added in onCreateOptionsMenu. It opens a list of action
            // items, and the approval entries are omitted for user type 2.
            case 1:
                // The dialog goes on the activity's fragment manager, not the child manager, so it
                // is shown over the whole screen.
                androidx.fragment.app.FragmentManager fragmentManager = getActivity().getSupportFragmentManager();

                ArrayList<ActionItem> list = new ArrayList<>();
                list.add(new ActionItem(R.drawable.ic_homework, "Homework", ""));
                list.add(new ActionItem(R.drawable.ic_test_color, "Test", ""));
                list.add(new ActionItem(R.drawable.ic_assignment, "Assignment", ""));
                list.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));
                if (PrefUtils.getUserType(getActivity()) != 2) {
                    list.add(new ActionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    list.add(new ActionItem(R.drawable.ic_approved, "Approved", ""));
                    list.add(new ActionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }
                ActionMenuDialog dialog = new ActionMenuDialog(getActivity(), list);
                dialog.show(fragmentManager, "");
                break;
            // Item id 2 is the plus icon that onCreateOptionsMenu adds only for user type 1. Its
            // result comes back to onActivityResult under request code 101.
            case 2:
                // FragmentHolderActivity is given the NewHomeworkFragment tag plus this class's
                // name and TeacherClassId, so the new work is created for the same class.
                bundle.putBoolean("IxveRen.intent.extra.DATE", true);
                bundle.putString("IxveRen.intent.extra.frag_tag", NewHomeworkFragment.TAG);
                bundle.putString("IxveRen.intent.extra.CLASS_NAME", className);
                bundle.putInt("IxveRen.intent.extra.TEACHER_CLASS_ID", teacherClassId);
                Intent intent = new Intent(getActivity(), FragmentHolderActivity.class);
                intent.putExtras(bundle);
                startActivityForResult(intent, 101);
                return true;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            // Resetting to -1 makes showWorks clear the old rows, so the reloaded first page
            // replaces the list rather than being appended to it.
            nextChunkStart = -1;

            if (core.network.NetworkUtils.isNetworkAvailable(getActivity())) {
                // progressDialog is created in onCreateView, so this assumes the view was created
                // before the result arrives.
                progressDialog.show();
                // A student's screen reloads that student's works, not a class's.
                if (studentId != 0) loadStudentWorks();
                else loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Later toasts and dialog dismissals in loadPreviousWorks use this stored context, which
        // is set back to null in onDetach; answers that arrive after that return at once.
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Passing true here lets onCreateOptionsMenu and onOptionsItemSelected be called for this
        // fragment's menu.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Menu ids 1 and 2 here must match the cases handled in onOptionsItemSelected.
        if (PrefUtils.getUserType(getActivity()) == 1) {
            // The plus icon is added only for user type 1; every user gets the info icon.
            menu.add(Menu.NONE, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.plus))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info)
                .setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // fragment_list supplies the RecyclerView and the no-record views that showWorks switches
        // between.
        View view = inflater.inflate(R.layout.fragment_list, container, false);
        recyclerView = view.findViewById(R.id.recyclerPreviousWork);
        emptyText = view.findViewById(R.id.empty_text);
        noRecordLayout = view.findViewById(R.id.relative_no_record);
        noRecordImage = view.findViewById(R.id.image_no_record);

        emptyText.setText("Work not found.");
        // The drawable is copied from its constant state and mutated, so the tint below changes
        // only this copy and not other users of the same resource.
        Drawable mDrawable = androidx.core.content.ContextCompat.getDrawable(getActivity(), R.drawable.homework).getConstantState().newDrawable().mutate();
        mDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#97afc3"), PorterDuff.Mode.MULTIPLY));

        noRecordImage.setBackground(mDrawable);

        // The row click handler copies the tapped work into extras for ViewDetailsActivity. It
        // uses request code 101, so an OK result from the details screen also reloads the list.
        adapter = new PreviousWorkAdapterNew(
                (v, work, position) -> {
                    Bundle extras = new Bundle();
                    extras.putString("IxveRen.intent.extra.TYPE", work.getType());
                    // A date that fails to convert is caught, so the DATE extra is simply left out
                    // and the details screen still opens. Tests keep the time in "MMM dd yyyy
                    // hh:mma", and other types get the date only.
                    try {
                        extras.putString("IxveRen.intent.extra.DATE", work.getType().equalsIgnoreCase("Test") ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd yyyy hh:mma")
                                : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getDate(), "MMM dd, yyyy"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Same rule for the selected date: on a conversion failure the SELECTED_DATE
                    // extra is not added.
                    try {
                        extras.putString("IxveRen.intent.extra.SELECTED_DATE", work.getType().equalsIgnoreCase("Test") ? DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd yyyy hh:mma")
                                : DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", work.getSelectedDate(), "MMM dd, yyyy"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    extras.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                    extras.putString("IxveRen.intent.extra.DESCRIPTION", work.getDescription());
                    extras.putString("IxveRen.intent.extra.SUBJECT", work.getSubject());
                    extras.putString("IxveRen.intent.extra.TEACHER", work.getTeacher());
                    extras.putString("IxveRen.intent.extra.CLASS_NAME", work.getClassName());
                    extras.putInt("IxveRen.intent.extra.WORK_ID", work.getWorkId());
                    extras.putInt("IxveRen.intent.extra.APPROVAL_STATUS", work.getApprovalStatus());
                    extras.putString("IxveRen.intent.extra.CALL_FROM", PreviousWorkFragment.class.getSimpleName());
                    extras.putParcelableArrayList("IxveRen.intent.extra.IMAGES", work.getImages());
                    extras.putBoolean("IxveRen.intent.extra.enable_comment", work.isCommentEnabled());
                    extras.putBoolean("IxveRen.intent.extra.is_solution", work.isSolution());
                    // The details screen downloads the solution by this name.
                    extras.putString(AppUtils.EXTRA_SOLUTION_FILE, work.getSolutionFile());
                    extras.putString(AppUtils.EXTRA_SECTION_NAME, work.getSectionName());
                    extras.putString(AppUtils.EXTRA_TITLE, work.getTitle());
                    extras.putString("IxveRen.intent.extra.TEACHER_ID", String.valueOf(teacherId));
                    extras.putBoolean("IxveRen.intent.extra.is_admin", isAdmin);
                    extras.putBoolean("IxveRen.intent.extra.is_delete", true);
                    // Link and attachment are added only when non-empty, so the details screen can
                    // check whether the key is present.
                    if (!TextUtils.isEmpty(work.getLink())) extras.putString(AppUtils.EXTRA_LINK, work.getLink());
                    if (!TextUtils.isEmpty(work.getAttachment())) extras.putString(AppUtils.EXTRA_ATTACHMENT, work.getAttachment());

                    Intent intent = new Intent(getActivity(), ViewDetailsActivity.class);
                    intent.putExtras(extras);
                    startActivityForResult(intent, 101);
                });


        // The list is set up before any load below, because the JSON branch calls showWorks at
        // once and needs the adapter and views.
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,
                false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        // onLoadMore always calls loadPreviousWorks, so in student or JSON mode a further page is
        // requested only if showWorks has set canLoadMore.
        recyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (canLoadMore) {
                    // The flag is cleared before the request starts, so further scroll callbacks
                    // during the call don't fire duplicate requests. showWorks sets it again after a
                    // full chunk arrives, and a failed load sets it so a later scroll tries again.
                    canLoadMore = false;
                    loadPreviousWorks();
                }
            }
        });

        // Created before the argument handling because the loads below call show on it right away.
        progressDialog = new LoadingDialog(getActivity(), "Please wait...");
        Bundle bundle = getArguments();
        if (bundle != null) {
            // Only the value "Admin Student List" acts on this key; any other value leaves
            // shouldFetch true, and the class load below runs.
            if (bundle.containsKey("extra_activity_from")) {
                // Admin student lists load that student's pending works, and only those: the
                // class's previous works below are not requested.
                if (bundle.getString("extra_activity_from").equalsIgnoreCase("Admin Student List")) {
                    shouldFetch = false;
                    studentId = bundle.getInt("IxveRen.intent.extra.STUDENT_ID");
                    if (core.network.NetworkUtils.isNetworkAvailable(getActivity())) {
                        progressDialog.show();
                        loadStudentWorks();
                    } else {
                        Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            } else if (bundle.containsKey("IxveRen.intent.extra.JSON")) {
                shouldFetch = false;
                String data = bundle.getString("IxveRen.intent.extra.JSON");
                // The JSON string must parse to an array. It is shown with nextChunkStart still
                // -1, and 20 or more rows enable paging, after which a scroll fetches the class's
                // works by teacherClassId.
                showWorks(new JsonParser().parse(data).getAsJsonArray());
            }

            // These are read after the branches above but before the class load below, which sends
            // teacherClassId. Missing keys give 0 and null.
            teacherClassId = bundle.getInt("IxveRen.intent.extra.TEACHER_CLASS_ID");
            teacherId = bundle.getString("IxveRen.intent.extra.TEACHER_ID");
            className = bundle.getString("IxveRen.intent.extra.CLASS_NAME");
            if (bundle.containsKey("IxveRen.intent.extra.is_admin"))
                isAdmin = bundle.getBoolean("IxveRen.intent.extra.is_admin");
        }

        // True unless one of the branches above has already loaded or shown works; without a
        // network only a toast appears and the list stays empty.
        if (shouldFetch) {
            if (core.network.NetworkUtils.isNetworkAvailable(getActivity())) {
                progressDialog.show();
                loadPreviousWorks();
            } else {
                Toast.makeText(getActivity(), getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            }
        }
        return view;
    }

}
