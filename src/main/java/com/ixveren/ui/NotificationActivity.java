/*
 * Shows the signed-in user's notifications in chunks of 20 from the notifications API and opens
 * the screen that matches a tapped notification's payload type. setupRecycler creates the adapter
 * and the endless-scroll listener, then starts the first load. loadNotifications sends the filter
 * state (chunkStart, categoryId, statusId) and hands each parsed chunk to the adapter. The
 * category menu and the filter dialog change a filter, reset chunkStart to -1 and clear the
 * adapter before loading again, so the new filter starts from its first chunk. Tapping an unread
 * item also calls markAsRead, which updates the item's read flag only after the server accepts it.
 */
package com.ixveren.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ixveren.Fragment.PreviousWarningCardFragment;
import com.ixveren.Fragment.StudentAttendanceCalendarFargment;
import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.NotificationAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.dialog.NotificationFilterDialog;
import com.ixveren.model.NotificationItem;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.EndlessScrollListener;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.network.NetworkUtils;
import core.base.activity.BaseActivity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * This class represents user notifications, and its related actions
 */
public class NotificationActivity extends BaseActivity {

    /**
     * Filled by ButterKnife.bind in onCreate. This layout is shown instead of the list when the
     * first chunk of the current filter comes back empty.
     */
    @BindView(R.id.relative_no_record)
    RelativeLayout mLayoutNoRecord;
    @BindView(R.id.recyclerNotification)
    RecyclerView mRecyclerNotification;

    /**
     * Created in onCreate before the first load. loadNotifications shows it, and every response or
     * failure callback dismisses it.
     */
    private LoadingDialog progressDialog;
    private NotificationAdapter adapter;

