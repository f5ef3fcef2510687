package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/**
 * A day's planner entry of one class and subject: its text and the syllabus planned for it; the
 * screen keeps the syllabus as the JSON text of the "Syllabus" array (objects with Topic and
 * SubTopic).
 */
public class DiarySummaryItem {

  @SerializedName("ClassName")
  private String className;
  @SerializedName("SubjectName")
  private String subjectName;
  @SerializedName("TeacherName")
  private String teacherName;
  @SerializedName("Description")
  private String description;
  /** Set by the screen from the "Syllabus" array, not read by Gson. */
  private transient String syllabus;

  public String getClassName() {
    return className;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getDescription() {
    return description;
  }

  public String getSyllabus() {
    return syllabus;
  }

  public void setSyllabus(String syllabus) {
    this.syllabus = syllabus;
  }
}
