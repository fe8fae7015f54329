/*
 * Holds direct references to the views of the dialog_lucky_bag_result layout so callers can reach
 * them without repeated lookups. Callers either inflate the layout through one of the inflate
 * overloads, which both end in bind, or pass an existing root to bind. bind looks up each child by
 * id. It accepts null for three optional views and throws for any of the five required ones that
 * is absent, so a returned instance always has its non-null fields set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLuckyBagResultBinding implements ViewBinding {
  /**
   * Kept as a plain View and returned unchanged by getRoot. bind never casts it, so a root of any
   * view type is accepted.
   */
  @NonNull private final View rootView;

  /**
   * Null when the inflated layout has no such view, so callers must check before use, as with the
   * two LinearLayout fields below.
   */
  @Nullable public final ImageView ivBgMask;

  @NonNull public final ImageView ivResultClose;

  @NonNull public final ImageView ivResultIcon;

  @Nullable public final LinearLayout layoutLuckyBag;

  @Nullable public final LinearLayout layoutResultCard;

  @NonNull public final TextView tvResultAction;

  @NonNull public final TextView tvResultTitle;

  @NonNull public final TextView tvResultWinners;

  private DialogLuckyBagResultBinding(@NonNull View rootView, @Nullable ImageView ivBgMask,
      @NonNull ImageView ivResultClose, @NonNull ImageView ivResultIcon,
      @Nullable LinearLayout layoutLuckyBag, @Nullable LinearLayout layoutResultCard,
      @NonNull TextView tvResultAction, @NonNull TextView tvResultTitle,
      @NonNull TextView tvResultWinners) {
    this.rootView = rootView;
    this.ivBgMask = ivBgMask;
    this.ivResultClose = ivResultClose;
    this.ivResultIcon = ivResultIcon;
    this.layoutLuckyBag = layoutLuckyBag;
    this.layoutResultCard = layoutResultCard;
    this.tvResultAction = tvResultAction;
    this.tvResultTitle = tvResultTitle;
    this.tvResultWinners = tvResultWinners;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagResultBinding inflate(@NonNull LayoutInflater inflater) {
    // Shorthand for inflating with no parent and no attaching, so the caller places the returned
    // root itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagResultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false and then adds the view itself, while passing parent
    // still lets the inflater build layout params from it. With attachToParent true, parent must
    // be non-null or addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_result, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagResultBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // Optional in some layout variants, so it may be null.
      ImageView ivBgMask = ViewBindings.findChildViewById(rootView, R.id.iv_bg_mask);

      // Each required lookup first stores its id, so a break leaves id naming the view that was
      // absent. The optional lookups skip this step because they never break.
      id = R.id.iv_result_close;
      ImageView ivResultClose = ViewBindings.findChildViewById(rootView, id);
      if (ivResultClose == null) {
        break missingId;
      }

      id = R.id.iv_result_icon;
      ImageView ivResultIcon = ViewBindings.findChildViewById(rootView, id);
      if (ivResultIcon == null) {
        break missingId;
      }

      // Optional in some layout variants, so they may be null.
      LinearLayout layoutLuckyBag = ViewBindings.findChildViewById(rootView, R.id.layout_lucky_bag);

      LinearLayout layoutResultCard = ViewBindings.findChildViewById(rootView, R.id.layout_result_card);

      id = R.id.tv_result_action;
      TextView tvResultAction = ViewBindings.findChildViewById(rootView, id);
      if (tvResultAction == null) {
        break missingId;
      }

      id = R.id.tv_result_title;
      TextView tvResultTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvResultTitle == null) {
        break missingId;
      }

      id = R.id.tv_result_winners;
      TextView tvResultWinners = ViewBindings.findChildViewById(rootView, id);
      if (tvResultWinners == null) {
        break missingId;
      }

      // Reached only when every required view was found. The three optional ones are passed
      // through even when they are null.
      return new DialogLuckyBagResultBinding(rootView, ivBgMask, ivResultClose, ivResultIcon,
          layoutLuckyBag, layoutResultCard, tvResultAction, tvResultTitle, tvResultWinners);
    }
    // Only reached through a break. The message holds the full resource name, for example "Missing
    // required view with ID: com.welratix.mingqu:id/iv_result_close".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
