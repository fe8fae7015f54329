/*
 * Wraps the item_comment_two layout, whose root is a RelativeLayout, in an object holding typed
 * references to thirteen child views, so callers need no lookups of their own. Either inflate
 * overload builds the view tree and hands it to bind. bind can also be called directly on a view
 * inflated elsewhere. It finds every child by id and throws a NullPointerException naming the
 * first one it cannot find. All references are final and set once in the private constructor, so
 * an instance always reflects one particular view tree.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;
import com.borjabravo.readmoretextview.ReadMoreTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemCommentTwoBinding implements ViewBinding {
  /**
   * The inflated root is kept private and exposed only through getRoot, which satisfies the
   * ViewBinding contract while returning the concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivCommentLike;

  @NonNull
  public final ImageView ivCommentPoint;

  @NonNull
  public final LinearLayout layoutCommentClick;

  @NonNull
  public final LinearLayout layoutName;

  /**
   * findChildViewById is generic, so its result is cast to this NonSwipeableRecyclerView subclass
   * at the assignment in bind; a view of another class under recycle_comment_picture would throw
   * ClassCastException there.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleCommentPicture;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvCommentReply;

  @NonNull
  public final TextView tvCommentTime;

  @NonNull
  public final ReadMoreTextView tvContent;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvToName;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null.
   */
  private ItemCommentTwoBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView civAvatar,
      @NonNull ImageView ivCommentLike, @NonNull ImageView ivCommentPoint,
      @NonNull LinearLayout layoutCommentClick, @NonNull LinearLayout layoutName,
      @NonNull NonSwipeableRecyclerView recycleCommentPicture, @NonNull TextView tvCommentNum,
      @NonNull TextView tvCommentReply, @NonNull TextView tvCommentTime,
      @NonNull ReadMoreTextView tvContent, @NonNull TextView tvMine, @NonNull TextView tvName,
      @NonNull TextView tvToName) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivCommentLike = ivCommentLike;
    this.ivCommentPoint = ivCommentPoint;
    this.layoutCommentClick = layoutCommentClick;
    this.layoutName = layoutName;
    this.recycleCommentPicture = recycleCommentPicture;
    this.tvCommentNum = tvCommentNum;
    this.tvCommentReply = tvCommentReply;
    this.tvCommentTime = tvCommentTime;
    this.tvContent = tvContent;
    this.tvMine = tvMine;
    this.tvName = tvName;
    this.tvToName = tvToName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentTwoBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root's layout_ attributes get no LayoutParams from a
    // container; use the three-argument overload when the item is shown inside a ViewGroup.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentTwoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent while forcing attachToRoot to false lets LayoutInflater build LayoutParams
    // for the parent's type without adding the view; with attachToRoot true, inflate would return
    // the parent instead of the layout root, and bind would search the wrong tree.
    View root = inflater.inflate(R.layout.item_comment_two, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding runs after any attachment, so a failed lookup throws with the view already added to
    // parent.
    return bind(root);
  }

  @NonNull
  public static ItemCommentTwoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup stores its id in id before searching, and any miss breaks out of this labeled
    // block, so the code after the block knows exactly which id was absent. Lookups run in
    // declaration order and stop at the first miss, so only one missing view is reported even if
    // several are absent.
    missingId: {
      id = R.id.civ_avatar;
      // findChildViewById searches the children of rootView rather than rootView itself, and
      // returns null when nothing carries the id.
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_comment_like;
      ImageView ivCommentLike = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentLike == null) {
        break missingId;
      }

      id = R.id.iv_comment_point;
      ImageView ivCommentPoint = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentPoint == null) {
        break missingId;
      }

      id = R.id.layout_comment_click;
      LinearLayout layoutCommentClick = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentClick == null) {
        break missingId;
      }

      id = R.id.layout_name;
      LinearLayout layoutName = ViewBindings.findChildViewById(rootView, id);
      if (layoutName == null) {
        break missingId;
      }

      id = R.id.recycle_comment_picture;
      NonSwipeableRecyclerView recycleCommentPicture = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommentPicture == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_comment_reply;
      TextView tvCommentReply = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentReply == null) {
        break missingId;
      }

      id = R.id.tv_comment_time;
      TextView tvCommentTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentTime == null) {
        break missingId;
      }

      id = R.id.tv_content;
      ReadMoreTextView tvContent = ViewBindings.findChildViewById(rootView, id);
      if (tvContent == null) {
        break missingId;
      }

      id = R.id.tv_mine;
      TextView tvMine = ViewBindings.findChildViewById(rootView, id);
      if (tvMine == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_to_name;
      TextView tvToName = ViewBindings.findChildViewById(rootView, id);
      if (tvToName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if bind receives a root that is not a RelativeLayout,
      // even when all thirteen ids were found beneath it.
      return new ItemCommentTwoBinding((RelativeLayout) rootView, civAvatar, ivCommentLike,
          ivCommentPoint, layoutCommentClick, layoutName, recycleCommentPicture, tvCommentNum,
          tvCommentReply, tvCommentTime, tvContent, tvMine, tvName, tvToName);
    }
    // Reached only through a break. getResourceName turns the numeric id into its
    // package:type/entry form, so if the last lookup failed the message ends in id/tv_to_name
    // rather than a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
