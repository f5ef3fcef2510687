package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A work item (homework, test or assignment) as the server sends it. Dates are
 * "MM/dd/yyyy HH:mm:ss": the due date (a test's date and time for a test), the creation date, and
 * the start and end of the period it covers. Approval status: 0 pending, 1 approved, 2 not
 * approved.
 */
public class Homework {

  @SerializedName("WorkId")
  private int workId;
  @SerializedName("WorkType")
  private String type;
  @SerializedName("Title")
  private String title;
  @SerializedName("Description")
  private String description;
  @SerializedName("SubjectName")
  private String subject;
  @SerializedName("TeacherName")
  private String teacher;
  @SerializedName("ClassName")
  private String className;
  @SerializedName("SectionName")
  private String sectionName;
  @SerializedName("DueDate")
  private String date;
  @SerializedName("CreatedDate")
  private String selectedDate;
  @SerializedName("StartDate")
  private String startDate;
  @SerializedName("EndDate")
  private String endDate;
  @SerializedName("ApprovalStatus")
  private int approvalStatus;
  @SerializedName("IsSubmitted")
  private boolean workSubmitted;
  @SerializedName("IsCommentEnabled")
  private boolean commentEnabled;
  @SerializedName("HasSolution")
  private boolean solution;
  @SerializedName("SolutionFile")
  private String solutionFile;
  @SerializedName("Attachments")
  private ArrayList<Attachment> images;
  @SerializedName("Attachment")
  private String attachment;
  @SerializedName("Link")
  private String link;
  @SerializedName("TotalMark")
  private String totalMark;
  @SerializedName("ObtainedMark")
  private String obtainedMark;
  /** Set by the screen that lists a class's previous works, not read from the JSON. */
  private transient boolean previousWork;

  public int getWorkId() {
    return workId;
  }

  public String getType() {
    return type;
  }

  public String getTitle() {
    return title;
  }

  public String getDescription() {
    return description;
  }

  public String getSubject() {
    return subject;
  }

  public String getTeacher() {
    return teacher;
  }

  public String getClassName() {
    return className;
  }

  public String getSectionName() {
    return sectionName;
  }

  public String getDate() {
    return date;
  }

  public String getSelectedDate() {
    return selectedDate;
  }

  public String getStartDate() {
    return startDate;
  }

  public String getEndDate() {
    return endDate;
  }

  public int getApprovalStatus() {
    return approvalStatus;
  }

  public boolean isWorkSubmitted() {
    return workSubmitted;
  }

  public boolean isCommentEnabled() {
    return commentEnabled;
  }

  public boolean isSolution() {
    return solution;
  }

  public String getSolutionFile() {
    return solutionFile;
  }

  public ArrayList<Attachment> getImages() {
    return images;
  }

  public String getAttachment() {
    return attachment;
  }

  public String getLink() {
    return link;
  }

  public String getTotalMark() {
    return totalMark;
  }

  public String getObtainedMark() {
    return obtainedMark;
  }

  public boolean isPreviousWork() {
    return previousWork;
  }

  public void setPreviousWork(boolean previousWork) {
    this.previousWork = previousWork;
  }
}