    /**
     * Paging cursor. -1 asks for the first chunk. After each non-empty chunk it holds the id of
     * that chunk's last item, which the next request sends as ChunkStart.
     */
    private int chunkStart = -1;
    /**
     * Category filter sent as CategoryId. -1 is the "all" menu choice, and each other category
     * menu item sets its own value.
     */
    private int categoryId = -1;
    /**
     * Guards the endless-scroll trigger. It is cleared before a chunk request and set again when
     * a full chunk of 20 comes back or no chunk could be fetched, so one scroll cannot fire
     * overlapping requests.
     */
    private boolean hasMoreChunks;
    /**
     * Read-status filter chosen in the filter dialog and sent as StatusId. It starts at 0, which
     * matches the "Unread" title set in onCreate.
     */
    private int statusId = 0;

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_notification;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The bound fields must be filled before setupRecycler uses mRecyclerNotification and
        // mLayoutNoRecord.
        ButterKnife.bind(this);
        if (hasToolbar()) {
            setSupportActionBar(getToolbar());
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle("Notifications(Unread)");
        }
        // Must exist before setupRecycler runs, because setupRecycler ends with a load that shows
        // this dialog.
        progressDialog = new LoadingDialog(this, "Please wait...");
        // The first load does not check this flag. Its result overwrites the flag once the first
        // chunk arrives.
        hasMoreChunks = true;
        setupRecycler();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_notification_categories, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each category choice resets the cursor and clears the adapter before loading, so items
        // from the previous category are not mixed with the new first chunk.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            case R.id.action_all:
                categoryId = -1;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_leave:
                categoryId = 2;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_cards:
                categoryId = 1;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_messages:
                categoryId = 3;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
            case R.id.action_other:
                categoryId = 4;
                chunkStart = -1;
                adapter.clear();
                loadNotifications();
                break;
        }
        // The home item is handled by finish() above, and the result from super is still returned
        // for every item.
        return super.onOptionsItemSelected(item);
    }

    private void setupRecycler() {
        // The longClick flag is not checked, so a long press and a short tap do the same thing.
        adapter = new NotificationAdapter(new NotificationAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, final NotificationItem notification, int position,
                                    boolean longClick) {

                // The read request runs asynchronously. Navigation below does not wait for it, so
                // the row may update after the new screen has opened.
                if (!notification.isRead()) {
                    markAsRead(notification);
                }

                Intent intent = null;
                // Open the screen that belongs to the notification type
                switch (notification.getPayload().getTypeId()) {
                    case 1:
                    case 2:
                        intent = new Intent(NotificationActivity.this,
                                WarningCardDetailActivity.class);
                        if (notification.getPayload().getTypeId() == 1) {
                            intent.putExtra("IxveRen.intent.extra.card_type", "W");
                        } else {
                            intent.putExtra("IxveRen.intent.extra.card_type", "A");
                        }
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        break;
                    case 3:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag", "StudentLeaveFragment");
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                notification.getPayload().getRecordId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 4:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag", "TeacherLeaveFragment");
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                notification.getPayload().getRecordId());
                        intent.putExtra("extra_activity_from", AppUtils.CALL_FROM_NOTIFICATION);
                        break;
                    case 5:
                        intent = new Intent(NotificationActivity.this,
                                AdminNoteCommentActivity.class);
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", AppUtils.CALL_FROM_NOTIFICATION);
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                String.valueOf(notification.getPayload().getRecordId()));
                        break;
                    // Unlike type 5, this case ignores the payload and passes the stored student
                    // and parent ids.
                    case 14:
                        intent = new Intent(NotificationActivity.this,
                                AdminNoteCommentActivity.class)
                                .putExtra("IxveRen.intent.extra.STUDENT_ID",
                                        PrefUtils.getStudentId(NotificationActivity.this))
                                .putExtra("IxveRen.intent.extra.PARENT_ID",
                                        PrefUtils.getParentId(NotificationActivity.this));
                        break;
                    case 7:
                    case 8:
                    case 16:
                    case 17:
                    case 18:
                    case 24:
                    case 25:
                        intent = new Intent(NotificationActivity.this,
                                ViewDetailsActivity.class);
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Notice");
                        break;
                    // These types start LeaveApplicationsActivity at once and leave intent null,
                    // so the null check below does not start a second activity.
                    case 9:
                    case 10:
                    case 11:
                        startActivity(new Intent(NotificationActivity.this,
                                LeaveApplicationsActivity.class));
                        break;
                    case 19:
                    case 20:
                        startActivity(new Intent(NotificationActivity.this,
                                LeaveApplicationsActivity.class));
                        break;
                    case 15:
                        intent = new Intent(NotificationActivity.this, FragmentHolderActivity.class);
                        // The stored student id is a string and is parsed to an int for this
                        // extra.
                        intent.putExtra("IxveRen.intent.extra.frag_tag",
                                StudentAttendanceCalendarFargment.TAG);
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                Integer.parseInt(PrefUtils.getStudentId(NotificationActivity.this)));
                        intent.putExtra("IxveRen.intent.extra.name", "Attendance");
                        break;
                    case 28:
                    case 30:
                        intent = new Intent(NotificationActivity.this,
                                ViewDetailsActivity.class);
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Work");
                        break;
                    case 29:
                        intent = new Intent(NotificationActivity.this,
                                ViewDetailsActivity.class);
                        intent.putExtra("extra_activity_from", "Notification");
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "work");
                        break;
                    case 12:
                        intent = new Intent(NotificationActivity.this,
                                FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag",
                                PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxveRen.intent.extra.card_type", "W");
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                PrefUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Student");
                        break;
                    case 21:
                        intent = new Intent(NotificationActivity.this,
                                FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag",
                                PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxveRen.intent.extra.card_type", "W");
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID",
                                PrefUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 13:
                        intent = new Intent(NotificationActivity.this,
                                FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag",
                                PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxveRen.intent.extra.card_type", "A");
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                PrefUtils.getStudentId(NotificationActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Student");
                        break;
                    case 22:
                        intent = new Intent(NotificationActivity.this,
                                FragmentHolderActivity.class);
                        intent.putExtra("IxveRen.intent.extra.frag_tag",
                                PreviousWarningCardFragment.TAG);
                        intent.putExtra("IxveRen.intent.extra.card_type", "A");
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID",
                                PrefUtils.getTeacherId(NotificationActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Teacher");
                        break;
                    case 23:
                        intent = new Intent(NotificationActivity.this, NoticeDashboardTabActivity.class);
                        break;
                    case 26:
                    case 27:
                        intent = new Intent(NotificationActivity.this, AppointmentListActivity.class);
                        break;
                    case 31:
                        intent = new Intent(NotificationActivity.this, VideoActivity.class);
                        intent.putExtra("con_is_video_id", notification.getPayload().getVideoId());
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        intent.putExtra("IxveRen.intent.extra.IS_SCHOOL_VIDEO", true);
                        break;
                    case 33:
                        intent = new Intent(NotificationActivity.this, ViewDetailsActivity.class);
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", "Work");
                        intent.putExtra("IxveRen.intent.extra.ID", notification.getPayload().getRecordId());
                        break;
                    case 32:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("IxveRen.intent.extra.WORK_ID", notification.getPayload().getRecordId());
                        // For this type the payload's video id field is parsed as the student id.
                        intent.putExtra("IxveRen.intent.extra.STUDENT_ID",
                                Integer.parseInt(notification.getPayload().getVideoId()));
                        break;
                    case 35:
                        intent = new Intent(NotificationActivity.this, SubmitHomeworkActivity.class);
                        intent.putExtra("IxveRen.intent.extra.WORK_ID", notification.getPayload().getRecordId());
                        break;
                }
                // Any type that no case handles leaves intent null, so the tap only marks the item
                // as read.
                if (intent != null) {
                    startActivity(intent);
                }
            }
        });

        // This layout manager is shared with the scroll listener, which uses it to tell when the
        // end of the list is near.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mRecyclerNotification.setLayoutManager(linearLayoutManager);
        mRecyclerNotification.setAdapter(adapter);
        mRecyclerNotification.addOnScrollListener(new EndlessScrollListener(linearLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Clearing the flag before the request means further scroll callbacks are ignored
                // until the response sets it again.
                if (hasMoreChunks) {
                    hasMoreChunks = false;
                    loadNotifications();
                }
            }
        });
        // This is the first load. chunkStart is -1 and all filters hold their initial values.
        loadNotifications();
    }

    /**
     * Builds the request from the current filters and cursor, then updates the list, the cursor
     * and hasMoreChunks from the response. Callers that change a filter must reset chunkStart and
     * clear the adapter first.
     */
    private void loadNotifications() {
        // When offline it returns before the dialog is shown. If it was reached from onLoadMore,
        // hasMoreChunks is set again so that a later scroll asks for the chunk once more.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            hasMoreChunks = true;
            return;
        }
        progressDialog.show();

        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(this));

        // User type 2 sends the parent id and type 1 sends "-1". Every other type sends the
        // teacher id.
        if (PrefUtils.getUserType(this) == 2) {
            params.addProperty("UserId", PrefUtils.getParentId(this));
        } else if (PrefUtils.getUserType(this) == 1) {
            params.addProperty("UserId", "-1");
        } else {
            params.addProperty("UserId", PrefUtils.getTeacherId(this));
        }
        params.addProperty("UserTypeId", PrefUtils.getUserType(this));
        // This size must match the == 20 check in onResponse. That check is how a full chunk is
        // recognised as "more may follow".
        params.addProperty("ChunkSize", 20);
        params.addProperty("ChunkStart", chunkStart);
        params.addProperty("StatusId", statusId);
        params.addProperty("CategoryId", categoryId);


        ApiClient.getInstance(this).getApiService().getNotifications(AppUtils.getAuthToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // An HTTP failure or an empty body shows the transport message. A body
                        // whose Status is not "Success" shows the server's Message.
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString()
                                    .equalsIgnoreCase("Success")) {
                                // A JSON null list changes neither the cursor, nor hasMoreChunks,
                                // nor the views.
                                if (!response.body().get("RetreiveNotification").isJsonNull()) {
                                    final JsonArray jsonArray = response.body()
                                            .getAsJsonArray("RetreiveNotification");
                                    // The list is parsed with a lenient Gson that uses
                                    // BooleanTypeAdapter for boolean fields such as the read flag.
                                    final GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                    final Gson gson = gsonBuilder.create();
                                    ArrayList<NotificationItem> notificationItems = new ArrayList<>();
                                    if (jsonArray.size() > 0) {
                                        for (int i = 0; i < jsonArray.size(); i++) {
                                            final NotificationItem item = gson.fromJson(jsonArray.get(i).getAsJsonObject(),
                                                    NotificationItem.class);
                                            notificationItems.add(item);
                                            // Example: a chunk whose last item has id 4812 makes
                                            // the next request send ChunkStart 4812.
                                            if (i == jsonArray.size() - 1) {
                                                chunkStart = item.getId();
                                            }
                                            // This is set on every pass, but only the value from
                                            // the last pass counts. A chunk of 20 re-enables
                                            // scrolling, and a chunk of 7 marks the end.
                                            if (jsonArray.size() == 20) {
                                                hasMoreChunks = true;
                                            } else {
                                                hasMoreChunks = false;
                                            }
                                        }
                                        // The whole chunk is passed to the adapter in one call,
                                        // and the list is made visible again in case the no-record
                                        // layout was showing.
                                        adapter.setItems(notificationItems);
                                        adapter.notifyDataSetChanged();
                                        mLayoutNoRecord.setVisibility(View.GONE);
                                        mRecyclerNotification.setVisibility(View.VISIBLE);
                                    } else {
                                        // An empty chunk ends paging. The no-record layout appears
                                        // only while chunkStart is still -1, so an empty later
                                        // page keeps the earlier items visible.
                                        hasMoreChunks = false;
                                        if (chunkStart == -1) {
                                            mLayoutNoRecord.setVisibility(View.VISIBLE);
                                            mRecyclerNotification.setVisibility(View.GONE);
                                        }
                                    }
                                }
                            } else {
                                Toast.makeText(NotificationActivity.this, response.body().get("Message")
                                        .getAsString(), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        // The dialog is dismissed on every response path, including error toasts.
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(NotificationActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding),
                                Toast.LENGTH_SHORT).show();
                        // No chunk came, so a later scroll may ask for it again.
                        hasMoreChunks = true;
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(NotificationActivity.this);
                        }
                    }
                });
    }

    /**
     * Sends the item's id to the read endpoint. The local item is updated only on HTTP success,
     * then the adapter is refreshed so the row shows it as read.
     */
    private void markAsRead(final NotificationItem item) {
        final JsonObject params = new JsonObject();
        params.addProperty("DbCon", PrefUtils.getDbCon(this));
        params.addProperty("Id", item.getId());
        ApiClient.getInstance(this).getApiService().markNotificationRead(AppUtils.getAuthToken(this), params)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        // Only the HTTP status is checked here. The body is not inspected.
                        if (response.isSuccessful()) {
                            item.setRead(true);
                            adapter.updateItem(item);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(NotificationActivity.this, response.message(),
                                    Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(NotificationActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(NotificationActivity.this, getString(R.string.not_responding),
                                Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(NotificationActivity.this);
                        }
                    }
                });
    }

    /**
     * Opens the read-status filter dialog with the current statusId. A selection resets paging and
     * the list, reloads, and then updates the toolbar title.
     */
    @OnClick(R.id.fab)
    public void OnClick(View view) {
        if (view.getId() == R.id.fab) {
            FragmentManager fm = getSupportFragmentManager();
            NotificationFilterDialog notificationFilterDialog = new NotificationFilterDialog(this, statusId,
                    new NotificationFilterDialog.FilterSelectedListener() {
                        @Override
                        public void onFilterSelected(int id) {
                            // The status, cursor and adapter must all be reset before
                            // loadNotifications, which reads chunkStart and statusId when it
                            // builds the request.
                            statusId = id;
                            chunkStart = -1;
                            adapter.clear();
                            loadNotifications();
                            // -1 = all, 0 = unread, 1 = read
                            switch (id) {
                                case 1:
                                    getSupportActionBar().setTitle("Notifications(Read)");
                                    break;
                                case 0:
                                    getSupportActionBar().setTitle("Notifications(Unread)");
                                    break;
                                case -1:
                                    getSupportActionBar().setTitle("Notifications(All)");
                                    break;
                            }
                        }
                    });
            // The dialog is shown with an empty tag.
            notificationFilterDialog.show(fm, "");
        }
    }
}
