/*
 * Holds typed references to the views of the R.layout.fragment_ds_home layout, so callers can
 * reach them without calling findViewById themselves. A caller either inflates the layout through
 * one of the two inflate methods or passes an already inflated view to bind, and both paths end in
 * bind. bind looks up every required child by ID in a fixed order and hands them all to the
 * private constructor. If any child is absent, bind stops at the first one and throws a
 * NullPointerException naming that ID's resource name, so a partly filled binding is never
 * returned. The resulting object keeps the root RelativeLayout, one nested IncludeTopTitleBinding
 * and the child views in final fields that are set once in the constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so getRoot gives the layout's top view; each instance is tied to one view
 * tree and holds no state beyond the final references below.
 */
public final class FragmentDsHomeBinding implements ViewBinding {
  /**
   * The top view of the layout, exposed only through getRoot; bind casts the passed view to
   * RelativeLayout, so a root of another type fails there with a ClassCastException.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Found under the ID civ_avatar; like every public field here it is non-null once construction
   * succeeds, because bind rejects a missing view before the constructor is ever called.
   */
  @NonNull
  public final CircleImageView civAvatar;

  /**
   * Not a view but the binding built from the view found at include_title, so the children of that
   * included layout are reached through this object.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivDsMsg;

  /**
   * This binding sets no adapter or layout manager on the RecyclerView; callers must configure it
   * before it shows anything.
   */
  @NonNull
  public final RecyclerView recyclePremiumCenter;

  @NonNull
  public final RelativeLayout rlCoreData;

  @NonNull
  public final RelativeLayout rlLatelyLive;

  /**
   * Typed as LinearLayout, and bind assigns the lookup result to a local of that type, so a view
   * of another class under rl_live_manage makes bind throw a ClassCastException.
   */
  @NonNull
  public final LinearLayout rlLiveManage;

  @NonNull
  public final RelativeLayout rlPremiumCenter;

  /**
   * A RoundedImageView from the makeramen library, looked up under rv_live_cover.
   */
  @NonNull
  public final RoundedImageView rvLiveCover;

  /**
   * The four Space fields are still required by bind even though a Space draws nothing; removing
   * one from the layout makes bind throw.
   */
  @NonNull
  public final Space spaceCore1;

  @NonNull
  public final Space spaceCore2;

  @NonNull
  public final Space spaceStat1;

  @NonNull
  public final Space spaceStat2;

  /**
   * The TextView fields from here on are looked up in bind by their matching snake_case IDs, in
   * the same order as they are declared.
   */
  @NonNull
  public final TextView tvAccountType;

  @NonNull
  public final TextView tvAddFans;

  @NonNull
  public final TextView tvAddFansTitle;

  @NonNull
  public final TextView tvCoreData;

  @NonNull
  public final TextView tvDataMore;

  @NonNull
  public final TextView tvDsMyReward;

  @NonNull
  public final TextView tvDsTag;

  @NonNull
  public final TextView tvLatelyLive;

  @NonNull
  public final TextView tvLiveProduct;

  @NonNull
  public final TextView tvLiveTime;

  @NonNull
  public final TextView tvLiveTitle;

  @NonNull
  public final TextView tvMessNum;

  @NonNull
  public final TextView tvMore;

  @NonNull
  public final TextView tvName;

  @NonNull
  public final TextView tvOnlineNum;

  @NonNull
  public final TextView tvOnlineNumTitle;

  @NonNull
  public final TextView tvPremiumCenter;

  @NonNull
  public final TextView tvPremiumProductCar;

  @NonNull
  public final TextView tvProductClick;

  @NonNull
  public final TextView tvProductClickTitle;

  @NonNull
  public final TextView tvSettlementCommission;

  @NonNull
  public final TextView tvSettlementCommissionTitle;

  @NonNull
  public final TextView tvShopWindow;

  @NonNull
  public final TextView tvValidMoney;

  @NonNull
  public final TextView tvValidMoneyTitle;

  @NonNull
  public final TextView tvValidOrder;

  @NonNull
  public final TextView tvValidOrderTitle;

  @NonNull
  public final TextView tvVideoShop;

