/*
 * Shows a paged list of either works or notices for one student, chosen by the
 * "extra_activity_from" argument: "Homework" (any case) selects works, and any other value selects
 * notices. onCreateView reads the arguments, sets the empty-state image and text, builds both
 * adapters and starts the first load, and an endless-scroll listener asks for later pages.
 * loadWorks and loadNotices share one cursor (lastWorkId) and one flag (canLoadMore), but only one
 * of them runs per instance because activityFrom does not change after onCreateView. Tapping a row
 * packs its fields into a Bundle and opens ViewDetailsActivity, and the toolbar info icon opens a
 * dialog of action items.
 */
package com.ixveren.Fragment;

import android.annotation.SuppressLint;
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

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.PreviousNoticeAdapter;
import com.ixveren.adapter.PreviousWorkAdapterNew;
import com.ixveren.api.ApiClient;
import com.ixveren.model.ActionItem;
import com.ixveren.model.Homework;
import com.ixveren.model.Notice;
import com.ixveren.ui.ViewDetailsActivity;
import com.ixveren.ui.widget.ActionMenuDialog;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.EndlessScrollListener;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Response;

public class HomeworkNoticeFragment extends core.base.fragment.BaseFragment {

    /**
     * HomeworkNoticeFragment_ViewBinding sets these four fields from the root view and sets them
     * back to null on unbind.
     */
    @BindView(R.id.recyclerPreviousWork)
    RecyclerView mRecyclerView;
    @BindView(R.id.empty_text)
    TextView mTxtEmpty;
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.image_no_record)
    ImageView mImgHW;
    /**
     * Set in onAttach and cleared in onDetach. Every network callback checks it first to tell
     * whether the fragment is still attached.
     */
    private Context context;

    private PreviousWorkAdapterNew previousWorkAdapter;
    private PreviousNoticeAdapter previousNoticeAdapter;

    /**
     * activityFrom picks works or notices and is read on every load and tap. callFrom is sent as
     * EffectiveText and decides the date offset. startDate and selectedDate hold the formatted
     * dates from the most recent notice tap.
     */
    private String activityFrom, callFrom, startDate, selectedDate;
    private LoadingDialog loadingDialog;
    /**
     * lastWorkId is the paging cursor sent as ChunkStart. -1 means no page has arrived yet, and
     * each non-empty response moves it to the id of its last item. studentId is 0 when the
     * arguments or the key are absent.
     */
    private int lastWorkId = -1, studentId;
    /**
     * Holds the fragment arguments at first, then is replaced by a new Bundle on each row tap.
     */
    private Bundle extras;
    /**
     * Starts true, so the first scroll-triggered load is allowed. After that, each load result
     * sets it as the response handlers below decide.
     */
    private boolean canLoadMore = true;

    /**
     * Calls onCreate with the saved state. setHasOptionsMenu then makes the host call
     * onCreateOptionsMenu, which adds the info icon.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    /**
     * Adds a single item with id 1, an empty title and the info drawable, always shown in the
     * action bar. onOptionsItemSelected recognises it by that id.
     */
    @SuppressLint("AlwaysShowAction")
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.add(Menu.NONE, 1, 1, "").setIcon(R.drawable.info).setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_list, container, false);
        bindViews(root);

        // The arguments must carry "extra_activity_from", because activityFrom is compared below
        // without a null check.
        extras = getArguments();

        if (extras != null) {
            if (extras.containsKey("extra_activity_from")) {
                activityFrom = extras.getString("extra_activity_from");
            }
            if (extras.containsKey("IxveRen.intent.extra.CALL_FROM")) {
                callFrom = extras.getString("IxveRen.intent.extra.CALL_FROM");
            }
            studentId = extras.getInt("IxveRen.intent.extra.STUDENT_ID");
        }

        if (activityFrom.equalsIgnoreCase("Homework")) {

            Drawable unwrappedDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.homework);
            // newDrawable().mutate() makes a private copy, so the colour filter tints only this
            // image and not other users of the same drawable resource.
            Drawable wrappedDrawable = unwrappedDrawable.getConstantState().newDrawable().mutate();
            // MULTIPLY multiplies each pixel of the drawable by the parsed colour.
            wrappedDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(wrappedDrawable);
            mTxtEmpty.setText("Work not found.");

        } else {

            Drawable unwrappedDrawable = androidx.core.content.ContextCompat.getDrawable(context, R.drawable.notice);
            Drawable wrappedDrawable = unwrappedDrawable.getConstantState().newDrawable().mutate();
            wrappedDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
            mImgHW.setBackground(wrappedDrawable);
            mTxtEmpty.setText("Notice not found.");
        }

        // Created before setupRecyclerView because the scroll listener shows this same dialog when
        // it loads later pages.
        loadingDialog = new LoadingDialog(context, "Please wait...");

        setupRecyclerView();

        // When offline, only a toast is shown: no request is made, the dialog stays hidden and the
        // no-record layout is not made visible.
        if (core.network.NetworkUtils.isNetworkAvailable(context)) {
            loadingDialog.show();
            if (activityFrom.equalsIgnoreCase("Homework")) {
                loadWorks();
            } else {
                loadNotices();
            }
        } else {
            Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        }

        return root;
    }

    /**
     * Builds both adapters every time but attaches only the one that matches activityFrom. The
     * scroll listener uses the same activityFrom test to pick the loader.
     */
    private void setupRecyclerView() {
        // Tells the RecyclerView that changes in the adapter's contents do not change the
        // RecyclerView's own size.
        mRecyclerView.setHasFixedSize(true);

        previousWorkAdapter = new PreviousWorkAdapterNew(new PreviousWorkAdapterNew.OnWorkClickListener() {
            @Override
            public void onItemClick(View view, Homework homework, int position) {

                // On a work tap, a new Bundle replaces the arguments held in extras. Each tap
                // starts from an empty Bundle, so no value carries over from an earlier tap.
                extras = new Bundle();
                extras.putString("IxveRen.intent.extra.TYPE", homework.getType());
                // Tests keep the time of day ("MMM dd yyyy hh:mma"), while other types show only
                // the day. If anything in this block throws, the trace is printed and the DATE key
                // is left out of the Bundle.
                try {
                    if (homework.getType().equalsIgnoreCase("Test")) {
                        extras.putString("IxveRen.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homework.getDate()
                                , "MMM dd yyyy hh:mma"));
                    } else {
                        extras.putString("IxveRen.intent.extra.DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homework.getDate()
                                , "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The selected date follows the same rule in its own try block, so a failure here
                // does not drop DATE.
                try {
                    if (homework.getType().equalsIgnoreCase("Test")) {
                        extras.putString("IxveRen.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homework.getSelectedDate()
                                , "MMM dd yyyy hh:mma"));
                    } else {
                        extras.putString("IxveRen.intent.extra.SELECTED_DATE", DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", homework.getSelectedDate()
                                , "MMM dd, yyyy"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                extras.putString(AppUtils.EXTRA_SINGLE_START_DATE, homework.getStartDate());
                extras.putString("IxveRen.intent.extra.DESCRIPTION", homework.getDescription());
                extras.putString("IxveRen.intent.extra.SUBJECT", homework.getSubject());
                extras.putString("IxveRen.intent.extra.TEACHER", homework.getTeacher());
                extras.putString("IxveRen.intent.extra.CLASS_NAME", homework.getClassName());
                extras.putInt("IxveRen.intent.extra.WORK_ID", homework.getWorkId());
                extras.putBoolean("IxveRen.intent.extra.is_work_submitted", homework.isWorkSubmitted());
                extras.putInt("IxveRen.intent.extra.APPROVAL_STATUS", homework.getApprovalStatus());
                // CALL_FROM carries activityFrom, the same value this fragment was opened with.
                extras.putString("IxveRen.intent.extra.CALL_FROM", activityFrom);
                extras.putBoolean("IxveRen.intent.extra.enable_comment", homework.isCommentEnabled());
                extras.putBoolean("IxveRen.intent.extra.is_solution", homework.isSolution());
                // The details screen downloads the solution by this name.
                extras.putString(AppUtils.EXTRA_SOLUTION_FILE, homework.getSolutionFile());
                extras.putString(AppUtils.EXTRA_SINGLE_END_DATE, homework.getEndDate());
                extras.putString(AppUtils.EXTRA_SINGLE_START_DATE, homework.getStartDate());
                extras.putParcelableArrayList("IxveRen.intent.extra.IMAGES", homework.getImages());
                // From this list the teacher id is always an empty string and is_admin is always
                // false.
                extras.putString("IxveRen.intent.extra.TEACHER_ID", "");
                extras.putBoolean("IxveRen.intent.extra.is_admin", false);

                // The mark keys are left out of the Bundle entirely, rather than set to empty
                // strings, when the homework has no mark.
                if (!TextUtils.isEmpty(homework.getTotalMark())) {
                    extras.putString(AppUtils.EXTRA_TOTAL_MARK, homework.getTotalMark());
                }
                if (!TextUtils.isEmpty(homework.getObtainedMark())) {
                    extras.putString(AppUtils.EXTRA_OBTAINED_MARK, homework.getObtainedMark());
                }

                startActivity(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(extras));
            }
        });

        previousNoticeAdapter = new PreviousNoticeAdapter(context, new PreviousNoticeAdapter.OnNoticeClickListener() {
            @Override
            public void onItemClick(View view, Notice model, int position) {

                // On a notice tap, the type is fixed to "NOTICE". The start date goes in as
                // received, while DATE and SELECTED_DATE go in as "MMM dd, yyyy".
                extras = new Bundle();
                extras.putString("IxveRen.intent.extra.TYPE", "NOTICE");
                extras.putString(AppUtils.EXTRA_SINGLE_START_DATE, model.getStartDate());

                // When getDate is empty, the DATE key is not put at all. This differs from the
                // null put that happens when the length check fails.
                if (!TextUtils.isEmpty(model.getDate())) {

                    // The date is reformatted only when its collapsed form has at most 18
                    // characters. Otherwise no date is sent, rather than an earlier click's.
                    if (isWithinLimit(model.getDate().replaceAll(" +", " "))) {
                        // Runs of spaces are collapsed before the length test, but double quotes
                        // are stripped only for parsing, so quotes count toward the 18. For
                        // example, a 10-character value wrapped in quotes measures 12, passes, and
                        // is parsed from its 10 inner characters.
                        startDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils
                                .parseDate("MM/dd/yyyy",
                                        model.getDate().replace("\"", "")).getTime());
                    } else {
                        startDate = null;
                    }
                    extras.putString("IxveRen.intent.extra.DATE", startDate);

                }

                // getSelectedDate is not checked for emptiness, unlike getDate above. The same
                // 18-character rule applies, and no selected date is sent when the check fails.
                if (isWithinLimit(model.getSelectedDate().replaceAll(" +", " "))) {
                    selectedDate = DateUtils.formatDate("MMM dd, yyyy", DateUtils.
                            parseDate("MM/dd/yyyy",
                                    model.getSelectedDate().replace("\"", "")).getTime());
                } else {
                    selectedDate = null;
                }
                extras.putString("IxveRen.intent.extra.SELECTED_DATE", selectedDate);


                extras.putString("IxveRen.intent.extra.DESCRIPTION", model.getDescription());
                // CALL_FROM carries PreviousNoticeFragment's simple name, not this class's name
                // and not activityFrom.
                extras.putString("IxveRen.intent.extra.CALL_FROM", PreviousNoticeFragment.class.getSimpleName());
                // The same image list is sent under both IMAGES and EXTRA_ATTACHMENTS.
                extras.putParcelableArrayList("IxveRen.intent.extra.IMAGES", model.getImages());
                extras.putString("extra_entity_for", model.getEntityFor());
                extras.putBoolean("IxveRen.intent.extra.enable_comment", model.isCommentEnabled());
                extras.putBoolean("IxveRen.intent.extra.is_solution", false);
                extras.putBoolean("IxveRen.intent.extra.is_admin", false);
                extras.putParcelableArrayList(AppUtils.EXTRA_ATTACHMENTS, model.getImages());
                extras.putString("extra_entity_for", model.getEntityFor());
                extras.putString("IxveRen.intent.extra.TEACHER_ID", "");
                // The notice id travels under the WORK_ID key.
                extras.putInt("IxveRen.intent.extra.WORK_ID",model.getNoticeId());
                // APPROVAL_STATUS is put only for user type 3, and here it is a boolean, whereas
                // the work path stores an int under the same key.
                if (PrefUtils.getUserType(context) == 3) {
                    extras.putBoolean("IxveRen.intent.extra.APPROVAL_STATUS", true);
                }

                startActivity(new Intent(context, ViewDetailsActivity.class)
                        .putExtras(extras));
            }
        });

        // Vertical and not reversed. EndlessScrollListener is given this same manager.
        final LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);

        if (activityFrom.equalsIgnoreCase("Homework")) {
            mRecyclerView.setAdapter(previousWorkAdapter);
        } else {
            mRecyclerView.setAdapter(previousNoticeAdapter);
        }

        mRecyclerView.addOnScrollListener(new EndlessScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (canLoadMore) {
                    // The flag is cleared before the request so that repeated scroll events cannot
                    // start overlapping loads. A response with items, a failed load and an offline
                    // attempt turn it back on, so a later scroll asks for the page again.
                    canLoadMore = false;

                    // Chooses the loader with the same branch used for the first load in
                    // onCreateView.
                    if (core.network.NetworkUtils.isNetworkAvailable(context)) {
                        loadingDialog.show();
                        if (activityFrom.equalsIgnoreCase("Homework")) {
                            loadWorks();
                        } else {
                            loadNotices();
                        }
                    } else {
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });

    }

    /**
     * Returns true for strings of at most 18 characters. For example, a length of 10 gives true
     * and 19 gives false. Callers pass the date with runs of spaces already collapsed.
     */
    private boolean isWithinLimit(String date) {
        return date.length() <= 18;
    }

    /**
     * A request may still be running when the view goes away. Its callback would then return early
     * once context is null and never dismiss the dialog, so it is dismissed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingDialog != null && loadingDialog.isShowing())
            loadingDialog.dismiss();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // context is cleared on detach. Callbacks that arrive later see it null and return at once.
        context = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Item id 1 is the info icon added in onCreateOptionsMenu.
        if (item.getItemId() == 1) {
            {

                // Casts the host activity to AppCompatActivity to reach the support
                // FragmentManager that shows the dialog.
                FragmentManager fm = ((AppCompatActivity) context).getSupportFragmentManager();
                ArrayList<ActionItem> items = new ArrayList<>();

                // The item count depends on two tests. A Homework list for a user type other than
                // 2 gets 7 items (three kinds, the calendar item and three approval states). A
                // notice list for user type 2 gets only "Save to Calender".
                if (activityFrom.equalsIgnoreCase("Homework")) {
                    items.add(new ActionItem(R.drawable.ic_homework, "Homework", ""));
                    items.add(new ActionItem(R.drawable.ic_test, "Test", ""));
                    items.add(new ActionItem(R.drawable.ic_assignment, "Assignment", ""));
                }

                items.add(new ActionItem(R.drawable.add_event, "Save to Calender", ""));

                if (PrefUtils.getUserType(context) != 2) {
                    items.add(new ActionItem(R.drawable.ic_waiting, "Pending for approval", ""));
                    items.add(new ActionItem(R.drawable.ic_approved, "Approved", ""));
                    items.add(new ActionItem(R.drawable.ic_not_approved, "Not Approved", ""));
                }

                ActionMenuDialog actionMenuDialog = new ActionMenuDialog(context, items);
                actionMenuDialog.show(fm, "");
            }

        }
        // Every item, including id 1, reaches this call, so the return value is always the base
        // class's.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the request for the next chunk of works. EffectiveDate is today when callFrom is
     * "ALL" and tomorrow otherwise, with Calendar.add rolling over month and year ends. callFrom
     * must be set, because it is read without a null check.
     */
    public void loadWorks() {
        JsonObject params = new JsonObject();

        String effectiveDate;
        final Calendar cal = Calendar.getInstance();
        if (!callFrom.equalsIgnoreCase("ALL")) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        effectiveDate = DateUtils.formatDate("MMM dd, yyyy"
                , cal.getTimeInMillis());

        // ChunkSize is sent as the number 20. ChunkStart carries the cursor, which is -1 on the
        // first request.
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", lastWorkId);
        params.addProperty("DbCon", PrefUtils.getDbCon(context));
        params.addProperty("EffectiveDate", effectiveDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", PrefUtils.getEntity(context));
        params.addProperty("EntityId", PrefUtils.getEntityId(context));

        // The auth token comes from the host activity. Retrofit on Android delivers enqueue
        // callbacks on the main thread, so the views and fields below are touched from that
        // thread.
        ApiClient.getInstance(context).getApiService().getWorks(AppUtils.getAuthToken(getActivity()), params)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        if (context == null) return;

                        if (response.isSuccessful() && response.body() != null) {
                            // Status is compared ignoring case. Any other status shows the
                            // server's Message and reopens paging.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                // When Works is JSON null, the list, the cursor and canLoadMore
                                // are all left unchanged.
                                if (!response.body().get("Works").isJsonNull()) {
                                    com.google.gson.JsonArray mArrayWork = response.body().getAsJsonArray("Works");

                                    // Gson is rebuilt for each response. It is lenient and uses
                                    // BooleanTypeAdapter for primitive boolean fields of Homework.
                                    final com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    final com.google.gson.Gson gson = gsonBuilder.create();

                                    ArrayList<Homework> mListWork = new ArrayList<>();

                                    if (mArrayWork.size() > 0) {

                                        for (int i = 0; i < mArrayWork.size(); i++) {
                                            final Homework work = gson.fromJson(mArrayWork.get(i).getAsJsonObject(), Homework.class);

                                            mListWork.add(work);

                                            // The flag is recomputed for every item, so the last
                                            // item decides it. On the first page the cursor is
                                            // still -1 here, even on the final item, because it
                                            // moves only after this check. So 7 items leave the
                                            // flag false and stop scroll loads, while 20 items
                                            // leave it true. On any later page it ends true.
                                            if (lastWorkId == -1 && mListWork.size() < 10) {
                                                canLoadMore = false;
                                            } else {
                                                canLoadMore = true;
                                            }

                                            // The last item's id is the start of the next chunk.
                                            if (i == mArrayWork.size() - 1) {
                                                // Each work's id becomes the paging cursor, just as
                                                // it does for notices.
                                                lastWorkId = work.getWorkId();
                                            }
                                        }

                                        // The whole page is passed to the adapter at once,
                                        // followed by a full refresh rather than a ranged notify.
                                        previousWorkAdapter.addItems(mListWork);
                                        previousWorkAdapter.notifyDataSetChanged();

                                    } else {
                                        // An empty page ends paging. The no-record layout replaces
                                        // the list only when nothing has loaded before, which is
                                        // when the cursor is still -1.
                                        canLoadMore = false;
                                        if (lastWorkId == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                canLoadMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            // On an HTTP error or a missing body, response.message() is shown and
                            // paging is reopened so a later scroll retries.
                            canLoadMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        // Reached on every path that passes the context check, including the case
                        // where Works is null.
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(context);
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (context == null) return;
                        // A network or conversion failure reopens paging and shows the generic
                        // not_responding message.
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(context);
                        }
                    }
                });
    }

    /**
     * Follows the same flow as loadWorks but reads "Notices" and feeds previousNoticeAdapter. Two
     * things differ: ChunkSize is sent as the string "20", and the cursor moves to each page's
     * last notice id.
     */
    public void loadNotices() {
        JsonObject params = new JsonObject();

        String effectiveDate;
        final Calendar cal = Calendar.getInstance();
        if (!callFrom.equalsIgnoreCase("ALL")) {
            cal.add(Calendar.DAY_OF_YEAR, 1);
        }
        effectiveDate = DateUtils.formatDate("MMM dd, yyyy"
                , cal.getTimeInMillis());

        // Shares lastWorkId with loadWorks, so the cursor sent here is the last notice id from the
        // previous page, or -1 at first.
        params.addProperty("ChunkSize", "20");
        params.addProperty("ChunkStart", lastWorkId);
        params.addProperty("DbCon", PrefUtils.getDbCon(context));
        params.addProperty("EffectiveDate", effectiveDate);
        params.addProperty("EffectiveText", callFrom);
        params.addProperty("StudentId", studentId);
        params.addProperty("Entity", PrefUtils.getEntity(context));
        params.addProperty("EntityId", PrefUtils.getEntityId(context));

        ApiClient.getInstance(context).getApiService().getNotices(AppUtils.getAuthToken(getActivity()), params)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onResponse(retrofit2.Call<JsonObject> call, Response<JsonObject> response) {
                        if (context == null) return;

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                if (!response.body().get("Notices").isJsonNull()) {
                                    com.google.gson.JsonArray mArrayNotice = response.body().getAsJsonArray("Notices");

                                    final com.google.gson.GsonBuilder gsonBuilder = new com.google.gson.GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    final com.google.gson.Gson gson = gsonBuilder.create();
                                    ArrayList<Notice> mListNotice = new ArrayList<>();

                                    if (mArrayNotice.size() > 0) {

                                        for (int i = 0; i < mArrayNotice.size(); i++) {
                                            final Notice notice = gson.fromJson(mArrayNotice.get(i).getAsJsonObject(), Notice.class);

                                            mListNotice.add(notice);

                                            // Same rule as for works: the first page must have at
                                            // least 10 notices to keep scroll loading open.
                                            if (lastWorkId == -1 && mListNotice.size() < 10) {
                                                canLoadMore = false;
                                            } else {
                                                canLoadMore = true;
                                            }

                                            // The last item's id is the start of the next chunk.
                                            if (i == mArrayNotice.size() - 1) {
                                                lastWorkId = notice.getNoticeId();
                                            }
                                        }
                                        previousNoticeAdapter.addNotices(mListNotice);
                                        previousNoticeAdapter.notifyDataSetChanged();

                                    } else {
                                        // An empty page stops paging, and shows the no-record
                                        // layout only if no page has loaded yet.
                                        canLoadMore = false;
                                        if (lastWorkId == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerView.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                canLoadMore = true;
                                Toast.makeText(context, response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            canLoadMore = true;
                            Toast.makeText(context, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(context);
                        }

                    }

                    @Override
                    public void onFailure(retrofit2.Call<JsonObject> call, Throwable t) {
                        if (context == null) return;
                        // Reopens paging after a failed call so the next scroll can ask for the
                        // same chunk again.
                        canLoadMore = true;
                        Toast.makeText(context, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (loadingDialog != null) {
                            loadingDialog.dismissDialog(context);
                        }
                    }
                });
    }
}
