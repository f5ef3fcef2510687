/*
 * Drives ViewDetailsActivity through Robolectric. Each test opens it with the extras that one
 * calling screen builds, then checks the rendered views, started intents, toasts, dialogs and the
 * server's records. The helpers at the bottom build each Bundle, and open creates a fully set-up
 * activity. Taps go through click or performClick, and asynchronous server calls are awaited with
 * waitFor. Records are read back with record, which returns the server's own JSON object, so
 * assertions made after a tap see the server's changes.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.model.Attachment;
import com.ixveren.utils.AppUtils;
import com.ixveren.utils.PrefUtils;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The work and notice details screen, opened as its callers open it, against the stand-in. */
public class ViewDetailsActivityTest extends AppTestBase {

  /**
   * Prefix shared by most extra keys. A few keys come from AppUtils constants or are bare strings,
   * such as "extra_entity_for" and "con_is_video_id", and must stay exactly as the activity reads
   * them.
   */
  private static final String EXTRA = "IxveRen.intent.extra.";

  @Test
  public void extrasShowTheDetailsInTheCallersMode() {
    // Approval status 0 from PreviousWorkFragment gives the editable form: the save button is
    // labelled Update and the description field is enabled.
    ViewDetailsActivity edit = open(workExtras(27, 0));
    assertEquals("Homework", edit.getSupportActionBar().getTitle());
    assertEquals(record("Works", 27).get("Title").getAsString(), text(edit, R.id.txtTitleDetail));
    assertEquals("Update", text(edit, R.id.btnSave));
    assertTrue(edit.findViewById(R.id.edtContent).isEnabled());

    // Status 1 from the same caller gives the read-only form: the save button is hidden and the
    // description shows in the plain text view.
    ViewDetailsActivity readOnly = open(workExtras(1, 1));
    assertEquals("Due Date", text(readOnly, R.id.txtlblTime));
    assertEquals(View.GONE, readOnly.findViewById(R.id.btnSave).getVisibility());
    assertEquals(View.VISIBLE, readOnly.findViewById(R.id.txtContent).getVisibility());

    // An admin notice takes its title from the notice type and hides the llInfo block.
    ViewDetailsActivity notice = open(adminNoticeExtras(4));
    assertEquals("Announcements", notice.getSupportActionBar().getTitle());
    assertEquals("The first PTM is on Saturday from 9 AM to 12 noon.",
        text(notice, R.id.txtContent));
    assertEquals(View.GONE, notice.findViewById(R.id.llInfo).getVisibility());

    // Only CALL_FROM changes here: PendingWorkFragment turns the save and cancel buttons into
    // Approve and Reject.
    Bundle review = workExtras(29, 0);
    review.putString(EXTRA + "CALL_FROM", "PendingWorkFragment");
    ViewDetailsActivity approve = open(review);
    assertEquals("Approve", text(approve, R.id.btnSave));
    assertEquals("Reject", text(approve, R.id.btnCancel));
  }

  @Test
  public void openingANoticeOrHomeworkMarksItSeen() {
    // Before any signIn call the user is recorded as "Teacher:11". The quotes in these contains
    // checks match a whole element of the SeenBy JSON text, so "Teacher:110" would not pass.
    open(homeworkNoticeExtras(4));
    waitFor(() -> seenBy("Notices", 4).contains("\"Teacher:11\""));

    signIn("parent");
    open(homeworkNoticeExtras(10));
    waitFor(() -> seenBy("Notices", 10).contains("\"Student:1001\""));
    // A parent's homework view records just the student id, with no entity prefix. It also shows
    // the submit label for an unsubmitted work, and the trailing space is part of that label.
    ViewDetailsActivity homework = open(homeworkExtras(14, false));
    waitFor(() -> seenBy("Works", 14).contains("\"1001\""));
    assertEquals("Submit Homework ", text(homework, R.id.btnSubmitHomework));
  }

