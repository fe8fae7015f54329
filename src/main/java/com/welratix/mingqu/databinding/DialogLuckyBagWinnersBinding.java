/*
 * Binds the dialog_lucky_bag_winners layout, a LinearLayout root holding a close image, a
 * RecyclerView and four TextViews, into one object of typed references. Both inflate overloads end
 * in bind, which resolves the required children by id in order and throws a NullPointerException
 * naming the first absent one. The root itself is exposed twice, through getRoot and as
 * appDialogBottomSurface.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLuckyBagWinnersBinding implements ViewBinding {
  @NonNull private final LinearLayout rootView;

  /**
   * Same object as rootView, because bind assigns the root to it instead of looking up a child.
   */
  @NonNull public final LinearLayout appDialogBottomSurface;

  @NonNull public final ImageView ivWinnersClose;

  @NonNull public final RecyclerView rvAudienceWinners;

  @NonNull public final TextView tvWinnersBagCount;

  @NonNull public final TextView tvWinnersJoined;

  @NonNull public final TextView tvWinnersStatus;

  @NonNull public final TextView tvWinnersTotal;

  private DialogLuckyBagWinnersBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout appDialogBottomSurface, @NonNull ImageView ivWinnersClose,
      @NonNull RecyclerView rvAudienceWinners, @NonNull TextView tvWinnersBagCount,
      @NonNull TextView tvWinnersJoined, @NonNull TextView tvWinnersStatus,
      @NonNull TextView tvWinnersTotal) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivWinnersClose = ivWinnersClose;
    this.rvAudienceWinners = rvAudienceWinners;
    this.tvWinnersBagCount = tvWinnersBagCount;
    this.tvWinnersJoined = tvWinnersJoined;
    this.tvWinnersStatus = tvWinnersStatus;
    this.tvWinnersTotal = tvWinnersTotal;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLuckyBagWinnersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLuckyBagWinnersBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached, then added by hand when attachToParent is true, which needs a non-null
    // parent. The given parent still shapes the layout params.
    View root = inflater.inflate(R.layout.dialog_lucky_bag_winners, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLuckyBagWinnersBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // This cast runs before any child lookup, so a root of another type throws
      // ClassCastException straight away. It never breaks out of the block, since id is still
      // unset at this point.
      LinearLayout appDialogBottomSurface = (LinearLayout) rootView;

      // Each id is stored before its lookup, so after a break id names the missing view. For
      // example, with rv_audience_winners absent, the message ends in id/rv_audience_winners.
      id = R.id.iv_winners_close;
      ImageView ivWinnersClose = ViewBindings.findChildViewById(rootView, id);
      if (ivWinnersClose == null) {
        break missingId;
      }

      id = R.id.rv_audience_winners;
      RecyclerView rvAudienceWinners = ViewBindings.findChildViewById(rootView, id);
      if (rvAudienceWinners == null) {
        break missingId;
      }

      id = R.id.tv_winners_bag_count;
      TextView tvWinnersBagCount = ViewBindings.findChildViewById(rootView, id);
      if (tvWinnersBagCount == null) {
        break missingId;
      }

      id = R.id.tv_winners_joined;
      TextView tvWinnersJoined = ViewBindings.findChildViewById(rootView, id);
      if (tvWinnersJoined == null) {
        break missingId;
      }

      id = R.id.tv_winners_status;
      TextView tvWinnersStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvWinnersStatus == null) {
        break missingId;
      }

      id = R.id.tv_winners_total;
      TextView tvWinnersTotal = ViewBindings.findChildViewById(rootView, id);
      if (tvWinnersTotal == null) {
        break missingId;
      }

      // rootView is cast again here and refers to the same LinearLayout as appDialogBottomSurface.
      return new DialogLuckyBagWinnersBinding((LinearLayout) rootView, appDialogBottomSurface,
          ivWinnersClose, rvAudienceWinners, tvWinnersBagCount, tvWinnersJoined, tvWinnersStatus,
          tvWinnersTotal);
    }
    // Reached only through a break, and getResourceName gives the package-qualified name of the
    // failing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
