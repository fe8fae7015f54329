/*
 * Binds the group notice message: a speaker icon, a header group, title and content texts and a
 * divider inside a LinearLayout root. bind finds the children by id in a fixed order and stops at
 * the first missing one, naming it in the exception. layoutGroupNotice is not looked up; it is the
 * root itself, so it and getRoot return the same view.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemGroupNoticeMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivGroupNoticeSpeaker;

  /**
   * The same object as rootView, so changes made through either reference affect one view.
   */
  @NonNull
  public final LinearLayout layoutGroupNotice;

  @NonNull
  public final LinearLayout layoutGroupNoticeHeader;

  @NonNull
  public final TextView tvGroupNoticeContent;

  @NonNull
  public final TextView tvGroupNoticeTitle;

  /**
   * Declared as a plain View, so any widget class under this id satisfies the lookup, and it can
   * only fail by being absent.
   */
  @NonNull
  public final View viewGroupNoticeDivider;

  /**
   * Expects views already checked by bind and performs no null checks itself.
   */
  private ItemGroupNoticeMessageBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView ivGroupNoticeSpeaker, @NonNull LinearLayout layoutGroupNotice,
      @NonNull LinearLayout layoutGroupNoticeHeader, @NonNull TextView tvGroupNoticeContent,
      @NonNull TextView tvGroupNoticeTitle, @NonNull View viewGroupNoticeDivider) {
    this.rootView = rootView;
    this.ivGroupNoticeSpeaker = ivGroupNoticeSpeaker;
    this.layoutGroupNotice = layoutGroupNotice;
    this.layoutGroupNoticeHeader = layoutGroupNoticeHeader;
    this.tvGroupNoticeContent = tvGroupNoticeContent;
    this.tvGroupNoticeTitle = tvGroupNoticeTitle;
    this.viewGroupNoticeDivider = viewGroupNoticeDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupNoticeMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupNoticeMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent only for layout params. A true attachToParent with a null parent
    // fails at addView.
    View root = inflater.inflate(R.layout.item_group_notice_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupNoticeMessageBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      id = R.id.iv_group_notice_speaker;
      // A missing speaker icon ends the search here, before the root cast below is reached.
      ImageView ivGroupNoticeSpeaker = ViewBindings.findChildViewById(rootView, id);
      if (ivGroupNoticeSpeaker == null) {
        break missingId;
      }

      // The root is cast directly, so id is not changed. A failure further down still reports the
      // right name, because id is reassigned before each later lookup. The cast throws
      // ClassCastException if the root is not a LinearLayout.
      LinearLayout layoutGroupNotice = (LinearLayout) rootView;

      id = R.id.layout_group_notice_header;
      LinearLayout layoutGroupNoticeHeader = ViewBindings.findChildViewById(rootView, id);
      if (layoutGroupNoticeHeader == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_content;
      TextView tvGroupNoticeContent = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeContent == null) {
        break missingId;
      }

      id = R.id.tv_group_notice_title;
      TextView tvGroupNoticeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvGroupNoticeTitle == null) {
        break missingId;
      }

      // Last lookup. Passing it means all four searched children and the root cast succeeded.
      id = R.id.view_group_notice_divider;
      View viewGroupNoticeDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewGroupNoticeDivider == null) {
        break missingId;
      }

      // The root appears twice here, as rootView and as layoutGroupNotice.
      return new ItemGroupNoticeMessageBinding((LinearLayout) rootView, ivGroupNoticeSpeaker,
          layoutGroupNotice, layoutGroupNoticeHeader, tvGroupNoticeContent, tvGroupNoticeTitle,
          viewGroupNoticeDivider);
    }
    // For example, if only the title is missing, id still holds R.id.tv_group_notice_title and the
    // message ends in id/tv_group_notice_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
