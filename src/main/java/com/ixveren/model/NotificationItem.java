package com.ixveren.model;

import com.google.gson.annotations.SerializedName;

/**
 * An in-app notification: id, title, message, date ("MM/dd/yyyy HH:mm:ss"), read flag, and the
 * payload that says what it is about.
 */
public class NotificationItem {

  @SerializedName("Id")
  private int id;
  @SerializedName("Title")
  private String title;
  @SerializedName("Message")
  private String message;
  @SerializedName("Date")
  private String date;
  @SerializedName("IsRead")
  private boolean read;
  @SerializedName("Payload")
  private Payload payload;

  public int getId() {
    return id;
  }

  public String getTitle() {
    return title;
  }

  public String getMessage() {
    return message;
  }

  public String getDate() {
    return date;
  }

  public boolean isRead() {
    return read;
  }

  public void setRead(boolean read) {
    this.read = read;
  }

  public Payload getPayload() {
    return payload;
  }

  /**
   * What a notification is about: its type (which screen opens it), the id of the record it
   * concerns and, for video and homework types, a second value (video id or student id).
   */
  public static class Payload {

    @SerializedName("TypeId")
    private int typeId;
    @SerializedName("RecordId")
    private int recordId;
    @SerializedName("VideoId")
    private String videoId;

    public int getTypeId() {
      return typeId;
    }

    public int getRecordId() {
      return recordId;
    }

    public String getVideoId() {
      return videoId;
    }
  }
}
