/*
 * Binds the dialog_notice_scope layout, a LinearLayout root holding four LinearLayouts and four
 * TextViews whose names end in all, follow, friend and none. Both inflate overloads end in bind,
 * which looks up the eight children by id and throws a NullPointerException naming the first one
 * absent. The four LinearLayouts are all checked before any of the TextViews, and that order
 * decides which id an error reports.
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

public final class DialogNoticeScopeBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * These four LinearLayouts and the four TextViews below are all required, so none of them is
   * null once bind returns.
   */
  @NonNull public final LinearLayout layoutScopeAll;

  @NonNull public final LinearLayout layoutScopeFollow;

  @NonNull public final LinearLayout layoutScopeFriend;

  @NonNull public final LinearLayout layoutScopeNone;

  @NonNull public final TextView tvScopeAll;

  @NonNull public final TextView tvScopeFollow;

  @NonNull public final TextView tvScopeFriend;

  @NonNull public final TextView tvScopeNone;

  private DialogNoticeScopeBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutScopeAll, @NonNull LinearLayout layoutScopeFollow,
      @NonNull LinearLayout layoutScopeFriend, @NonNull LinearLayout layoutScopeNone,
      @NonNull TextView tvScopeAll, @NonNull TextView tvScopeFollow,
      @NonNull TextView tvScopeFriend, @NonNull TextView tvScopeNone) {
    this.rootView = rootView;
    this.layoutScopeAll = layoutScopeAll;
    this.layoutScopeFollow = layoutScopeFollow;
    this.layoutScopeFriend = layoutScopeFriend;
    this.layoutScopeNone = layoutScopeNone;
    this.tvScopeAll = tvScopeAll;
    this.tvScopeFollow = tvScopeFollow;
    this.tvScopeFriend = tvScopeFriend;
    this.tvScopeNone = tvScopeNone;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNoticeScopeBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and without attaching, so the caller places the
    // returned root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNoticeScopeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The given parent only supplies layout params here. Attaching happens through addView, which
    // throws a NullPointerException if attachToParent is true and parent is null.
    View root = inflater.inflate(R.layout.dialog_notice_scope, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNoticeScopeBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // LinearLayouts are checked before TextViews. With layout_scope_friend and tv_scope_all both
      // absent, the break after the friend lookup fires first and the message names
      // layout_scope_friend.
      id = R.id.layout_scope_all;
      LinearLayout layoutScopeAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutScopeAll == null) {
        break missingId;
      }

      id = R.id.layout_scope_follow;
      LinearLayout layoutScopeFollow = ViewBindings.findChildViewById(rootView, id);
      if (layoutScopeFollow == null) {
        break missingId;
      }

      id = R.id.layout_scope_friend;
      LinearLayout layoutScopeFriend = ViewBindings.findChildViewById(rootView, id);
      if (layoutScopeFriend == null) {
        break missingId;
      }

      id = R.id.layout_scope_none;
      LinearLayout layoutScopeNone = ViewBindings.findChildViewById(rootView, id);
      if (layoutScopeNone == null) {
        break missingId;
      }

      // The TextView lookups follow the same pattern, storing id first so a break reports this
      // view.
      id = R.id.tv_scope_all;
      TextView tvScopeAll = ViewBindings.findChildViewById(rootView, id);
      if (tvScopeAll == null) {
        break missingId;
      }

      id = R.id.tv_scope_follow;
      TextView tvScopeFollow = ViewBindings.findChildViewById(rootView, id);
      if (tvScopeFollow == null) {
        break missingId;
      }

      id = R.id.tv_scope_friend;
      TextView tvScopeFriend = ViewBindings.findChildViewById(rootView, id);
      if (tvScopeFriend == null) {
        break missingId;
      }

      id = R.id.tv_scope_none;
      TextView tvScopeNone = ViewBindings.findChildViewById(rootView, id);
      if (tvScopeNone == null) {
        break missingId;
      }

      // The LinearLayout cast comes only after all eight lookups pass, so a root of another type
      // throws ClassCastException instead of the missing-view error.
      return new DialogNoticeScopeBinding((LinearLayout) rootView, layoutScopeAll,
          layoutScopeFollow, layoutScopeFriend, layoutScopeNone, tvScopeAll, tvScopeFollow,
          tvScopeFriend, tvScopeNone);
    }
    // Only reached through a break, with id holding the first missing view's resource, for example
    // "com.welratix.mingqu:id/tv_scope_none".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
