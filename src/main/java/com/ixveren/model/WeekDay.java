package com.ixveren.model;

/**
 * One day of the week strip: short day name ("Mon"), day of the month ("05"), the day of the month
 * that is selected in the strip, and the day's time in milliseconds.
 */
public class WeekDay {

  public final String dayName;
  public final String dayNo;
  public final String selectedDay;
  public final long timeInMillis;

  public WeekDay(String dayName, String dayNo, String selectedDay, long timeInMillis) {
    this.dayName = dayName;
    this.dayNo = dayNo;
    this.selectedDay = selectedDay;
    this.timeInMillis = timeInMillis;
  }
}
