/*
 * Binds the activity_group_chat_ban_detail layout to typed fields. inflate builds the tree and
 * passes its root to bind, which looks up seven views in order and throws a NullPointerException
 * naming the first id it cannot find. Only after all seven are found does the private constructor
 * store them, with the root cast to ConstraintLayout.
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
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Holds no state beyond the root and seven final view references.
 */
public final class ActivityGroupChatBanDetailBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout banContent;

  @NonNull
  public final Guideline banContentTop;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final LinearLayout serviceLine;

  @NonNull
  public final TextView tvContactService;

  @NonNull
  public final TextView tvReason;

  @NonNull
  public final TextView tvRetry;

  /**
   * Stores the eight references without checks; bind is its only caller.
   */
  private ActivityGroupChatBanDetailBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout banContent, @NonNull Guideline banContentTop, @NonNull ImageView ivBack,
      @NonNull LinearLayout serviceLine, @NonNull TextView tvContactService,
      @NonNull TextView tvReason, @NonNull TextView tvRetry) {
    this.rootView = rootView;
    this.banContent = banContent;
    this.banContentTop = banContentTop;
    this.ivBack = ivBack;
    this.serviceLine = serviceLine;
    this.tvContactService = tvContactService;
    this.tvReason = tvReason;
    this.tvRetry = tvRetry;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupChatBanDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupChatBanDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is not passed to the inflater, so the binding always wraps the layout's own
    // root and attaching happens on the next lines. Passing true with a null parent fails in
    // addView.
    View root = inflater.inflate(R.layout.activity_group_chat_ban_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityGroupChatBanDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.ban_content;
      LinearLayout banContent = ViewBindings.findChildViewById(rootView, id);
      if (banContent == null) {
        break missingId;
      }

      id = R.id.ban_content_top;
      // A Guideline is a View subclass, so findChildViewById returns it like any other child, and
      // it must be present like the rest.
      Guideline banContentTop = ViewBindings.findChildViewById(rootView, id);
      if (banContentTop == null) {
        break missingId;
      }

      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.service_line;
      LinearLayout serviceLine = ViewBindings.findChildViewById(rootView, id);
      if (serviceLine == null) {
        break missingId;
      }

      id = R.id.tv_contact_service;
      TextView tvContactService = ViewBindings.findChildViewById(rootView, id);
      if (tvContactService == null) {
        break missingId;
      }

      id = R.id.tv_reason;
      TextView tvReason = ViewBindings.findChildViewById(rootView, id);
      if (tvReason == null) {
        break missingId;
      }

      id = R.id.tv_retry;
      TextView tvRetry = ViewBindings.findChildViewById(rootView, id);
      if (tvRetry == null) {
        break missingId;
      }

      // rootView is cast only here, so a root that is not a ConstraintLayout passes every lookup
      // and then fails with ClassCastException.
      return new ActivityGroupChatBanDetailBinding((ConstraintLayout) rootView, banContent,
          banContentTop, ivBack, serviceLine, tvContactService, tvReason, tvRetry);
    }
    // For example, if only tv_retry is absent, the six earlier lookups succeed, id still equals
    // R.id.tv_retry, and the message carries its full resource name.
    throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
  }
}
