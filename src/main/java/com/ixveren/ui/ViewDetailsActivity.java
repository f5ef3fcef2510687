/*
 * Shows one work item or notice and the actions on it: approve, reject, update, delete, comments,
 * seen lists, attachments and a solution file. onCreate fills the views straight from intent
 * extras, or, when an ID extra is present, calls loadWork or loadNotice, which fill the same views
 * from the server reply. The fields set on the way (detailType, callFrom, detailId, isEditable,
 * isCommentEnabled, isDeleteEnabled, isSeenEnabled) are read later by onPrepareOptionsMenu and by
 * the click handlers. invalidateOptionsMenu is called after several of these changes so the menu
 * is prepared again. The action requests send detailId with the stored DbCon and auth token, and
 * approve, reject, update and delete calls that return Success set the static isUpdated flag and
 * finish the screen. Attachment and solution files are downloaded by two AsyncTask classes into an
 * IxveRen folder on external storage and opened through the app's FileProvider.
 */
package com.ixveren.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.ixveren.Fragment.ApprovedWorkFragment;
import com.ixveren.Fragment.HomeworkNoticeFragment;
import com.ixveren.Fragment.PreviousNoticeFragment;
import com.ixveren.Fragment.PreviousWorkFragment;
import com.ixveren.R;
import com.ixveren.adapter.BooleanTypeAdapter;
import com.ixveren.api.ApiClient;
import com.ixveren.model.Attachment;
import com.ixveren.model.Homework;
import com.ixveren.model.Notice;
import com.ixveren.model.Recipient;
import com.ixveren.ui.widget.CircleImageView;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.DateUtils;
import com.ixveren.utils.FileDownloader;
import com.ixveren.utils.LoadingDialog;
import com.ixveren.utils.PrefUtils;

