/*
 * Wraps the inflated dialog_live_definition layout, a LinearLayout root holding two TextViews, and
 * hands out typed references to them. Callers either inflate the layout through inflate, which
 * always ends in bind, or pass an already inflated root straight to bind. bind is the only place
 * an instance is built, so every field is non-null once an object exists.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveDefinitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvLiveRecommend;

  private DialogLiveDefinitionBinding(@NonNull LinearLayout rootView, @NonNull TextView tvCancel,
      @NonNull TextView tvLiveRecommend) {
    this.rootView = rootView;
    this.tvCancel = tvCancel;
    this.tvLiveRecommend = tvLiveRecommend;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveDefinitionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveDefinitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never passed to the inflater; the root is added by hand below, so parent
    // must be non-null when it is true or addView throws.
    View root = inflater.inflate(R.layout.dialog_live_definition, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveDefinitionBinding bind(@NonNull View rootView) {
    // Each lookup breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_live_recommend;
      TextView tvLiveRecommend = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveRecommend == null) {
        break missingId;
      }

      return new DialogLiveDefinitionBinding((LinearLayout) rootView, tvCancel, tvLiveRecommend);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
