/*
 * Binds the gain-like dialog layout, giving direct access to its fans, follow and like count text
 * views and its got-it text view under a LinearLayout root. Instances come only from inflate or
 * bind. bind checks the four ids in turn, so a binding it returns has every field non-null.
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

/** ViewBinding for {@code R.layout.dialog_gain_like}. */
public final class DialogGainLikeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvFansNum;

  @NonNull
  public final TextView tvFollowNum;

  @NonNull
  public final TextView tvGotIt;

  @NonNull
  public final TextView tvLikeNum;

  private DialogGainLikeBinding(@NonNull LinearLayout rootView, @NonNull TextView tvFansNum,
      @NonNull TextView tvFollowNum, @NonNull TextView tvGotIt, @NonNull TextView tvLikeNum) {
    this.rootView = rootView;
    this.tvFansNum = tvFansNum;
    this.tvFollowNum = tvFollowNum;
    this.tvGotIt = tvGotIt;
    this.tvLikeNum = tvLikeNum;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogGainLikeBinding inflate(@NonNull LayoutInflater inflater) {
    // Convenience form for callers with no container; the root gets no layout params from a
    // parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogGainLikeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent here lets the inflater derive layout params for the root from it even when
    // the view is not attached.
    View root = inflater.inflate(R.layout.dialog_gain_like, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogGainLikeBinding bind(@NonNull View rootView) {
    int id;
    // A successful pass returns from inside this labeled block, so control falls out of it only
    // after a break for a missing view.
    missingId: {
      id = R.id.tv_fans_num;
      TextView tvFansNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFansNum == null) {
        break missingId;
      }

      id = R.id.tv_follow_num;
      TextView tvFollowNum = ViewBindings.findChildViewById(rootView, id);
      if (tvFollowNum == null) {
        break missingId;
      }

      id = R.id.tv_got_it;
      TextView tvGotIt = ViewBindings.findChildViewById(rootView, id);
      if (tvGotIt == null) {
        break missingId;
      }

      id = R.id.tv_like_num;
      TextView tvLikeNum = ViewBindings.findChildViewById(rootView, id);
      if (tvLikeNum == null) {
        break missingId;
      }

      return new DialogGainLikeBinding((LinearLayout) rootView, tvFansNum, tvFollowNum, tvGotIt,
          tvLikeNum);
    }
    // getResourceName turns the numeric id into its full resource name for the message, for
    // example the name of tv_got_it if only that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
