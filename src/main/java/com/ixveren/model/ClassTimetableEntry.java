/*
 * Holds one timetable period as Gson fills it from the server's JSON. Each field is bound only by
 * its @SerializedName key, so renaming a field is harmless. A key missing from a reply leaves its
 * field at the default: null, 0 or false.
 */
package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/**
 * One period of a class's timetable: the day ("Monday", ...), the time slot ("09:00 AM-09:45 AM"),
 * the subject and the teacher who takes it.
 */
public class ClassTimetableEntry {

  @SerializedName("DayName")
  private String dayName;
  /**
   * Kept as the server's raw text; nothing here parses or orders the slots.
   */
  @SerializedName("TimeSlot")
  private String timeSlot;
  @SerializedName("ClassId")
  private int classId;
  @SerializedName("ClassName")
  private String className;
  @SerializedName("SubjectId")
  private int subjectId;
  @SerializedName("SubjectName")
  private String subjectName;
  /**
   * ClassInfo reads the same TeacherClassId key, so a period and a class can be compared on it.
   */
  @SerializedName("TeacherClassId")
  private int teacherClassId;
  @SerializedName("TeacherId")
  private int teacherId;
  @SerializedName("UserTeacherId")
  private int userTeacherId;
  @SerializedName("TeacherName")
  private String teacherName;
  @SerializedName("IsClassTeacher")
  private boolean classTeacher;

  public String getDayName() {
    return dayName;
  }

  public String getTimeSlot() {
    return timeSlot;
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

  public int getTeacherId() {
    return teacherId;
  }

  public int getUserTeacherId() {
    return userTeacherId;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public boolean isClassTeacher() {
    return classTeacher;
  }
}