  /**
   * Private, so instances come only from bind, which has already checked every argument for null;
   * the constructor just stores the arguments and does no checking of its own.
   */
  private FragmentDsHomeBinding(@NonNull RelativeLayout rootView,
      @NonNull CircleImageView civAvatar, @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull ImageView ivDsMsg, @NonNull RecyclerView recyclePremiumCenter,
      @NonNull RelativeLayout rlCoreData, @NonNull RelativeLayout rlLatelyLive,
      @NonNull LinearLayout rlLiveManage, @NonNull RelativeLayout rlPremiumCenter,
      @NonNull RoundedImageView rvLiveCover, @NonNull Space spaceCore1, @NonNull Space spaceCore2,
      @NonNull Space spaceStat1, @NonNull Space spaceStat2, @NonNull TextView tvAccountType,
      @NonNull TextView tvAddFans, @NonNull TextView tvAddFansTitle, @NonNull TextView tvCoreData,
      @NonNull TextView tvDataMore, @NonNull TextView tvDsMyReward, @NonNull TextView tvDsTag,
      @NonNull TextView tvLatelyLive, @NonNull TextView tvLiveProduct, @NonNull TextView tvLiveTime,
      @NonNull TextView tvLiveTitle, @NonNull TextView tvMessNum, @NonNull TextView tvMore,
      @NonNull TextView tvName, @NonNull TextView tvOnlineNum, @NonNull TextView tvOnlineNumTitle,
      @NonNull TextView tvPremiumCenter, @NonNull TextView tvPremiumProductCar,
      @NonNull TextView tvProductClick, @NonNull TextView tvProductClickTitle,
      @NonNull TextView tvSettlementCommission, @NonNull TextView tvSettlementCommissionTitle,
      @NonNull TextView tvShopWindow, @NonNull TextView tvValidMoney,
      @NonNull TextView tvValidMoneyTitle, @NonNull TextView tvValidOrder,
      @NonNull TextView tvValidOrderTitle, @NonNull TextView tvVideoShop) {
    this.rootView = rootView;
    this.civAvatar = civAvatar;
    this.includeTitle = includeTitle;
    this.ivDsMsg = ivDsMsg;
    this.recyclePremiumCenter = recyclePremiumCenter;
    this.rlCoreData = rlCoreData;
    this.rlLatelyLive = rlLatelyLive;
    this.rlLiveManage = rlLiveManage;
    this.rlPremiumCenter = rlPremiumCenter;
    this.rvLiveCover = rvLiveCover;
    this.spaceCore1 = spaceCore1;
    this.spaceCore2 = spaceCore2;
    this.spaceStat1 = spaceStat1;
    this.spaceStat2 = spaceStat2;
    this.tvAccountType = tvAccountType;
    this.tvAddFans = tvAddFans;
    this.tvAddFansTitle = tvAddFansTitle;
    this.tvCoreData = tvCoreData;
    this.tvDataMore = tvDataMore;
    this.tvDsMyReward = tvDsMyReward;
    this.tvDsTag = tvDsTag;
    this.tvLatelyLive = tvLatelyLive;
    this.tvLiveProduct = tvLiveProduct;
    this.tvLiveTime = tvLiveTime;
    this.tvLiveTitle = tvLiveTitle;
    this.tvMessNum = tvMessNum;
    this.tvMore = tvMore;
    this.tvName = tvName;
    this.tvOnlineNum = tvOnlineNum;
    this.tvOnlineNumTitle = tvOnlineNumTitle;
    this.tvPremiumCenter = tvPremiumCenter;
    this.tvPremiumProductCar = tvPremiumProductCar;
    this.tvProductClick = tvProductClick;
    this.tvProductClickTitle = tvProductClickTitle;
    this.tvSettlementCommission = tvSettlementCommission;
    this.tvSettlementCommissionTitle = tvSettlementCommissionTitle;
    this.tvShopWindow = tvShopWindow;
    this.tvValidMoney = tvValidMoney;
    this.tvValidMoneyTitle = tvValidMoneyTitle;
    this.tvValidOrder = tvValidOrder;
    this.tvValidOrderTitle = tvValidOrderTitle;
    this.tvVideoShop = tvVideoShop;
  }

