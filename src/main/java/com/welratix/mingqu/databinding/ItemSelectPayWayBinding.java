/*
 * Gives typed access to the five child views of the item_select_pay_way row, whose root is a
 * RelativeLayout: a checkable view, an arrow, a payment icon and two text views. The
 * single-argument inflate delegates with no parent, and the three-argument inflate inflates and
 * optionally attaches. Both pass the resulting view to bind, which is also the entry point when
 * the view already exists.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemSelectPayWayBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final CheckedTextView ctSelect;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final ImageView ivPayIcon;

  @NonNull
  public final TextView tvBalanceLack;

  @NonNull
  public final TextView tvPayWay;

  private ItemSelectPayWayBinding(@NonNull RelativeLayout rootView,
      @NonNull CheckedTextView ctSelect, @NonNull ImageView ivArrow, @NonNull ImageView ivPayIcon,
      @NonNull TextView tvBalanceLack, @NonNull TextView tvPayWay) {
    this.rootView = rootView;
    this.ctSelect = ctSelect;
    this.ivArrow = ivArrow;
    this.ivPayIcon = ivPayIcon;
    this.tvBalanceLack = tvBalanceLack;
    this.tvPayWay = tvPayWay;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemSelectPayWayBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root's layout attributes from the XML are not turned into layout
    // params until some container adds the view.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemSelectPayWayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_select_pay_way, parent, false);
    // addView runs after inflation, so it throws a NullPointerException when attachToParent is
    // true but parent is null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemSelectPayWayBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Control reaches the code after this block only through a break, with id holding the first
    // child id that failed to resolve; reaching the return means all five were found.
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

      id = R.id.iv_pay_icon;
      ImageView ivPayIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivPayIcon == null) {
        break missingId;
      }

      id = R.id.tv_balance_lack;
      TextView tvBalanceLack = ViewBindings.findChildViewById(rootView, id);
      if (tvBalanceLack == null) {
        break missingId;
      }

      id = R.id.tv_pay_way;
      TextView tvPayWay = ViewBindings.findChildViewById(rootView, id);
      if (tvPayWay == null) {
        break missingId;
      }

      return new ItemSelectPayWayBinding((RelativeLayout) rootView, ctSelect, ivArrow, ivPayIcon,
          tvBalanceLack, tvPayWay);
    }
    // getResourceName yields a name of the form package:type/entry, which the message uses to
    // identify the absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
