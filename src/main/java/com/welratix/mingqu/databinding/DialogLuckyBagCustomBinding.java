/*
 * Binds the custom lucky bag input dialog layout, R.layout.dialog_lucky_bag_custom, holding its
 * input field, edit row, add label and dismiss view beside the RelativeLayout root. The inflate
 * overloads funnel into bind. bind checks the four ids in a fixed order and throws
 * NullPointerException naming the first one it cannot find, so a built instance never holds a null
 * view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLuckyBagCustomBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etCustomInput;

  @NonNull
  public final LinearLayout layoutCustomEdit;

  @NonNull
  public final TextView tvCustomAdd;

  /**
   * Typed as a plain View, so any widget under this id satisfies bind without a narrower cast.
   */
  @NonNull
  public final View viewCustomDismiss;

  private DialogLuckyBagCustomBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etCustomInput, @NonNull LinearLayout layoutCustomEdit,
      @NonNull TextView tvCustomAdd, @NonNull View viewCustomDismiss) {
    this.rootView = rootView;
    this.etCustomInput = etCustomInput;
    this.layoutCustomEdit = layoutCustomEdit;
    this.tvCustomAdd = tvCustomAdd;
    this.viewCustomDismiss = viewCustomDismiss;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when attaching is wanted, because true would make inflate return
    // the parent rather than the layout root that bind must search.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagCustomBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // Lookups run in the order shown. If both et_custom_input and tv_custom_add are absent, the
    // break at the first check leaves id at R.id.et_custom_input, and only that name is reported.
    missingId: {
      id = R.id.et_custom_input;
      EditText etCustomInput = ViewBindings.findChildViewById(rootView, id);
      if (etCustomInput == null) {
        break missingId;
      }

      id = R.id.layout_custom_edit;
      LinearLayout layoutCustomEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutCustomEdit == null) {
        break missingId;
      }

      id = R.id.tv_custom_add;
      TextView tvCustomAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvCustomAdd == null) {
        break missingId;
      }

      id = R.id.view_custom_dismiss;
      View viewCustomDismiss = ViewBindings.findChildViewById(rootView, id);
      if (viewCustomDismiss == null) {
        break missingId;
      }

      return new DialogLuckyBagCustomBinding((RelativeLayout) rootView, etCustomInput,
          layoutCustomEdit, tvCustomAdd, viewCustomDismiss);
    }
    // Resources.getResourceName expands the int id into its package:type/name string, so the
    // message shows a readable name rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
