/*
 * Exposes the lucky bag launch layout as one object holding twenty typed references to its views
 * plus the root, so fragment code reads fields instead of calling findViewById each time. Either
 * inflate overload builds the tree from the layout resource and passes its root to bind, which
 * looks up the twenty views in a fixed order and constructs the binding only when all are present.
 * A lookup that comes back null ends the search at once and turns into an exception naming that
 * view's resource. Nothing changes after construction, since all fields are final.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class FragmentLuckyBagLaunchBinding implements ViewBinding {
  /**
   * Typed as LinearLayout because bind casts the inflated root to it; getRoot returns this same
   * reference.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText etCommentPassword;

  @NonNull
  public final EditText etCustomInput;

  /**
   * Held as a plain View, so callers get only View methods on it without a cast of their own.
   */
  @NonNull
  public final View historyLine;

  @NonNull
  public final RelativeLayout layoutCountdown;

  @NonNull
  public final RelativeLayout layoutJoinCondition;

  @NonNull
  public final RelativeLayout layoutJoinTarget;

  @NonNull
  public final LinearLayout layoutLaunchBar;

  @NonNull
  public final LinearLayout layoutPasswordArea;

  @NonNull
  public final LinearLayout layoutPasswordEdit;

  @NonNull
  public final NestedScrollView nsvLuckyBagLaunch;

  @NonNull
  public final RecyclerView rvHistoryPassword;

  @NonNull
  public final RecyclerView rvPerCoin;

  @NonNull
  public final RecyclerView rvWinnerCount;

  @NonNull
  public final TextView tvCommentPasswordCount;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvJoinCondition;

  @NonNull
  public final TextView tvJoinTarget;

  @NonNull
  public final TextView tvLaunchLimit;

  @NonNull
  public final TextView tvLaunchLuckyBag;

  @NonNull
  public final TextView tvPasswordAdd;

  /**
   * Private, so bind is the only way in; because many parameters share a type, such as the seven
   * TextViews, swapping two arguments in the call below compiles but binds the wrong views.
   */
  private FragmentLuckyBagLaunchBinding(@NonNull LinearLayout rootView,
      @NonNull EditText etCommentPassword, @NonNull EditText etCustomInput,
      @NonNull View historyLine, @NonNull RelativeLayout layoutCountdown,
      @NonNull RelativeLayout layoutJoinCondition, @NonNull RelativeLayout layoutJoinTarget,
      @NonNull LinearLayout layoutLaunchBar, @NonNull LinearLayout layoutPasswordArea,
      @NonNull LinearLayout layoutPasswordEdit, @NonNull NestedScrollView nsvLuckyBagLaunch,
      @NonNull RecyclerView rvHistoryPassword, @NonNull RecyclerView rvPerCoin,
      @NonNull RecyclerView rvWinnerCount, @NonNull TextView tvCommentPasswordCount,
      @NonNull TextView tvCountdown, @NonNull TextView tvJoinCondition,
      @NonNull TextView tvJoinTarget, @NonNull TextView tvLaunchLimit,
      @NonNull TextView tvLaunchLuckyBag, @NonNull TextView tvPasswordAdd) {
    this.rootView = rootView;
    this.etCommentPassword = etCommentPassword;
    this.etCustomInput = etCustomInput;
    this.historyLine = historyLine;
    this.layoutCountdown = layoutCountdown;
    this.layoutJoinCondition = layoutJoinCondition;
    this.layoutJoinTarget = layoutJoinTarget;
    this.layoutLaunchBar = layoutLaunchBar;
    this.layoutPasswordArea = layoutPasswordArea;
    this.layoutPasswordEdit = layoutPasswordEdit;
    this.nsvLuckyBagLaunch = nsvLuckyBagLaunch;
    this.rvHistoryPassword = rvHistoryPassword;
    this.rvPerCoin = rvPerCoin;
    this.rvWinnerCount = rvWinnerCount;
    this.tvCommentPasswordCount = tvCommentPasswordCount;
    this.tvCountdown = tvCountdown;
    this.tvJoinCondition = tvJoinCondition;
    this.tvJoinTarget = tvJoinTarget;
    this.tvLaunchLimit = tvLaunchLimit;
    this.tvLaunchLuckyBag = tvLaunchLuckyBag;
    this.tvPasswordAdd = tvPasswordAdd;
  }

  /**
   * Covariant override of ViewBinding.getRoot, returning the LinearLayout stored by the
   * constructor so callers need no cast.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLuckyBagLaunchBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as passing a null parent and false: no layout params from a container and no
    // attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLuckyBagLaunchBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent lends layout params only; inflating with attach false keeps root as the inflated
    // layout itself, which bind needs, instead of the parent that an attaching inflate would
    // return.
    View root = inflater.inflate(R.layout.fragment_lucky_bag_launch, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLuckyBagLaunchBinding bind(@NonNull View rootView) {
    int id;
    // Every lookup writes its ID into id first, so breaking out leaves id naming the view that
    // failed; with both rv_per_coin and tv_countdown absent, the message names rv_per_coin, since
    // it is searched earlier.
    missingId: {
      id = R.id.et_comment_password;
      EditText etCommentPassword = ViewBindings.findChildViewById(rootView, id);
      if (etCommentPassword == null) {
        break missingId;
      }

      id = R.id.et_custom_input;
      EditText etCustomInput = ViewBindings.findChildViewById(rootView, id);
      if (etCustomInput == null) {
        break missingId;
      }

      id = R.id.history_line;
      // findChildViewById is generic and takes its type from this variable; as View, any view
      // class carrying history_line passes.
      View historyLine = ViewBindings.findChildViewById(rootView, id);
      if (historyLine == null) {
        break missingId;
      }

      id = R.id.layout_countdown;
      RelativeLayout layoutCountdown = ViewBindings.findChildViewById(rootView, id);
      if (layoutCountdown == null) {
        break missingId;
      }

      id = R.id.layout_join_condition;
      RelativeLayout layoutJoinCondition = ViewBindings.findChildViewById(rootView, id);
      if (layoutJoinCondition == null) {
        break missingId;
      }

      id = R.id.layout_join_target;
      RelativeLayout layoutJoinTarget = ViewBindings.findChildViewById(rootView, id);
      if (layoutJoinTarget == null) {
        break missingId;
      }

      id = R.id.layout_launch_bar;
      LinearLayout layoutLaunchBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutLaunchBar == null) {
        break missingId;
      }

      id = R.id.layout_password_area;
      LinearLayout layoutPasswordArea = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordArea == null) {
        break missingId;
      }

      id = R.id.layout_password_edit;
      LinearLayout layoutPasswordEdit = ViewBindings.findChildViewById(rootView, id);
      if (layoutPasswordEdit == null) {
        break missingId;
      }

      id = R.id.nsv_lucky_bag_launch;
      // If a view with this ID exists but is not a NestedScrollView, the assignment throws
      // ClassCastException rather than taking the null branch; the same holds for every typed
      // lookup here.
      NestedScrollView nsvLuckyBagLaunch = ViewBindings.findChildViewById(rootView, id);
      if (nsvLuckyBagLaunch == null) {
        break missingId;
      }

      id = R.id.rv_history_password;
      RecyclerView rvHistoryPassword = ViewBindings.findChildViewById(rootView, id);
      if (rvHistoryPassword == null) {
        break missingId;
      }

      id = R.id.rv_per_coin;
      RecyclerView rvPerCoin = ViewBindings.findChildViewById(rootView, id);
      if (rvPerCoin == null) {
        break missingId;
      }

      id = R.id.rv_winner_count;
      RecyclerView rvWinnerCount = ViewBindings.findChildViewById(rootView, id);
      if (rvWinnerCount == null) {
        break missingId;
      }

      id = R.id.tv_comment_password_count;
      TextView tvCommentPasswordCount = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentPasswordCount == null) {
        break missingId;
      }

      id = R.id.tv_countdown;
      TextView tvCountdown = ViewBindings.findChildViewById(rootView, id);
      if (tvCountdown == null) {
        break missingId;
      }

      id = R.id.tv_join_condition;
      TextView tvJoinCondition = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinCondition == null) {
        break missingId;
      }

      id = R.id.tv_join_target;
      TextView tvJoinTarget = ViewBindings.findChildViewById(rootView, id);
      if (tvJoinTarget == null) {
        break missingId;
      }

      id = R.id.tv_launch_limit;
      TextView tvLaunchLimit = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchLimit == null) {
        break missingId;
      }

      id = R.id.tv_launch_lucky_bag;
      TextView tvLaunchLuckyBag = ViewBindings.findChildViewById(rootView, id);
      if (tvLaunchLuckyBag == null) {
        break missingId;
      }

      id = R.id.tv_password_add;
      TextView tvPasswordAdd = ViewBindings.findChildViewById(rootView, id);
      if (tvPasswordAdd == null) {
        break missingId;
      }

      // Reached only after all twenty lookups return non-null; the cast requires the layout root
      // to be a LinearLayout and throws ClassCastException otherwise.
      return new FragmentLuckyBagLaunchBinding((LinearLayout) rootView, etCommentPassword,
          etCustomInput, historyLine, layoutCountdown, layoutJoinCondition, layoutJoinTarget,
          layoutLaunchBar, layoutPasswordArea, layoutPasswordEdit, nsvLuckyBagLaunch,
          rvHistoryPassword, rvPerCoin, rvWinnerCount, tvCommentPasswordCount, tvCountdown,
          tvJoinCondition, tvJoinTarget, tvLaunchLimit, tvLaunchLuckyBag, tvPasswordAdd);
    }
    // Only a break gets here; getResourceName expands the numeric ID into package:type/entry form,
    // so a missing tv_password_add reads as the package prefix followed by id/tv_password_add.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
