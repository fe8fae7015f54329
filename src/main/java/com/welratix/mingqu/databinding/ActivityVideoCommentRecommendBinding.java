/*
 * Gives typed access to the views of the activity_video_comment_recommend layout through final
 * fields. Both inflate overloads build the view tree and pass it to bind. bind looks up every
 * required child by id, stops at the first one that is absent, and otherwise hands all of them to
 * the private constructor in one step.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityVideoCommentRecommendBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final EditText etCommentText;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivClear;

  @NonNull
  public final LinearLayout layoutExampleTags;

  @NonNull
  public final TextView tvCommentNum;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvExample1;

  @NonNull
  public final TextView tvExample2;

  /**
   * Private, so instances come only from bind, which has already checked that every argument was
   * found.
   */
  private ActivityVideoCommentRecommendBinding(@NonNull RelativeLayout rootView,
      @NonNull EditText etCommentText, @NonNull IncludeTopTitleBinding includeTitle,
      @NonNull ImageView ivClear, @NonNull LinearLayout layoutExampleTags,
      @NonNull TextView tvCommentNum, @NonNull TextView tvConfirm, @NonNull TextView tvExample1,
      @NonNull TextView tvExample2) {
    this.rootView = rootView;
    this.etCommentText = etCommentText;
    this.includeTitle = includeTitle;
    this.ivClear = ivClear;
    this.layoutExampleTags = layoutExampleTags;
    this.tvCommentNum = tvCommentNum;
    this.tvConfirm = tvConfirm;
    this.tvExample1 = tvExample1;
    this.tvExample2 = tvExample2;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityVideoCommentRecommendBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVideoCommentRecommendBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflated unattached so that bind receives the layout's own root; with attachToRoot
    // true, LayoutInflater would return parent instead, while parent here still supplies layout
    // params.
    View root = inflater.inflate(R.layout.activity_video_comment_recommend, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVideoCommentRecommendBinding bind(@NonNull View rootView) {
    // Each required child is looked up in turn; the first missing id is reported below.
    int id;
    missingId: {
      id = R.id.et_comment_text;
      EditText etCommentText = ViewBindings.findChildViewById(rootView, id);
      if (etCommentText == null) {
        break missingId;
      }

      // The include's id is found as a plain View and wrapped by IncludeTopTitleBinding.bind
      // before the next lookup.
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_clear;
      ImageView ivClear = ViewBindings.findChildViewById(rootView, id);
      if (ivClear == null) {
        break missingId;
      }

      id = R.id.layout_example_tags;
      LinearLayout layoutExampleTags = ViewBindings.findChildViewById(rootView, id);
      if (layoutExampleTags == null) {
        break missingId;
      }

      id = R.id.tv_comment_num;
      TextView tvCommentNum = ViewBindings.findChildViewById(rootView, id);
      if (tvCommentNum == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_example_1;
      TextView tvExample1 = ViewBindings.findChildViewById(rootView, id);
      if (tvExample1 == null) {
        break missingId;
      }

      id = R.id.tv_example_2;
      TextView tvExample2 = ViewBindings.findChildViewById(rootView, id);
      if (tvExample2 == null) {
        break missingId;
      }

      return new ActivityVideoCommentRecommendBinding((RelativeLayout) rootView, etCommentText,
          binding_includeTitle, ivClear, layoutExampleTags, tvCommentNum, tvConfirm, tvExample1,
          tvExample2);
    }
    // id still holds the lookup that failed; for example, if tv_confirm is absent, five lookups
    // succeed, the sixth breaks out, and the message ends with that id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
