package com.ixveren.model;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.ixveren.utils.PrefUtils;

/**
 * A comment on a work or a notice: id, text, date ("MMM dd yyyy hh:mmAM"), author, and the
 * replies, which the screen keeps as the JSON text of the "Reply" array (each reply an object
 * with SubId, SubCommentText and SubUserDetails).
 */
public class CommentItem {

  @SerializedName("Id")
  private String id;
  @SerializedName("CommentText")
  private String comment;
  @SerializedName("Date")
  private String date;
  @SerializedName("UserDetails")
  private UserDetails userDetails;
  /** Set by the screen, not read from the JSON. */
  private transient String formattedDate;
  /** Set by the screen from the "Reply" array, not read by Gson. */
  private transient String reply;

  public String getId() {
    return id;
  }

  public String getComment() {
    return comment;
  }

  public String getDate() {
    return date;
  }

  public UserDetails getUserDetails() {
    return userDetails;
  }

  public String getFormattedDate() {
    return formattedDate;
  }

  public void setFormattedDate(String formattedDate) {
    this.formattedDate = formattedDate;
  }

  public String getReply() {
    return reply;
  }

  public void setReply(String reply) {
    this.reply = reply;
  }

  /** The author of a comment or a reply: name and photo file name (under Pics/<school code>/). */
  public static class UserDetails {

    @SerializedName("Name")
    private String name;
    @SerializedName("PhotoPath")
    private String photoPath;

    public String getName() {
      return name;
    }

    /** The photo's URL on the school's server, or "" when there is no photo. */
    public String getPhotoPath(Context context) {
      if (TextUtils.isEmpty(photoPath)) {
        return "";
      }
      if (photoPath.startsWith("http")) {
        return photoPath;
      }
      return PrefUtils.getBaseUrl(context) + "Pics/" + PrefUtils.getSchoolCode(context) + "/" + photoPath;
    }
  }
}
