/*
 * Binds the views of the dialog_live_link_list_anchor layout to typed fields, so callers reach
 * them without their own lookups. Either inflate overload builds the view tree and passes its root
 * to bind. bind looks up each required child by id in a fixed order, wraps the skeleton include in
 * its own binding and only then calls the private constructor. One missing id aborts bind with an
 * exception, so a returned instance has every field set. The root FrameLayout is exposed both
 * through getRoot and as appDialogBottomSurface.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

/**
 * Holds plain references fixed at construction and keeps no other state, so one instance stays
 * tied to the single view tree it was bound from.
 */
public final class DialogLiveLinkListAnchorBinding implements ViewBinding {
  /**
   * Root of the inflated layout; getRoot returns it, and appDialogBottomSurface refers to the same
   * object.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout anchorLinkListContent;

  /**
   * Not looked up by id: bind assigns the root itself here, so changes to this view apply to the
   * whole dialog root.
   */
  @NonNull
  public final FrameLayout appDialogBottomSurface;

  @NonNull
  public final EditText etLinkInviteSearch;

  @NonNull
  public final EditText etLinkSearch;

  @NonNull
  public final ImageView ivLinkInviteSearchClear;

  @NonNull
  public final ImageView ivLinkSearchClear;

  @NonNull
  public final ImageView ivLinkSettings;

  @NonNull
  public final ImageView ivStopLink;

  /**
   * A nested binding rather than a raw view: bind finds the included layout's root and hands it to
   * ViewLiveLinkAnchorSkeletonBinding.bind, so the include's children are reached through this
   * object.
   */
  @NonNull
  public final ViewLiveLinkAnchorSkeletonBinding layoutAnchorSkeleton;

  @NonNull
  public final ConstraintLayout layoutLinkApplicationsSearch;

  @NonNull
  public final ConstraintLayout layoutLinkInviteSearch;

  @NonNull
  public final TextView tvApplicationMessages;

  @NonNull
  public final TextView tvInviteLink;

  @NonNull
  public final TextView tvLinkInviteSearchAction;

  @NonNull
  public final TextView tvLinkManager;

  @NonNull
  public final TextView tvLinkSearchAction;

  @NonNull
  public final View viewAnchorTabIndicator;

  @NonNull
  public final View viewHostTitleDivider;

