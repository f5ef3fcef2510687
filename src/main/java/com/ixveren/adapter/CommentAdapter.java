/*
 * Shows comment rows, each holding a nested list of reply rows built from a JSON array string that
 * the comment carries. Binding fills the comment's author, photo, date and text, then rebuilds the
 * reply rows from scratch, inflating one item_comment_reply view per array element. Photos for
 * both comments and replies go through showPhoto, which either loads the URL with Glide or falls
 * back to a placeholder. Click handlers look up the comment by the holder's position at tap time
 * and report the row and the ids, plus the reply's JSON object for reply buttons.
 */
package com.ixveren.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ixveren.R;
import com.ixveren.model.CommentItem;

import java.util.ArrayList;

/**
 * Comments with their author's photo, name and date, Reply/Edit/Delete buttons, and the replies
 * beneath each comment with their own Edit/Delete buttons. Reply, Edit and the reply buttons go to
 * onItemClick (with the reply's JSON object for the reply buttons, else null); Delete goes to
 * onActionClick.
 */
public class CommentAdapter extends RecyclerView.Adapter<CommentAdapter.Holder> {

  /** Receives the comment and reply buttons. */
  public interface CommentClickListener {
    /**
     * @param view  the button tapped
     * @param parent  the comment's or the reply's row
     * @param parentId  the comment's id
     * @param id  the comment's id, or the reply's "SubId" for a reply button
     * @param reply  the reply's JSON object for a reply button, else null
     */
    void onItemClick(View view, CommentItem item, int position, View parent, String parentId, String id,
        JsonObject reply);

    void onActionClick(View view, CommentItem data, int position);
  }

  /**
   * One shared Gson instance turns each reply's "SubUserDetails" object into the same UserDetails
   * type the comment itself uses.
   */
  private static final Gson GSON = new Gson();

  private final ArrayList<CommentItem> items = new ArrayList<>();
  /**
   * Used to inflate both comment and reply rows, as Glide's context, and to resolve photo paths.
   */
  private final Context context;
  private final CommentClickListener listener;

  public CommentAdapter(Context context, CommentClickListener listener) {
    this.context = context;
    this.listener = listener;
  }

  public void clearItems() {
    items.clear();
    notifyDataSetChanged();
  }

  /** Appends the comments; the caller refreshes the list. */
  public void addItems(ArrayList<CommentItem> comments) {
    items.addAll(comments);
  }

  @NonNull
  @Override
  public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new Holder(LayoutInflater.from(context).inflate(R.layout.item_comment, parent, false));
  }

  @Override
  public void onBindViewHolder(@NonNull Holder holder, int position) {
    CommentItem item = items.get(position);
    CommentItem.UserDetails user = item.getUserDetails();
    holder.txtName.setText(user == null ? "" : user.getName());
    showPhoto(holder.imgUser, user);
    holder.txtDate.setText(item.getFormattedDate());
    holder.txtComment.setText(item.getComment());

    // A recycled holder still holds the reply rows of the comment it showed before. They are
    // removed on every bind, even when this comment has no replies.
    holder.layoutReplies.removeAllViews();
    if (TextUtils.isEmpty(item.getReply())) {
      return;
    }
    // The reply text must parse to a JSON array, or getAsJsonArray throws. Each element must
    // itself be an object for getAsJsonObject below.
    JsonArray replies = new JsonParser().parse(item.getReply()).getAsJsonArray();
    for (JsonElement element : replies) {
      JsonObject reply = element.getAsJsonObject();
      View row = LayoutInflater.from(context).inflate(R.layout.item_comment_reply, holder.layoutReplies, false);
      // A reply without "SubUserDetails" gets a null user, which becomes an empty name and the
      // placeholder photo.
      CommentItem.UserDetails replyUser = reply.has("SubUserDetails")
          ? GSON.fromJson(reply.get("SubUserDetails"), CommentItem.UserDetails.class) : null;
      ((TextView) row.findViewById(R.id.txtReplyName)).setText(replyUser == null ? "" : replyUser.getName());
      showPhoto(row.findViewById(R.id.imgReplyUser), replyUser);
      // A missing or JSON-null "SubCommentText" shows as empty text. The same holds for "SubId"
      // below, which then reaches the listener as "".
      JsonElement text = reply.get("SubCommentText");
      ((TextView) row.findViewById(R.id.txtReplyComment))
          .setText(text == null || text.isJsonNull() ? "" : text.getAsString());
      JsonElement subId = reply.get("SubId");
      String replyId = subId == null || subId.isJsonNull() ? "" : subId.getAsString();
      // The row, replyId and reply are fixed when this reply is built. The comment is fetched by
      // the holder's position at tap time, so the parent id stays right if comments above it are
      // added or removed before the tap.
      View.OnClickListener click = v -> {
        int at = holder.getAdapterPosition();
        if (at != RecyclerView.NO_POSITION) {
          listener.onItemClick(v, items.get(at), at, row, items.get(at).getId(), replyId, reply);
        }
      };
      // Edit and Delete of a reply share one handler; the listener tells them apart by the tapped
      // view.
      row.findViewById(R.id.textEditCommentRep).setOnClickListener(click);
      row.findViewById(R.id.textDeleteCommentRep).setOnClickListener(click);
      holder.layoutReplies.addView(row);
    }
  }

  private void showPhoto(ImageView image, CommentItem.UserDetails user) {
    // A null user or an empty or null path leads to the placeholder branch.
    String url = user == null ? "" : user.getPhotoPath(context);
    if (TextUtils.isEmpty(url)) {
      // Clearing the Glide target cancels any load still pending for this recycled ImageView.
      // Without it, a late image from an earlier row could replace the placeholder set next.
      Glide.with(context).clear(image);
      image.setImageResource(R.drawable.person_image_empty);
    } else {
      Glide.with(context).load(url).placeholder(R.drawable.person_image_empty)
          .error(R.drawable.person_image_empty).into(image);
    }
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  class Holder extends RecyclerView.ViewHolder {
    final ImageView imgUser;
    final TextView txtName;
    final TextView txtDate;
    final TextView txtComment;
    final LinearLayout layoutReplies;

    Holder(View view) {
      super(view);
      imgUser = view.findViewById(R.id.imgUser);
      txtName = view.findViewById(R.id.txtName);
      txtDate = view.findViewById(R.id.txtDate);
      txtComment = view.findViewById(R.id.txtComment);
      layoutReplies = view.findViewById(R.id.layoutReplies);
      View.OnClickListener click = v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          CommentItem item = items.get(position);
          // For the comment's own buttons, the parent view is the whole row, the comment id is
          // passed as both parent id and id, and no reply object is given.
          listener.onItemClick(v, item, position, itemView, item.getId(), item.getId(), null);
        }
      };
      view.findViewById(R.id.textReplyComment).setOnClickListener(click);
      view.findViewById(R.id.textUpdateComment).setOnClickListener(click);
      // Delete gets its own handler because it goes to onActionClick instead of onItemClick.
      view.findViewById(R.id.textDeleteComment).setOnClickListener(v -> {
        int position = getAdapterPosition();
        if (position != RecyclerView.NO_POSITION) {
          listener.onActionClick(v, items.get(position), position);
        }
      });
    }
  }
}
