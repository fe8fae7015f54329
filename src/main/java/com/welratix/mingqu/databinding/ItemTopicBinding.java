/*
 * Exposes the two text views of the item_topic layout, under a LinearLayout root, through final
 * fields. The inflate overloads create the row and hand it to bind, which looks both views up
 * once, so later access needs no search.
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

public final class ItemTopicBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvPlayNum;

  @NonNull
  public final TextView tvTopicTxt;

  private ItemTopicBinding(@NonNull LinearLayout rootView, @NonNull TextView tvPlayNum,
      @NonNull TextView tvTopicTxt) {
    this.rootView = rootView;
    this.tvPlayNum = tvPlayNum;
    this.tvTopicTxt = tvTopicTxt;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTopicBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false and adding the view afterwards keeps the root, not parent, as
    // what bind receives; attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.item_topic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTopicBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // If tv_play_num is absent, id stays R.id.tv_play_num and the block exits before tv_topic_txt
    // is searched, so that name appears in the exception.
    missingId: {
      id = R.id.tv_play_num;
      TextView tvPlayNum = ViewBindings.findChildViewById(rootView, id);
      if (tvPlayNum == null) {
        break missingId;
      }

      id = R.id.tv_topic_txt;
      TextView tvTopicTxt = ViewBindings.findChildViewById(rootView, id);
      if (tvTopicTxt == null) {
        break missingId;
      }

      // The cast fails with ClassCastException if the root is not a LinearLayout.
      return new ItemTopicBinding((LinearLayout) rootView, tvPlayNum, tvTopicTxt);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
