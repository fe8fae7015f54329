/*
 * Holds typed references to the views of the include_topic_friend layout, so callers reach them
 * without repeated lookups. The inflate overloads build the view tree from that layout and hand
 * its root to bind. bind finds each required child by id, stops at the first one absent, and only
 * when all are found calls the private constructor. Every field is set once there and never
 * changes. The root RelativeLayout is held twice: privately for getRoot and publicly as
 * rlTopicFriend.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.edit.MentionEditText;

public final class IncludeTopicFriendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final MentionEditText editTxt;

  @NonNull
  public final LinearLayout layoutTop;

  @NonNull
  public final LinearLayout layoutView;

  @NonNull
  public final RecyclerView recyclePublish;

  /**
   * Not found by a child lookup: bind fills it by casting the root itself, so it is always
   * identical to getRoot().
   */
  @NonNull
  public final RelativeLayout rlTopicFriend;

  @NonNull
  public final TextView tvAtFriend;

  @NonNull
  public final TextView tvNoMore;

  @NonNull
  public final TextView tvOk;

  @NonNull
  public final TextView tvPublishTxt;

  @NonNull
  public final TextView tvTopic;

  @NonNull
  public final TextView tvTxtNum;

  private IncludeTopicFriendBinding(@NonNull RelativeLayout rootView,
      @NonNull MentionEditText editTxt, @NonNull LinearLayout layoutTop,
      @NonNull LinearLayout layoutView, @NonNull RecyclerView recyclePublish,
      @NonNull RelativeLayout rlTopicFriend, @NonNull TextView tvAtFriend,
      @NonNull TextView tvNoMore, @NonNull TextView tvOk, @NonNull TextView tvPublishTxt,
      @NonNull TextView tvTopic, @NonNull TextView tvTxtNum) {
    this.rootView = rootView;
    this.editTxt = editTxt;
    this.layoutTop = layoutTop;
    this.layoutView = layoutView;
    this.recyclePublish = recyclePublish;
    this.rlTopicFriend = rlTopicFriend;
    this.tvAtFriend = tvAtFriend;
    this.tvNoMore = tvNoMore;
    this.tvOk = tvOk;
    this.tvPublishTxt = tvPublishTxt;
    this.tvTopic = tvTopic;
    this.tvTxtNum = tvTxtNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeTopicFriendBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the layout's root is inflated detached, so its layout_ attributes have no
    // parent to produce layout params for.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeTopicFriendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attach set to false lets the root get layout params suited to
    // that parent, while the returned view stays the layout root. Inflating with true would return
    // the parent, which bind could not treat as this layout's root.
    View root = inflater.inflate(R.layout.include_topic_friend, parent, false);
    // A true flag with a null parent throws NullPointerException here, so callers must pass a
    // parent whenever they ask to attach.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeTopicFriendBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out to the exception below, reporting its id.
    int id;
    missingId: {
      // id is set before every lookup so that, when a break leaves the block, it still holds the
      // id that was not found.
      id = R.id.edit_txt;
      MentionEditText editTxt = ViewBindings.findChildViewById(rootView, id);
      if (editTxt == null) {
        break missingId;
      }

      id = R.id.layout_top;
      LinearLayout layoutTop = ViewBindings.findChildViewById(rootView, id);
      if (layoutTop == null) {
        break missingId;
      }

      id = R.id.layout_view;
      LinearLayout layoutView = ViewBindings.findChildViewById(rootView, id);
      if (layoutView == null) {
        break missingId;
      }

      id = R.id.recycle_publish;
      RecyclerView recyclePublish = ViewBindings.findChildViewById(rootView, id);
      if (recyclePublish == null) {
        break missingId;
      }

      // The root is the RelativeLayout this field names, so it is cast instead of searched for. A
      // root of another type throws ClassCastException here, before tv_at_friend and the later
      // lookups run.
      RelativeLayout rlTopicFriend = (RelativeLayout) rootView;

      id = R.id.tv_at_friend;
      TextView tvAtFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvAtFriend == null) {
        break missingId;
      }

      id = R.id.tv_no_more;
      TextView tvNoMore = ViewBindings.findChildViewById(rootView, id);
      if (tvNoMore == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      id = R.id.tv_publish_txt;
      TextView tvPublishTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvPublishTxt == null) {
        break missingId;
      }

      id = R.id.tv_topic;
      TextView tvTopic = ViewBindings.findChildViewById(rootView, id);
      if (tvTopic == null) {
        break missingId;
      }

      id = R.id.tv_txt_num;
      TextView tvTxtNum = ViewBindings.findChildViewById(rootView, id);
      if (tvTxtNum == null) {
        break missingId;
      }

      // Reached only after all ten child lookups succeeded, so every argument passed is non-null.
      return new IncludeTopicFriendBinding((RelativeLayout) rootView, editTxt, layoutTop, layoutView,
          recyclePublish, rlTopicFriend, tvAtFriend, tvNoMore, tvOk, tvPublishTxt, tvTopic,
          tvTxtNum);
    }
    // getResourceName turns the int into its qualified name. For example, a missing tv_ok gives
    // the message "Missing required view with ID: com.welratix.mingqu:id/tv_ok".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
