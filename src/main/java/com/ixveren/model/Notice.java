package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * A notice as the server sends it: type, text, whom it is for, its date and creation date
 * ("MM/dd/yyyy"), the start of the period it covers, attachments and recipients.
 */
public class Notice {

  @SerializedName("NoticeId")
  private int noticeId;
  @SerializedName("NoticeType")
  private String type;
  @SerializedName("Description")
  private String description;
  @SerializedName("EntityFor")
  private String entityFor;
  @SerializedName("NoticeDate")
  private String date;
  @SerializedName("NoticeCreationDate")
  private String selectedDate;
  @SerializedName("StartDate")
  private String startDate;
  @SerializedName("IsCommentEnabled")
  private boolean commentEnabled;
  @SerializedName("Attachments")
  private ArrayList<Attachment> images;
  @SerializedName("Recipients")
  private ArrayList<Recipient> recipients;

  public int getNoticeId() {
    return noticeId;
  }

  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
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

  public String getStartDate() {
    return startDate;
  }

  public boolean isCommentEnabled() {
    return commentEnabled;
  }

  public ArrayList<Attachment> getImages() {
    return images;
  }

  public ArrayList<Recipient> getRecipients() {
    return recipients;
  }
}
