/*
 * Binds the activity_common_phrases layout, rooted in a LinearLayout, to seven typed child views.
 * The inflate methods inflate the layout and hand its root to bind, and bind can also be called
 * directly. bind finds each view by id in a fixed order; the first id it cannot find stops the
 * lookups and raises a NullPointerException carrying that id's resource name. When all are found,
 * the private constructor stores them in final fields.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class ActivityCommonPhrasesBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final RecyclerView recycleExpression;

  @NonNull
  public final RelativeLayout rlTitle;

  @NonNull
  public final SmartRefreshLayout swipeLoadRefresh;

  @NonNull
  public final TextView tvAddPhrases;

  @NonNull
  public final TextView tvTabNum;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private and reached only from bind, after every view has been found, so no field is ever null.
   */
  private ActivityCommonPhrasesBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull RecyclerView recycleExpression, @NonNull RelativeLayout rlTitle,
      @NonNull SmartRefreshLayout swipeLoadRefresh, @NonNull TextView tvAddPhrases,
      @NonNull TextView tvTabNum, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.recycleExpression = recycleExpression;
    this.rlTitle = rlTitle;
    this.swipeLoadRefresh = swipeLoadRefresh;
    this.tvAddPhrases = tvAddPhrases;
    this.tvTabNum = tvTabNum;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityCommonPhrasesBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and attachToParent false, so the root comes back unattached and
    // without LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityCommonPhrasesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false is passed for attaching whatever attachToParent says, so the returned view is the
    // layout root; parent, if given, only supplies the root's LayoutParams.
    View root = inflater.inflate(R.layout.activity_common_phrases, parent, false);
    // attachToParent true with a null parent throws NullPointerException at addView, before bind
    // runs.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityCommonPhrasesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    missingId: {
      // Because id is set before each search, a failed lookup leaves id on the missing view: if
      // recycle_expression and tv_title are both absent, the exception names recycle_expression,
      // the earlier of the two.
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.recycle_expression;
      RecyclerView recycleExpression = ViewBindings.findChildViewById(rootView, id);
      if (recycleExpression == null) {
        break missingId;
      }

      id = R.id.rl_title;
      RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
      if (rlTitle == null) {
        break missingId;
      }

      id = R.id.swipe_load_refresh;
      SmartRefreshLayout swipeLoadRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoadRefresh == null) {
        break missingId;
      }

      id = R.id.tv_add_phrases;
      TextView tvAddPhrases = ViewBindings.findChildViewById(rootView, id);
      if (tvAddPhrases == null) {
        break missingId;
      }

      id = R.id.tv_tab_num;
      TextView tvTabNum = ViewBindings.findChildViewById(rootView, id);
      if (tvTabNum == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if the layout
      // root is not a LinearLayout.
      return new ActivityCommonPhrasesBinding((LinearLayout) rootView, ivBack, recycleExpression,
          rlTitle, swipeLoadRefresh, tvAddPhrases, tvTabNum, tvTitle);
    }
    // The message carries the resource name, such as "com.welratix.mingqu:id/tv_tab_num", rather than
    // the bare integer id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
