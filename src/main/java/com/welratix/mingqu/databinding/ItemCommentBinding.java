/*
 * Binds the item_comment layout, a RelativeLayout root with fifteen required children: an avatar,
 * a like icon, two LinearLayouts, two NonSwipeableRecyclerView lists, a ReadMoreTextView for the
 * content and eight TextViews. Both inflate overloads inflate the layout and feed its root to
 * bind, which looks up the fifteen ids one after another. The private constructor is called only
 * after all fifteen lookups succeed, so every public field of a returned binding holds a view; the
 * first missing id instead ends in a NullPointerException that names it.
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

public final class ItemCommentBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CircleImageView civAvatar;

  @NonNull
  public final ImageView ivCommentLike;

  @NonNull
  public final LinearLayout layoutArrow;

  @NonNull
  public final LinearLayout layoutCommentClick;

  /**
   * Two fields share the NonSwipeableRecyclerView type but are bound from different ids,
   * recycle_comment_picture and recycle_comment_two.
   */
  @NonNull
  public final NonSwipeableRecyclerView recycleCommentPicture;

  @NonNull
  public final NonSwipeableRecyclerView recycleCommentTwo;

  @NonNull
  public final TextView tvCommentLine;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvCommentReply;

  @NonNull
  public final TextView tvCommentTime;

  /**
   * Typed as ReadMoreTextView, so the view with id tv_content must be that class; the lookup
   * result in bind is cast on assignment.
   */
  @NonNull
  public final ReadMoreTextView tvContent;

  @NonNull
  public final TextView tvDownArrow;

  @NonNull
  public final TextView tvMine;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvUpArrow;

  /**
   * Takes the views in the same order as bind finds them; adding a field means updating the
   * constructor, the call in bind and a new lookup step together.
   */
  private ItemCommentBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull ImageView ivCommentLike,
      @NonNull LinearLayout layoutArrow, @NonNull LinearLayout layoutCommentClick,
      @NonNull NonSwipeableRecyclerView recycleCommentPicture,
      @NonNull NonSwipeableRecyclerView recycleCommentTwo, @NonNull TextView tvCommentLine,
      @NonNull TextView tvCommentNum, @NonNull TextView tvCommentReply,
      @NonNull TextView tvCommentTime, @NonNull ReadMoreTextView tvContent,
      @NonNull TextView tvDownArrow, @NonNull TextView tvMine, @NonNull TextView tvName,
      @NonNull TextView tvUpArrow) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.ivCommentLike = ivCommentLike;
    this.layoutArrow = layoutArrow;
    this.layoutCommentClick = layoutCommentClick;
    this.recycleCommentPicture = recycleCommentPicture;
    this.recycleCommentTwo = recycleCommentTwo;
    this.tvCommentLine = tvCommentLine;
    this.tvCommentNum = tvCommentNum;
    this.tvCommentReply = tvCommentReply;
    this.tvCommentTime = tvCommentTime;
    this.tvContent = tvContent;
    this.tvDownArrow = tvDownArrow;
    this.tvMine = tvMine;
    this.tvName = tvName;
    this.tvUpArrow = tvUpArrow;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the layout attributes on the XML root produce no layout params for
    // it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated detached and attached by addView below, which requires a non-null
    // parent when attachToParent is true.
    View root = inflater.inflate(R.layout.item_comment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCommentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is overwritten before each of the fifteen lookups, so a break leaves it at the view that
    // failed. For example, if tv_comment_time is missing, the first nine lookups succeed, the
    // tenth sets id to R.id.tv_comment_time and breaks, and tv_content through tv_up_arrow are
    // never searched even if they are also missing.
    missingId: {
      id = R.id.civ_avatar;
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.iv_comment_like;
      ImageView ivCommentLike = ViewBindings.findChildViewById(rootView, id);
      if (ivCommentLike == null) {
        break missingId;
      }

      id = R.id.layout_arrow;
      LinearLayout layoutArrow = ViewBindings.findChildViewById(rootView, id);
      if (layoutArrow == null) {
        break missingId;
      }

      id = R.id.layout_comment_click;
      LinearLayout layoutCommentClick = ViewBindings.findChildViewById(rootView, id);
      if (layoutCommentClick == null) {
        break missingId;
      }

      id = R.id.recycle_comment_picture;
      // A view found under this id that is not a NonSwipeableRecyclerView throws
      // ClassCastException at this assignment rather than breaking out.
      NonSwipeableRecyclerView recycleCommentPicture = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommentPicture == null) {
        break missingId;
      }

      id = R.id.recycle_comment_two;
      NonSwipeableRecyclerView recycleCommentTwo = ViewBindings.findChildViewById(rootView, id);
      if (recycleCommentTwo == null) {
        break missingId;
      }

      id = R.id.tv_comment_line;
      TextView tvCommentLine = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentLine == null) {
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

      id = R.id.tv_down_arrow;
      TextView tvDownArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvDownArrow == null) {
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

      id = R.id.tv_up_arrow;
      TextView tvUpArrow = ViewBindings.findChildViewById(rootView, id);
      if (tvUpArrow == null) {
        break missingId;
      }

      // The root cast requires the layout to start with a RelativeLayout; the argument order must
      // match the constructor's parameter list.
      return new ItemCommentBinding((RelativeLayout) rootView, civAvatar, ivCommentLike,
          layoutArrow, layoutCommentClick, recycleCommentPicture, recycleCommentTwo, tvCommentLine,
          tvCommentNum, tvCommentReply, tvCommentTime, tvContent, tvDownArrow, tvMine, tvName,
          tvUpArrow);
    }
    // Only reached by a break; the message carries the full resource name of the id held at that
    // point.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
