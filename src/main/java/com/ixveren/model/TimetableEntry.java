package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * One period of a teacher's timetable: day ("Monday", ...), period number, time, class and
 * subject, and the codes of the actions the period offers (1 attendance, 2 work, 3 notice,
 * 4 syllabus, 5 diary, 6 warning cards, 7 appreciation cards, 8 performance).
 */
public class TimetableEntry {

  @SerializedName("Day")
  private String day;
  @SerializedName("Period")
  private Integer period;
  @SerializedName("Time")
  private String time;
  @SerializedName("ClassId")
  private int classId;
  @SerializedName("ClassName")
  private String className;
  @SerializedName("SubjectId")
  private int subjectId;
  @SerializedName("SubjectName")
  private String subjectName;
  @SerializedName("TeacherClassId")
  private int teacherClassId;
  @SerializedName("UserTeacherId")
  private int userTeacherId;
  @SerializedName("IsResource")
  private boolean resource;
  @SerializedName("Options")
  private ArrayList<Integer> dialogOptions;

  public String getDay() {
    return day;
  }

  public Integer getPeriod() {
    return period;
  }

  public String getTime() {
    return time;
  }

  public int getClassId() {
    return classId;
  }

  public String getClassName() {
    return className;
  }

  public int getSubjectId() {
    return subjectId;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public int getTeacherClassId() {
    return teacherClassId;
  }

  public int getUserTeacherId() {
    return userTeacherId;
  }

  public boolean isResource() {
    return resource;
  }

  public ArrayList<Integer> getDialogOptions() {
    return dialogOptions;
  }
}
