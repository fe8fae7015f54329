/*
 * Wraps the inflated activity_ds_core_data layout and exposes each required view in it as a typed
 * public field, so callers never look up ids themselves. Creation runs one way: either inflate
 * method inflates the layout and hands the root to bind, which finds every view by id, wraps the
 * included sub-layouts in their own binding classes and calls the private constructor. If any
 * required view is absent, bind stops at the first one in its lookup order and throws instead of
 * returning a partly filled object. The fields are final and set once, so a binding stays tied to
 * the single view tree it was built from.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityDsCoreDataBinding implements ViewBinding {
  /**
   * Root of the inflated tree, kept private and exposed only through getRoot so the ViewBinding
   * contract returns it with its concrete RelativeLayout type.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Binding for an included sub-layout rather than a plain view, so its inner views are reached as
   * includeTitle.<field> instead of by a second id lookup.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivScreen;

  @NonNull
  public final LinearLayout layoutRefundNo;

  @NonNull
  public final LinearLayout layoutRefundYes;

  @NonNull
  public final LinearLayout layoutSettlement;

  @NonNull
  public final LinearLayout layoutSettlementData;

  @NonNull
  public final LinearLayout layoutSettlementTitle;

  @NonNull
  public final LinearLayout layoutSettlementTitleData;

  @NonNull
  public final HorizontalScrollView layoutTimeTab;

  /**
   * The six stat fields share one binding type, each wrapping a separate include of the same item
   * layout, so the same inner field names apply to every one of them.
   */
  @NonNull
  public final ItemVideoDetailStatBinding statNoRefundAmount;

  @NonNull
  public final ItemVideoDetailStatBinding statNoRefundEstimatedCommission;

  @NonNull
  public final ItemVideoDetailStatBinding statNoRefundOrderCount;

  @NonNull
  public final ItemVideoDetailStatBinding statRefundAmount;

  @NonNull
  public final ItemVideoDetailStatBinding statRefundEstimatedCommission;

  @NonNull
  public final ItemVideoDetailStatBinding statRefundOrderCount;

  @NonNull
  public final TextView tvDataTitle;

  @NonNull
  public final TextView tvEstimatedCommission;

  @NonNull
  public final TextView tvNearlyHalfYear;

  @NonNull
  public final TextView tvOrderCount;

  @NonNull
  public final TextView tvRecently1year;

  @NonNull
  public final TextView tvRecently30th;

  @NonNull
  public final TextView tvRecently7th;

  @NonNull
  public final TextView tvRefundTitle;

  @NonNull
  public final TextView tvSalesAmount;

  @NonNull
  public final TextView tvSalesAmountTitle;

  @NonNull
  public final TextView tvSettledAmount;

  @NonNull
  public final TextView tvSettledCommission;

  @NonNull
  public final TextView tvSettledOrderCount;

  @NonNull
  public final TextView tvSettledOrderTitle;

  @NonNull
  public final TextView tvToday;

  @NonNull
  public final TextView tvYesterday;

  /**
   * Private so that the only way to get an instance is through bind, which has already checked
   * that every argument is non-null; the constructor itself does no checks and just stores
   * references.
   */
  private ActivityDsCoreDataBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivScreen,
      @NonNull LinearLayout layoutRefundNo, @NonNull LinearLayout layoutRefundYes,
      @NonNull LinearLayout layoutSettlement, @NonNull LinearLayout layoutSettlementData,
      @NonNull LinearLayout layoutSettlementTitle, @NonNull LinearLayout layoutSettlementTitleData,
      @NonNull HorizontalScrollView layoutTimeTab, @NonNull ItemVideoDetailStatBinding statNoRefundAmount,
      @NonNull ItemVideoDetailStatBinding statNoRefundEstimatedCommission,
      @NonNull ItemVideoDetailStatBinding statNoRefundOrderCount,
      @NonNull ItemVideoDetailStatBinding statRefundAmount,
      @NonNull ItemVideoDetailStatBinding statRefundEstimatedCommission,
      @NonNull ItemVideoDetailStatBinding statRefundOrderCount, @NonNull TextView tvDataTitle,
      @NonNull TextView tvEstimatedCommission, @NonNull TextView tvNearlyHalfYear,
      @NonNull TextView tvOrderCount, @NonNull TextView tvRecently1year,
      @NonNull TextView tvRecently30th, @NonNull TextView tvRecently7th,
      @NonNull TextView tvRefundTitle, @NonNull TextView tvSalesAmount,
      @NonNull TextView tvSalesAmountTitle, @NonNull TextView tvSettledAmount,
      @NonNull TextView tvSettledCommission, @NonNull TextView tvSettledOrderCount,
      @NonNull TextView tvSettledOrderTitle, @NonNull TextView tvToday,
      @NonNull TextView tvYesterday) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivScreen = ivScreen;
    this.layoutRefundNo = layoutRefundNo;
    this.layoutRefundYes = layoutRefundYes;
    this.layoutSettlement = layoutSettlement;
    this.layoutSettlementData = layoutSettlementData;
    this.layoutSettlementTitle = layoutSettlementTitle;
    this.layoutSettlementTitleData = layoutSettlementTitleData;
    this.layoutTimeTab = layoutTimeTab;
    this.statNoRefundAmount = statNoRefundAmount;
    this.statNoRefundEstimatedCommission = statNoRefundEstimatedCommission;
    this.statNoRefundOrderCount = statNoRefundOrderCount;
    this.statRefundAmount = statRefundAmount;
    this.statRefundEstimatedCommission = statRefundEstimatedCommission;
    this.statRefundOrderCount = statRefundOrderCount;
    this.tvDataTitle = tvDataTitle;
    this.tvEstimatedCommission = tvEstimatedCommission;
    this.tvNearlyHalfYear = tvNearlyHalfYear;
    this.tvOrderCount = tvOrderCount;
    this.tvRecently1year = tvRecently1year;
    this.tvRecently30th = tvRecently30th;
    this.tvRecently7th = tvRecently7th;
    this.tvRefundTitle = tvRefundTitle;
    this.tvSalesAmount = tvSalesAmount;
    this.tvSalesAmountTitle = tvSalesAmountTitle;
    this.tvSettledAmount = tvSettledAmount;
    this.tvSettledCommission = tvSettledCommission;
    this.tvSettledOrderCount = tvSettledOrderCount;
    this.tvSettledOrderTitle = tvSettledOrderTitle;
    this.tvToday = tvToday;
    this.tvYesterday = tvYesterday;
  }

  /**
   * Returns the same RelativeLayout passed to the constructor, i.e. the view bind was given, with
   * no copy or lookup.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and leaves the result unattached; with a null parent the root's own
   * layout attributes get no parent layout params, so the caller must add the view somewhere,
   * typically via setContentView(getRoot()).
   */
  @NonNull
  public static ActivityDsCoreDataBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true the parent must be non-null, because it is used directly for
   * addView; with false the parent is only used while inflating.
   */
  @NonNull
  public static ActivityDsCoreDataBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attach set to false even when the caller asked to attach, so the
    // returned view is the layout root itself rather than the parent, which is what bind needs as
    // its starting point.
    View root = inflater.inflate(R.layout.activity_ds_core_data, parent, false);
    if (attachToParent) {
      // Attaching here, after inflation, gives the same end result as inflating with attach set to
      // true, while still letting bind receive the layout root.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view under rootView in a fixed order and builds the binding only if
   * all are found; works on any view tree with these ids, not only one made by inflate, but
   * rootView itself must be a RelativeLayout.
   */
  @NonNull
  public static ActivityDsCoreDataBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Labeled block used as a single exit for all failures: id is assigned before each lookup, so
    // whenever a break happens id still holds the id that was just not found.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // Delegates to the included layout's own bind, which checks that layout's required views and
      // can throw its own missing-view exception before this method finishes.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_screen;
      ImageView ivScreen = ViewBindings.findChildViewById(rootView, id);
      if (ivScreen == null) {
        break missingId;
      }

      id = R.id.layout_refund_no;
      LinearLayout layoutRefundNo = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundNo == null) {
        break missingId;
      }

      id = R.id.layout_refund_yes;
      LinearLayout layoutRefundYes = ViewBindings.findChildViewById(rootView, id);
      if (layoutRefundYes == null) {
        break missingId;
      }

      id = R.id.layout_settlement;
      LinearLayout layoutSettlement = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlement == null) {
        break missingId;
      }

      id = R.id.layout_settlement_data;
      LinearLayout layoutSettlementData = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlementData == null) {
        break missingId;
      }

      id = R.id.layout_settlement_title;
      LinearLayout layoutSettlementTitle = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlementTitle == null) {
        break missingId;
      }

      id = R.id.layout_settlement_title_data;
      LinearLayout layoutSettlementTitleData = ViewBindings.findChildViewById(rootView, id);
      if (layoutSettlementTitleData == null) {
        break missingId;
      }

      id = R.id.layout_time_tab;
      HorizontalScrollView layoutTimeTab = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeTab == null) {
        break missingId;
      }

      id = R.id.stat_no_refund_amount;
      View statNoRefundAmount = ViewBindings.findChildViewById(rootView, id);
      if (statNoRefundAmount == null) {
        break missingId;
      }
      // Same pattern as for the title include: the found view is the root of one included item
      // layout and is converted into its binding right away, before the next lookup.
      ItemVideoDetailStatBinding binding_statNoRefundAmount = ItemVideoDetailStatBinding.bind(statNoRefundAmount);

      id = R.id.stat_no_refund_estimated_commission;
      View statNoRefundEstimatedCommission = ViewBindings.findChildViewById(rootView, id);
      if (statNoRefundEstimatedCommission == null) {
        break missingId;
      }
      ItemVideoDetailStatBinding binding_statNoRefundEstimatedCommission = ItemVideoDetailStatBinding.bind(statNoRefundEstimatedCommission);

      id = R.id.stat_no_refund_order_count;
      View statNoRefundOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (statNoRefundOrderCount == null) {
        break missingId;
      }
      ItemVideoDetailStatBinding binding_statNoRefundOrderCount = ItemVideoDetailStatBinding.bind(statNoRefundOrderCount);

      id = R.id.stat_refund_amount;
      View statRefundAmount = ViewBindings.findChildViewById(rootView, id);
      if (statRefundAmount == null) {
        break missingId;
      }
      ItemVideoDetailStatBinding binding_statRefundAmount = ItemVideoDetailStatBinding.bind(statRefundAmount);

      id = R.id.stat_refund_estimated_commission;
      View statRefundEstimatedCommission = ViewBindings.findChildViewById(rootView, id);
      if (statRefundEstimatedCommission == null) {
        break missingId;
      }
      ItemVideoDetailStatBinding binding_statRefundEstimatedCommission = ItemVideoDetailStatBinding.bind(statRefundEstimatedCommission);

      id = R.id.stat_refund_order_count;
      View statRefundOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (statRefundOrderCount == null) {
        break missingId;
      }
      ItemVideoDetailStatBinding binding_statRefundOrderCount = ItemVideoDetailStatBinding.bind(statRefundOrderCount);

      id = R.id.tv_data_title;
      TextView tvDataTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvDataTitle == null) {
        break missingId;
      }

      id = R.id.tv_estimated_commission;
      TextView tvEstimatedCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvEstimatedCommission == null) {
        break missingId;
      }

      id = R.id.tv_nearly_half_year;
      TextView tvNearlyHalfYear = ViewBindings.findChildViewById(rootView, id);
      if (tvNearlyHalfYear == null) {
        break missingId;
      }

      id = R.id.tv_order_count;
      TextView tvOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvOrderCount == null) {
        break missingId;
      }

      id = R.id.tv_recently_1year;
      TextView tvRecently1year = ViewBindings.findChildViewById(rootView, id);
      if (tvRecently1year == null) {
        break missingId;
      }

      id = R.id.tv_recently_30th;
      TextView tvRecently30th = ViewBindings.findChildViewById(rootView, id);
      if (tvRecently30th == null) {
        break missingId;
      }

      id = R.id.tv_recently_7th;
      TextView tvRecently7th = ViewBindings.findChildViewById(rootView, id);
      if (tvRecently7th == null) {
        break missingId;
      }

      id = R.id.tv_refund_title;
      TextView tvRefundTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRefundTitle == null) {
        break missingId;
      }

      id = R.id.tv_sales_amount;
      TextView tvSalesAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSalesAmount == null) {
        break missingId;
      }

      id = R.id.tv_sales_amount_title;
      TextView tvSalesAmountTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSalesAmountTitle == null) {
        break missingId;
      }

      id = R.id.tv_settled_amount;
      TextView tvSettledAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledAmount == null) {
        break missingId;
      }

      id = R.id.tv_settled_commission;
      TextView tvSettledCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledCommission == null) {
        break missingId;
      }

      id = R.id.tv_settled_order_count;
      TextView tvSettledOrderCount = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledOrderCount == null) {
        break missingId;
      }

      id = R.id.tv_settled_order_title;
      TextView tvSettledOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettledOrderTitle == null) {
        break missingId;
      }

      id = R.id.tv_today;
      TextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tv_yesterday;
      TextView tvYesterday = ViewBindings.findChildViewById(rootView, id);
      if (tvYesterday == null) {
        break missingId;
      }

      // Reached only when every lookup above succeeded; the cast throws ClassCastException if
      // rootView is not a RelativeLayout, even though all child ids were found.
      return new ActivityDsCoreDataBinding((RelativeLayout) rootView, binding_includeTitle, ivScreen,
          layoutRefundNo, layoutRefundYes, layoutSettlement, layoutSettlementData,
          layoutSettlementTitle, layoutSettlementTitleData, layoutTimeTab, binding_statNoRefundAmount,
          binding_statNoRefundEstimatedCommission, binding_statNoRefundOrderCount,
          binding_statRefundAmount, binding_statRefundEstimatedCommission,
          binding_statRefundOrderCount, tvDataTitle, tvEstimatedCommission, tvNearlyHalfYear,
          tvOrderCount, tvRecently1year, tvRecently30th, tvRecently7th, tvRefundTitle,
          tvSalesAmount, tvSalesAmountTitle, tvSettledAmount, tvSettledCommission,
          tvSettledOrderCount, tvSettledOrderTitle, tvToday, tvYesterday);
    }
    // Turns the numeric id into its full resource name, e.g. if tv_refund_title was the first
    // missing view, id equals R.id.tv_refund_title and the name comes back in
    // package:id/tv_refund_title form.
    String missingId = rootView.getResources().getResourceName(id);
    // Fails fast with a NullPointerException naming the view, so a layout that drops or renames a
    // required id breaks at bind time rather than later on a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
