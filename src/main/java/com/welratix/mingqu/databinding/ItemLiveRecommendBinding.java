/*
 * Binds the views of the item_live_recommend layout to typed fields, either by inflating the
 * layout or by wrapping a root that is already inflated. Both inflate overloads end in bind, which
 * looks up each required child by ID and throws if one is absent, so a returned binding always has
 * every field set. The root RelativeLayout also serves as rlLiveRecommend, so those two references
 * are the same view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveRecommendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView ivLiveCove;

  @NonNull
  public final RelativeLayout rlLiveRecommend;

  @NonNull
  public final TextView tvLiveHeat;

  @NonNull
  public final TextView tvName;

  private ItemLiveRecommendBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivLiveCove,
      @NonNull RelativeLayout rlLiveRecommend, @NonNull TextView tvLiveHeat,
      @NonNull TextView tvName) {
    this.rootView = rootView;
    this.ivLiveCove = ivLiveCove;
    this.rlLiveRecommend = rlLiveRecommend;
    this.tvLiveHeat = tvLiveHeat;
    this.tvName = tvName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLiveRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLiveRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build layout params for it. Attaching is done
    // by hand below, so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_live_recommend, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLiveRecommendBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.iv_live_cove;
      ImageView ivLiveCove = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveCove == null) {
        break missingId;
      }

      // No lookup here: rlLiveRecommend is the root itself. If the layout's root is not a
      // RelativeLayout, the cast throws ClassCastException instead of reporting a missing ID.
      RelativeLayout rlLiveRecommend = (RelativeLayout) rootView;

      id = R.id.tv_live_heat;
      TextView tvLiveHeat = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveHeat == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      return new ItemLiveRecommendBinding((RelativeLayout) rootView, ivLiveCove, rlLiveRecommend,
          tvLiveHeat, tvName);
    }
    // Reached only by a break, with id set to the first lookup that failed. For example, a missing
    // tv_name gives a message ending in its full resource name, such as
    // com.welratix.mingqu:id/tv_name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
