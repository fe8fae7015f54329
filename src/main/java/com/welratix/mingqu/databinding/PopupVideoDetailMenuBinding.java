/*
 * Binds the popup_video_detail_menu layout, whose root is a ConversationPopBubbleLayout holding a
 * LinearLayout menu, two TextView options and a divider. bind finds the four children by ID in
 * field order. It exposes the root itself as popBubbleLayout, so that field and getRoot return one
 * object. inflate builds the tree, optionally attaches it, and always goes through bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.ConversationPopBubbleLayout;

public final class PopupVideoDetailMenuBinding implements ViewBinding {
  @NonNull
  private final ConversationPopBubbleLayout rootView;

  @NonNull
  public final LinearLayout layoutMenuContent;

  /**
   * Not a child but the root again; it is never looked up by ID, so it cannot be the one reported
   * missing.
   */
  @NonNull
  public final ConversationPopBubbleLayout popBubbleLayout;

  /**
   * This and tvCancelMount share the TextView type, so only their IDs keep them apart when bound.
   */
  @NonNull
  public final TextView tvCancelCommentMount;

  @NonNull
  public final TextView tvCancelMount;

  @NonNull
  public final View viewMenuDivider;

  private PopupVideoDetailMenuBinding(@NonNull ConversationPopBubbleLayout rootView,
      @NonNull LinearLayout layoutMenuContent,
      @NonNull ConversationPopBubbleLayout popBubbleLayout,
      @NonNull TextView tvCancelCommentMount, @NonNull TextView tvCancelMount,
      @NonNull View viewMenuDivider) {
    this.rootView = rootView;
    this.layoutMenuContent = layoutMenuContent;
    this.popBubbleLayout = popBubbleLayout;
    this.tvCancelCommentMount = tvCancelCommentMount;
    this.tvCancelMount = tvCancelMount;
    this.viewMenuDivider = viewMenuDivider;
  }

  @Override
  @NonNull
  public ConversationPopBubbleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PopupVideoDetailMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach: the caller must place getRoot() in a window or container itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PopupVideoDetailMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added below only when attachToParent is true; a null parent in that
    // case fails at addView.
    View root = inflater.inflate(R.layout.popup_video_detail_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PopupVideoDetailMenuBinding bind(@NonNull View rootView) {
    // Every child is required; the first missing one breaks out to report its ID.
    int id;
    missingId: {
      id = R.id.layout_menu_content;
      LinearLayout layoutMenuContent = ViewBindings.findChildViewById(rootView, id);
      if (layoutMenuContent == null) {
        break missingId;
      }

      // The cast runs only after layout_menu_content was found. A missing menu is therefore
      // reported by ID before a wrong root type could throw ClassCastException.
      ConversationPopBubbleLayout popBubbleLayout = (ConversationPopBubbleLayout) rootView;

      id = R.id.tv_cancel_comment_mount;
      TextView tvCancelCommentMount = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelCommentMount == null) {
        break missingId;
      }

      id = R.id.tv_cancel_mount;
      TextView tvCancelMount = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelMount == null) {
        break missingId;
      }

      id = R.id.view_menu_divider;
      View viewMenuDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewMenuDivider == null) {
        break missingId;
      }

      // rootView is cast again, so the first two view arguments passed are the same instance.
      return new PopupVideoDetailMenuBinding((ConversationPopBubbleLayout) rootView,
          layoutMenuContent, popBubbleLayout, tvCancelCommentMount, tvCancelMount, viewMenuDivider);
    }
    // id names the first child, in lookup order, that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
