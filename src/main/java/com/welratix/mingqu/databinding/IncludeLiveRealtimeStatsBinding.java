/*
 * Binds the include_live_realtime_stats layout: inflate builds the tree, and bind looks up seven
 * child views by id, takes the root itself as rlLiveBg, and hands all of them to the private
 * constructor. A lookup that finds nothing stops bind with an exception naming that id, so a
 * returned binding never has an empty field.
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

public final class IncludeLiveRealtimeStatsBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout lyLiveRealtimeStats;

  /**
   * Same object as rootView: bind assigns the root to this field rather than searching by id.
   */
  @NonNull
  public final RelativeLayout rlLiveBg;

  @NonNull
  public final TextView tvGiftUserNum;

  @NonNull
  public final TextView tvLikeCount;

  @NonNull
  public final TextView tvNetworkStatus;

  @NonNull
  public final TextView tvOnlineCount;

  @NonNull
  public final TextView tvVotesNum;

  /**
   * Called only from bind; the TextView parameters all share a type, so their order here must
   * match the call there.
   */
  private IncludeLiveRealtimeStatsBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView ivClose, @NonNull LinearLayout lyLiveRealtimeStats,
      @NonNull RelativeLayout rlLiveBg, @NonNull TextView tvGiftUserNum,
      @NonNull TextView tvLikeCount, @NonNull TextView tvNetworkStatus,
      @NonNull TextView tvOnlineCount, @NonNull TextView tvVotesNum) {
    this.rootView = rootView;
    this.ivClose = ivClose;
    this.lyLiveRealtimeStats = lyLiveRealtimeStats;
    this.rlLiveBg = rlLiveBg;
    this.tvGiftUserNum = tvGiftUserNum;
    this.tvLikeCount = tvLikeCount;
    this.tvNetworkStatus = tvNetworkStatus;
    this.tvOnlineCount = tvOnlineCount;
    this.tvVotesNum = tvVotesNum;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static IncludeLiveRealtimeStatsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static IncludeLiveRealtimeStatsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached so that inflate returns it for bind; attaching, when asked
    // for, is done separately by addView.
    View root = inflater.inflate(R.layout.include_live_realtime_stats, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IncludeLiveRealtimeStatsBinding bind(@NonNull View rootView) {
    // A missing view breaks out with its id, which names it in the exception below.
    int id;
    // Lookups run in field order; the first view not found ends the block with id set to its
    // resource id.
    missingId: {
      id = R.id.iv_close;
      ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
      if (ivClose == null) {
        break missingId;
      }

      id = R.id.ly_live_realtime_stats;
      LinearLayout lyLiveRealtimeStats = ViewBindings.findChildViewById(rootView, id);
      if (lyLiveRealtimeStats == null) {
        break missingId;
      }

      // No lookup here, so this step cannot fail for a missing id; a root that is not a
      // RelativeLayout throws ClassCastException at this cast.
      RelativeLayout rlLiveBg = (RelativeLayout) rootView;

      id = R.id.tv_gift_user_num;
      TextView tvGiftUserNum = ViewBindings.findChildViewById(rootView, id);
      if (tvGiftUserNum == null) {
        break missingId;
      }

      id = R.id.tv_like_count;
      TextView tvLikeCount = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeCount == null) {
        break missingId;
      }

      id = R.id.tv_network_status;
      TextView tvNetworkStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvNetworkStatus == null) {
        break missingId;
      }

      id = R.id.tv_online_count;
      TextView tvOnlineCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineCount == null) {
        break missingId;
      }

      id = R.id.tv_votes_num;
      TextView tvVotesNum = ViewBindings.findChildViewById(rootView, id);
      if (tvVotesNum == null) {
        break missingId;
      }

      return new IncludeLiveRealtimeStatsBinding((RelativeLayout) rootView, ivClose,
          lyLiveRealtimeStats, rlLiveBg, tvGiftUserNum, tvLikeCount, tvNetworkStatus, tvOnlineCount,
          tvVotesNum);
    }
    // For a missing tv_votes_num, id is R.id.tv_votes_num and this yields a name like
    // package:id/tv_votes_num for the message below.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as a NullPointerException, the same type each binding here uses for a missing view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