  @Test
  public void openedByIdLoadsTheWorkOrTheNotice() {
    // byId sends only the id and CALL_FROM, so the activity must fetch the work itself. Waiting on
    // the title shows that the fetch has finished.
    ViewDetailsActivity work = open(byId(9, "Work"));
    waitFor(() -> "Work detail".contentEquals(work.getSupportActionBar().getTitle()));
    assertEquals(record("Works", 9).get("Title").getAsString(), text(work, R.id.txtTitleDetail));
    // The content view must not show raw paragraph tags.
    assertFalse(text(work, R.id.txtContent).contains("<p>"));
    // Not a test: its due date (the model keeps one date).
    LocalDate due = LocalDate.now().plusDays(record("Works", 9).get("Due").getAsInt());
    // The data stores Due as a day offset from today, so the expected text is recomputed on each
    // run and formatted with Locale.US to match the screen. For example, an offset of 2 gives the
    // day after tomorrow in MMM dd, yyyy form.
    assertEquals(due.format(DateTimeFormatter.ofPattern("MMM dd, yyyy", Locale.US)),
        text(work, R.id.txtTime));
    // Copy puts the stored description on the clipboard.
    click(work, R.id.img_copy);
    assertEquals(record("Works", 9).get("Description").getAsString(),
        ((ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE))
            .getPrimaryClip().getItemAt(0).getText().toString());

    // A notice opened by id shows its text in the edit field and one tile per attachment in
    // linearImage.
    ViewDetailsActivity notice = open(byId(13, "Notice"));
    waitFor(() -> "NOTICE".contentEquals(notice.getSupportActionBar().getTitle()));
    assertEquals("Sports day practice starts this week after school.",
        text(notice, R.id.edtContent));
    assertEquals(2, ((ViewGroup) notice.findViewById(R.id.linearImage)).getChildCount());

    // An id missing from the data makes the screen show the server's failure message as a toast.
    open(byId(99, "Notice"));
    waitFor(() -> "Notice not found.".equals(ShadowToast.getTextOfLatestToast()));
  }

