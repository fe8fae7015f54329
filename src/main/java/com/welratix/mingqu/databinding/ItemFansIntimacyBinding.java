/*
 * Wraps the fans-intimacy row: an avatar, level and rank icons, a fans-level group, and name,
 * contribution, level and rank texts under a LinearLayout root. inflate inflates the layout and
 * hands the root to bind. bind resolves the nine child ids in a fixed order and builds the binding
 * only when all of them are present. The first id that is missing in that order is the one named
 * in the exception, and the ids after it are never checked.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemFansIntimacyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAudienceHeader;

  @NonNull
  public final ImageView ivAudienceLevel;

  @NonNull
  public final ImageView ivFansLevel;

  @NonNull
  public final ImageView ivRank;

  @NonNull
  public final LinearLayout layoutFansLevel;

  @NonNull
  public final TextView tvAudienceContribution;

  @NonNull
  public final TextView tvAudienceName;

  @NonNull
  public final TextView tvFansLevel;

  @NonNull
  public final TextView tvRank;

  /**
   * Does no checks of its own and relies on bind having rejected every null before calling it.
   */
  private ItemFansIntimacyBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAudienceHeader, @NonNull ImageView ivAudienceLevel,
      @NonNull ImageView ivFansLevel, @NonNull ImageView ivRank,
      @NonNull LinearLayout layoutFansLevel, @NonNull TextView tvAudienceContribution,
      @NonNull TextView tvAudienceName, @NonNull TextView tvFansLevel, @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.ivAudienceHeader = ivAudienceHeader;
    this.ivAudienceLevel = ivAudienceLevel;
    this.ivFansLevel = ivFansLevel;
    this.ivRank = ivRank;
    this.layoutFansLevel = layoutFansLevel;
    this.tvAudienceContribution = tvAudienceContribution;
    this.tvAudienceName = tvAudienceName;
    this.tvFansLevel = tvFansLevel;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemFansIntimacyBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, so the caller must add getRoot to a container
    // itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemFansIntimacyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A true attachToParent with a null parent throws at addView, because attaching happens after
    // inflation rather than inside the inflater.
    View root = inflater.inflate(R.layout.item_fans_intimacy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemFansIntimacyBinding bind(@NonNull View rootView) {
    // Each lookup stores its id first so a missing view can be named in the exception.
    int id;
    missingId: {
      // If this first lookup fails, id still holds this value, so the message ends in
      // id/iv_audience_header and nothing else is examined.
      id = R.id.iv_audience_header;
      CircleImageView ivAudienceHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceHeader == null) {
        break missingId;
      }

      id = R.id.iv_audience_level;
      ImageView ivAudienceLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivAudienceLevel == null) {
        break missingId;
      }

      id = R.id.iv_fans_level;
      ImageView ivFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (ivFansLevel == null) {
        break missingId;
      }

      id = R.id.iv_rank;
      ImageView ivRank = ViewBindings.findChildViewById(rootView, id);
      if (ivRank == null) {
        break missingId;
      }

      id = R.id.layout_fans_level;
      LinearLayout layoutFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutFansLevel == null) {
        break missingId;
      }

      id = R.id.tv_audience_contribution;
      TextView tvAudienceContribution = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceContribution == null) {
        break missingId;
      }

      id = R.id.tv_audience_name;
      TextView tvAudienceName = ViewBindings.findChildViewById(rootView, id);
      if (tvAudienceName == null) {
        break missingId;
      }

      id = R.id.tv_fans_level;
      TextView tvFansLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvFansLevel == null) {
        break missingId;
      }

      // This is the last lookup. Reaching the return means all nine views were found.
      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      // The arguments follow the constructor's parameter order. The three ImageViews and four
      // TextViews share types, so swapping two of them would compile but bind the wrong widgets.
      return new ItemFansIntimacyBinding((LinearLayout) rootView, ivAudienceHeader, ivAudienceLevel,
          ivFansLevel, ivRank, layoutFansLevel, tvAudienceContribution, tvAudienceName, tvFansLevel,
          tvRank);
    }
    // id holds whichever lookup broke out of the block, because each lookup reassigns it just
    // before searching.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