  /**
   * Returns the same RelativeLayout that was passed to bind or produced by inflate.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout attributes get no parent to
   * resolve against; the caller must add getRoot to a container itself.
   */
  @NonNull
  public static FragmentDsHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent only supplies layout params here, and the inflater is never allowed to attach, so
   * the returned view is the layout's own root; with attachToRoot set to true,
   * LayoutInflater.inflate would return parent instead, and bind would then search and cast the
   * wrong view.
   */
  @NonNull
  public static FragmentDsHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_ds_home, parent, false);
    // Attaching is done here instead, after inflation; when attachToParent is true, parent must be
    // non-null, because addView is called on it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the attach, so a missing view still throws even though the root is already
    // added to parent.
    return bind(root);
  }

  /**
   * Also works with a view inflated elsewhere, as long as its tree holds every required ID. Each
   * lookup is assigned to a concretely typed local, so a view of the wrong class under an ID
   * throws a ClassCastException rather than being reported as missing.
   */
  @NonNull
  public static FragmentDsHomeBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; it is set before each search so that, after a break,
    // it still names the view that was not found.
    int id;
    // Labeled block used as the single exit for every failed lookup: any null result breaks out to
    // the throw after the block, and only a full run reaches the return inside it. Example: if
    // tv_mess_num is absent, every lookup before it succeeds, id is left as R.id.tv_mess_num, and
    // the lookups after it never run.
    missingId: {
      id = R.id.civ_avatar;
      // findChildViewById returns null when no view with this ID exists under rootView, and that
      // null is the only failure checked in this block.
      CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
      if (civAvatar == null) {
        break missingId;
      }

      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The nested binding is built right after its view is found, before the remaining lookups;
      // if a later view turns out to be missing, this nested binding is simply dropped along with
      // the others.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_ds_msg;
      ImageView ivDsMsg = ViewBindings.findChildViewById(rootView, id);
      if (ivDsMsg == null) {
        break missingId;
      }

      id = R.id.recycle_premium_center;
      RecyclerView recyclePremiumCenter = ViewBindings.findChildViewById(rootView, id);
      if (recyclePremiumCenter == null) {
        break missingId;
      }

      id = R.id.rl_core_data;
      RelativeLayout rlCoreData = ViewBindings.findChildViewById(rootView, id);
      if (rlCoreData == null) {
        break missingId;
      }

      id = R.id.rl_lately_live;
      RelativeLayout rlLatelyLive = ViewBindings.findChildViewById(rootView, id);
      if (rlLatelyLive == null) {
        break missingId;
      }

      id = R.id.rl_live_manage;
      LinearLayout rlLiveManage = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveManage == null) {
        break missingId;
      }

      id = R.id.rl_premium_center;
      RelativeLayout rlPremiumCenter = ViewBindings.findChildViewById(rootView, id);
      if (rlPremiumCenter == null) {
        break missingId;
      }

      id = R.id.rv_live_cover;
      RoundedImageView rvLiveCover = ViewBindings.findChildViewById(rootView, id);
      if (rvLiveCover == null) {
        break missingId;
      }

      id = R.id.space_core_1;
      Space spaceCore1 = ViewBindings.findChildViewById(rootView, id);
      if (spaceCore1 == null) {
        break missingId;
      }

      id = R.id.space_core_2;
      Space spaceCore2 = ViewBindings.findChildViewById(rootView, id);
      if (spaceCore2 == null) {
        break missingId;
      }

      id = R.id.space_stat_1;
      Space spaceStat1 = ViewBindings.findChildViewById(rootView, id);
      if (spaceStat1 == null) {
        break missingId;
      }

      id = R.id.space_stat_2;
      Space spaceStat2 = ViewBindings.findChildViewById(rootView, id);
      if (spaceStat2 == null) {
        break missingId;
      }

      id = R.id.tv_account_type;
      TextView tvAccountType = ViewBindings.findChildViewById(rootView, id);
      if (tvAccountType == null) {
        break missingId;
      }

      id = R.id.tv_add_fans;
      TextView tvAddFans = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFans == null) {
        break missingId;
      }

      id = R.id.tv_add_fans_title;
      TextView tvAddFansTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAddFansTitle == null) {
        break missingId;
      }

      id = R.id.tv_core_data;
      TextView tvCoreData = ViewBindings.findChildViewById(rootView, id);
      if (tvCoreData == null) {
        break missingId;
      }

      id = R.id.tv_data_more;
      TextView tvDataMore = ViewBindings.findChildViewById(rootView, id);
      if (tvDataMore == null) {
        break missingId;
      }

      id = R.id.tv_ds_my_reward;
      TextView tvDsMyReward = ViewBindings.findChildViewById(rootView, id);
      if (tvDsMyReward == null) {
        break missingId;
      }

      id = R.id.tv_ds_tag;
      TextView tvDsTag = ViewBindings.findChildViewById(rootView, id);
      if (tvDsTag == null) {
        break missingId;
      }

      id = R.id.tv_lately_live;
      TextView tvLatelyLive = ViewBindings.findChildViewById(rootView, id);
      if (tvLatelyLive == null) {
        break missingId;
      }

      id = R.id.tv_live_product;
      TextView tvLiveProduct = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveProduct == null) {
        break missingId;
      }

      id = R.id.tv_live_time;
      TextView tvLiveTime = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTime == null) {
        break missingId;
      }

      id = R.id.tv_live_title;
      TextView tvLiveTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveTitle == null) {
        break missingId;
      }

      id = R.id.tv_mess_num;
      TextView tvMessNum = ViewBindings.findChildViewById(rootView, id);
      if (tvMessNum == null) {
        break missingId;
      }

      id = R.id.tv_more;
      TextView tvMore = ViewBindings.findChildViewById(rootView, id);
      if (tvMore == null) {
        break missingId;
      }

      id = R.id.tv_name;
      TextView tvName = ViewBindings.findChildViewById(rootView, id);
      if (tvName == null) {
        break missingId;
      }

      id = R.id.tv_online_num;
      TextView tvOnlineNum = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineNum == null) {
        break missingId;
      }

      id = R.id.tv_online_num_title;
      TextView tvOnlineNumTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvOnlineNumTitle == null) {
        break missingId;
      }

      id = R.id.tv_premium_center;
      TextView tvPremiumCenter = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumCenter == null) {
        break missingId;
      }

      id = R.id.tv_premium_product_car;
      TextView tvPremiumProductCar = ViewBindings.findChildViewById(rootView, id);
      if (tvPremiumProductCar == null) {
        break missingId;
      }

      id = R.id.tv_product_click;
      TextView tvProductClick = ViewBindings.findChildViewById(rootView, id);
      if (tvProductClick == null) {
        break missingId;
      }

      id = R.id.tv_product_click_title;
      TextView tvProductClickTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvProductClickTitle == null) {
        break missingId;
      }

      id = R.id.tv_settlement_commission;
      TextView tvSettlementCommission = ViewBindings.findChildViewById(rootView, id);
      if (tvSettlementCommission == null) {
        break missingId;
      }

      id = R.id.tv_settlement_commission_title;
      TextView tvSettlementCommissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvSettlementCommissionTitle == null) {
        break missingId;
      }

      id = R.id.tv_shop_window;
      TextView tvShopWindow = ViewBindings.findChildViewById(rootView, id);
      if (tvShopWindow == null) {
        break missingId;
      }

      id = R.id.tv_valid_money;
      TextView tvValidMoney = ViewBindings.findChildViewById(rootView, id);
      if (tvValidMoney == null) {
        break missingId;
      }

      id = R.id.tv_valid_money_title;
      TextView tvValidMoneyTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvValidMoneyTitle == null) {
        break missingId;
      }

      id = R.id.tv_valid_order;
      TextView tvValidOrder = ViewBindings.findChildViewById(rootView, id);
      if (tvValidOrder == null) {
        break missingId;
      }

      id = R.id.tv_valid_order_title;
      TextView tvValidOrderTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvValidOrderTitle == null) {
        break missingId;
      }

      id = R.id.tv_video_shop;
      TextView tvVideoShop = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoShop == null) {
        break missingId;
      }

      // Reached only when every lookup above returned non-null. The arguments must follow the
      // constructor's parameter order exactly: many of them share the type TextView, so swapping
      // two would still compile but bind the wrong views to fields.
      return new FragmentDsHomeBinding((RelativeLayout) rootView, civAvatar, binding_includeTitle,
          ivDsMsg, recyclePremiumCenter, rlCoreData, rlLatelyLive, rlLiveManage, rlPremiumCenter,
          rvLiveCover, spaceCore1, spaceCore2, spaceStat1, spaceStat2, tvAccountType, tvAddFans,
          tvAddFansTitle, tvCoreData, tvDataMore, tvDsMyReward, tvDsTag, tvLatelyLive, tvLiveProduct,
          tvLiveTime, tvLiveTitle, tvMessNum, tvMore, tvName, tvOnlineNum, tvOnlineNumTitle,
          tvPremiumCenter, tvPremiumProductCar, tvProductClick, tvProductClickTitle,
          tvSettlementCommission, tvSettlementCommissionTitle, tvShopWindow, tvValidMoney,
          tvValidMoneyTitle, tvValidOrder, tvValidOrderTitle, tvVideoShop);
    }
    // Turns the numeric ID into its full resource name, in the package:type/entry form, so the
    // message says which view is missing; it uses the Resources of rootView itself.
    String missingId = rootView.getResources().getResourceName(id);
    // The message names only the first missing view in lookup order, even if several are absent,
    // so fixing one may reveal the next on the following run.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