  @Test
  public void updatingTheDescriptionSavesItAndReturnsOk() {
    // Status 0 keeps the description editable, so new text can be typed and saved.
    ViewDetailsActivity activity = open(workExtras(27, 0));
    ((TextView) activity.findViewById(R.id.edtContent)).setText("Learn the 7 times table.");
    activity.findViewById(R.id.btnSave).performClick();
    // Saving finishes the activity with RESULT_OK. The toast text, double space included, is
    // compared exactly.
    waitFor(activity::isFinishing);
    assertEquals("Work description updated  successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
    assertEquals("Learn the 7 times table.", record("Works", 27).get("Description").getAsString());
  }

  @Test
  public void approvingAndRejectingChangeTheWorkWithoutAResult() {
    // One bundle serves both opens, and each open builds a new activity. The server record carries
    // the change from approve into reject, so Approval goes to 1 and then to 2.
    Bundle extras = workExtras(27, 0);
    extras.putString(EXTRA + "CALL_FROM", "PendingWorkFragment");
    ViewDetailsActivity approve = open(extras);
    approve.findViewById(R.id.btnSave).performClick();
    waitFor(approve::isFinishing);
    assertEquals("Work approved successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(1, record("Works", 27).get("Approval").getAsInt());
    // Approve and reject finish without setting a result, so the caller sees RESULT_CANCELED.
    assertEquals(Activity.RESULT_CANCELED, shadowOf(approve).getResultCode());

    ViewDetailsActivity reject = open(extras);
    reject.findViewById(R.id.btnCancel).performClick();
    waitFor(reject::isFinishing);
    assertEquals("Work rejected successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(2, record("Works", 27).get("Approval").getAsInt());
  }

  @Test
  public void deletingAfterTheConfirmRemovesTheWorkOrTheNotice() {
    ViewDetailsActivity work = open(workExtras(27, 0));
    // Menu item id 1 is delete. Nothing is removed until the dialog's positive button is pressed.
    shadowOf(work).clickMenuItem(1);
    assertEquals("Do you want to delete work ?", shadowOf(latestDialog()).getMessage());
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(work::isFinishing);
    assertEquals("Work deleted successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(work).getResultCode());
    // record returns null once the server has taken the work out of its list.
    assertNull(record("Works", 27));

    // The notice is deleted while signed in as the admin user.
    signIn("admin");
    ViewDetailsActivity notice = open(adminNoticeExtras(4));
    shadowOf(notice).clickMenuItem(1);
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(notice::isFinishing);
    assertEquals("Notice deleted successfully", ShadowToast.getTextOfLatestToast());
    assertEquals(Activity.RESULT_OK, shadowOf(notice).getResultCode());
    assertNull(record("Notices", 4));
  }

  @Test
  public void commentsAreEnabledAfterTheConfirmThenOpen() {
    ViewDetailsActivity activity = open(workExtras(27, 0));
    // The first use of menu item 2 asks to enable comments, because work 27's CommentEnabled was
    // false when its extras were built.
    shadowOf(activity).clickMenuItem(2);
    latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    waitFor(() -> "Comment enable for this homework successfully."
        .equals(ShadowToast.getTextOfLatestToast()));
    assertTrue(record("Works", 27).get("CommentEnabled").getAsBoolean());

    // The activity now treats comments as on, even though its extras still say off, so the same
    // item opens CommentActivity. It passes the caller, the work id, the teacher id and the admin
    // flag.
    shadowOf(activity).clickMenuItem(2);
    Intent comments = shadowOf(activity).getNextStartedActivity();
    assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
    assertEquals("PreviousWorkFragment", comments.getStringExtra(EXTRA + "CALL_FROM"));
    assertEquals(27, comments.getIntExtra(EXTRA + "WORK_ID", 0));
    assertEquals("11", comments.getStringExtra(EXTRA + "TEACHER_ID"));
    assertFalse(comments.getBooleanExtra(EXTRA + "is_admin", true));
  }

  @Test
  public void seenByOpensTheWorkOrNoticeList() {
    ViewDetailsActivity work = open(workExtras(27, 0));
    // Menu item 3 opens the seen-by list that matches the record type, with the record id under
    // the ID key.
    shadowOf(work).clickMenuItem(3);
    Intent seen = shadowOf(work).getNextStartedActivity();
    assertEquals(WorkSeenActivity.class.getName(), seen.getComponent().getClassName());
    assertEquals(27, seen.getIntExtra(EXTRA + "ID", 0));

    ViewDetailsActivity notice = open(adminNoticeExtras(4));
    shadowOf(notice).clickMenuItem(3);
    seen = shadowOf(notice).getNextStartedActivity();
    assertEquals(NoticeSeenActivity.class.getName(), seen.getComponent().getClassName());
    assertEquals(4, seen.getIntExtra(EXTRA + "ID", 0));
  }

  @Test
  public void submitVideoStudyLinkAndCopy() {
    signIn("parent");
    // Passing true marks the homework as submitted, which switches the button to its "View
    // Submitted" label.
    Bundle extras = homeworkExtras(14, true);
    extras.putString(AppUtils.EXTRA_VIDEO_ID, "dQw4w9WgXcQ");
    extras.putString(AppUtils.EXTRA_STUDY_LINK, "https://en.wikipedia.org/wiki/Karnataka");
    ViewDetailsActivity activity = open(extras);
    assertEquals("View Submitted Homework ", text(activity, R.id.btnSubmitHomework));
    Intent next = click(activity, R.id.btnSubmitHomework);
    assertEquals(SubmitHomeworkActivity.class.getName(), next.getComponent().getClassName());
    assertEquals(14, next.getIntExtra(EXTRA + "WORK_ID", 0));
    assertTrue(next.getBooleanExtra(EXTRA + "is_work_submitted", false));

    next = click(activity, R.id.imgYouTube);
    assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
    // The video id travels under a bare key without the EXTRA prefix.
    assertEquals("dQw4w9WgXcQ", next.getStringExtra("con_is_video_id"));

    next = click(activity, R.id.imgStudyLink);
    // A valid study link is handed to any app that views URLs, as an ACTION_VIEW intent carrying
    // the link as data.
    assertEquals(Intent.ACTION_VIEW, next.getAction());
    assertEquals("https://en.wikipedia.org/wiki/Karnataka", next.getDataString());

    click(activity, R.id.img_copy);
    assertEquals("Text copied.", ShadowToast.getTextOfLatestToast());
    ClipboardManager clipboard =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
    assertEquals(text(activity, R.id.edtContent),
        clipboard.getPrimaryClip().getItemAt(0).getText().toString());

    // The same bundle is reused with a link that has no scheme. The screen then starts nothing and
    // shows a toast instead.
    extras.putString(AppUtils.EXTRA_STUDY_LINK, "wikipedia karnataka");
    ViewDetailsActivity invalid = open(extras);
    assertNull(click(invalid, R.id.imgStudyLink));
    assertEquals("URL is not valid.", ShadowToast.getTextOfLatestToast());
  }

  @Test
  public void solutionIsDownloadedOnceThenOpenedFromTheFolder() throws Exception {
    // Without a registered viewer, the screen could not resolve the view intent for a downloaded
    // file.
    addPdfViewer();
    ViewDetailsActivity activity = open(byId(8, "Work"));
    // The download label is set only after the work has been fetched by id.
    waitFor(() -> "Click here to download solution".equals(text(activity, R.id.textDownload)));
    activity.findViewById(R.id.textDownload).performClick();
    waitFor(() -> "Click here to view solution".equals(text(activity, R.id.textDownload)));
    assertEquals("File Downloaded", ShadowToast.getTextOfLatestToast());
    // The solution is saved under the IxveRen folder of external storage and must not be empty.
    File saved =
        new File(Environment.getExternalStorageDirectory(), "IxveRen/addition_solutions.pdf");
    assertTrue(saved.length() > 0);
    // The view intent uses a content URI under the com.ixveren.provider authority, not a file
    // path, and carries the PDF MIME type.
    Intent view = shadowOf(activity).getNextStartedActivity();
    assertEquals("content://com.ixveren.provider/ixveren/addition_solutions.pdf",
        view.getDataString());
    assertEquals("application/pdf", view.getType());

    // After idling, a second tap finds the file already saved and opens the same URI.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    activity.findViewById(R.id.textDownload).performClick();
    assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());

    // A Word solution in the folder opens as a Word document.
    new File(saved.getParentFile(), "addition_solutions.doc").createNewFile();
    // The empty .doc created above is enough: because it already sits in the folder, the screen
    // opens it with the MIME type matching the .doc extension.
    Bundle doc = workExtras(8, 1);
    doc.putBoolean(EXTRA + "is_solution", true);
    doc.putString(AppUtils.EXTRA_SOLUTION_FILE, "addition_solutions.doc");
    assertEquals("application/msword", click(open(doc), R.id.textDownload).getType());
  }

  @Test
  public void attachmentsShowAndOpenByType() {
    addPdfViewer();
    // A PDF first, then two images: the slider opens at the tapped image among the images.
    Bundle extras = workExtras(16, 1);
    extras.putParcelableArrayList(EXTRA + "IMAGES", attachments(
        "[{FileName:'water_cycle_notes.pdf',FileType:'pdf'},"
            + "{FileName:'water_cycle.png',FileType:'png'},"
            + "{FileName:'plant_parts.png',FileType:'image'}]"));
    // Solution extras sit beside the attachments so the test can check that an attachment download
    // leaves the solution label alone.
    extras.putBoolean(EXTRA + "is_solution", true);
    extras.putString(AppUtils.EXTRA_SOLUTION_FILE, "addition_solutions.pdf");
    ViewDetailsActivity activity = open(extras);
    ViewGroup strip = activity.findViewById(R.id.linearImage);
    // Tile 2 is plant_parts.png, whose type is "image" rather than an extension, yet it is still
    // drawn as a picture.
    ImageView picture = tile(strip, 2);
    // Glide draws the downloaded picture cropped to the tile (the placeholder is smaller).
    waitFor(() -> picture.getDrawable() instanceof BitmapDrawable
        && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() == picture.getWidth());

    picture.performClick();
    Intent slider = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImageSlideActivtiy.class.getName(), slider.getComponent().getClassName());
    // The slider gets only image URLs, each built as the server base URL plus WorkImages, the
    // school code folder and the file name. The PDF is left out, so the tapped image, second of
    // the two, is at position 1.
    assertEquals(server.baseUrl() + "WorkImages/GVS07/plant_parts.png",
        slider.getStringArrayListExtra(EXTRA + "IMAGES").get(1));
    assertEquals(1, slider.getIntExtra(AppUtils.EXTRA_POSITION, -1));

    // Tile 0 is the PDF. Tapping it downloads the file and opens it through the provider, as with
    // the solution.
    tile(strip, 0).performClick();
    waitFor(() -> "File Downloaded".equals(ShadowToast.getTextOfLatestToast()));
    assertEquals("content://com.ixveren.provider/ixveren/water_cycle_notes.pdf",
        shadowOf(activity).getNextStartedActivity().getDataString());
    // The solution link keeps its label after an attachment's download.
    assertEquals("Click here to download solution", text(activity, R.id.textDownload));

    // Work 12 has a single audio attachment. Its tile appears only after the fetch by id, hence
    // the wait on the child count.
    ViewDetailsActivity audio = open(byId(12, "Work"));
    ViewGroup audioStrip = audio.findViewById(R.id.linearImage);
    waitFor(() -> audioStrip.getChildCount() == 1);
    tile(audioStrip, 0).performClick();
    // The audio intent is started asynchronously, so the test polls with peek before taking it.
    waitFor(() -> shadowOf(audio).peekNextStartedActivity() != null);
    Intent play = shadowOf(audio).getNextStartedActivity();
    assertEquals(server.baseUrl() + "WorkImages/GVS07/chanda_mama.m4a", play.getDataString());
    assertEquals("audio/*", play.getType());
  }

  // ---- helpers ----

  private ViewDetailsActivity open(Bundle extras) {
    Intent intent = new Intent(context, ViewDetailsActivity.class).putExtras(extras);
    // setup runs the activity through create, start, resume and visible, so its views are laid out
    // when it is returned.
    return Robolectric.buildActivity(ViewDetailsActivity.class, intent).setup().get();
  }

  /** As PreviousWorkFragment puts a work of the stand-in's data. */
  private Bundle workExtras(int id, int status) {
    // Title, description, attachments and the comment flag come from the server data. Dates,
    // subject, teacher and class are fixed values.
    JsonObject work = record("Works", id);
    Bundle b = new Bundle();
    b.putString(EXTRA + "TYPE", work.get("Type").getAsString());
    b.putString(EXTRA + "DATE", "Jan 10, 2025");
    b.putString(EXTRA + "SELECTED_DATE", "Jan 08, 2025");
    b.putString(AppUtils.EXTRA_TITLE, work.get("Title").getAsString());
    b.putString(EXTRA + "DESCRIPTION", work.get("Description").getAsString());
    b.putString(EXTRA + "SUBJECT", "Mathematics");
    b.putString(EXTRA + "TEACHER", "Meera Iyer");
    b.putString(EXTRA + "CLASS_NAME", "5-A");
    b.putInt(EXTRA + "WORK_ID", id);
    // Values 0 and 1 select the editable and read-only forms checked in the first test.
    b.putInt(EXTRA + "APPROVAL_STATUS", status);
    b.putString(EXTRA + "CALL_FROM", "PreviousWorkFragment");
    b.putParcelableArrayList(EXTRA + "IMAGES", attachments(work.get("Attachments").toString()));
    b.putBoolean(EXTRA + "enable_comment", work.get("CommentEnabled").getAsBoolean());
    b.putBoolean(EXTRA + "is_solution", false);
    b.putString(EXTRA + "TEACHER_ID", "11");
    b.putBoolean(EXTRA + "is_admin", false);
    // Delete is offered with this flag set; homeworkExtras removes the key.
    b.putBoolean(EXTRA + "is_delete", true);
    return b;
  }

  /** As HomeworkNoticeFragment puts a homework row (activityFrom "Homework"). */
  private Bundle homeworkExtras(int id, boolean submitted) {
    Bundle b = workExtras(id, 1);
    // The key is removed rather than set to false, matching a caller that never sends it.
    b.remove(EXTRA + "is_delete");
    b.putString(EXTRA + "CALL_FROM", "Homework");
    b.putBoolean(EXTRA + "is_work_submitted", submitted);
    // Homework rows carry an empty TEACHER_ID.
    b.putString(EXTRA + "TEACHER_ID", "");
    return b;
  }

  /** As HomeworkNoticeFragment puts a notice row. */
  private Bundle homeworkNoticeExtras(int id) {
    Bundle b = noticeExtras(id);
    // Only a user of type 3 gets an approval flag here. It is a boolean under the same key that
    // works carry as an int.
    if (PrefUtils.getUserType(context) == 3) {
      b.putBoolean(EXTRA + "APPROVAL_STATUS", true);
    }
    b.putString(EXTRA + "TEACHER_ID", "");
    b.putBoolean(EXTRA + "is_admin", false);
    return b;
  }

  /** As AdminNoticeActivity puts a notice. */
  private Bundle adminNoticeExtras(int id) {
    Bundle b = noticeExtras(id);
    b.putBoolean(EXTRA + "APPROVAL_STATUS", true);
    // Admin notices carry teacher id "0" and is_admin true.
    b.putString(EXTRA + "TEACHER_ID", "0");
    b.putBoolean(EXTRA + "is_admin", true);
    return b;
  }

  private Bundle noticeExtras(int id) {
    JsonObject notice = record("Notices", id);
    Bundle b = new Bundle();
    b.putString(EXTRA + "TYPE", "NOTICE");
    b.putString(EXTRA + "DATE", "Jan 10, 2025");
    b.putString(EXTRA + "SELECTED_DATE", "Jan 08, 2025");
    b.putString(EXTRA + "DESCRIPTION", notice.get("Description").getAsString());
    b.putString(EXTRA + "CALL_FROM", "PreviousNoticeFragment");
    b.putParcelableArrayList(EXTRA + "IMAGES", attachments(notice.get("Attachments").toString()));
    b.putInt(EXTRA + "WORK_ID", id);
    // The entity key has no EXTRA prefix.
    b.putString("extra_entity_for", notice.get("EntityFor").getAsString());
    b.putBoolean(EXTRA + "enable_comment", notice.get("CommentEnabled").getAsBoolean());
    return b;
  }

  /** As NotificationActivity opens a work ("Work") or a notice ("Notice") by its id. */
  private Bundle byId(int id, String callFrom) {
    Bundle b = new Bundle();
    b.putInt(EXTRA + "ID", id);
    b.putString(EXTRA + "CALL_FROM", callFrom);
    return b;
  }

  private static ArrayList<Attachment> attachments(String json) {
    // The TypeToken keeps the generic element type so Gson builds Attachment objects. Callers pass
    // single-quoted JSON with bare field names, which Gson's fromJson accepts.
    return new Gson().fromJson(json, new TypeToken<ArrayList<Attachment>>() {}.getType());
  }

  private JsonObject record(String list, int id) {
    // A linear search by Id over the server's live array. The object returned is the server's own,
    // so later server writes show through it; the method returns null when no item matches.
    for (JsonElement item : server.data().getAsJsonArray(list)) {
      if (item.getAsJsonObject().get("Id").getAsInt() == id) {
        return item.getAsJsonObject();
      }
    }
    return null;
  }

  private String seenBy(String list, int id) {
    // toString gives the array's JSON text, with each string element in double quotes.
    return record(list, id).get("SeenBy").toString();
  }

  private static String text(Activity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  /** Taps a view after the debouncer has let the previous tap go; the screen it opened, or null. */
  private static Intent click(Activity activity, int id) {
    // Idling lets the debouncer's pending reset run, so this tap is not ignored. The returned
    // intent is null when nothing was started.
    shadowOf(android.os.Looper.getMainLooper()).idle();
    activity.findViewById(id).performClick();
    return shadowOf(activity).getNextStartedActivity();
  }

  private static ImageView tile(ViewGroup strip, int index) {
    // Each strip child is a container whose image view has the tile's position as its view id. So
    // tile 2 is found by id 2 inside child 2.
    return ((ViewGroup) strip.getChildAt(index)).findViewById(index);
  }

  private static AlertDialog latestDialog() {
    // Robolectric keeps the most recently shown AlertDialog, which here is the one just opened by
    // the menu click.
    return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
  }

  /** A PDF and Word viewer on the device, so the screen opens downloaded files. */
  private void addPdfViewer() {
    ComponentName viewer = new ComponentName("org.example.pdf", "org.example.pdf.Viewer");
    // The package manager needs both the activity and the intent filter registered before it
    // resolves view intents of these types.
    shadowOf(context.getPackageManager()).addActivityIfNotPresent(viewer);
    IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
    try {
      filter.addDataType("application/pdf");
      filter.addDataType("application/msword");
    } catch (IntentFilter.MalformedMimeTypeException e) {
      // A malformed MIME type fails the test at once.
      throw new AssertionError(e);
    }
    shadowOf(context.getPackageManager()).addIntentFilterForActivity(viewer, filter);
  }
}
