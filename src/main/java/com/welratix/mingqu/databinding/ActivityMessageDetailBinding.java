/*
 * Binds the views of the message detail layout to typed final fields so callers can reach them
 * without looking each one up again. inflate builds the view tree from the layout resource and
 * passes its root to bind. bind finds each required child by id, wraps the included title bar in
 * its own binding, and builds the holder only when every lookup succeeds. Otherwise it throws
 * NullPointerException naming the missing id.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.NonSwipeableRecyclerView;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ActivityMessageDetailBinding implements ViewBinding {
  /**
   * The root stays private and is exposed only through getRoot, typed as LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView civShop;

  /**
   * This is a nested binding for the included title layout, not a plain view, so its own children
   * are reached through it.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final NonSwipeableRecyclerView recycleShop;

  @NonNull
  public final CheckBox selectAllBt;

  @NonNull
  public final TextView tvAddCart;

  @NonNull
  public final TextView tvMessContent;

  @NonNull
  public final TextView tvShopName;

  /**
   * Private, so the only way to get an instance is bind, after all seven lookups have succeeded.
   */
  private ActivityMessageDetailBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView civShop, @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull NonSwipeableRecyclerView recycleShop, @NonNull CheckBox selectAllBt,
      @NonNull TextView tvAddCart, @NonNull TextView tvMessContent,
      @NonNull TextView tvShopName) {
    this.rootView = rootView;
    this.civShop = civShop;
    this.includeTitle = includeTitle;
    this.recycleShop = recycleShop;
    this.selectAllBt = selectAllBt;
    this.tvAddCart = tvAddCart;
    this.tvMessContent = tvMessContent;
    this.tvShopName = tvShopName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMessageDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout params are not generated for any container and nothing is
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMessageDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the root gets layout params suited to it; attach is always
    // false here so inflate returns the layout root itself, and attaching is done by hand below.
    View root = inflater.inflate(R.layout.activity_message_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMessageDetailBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block with its id kept for the error message.
    int id;
    missingId: {
      id = R.id.civ_shop;
      // findChildViewById searches the descendants of rootView, and its generic result is taken as
      // the declared type.
      CircleImageView civShop = ViewBindings.findChildViewById(rootView, id);
      if (civShop == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // If the included layout lacks one of its own views, its bind throws the same kind of error.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.recycle_shop;
      NonSwipeableRecyclerView recycleShop = ViewBindings.findChildViewById(rootView, id);
      if (recycleShop == null) {
        break missingId;
      }

      id = R.id.select_all_bt;
      CheckBox selectAllBt = ViewBindings.findChildViewById(rootView, id);
      if (selectAllBt == null) {
        break missingId;
      }

      id = R.id.tv_add_cart;
      TextView tvAddCart = ViewBindings.findChildViewById(rootView, id);
      if (tvAddCart == null) {
        break missingId;
      }

      id = R.id.tv_mess_content;
      TextView tvMessContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMessContent == null) {
        break missingId;
      }

      id = R.id.tv_shop_name;
      TextView tvShopName = ViewBindings.findChildViewById(rootView, id);
      if (tvShopName == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type fails here
      // with ClassCastException.
      return new ActivityMessageDetailBinding((LinearLayout) rootView, civShop,
          binding_includeTitle, recycleShop, selectAllBt, tvAddCart, tvMessContent, tvShopName);
    }
    // Only the first missing id is named, e.g. "com.welratix.mingqu:id/civ_shop".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