import core.base.activity.BaseActivity;
import core.network.NetworkUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ViewDetailsActivity extends BaseActivity {

    @BindView(R.id.txtTitle)
    TextView mTxtTitle;

    @BindView(R.id.txtTitleDetail)
    TextView mTxtTitleDetail;

    @BindView(R.id.layoutFromDate)
    LinearLayout layoutFromDate;

    @BindView(R.id.edtContent)
    EditText mEdtContent;

    @BindView(R.id.imgYouTube)
    ImageView imgYouTube;

    @BindView(R.id.imgStudyLink)
    ImageView imgStudyLink;

    @BindView(R.id.btnSubmitHomework)
    Button btnSubmitHomework;

    @BindView(R.id.txtContent)
    TextView mTxtContent;

    @BindView(R.id.txtNoticeFor)
    TextView mTxtNoticeFor;

    @BindView(R.id.txtTime)
    TextView mTxtTime;

    @BindView(R.id.txtSendTo)
    TextView mTxtSendTo;

    @BindView(R.id.txtlblTime)
    TextView mTxtlblTime;

    @BindView(R.id.textDownload)
    TextView mTxtDownloadSolution;

    @BindView(R.id.linearImage)
    LinearLayout mLinearImage;

    @BindView(R.id.txtCreatedDate)
    TextView mTxtCreatedDate;

    @BindView(R.id.txtFromDate)
    TextView mTxtFromDate;

    @BindView(R.id.txtType)
    TextView mTxtType;

    @BindView(R.id.txtSubject)
    TextView mTxtSubject;

    @BindView(R.id.txtTeacher)
    TextView mTxtTeacher;

    @BindView(R.id.txtClass)
    TextView mTxtClass;

    @BindView(R.id.txtDetailsPhoto)
    TextView txtDetailsPhoto;

    @BindView(R.id.txtNote)
    TextView txtNote;

    @BindView(R.id.txtDateFrom)
    TextView mTxtDateFrom;

    @BindView(R.id.txtSendLayout)
    LinearLayout mTxtSendLayout;

    @BindView(R.id.txtDummyNoticeFor)
    TextView mtxtDummyNoticeFor;


    /**
     * Cleared in each onCreate and set to true when an update, delete, approve or reject returns
     * Success. Being static, one value is shared by all instances and stays readable after this
     * screen finishes.
     */
    public static boolean isUpdated = false;
    /**
     * Server id of the item shown. The extras path takes it from the WORK_ID extra (Bundle.getInt
     * gives 0 when absent) and the load paths from the ID extra. Every request sends it as WorkId,
     * NoticeId or Id, and it is forwarded to the comment, seen and submit screens.
     */
    private int detailId;
    /**
     * Either the CALL_FROM extra, or the fixed word "work" or "Notice" set by the load paths.
     * onCreate picks the layout from it, menu item 3 picks the seen screen from it, and
     * CommentActivity receives it.
     */
    private String callFrom;

    /**
     * When true, onPrepareOptionsMenu shows the delete item even if isDeleteEnabled is false, and
     * onCreate does not attach the scroll touch listener to the content field.
     */
    private boolean isEditable;
    private LoadingDialog progressDialog;
    /**
     * Decides whether the comment item is visible, and whether tapping it opens CommentActivity or
     * first asks to enable comments. The load paths can only turn it on; the FROM_DATE check in
     * onCreate can turn it off.
     */
    private boolean isCommentEnabled;
    /**
     * Only read when starting CommentActivity.
     */
    private boolean isAdmin;
    /**
     * Holds "work", "notice" or "Notice" once onCreate runs with extras. Every comparison ignores
     * case, so the two notice spellings act the same. It stays empty when the intent has no
     * extras, which hides menu item 3 and leaves item 1 to follow isEditable.
     */
    private String detailType = "";
    /**
     * File name relative to the IxveRen folder on external storage. It is also appended
     * to the download URL.
     */
    private String solutionFile = "";
    /**
     * Its label chooses the action in onClick: "Approve" approves, "Update" sends the edited
     * description, and any other label does nothing.
     */
    @BindView(R.id.btnSave)
    Button mBtnSave;

    /**
     * Labelled "Reject" only in the approval layout; with any other label it closes the screen.
     */
    @BindView(R.id.btnCancel)
    Button mBtnCancel;
    /**
     * Only forwarded to CommentActivity; it stays null in the load paths.
     */
    private String teacherId;
    /**
     * Sent to VideoActivity under "con_is_video_id" when the YouTube icon is tapped.
     */
    private String videoId = "";
    /**
     * Opened with ACTION_VIEW only if URLUtil.isValidUrl accepts it; otherwise a toast is shown.
     */
    private String studyLink = "";
    /**
     * Recipient kind from the extra or from the notice. showSendTo reads it and treats "School"
     * and "class" specially, so it must be non-null whenever showSendTo runs.
     */
    private String entityFor;
    /**
     * Set only from the is_delete extra in the extras path.
     */
    private boolean isDeleteEnabled;
    /**
     * Defaults to true. It only matters for user type 3, whose seen item it can hide.
     */
    private boolean isSeenEnabled = true;
    /**
     * Chooses the submit button's label and is passed on to SubmitHomeworkActivity. loadWork
     * overwrites it from the server.
     */
    private boolean isWorkSubmitted;

    /**
     * Reads the flags that apply in every case first, then takes one of three paths. With no ID
     * extra, the views are filled from extras alone. With an ID and CALL_FROM "Work", loadWork is
     * called. Any other ID calls loadNotice. With no extras at all, only the bindings, toolbar,
     * dialog and input mode are set up.
     */
    @SuppressLint({"RestrictedApi", "ClickableViewAccessibility", "SetTextI18n"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must run before any bound view is touched below.
        ButterKnife.bind(this);

        if (hasToolbar()) {
            setSupportActionBar(getToolbar());

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setHomeAsUpIndicator(AppUtils.getDrawable(this, R.drawable.ic_up));
            getSupportActionBar().setTitle("Work Details");
        }

        // Shared by all network calls and both download tasks; the callbacks null-check it before
        // dismissing.
        progressDialog = new LoadingDialog(this, "Please wait...");
        // Reset so that a value left by an earlier instance is not read as a change made on this
        // screen.
        isUpdated = false;

        // Both labels stay hidden throughout this class; the dummy label still receives the entity
        // text in the extras path and in loadNotice.
        mTxtNoticeFor.setVisibility(View.GONE);
        mtxtDummyNoticeFor.setVisibility(View.GONE);

        Bundle bundle = getIntent().getExtras();
        // Without extras nothing is loaded, and detailType stays empty.
        if (bundle != null) {

            // These two flags are read before the ID check, so both the extras path and the load
            // paths honour them.
            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.enable_is_seen_hide")) {
                isSeenEnabled = getIntent().getExtras().getBoolean("IxveRen.intent.extra.enable_is_seen_hide");
            }

            if (getIntent().getExtras().containsKey("IxveRen.intent.extra.is_work_submitted")) {
                isWorkSubmitted = getIntent().getExtras().getBoolean("IxveRen.intent.extra.is_work_submitted");
            }

            // Without an ID extra all details are passed in the intent; otherwise they are loaded from the server
            if (!getIntent().getExtras().containsKey("IxveRen.intent.extra.ID")) {

                if (bundle.containsKey("IxveRen.intent.extra.is_admin")) {
                    isAdmin = bundle.getBoolean("IxveRen.intent.extra.is_admin");
                }

                if (bundle.containsKey("IxveRen.intent.extra.is_delete")) {
                    isDeleteEnabled = bundle.getBoolean("IxveRen.intent.extra.is_delete");
                }

                if (bundle.containsKey("IxveRen.intent.extra.TEACHER_ID")) {
                    teacherId = bundle.getString("IxveRen.intent.extra.TEACHER_ID");
                }

                // User types 2 and 4 never see the recipient list in the extras path.
                if (PrefUtils.getUserType(this) == 2 || PrefUtils.getUserType(this) == 4) {
                    mTxtSendTo.setVisibility(View.GONE);
                } else {
                    entityFor = bundle.getString("extra_entity_for");
                    // showSendTo reads the entityFor field, so the field is set before the call
                    // and checked here for null and empty.
                    if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                        showSendTo(bundle.getParcelableArrayList(AppUtils.EXTRA_SEND_TO));

                    } else {
                        mTxtSendTo.setVisibility(View.GONE);
                    }
                }

                // Read before the seen requests below, which send it.
                detailId = bundle.getInt("IxveRen.intent.extra.WORK_ID");


                // TYPE fills both the toolbar title and the type label; a PreviousNoticeFragment
                // caller later replaces the title.
                getSupportActionBar().setTitle(bundle.getString("IxveRen.intent.extra.TYPE"));
                mTxtType.setText(bundle.getString("IxveRen.intent.extra.TYPE"));
                // Both views get the description; the callFrom branches below decide which of them
                // stays visible.
                mEdtContent.setText(bundle.getString("IxveRen.intent.extra.DESCRIPTION"));
                mTxtContent.setText(bundle.getString("IxveRen.intent.extra.DESCRIPTION"));
                // Makes links in the read-only text clickable.
                mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());


                // isCommentEnabled comes from the extra first, and the start date can then
                // override it.
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.enable_comment")) {
                    isCommentEnabled = bundle.getBoolean("IxveRen.intent.extra.enable_comment");
                    // Comparing midnights makes the check work by calendar day. With FROM_DATE
                    // equal to today, both sides are the same midnight, after() is false and
                    // comments stay on. With FROM_DATE one day ahead, its midnight is after
                    // today's and comments turn off. A null parse result leaves the flag
                    // unchanged.
                    Date todaysDate = stripTime(new Date());

                    // Comments stay disabled while the start date lies in the future
                    if (bundle.containsKey("IxveRen.intent.extra.FROM_DATE")) {
                        Date fromDate = DateUtils.parseDate("MMM dd, yyyy", bundle.getString("IxveRen.intent.extra.FROM_DATE"));
                        if (fromDate != null && fromDate.after(todaysDate)) {
                            isCommentEnabled = false;
                        }
                        // Prepares the menu again so the comment item matches the new flag.
                        invalidateOptionsMenu();
                    }
                }

                // The extra's presence, not its value, decides whether the icon shows.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_VIDEO_ID)) {
                    imgYouTube.setVisibility(View.VISIBLE);
                    videoId = getIntent().getExtras().getString(AppUtils.EXTRA_VIDEO_ID);
                } else {
                    imgYouTube.setVisibility(View.GONE);
                }

                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_STUDY_LINK)) {
                    studyLink = getIntent().getExtras().getString(AppUtils.EXTRA_STUDY_LINK);
                    imgStudyLink.setVisibility(View.VISIBLE);
                } else {
                    imgStudyLink.setVisibility(View.GONE);
                }


                // The solution link shows only when is_solution is both present and true.
                if (getIntent().getExtras().containsKey("IxveRen.intent.extra.is_solution") && bundle.getBoolean("IxveRen.intent.extra.is_solution")) {
                    mTxtDownloadSolution.setVisibility(View.VISIBLE);
                    solutionFile = bundle.getString(AppUtils.EXTRA_SOLUTION_FILE);

                    // For example, a solution "a.pdf" maps to <external
                    // storage>/IxveRen/a.pdf. If a copy is already there, the label
                    // switches from download to view.
                    File file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                    if (file.exists()) {
                        mTxtDownloadSolution.setText("Click here to view solution");
                    } else {
                        mTxtDownloadSolution.setText("Click here to download solution");
                    }
                } else {
                    mTxtDownloadSolution.setVisibility(View.GONE);
                }

                // The title row is hidden when the extra is missing or empty.
                if (getIntent().getExtras().containsKey(AppUtils.EXTRA_TITLE) && !TextUtils.isEmpty(bundle.getString(AppUtils.EXTRA_TITLE))) {
                    mTxtTitleDetail.setText(bundle.getString(AppUtils.EXTRA_TITLE));
                    mTxtTitle.setVisibility(View.VISIBLE);
                    mTxtTitleDetail.setVisibility(View.VISIBLE);
                } else {
                    mTxtTitle.setVisibility(View.GONE);
                    mTxtTitleDetail.setVisibility(View.GONE);
                }

                // DATE fills the time field; without it, both the value and its label are removed
                // from the layout.
                if (bundle.containsKey("IxveRen.intent.extra.DATE") && !TextUtils.isEmpty(bundle.getString("IxveRen.intent.extra.DATE"))) {
                    mTxtTime.setText(bundle.getString("IxveRen.intent.extra.DATE"));
                } else {
                    mTxtTime.setVisibility(View.GONE);
                    mTxtlblTime.setVisibility(View.GONE);
                }

                // Without FROM_DATE the whole from-date row is removed.
                if (bundle.containsKey("IxveRen.intent.extra.FROM_DATE") && !TextUtils.isEmpty(bundle.getString("IxveRen.intent.extra.FROM_DATE"))) {
                    mTxtFromDate.setText(bundle.getString("IxveRen.intent.extra.FROM_DATE"));
                } else {
                    layoutFromDate.setVisibility(View.GONE);
                }

                mTxtCreatedDate.setText(bundle.getString("IxveRen.intent.extra.SELECTED_DATE"));
                mTxtSubject.setText(bundle.getString("IxveRen.intent.extra.SUBJECT"));
                mTxtTeacher.setText(bundle.getString("IxveRen.intent.extra.TEACHER"));
                mTxtClass.setText(bundle.getString("IxveRen.intent.extra.CLASS_NAME"));
                // The branches below call equalsIgnoreCase on callFrom without a null check, so
                // the extras path expects CALL_FROM to be present.
                callFrom = bundle.getString("IxveRen.intent.extra.CALL_FROM");
                // Bundle.getInt returns 0 when the extra is absent, which the PreviousWorkFragment
                // branch then handles as status 0.
                int approval_status = bundle.getInt("IxveRen.intent.extra.APPROVAL_STATUS");
                mtxtDummyNoticeFor.setText(getIntent().getExtras().getString("extra_entity_for"));
                if (bundle.containsKey("IxveRen.intent.extra.APPROVAL_STATUS")) {
                    isEditable = bundle.getBoolean("IxveRen.intent.extra.APPROVAL_STATUS");
                }

                // Only user type 2 coming from "HomeWork" gets the submit button, and opening the
                // item also marks it seen.
                if (!TextUtils.isEmpty(callFrom) && (callFrom.equalsIgnoreCase("HomeWork")) && PrefUtils.getUserType(this) == 2) {

                    if (isWorkSubmitted) {
                        btnSubmitHomework.setText("View Submitted Homework ");
                    } else {
                        btnSubmitHomework.setText("Submit Homework ");
                    }
                    btnSubmitHomework.setVisibility(View.VISIBLE);
                    markWorkSeen();
                } else if (!TextUtils.isEmpty(callFrom) && (callFrom.equalsIgnoreCase("Notice") || callFrom.equalsIgnoreCase("PreviousNoticeFragment")) && (PrefUtils.getUserType(this) == 2 || PrefUtils.getUserType(this) == 3)) {
                    // User types 2 and 3 opening an announcement mark it seen; the request is sent
                    // and its reply is not handled.
                    markNoticeSeen();
                }

                // approval_status 0 makes the description editable with an Update button. Status 1
                // relabels the time field "Due Date" and shows read-only text. Status 2 shows
                // read-only text. Any other value leaves the layout's defaults.
                if (callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName())) {
                    detailType = "work";
                    if (approval_status == 0) {
                        mBtnSave.setVisibility(View.VISIBLE);
                        mBtnSave.setText("Update");
                        isEditable = true;
                        mEdtContent.setFocusable(true);
                        mEdtContent.setEnabled(true);
                        // isEditable is now true, so the next menu preparation shows the delete
                        // item.
                        invalidateOptionsMenu();
                    } else if (approval_status == 1) {
                        mTxtlblTime.setText("Due Date");
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);
                    } else if (approval_status == 2) {
                        mBtnSave.setVisibility(View.GONE);
                        mBtnCancel.setVisibility(View.GONE);
                        mTxtContent.setVisibility(View.VISIBLE);
                        mEdtContent.setVisibility(View.GONE);
                    }
                } else if (callFrom.equalsIgnoreCase(HomeworkNoticeFragment.class.getSimpleName())
                        || callFrom.equalsIgnoreCase("Homework") || callFrom.equalsIgnoreCase(ApprovedWorkFragment.class.getSimpleName())) {
                    // These callers always get read-only text and no action buttons.
                    detailType = "work";
                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else if (callFrom.equalsIgnoreCase(PreviousNoticeFragment.class.getSimpleName())) {
                    // Notices from this caller also hide the llInfo block and use the formatted
                    // "Announcements" title.
                    detailType = "notice";
                    getSupportActionBar().setTitle(AppUtils.formatTitle("Announcements"));
                    invalidateOptionsMenu();

                    mBtnSave.setVisibility(View.GONE);
                    mBtnCancel.setVisibility(View.GONE);
                    findViewById(R.id.llInfo).setVisibility(View.GONE);
                    mTxtContent.setVisibility(View.VISIBLE);
                    mEdtContent.setVisibility(View.GONE);
                } else {
                    // Any other caller gets the approval layout: Save becomes Approve and Cancel
                    // becomes Reject, and onClick dispatches on those labels.
                    detailType = "work";
                    mBtnSave.setVisibility(View.VISIBLE);
                    mBtnSave.setText("Approve");
                    mBtnCancel.setText("Reject");
                }

                // Runs after detailType is set, because displayAttachments uses detailType to
                // build the attachment URLs.
                displayAttachments(bundle.getParcelableArrayList("IxveRen.intent.extra.IMAGES"));

            } else if (getIntent().getExtras().containsKey("IxveRen.intent.extra.CALL_FROM") && getIntent().getExtras().getString("IxveRen.intent.extra.CALL_FROM").equalsIgnoreCase("Work")) {
                // detailId is set before loadWork, so markWorkSeen and the later actions use the
                // same id.
                detailId = getIntent().getExtras().getInt("IxveRen.intent.extra.ID");
                callFrom = "work";
                detailType = "work";
                loadWork(getIntent().getExtras().getInt("IxveRen.intent.extra.ID"));
            } else {
                callFrom = "Notice";
                detailType = "Notice";
                detailId = getIntent().getExtras().getInt("IxveRen.intent.extra.ID");
                // Notices opened by id hide the solution link.
                mTxtDownloadSolution.setVisibility(View.GONE);
                getSupportActionBar().setTitle("Notice Details");
                loadNotice(getIntent().getExtras().getInt("IxveRen.intent.extra.ID"));
            }
        }

        // Lets the content field scroll inside the scrolling parent
        View.OnTouchListener touchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() == R.id.edtContent) {
                    v.getParent().requestDisallowInterceptTouchEvent(true);
                    switch (event.getAction() & MotionEvent.ACTION_MASK) {
                        case MotionEvent.ACTION_UP:
                            v.getParent().requestDisallowInterceptTouchEvent(false);
                            break;
                    }
                }
                return false;
            }
        };

        // isEditable has its final onCreate value here; the load paths, which finish later, do not
        // change it.
        if (!isEditable) {
            mEdtContent.setOnTouchListener(touchListener);
        }
        // Keeps the keyboard closed on entry and lets the window resize around it when it opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    /**
     * Copies the date into a Calendar in the default time zone and zeroes the time fields, so the
     * argument itself is left as it was. For example, a Date at 15:42:10.500 local time comes back
     * as 00:00:00.000 of the same local day.
     */
    public static Date stripTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0); //set hours to zero
        cal.set(Calendar.MINUTE, 0); // set minutes to zero
        cal.set(Calendar.SECOND, 0); //set seconds to zero
        cal.set(Calendar.MILLISECOND, 0); //set millis to zero
        return cal.getTime();
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_view_details;
    }

    /**
     * One handler serves seven views. Cases that start a screen only build the Intent, and the
     * shared block at the end starts it. The study link case returns early when its URL is
     * rejected.
     */
    @OnClick({R.id.btnSave, R.id.btnCancel, R.id.textDownload, R.id.btnSubmitHomework, R.id.imgYouTube, R.id.img_copy, R.id.imgStudyLink})
    public void onClick(View view) {
        Intent intent = null;
        switch (view.getId()) {
            case R.id.btnSave:

                // The label set in onCreate decides the action, so changing a label there changes
                // what this button does.
                if (mBtnSave.getText().toString().equalsIgnoreCase("Approve")) {
                    approveWork();
                } else if (mBtnSave.getText().toString().equalsIgnoreCase("Update")) {
                    updateWorkDescription();
                }
                break;

            case R.id.btnCancel:
                // In the approval layout this rejects; in every other layout it just closes the
                // screen.
                if (mBtnCancel.getText().toString().equalsIgnoreCase("Reject")) {
                    rejectWork();
                } else {
                    finish();
                }
                break;

            case R.id.textDownload:

                // Both extensions map to the same place: <external
                // storage>/IxveRen/<solutionFile>.
                File file;
                if (solutionFile.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                }

                // A local copy is opened directly. Otherwise the file is downloaded first, and
                // SolutionDownloadTask opens it when the download is done.
                if (file.exists()) {

                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    // The file is shared through the app's FileProvider authority, which is the
                    // package name plus ".provider". The read grant lets the viewer open the
                    // content URI. A ".doc" name is typed as Word, any other as PDF.
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file), solutionFile.contains(".doc") ? "application/msword" : "application/pdf");
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    PackageManager packageManager = getPackageManager();
                    // Checking for a handler first keeps startActivity from throwing
                    // ActivityNotFoundException.
                    List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, 0);

                    // Replaces the process VM policy with one built from an empty builder, which
                    // enables no checks, before the viewer is started.
                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(pdfIntent);
                    } else {
                        Toast.makeText(this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Only names containing ".pdf" or ".doc" start a download; other names do
                    // nothing here. The URL is the base URL plus "UploadedPdf/" plus the name, so
                    // "a.pdf" is fetched from <base>UploadedPdf/a.pdf and stored under the same
                    // name.
                    if (NetworkUtils.isNetworkAvailable(this)) {
                        if (solutionFile.contains(".pdf")) {

                            new SolutionDownloadTask().execute(PrefUtils.getBaseUrl(this) + "UploadedPdf/" + solutionFile, solutionFile);
                        } else if (solutionFile.contains(".doc")) {

                            new SolutionDownloadTask().execute(PrefUtils.getBaseUrl(this) + "UploadedPdf/" + solutionFile, solutionFile);
                        }
                    } else {
                        Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                    }
                }
                break;


            case R.id.btnSubmitHomework:

                // Passes the work id and the submitted flag to the submit screen.
                intent = new Intent(ViewDetailsActivity.this, SubmitHomeworkActivity.class).putExtra("IxveRen.intent.extra.WORK_ID", detailId).putExtra("IxveRen.intent.extra.is_work_submitted", isWorkSubmitted);
                break;

            case R.id.imgYouTube:

                intent = new Intent(ViewDetailsActivity.this, VideoActivity.class);
                intent.putExtra("con_is_video_id", videoId);
                break;

            // Copies the edit field's text, which every filling path sets, even when only the
            // read-only view is visible.
            case R.id.img_copy:
                ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(mEdtContent.getText().toString(), mEdtContent.getText().toString());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(ViewDetailsActivity.this, "Text copied.", Toast.LENGTH_SHORT).show();
                break;

            case R.id.imgStudyLink:
                // isValidUrl rejects an empty string, so the default empty link leads to the
                // toast.
                if (URLUtil.isValidUrl(studyLink)) {
                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse(studyLink));
                } else {
                    Toast.makeText(ViewDetailsActivity.this, "URL is not valid.", Toast.LENGTH_SHORT).show();
                    return;
                }
        }
        // Only the submit, video and valid study-link cases reach here with an Intent.
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * Rebuilds the attachment strip, one tile per attachment. Image tiles load the picture and
     * open the slide screen. pdf tiles open a viewer or download the file, and m4a tiles play
     * audio. With a null or empty list, the container is only cleared, and the header and note
     * keep their current visibility.
     */
    private void displayAttachments(final ArrayList<Attachment> attachments) {
        // Clearing first keeps a second call from adding the tiles twice.
        mLinearImage.removeAllViews();
        // Collects only image URLs, in tile order. The click listeners share this list, so an
        // image tile's tag indexes into it.
        final ArrayList<String> images = new ArrayList<>();
        if (attachments != null && attachments.size() > 0) {
            txtDetailsPhoto.setVisibility(View.VISIBLE);
            txtNote.setVisibility(View.VISIBLE);

            int size = attachments.size();
            for (int i = 0; i < size; i++) {
                Attachment attachment = attachments.get(i);

                // A value that is already a full URL is used as is. A bare name is placed under
                // the notice or work folder for the school. For example, with school code S1 the
                // work file "p.jpg" becomes <base>WorkImages/S1/p.jpg.
                String attachmentURL = attachment.getFileName();
                if (detailType.equalsIgnoreCase("Notice")) {
                    if (!URLUtil.isValidUrl(attachmentURL)) {
                        attachmentURL = PrefUtils.getBaseUrl(this) + "NoticeImages" + "/" + PrefUtils.getSchoolCode(this) + "/" + attachmentURL;
                    }
                } else {
                    if (!URLUtil.isValidUrl(attachmentURL)) {
                        attachmentURL = PrefUtils.getBaseUrl(this) + "WorkImages" + "/" + PrefUtils.getSchoolCode(this) + "/" + attachmentURL;
                    }
                }
                String attachmentType = attachment.getFileType();
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // Inflated without a parent; the tile is added to mLinearImage at the end of the
                // loop body.
                View view = inflater.inflate(R.layout.image_view_home_work, null);
                ImageView imageviewMain = view.findViewById(R.id.imageviewMain);
                View imageviewCross = view.findViewById(R.id.btnCross);
                // Tiles on this screen are view-only, so the remove button is hidden.
                imageviewCross.setVisibility(View.GONE);
                // The view id holds the attachment's position in the list
                imageviewMain.setId(i);

                // A tile whose type and URL are both empty gets no icon and no click handler, but
                // it is still added below.
                if (!TextUtils.isEmpty(attachmentType) || !TextUtils.isEmpty(attachmentURL)) {

                    if (attachmentType.equalsIgnoreCase("jpg") ||
                            attachmentType.equalsIgnoreCase("jpeg") ||
                            attachmentType.equalsIgnoreCase("png") ||
                            attachmentType.equalsIgnoreCase("image")) {
                        // The tile keeps its place among the images, where the slide screen opens.
                        imageviewMain.setTag(images.size());
                        images.add(attachmentURL);
                        imageviewMain.setImageDrawable(AppUtils.getDrawable(ViewDetailsActivity.this, R.drawable.gallery_info));
                        // The gallery placeholder shows until Glide finishes. Spaces are escaped
                        // as %20 so that names containing them still form a loadable URL.
                        Glide.with(this).load(attachmentURL.replace(" ", "%20")).into(imageviewMain);

                    } else if (attachmentType.equalsIgnoreCase("pdf")) {
                        // pdf and m4a get fixed icons; any other type keeps the layout's default
                        // image.
                        imageviewMain.setImageDrawable(AppUtils.getDrawable(ViewDetailsActivity.this, R.drawable.pdf));
                    } else if (attachmentType.equalsIgnoreCase("m4a")) {
                        imageviewMain.setImageDrawable(AppUtils.getDrawable(ViewDetailsActivity.this, R.drawable.ic_speaker));
                    }

                    // The listener reads the attachment back by view id, which is its index in
                    // attachments, not in images.
                    imageviewMain.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Attachment attachment = attachments.get(view.getId());
                            // The server resolves the audio: playAudio sends the raw file name and
                            // opens the URL it gets back. The dialog shown here is dismissed in
                            // playAudio's callbacks.
                            if (attachment.getFileType().contains("m4a")) {
                                progressDialog.show();
                                playAudio(attachment.getFileName());
                            } else if (attachment.getFileType().contains("pdf") || attachment.getFileType().contains("m4a")) {
                                // The URL is rebuilt the same way as above, because the listener
                                // only holds the attachment.
                                String attachmentURL = attachment.getFileName();

                                if (detailType.equalsIgnoreCase("Notice")) {
                                    if (!URLUtil.isValidUrl(attachmentURL)) {
                                        attachmentURL = PrefUtils.getBaseUrl(ViewDetailsActivity.this) + "NoticeImages" + "/" + PrefUtils.getSchoolCode(ViewDetailsActivity.this) + "/" + attachmentURL;
                                    }
                                } else {
                                    if (!URLUtil.isValidUrl(attachmentURL)) {
                                        attachmentURL = PrefUtils.getBaseUrl(ViewDetailsActivity.this) + "WorkImages" + "/" + PrefUtils.getSchoolCode(ViewDetailsActivity.this) + "/" + attachmentURL;
                                    }
                                }

                                // A URL containing ".pdf" is kept locally under IxveRen by its raw
                                // file name and opened from there. Other pdf-typed URLs are handed
                                // straight to a viewer below.
                                if (attachmentURL.contains(".pdf")) {
                                    try {
                                        File file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + attachment.getFileName());
                                        if (file.exists()) {
                                            Intent intent = new Intent(Intent.ACTION_VIEW);

                                            // The URL contains ".pdf" at this point, so this
                                            // branch picks application/pdf.
                                            if (attachmentURL.contains("pdf")) {
                                                intent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
                                            } else if (attachmentURL.contains("doc")) {
                                                intent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/msword");
                                            }

                                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                                            PackageManager packageManager = getPackageManager();
                                            List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);

                                            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                                            StrictMode.setVmPolicy(builder.build());
                                            if (list.size() > 0) {
                                                startActivity(intent);
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                                            }
                                        } else {
                                            // When the file is missing, it is downloaded from the
                                            // resolved URL into the raw name, and
                                            // AttachmentDownloadTask opens it afterwards.
                                            if (NetworkUtils.isNetworkAvailable(ViewDetailsActivity.this)) {
                                                if (attachmentURL.contains(".pdf")) {

                                                    new AttachmentDownloadTask().execute(attachmentURL, attachment.getFileName());
                                                } else if (attachmentURL.contains(".doc")) {

                                                    new AttachmentDownloadTask().execute(attachmentURL, attachment.getFileName());
                                                }
                                            } else {
                                                Toast.makeText(ViewDetailsActivity.this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // Opens the remote URL directly, with the type guessed from
                                    // its extension; a missing handler gives a toast.
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(attachmentURL), getMimeType(attachmentURL));
                                    try {
                                        startActivity(intent);
                                    } catch (ActivityNotFoundException e) {
                                        Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            } else {
                                // Every other type opens the slide screen at this tile's place among the images.
                                startActivity(new Intent(ViewDetailsActivity.this, ImageSlideActivtiy.class).putStringArrayListExtra("IxveRen.intent.extra.IMAGES", images).putExtra(AppUtils.EXTRA_POSITION, view.getTag() != null ? (Integer) view.getTag() : 0));
                            }
                        }
                    });
                }
                // Each attachment adds one tile in list order, so a tile's id and its list index
                // stay equal.
                mLinearImage.addView(view);
            }
        }
    }

    /**
     * Sends the edit field's current text as the new description of detailId. The reply's Status
     * decides the outcome: "OK" only closes the dialog; "Success" shows a toast, sets isUpdated
     * and RESULT_OK, and finishes; anything else shows the server's Message. A non-2xx reply shows
     * the HTTP message, and a failed call shows a generic toast.
     */
    private void updateWorkDescription() {
        // When offline, nothing is sent and the dialog is not shown.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("Description", mEdtContent.getText().toString());
        param.addProperty("WorkId", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .updateWork(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            // Returning here skips both the toasts and the dismissal at the end of
                            // the method.
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                Toast.makeText(getApplicationContext(), "Work description updated  successfully", Toast.LENGTH_SHORT).show();
                                isUpdated = true;
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Deletes notice detailId, with the same reply handling as updateWorkDescription; Success also
     * sets RESULT_OK before finishing. It is started only from the confirm dialog of menu item 1.
     */
    private void deleteNotice() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("NoticeId", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .deleteNotice(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                Toast.makeText(getApplicationContext(), "Notice deleted successfully", Toast.LENGTH_SHORT).show();
                                isUpdated = true;
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Deletes work detailId, with the same reply handling as deleteNotice, including RESULT_OK on
     * Success.
     */
    private void deleteWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("WorkId", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .deleteWork(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                Toast.makeText(getApplicationContext(), "Work deleted successfully", Toast.LENGTH_SHORT).show();
                                isUpdated = true;
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }


    /**
     * Asks the server to enable comments for detailId. Any 2xx reply counts as success without the
     * body being read. Only the flag changes, so the next tap on the comment item opens
     * CommentActivity instead of asking again. A failed call shows the exception's message.
     */
    private void enableComments() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("Id", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .enableComment(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful()) {
                            isCommentEnabled = true;
                            Toast.makeText(ViewDetailsActivity.this, "Comment enable for this homework successfully.", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                        Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    private void playAudio(String audio) {

        JsonObject param = new JsonObject();
        param.addProperty("FileName", audio);
        param.addProperty("SchoolCode", PrefUtils.getSchoolCode(this));

        ApiClient.getInstance(this)
                .getApiService()
                .getFileUrl(param)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful()) {

                            String audioUrl = response.body().get("Message").getAsString();
                            Intent intent = new Intent();
                            intent.setAction(android.content.Intent.ACTION_VIEW);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.setDataAndType(Uri.parse(audioUrl), "audio/*");
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                Toast.makeText(ViewDetailsActivity.this, "There is no application to view this document.", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }

                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                        Toast.makeText(ViewDetailsActivity.this, t.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * Returns true only when the file's canonical path lies under the folder's canonical path.
     * Canonical paths resolve "." and ".." parts and symbolic links, so a name like "../x.pdf"
     * resolves to the folder's parent and is rejected. Both download tasks call this before
     * creating the file.
     */
    private static boolean isInsideFolder(File folder, File file) throws IOException {
        // The trailing separator blocks prefix matches on sibling folders. With a folder of
        // /storage/x/IxveRen, the file /storage/x/IxveRenOld/a.pdf would pass
        // a plain startsWith, but it fails against "/storage/x/IxveRen/".
        String basePath = folder.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Guesses a MIME type from the text after the last dot in the URL. For ".../f.pdf" the
     * extension is "pdf", which MimeTypeMap maps to application/pdf. A query string after the name
     * becomes part of the extension, which MimeTypeMap does not know, so the result is null.
     */
    private String getMimeType(String url) {
        String type = null;
        String extension = (url.split("\\."))[(url.split("\\.")).length - 1];
        if (extension != null) {
            MimeTypeMap mime = MimeTypeMap.getSingleton();
            type = mime.getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Downloads an attachment into the IxveRen folder and then opens it as a PDF.
     * Parameter 0 is the URL and parameter 1 is the name relative to the folder. The result is
     * "OK" on success, and "" when the name leaves the folder or an exception occurs.
     */
    @SuppressLint("StaticFieldLeak")
    private class AttachmentDownloadTask extends AsyncTask<String, Void, String> {
        /**
         * Set by doInBackground and read by onPostExecute; AsyncTask makes writes in
         * doInBackground visible to onPostExecute.
         */
        String fileName = "";

        @Override
        protected void onPreExecute() {
            // Runs on the main thread before doInBackground, so the dialog stays up for the whole
            // download.
            progressDialog.show();
            super.onPreExecute();
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog in every outcome, before the result is checked.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // doInBackground starts from "", so a rejected name or an exception lands in the error
            // branch.
            if (s.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                // The solution link keeps its label: this download was an attachment, not the solution.
                File file;
                if (fileName.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + fileName);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + fileName);
                }
                // If the file is not there after a reported OK, only the toast is shown.
                if (file.exists()) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    // Always typed as PDF here, whatever the file's extension.
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), "application/pdf");
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(pdfIntent);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(s);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        protected String doInBackground(String... strings) {
            // Returned unchanged as "" if the name leaves the folder or anything throws.
            String result = "";
            try {
                String fileUrl = strings[0];
                fileName = strings[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "IxveRen");
                // mkdir's result is ignored: it is false when the folder already exists, and the
                // download goes ahead either way.
                folder.mkdir();

                File pdfFile = new File(folder, fileName);
                // The check runs on the joined path before anything is created, so a name that
                // resolves outside IxveRen creates nothing.
                if (!isInsideFolder(folder, pdfFile)) {
                    return result;
                }
                // A failed createNewFile is only logged; the downloader still receives the file
                // object.
                try {
                    //noinspection ResultOfMethodCallIgnored
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                FileDownloader fileDownloader = new FileDownloader();
                // Any result other than exactly "OK" removes whatever was written, so a partial
                // file is not later taken as a finished download.
                result = fileDownloader.downloadFile(fileUrl, pdfFile);
                if (!result.equals("OK")) {
                    // This path names the same file as pdfFile, rebuilt from the storage root and
                    // the name.
                    pdfFile = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + fileName);
                    if (pdfFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        pdfFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }
    }

    /**
     * Adds three icon-only items with fixed ids: 1 delete, 2 comments, 3 seen list. All are shown
     * as actions; onPrepareOptionsMenu decides which are visible, and onOptionsItemSelected
     * dispatches on these ids.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, 1, 1, "").setIcon(getResources().getDrawable(R.drawable.ic_delete_button)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 2, 2, "").setIcon(getResources().getDrawable(R.drawable.ic_comment)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(1, 3, 3, "").setIcon(getResources().getDrawable(R.drawable.ic_eye_white)).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    /**
     * Item 1 shows for work or notices when isDeleteEnabled is set, and otherwise follows
     * isEditable. Item 2 follows isCommentEnabled and is forced on for work when the user type is
     * 3. Item 3 shows only for work or notices, and only for user types 1, 9 and 10, or for 3
     * while isSeenEnabled holds. For example, a PreviousWorkFragment item with approval status 0
     * and no is_delete extra still shows item 1, because isEditable is true.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        if ((detailType.equalsIgnoreCase("work") || detailType.equalsIgnoreCase("notice")) && isDeleteEnabled) {
            menu.findItem(1).setVisible(true);
        } else {
            menu.findItem(1).setVisible(isEditable);
        }

        menu.findItem(2).setVisible(isCommentEnabled);

        if (detailType.equalsIgnoreCase("work") && PrefUtils.getUserType(this) == 3) {
            menu.findItem(2).setVisible(true);
        }

        if (PrefUtils.getUserType(this) == 1 || (PrefUtils.getUserType(this) == 3 && isSeenEnabled) || PrefUtils.getUserType(this) == 9 || PrefUtils.getUserType(this) == 10) {
            if ((detailType.equalsIgnoreCase("work") || detailType.equalsIgnoreCase("Notice"))) {
                menu.findItem(3).setVisible(true);
            } else {
                menu.findItem(3).setVisible(false);
            }
        } else {
            menu.findItem(3).setVisible(false);
        }

        return true;
    }

    /**
     * Dismisses the shared dialog before the activity is torn down, so its window does not outlive
     * the activity.
     */
    @Override
    protected void onDestroy() {
        if (progressDialog != null) {
            progressDialog.dismissDialog(ViewDetailsActivity.this);
        }
        super.onDestroy();
    }

    /**
     * Item 1 asks for confirmation and then deletes the notice or the work, depending on
     * detailType. Item 2 opens comments when they are enabled, or offers to enable them. Item 3
     * opens the seen list for work or for a notice, chosen by callFrom. Home closes the screen.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case 1:
                // Any case of "notice" counts, so notices opened by id ("Notice") also reach
                // deleteNotice.
                if (detailType.equalsIgnoreCase("notice")) {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete notice ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteNotice();
                        }
                    })
                            .create()
                            .show();
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Do you want to delete work ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            deleteWork();
                        }
                    })
                            .create()
                            .show();
                }
                return true;
            case 2:

                // CommentActivity gets the caller name, id, teacher and admin flag; the last two
                // are null and false in the load paths.
                if (isCommentEnabled) {
                    Intent intent = new Intent(ViewDetailsActivity.this, CommentActivity.class);
                    intent.putExtra("IxveRen.intent.extra.CALL_FROM", callFrom);
                    intent.putExtra("IxveRen.intent.extra.WORK_ID", detailId);
                    intent.putExtra("IxveRen.intent.extra.TEACHER_ID", teacherId);
                    intent.putExtra("IxveRen.intent.extra.is_admin", isAdmin);
                    startActivity(intent);
                } else {
                    new AlertDialog.Builder(this)
                            .setTitle("Confirm")
                            .setMessage("Are you want to enable comments for this homework ?")
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            enableComments();
                        }
                    })
                            .create()
                            .show();
                }

                return true;

            case 3:

                Intent intent;
                // The work load path sets callFrom to "work", which matches here; notice callers
                // and any other name go to NoticeSeenActivity.
                if (callFrom.equalsIgnoreCase("Work") || callFrom.equalsIgnoreCase("PreviousHomeworkFragment") ||
                        callFrom.equalsIgnoreCase(PreviousWorkFragment.class.getSimpleName())) {
                    intent = new Intent(ViewDetailsActivity.this, WorkSeenActivity.class);
                } else {
                    intent = new Intent(ViewDetailsActivity.this, NoticeSeenActivity.class);
                }
                intent.putExtra("IxveRen.intent.extra.ID", detailId);
                intent.putExtra("IxveRen.intent.extra.CALL_FROM", callFrom);
                startActivity(intent);

                return true;

            case android.R.id.home:
                finish();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Fetches one notice by id for the current entity and fills the same views the extras path
     * uses. The reply's Notice object is read twice: through Gson into Notice for most fields, and
     * directly for NoticeCreationDate. Status handling matches the action calls, except that
     * Success fills the screen instead of finishing.
     */
    private void loadNotice(int noticeId) {

        // When offline, a toast is the only thing shown, and the screen stays unfilled.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("NoticeId", noticeId);
        param.addProperty("Entity", PrefUtils.getEntity(this));
        param.addProperty("EntityId", PrefUtils.getEntityId(this));

        ApiClient.getInstance(this)
                .getApiService()
                .getNoticeDetails(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                JsonObject notice = response.body().get("Notice").getAsJsonObject();

                                mBtnSave.setVisibility(View.GONE);
                                mBtnCancel.setVisibility(View.GONE);
                                getSupportActionBar().setTitle("NOTICE");

                                // Parses leniently, with BooleanTypeAdapter registered for
                                // primitive boolean fields.
                                GsonBuilder gsonBuilder = new GsonBuilder();
                                gsonBuilder.setLenient();
                                gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                Notice n = gsonBuilder.create().fromJson(notice, Notice.class);

                                layoutFromDate.setVisibility(View.GONE);
                                mTxtType.setText(n.getType());
                                mEdtContent.setText(n.getDescription());

                                mtxtDummyNoticeFor.setText(n.getEntityFor());

                                if (!TextUtils.isEmpty(n.getDate())) {
                                    // The date arrives as MM/dd/yyyy, possibly wrapped in quotes,
                                    // and is shown as MMM dd, yyyy.
                                    String formatDateTime = DateUtils.formatDate("MMM dd, yyyy", DateUtils.parseDate("MM/dd/yyyy", n.getDate().replace("\"", "")).getTime());
                                    mTxtTime.setText(formatDateTime);
                                } else {
                                    // INVISIBLE keeps the row's space, unlike the GONE used by the
                                    // other paths.
                                    mTxtTime.setVisibility(View.INVISIBLE);
                                    mTxtlblTime.setVisibility(View.INVISIBLE);
                                }

                                // Read from the raw JSON object rather than from the parsed model.
                                String createDate = DateUtils.convertDate("MM/dd/yyyy", notice.get("NoticeCreationDate").getAsString().replace("\"", ""), "MMM dd, yyyy");
                                mTxtCreatedDate.setText(createDate);

                                displayAttachments(n.getImages());

                                // Only switches comments on; a notice without them keeps the value
                                // already set.
                                if (n.isCommentEnabled()) {
                                    isCommentEnabled = true;
                                }
                                // Prepares the menu again now that the comment flag may have
                                // changed.
                                invalidateOptionsMenu();
                                // Set before showSendTo, which reads the field.
                                entityFor = n.getEntityFor();

                                if (entityFor != null && !TextUtils.isEmpty(entityFor)) {
                                    showSendTo(n.getRecipients());
                                } else {
                                    mTxtSendTo.setVisibility(View.GONE);
                                }
                            } else {
                                Toast.makeText(ViewDetailsActivity.this,
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Fills the recipient block from entityFor and the list. "School" shows only the label.
     * Otherwise, a non-empty list sets the label, pluralised for more than one recipient, and adds
     * one row per recipient; a null or empty list hides the label. The container is cleared first
     * so that repeated calls do not stack rows.
     */
    @SuppressLint("SetTextI18n")
    private void showSendTo(ArrayList<Recipient> recipientList) {
        mTxtSendLayout.removeAllViews();

        if (entityFor.equalsIgnoreCase("School")) {
            mTxtSendTo.setText("Sent to " + entityFor);
            return;
        }

        if (recipientList != null && recipientList.size() > 0) {
            mTxtSendTo.setText("Sent to " + entityFor);

            // For example, entityFor "class" with two recipients gives "Sent to classes", and
            // "Student" with three gives "Sent to Students"; one recipient keeps the singular.
            if (recipientList.size() > 1) {
                if (entityFor.equalsIgnoreCase("class")) {
                    mTxtSendTo.setText("Sent to " + entityFor + "es");
                } else {
                    mTxtSendTo.setText("Sent to " + entityFor + "s");
                }
            }
            for (int i = 0; i < recipientList.size(); i++) {
                Recipient recipient = recipientList.get(i);
                LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View view = inflater.inflate(R.layout.layout_send_to, null);
                TextView txtTitle = view.findViewById(R.id.txt_titile);
                View txtMain = view.findViewById(R.id.txt_main);
                txtMain.setVisibility(View.GONE);
                CircleImageView imgKid = view.findViewById(R.id.imgKid);
                txtTitle.setText(recipient.getName());

                // Class rows never show an image. Other rows load <base>Pics/<school
                // code>/<photo>, or fall back to the empty-person image when no photo is set.
                if (!TextUtils.isEmpty(recipient.getPhoto())) {

                    String photoUrl = PrefUtils.getBaseUrl(this) + "Pics" + "/" + PrefUtils.getSchoolCode(this) + "/" + recipient.getPhoto();
                    if (!entityFor.equalsIgnoreCase("class")) {
                        Glide.with(ViewDetailsActivity.this).load(photoUrl).into(imgKid);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                } else {
                    if (!entityFor.equalsIgnoreCase("class")) {
                        imgKid.setImageResource(R.drawable.person_image_empty);
                    } else {
                        imgKid.setVisibility(View.GONE);
                    }
                }
                mTxtSendLayout.addView(view);
            }
        } else {
            mTxtSendTo.setVisibility(View.GONE);
        }
    }

    /**
     * Approves work detailId. On Success it sets isUpdated and finishes without setting a result
     * code; other replies get the same handling as updateWorkDescription.
     */
    private void approveWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("WorkId", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .approveWork(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                Toast.makeText(getApplicationContext(), "Work approved successfully",
                                        Toast.LENGTH_SHORT).show();
                                isUpdated = true;
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Tells the server the current user has seen notice detailId. The Id sent is the student id
     * for user type 2 and the user id otherwise. It shows no dialog, and both callbacks ignore the
     * outcome; only the offline case shows a toast.
     */
    private void markNoticeSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("NoticeId", detailId);
        param.addProperty("Entity", PrefUtils.getEntity(this));
        param.addProperty("Id", PrefUtils.getUserType(this) == 2 ? PrefUtils.getStudentId(this) : PrefUtils.getUserId(this));

        ApiClient.getInstance(this)
                .getApiService()
                .markNoticeSeen(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * Rejects work detailId. On Success it sets isUpdated, shows a toast and finishes without
     * setting a result code.
     */
    private void rejectWork() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        progressDialog.show();

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("WorkId", detailId);

        ApiClient.getInstance(this)
                .getApiService()
                .rejectWork(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("OK")) {
                                if (progressDialog != null) {
                                    progressDialog.dismissDialog(ViewDetailsActivity.this);
                                }
                                return;
                            }

                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {
                                isUpdated = true;
                                Toast.makeText(getApplicationContext(), "Work rejected successfully",
                                        Toast.LENGTH_SHORT).show();
                                finish();
                            } else {
                                Toast.makeText(getApplicationContext(),
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Records that the student from preferences has seen work detailId. Like markNoticeSeen, it
     * shows no dialog and ignores the reply, so detailId must be set before it is called.
     */
    private void markWorkSeen() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject param = new JsonObject();
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("WorkId", detailId);
        param.addProperty("StudentId", PrefUtils.getStudentId(this));

        ApiClient.getInstance(this)
                .getApiService()
                .markWorkSeen(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                    }
                });
    }

    /**
     * Fetches one work item by id for the current student and entity, and fills the views
     * read-only. It does no network check and shows no dialog, though its callbacks still dismiss
     * the shared one. Any Status other than Success shows the server's Message, and a null Work
     * leaves the screen as it is.
     */
    @SuppressLint("SetTextI18n")
    public void loadWork(int workId) {

        JsonObject param = new JsonObject();
        param.addProperty("WorkId", workId);
        param.addProperty("StudentId", PrefUtils.getStudentId(this));
        param.addProperty("DbCon", PrefUtils.getDbCon(this));
        param.addProperty("Entity", PrefUtils.getEntity(this));
        param.addProperty("EntityId", PrefUtils.getEntityId(this));

        ApiClient.getInstance(this)
                .getApiService()
                .getWorkDetails(AppUtils.getAuthToken(this), param)
                .enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {

                        if (response.isSuccessful() && response.body() != null) {
                            if (response.body().get("Status").getAsString().equalsIgnoreCase("Success")) {

                                if (!response.body().get("Work").isJsonNull()) {
                                    JsonObject work = response.body().get("Work").getAsJsonObject();

                                    mBtnSave.setVisibility(View.GONE);
                                    mBtnCancel.setVisibility(View.GONE);

                                    getSupportActionBar().setTitle("Work detail");

                                    GsonBuilder gsonBuilder = new GsonBuilder();
                                    gsonBuilder.setLenient();
                                    gsonBuilder.registerTypeAdapter(boolean.class, new BooleanTypeAdapter());

                                    Homework w = gsonBuilder.create().fromJson(work, Homework.class);

                                    mTxtTitleDetail.setText(w.getTitle());
                                    mTxtTitle.setVisibility(View.VISIBLE);
                                    mTxtTitleDetail.setVisibility(View.VISIBLE);

                                    // Only a submitted item seen by user type 2 changes the label;
                                    // this method never changes the button's visibility.
                                    isWorkSubmitted = w.isWorkSubmitted();
                                    if (isWorkSubmitted && PrefUtils.getUserType(ViewDetailsActivity.this) == 2) {
                                        if (isWorkSubmitted) {
                                            btnSubmitHomework.setText("View Submitted Homework ");
                                        } else {
                                            btnSubmitHomework.setText("Submit Homework ");
                                        }
                                    }

                                    // The text view renders the description as HTML, while the
                                    // edit field keeps the raw markup.
                                    mTxtContent.setText(Html.fromHtml(w.getDescription()));
                                    mEdtContent.setText(w.getDescription());
                                    mTxtContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    mTxtContent.setVisibility(View.VISIBLE);
                                    mEdtContent.setVisibility(View.GONE);

                                    mTxtSubject.setText(w.getSubject());
                                    mTxtTeacher.setText(w.getTeacher());
                                    mTxtClass.setText(w.getClassName());
                                    mTxtSendTo.setVisibility(View.GONE);

                                    // Test items show date and time in 12-hour form with an AM/PM
                                    // marker (pattern MMM dd yyyy hh:mma); the input is expected
                                    // as MM/dd/yyyy HH:mm:ss.
                                    if (w.getType().equalsIgnoreCase("Test")) {
                                        if (TextUtils.isEmpty(w.getDate())) {
                                            mTxtTime.setVisibility(View.GONE);
                                            mTxtlblTime.setVisibility(View.GONE);
                                        } else {
                                            String formatDateTimeTest = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", w.getDate(), "MMM dd yyyy hh:mma");
                                            mTxtTime.setText(formatDateTimeTest);
                                        }
                                    } else {
                                        if (TextUtils.isEmpty(w.getDate())) {
                                            mTxtTime.setVisibility(View.GONE);
                                            mTxtlblTime.setVisibility(View.GONE);
                                        } else {
                                            // Other work shows its due date.
                                            String formatDateTime = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", w.getDate(), "MMM dd, yyyy");
                                            mTxtTime.setText(formatDateTime);
                                        }
                                    }

                                    // The load path has no start date to show, so the row is
                                    // removed.
                                    layoutFromDate.setVisibility(View.GONE);

                                    // Shown only when a created date exists. Tests show it with
                                    // its time.
                                    if (!TextUtils.isEmpty(w.getSelectedDate())) {
                                        String createDate;
                                        if (w.getType().equalsIgnoreCase("Test")) {
                                            createDate = DateUtils.convertDate("MM/dd/yyyy HH:mm:ss", w.getSelectedDate(), "MMM dd yyyy hh:mma");
                                        } else {
                                            createDate = DateUtils.convertDate("MM/dd/yyyy", w.getSelectedDate(), "MMM dd, yyyy");
                                        }
                                        mTxtCreatedDate.setText(createDate);
                                    }

                                    // The same local-file check as in the extras path chooses
                                    // between the view and download labels.
                                    if (w.isSolution()) {
                                        mTxtDownloadSolution.setVisibility(View.VISIBLE);
                                        solutionFile = w.getSolutionFile();
                                        File file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                                        if (file.exists()) {
                                            mTxtDownloadSolution.setText("Click here to view solution");
                                        } else {
                                            mTxtDownloadSolution.setText("Click here to download solution");
                                        }
                                    } else {
                                        mTxtDownloadSolution.setVisibility(View.GONE);
                                    }
                                    displayAttachments(w.getImages());
                                    // Only user type 2 marks the work seen, with the StudentId
                                    // from preferences.
                                    if (PrefUtils.getUserType(ViewDetailsActivity.this) == 2) {
                                        markWorkSeen();
                                    }

                                    // Only switches comments on; the menu is prepared again right
                                    // after.
                                    if (w.isCommentEnabled()) {
                                        isCommentEnabled = true;
                                    }
                                    invalidateOptionsMenu();
                                }
                            } else {
                                Toast.makeText(ViewDetailsActivity.this,
                                        response.body().get("Message").getAsString(),
                                        Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            Toast.makeText(ViewDetailsActivity.this, response.message(), Toast.LENGTH_SHORT).show();
                        }
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }

                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        Toast.makeText(ViewDetailsActivity.this, getString(R.string.not_responding), Toast.LENGTH_SHORT).show();
                        if (progressDialog != null) {
                            progressDialog.dismissDialog(ViewDetailsActivity.this);
                        }
                    }
                });
    }

    /**
     * Downloads the solution file into the IxveRen folder and opens it. Parameter 0 is the URL and
     * parameter 1 is the name. On success, the solution link is relabelled to view, and the file
     * is opened as Word for a ".doc" name and as PDF otherwise.
     */
    @SuppressLint("StaticFieldLeak")
    private class SolutionDownloadTask extends AsyncTask<String, Void, String> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
            super.onPreExecute();
        }

        /**
         * Follows the same steps as AttachmentDownloadTask: check that the name stays in the
         * folder, create the file, download it, and delete it on any result other than "OK".
         */
        @Override
        protected String doInBackground(String... strings) {
            String result = "";
            try {
                String fileUrl = strings[0];
                String fileName = strings[1];
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                File folder = new File(extStorageDirectory, "IxveRen");
                folder.mkdir();

                File pdfFile = new File(folder, fileName);
                if (!isInsideFolder(folder, pdfFile)) {
                    return result;
                }
                try {
                    //noinspection ResultOfMethodCallIgnored
                    pdfFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                FileDownloader fileDownloader = new FileDownloader();
                result = fileDownloader.downloadFile(fileUrl, pdfFile);
                if (!result.equals("OK")) {
                    pdfFile = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + fileName);
                    if (pdfFile.exists()) {
                        //noinspection ResultOfMethodCallIgnored
                        pdfFile.delete();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressLint("SetTextI18n")
        @Override
        protected void onPostExecute(String s) {
            // Closes the dialog in every outcome, before the result is checked.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (s.equalsIgnoreCase("OK")) {
                Toast.makeText(ViewDetailsActivity.this, "File Downloaded", Toast.LENGTH_SHORT).show();
                // The label switches to view, so the next tap on it opens the local copy.
                mTxtDownloadSolution.setText("Click here to view solution");
                File file;
                // Uses the solutionFile field rather than the downloaded name; onClick passes that
                // same field as the name.
                if (solutionFile.contains(".pdf")) {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                } else {
                    file = new File(Environment.getExternalStorageDirectory() + "/IxveRen/" + solutionFile);
                }
                if (file.exists()) {
                    Intent pdfIntent = new Intent(Intent.ACTION_VIEW);
                    pdfIntent.setDataAndType(FileProvider.getUriForFile(ViewDetailsActivity.this, getApplicationContext().getPackageName() + ".provider", file), solutionFile.contains(".doc") ? "application/msword" : "application/pdf");
                    pdfIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    pdfIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    PackageManager packageManager = getPackageManager();
                    List<ResolveInfo> list = packageManager.queryIntentActivities(pdfIntent, 0);

                    StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                    StrictMode.setVmPolicy(builder.build());
                    if (list.size() > 0) {
                        startActivity(pdfIntent);
                    } else {
                        Toast.makeText(ViewDetailsActivity.this, "There is no application to show pdf file", Toast.LENGTH_SHORT).show();
                    }
                }
                super.onPostExecute(s);
            } else {
                Toast.makeText(ViewDetailsActivity.this, "Error in downloading the file, please try again later.", Toast.LENGTH_SHORT).show();
            }
        }
    }

}
