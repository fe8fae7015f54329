/*
 * Binds the item_recommend_list layout, which contains three included sub-layouts, each wrapped in
 * its own binding class. bind finds the root view of each include by ID and passes it to that
 * class's bind. The resulting object gives typed access into all three nested layouts through one
 * RelativeLayout root. Both inflate overloads inflate unattached and then run bind.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemRecommendListBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ItemLiveListBinding itemLiveList;

  @NonNull
  public final ItemWorkDetailBinding itemWorkDetail;

  @NonNull
  public final ItemRecommendAdBinding itemRecommendAd;

  private ItemRecommendListBinding(@NonNull RelativeLayout rootView,
      @NonNull ItemLiveListBinding itemLiveList, @NonNull ItemWorkDetailBinding itemWorkDetail,
      @NonNull ItemRecommendAdBinding itemRecommendAd) {
    this.rootView = rootView;
    this.itemLiveList = itemLiveList;
    this.itemWorkDetail = itemWorkDetail;
    this.itemRecommendAd = itemRecommendAd;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRecommendListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRecommendListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_recommend_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRecommendListBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported.
    int id;
    missingId: {
      id = R.id.item_live_list;
      // Held as a plain View because only the include's root is needed here; its own binding class
      // does the typed lookups inside it.
      View itemLiveList = ViewBindings.findChildViewById(rootView, id);
      if (itemLiveList == null) {
        break missingId;
      }
      // Each include is bound right after it is found and before the next include is looked up, so
      // the order is live list, then work detail, then ad.
      ItemLiveListBinding binditemLiveList = ItemLiveListBinding.bind(itemLiveList);

      id = R.id.item_work_detail;
      View itemWorkDetail = ViewBindings.findChildViewById(rootView, id);
      if (itemWorkDetail == null) {
        break missingId;
      }
      ItemWorkDetailBinding binditemWorkDetail = ItemWorkDetailBinding.bind(itemWorkDetail);

      id = R.id.item_recommend_ad;
      View itemRecommendAd = ViewBindings.findChildViewById(rootView, id);
      if (itemRecommendAd == null) {
        break missingId;
      }
      ItemRecommendAdBinding binditemRecommendAd = ItemRecommendAdBinding.bind(itemRecommendAd);

      // The cast assumes a RelativeLayout root and throws ClassCastException otherwise.
      return new ItemRecommendListBinding((RelativeLayout) rootView, binditemLiveList,
          binditemWorkDetail, binditemRecommendAd);
    }
    // Only failed lookups of the three include IDs reach here, and id is the first one not found
    // under rootView.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