  @NonNull
  public final ViewPager2 viewPagerAnchorSections;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it just
   * stores the references it is given.
   */
  private DialogLiveLinkListAnchorBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout anchorLinkListContent,
      @NonNull FrameLayout appDialogBottomSurface, @NonNull EditText etLinkInviteSearch,
      @NonNull EditText etLinkSearch, @NonNull ImageView ivLinkInviteSearchClear,
      @NonNull ImageView ivLinkSearchClear, @NonNull ImageView ivLinkSettings,
      @NonNull ImageView ivStopLink, @NonNull ViewLiveLinkAnchorSkeletonBinding layoutAnchorSkeleton,
      @NonNull ConstraintLayout layoutLinkApplicationsSearch,
      @NonNull ConstraintLayout layoutLinkInviteSearch, @NonNull TextView tvApplicationMessages,
      @NonNull TextView tvInviteLink, @NonNull TextView tvLinkInviteSearchAction,
      @NonNull TextView tvLinkManager, @NonNull TextView tvLinkSearchAction,
      @NonNull View viewAnchorTabIndicator, @NonNull View viewHostTitleDivider,
      @NonNull ViewPager2 viewPagerAnchorSections) {
    this.rootView = rootView;
    this.anchorLinkListContent = anchorLinkListContent;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.etLinkInviteSearch = etLinkInviteSearch;
    this.etLinkSearch = etLinkSearch;
    this.ivLinkInviteSearchClear = ivLinkInviteSearchClear;
    this.ivLinkSearchClear = ivLinkSearchClear;
    this.ivLinkSettings = ivLinkSettings;
    this.ivStopLink = ivStopLink;
    this.layoutAnchorSkeleton = layoutAnchorSkeleton;
    this.layoutLinkApplicationsSearch = layoutLinkApplicationsSearch;
    this.layoutLinkInviteSearch = layoutLinkInviteSearch;
    this.tvApplicationMessages = tvApplicationMessages;
    this.tvInviteLink = tvInviteLink;
    this.tvLinkInviteSearchAction = tvLinkInviteSearchAction;
    this.tvLinkManager = tvLinkManager;
    this.tvLinkSearchAction = tvLinkSearchAction;
    this.viewAnchorTabIndicator = viewAnchorTabIndicator;
    this.viewHostTitleDivider = viewHostTitleDivider;
    this.viewPagerAnchorSections = viewPagerAnchorSections;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Typed as FrameLayout rather than View, so callers can use FrameLayout methods without a
    // cast.
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkListAnchorBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attach, so the root gets no layout params from a container
    // and the caller must add getRoot to a view itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkListAnchorBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false to the inflater, because inflating with attach set to true would return
    // the parent instead of the layout root that bind needs; a non-null parent here only supplies
    // layout params.
    View root = inflater.inflate(R.layout.dialog_live_link_list_anchor, parent, false);
    // attachToParent set to true needs a non-null parent; with a null parent, addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkListAnchorBinding bind(@NonNull View rootView) {
    // Breaks out of missingId with the id of the first required view not found.
    int id;
    missingId: {
      id = R.id.anchor_link_list_content;
      // findChildViewById searches the root's descendants, not the root itself, and its result is
      // cast to the declared type, so a view with this id but another class fails with a
      // ClassCastException rather than the missing-view error.
      ConstraintLayout anchorLinkListContent = ViewBindings.findChildViewById(rootView, id);
      if (anchorLinkListContent == null) {
        break missingId;
      }

      // Taken by casting the root, since the root is not among the views findChildViewById
      // searches; a root that is not a FrameLayout fails here with a ClassCastException.
      FrameLayout appDialogBottomSurface = (FrameLayout) rootView;

      id = R.id.et_link_invite_search;
      EditText etLinkInviteSearch = ViewBindings.findChildViewById(rootView, id);
      if (etLinkInviteSearch == null) {
        break missingId;
      }

      // Lookups run in this fixed order: if both et_link_search and tv_link_manager were absent,
      // only et_link_search would be reported, because the block is left at the first null.
      id = R.id.et_link_search;
      EditText etLinkSearch = ViewBindings.findChildViewById(rootView, id);
      if (etLinkSearch == null) {
        break missingId;
      }

      id = R.id.iv_link_invite_search_clear;
      ImageView ivLinkInviteSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkInviteSearchClear == null) {
        break missingId;
      }

      id = R.id.iv_link_search_clear;
      ImageView ivLinkSearchClear = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkSearchClear == null) {
        break missingId;
      }

      id = R.id.iv_link_settings;
      ImageView ivLinkSettings = ViewBindings.findChildViewById(rootView, id);
      if (ivLinkSettings == null) {
        break missingId;
      }

      id = R.id.iv_stop_link;
      ImageView ivStopLink = ViewBindings.findChildViewById(rootView, id);
      if (ivStopLink == null) {
        break missingId;
      }

      id = R.id.layout_anchor_skeleton;
      View layoutAnchorSkeleton = ViewBindings.findChildViewById(rootView, id);
      if (layoutAnchorSkeleton == null) {
        break missingId;
      }
      // Built before the remaining outer lookups, so if this nested bind throws, none of the ids
      // after layout_anchor_skeleton are checked.
      ViewLiveLinkAnchorSkeletonBinding binding_layoutAnchorSkeleton = ViewLiveLinkAnchorSkeletonBinding.bind(layoutAnchorSkeleton);

      id = R.id.layout_link_applications_search;
      ConstraintLayout layoutLinkApplicationsSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkApplicationsSearch == null) {
        break missingId;
      }

      id = R.id.layout_link_invite_search;
      ConstraintLayout layoutLinkInviteSearch = ViewBindings.findChildViewById(rootView, id);
      if (layoutLinkInviteSearch == null) {
        break missingId;
      }

      id = R.id.tv_application_messages;
      TextView tvApplicationMessages = ViewBindings.findChildViewById(rootView, id);
      if (tvApplicationMessages == null) {
        break missingId;
      }

      id = R.id.tv_invite_link;
      TextView tvInviteLink = ViewBindings.findChildViewById(rootView, id);
      if (tvInviteLink == null) {
        break missingId;
      }

      id = R.id.tv_link_invite_search_action;
      TextView tvLinkInviteSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkInviteSearchAction == null) {
        break missingId;
      }

      id = R.id.tv_link_manager;
      TextView tvLinkManager = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkManager == null) {
        break missingId;
      }

      id = R.id.tv_link_search_action;
      TextView tvLinkSearchAction = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkSearchAction == null) {
        break missingId;
      }

      id = R.id.view_anchor_tab_indicator;
      View viewAnchorTabIndicator = ViewBindings.findChildViewById(rootView, id);
      if (viewAnchorTabIndicator == null) {
        break missingId;
      }

      id = R.id.view_host_title_divider;
      View viewHostTitleDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewHostTitleDivider == null) {
        break missingId;
      }

      id = R.id.view_pager_anchor_sections;
      ViewPager2 viewPagerAnchorSections = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerAnchorSections == null) {
        break missingId;
      }

      // Reached only when every lookup found its view; rootView is cast again for the root field,
      // and appDialogBottomSurface receives that same object.
      return new DialogLiveLinkListAnchorBinding((FrameLayout) rootView, anchorLinkListContent,
          appDialogBottomSurface, etLinkInviteSearch, etLinkSearch, ivLinkInviteSearchClear,
          ivLinkSearchClear, ivLinkSettings, ivStopLink, binding_layoutAnchorSkeleton,
          layoutLinkApplicationsSearch, layoutLinkInviteSearch, tvApplicationMessages, tvInviteLink,
          tvLinkInviteSearchAction, tvLinkManager, tvLinkSearchAction, viewAnchorTabIndicator,
          viewHostTitleDivider, viewPagerAnchorSections);
    }
    // id still holds the last id tried, which is the missing one. The message carries the full
    // resource name, for example "com.welratix.mingqu:id/et_link_search".
    String missingId = rootView.getResources().getResourceName(id);
    // Reported as a NullPointerException, so code guarding against a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
