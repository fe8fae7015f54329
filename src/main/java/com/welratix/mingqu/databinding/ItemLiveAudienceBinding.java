/*
 * Binds the item_live_audience layout, a LinearLayout root, to a CircleImageView, an ImageView and
 * three TextViews. inflate creates the tree and hands its root to bind, and bind can also wrap a
 * tree inflated elsewhere. Each child is resolved once into a final field, so callers read the
 * views without searching again.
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

public final class ItemLiveAudienceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CircleImageView ivAudienceHeader;

  @NonNull
  public final ImageView ivAudienceLevel;

  @NonNull
  public final TextView tvAudienceContribution;

  @NonNull
  public final TextView tvAudienceName;

  @NonNull
  public final TextView tvRank;

  private ItemLiveAudienceBinding(@NonNull LinearLayout rootView,
      @NonNull CircleImageView ivAudienceHeader, @NonNull ImageView ivAudienceLevel,
      @NonNull TextView tvAudienceContribution, @NonNull TextView tvAudienceName,
      @NonNull TextView tvRank) {
    this.rootView = rootView;
    this.ivAudienceHeader = ivAudienceHeader;
    this.ivAudienceLevel = ivAudienceLevel;
    this.tvAudienceContribution = tvAudienceContribution;
    this.tvAudienceName = tvAudienceName;
    this.tvRank = tvRank;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the root itself is returned; the parent, when given, only
    // determines its LayoutParams.
    View root = inflater.inflate(R.layout.item_live_audience, parent, false);
    if (attachToParent) {
      // This path dereferences parent, so attachToParent true requires a non-null container.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveAudienceBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported below.
    int id;
    // The five lookups run in field order, and the first null stops them with id naming that
    // child. If the header and level images are found but tv_audience_contribution is missing, id
    // equals R.id.tv_audience_contribution at the break, and tv_audience_name and tv_rank are not
    // checked.
    missingId: {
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

      id = R.id.tv_rank;
      TextView tvRank = ViewBindings.findChildViewById(rootView, id);
      if (tvRank == null) {
        break missingId;
      }

      // This line is reached only when all five children are present, and the root must be a
      // LinearLayout for the cast to succeed.
      return new ItemLiveAudienceBinding((LinearLayout) rootView, ivAudienceHeader,
          ivAudienceLevel, tvAudienceContribution, tvAudienceName, tvRank);
    }
    // The id is resolved to its resource name so the exception message points to the absent child.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
