/*
 * Gives typed access to the views of the apply-live-shop activity layout and checks that each one
 * exists. A caller gets an instance either from inflate, which inflates
 * R.layout.activity_apply_live_shop, or from bind, given a view tree that already exists. Both
 * routes end in bind, which looks up each required child by ID and then passes the views to the
 * private constructor. That constructor stores them in final public fields, so they never change
 * after binding. If any ID is not found, no binding is returned; the method throws, naming the
 * resource entry of the first missing view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Holds one reference per view with an ID in the layout, plus the root. An instance is created
 * once per inflation and keeps the same views for its whole life; after a new inflation, call bind
 * again rather than reusing an old instance.
 */
public final class ActivityApplyLiveShopBinding implements ViewBinding {
  /**
   * The layout's top view, stored as a RelativeLayout because bind casts the passed root to that
   * type; getRoot returns it unchanged.
   */
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Each public field below is assigned once in the constructor from a non-null lookup result, so
   * callers can use it without null checks.
   */
  @NonNull
  public final TextView applyAdvantageTitle;

  @NonNull
  public final TextView applyConditionTitle;

  /**
   * The static type of each field matters: bind assigns the lookup result to a local of this type,
   * so a layout view of another class fails with a ClassCastException during bind.
   */
  @NonNull
  public final ConstraintLayout ctlApplyCondition;

  @NonNull
  public final ImageView ivAdvantageFour;

  @NonNull
  public final ImageView ivAdvantageLive;

  @NonNull
  public final ImageView ivAdvantageOne;

  @NonNull
  public final ImageView ivAdvantageThree;

  @NonNull
  public final ImageView ivAdvantageTwo;

  /**
   * Exposed like every other view; any click handling is set up by the caller, since this class
   * registers no listeners.
   */
  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivCloudWallet;

  @NonNull
  public final ImageView ivConditionAge;

  @NonNull
  public final ImageView ivConditionFans;

  @NonNull
  public final ImageView ivConditionRealName;

  @NonNull
  public final ImageView ivLiveSales;

  @NonNull
  public final ImageView ivLiveShopLabel;

  @NonNull
  public final ImageView ivLiveShopTitle;

  @NonNull
  public final ImageView ivVideoSales;

  @NonNull
  public final ImageView ivWindowSales;

  @NonNull
  public final LinearLayout layoutCloudWallet;

  @NonNull
  public final LinearLayout layoutRealName;

  @NonNull
  public final LinearLayout llShopExtraQuestions;

  /**
   * Typed as CheckBox, so callers can read and set its checked state directly through this field.
   */
  @NonNull
  public final CheckBox radAgreement;

  @NonNull
  public final RelativeLayout rlAdvantage;

  @NonNull
  public final RelativeLayout rlLiveGroupBuy;

  @NonNull
  public final RelativeLayout rlShopScene;

  /**
   * Declared as a LinearLayout despite its prefix, so the layout view with ID rl_title has to be a
   * LinearLayout or a subclass.
   */
  @NonNull
  public final LinearLayout rlTitle;

  /**
   * The scrolling container, typed as NestedScrollView so its scroll methods can be called without
   * a cast.
   */
  @NonNull
  public final NestedScrollView scrollView;

  @NonNull
  public final TextView shopSceneTitle;

  @NonNull
  public final TextView tvAgeDescribe;

  @NonNull
  public final TextView tvAgeTitle;

  @NonNull
  public final TextView tvAgreementShop;

  @NonNull
  public final TextView tvApplyLiveShop;

  @NonNull
  public final TextView tvCloudWalletBt;

  @NonNull
  public final TextView tvCloudWalletDes;

  @NonNull
  public final TextView tvCloudWalletTitle;

  @NonNull
  public final TextView tvDescribeFour;

  @NonNull
  public final TextView tvDescribeOne;

  @NonNull
  public final TextView tvDescribeThree;

  @NonNull
  public final TextView tvDescribeTwo;

  @NonNull
  public final TextView tvFansDescribe;

  @NonNull
  public final TextView tvFansTitle;

  @NonNull
  public final TextView tvQuestionFive;

