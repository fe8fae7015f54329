/*
 * Binds the joined lucky bag dialog layout, R.layout.dialog_lucky_bag_joined, under a LinearLayout
 * root. bind looks up one optional close image and four required text views. The image may be null
 * in a built instance, while a missing text view makes bind throw NullPointerException naming it.
 * Both inflate overloads pass through bind, and attaching to a parent requires that parent to be
 * non-null.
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

public final class DialogLuckyBagJoinedBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @Nullable
  public final ImageView ivJoinedClose;

  @NonNull
  public final TextView tvJoinedAction;

  @NonNull
  public final TextView tvJoinedCountdown;

  @NonNull
  public final TextView tvJoinedMeta;

  @NonNull
  public final TextView tvJoinedTotal;

  private DialogLuckyBagJoinedBinding(@NonNull LinearLayout rootView,
      @Nullable ImageView ivJoinedClose, @NonNull TextView tvJoinedAction,
      @NonNull TextView tvJoinedCountdown, @NonNull TextView tvJoinedMeta,
      @NonNull TextView tvJoinedTotal) {
    this.rootView = rootView;
    this.ivJoinedClose = ivJoinedClose;
    this.tvJoinedAction = tvJoinedAction;
    this.tvJoinedCountdown = tvJoinedCountdown;
    this.tvJoinedMeta = tvJoinedMeta;
    this.tvJoinedTotal = tvJoinedTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagJoinedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagJoinedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the LinearLayout root instead of the parent, which bind
    // relies on for its search and its cast.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_joined, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagJoinedBinding bind(@NonNull View rootView) {
    // Each missing view breaks out with its id for the error message.
    int id;
    // The close lookup never assigns id or breaks, so its absence cannot reach the error path; id
    // is first set at tv_joined_action.
    missingId: {
      // The close button is optional in this layout.
      ImageView ivJoinedClose = ViewBindings.findChildViewById(rootView, R.id.iv_joined_close);

      id = R.id.tv_joined_action;
      TextView tvJoinedAction = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinedAction == null) {
        break missingId;
      }

      id = R.id.tv_joined_countdown;
      TextView tvJoinedCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinedCountdown == null) {
        break missingId;
      }

      id = R.id.tv_joined_meta;
      TextView tvJoinedMeta = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinedMeta == null) {
        break missingId;
      }

      id = R.id.tv_joined_total;
      TextView tvJoinedTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinedTotal == null) {
        break missingId;
      }

      // Casting to LinearLayout throws ClassCastException if the layout root has another type.
      return new DialogLuckyBagJoinedBinding((LinearLayout) rootView, ivJoinedClose, tvJoinedAction,
          tvJoinedCountdown, tvJoinedMeta, tvJoinedTotal);
    }
    // id names the first required view that failed; for example, it is R.id.tv_joined_meta when
    // the action and countdown views exist but the meta view does not.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
