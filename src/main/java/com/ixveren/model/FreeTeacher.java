package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/** A teacher who has free periods on the chosen weekday, and those periods ("1, 4, 6"). */
public class FreeTeacher {

  @SerializedName("TeacherName")
  private String teacherName;
  @SerializedName("FreePeriods")
  private String freePeriods;

  public String getTeacherName() {
    return teacherName;
  }

  public String getFreePeriods() {
    return freePeriods;
  }
}
