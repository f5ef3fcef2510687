package com.ixveren.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.EditText;

import androidx.core.content.ContextCompat;

import com.ixveren.R;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import java.util.Calendar;
import java.util.Date;

/** Intent extra keys and small helpers shared by the screens. */
public final class AppUtils {

  private static final String EXTRA = "IxveRen.intent.extra.";

  public static final String EXTRA_TITLE = EXTRA + "TITLE";
  public static final String EXTRA_ID = EXTRA + "ID";
  public static final String EXTRA_CLASS_ID = EXTRA + "CLASS_ID";
  public static final String EXTRA_CLASS_NAME = EXTRA + "CLASS_NAME";
  public static final String EXTRA_STUDENT_ID = EXTRA + "STUDENT_ID";
  public static final String EXTRA_NOTICE_TYPE = EXTRA + "NOTICE_TYPE";
  public static final String EXTRA_VALUE = EXTRA + "VALUE";
  public static final String EXTRA_ACTIVITY_FLAG = EXTRA + "ACTIVITY_FLAG";
  public static final String EXTRA_POSITION = EXTRA + "POSITION";
  public static final String EXTRA_SEND_TO = EXTRA + "SEND_TO";
  public static final String EXTRA_VIDEO_ID = EXTRA + "VIDEO_ID";
  public static final String EXTRA_STUDY_LINK = EXTRA + "STUDY_LINK";
  public static final String EXTRA_SOLUTION_FILE = EXTRA + "SOLUTION_FILE";
  public static final String EXTRA_SECTION_NAME = EXTRA + "SECTION_NAME";
  /** A work's study link: one key with {@link #EXTRA_STUDY_LINK}, which ViewDetailsActivity reads. */
  public static final String EXTRA_LINK = EXTRA_STUDY_LINK;
  public static final String EXTRA_ATTACHMENT = EXTRA + "ATTACHMENT";
  /** The attachments of a notice; the key ViewDetailsActivity reads them under. */
  public static final String EXTRA_ATTACHMENTS = EXTRA + "IMAGES";
  public static final String EXTRA_SINGLE_START_DATE = EXTRA + "SINGLE_START_DATE";
  public static final String EXTRA_SINGLE_END_DATE = EXTRA + "SINGLE_END_DATE";
  public static final String EXTRA_TOTAL_MARK = EXTRA + "TOTAL_MARK";
  public static final String EXTRA_OBTAINED_MARK = EXTRA + "OBTAINED_MARK";
  public static final String RESOURCE = EXTRA + "RESOURCE";
  public static final String RESULT_JSON = EXTRA + "RESULT_JSON";
  public static final String PHOTO = EXTRA + "PHOTO";
  public static final String PDF_PATH = EXTRA + "PDF_PATH";
  public static final String IMAGE_URL = EXTRA + "IMAGE_URL";
  /** The caller name a screen opened from a notification receives. */
  public static final String CALL_FROM_NOTIFICATION = "Notification";

  private static final String SESSION_PATTERN = "MM/dd/yyyy";

  private AppUtils() {
  }

  /** The Authorization header value of the signed-in user. */
  public static String getAuthToken(Context context) {
    return PrefUtils.getToken(context);
  }

  public static Drawable getDrawable(Context context, int drawableRes) {
    return ContextCompat.getDrawable(context, drawableRes);
  }

  public static int getColor(Context context, int colorRes) {
    return ContextCompat.getColor(context, colorRes);
  }

  /** A screen title: the label with the first letter of each word in upper case. */
  public static String formatTitle(String label) {
    StringBuilder title = new StringBuilder(label.length());
    boolean wordStart = true;
    for (char c : label.toCharArray()) {
      title.append(wordStart ? Character.toUpperCase(c) : c);
      wordStart = Character.isWhitespace(c);
    }
    return title.toString();
  }

  /** Whether the date lies within the school session (any date when no session is stored). */
  public static boolean isDateInSession(Date date, Context context) {
    Date start = DateUtils.parseDate(SESSION_PATTERN, PrefUtils.getSessionStart(context));
    Date end = DateUtils.parseDate(SESSION_PATTERN, PrefUtils.getSessionEnd(context));
    if (start != null && date.before(start)) {
      return false;
    }
    if (end != null) {
      Calendar dayAfterEnd = Calendar.getInstance();
      dayAfterEnd.setTime(end);
      dayAfterEnd.add(Calendar.DAY_OF_YEAR, 1);
      return date.before(dayAfterEnd.getTime());
    }
    return true;
  }

  /** Colours the date picker with the app's primary colour and limits it to the school session. */
  public static void setupDatePicker(Context context, DatePickerDialog dialog) {
    dialog.setAccentColor(getColor(context, R.color.theme_primary));
    Date start = DateUtils.parseDate(SESSION_PATTERN, PrefUtils.getSessionStart(context));
    Date end = DateUtils.parseDate(SESSION_PATTERN, PrefUtils.getSessionEnd(context));
    if (start != null) {
      Calendar min = Calendar.getInstance();
      min.setTime(start);
      dialog.setMinDate(min);
    }
    if (end != null) {
      Calendar max = Calendar.getInstance();
      max.setTime(end);
      dialog.setMaxDate(max);
    }
  }

  /**
   * Calls the number (the first one of a comma-separated list, its ":" separators dropped, as the
   * screens' own call code does); the caller holds CALL_PHONE.
   */
  public static void dial(Context context, String number) {
    if (TextUtils.isEmpty(number)) {
      return;
    }
    String first = number.replace(":", "").split(",")[0].trim();
    Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + first));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    context.startActivity(intent);
  }

  /** Shows the drawable at the start of the search field. */
  public static void setSearchIcon(EditText editText, int drawableRes, Context context) {
    editText.setCompoundDrawablesWithIntrinsicBounds(getDrawable(context, drawableRes), null, null, null);
  }
}
