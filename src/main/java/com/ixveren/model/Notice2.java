/*
 * Holds one teacher's notice as Gson fills it from the server's JSON. Each field takes the value
 * of the key named in its SerializedName annotation. The class has no setters, so after parsing
 * the rest of the app only reads it through the getters, which return the stored values as they
 * are.
 */
package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A teacher's notice in the admin's day summary: title, text, class, teacher, whom it is for, its
 * date and creation date ("MM/dd/yyyy") and attachments.
 */
public class Notice2 {

  @SerializedName("NoticeId")
  private int noticeId;
  @SerializedName("Title")
  private String title;
  @SerializedName("Description")
  private String description;
  @SerializedName("ClassName")
  private String className;
  /**
   * Kept as a String even though noticeId is an int, so the teacher id is compared and passed on
   * as text.
   */
  @SerializedName("TeacherId")
  private String teacherId;
  @SerializedName("TeacherName")
  private String teacherName;
  @SerializedName("EntityFor")
  private String entityFor;
  @SerializedName("NoticeDate")
  private String date;
  /**
   * Filled from NoticeCreationDate, so despite its name it holds the creation date and not a date
   * the user picked.
   */
  @SerializedName("NoticeCreationDate")
  private String selectedDate;
  /**
   * A primitive, so a missing key leaves it false.
   */
  @SerializedName("IsCommentEnabled")
  private boolean commentEnabled;
  /**
   * Left null when the JSON has no Attachments key, so callers must check for null before
   * iterating.
   */
  @SerializedName("Attachments")
  private ArrayList<Attachment> images;

  public int getNoticeId() {
    return noticeId;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getClassName() {
    return className;
  }

  public String getTeacherId() {
    return teacherId;
  }

  public String getTeacherName() {
    return teacherName;
  }

  public String getEntityFor() {
    return entityFor;
  }

  public String getDate() {
    return date;
  }

  public String getSelectedDate() {
    return selectedDate;
  }

  public boolean isCommentEnabled() {
    return commentEnabled;
  }

  public ArrayList<Attachment> getImages() {
    return images;
  }
}
