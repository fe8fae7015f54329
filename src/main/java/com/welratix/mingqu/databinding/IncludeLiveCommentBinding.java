/*
 * Holds typed references to the children of the include_live_comment layout, whose root must be a
 * LinearLayout. inflate creates the view tree and hands the root to bind. bind finds each required
 * child by id, wraps the two included gift views in ViewLiveGiftBinding objects, and builds the
 * binding only when every lookup succeeds. The root is reachable twice, through getRoot and
 * through layoutLiveComment, which hold the same object.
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
import android.widget.FrameLayout;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class IncludeLiveCommentBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Holds the binding built over the view with id include_gift_one, not that view itself.
   */
  @NonNull
  public final ViewLiveGiftBinding includeGiftOne;

  @NonNull
  public final ViewLiveGiftBinding includeGiftTwo;

  @NonNull
  public final ImageView ivEnterLevel;

  @NonNull
  public final LinearLayout layoutEnterEffect;

  @NonNull
  public final LinearLayout layoutLiveComment;

  @NonNull
  public final RecyclerView recycleLiveChat;

  @NonNull
  public final RelativeLayout rlLiveChat;

  @NonNull
  public final TextView tvEnterName;

  @NonNull
  public final TextView tvEnterTxt;

  @NonNull
  public final TextView tvNewMess;

  @NonNull
  public final TextView tvSystemMsg;

  /**
   * Looked up near the end of bind. A missing layout_live_overlays is therefore reported only when
   * every child checked before it exists.
   */
  @NonNull
  public final FrameLayout layoutLiveOverlays;

  @NonNull
  public final LinearLayout layoutGiftTracks;

  private IncludeLiveCommentBinding(@NonNull LinearLayout rootView,
      @NonNull ViewLiveGiftBinding includeGiftOne, @NonNull ViewLiveGiftBinding includeGiftTwo,
      @NonNull ImageView ivEnterLevel, @NonNull LinearLayout layoutEnterEffect,
      @NonNull LinearLayout layoutLiveComment, @NonNull RecyclerView recycleLiveChat,
      @NonNull RelativeLayout rlLiveChat, @NonNull TextView tvEnterName,
      @NonNull TextView tvEnterTxt, @NonNull TextView tvNewMess, @NonNull TextView tvSystemMsg, @NonNull FrameLayout layoutLiveOverlays, @NonNull LinearLayout layoutGiftTracks) {
    this.rootView = rootView;
    this.includeGiftOne = includeGiftOne;
    this.includeGiftTwo = includeGiftTwo;
    this.ivEnterLevel = ivEnterLevel;
    this.layoutEnterEffect = layoutEnterEffect;
    this.layoutLiveComment = layoutLiveComment;
    this.recycleLiveChat = recycleLiveChat;
    this.rlLiveChat = rlLiveChat;
    this.tvEnterName = tvEnterName;
    this.tvEnterTxt = tvEnterTxt;
    this.tvNewMess = tvNewMess;
    this.tvSystemMsg = tvSystemMsg;
    this.layoutLiveOverlays = layoutLiveOverlays;
    this.layoutGiftTracks = layoutGiftTracks;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveCommentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveCommentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that inflate returns the layout's LinearLayout root instead of
    // parent. parent only lends layout params, and the root is added afterwards when asked.
    View root = inflater.inflate(R.layout.include_live_comment, parent, false);
    if (attachToParent) {
      // A null parent combined with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveCommentBinding bind(@NonNull View rootView) {
    // Each missing child breaks out with its id so the error can name it.
    int id;
    missingId: {
      id = R.id.include_gift_one;
      // The include is found as a plain View and then wrapped. Any exception from
      // ViewLiveGiftBinding.bind propagates out of this method before the later ids are checked.
      View includeGiftOne = ViewBindings.findChildViewById(rootView, id);
      if (includeGiftOne == null) {
        break missingId;
      }
      ViewLiveGiftBinding binding_includeGiftOne = ViewLiveGiftBinding.bind(includeGiftOne);

      id = R.id.include_gift_two;
      View includeGiftTwo = ViewBindings.findChildViewById(rootView, id);
      if (includeGiftTwo == null) {
        break missingId;
      }
      ViewLiveGiftBinding binding_includeGiftTwo = ViewLiveGiftBinding.bind(includeGiftTwo);

      id = R.id.iv_enter_level;
      ImageView ivEnterLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivEnterLevel == null) {
        break missingId;
      }

      id = R.id.layout_enter_effect;
      LinearLayout layoutEnterEffect = ViewBindings.findChildViewById(rootView, id);
      if (layoutEnterEffect == null) {
        break missingId;
      }

      // The root itself serves as layoutLiveComment, with no id lookup, so this field and getRoot
      // return the same view. A root that is not a LinearLayout fails here with
      // ClassCastException, after both gift bindings were already built.
      LinearLayout layoutLiveComment = (LinearLayout) rootView;

      id = R.id.recycle_live_chat;
      // The search covers the views below rootView, so the chat list may be nested at any depth
      // but cannot be the root itself.
      RecyclerView recycleLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (recycleLiveChat == null) {
        break missingId;
      }

      id = R.id.rl_live_chat;
      RelativeLayout rlLiveChat = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveChat == null) {
        break missingId;
      }

      id = R.id.tv_enter_name;
      TextView tvEnterName = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterName == null) {
        break missingId;
      }

      id = R.id.tv_enter_txt;
      TextView tvEnterTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvEnterTxt == null) {
        break missingId;
      }

      id = R.id.tv_new_mess;
      TextView tvNewMess = ViewBindings.findChildViewById(rootView, id);
      if (tvNewMess == null) {
        break missingId;
      }

      id = R.id.tv_system_msg;
      TextView tvSystemMsg = ViewBindings.findChildViewById(rootView, id);
      if (tvSystemMsg == null) {
        break missingId;
      }
      id = R.id.layout_live_overlays;
      FrameLayout layoutLiveOverlays = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveOverlays == null) {
        break missingId;
      }
      id = R.id.layout_gift_tracks;
      LinearLayout layoutGiftTracks = ViewBindings.findChildViewById(rootView, id);
      if (layoutGiftTracks == null) {
        break missingId;
      }



      // Every required view has been found at this point. The cast repeats the one made for
      // layoutLiveComment, so it cannot fail here.
      return new IncludeLiveCommentBinding((LinearLayout) rootView, binding_includeGiftOne,
          binding_includeGiftTwo, ivEnterLevel, layoutEnterEffect, layoutLiveComment,
          recycleLiveChat, rlLiveChat, tvEnterName, tvEnterTxt, tvNewMess, tvSystemMsg, layoutLiveOverlays, layoutGiftTracks);
    }
    // id holds the first id whose lookup returned null, and its resource name goes into the
    // message. An id unknown to these resources makes getResourceName throw
    // Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
