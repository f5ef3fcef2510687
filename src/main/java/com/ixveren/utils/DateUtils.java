package com.ixveren.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Formats, parses and converts dates with SimpleDateFormat patterns (English month names). */
public final class DateUtils {

  private static final Locale LOCALE = Locale.US;

  private DateUtils() {
  }

  /** The time in milliseconds formatted with the pattern. */
  public static String formatDate(String pattern, long millis) {
    return new SimpleDateFormat(pattern, LOCALE).format(new Date(millis));
  }

  /** The value parsed with the pattern, or null when it is empty or does not parse. */
  public static Date parseDate(String pattern, String value) {
    if (value == null || value.trim().isEmpty()) {
      return null;
    }
    try {
      return new SimpleDateFormat(pattern, LOCALE).parse(value.trim());
    } catch (ParseException e) {
      return null;
    }
  }

  /**
   * The value, read with {@code inPattern}, written with {@code outPattern}.
   *
   * @throws IllegalArgumentException when the value does not parse
   */
  public static String convertDate(String inPattern, String value, String outPattern) {
    Date date = parseDate(inPattern, value);
    if (date == null) {
      throw new IllegalArgumentException("Not a date of the form " + inPattern + ": " + value);
    }
    return new SimpleDateFormat(outPattern, LOCALE).format(date);
  }

  /** Today formatted with the pattern. */
  public static String getCurrentDate(String pattern) {
    return formatDate(pattern, System.currentTimeMillis());
  }
}
