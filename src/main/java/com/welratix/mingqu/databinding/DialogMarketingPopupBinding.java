/*
 * Wraps the dialog_marketing_popup layout, a ConstraintLayout root with a guideline, close and
 * main images, a custom scroll view, a justified text view and a title, in one object of typed
 * references. Callers inflate it through one of the two inflate methods or call bind on an
 * existing root, and both paths run the same id lookups. bind checks the six children in a fixed
 * order and throws for the first one absent, so a returned binding never has a null field.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.view.refresh.MarketingContentScrollView;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.JustifiedTextView;

/**
 * 按照 <code>dialog_marketing_popup.xml</code>自动生成对应的ViewBinding，包括根布局在内一共有7个控件
 */
public final class DialogMarketingPopupBinding implements ViewBinding {
  @NonNull private final ConstraintLayout rootView;

  /**
   * A Guideline is looked up and checked like any other view, so removing it from the layout makes
   * bind throw.
   */
  @NonNull public final Guideline guidelineImageCenter;

  @NonNull public final ImageView ivMarketingClose;

  @NonNull public final ImageView ivMarketingImage;

  /**
   * Typed as the app's own MarketingContentScrollView, so a view of another class at this id makes
   * bind throw ClassCastException.
   */
  @NonNull public final MarketingContentScrollView svMarketingContent;

  /**
   * Typed as the chat library's JustifiedTextView, and as with the scroll view, a view of another
   * class under this id fails the cast in bind.
   */
  @NonNull public final JustifiedTextView tvMarketingContent;

  @NonNull public final TextView tvMarketingTitle;

  private DialogMarketingPopupBinding(@NonNull ConstraintLayout rootView,
      @NonNull Guideline guidelineImageCenter, @NonNull ImageView ivMarketingClose,
      @NonNull ImageView ivMarketingImage, @NonNull MarketingContentScrollView svMarketingContent,
      @NonNull JustifiedTextView tvMarketingContent, @NonNull TextView tvMarketingTitle) {
    this.rootView = rootView;
    this.guidelineImageCenter = guidelineImageCenter;
    this.ivMarketingClose = ivMarketingClose;
    this.ivMarketingImage = ivMarketingImage;
    this.svMarketingContent = svMarketingContent;
    this.tvMarketingContent = tvMarketingContent;
    this.tvMarketingTitle = tvMarketingTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogMarketingPopupBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogMarketingPopupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false and then calling addView keeps the layout params from
    // parent while always returning the layout's own root. parent must be non-null when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_marketing_popup, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogMarketingPopupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    missingId: {
      // id is set before each lookup, so a break leaves it on the failing view. If both images are
      // missing, the message names iv_marketing_close because that check runs first.
      id = R.id.guideline_image_center;
      Guideline guidelineImageCenter = ViewBindings.findChildViewById(rootView, id);
      if (guidelineImageCenter == null) {
        break missingId;
      }

      id = R.id.iv_marketing_close;
      ImageView ivMarketingClose = ViewBindings.findChildViewById(rootView, id);
      if (ivMarketingClose == null) {
        break missingId;
      }

      id = R.id.iv_marketing_image;
      ImageView ivMarketingImage = ViewBindings.findChildViewById(rootView, id);
      if (ivMarketingImage == null) {
        break missingId;
      }

      id = R.id.sv_marketing_content;
      MarketingContentScrollView svMarketingContent = ViewBindings.findChildViewById(rootView, id);
      if (svMarketingContent == null) {
        break missingId;
      }

      id = R.id.tv_marketing_content;
      JustifiedTextView tvMarketingContent = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingContent == null) {
        break missingId;
      }

      id = R.id.tv_marketing_title;
      TextView tvMarketingTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvMarketingTitle == null) {
        break missingId;
      }

      // The root cast happens last, so a wrong root type shows up only once every child has been
      // found.
      return new DialogMarketingPopupBinding((ConstraintLayout) rootView, guidelineImageCenter,
          ivMarketingClose, ivMarketingImage, svMarketingContent, tvMarketingContent,
          tvMarketingTitle);
    }
    // The message holds the full resource name, for example "Missing required view with ID:
    // com.welratix.mingqu:id/tv_marketing_title".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
