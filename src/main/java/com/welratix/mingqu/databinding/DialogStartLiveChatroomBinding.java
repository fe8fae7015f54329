/*
 * Wraps the inflated dialog_start_live_chatroom layout and exposes its five required child views
 * as typed fields. Callers either use an inflate overload, which inflates the layout and ends in
 * bind, or pass an already inflated view straight to bind. bind looks up each child by id and
 * throws at the first one that is absent, so every constructed instance holds all five views.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;

public final class DialogStartLiveChatroomBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. bind casts the passed view to ConstraintLayout, so
   * the layout's root element must be of that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivLiveChatroomHelp;

  @NonNull
  public final LinearLayout layoutLiveChatroom;

  @NonNull
  public final SwitchView switchLiveChatroom;

  @NonNull
  public final TextView tvLiveChatroomSwitch;

  @NonNull
  public final TextView tvLiveChatroomTitle;

  private DialogStartLiveChatroomBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivLiveChatroomHelp, @NonNull LinearLayout layoutLiveChatroom,
      @NonNull SwitchView switchLiveChatroom, @NonNull TextView tvLiveChatroomSwitch,
      @NonNull TextView tvLiveChatroomTitle) {
    this.rootView = rootView;
    this.ivLiveChatroomHelp = ivLiveChatroomHelp;
    this.layoutLiveChatroom = layoutLiveChatroom;
    this.switchLiveChatroom = switchLiveChatroom;
    this.tvLiveChatroomSwitch = tvLiveChatroomSwitch;
    this.tvLiveChatroomTitle = tvLiveChatroomTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogStartLiveChatroomBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, so no parent container's layout parameters are
    // applied to the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogStartLiveChatroomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation always passes false, so the root gets layout parameters from parent but is not
    // attached here. The view is added by hand only when attachToParent is set, and in that case
    // parent must not be null or addView throws.
    View root = inflater.inflate(R.layout.dialog_start_live_chatroom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogStartLiveChatroomBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup stores its id in id before the null test. A null result breaks out of the
    // labelled block, and the code after the block reports exactly which id was missing. Reaching
    // the end of the block returns the binding instead.
    missingId: {
      id = R.id.iv_live_chatroom_help;
      ImageView ivLiveChatroomHelp = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveChatroomHelp == null) {
        break missingId;
      }

      id = R.id.layout_live_chatroom;
      LinearLayout layoutLiveChatroom = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveChatroom == null) {
        break missingId;
      }

      id = R.id.switch_live_chatroom;
      SwitchView switchLiveChatroom = ViewBindings.findChildViewById(rootView, id);
      if (switchLiveChatroom == null) {
        break missingId;
      }

      id = R.id.tv_live_chatroom_switch;
      TextView tvLiveChatroomSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveChatroomSwitch == null) {
        break missingId;
      }

      id = R.id.tv_live_chatroom_title;
      TextView tvLiveChatroomTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveChatroomTitle == null) {
        break missingId;
      }

      return new DialogStartLiveChatroomBinding((ConstraintLayout) rootView, ivLiveChatroomHelp,
          layoutLiveChatroom, switchLiveChatroom, tvLiveChatroomSwitch, tvLiveChatroomTitle);
    }
    // Reached only through a break. getResourceName turns the numeric id left in id into its
    // resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
