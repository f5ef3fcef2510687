/*
 * Feeds PreviewActivity the extras of a work or notice draft and checks what it renders. Each
 * value appears in its row, and rows are hidden when their extra is absent. An HTML description
 * becomes text with a tappable link. The attachment strip holds a view per image and then one for
 * the PDF. An image opens ImageFullViewActivity, and the PDF opens an external viewer only while
 * the file exists.
 */
package com.ixveren.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixveren.AppTestBase;
import com.ixveren.R;
import com.ixveren.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * PreviewActivity with the extras it reads: a notice or work before it is sent.
 */
public class PreviewActivityTest extends AppTestBase {

  /**
   * Only this URI's string form is compared, after the image tap passes it on.
   */
  private static final Uri PHOTO = Uri.parse("content://media/external/images/media/7");

  /** A work as the new-work form hands it over: every row, one image and a PDF. */
  private Intent work(String pdfPath) {
    // One image plus the PDF path gives the strip two children.
    ArrayList<Uri> images = new ArrayList<>();
    images.add(PHOTO);
    return new Intent(context, PreviewActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "Work")
        .putExtra(AppUtils.EXTRA_TITLE, "Fractions")
        .putExtra("IxveRen.intent.extra.DATE", "Mar 07, 2025")
        .putExtra("IxveRen.intent.extra.FROM_DATE", "Mar 05, 2025")
        .putExtra("IxveRen.intent.extra.DESCRIPTION",
            "Read <a href=\"https://example.org/fractions\">this page</a>.")
        .putExtra("IxveRen.intent.extra.SELECTED_DATE", "Mar 04, 2025")
        .putExtra("IxveRen.intent.extra.SUBJECT", "Mathematics")
        .putExtra("IxveRen.intent.extra.TEACHER", "Meera Iyer")
        .putExtra("IxveRen.intent.extra.CLASS_NAME", "5-A")
        .putExtra("extra_entity_for", "Class")
        .putParcelableArrayListExtra("IxveRen.intent.extra.IMAGES", images)
        .putExtra(AppUtils.PDF_PATH, pdfPath);
  }

  private static String text(PreviewActivity activity, int id) {
    return ((TextView) activity.findViewById(id)).getText().toString();
  }

  @Test
  public void itShowsEachValueAndHidesTheMissingRows() {
    // "/nowhere.pdf" does not exist, yet the strip still gets a PDF tile, so the tile comes from
    // the path alone. The last test shows the file is checked only when the tile is tapped.
    PreviewActivity activity =
        Robolectric.buildActivity(PreviewActivity.class, work("/nowhere.pdf")).setup().get();
    assertEquals("Preview", activity.getSupportActionBar().getTitle());
    assertEquals("Fractions", text(activity, R.id.txtTitleDetail));
    assertEquals("Mar 07, 2025", text(activity, R.id.txtTime));
    assertEquals("Mar 05, 2025", text(activity, R.id.txtFromDate));
    // The anchor tags are removed from the shown text, while the href survives as a URLSpan over
    // the link words.
    assertEquals("Read this page.", text(activity, R.id.txtContent));
    TextView content = activity.findViewById(R.id.txtContent);
    URLSpan link = ((Spanned) content.getText()).getSpans(0, content.length(), URLSpan.class)[0];
    assertEquals("https://example.org/fractions", link.getURL());
    // Without LinkMovementMethod the span would be drawn but would not respond to taps.
    assertTrue(content.getMovementMethod() instanceof LinkMovementMethod);
    assertEquals("Mar 04, 2025", text(activity, R.id.txtCreatedDate));
    assertEquals("Mathematics", text(activity, R.id.txtSubject));
    assertEquals("Meera Iyer", text(activity, R.id.txtTeacher));
    assertEquals("5-A", text(activity, R.id.txtClass));
    assertEquals("Class", text(activity, R.id.txtDummyNoticeFor));
    assertEquals(View.VISIBLE, activity.findViewById(R.id.txtDetailsPhoto).getVisibility());
    assertEquals(2, ((ViewGroup) activity.findViewById(R.id.linearImage)).getChildCount());

    // A notice without title, dates, images or PDF.
    Intent notice = new Intent(context, PreviewActivity.class)
        .putExtra("IxveRen.intent.extra.CALL_FROM", "Notice")
        .putExtra("IxveRen.intent.extra.DESCRIPTION", "Sports day on Friday.");
    activity = Robolectric.buildActivity(PreviewActivity.class, notice).setup().get();
    // Both the label view and the value view of the title, time and from-date are expected hidden,
    // along with the photo heading.
    for (int id : new int[] {R.id.txtTitle, R.id.txtTitleDetail, R.id.txtTime, R.id.txtlblTime,
        R.id.txtFromDate, R.id.txtDateFrom, R.id.txtDetailsPhoto}) {
      assertEquals(View.GONE, activity.findViewById(id).getVisibility());
    }
    assertEquals("Sports day on Friday.", text(activity, R.id.txtContent));
    // With no images and no PDF path the strip stays empty.
    assertEquals(0, ((ViewGroup) activity.findViewById(R.id.linearImage)).getChildCount());
  }

  @Test
  public void aTappedImageOpensFullViewAndThePdfOpensInAViewer() throws IOException {
    // An empty file under the "IxveRen" folder of external storage gives the PDF tap an existing
    // file to share.
    File folder = new File(Environment.getExternalStorageDirectory(), "IxveRen");
    folder.mkdirs();
    File pdf = new File(folder, "fractions.pdf");
    new FileOutputStream(pdf).close();
    PreviewActivity activity =
        Robolectric.buildActivity(PreviewActivity.class, work(pdf.getPath())).setup().get();
    // Child 0 is the image tile, which takes the tap on its own first child. Child 1 is the PDF
    // tile.
    ViewGroup strip = activity.findViewById(R.id.linearImage);

    ((ViewGroup) strip.getChildAt(0)).getChildAt(0).performClick();
    Intent full = shadowOf(activity).getNextStartedActivity();
    assertEquals(ImageFullViewActivity.class.getName(), full.getComponent().getClassName());
    assertEquals(PHOTO.toString(), full.getStringExtra(AppUtils.IMAGE_URL));

    strip.getChildAt(1).findViewById(R.id.imageviewMain).performClick();
    Intent viewer = shadowOf(activity).getNextStartedActivity();
    assertEquals(Intent.ACTION_VIEW, viewer.getAction());
    assertEquals("application/pdf", viewer.getType());
    // The file is handed over as a content URI of the com.ixveren.provider authority, not as a
    // file path.
    assertEquals("content://com.ixveren.provider/ixveren/fractions.pdf", viewer.getData().toString());
    // The read-grant flag lets the receiving viewer open that URI.
    assertTrue((viewer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

    // A PDF that is no longer there opens nothing.
    pdf.delete();
    // The same tap after the file is deleted must start nothing.
    strip.getChildAt(1).findViewById(R.id.imageviewMain).performClick();
    assertNull(shadowOf(activity).getNextStartedActivity());
  }
}
