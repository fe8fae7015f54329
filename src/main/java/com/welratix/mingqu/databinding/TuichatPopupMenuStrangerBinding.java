/*
 * Gives typed access to the views of the tuichat_popup_menu_stranger layout, whose root is a
 * BubblePopupLayout with two LinearLayout children found by the ids ll_create_group and
 * ll_scan_code. The inflate overloads build the tree and call bind. bind returns the binding only
 * if both children are present; otherwise it throws with the missing id's name.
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

public final class TuichatPopupMenuStrangerBinding implements ViewBinding {
  @NonNull
  private final BubblePopupLayout rootView;

  @NonNull
  public final LinearLayout llCreateGroup;

  @NonNull
  public final LinearLayout llScanCode;

  private TuichatPopupMenuStrangerBinding(@NonNull BubblePopupLayout rootView,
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
  public static TuichatPopupMenuStrangerBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root is created without parent layout params and left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TuichatPopupMenuStrangerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps inflation from attaching the root; parent, when present, still provides
    // its layout params.
    View root = inflater.inflate(R.layout.tuichat_popup_menu_stranger, parent, false);
    // parent must not be null here, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TuichatPopupMenuStrangerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is assigned before each lookup, so on a null result the break leaves the failing id. For
    // example, a layout with ll_create_group but no ll_scan_code exits at the second check with id
    // equal to R.id.ll_scan_code.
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

      // Only reached when both lookups succeed. The root must be a BubblePopupLayout for the cast
      // to succeed.
      return new TuichatPopupMenuStrangerBinding((BubblePopupLayout) rootView, llCreateGroup,
          llScanCode);
    }
    // The numeric id is turned into its resource name so the message identifies the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
