/*
 * Shows the comment thread for one work item or notice and lets the user post, delete and open
 * reply or edit screens for it. onCreate reads the target id, database connection and role flags
 * from the launching intent, works out whether the thread is on "work" or "notice", wires the
 * views and then starts the first loadComments. Each server action builds a JsonObject with
 * CommentOn, DbCon and the caller's login identity, enqueues a Retrofit call, and on success calls
 * loadComments so the list matches the server after every change. The fields commentOn,
 * dbConnection, workId, isAdmin and teacherId are shared by all requests, and progressDialog,
 * comments, adapter and publicCheckBox must exist before loadComments runs because its callback
 * uses them. The list is reloaded on create, on every resume, on pull-to-refresh and after each
 * successful add or delete.
 */
package com.ixveren.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.ixveren.Fragment.ApprovedWorkFragment;
import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.adapter.CommentAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.model.CommentItem;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class CommentActivity extends BaseActivity {

    @BindView(R.id.imgHW)
    ImageView mImgHW;
    @BindView(R.id.toolbar)
    Toolbar mActionBarToolbar;

    @BindView(R.id.recyclerView)
    RecyclerView mRecyclerView;

    @BindView(R.id.layoutNoRecord)
    RelativeLayout mLayoutNoRecord;

    @BindView(R.id.txt_empty)
    TextView mTxtEmpty;

    @BindView(R.id.swipe_refresh_layout)
    SwipeRefreshLayout mSwipeLayout;

    @BindView(R.id.edtAddComment)
    EditText mEdtAddComment;

    @BindView(R.id.imgAddComment)
    ImageView mImgAddComment;

    /**
     * Parsed items from the latest non-empty load; a new list replaces it each time, while an
     * empty response only toggles visibility and leaves the adapter's old items in place behind
     * the hidden list.
     */
    private ArrayList<CommentItem> comments;
    private CommentAdapter adapter;
    private LoadingDialog progressDialog;
    /**
     * callFrom is the raw CALL_FROM extra, and onCreate derives commentOn from it, which is then
     * always "work" or "notice"; dbConnection falls back to the stored preference only when extras
     * exist but lack the key, and classId is only forwarded to the info screen.
     */
    private String callFrom = "", dbConnection, classId, teacherId, commentOn = "";
    /**
     * Id of the commented item from the WORK_ID extra; Bundle.getInt yields 0 when the key is
     * absent.
     */
    private int workId;
    /**
     * isAdmin switches submitComment to post as teacherId with user type 3; isPublic mirrors the
     * checkbox; fromComment is set when the comment_from extra exists and decides whether the info
     * menu item is added.
     */
    private boolean isAdmin,isPublic = true,fromComment = false;
    /**
     * Replaced in onCreate by the intent's extras, which may be null, and again in
     * onOptionsItemSelected with a fresh bundle for the info screen.
     */
    private Bundle extras = new Bundle();
    /**
     * Looked up by id in onCreate rather than bound, and reset to checked after each successful
     * load, which through its listener also sets isPublic back to true.
     */
    private CheckBox publicCheckBox;

    @Override
    protected int getLayoutResId(){
        // Layout id handed to the base class; ButterKnife.bind in onCreate needs these views to be
        // inflated already.
        return R.layout.activity_comment;
    }

    /** submit comment. */
    public void submitComment() {
        // Checking the network first means no dialog is shown and no call is made offline, and the
        // typed text stays in the field for a retry.
        if (!NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        // Shown before the request is built; each callback path dismisses it, so no branch leaves
        // it on screen.
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        // The untrimmed text is sent; onClick trims only to test for blank input, so leading and
        // trailing spaces reach the server.
        jsonObject.addProperty("Comment", mEdtAddComment.getText().toString());
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        jsonObject.addProperty("Id", workId);

        // Worked case: a user of type 2 with the box unchecked sends false, while a type 3 user
        // sends true whatever the box shows, since the checkbox is hidden for every type but 2.
        jsonObject.addProperty("IsPublic",PrefUtils.getUserType(CommentActivity.this) == 2 ? isPublic : true);//only user type 2 chooses visibility
        if (isAdmin) {
            // The admin path ignores the stored user type and identity and posts on behalf of the
            // TEACHER_ID extra.
            jsonObject.addProperty("LoggedInId", teacherId);
            jsonObject.addProperty("UserTypeId", 3); //teacher login
        } else {
            // For a user of type 2 the admin id identifies the caller; every other type sends its
            // own user id.
            jsonObject.addProperty("LoggedInId", PrefUtils.getUserType(this)==2 ? PrefUtils.getAdminId(this) : PrefUtils.getUserId(this));
            jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(this));
        }

        // School code, school id and student id come from preferences and are sent the same way
        // for every role.
        jsonObject.addProperty("SchoolCode", PrefUtils.getSchoolCode(this));
        jsonObject.addProperty("SchoolId", PrefUtils.getSchoolId(this));
        jsonObject.addProperty("StudentId", PrefUtils.getStudentId(this));

        // The call runs asynchronously, so submitComment returns at once and all UI updates happen
        // in the callback below.
        Call<JsonObject> apiCall = ApiClient.getInstance(this).getApiService().addComment(AppUtils.getAuthToken(this), jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Three outcomes are told apart: a non-2xx HTTP reply, a 2xx reply with no body,
                // and a body whose Status and Message decide success.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        // Success needs both Status "Success" and Message "SUCCESS", each compared
                        // without case; any other pair shows the server's Message and keeps the
                        // typed text.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success") && response.body().get("Message").getAsString().equalsIgnoreCase("SUCCESS")) {
                            // Clearing the field also fires the TextWatcher, which turns the send
                            // icon grey again.
                            mEdtAddComment.setText("");
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        // response.message() is the HTTP status reason text, not a field of the
                        // JSON body.
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //delete comment
    public void deleteComment(String id) {
        // No network check is done here; both confirm dialogs that call this check connectivity
        // first.
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        // The comment id and the deleteComment endpoint are all that set this request apart from
        // deleteSubComment.
        jsonObject.addProperty("CommentId", id);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        // Same identity rule as the non-admin branch of submitComment; isAdmin is not consulted,
        // so even an admin session deletes as the stored user.
        jsonObject.addProperty("LoggedInId",PrefUtils.getUserType(this)==2 ? PrefUtils.getAdminId(this): PrefUtils.getUserId(this));
        jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(this));
        Call<JsonObject> apiCall = ApiClient.getInstance(this).getApiService().deleteComment(AppUtils.getAuthToken(this), jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        // Only Status is checked here, unlike submitComment, which also requires
                        // Message to read "SUCCESS".
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            // Reloading refetches the whole thread so the deleted item disappears
                            // from the list.
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //delete sub comment
    public void deleteSubComment(String id) {
        // Mirrors deleteComment but sends SubCommentId to the sub-comment endpoint; the id comes
        // from the reply's SubId.
        progressDialog.show();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("SubCommentId", id);
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        jsonObject.addProperty("LoggedInId",PrefUtils.getUserType(this)==2 ? PrefUtils.getAdminId(this): PrefUtils.getUserId(this));
        jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(this));
        Call<JsonObject> apiCall = ApiClient.getInstance(this).getApiService().deleteSubComment(AppUtils.getAuthToken(this), jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        // A reply deletion counts as done on Status alone, and then the full
                        // thread is reloaded.
                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            Toast.makeText(getApplicationContext(), "Comment deleted successfully.", Toast.LENGTH_SHORT).show();
                            loadComments();
                        } else {
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(CommentActivity.this);
                    }
                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(CommentActivity.this);
                }
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //comments/reply
    public void loadComments() {
        // Offline, no request is made and the list keeps whatever it last showed.
        if (!NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            // Stops the pull spinner, as on every other path.
            mSwipeLayout.setRefreshing(false);

            return;
        }

        // No dialog is shown here; during a pull the swipe spinner is the only loading cue, and
        // each path below turns it off.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("CommentOn", commentOn);
        jsonObject.addProperty("DbCon", dbConnection);
        jsonObject.addProperty("Id", workId);
        // The identity rule differs from submitComment and the deletes: here type 3 sends its user
        // id and every other type sends the admin id, so a type 1 user posts with getUserId but
        // loads with getAdminId.
        jsonObject.addProperty("LoggedInId", PrefUtils.getUserType(this)==3?PrefUtils.getUserId(this):PrefUtils.getAdminId(this));
        jsonObject.addProperty("UserTypeId", PrefUtils.getUserType(this));

        Call<JsonObject> apiCall = ApiClient.getInstance(this).getApiService().getComments(AppUtils.getAuthToken(this), jsonObject);
        apiCall.enqueue(new Callback<JsonObject>() {
            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {

                        if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                            // Resetting the box makes the next comment public by default, even
                            // after a private one was posted.
                            publicCheckBox.setChecked(true);
                            // Defaulting to an empty array lets one size check cover both a JSON
                            // null Comments value and an empty list.
                            JsonArray commentsArray = new JsonArray();
                            if (!response.body().get("Comments").isJsonNull()) {
                                commentsArray = response.body().getAsJsonArray("Comments");
                            }
                            // A non-empty result rebuilds the list; an empty one shows the
                            // no-record layout and hides the recycler without clearing the
                            // adapter.
                            if (commentsArray.size() > 0) {
                                comments = new ArrayList<>();
                                // A lenient Gson with BooleanTypeAdapter registered for primitive
                                // boolean fields is built once per response and used for every
                                // item.
                                GsonBuilder builder = new GsonBuilder();
                                builder.setLenient();
                                builder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());
                                Gson gson = builder.create();
                                for (int index = 0; index < commentsArray.size(); index++) {
                                    JsonObject jsonObject = commentsArray.get(index).getAsJsonObject();
                                    CommentItem commentItem = gson.fromJson(jsonObject, CommentItem.class);
                                    // Runs of whitespace in the server date are collapsed to one
                                    // space before parsing with "MMM dd yyyy hh:mma", so a value
                                    // with two spaces before the year still parses; the output
                                    // pattern puts two spaces before the time.
                                    commentItem.setFormattedDate(DateUtils.convertDate("MMM dd yyyy hh:mma", commentItem.getDate().replaceAll("\\s+", " "), "MMM dd, yyyy  hh:mmaa"));
                                    // Replies are kept on the item as their JSON array text rather
                                    // than parsed objects; this line needs a Reply key holding an
                                    // array on every comment.
                                    commentItem.setReply(jsonObject.get("Reply").getAsJsonArray().toString());
                                    comments.add(commentItem);
                                }

                                // Clear, add and notify give a full refresh, so no stale rows
                                // survive a reload.
                                adapter.clearItems();
                                adapter.addItems(comments);
                                adapter.notifyDataSetChanged();

                                mLayoutNoRecord.setVisibility(View.GONE);
                                mRecyclerView.setVisibility(View.VISIBLE);

                            } else {
                                mLayoutNoRecord.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.GONE);
                            }
                            // Dismissal and stopping the spinner come after both the empty and
                            // non-empty branches, so neither leaves them running.
                            if (progressDialog != null) {
                                progressDialog.dismissDialog(CommentActivity.this);
                            }
                            mSwipeLayout.setRefreshing(false);
                        } else {
                            // This branch checks isShowing and calls dismiss directly instead of
                            // dismissDialog.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Toast.makeText(getApplicationContext(), response.body().get("Message").getAsString(), Toast.LENGTH_SHORT).show();
                            // Stops the pull spinner here too, as on every other path.
                            mSwipeLayout.setRefreshing(false);
                        }
                    } else {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(CommentActivity.this);
                        }
                        mSwipeLayout.setRefreshing(false);
                        Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (progressDialog != null) {
                        progressDialog.dismissDialog(CommentActivity.this);
                    }
                    mSwipeLayout.setRefreshing(false);
                    Toast.makeText(CommentActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                if (progressDialog != null) {
                    progressDialog.dismissDialog(CommentActivity.this);
                }
                mSwipeLayout.setRefreshing(false);
                Toast.makeText(CommentActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected int getRefreshTriggerDistance() {
        // Passed to setDistanceToTriggerSync in onCreate; being protected, a subclass can return
        // another distance.
        return 0;
    }

    /**
     * Pull-to-refresh path: the prepareSwipeLayout hook runs on the layout first, then the thread
     * is reloaded.
     */
    protected void refreshComments() {
        prepareSwipeLayout(mSwipeLayout);
        loadComments();
    }

    /**
     * No body here; a subclass can override it to adjust the layout before each refresh.
     */
    protected void prepareSwipeLayout(SwipeRefreshLayout mSwipeRefreshLayout) {
    }

    protected int[] getRefreshColors() {
        // Four color resources for setColorSchemeResources; the spinner cycles through them in
        // order, repeats included.
        return new int[]{
                R.color.theme_primary, R.color.theme_primary, R.color.theme_primary_dark,
                R.color.theme_primary
        };
    }

    //setup adapter for comment list
    public void setupRecyclerView() {
        // Lets RecyclerView skip remeasuring itself when adapter contents change.
        mRecyclerView.setHasFixedSize(true);
        // The listener has two entry points: onItemClick for reply, edit and reply-delete actions,
        // which also receives the reply's JsonObject, and onActionClick for deleting a top-level
        // comment.
        this.adapter = new CommentAdapter(this, new CommentAdapter.CommentClickListener() {
            @Override
            public void onItemClick(View view, CommentItem item, int position, View parent, String parentId, String id ,JsonObject reply) {
                Intent intent = null;
                switch (view.getId()) {
                    // Reply mode (comment_from true) passes the parent comment's id plus is_admin
                    // and the teacher id, so the reply screen can post on the teacher's behalf.
                    case R.id.textReplyComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("IxveRen.intent.extra.comment_from",true);//true: reply, false: edit comment.
                        intent.putExtra("IxveRen.intent.extra.name", item.getUserDetails().getName());
                        intent.putExtra("IxveRen.intent.extra.comment_name", item.getComment());
                        intent.putExtra(AppUtils.PHOTO, item.getUserDetails().getPhotoPath(CommentActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("IxveRen.intent.extra.dbcon", dbConnection);
                        intent.putExtra("IxveRen.intent.extra.ID", item.getId());
                        intent.putExtra("IxveRen.intent.extra.is_admin", isAdmin);
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                        startActivity(intent);
                        break;

                    // Editing a top-level comment sends comment_from false and omits is_admin and
                    // the teacher id, unlike the reply case.
                    case R.id.textUpdateComment:
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("IxveRen.intent.extra.comment_from", false);
                        intent.putExtra("IxveRen.intent.extra.name", item.getUserDetails().getName());
                        intent.putExtra("IxveRen.intent.extra.comment_name", item.getComment());
                        intent.putExtra(AppUtils.PHOTO, item.getUserDetails().getPhotoPath(CommentActivity.this));
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", commentOn);
                        intent.putExtra("IxveRen.intent.extra.dbcon", dbConnection);
                        intent.putExtra("IxveRen.intent.extra.ID", item.getId());
                        startActivity(intent);
                        break;

                    case R.id.textDeleteCommentRep:
                        // Connectivity is checked only when Yes is pressed, not when the dialog
                        // opens, and the reply's SubId names the sub-comment to delete.
                        new android.app.AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                                            deleteSubComment(reply.get("SubId").getAsString());
                                        } else {
                                            Toast.makeText(CommentActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create().show();
                        break;

                    case R.id.textEditCommentRep:
                        // Empty defaults keep nulls out of the intent; reply_id is read only
                        // inside the SubUserDetails check, so a reply with null user details opens
                        // with an empty id even if SubId is set.
                        String reply_name = "", reply_photo = "", reply_id = "";
                        if (!reply.get("SubUserDetails").isJsonNull()) {
                            JsonObject replyObj = reply.get("SubUserDetails").getAsJsonObject();
                            if (!replyObj.get("PhotoPath").isJsonNull()) {
                                reply_photo = replyObj.get("PhotoPath").getAsString();
                            }
                            if (!replyObj.get("Name").isJsonNull()){
                                reply_name = replyObj.get("Name").getAsString();
                            }
                            if (!reply.get("SubId").isJsonNull()) {
                                reply_id = reply.get("SubId").getAsString();
                            }
                        }
                        intent = new Intent(CommentActivity.this, ReplyCommentActivity.class);
                        intent.putExtra("IxveRen.intent.extra.name", reply_name);
                        // SubCommentText is read without a JSON-null check, unlike the fields
                        // above.
                        intent.putExtra("IxveRen.intent.extra.comment_name", reply.get("SubCommentText").getAsString());
                        intent.putExtra(AppUtils.PHOTO, reply_photo);
                        intent.putExtra("IxveRen.intent.extra.CALL_FROM", commentOn);
                        // This branch sends no dbcon extra; is_subcomment true tells the edit
                        // screen that the id is a reply's SubId.
                        intent.putExtra("IxveRen.intent.extra.ID", reply_id);
                        intent.putExtra("IxveRen.intent.extra.is_subcomment", true);
                        intent.putExtra("IxveRen.intent.extra.is_admin", isAdmin);
                        intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                        startActivity(intent);
                        break;
                }
            }

            public void onActionClick(View view, CommentItem data, int position) {
                // Only the top-level delete action is handled; other view ids fall through and do
                // nothing.
                switch (view.getId()) {
                    case R.id.textDeleteComment:
                        new android.app.AlertDialog.Builder(CommentActivity.this)
                                .setTitle("Confirm")
                                .setMessage("Do you want to delete comment ?")
                                .setNegativeButton("No", null)
                                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        if (NetworkUtils.isNetworkAvailable(CommentActivity.this)) {
                                            deleteComment(data.getId());
                                        } else {
                                            Toast.makeText(CommentActivity.this, "No network connection.Please try again.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                }).create().show();
                        break;
                }
            }
        });

        // Stacking from the end anchors the list to its last item, so a short thread sits at the
        // bottom next to the input bar.
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        layoutManager.setStackFromEnd(true);
        mRecyclerView.setLayoutManager(layoutManager);
        // onCreate creates comments as an empty list before calling this, so the adapter starts
        // empty and the first load fills it.
        adapter.addItems(comments);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            }
        });

    }

    @OnClick({R.id.imgAddComment})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imgAddComment:
                // Trimming only decides whether the input is blank; whitespace-only text is
                // rejected with a toast.
                String message = mEdtAddComment.getText().toString().trim();
                if (!TextUtils.isEmpty(message)) {
                    // The keyboard is hidden before sending so the list and result toast are not
                    // covered.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mEdtAddComment.getWindowToken(), 0);
                    submitComment();
                } else {
                    Toast.makeText(CommentActivity.this, "Please enter the comment.", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Binding must follow super.onCreate and come before any bound view field is used below.
        ButterKnife.bind(this);
        if (mActionBarToolbar != null) {
            setSupportActionBar(mActionBarToolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            mActionBarToolbar.setNavigationIcon(AppUtils.getDrawable(CommentActivity.this, R.drawable.ic_up));
            mActionBarToolbar.setTitle("Comments");
        }

        // A mutated copy is tinted so the color filter does not affect other users of the same
        // drawable resource.
        Drawable drawable = ContextCompat.getDrawable(this, R.drawable.comments).getConstantState().newDrawable().mutate();
        drawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#aa6eab"), PorterDuff.Mode.MULTIPLY));
        // setBackground exists from API 16; older versions show the tinted drawable as the image
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            mImgHW.setBackground(drawable);
        } else {
            mImgHW.setImageDrawable(drawable);
        }
        mTxtEmpty.setText("Comments not found.");

        // Receive passed data
        extras = new Bundle();
        // If the intent has no extras this is null and the whole block is skipped: callFrom stays
        // "", so commentOn becomes "notice", workId stays 0 and dbConnection stays null because
        // its preference fallback sits inside the block.
        extras = getIntent().getExtras();

        if (extras != null) {
            if (extras.containsKey("IxveRen.intent.extra.is_admin")) {
                isAdmin = extras.getBoolean("IxveRen.intent.extra.is_admin");
            }

            if (extras.containsKey("IxveRen.intent.extra.TEACHER_ID")) {
                teacherId = extras.getString("IxveRen.intent.extra.TEACHER_ID");
            }
            if (extras.containsKey("IxveRen.intent.extra.dbcon")) {
                dbConnection = extras.getString("IxveRen.intent.extra.dbcon");
            } else {
                dbConnection = PrefUtils.getDbCon(this);
            }
            // Only the key's presence matters; its value is ignored.
            if (extras.containsKey("IxveRen.intent.extra.comment_from")){
                fromComment = true;
            }
            if (extras.containsKey("IxveRen.intent.extra.CLASS_ID")) {
                classId = extras.getString("IxveRen.intent.extra.CLASS_ID");
            }
            // getString yields null when the key is missing; the checks below handle null.
            callFrom = extras.getString("IxveRen.intent.extra.CALL_FROM");
            workId = extras.getInt("IxveRen.intent.extra.WORK_ID");
        }

        // && binds tighter than ||, so this is four separate tests; the literals on the left keep
        // the last two null-safe. For example "HOMEWORK" gives "work", while "Notice" or null
        // gives "notice".
        if (!TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName()) ||
                !TextUtils.isEmpty(callFrom) && callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName()) ||
                "work".equalsIgnoreCase(callFrom) || "Homework".equalsIgnoreCase(callFrom)) {
            commentOn = "work";
        } else {
            commentOn = "notice";
        }

        // Must be created before loadComments and any submit or delete, all of which use it.
        progressDialog = new LoadingDialog(CommentActivity.this, "Please wait...");
        // Must be set before setupRecyclerView, which hands this list to the adapter.
        comments = new ArrayList<>();

        setupRecyclerView();

        // Assigned before the first loadComments below, whose success callback calls setChecked on
        // it.
        publicCheckBox = findViewById(R.id.chkIsPublic);
        publicCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                isPublic = isChecked;
            }
        });

        // the public checkbox is shown only for user type 2
        if(PrefUtils.getUserType(CommentActivity.this) == 2){
            publicCheckBox.setVisibility(View.VISIBLE);
        } else {
            publicCheckBox.setVisibility(View.GONE);
        }

        // Adjust-resize keeps the input bar above the keyboard, and the keyboard stays hidden when
        // the screen opens.
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );

        //toggle the send icon with the input
        mEdtAddComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The icon follows the raw text, so spaces alone show the active icon even though
                // onClick will reject them.
                if (s.toString().isEmpty()) {
                    mImgAddComment.setImageResource(R.drawable.ic_approved_grey);
                } else {
                    mImgAddComment.setImageResource(R.drawable.ic_approved);
                }
            }
            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        // onResume follows onCreate and also calls loadComments, so opening the screen sends two
        // load requests.
        loadComments();

        if(mSwipeLayout != null) {
            mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    refreshComments();
                }
            });

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // The spinner is drawn from 0 to 200 pixels from the top instead of its default
                // offset.
                mSwipeLayout.setProgressViewOffset(false, 0, 200);
            }
            mSwipeLayout.setColorSchemeResources(getRefreshColors());
            // Uses the hook's value, 0 in this class.
            mSwipeLayout.setDistanceToTriggerSync(getRefreshTriggerDistance());
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // The info item exists only when comment_from was passed; its id 1 is matched in
        // onOptionsItemSelected.
        if(fromComment) {
            menu.add(Menu.NONE, 1, 1, "").setIcon(getResources()
                    .getDrawable(R.drawable.info))
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity ends so its window is not left attached.
        if (progressDialog != null) {
            progressDialog.dismissDialog(CommentActivity.this);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent;
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up navigation just closes this screen and returns to the caller.
                finish();
                break;

            case 1://view
                // The info screen gets a fixed ID "1", type "Notice" and comment_from "message";
                // classId is null when no CLASS_ID extra was passed.
                intent = new Intent(CommentActivity.this, NotificationViewActivity.class);
                extras = new Bundle();
                extras.putString("IxveRen.intent.extra.ID", String.valueOf(1));
                extras.putString("IxveRen.intent.extra.NOTICE_TYPE", "Notice");
                extras.putString("IxveRen.intent.extra.comment_from", "message");
                extras.putString("IxveRen.intent.extra.CLASS_ID", classId);
                extras.putString("IxveRen.intent.extra.SUBID", PrefUtils.getSchoolId(CommentActivity.this));
                extras.putString("IxveRen.intent.extra.STUDENT_ID", PrefUtils.getStudentId(CommentActivity.this));
                startActivity(intent.putExtras(extras));
                break;
            }
        // Every item, handled or not, is also passed to the base class.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Reloading on resume picks up replies and edits made in ReplyCommentActivity once the
        // user comes back.
        loadComments();
    }
}
