/*
 * Binds the dialog_live_link_control layout, whose NestedScrollView root holds seven plain views
 * and four included sub-layouts, each wrapped in its own binding object. inflate creates the tree
 * and hands it to bind. bind finds each view by id in a fixed order and binds every included root
 * through that include's own bind. The instance is built only when all eleven lookups succeed. A
 * missing id stops the process with a NullPointerException that names it, and a nested bind can
 * also fail on its own before later ids here are checked.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;

public final class DialogLiveLinkControlBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type is narrowed from View to
   * NestedScrollView.
   */
  @NonNull
  private final NestedScrollView rootView;

  /**
   * Holds what IncludeLinkControlUserSelfBinding.bind returned for the view with id
   * include_link_control_user_self, not that view itself; the same pattern applies to the three
   * include fields below.
   */
  @NonNull
  public final IncludeLinkControlUserSelfBinding includeLinkControlUserSelf;

  @NonNull
  public final IncludeLinkControlUserZbBinding includeLinkControlUserZb;

  @NonNull
  public final IncludeLinkControlZbSelfBinding includeLinkControlZbSelf;

  @NonNull
  public final IncludeLinkControlZbUserBinding includeLinkControlZbUser;

  @NonNull
  public final LinearLayout layoutLiveLinkEmojiIndicators;

  @NonNull
  public final TextView tvClose;

  @NonNull
  public final TextView tvLinkControlVideoDisabledTip;

  @NonNull
  public final TextView tvLiveLinkEmojiTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  @NonNull
  public final ViewPager2 viewPagerLiveLinkEmojis;

  /**
   * Private, so instances come only from bind, after every argument has passed its null check.
   */
  private DialogLiveLinkControlBinding(@NonNull NestedScrollView rootView,
      @NonNull IncludeLinkControlUserSelfBinding includeLinkControlUserSelf,
      @NonNull IncludeLinkControlUserZbBinding includeLinkControlUserZb,
      @NonNull IncludeLinkControlZbSelfBinding includeLinkControlZbSelf,
      @NonNull IncludeLinkControlZbUserBinding includeLinkControlZbUser,
      @NonNull LinearLayout layoutLiveLinkEmojiIndicators, @NonNull TextView tvClose,
      @NonNull TextView tvLinkControlVideoDisabledTip, @NonNull TextView tvLiveLinkEmojiTitle,
      @NonNull TextView tvTitle, @NonNull View viewLine,
      @NonNull ViewPager2 viewPagerLiveLinkEmojis) {
    this.rootView = rootView;
    this.includeLinkControlUserSelf = includeLinkControlUserSelf;
    this.includeLinkControlUserZb = includeLinkControlUserZb;
    this.includeLinkControlZbSelf = includeLinkControlZbSelf;
    this.includeLinkControlZbUser = includeLinkControlZbUser;
    this.layoutLiveLinkEmojiIndicators = layoutLiveLinkEmojiIndicators;
    this.tvClose = tvClose;
    this.tvLinkControlVideoDisabledTip = tvLinkControlVideoDisabledTip;
    this.tvLiveLinkEmojiTitle = tvLiveLinkEmojiTitle;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
    this.viewPagerLiveLinkEmojis = viewPagerLiveLinkEmojis;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveLinkControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent; the root is left detached and must be placed by the caller
    // through getRoot().
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveLinkControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false returns the layout's own NestedScrollView root instead of the parent, while
    // parent, when given, still supplies layout params.
    View root = inflater.inflate(R.layout.dialog_live_link_control, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveLinkControlBinding bind(@NonNull View rootView) {
    // Updated before each lookup so that, after a break out of the labeled block, it names the
    // view that was absent.
    int id;
    missingId: {
      // Order matters: only the first absent id in this sequence is reported, even when later ids
      // are also absent.
      id = R.id.include_link_control_user_self;
      View includeLinkControlUserSelf = ViewBindings.findChildViewById(rootView, id);
      if (includeLinkControlUserSelf == null) {
        break missingId;
      }
      // The include is bound as soon as its root is found, so a failure inside it surfaces from
      // the nested bind before any later id in this method is checked.
      IncludeLinkControlUserSelfBinding binding_includeLinkControlUserSelf = IncludeLinkControlUserSelfBinding.bind(includeLinkControlUserSelf);

      id = R.id.include_link_control_user_zb;
      View includeLinkControlUserZb = ViewBindings.findChildViewById(rootView, id);
      if (includeLinkControlUserZb == null) {
        break missingId;
      }
      IncludeLinkControlUserZbBinding binding_includeLinkControlUserZb = IncludeLinkControlUserZbBinding.bind(includeLinkControlUserZb);

      id = R.id.include_link_control_zb_self;
      View includeLinkControlZbSelf = ViewBindings.findChildViewById(rootView, id);
      if (includeLinkControlZbSelf == null) {
        break missingId;
      }
      IncludeLinkControlZbSelfBinding binding_includeLinkControlZbSelf = IncludeLinkControlZbSelfBinding.bind(includeLinkControlZbSelf);

      id = R.id.include_link_control_zb_user;
      View includeLinkControlZbUser = ViewBindings.findChildViewById(rootView, id);
      if (includeLinkControlZbUser == null) {
        break missingId;
      }
      IncludeLinkControlZbUserBinding binding_includeLinkControlZbUser = IncludeLinkControlZbUserBinding.bind(includeLinkControlZbUser);

      id = R.id.layout_live_link_emoji_indicators;
      // findChildViewById is generic, so assigning its result here inserts a cast; a view with
      // this id but a class other than LinearLayout throws a ClassCastException at this line
      // rather than returning null.
      LinearLayout layoutLiveLinkEmojiIndicators = ViewBindings.findChildViewById(rootView, id);
      if (layoutLiveLinkEmojiIndicators == null) {
        break missingId;
      }

      id = R.id.tv_close;
      TextView tvClose = ViewBindings.findChildViewById(rootView, id);
      if (tvClose == null) {
        break missingId;
      }

      id = R.id.tv_link_control_video_disabled_tip;
      TextView tvLinkControlVideoDisabledTip = ViewBindings.findChildViewById(rootView, id);
      if (tvLinkControlVideoDisabledTip == null) {
        break missingId;
      }

      id = R.id.tv_live_link_emoji_title;
      TextView tvLiveLinkEmojiTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveLinkEmojiTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      id = R.id.view_pager_live_link_emojis;
      ViewPager2 viewPagerLiveLinkEmojis = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerLiveLinkEmojis == null) {
        break missingId;
      }

      // The root cast succeeds only for a NestedScrollView; any other root type throws a
      // ClassCastException here, after all eleven lookups have passed.
      return new DialogLiveLinkControlBinding((NestedScrollView) rootView,
          binding_includeLinkControlUserSelf, binding_includeLinkControlUserZb,
          binding_includeLinkControlZbSelf, binding_includeLinkControlZbUser,
          layoutLiveLinkEmojiIndicators, tvClose, tvLinkControlVideoDisabledTip,
          tvLiveLinkEmojiTitle, tvTitle, viewLine, viewPagerLiveLinkEmojis);
    }
    // Resolves the failing id to its full resource name for the message, e.g. a missing close view
    // gives a name ending in "id/tv_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