  @NonNull
  public final TextView tvQuestionFour;

  @NonNull
  public final TextView tvQuestionOne;

  @NonNull
  public final TextView tvQuestionThree;

  @NonNull
  public final TextView tvQuestionTwo;

  @NonNull
  public final TextView tvRealNameBt;

  @NonNull
  public final TextView tvRealNameDes;

  @NonNull
  public final TextView tvRealNameTitle;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final TextView tvTitleFive;

  @NonNull
  public final TextView tvTitleFour;

  @NonNull
  public final TextView tvTitleOne;

  @NonNull
  public final TextView tvTitleThree;

  @NonNull
  public final TextView tvTitleTwo;

  /**
   * The line views are bound as plain View, so any View subclass in the layout satisfies the
   * lookup.
   */
  @NonNull
  public final View viewLineOne;

  @NonNull
  public final View viewLineThree;

  @NonNull
  public final View viewLineTwo;

  @NonNull
  public final View viewWalletLine;

  /**
   * Private, so bind is the only way to build an instance, and every argument has already passed a
   * null check there. Parameter order matches the argument order in bind's final new expression;
   * adding a view means changing both places together.
   */
  private ActivityApplyLiveShopBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView applyAdvantageTitle, @NonNull TextView applyConditionTitle,
      @NonNull ConstraintLayout ctlApplyCondition, @NonNull ImageView ivAdvantageFour,
      @NonNull ImageView ivAdvantageLive, @NonNull ImageView ivAdvantageOne,
      @NonNull ImageView ivAdvantageThree, @NonNull ImageView ivAdvantageTwo,
      @NonNull ImageView ivBack, @NonNull ImageView ivCloudWallet, @NonNull ImageView ivConditionAge,
      @NonNull ImageView ivConditionFans, @NonNull ImageView ivConditionRealName,
      @NonNull ImageView ivLiveSales, @NonNull ImageView ivLiveShopLabel,
      @NonNull ImageView ivLiveShopTitle, @NonNull ImageView ivVideoSales,
      @NonNull ImageView ivWindowSales, @NonNull LinearLayout layoutCloudWallet,
      @NonNull LinearLayout layoutRealName, @NonNull LinearLayout llShopExtraQuestions,
      @NonNull CheckBox radAgreement, @NonNull RelativeLayout rlAdvantage,
      @NonNull RelativeLayout rlLiveGroupBuy, @NonNull RelativeLayout rlShopScene,
      @NonNull LinearLayout rlTitle, @NonNull NestedScrollView scrollView,
      @NonNull TextView shopSceneTitle, @NonNull TextView tvAgeDescribe,
      @NonNull TextView tvAgeTitle, @NonNull TextView tvAgreementShop,
      @NonNull TextView tvApplyLiveShop, @NonNull TextView tvCloudWalletBt,
      @NonNull TextView tvCloudWalletDes, @NonNull TextView tvCloudWalletTitle,
      @NonNull TextView tvDescribeFour, @NonNull TextView tvDescribeOne,
      @NonNull TextView tvDescribeThree, @NonNull TextView tvDescribeTwo,
      @NonNull TextView tvFansDescribe, @NonNull TextView tvFansTitle,
      @NonNull TextView tvQuestionFive, @NonNull TextView tvQuestionFour,
      @NonNull TextView tvQuestionOne, @NonNull TextView tvQuestionThree,
      @NonNull TextView tvQuestionTwo, @NonNull TextView tvRealNameBt,
      @NonNull TextView tvRealNameDes, @NonNull TextView tvRealNameTitle, @NonNull TextView tvTitle,
      @NonNull TextView tvTitleFive, @NonNull TextView tvTitleFour, @NonNull TextView tvTitleOne,
      @NonNull TextView tvTitleThree, @NonNull TextView tvTitleTwo, @NonNull View viewLineOne,
      @NonNull View viewLineThree, @NonNull View viewLineTwo, @NonNull View viewWalletLine) {
    // Plain reference copies; the constructor does no checking of its own and relies on bind for
    // that.
    this.rootView = rootView;
    this.applyAdvantageTitle = applyAdvantageTitle;
    this.applyConditionTitle = applyConditionTitle;
    this.ctlApplyCondition = ctlApplyCondition;
    this.ivAdvantageFour = ivAdvantageFour;
    this.ivAdvantageLive = ivAdvantageLive;
    this.ivAdvantageOne = ivAdvantageOne;
    this.ivAdvantageThree = ivAdvantageThree;
    this.ivAdvantageTwo = ivAdvantageTwo;
    this.ivBack = ivBack;
    this.ivCloudWallet = ivCloudWallet;
    this.ivConditionAge = ivConditionAge;
    this.ivConditionFans = ivConditionFans;
    this.ivConditionRealName = ivConditionRealName;
    this.ivLiveSales = ivLiveSales;
    this.ivLiveShopLabel = ivLiveShopLabel;
    this.ivLiveShopTitle = ivLiveShopTitle;
    this.ivVideoSales = ivVideoSales;
    this.ivWindowSales = ivWindowSales;
    this.layoutCloudWallet = layoutCloudWallet;
    this.layoutRealName = layoutRealName;
    this.llShopExtraQuestions = llShopExtraQuestions;
    this.radAgreement = radAgreement;
    this.rlAdvantage = rlAdvantage;
    this.rlLiveGroupBuy = rlLiveGroupBuy;
    this.rlShopScene = rlShopScene;
    this.rlTitle = rlTitle;
    this.scrollView = scrollView;
    this.shopSceneTitle = shopSceneTitle;
    this.tvAgeDescribe = tvAgeDescribe;
    this.tvAgeTitle = tvAgeTitle;
    this.tvAgreementShop = tvAgreementShop;
    this.tvApplyLiveShop = tvApplyLiveShop;
    this.tvCloudWalletBt = tvCloudWalletBt;
    this.tvCloudWalletDes = tvCloudWalletDes;
    this.tvCloudWalletTitle = tvCloudWalletTitle;
    this.tvDescribeFour = tvDescribeFour;
    this.tvDescribeOne = tvDescribeOne;
    this.tvDescribeThree = tvDescribeThree;
    this.tvDescribeTwo = tvDescribeTwo;
    this.tvFansDescribe = tvFansDescribe;
    this.tvFansTitle = tvFansTitle;
    this.tvQuestionFive = tvQuestionFive;
    this.tvQuestionFour = tvQuestionFour;
    this.tvQuestionOne = tvQuestionOne;
    this.tvQuestionThree = tvQuestionThree;
    this.tvQuestionTwo = tvQuestionTwo;
    this.tvRealNameBt = tvRealNameBt;
    this.tvRealNameDes = tvRealNameDes;
    this.tvRealNameTitle = tvRealNameTitle;
    this.tvTitle = tvTitle;
    this.tvTitleFive = tvTitleFive;
    this.tvTitleFour = tvTitleFour;
    this.tvTitleOne = tvTitleOne;
    this.tvTitleThree = tvTitleThree;
    this.tvTitleTwo = tvTitleTwo;
    this.viewLineOne = viewLineOne;
    this.viewLineThree = viewLineThree;
    this.viewLineTwo = viewLineTwo;
    this.viewWalletLine = viewWalletLine;
  }

  /**
   * Implements ViewBinding; returns the same root on every call, the view to pass to
   * setContentView or to add to a container.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    // Returned as RelativeLayout rather than View, so callers get the concrete root type without
    // casting.
    return rootView;
  }

  /**
   * Shortcut for inflating with no parent and no attachment; the caller must attach the returned
   * root itself.
   */
  @NonNull
  public static ActivityApplyLiveShopBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root gets no layout params from any container during
    // inflation.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates the layout and binds it; when attachToParent is true, parent must be non-null because
   * it is used directly.
   */
  @NonNull
  public static ActivityApplyLiveShopBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToRoot false so that root is the layout's own top view and not
    // the parent. The parent is still passed so its layout params apply to the root.
    View root = inflater.inflate(R.layout.activity_apply_live_shop, parent, false);
    // Attachment is done here by hand, after inflation, so bind below still receives the layout
    // root and not the parent.
    if (attachToParent) {
      // With attachToParent true and a null parent, this line throws a NullPointerException before
      // any binding happens.
      parent.addView(root);
    }
    // Binding runs after any attachment, so a missing view throws only after the root has already
    // been added to the parent.
    return bind(root);
  }

  /**
   * Looks up each required view under rootView and returns a binding, or throws if any lookup
   * yields null. The labeled block lets every failed check jump to the same error path.
   */
  @NonNull
  public static ActivityApplyLiveShopBinding bind(@NonNull View rootView) {
    // Declared outside the block so that after a break it still holds the ID whose lookup just
    // failed.
    int id;
    // Each step below sets id before its lookup. That order is what makes the error message name
    // the right view; if the order were reversed, a failure would report the previous ID.
    missingId: {
      // Lookups run in a fixed order, so when several views are missing only the first one here is
      // reported. For example, if both iv_back and tv_title are absent, the error names iv_back,
      // because it is checked earlier.
      id = R.id.apply_advantage_title;
      // ViewBindings.findChildViewById searches the children of rootView for the ID and returns
      // null when nothing matches, which the check below turns into a break.
      TextView applyAdvantageTitle = ViewBindings.findChildViewById(rootView, id);
      if (applyAdvantageTitle == null) {
        break missingId;
      }

      id = R.id.apply_condition_title;
      TextView applyConditionTitle = ViewBindings.findChildViewById(rootView, id);
      if (applyConditionTitle == null) {
        break missingId;
      }

      id = R.id.ctl_apply_condition;
      // The assignment to a ConstraintLayout local casts the found view, so a view of another
      // class with this ID fails here with a ClassCastException rather than with the missing-view
      // error.
      ConstraintLayout ctlApplyCondition = ViewBindings.findChildViewById(rootView, id);
      if (ctlApplyCondition == null) {
        break missingId;
      }

      id = R.id.iv_advantage_four;
      ImageView ivAdvantageFour = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvantageFour == null) {
        break missingId;
      }

      id = R.id.iv_advantage_live;
      ImageView ivAdvantageLive = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvantageLive == null) {
        break missingId;
      }

      id = R.id.iv_advantage_one;
      ImageView ivAdvantageOne = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvantageOne == null) {
        break missingId;
      }

      id = R.id.iv_advantage_three;
      ImageView ivAdvantageThree = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvantageThree == null) {
        break missingId;
      }

      id = R.id.iv_advantage_two;
      ImageView ivAdvantageTwo = ViewBindings.findChildViewById(rootView, id);
      if (ivAdvantageTwo == null) {
        break missingId;
      }

      // Same pattern as each step in this block: record the ID, look it up, leave the block on
      // null.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_cloud_wallet;
      ImageView ivCloudWallet = ViewBindings.findChildViewById(rootView, id);
      if (ivCloudWallet == null) {
        break missingId;
      }

      id = R.id.iv_condition_age;
      ImageView ivConditionAge = ViewBindings.findChildViewById(rootView, id);
      if (ivConditionAge == null) {
        break missingId;
      }

      id = R.id.iv_condition_fans;
      ImageView ivConditionFans = ViewBindings.findChildViewById(rootView, id);
      if (ivConditionFans == null) {
        break missingId;
      }

      id = R.id.iv_condition_real_name;
      ImageView ivConditionRealName = ViewBindings.findChildViewById(rootView, id);
      if (ivConditionRealName == null) {
        break missingId;
      }

      id = R.id.iv_live_sales;
      ImageView ivLiveSales = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveSales == null) {
        break missingId;
      }

      id = R.id.iv_live_shop_label;
      ImageView ivLiveShopLabel = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveShopLabel == null) {
        break missingId;
      }

      id = R.id.iv_live_shop_title;
      ImageView ivLiveShopTitle = ViewBindings.findChildViewById(rootView, id);
      if (ivLiveShopTitle == null) {
        break missingId;
      }

      id = R.id.iv_video_sales;
      ImageView ivVideoSales = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoSales == null) {
        break missingId;
      }

      id = R.id.iv_window_sales;
      ImageView ivWindowSales = ViewBindings.findChildViewById(rootView, id);
      if (ivWindowSales == null) {
        break missingId;
      }

      id = R.id.layout_cloud_wallet;
      LinearLayout layoutCloudWallet = ViewBindings.findChildViewById(rootView, id);
      if (layoutCloudWallet == null) {
        break missingId;
      }

      id = R.id.layout_real_name;
      LinearLayout layoutRealName = ViewBindings.findChildViewById(rootView, id);
      if (layoutRealName == null) {
        break missingId;
      }

      id = R.id.ll_shop_extra_questions;
      LinearLayout llShopExtraQuestions = ViewBindings.findChildViewById(rootView, id);
      if (llShopExtraQuestions == null) {
        break missingId;
      }

      id = R.id.rad_agreement;
      // The found view must be a CheckBox or a subclass of it to pass this assignment.
      CheckBox radAgreement = ViewBindings.findChildViewById(rootView, id);
      if (radAgreement == null) {
        break missingId;
      }

      id = R.id.rl_advantage;
      RelativeLayout rlAdvantage = ViewBindings.findChildViewById(rootView, id);
      if (rlAdvantage == null) {
        break missingId;
      }

      id = R.id.rl_live_group_buy;
      RelativeLayout rlLiveGroupBuy = ViewBindings.findChildViewById(rootView, id);
      if (rlLiveGroupBuy == null) {
        break missingId;
      }

      id = R.id.rl_shop_scene;
      RelativeLayout rlShopScene = ViewBindings.findChildViewById(rootView, id);
      if (rlShopScene == null) {
        break missingId;
      }

      id = R.id.rl_title;
      // Lookup result goes into a LinearLayout local, which matches the rlTitle field type.
      LinearLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.scroll_view;
      // Needs a NestedScrollView or a subclass at scroll_view; a plain ScrollView would fail the
      // cast.
      NestedScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
      if (scrollView == null) {
        break missingId;
      }

      id = R.id.shop_scene_title;
      TextView shopSceneTitle = ViewBindings.findChildViewById(rootView, id);
      if (shopSceneTitle == null) {
        break missingId;
      }

      id = R.id.tv_age_describe;
      TextView tvAgeDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeDescribe == null) {
        break missingId;
      }

      id = R.id.tv_age_title;
      TextView tvAgeTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAgeTitle == null) {
        break missingId;
      }

      id = R.id.tv_agreement_shop;
      TextView tvAgreementShop = ViewBindings.findChildViewById(rootView, id);
      if (tvAgreementShop == null) {
        break missingId;
      }

      id = R.id.tv_apply_live_shop;
      TextView tvApplyLiveShop = ViewBindings.findChildViewById(rootView, id);
      if (tvApplyLiveShop == null) {
        break missingId;
      }

      id = R.id.tv_cloud_wallet_bt;
      TextView tvCloudWalletBt = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudWalletBt == null) {
        break missingId;
      }

      id = R.id.tv_cloud_wallet_des;
      TextView tvCloudWalletDes = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudWalletDes == null) {
        break missingId;
      }

      id = R.id.tv_cloud_wallet_title;
      TextView tvCloudWalletTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvCloudWalletTitle == null) {
        break missingId;
      }

      id = R.id.tv_describe_four;
      TextView tvDescribeFour = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribeFour == null) {
        break missingId;
      }

      id = R.id.tv_describe_one;
      TextView tvDescribeOne = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribeOne == null) {
        break missingId;
      }

      id = R.id.tv_describe_three;
      TextView tvDescribeThree = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribeThree == null) {
        break missingId;
      }

      id = R.id.tv_describe_two;
      TextView tvDescribeTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvDescribeTwo == null) {
        break missingId;
      }

      id = R.id.tv_fans_describe;
      TextView tvFansDescribe = ViewBindings.findChildViewById(rootView, id);
      if (tvFansDescribe == null) {
        break missingId;
      }

      id = R.id.tv_fans_title;
      TextView tvFansTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvFansTitle == null) {
        break missingId;
      }

      id = R.id.tv_question_five;
      TextView tvQuestionFive = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionFive == null) {
        break missingId;
      }

      id = R.id.tv_question_four;
      TextView tvQuestionFour = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionFour == null) {
        break missingId;
      }

      id = R.id.tv_question_one;
      TextView tvQuestionOne = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionOne == null) {
        break missingId;
      }

      id = R.id.tv_question_three;
      TextView tvQuestionThree = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionThree == null) {
        break missingId;
      }

      id = R.id.tv_question_two;
      TextView tvQuestionTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvQuestionTwo == null) {
        break missingId;
      }

      id = R.id.tv_real_name_bt;
      TextView tvRealNameBt = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameBt == null) {
        break missingId;
      }

      id = R.id.tv_real_name_des;
      TextView tvRealNameDes = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameDes == null) {
        break missingId;
      }

      id = R.id.tv_real_name_title;
      TextView tvRealNameTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvRealNameTitle == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.tv_title_five;
      TextView tvTitleFive = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFive == null) {
        break missingId;
      }

      id = R.id.tv_title_four;
      TextView tvTitleFour = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleFour == null) {
        break missingId;
      }

      id = R.id.tv_title_one;
      TextView tvTitleOne = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleOne == null) {
        break missingId;
      }

      id = R.id.tv_title_three;
      TextView tvTitleThree = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleThree == null) {
        break missingId;
      }

      id = R.id.tv_title_two;
      TextView tvTitleTwo = ViewBindings.findChildViewById(rootView, id);
      if (tvTitleTwo == null) {
        break missingId;
      }

      id = R.id.view_line_one;
      // From here on the targets are plain View, so only a missing ID can fail these steps.
      View viewLineOne = ViewBindings.findChildViewById(rootView, id);
      if (viewLineOne == null) {
        break missingId;
      }

      id = R.id.view_line_three;
      View viewLineThree = ViewBindings.findChildViewById(rootView, id);
      if (viewLineThree == null) {
        break missingId;
      }

      id = R.id.view_line_two;
      View viewLineTwo = ViewBindings.findChildViewById(rootView, id);
      if (viewLineTwo == null) {
        break missingId;
      }

      // Last lookup; reaching the return below means every required view was found.
      id = R.id.view_wallet_line;
      View viewWalletLine = ViewBindings.findChildViewById(rootView, id);
      if (viewWalletLine == null) {
        break missingId;
      }

      // Reached only when no break happened, so every argument is non-null. rootView is cast to
      // RelativeLayout here, so a root of another type throws a ClassCastException at this point.
      return new ActivityApplyLiveShopBinding((RelativeLayout) rootView, applyAdvantageTitle,
          applyConditionTitle, ctlApplyCondition, ivAdvantageFour, ivAdvantageLive, ivAdvantageOne,
          ivAdvantageThree, ivAdvantageTwo, ivBack, ivCloudWallet, ivConditionAge, ivConditionFans,
          ivConditionRealName, ivLiveSales, ivLiveShopLabel, ivLiveShopTitle, ivVideoSales,
          ivWindowSales, layoutCloudWallet, layoutRealName, llShopExtraQuestions, radAgreement,
          rlAdvantage, rlLiveGroupBuy, rlShopScene, rlTitle, scrollView, shopSceneTitle,
          tvAgeDescribe, tvAgeTitle, tvAgreementShop, tvApplyLiveShop, tvCloudWalletBt,
          tvCloudWalletDes, tvCloudWalletTitle, tvDescribeFour, tvDescribeOne, tvDescribeThree,
          tvDescribeTwo, tvFansDescribe, tvFansTitle, tvQuestionFive, tvQuestionFour,
          tvQuestionOne, tvQuestionThree, tvQuestionTwo, tvRealNameBt, tvRealNameDes,
          tvRealNameTitle, tvTitle, tvTitleFive, tvTitleFour, tvTitleOne, tvTitleThree,
          tvTitleTwo, viewLineOne, viewLineThree, viewLineTwo, viewWalletLine);
    }
    // Reached only through a break. getResourceName turns the numeric ID that failed into its
    // resource name so the message is readable.
    String missingId = rootView.getResources().getResourceName(id);
    // Signals the missing view with a NullPointerException whose message ends with that resource
    // name; no partial binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
