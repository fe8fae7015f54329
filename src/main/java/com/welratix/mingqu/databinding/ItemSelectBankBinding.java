/*
 * Binds the item_select_bank layout into one object with a final field per view; the layout is a
 * LinearLayout row holding a checkable text view, an arrow icon, a bank icon and a bank name. Both
 * inflate overloads lead into bind, and bind builds an instance only if all four children are
 * present.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemSelectBankBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CheckedTextView ctSelect;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivBankIcon;

  @NonNull
  public final TextView tvBankName;

  private ItemSelectBankBinding(@NonNull LinearLayout rootView,
      @NonNull CheckedTextView ctSelect, @NonNull ImageView ivArrow,
      @NonNull ImageView ivBankIcon, @NonNull TextView tvBankName) {
    this.rootView = rootView;
    this.ctSelect = ctSelect;
    this.ivArrow = ivArrow;
    this.ivBankIcon = ivBankIcon;
    this.tvBankName = tvBankName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectBankBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectBankBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and then calling addView keeps the root as the value handed to
    // bind, while the parent still shapes its layout params. A true flag with a null parent fails
    // at addView.
    View root = inflater.inflate(R.layout.item_select_bank, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectBankBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The lookups run in a fixed order and stop at the first null, so only the first missing child
    // is reported, through the id left in place.
    missingId: {
      id = R.id.ct_select;
      CheckedTextView ctSelect = ViewBindings.findChildViewById(rootView, id);
      if (ctSelect == null) {
        break missingId;
      }

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.iv_bank_icon;
      ImageView ivBankIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivBankIcon == null) {
        break missingId;
      }

      id = R.id.tv_bank_name;
      TextView tvBankName = ViewBindings.findChildViewById(rootView, id);
      if (tvBankName == null) {
        break missingId;
      }

      // Passing a root that is not a LinearLayout fails at this cast with ClassCastException.
      return new ItemSelectBankBinding((LinearLayout) rootView, ctSelect, ivArrow, ivBankIcon,
          tvBankName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
