/*
 * Wraps the tuichat_item_select_member_header layout, whose root is itself a TextView. bind
 * performs no child lookups: both the root and headerTitle refer to that one view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.welratix.mingqu.R;

public final class TuichatItemSelectMemberHeaderBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView headerTitle;

  private TuichatItemSelectMemberHeaderBinding(@NonNull TextView rootView,
      @NonNull TextView headerTitle) {
    this.rootView = rootView;
    this.headerTitle = headerTitle;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatItemSelectMemberHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatItemSelectMemberHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, if given, only supplies layout params here; attachment is done by the branch below.
    View root = inflater.inflate(R.layout.tuichat_item_select_member_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatItemSelectMemberHeaderBinding bind(@NonNull View rootView) {
    // An explicit null check gives a NullPointerException with the message "rootView".
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // headerTitle is the root view itself, so a root that is not a TextView fails here with a
    // ClassCastException.
    TextView headerTitle = (TextView) rootView;

    return new TuichatItemSelectMemberHeaderBinding((TextView) rootView, headerTitle);
  }
}
