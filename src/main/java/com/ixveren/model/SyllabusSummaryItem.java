package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/** A day's syllabus update of one class and subject: the topic and sub-topic the teacher covered. */
public class SyllabusSummaryItem {

  @SerializedName("ClassName")
  private String className;
  @SerializedName("SubjectName")
  private String subjectName;
  @SerializedName("TeacherName")
  private String teacherName;
  @SerializedName("Topic")
  private String topic;
  @SerializedName("SubTopic")
  private String subTopic;

  public String getClassName() {
    return className;
  }

  public String getSubjectName() {
    return subjectName;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getTopic() {
    return topic;
  }

  public String getSubTopic() {
    return subTopic;
  }
}
