/*
 * Binds the gift-list item layout to typed fields: a RelativeLayout root holding two ImageViews,
 * two LinearLayouts and four TextViews. Both inflate overloads inflate
 * R.layout.item_live_gift_list and hand the root to bind. bind finds the eight children by id in
 * the order the fields are declared and stops at the first one missing, reporting it through a
 * NullPointerException built from that id's resource name.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveGiftListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivGift;

  @NonNull
  public final ImageView ivSendGift;

  @NonNull
  public final LinearLayout layoutGift;

  @NonNull
  public final LinearLayout layoutSendGift;

  @NonNull
  public final TextView tvGiftName;

  @NonNull
  public final TextView tvGiftNum;

  @NonNull
  public final TextView tvSendGift;

  @NonNull
  public final TextView tvSendGiftNum;

  /**
   * Private and called only from bind. The four TextView parameters sit next to each other, so
   * their order here must line up with the call in bind, or text views would be swapped without a
   * compile error.
   */
  private ItemLiveGiftListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivGift,
      @NonNull ImageView ivSendGift, @NonNull LinearLayout layoutGift,
      @NonNull LinearLayout layoutSendGift, @NonNull TextView tvGiftName,
      @NonNull TextView tvGiftNum, @NonNull TextView tvSendGift, @NonNull TextView tvSendGiftNum) {
    this.rootView = rootView;
    this.ivGift = ivGift;
    this.ivSendGift = ivSendGift;
    this.layoutGift = layoutGift;
    this.layoutSendGift = layoutSendGift;
    this.tvGiftName = tvGiftName;
    this.tvGiftNum = tvGiftNum;
    this.tvSendGift = tvSendGift;
    this.tvSendGiftNum = tvSendGiftNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveGiftListBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent: the inflated root gets no layout params from a parent, which matters if this item
    // is later added to a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveGiftListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached so that root is the item itself, then attaches it manually when asked;
    // attachToParent true requires a non-null parent.
    View root = inflater.inflate(R.layout.item_live_gift_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveGiftListBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On a missing view, the break skips the return with id still set to the failing id, for
    // example R.id.tv_gift_num if that is the first one absent.
    missingId: {
      id = R.id.iv_gift;
      ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
      if (ivGift == null) {
        break missingId;
      }

      id = R.id.iv_send_gift;
      ImageView ivSendGift = ViewBindings.findChildViewById(rootView, id);
      if (ivSendGift == null) {
        break missingId;
      }

      id = R.id.layout_gift;
      LinearLayout layoutGift = ViewBindings.findChildViewById(rootView, id);
      if (layoutGift == null) {
        break missingId;
      }

      id = R.id.layout_send_gift;
      LinearLayout layoutSendGift = ViewBindings.findChildViewById(rootView, id);
      if (layoutSendGift == null) {
        break missingId;
      }

      id = R.id.tv_gift_name;
      TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftName == null) {
        break missingId;
      }

      id = R.id.tv_gift_num;
      TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftNum == null) {
        break missingId;
      }

      id = R.id.tv_send_gift;
      TextView tvSendGift = ViewBindings.findChildViewById(rootView, id);
      if (tvSendGift == null) {
        break missingId;
      }

      id = R.id.tv_send_gift_num;
      TextView tvSendGiftNum = ViewBindings.findChildViewById(rootView, id);
      if (tvSendGiftNum == null) {
        break missingId;
      }

      // Reached only when all eight lookups returned views; the cast requires the root to be a
      // RelativeLayout.
      return new ItemLiveGiftListBinding((RelativeLayout) rootView, ivGift, ivSendGift, layoutGift,
          layoutSendGift, tvGiftName, tvGiftNum, tvSendGift, tvSendGiftNum);
    }
    // Turns the numeric id into its package:type/entry name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
