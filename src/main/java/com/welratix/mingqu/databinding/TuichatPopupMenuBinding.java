/*
 * Gives typed access to the views of the tuichat_popup_menu layout, whose root is a
 * BubblePopupLayout holding two LinearLayout entries, ll_create_group and ll_scan_code. Both
 * inflate overloads create the tree and call bind. bind resolves both children and returns a
 * binding, or throws naming the first one that is missing.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.BubblePopupLayout;

public final class TuichatPopupMenuBinding implements ViewBinding {
  @NonNull
  private final BubblePopupLayout rootView;

  @NonNull
  public final LinearLayout llCreateGroup;

  @NonNull
  public final LinearLayout llScanCode;

  private TuichatPopupMenuBinding(@NonNull BubblePopupLayout rootView,
      @NonNull LinearLayout llCreateGroup, @NonNull LinearLayout llScanCode) {
    this.rootView = rootView;
    this.llCreateGroup = llCreateGroup;
    this.llScanCode = llScanCode;
  }

  @Override
  @NonNull
  public BubblePopupLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TuichatPopupMenuBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, giving a detached root with no parent layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatPopupMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only shapes the root's layout params here; the root is attached below when
    // attachToParent is set.
    View root = inflater.inflate(R.layout.tuichat_popup_menu, parent, false);
    // attachToParent true with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatPopupMenuBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // ll_create_group is checked before ll_scan_code, and id tracks the current lookup. If both
    // are missing, id stays R.id.ll_create_group, because the first break ends the block.
    missingId: {
      id = R.id.ll_create_group;
      LinearLayout llCreateGroup = ViewBindings.findChildViewById(rootView, id);
      if (llCreateGroup == null) {
        break missingId;
      }

      id = R.id.ll_scan_code;
      LinearLayout llScanCode = ViewBindings.findChildViewById(rootView, id);
      if (llScanCode == null) {
        break missingId;
      }

      // The root must be a BubblePopupLayout, or this cast throws a ClassCastException.
      return new TuichatPopupMenuBinding((BubblePopupLayout) rootView, llCreateGroup, llScanCode);
    }
    // The id left by the break is turned into its resource name for the exception text.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
