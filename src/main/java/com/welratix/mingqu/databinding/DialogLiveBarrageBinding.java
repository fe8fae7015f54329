/*
 * Inflates the dialog_live_barrage layout, whose root is a RelativeLayout, and holds three
 * ImageViews, three LinearLayouts and one TextView as final fields. Both inflate overloads route
 * the new view into bind. bind first takes the root itself as appDialogBottomSurface and then
 * looks up the seven children by ID in a fixed order. If one is missing, it throws with that ID's
 * resource name instead of returning a binding with a null field.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogLiveBarrageBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * Points to the same view as rootView: bind assigns it from the cast root rather than from an ID
   * search, so this field and getRoot() return one RelativeLayout.
   */
  @NonNull
  public final RelativeLayout appDialogBottomSurface;

  @NonNull
  public final ImageView ivMyFans;

  @NonNull
  public final ImageView ivMyFriends;

  @NonNull
  public final ImageView ivPublic;

  @NonNull
  public final LinearLayout layoutMyFans;

  @NonNull
  public final LinearLayout layoutMyFriends;

  @NonNull
  public final LinearLayout layoutPublish;

  @NonNull
  public final TextView tvLiveBarrage;

  private DialogLiveBarrageBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout appDialogBottomSurface, @NonNull ImageView ivMyFans,
      @NonNull ImageView ivMyFriends, @NonNull ImageView ivPublic,
      @NonNull LinearLayout layoutMyFans, @NonNull LinearLayout layoutMyFriends,
      @NonNull LinearLayout layoutPublish, @NonNull TextView tvLiveBarrage) {
    this.rootView = rootView;
    this.appDialogBottomSurface = appDialogBottomSurface;
    this.ivMyFans = ivMyFans;
    this.ivMyFriends = ivMyFriends;
    this.ivPublic = ivPublic;
    this.layoutMyFans = layoutMyFans;
    this.layoutMyFriends = layoutMyFriends;
    this.layoutPublish = layoutPublish;
    this.tvLiveBarrage = tvLiveBarrage;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveBarrageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, leaving the inflated root detached for the caller to place.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveBarrageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets the parent only to build fitting LayoutParams; attaching is done by the
    // branch below, which needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_barrage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveBarrageBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root that is not a RelativeLayout throws
      // ClassCastException before any ID is checked.
      RelativeLayout appDialogBottomSurface = (RelativeLayout) rootView;

      // Setting id ahead of each lookup keeps it equal to the view being checked; if
      // layout_publish is absent, the first five lookups succeed and the break leaves id at
      // R.id.layout_publish.
      id = R.id.iv_my_fans;
      ImageView ivMyFans = ViewBindings.findChildViewById(rootView, id);
      if (ivMyFans == null) {
        break missingId;
      }

      id = R.id.iv_my_friends;
      ImageView ivMyFriends = ViewBindings.findChildViewById(rootView, id);
      if (ivMyFriends == null) {
        break missingId;
      }

      id = R.id.iv_public;
      ImageView ivPublic = ViewBindings.findChildViewById(rootView, id);
      if (ivPublic == null) {
        break missingId;
      }

      id = R.id.layout_my_fans;
      LinearLayout layoutMyFans = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyFans == null) {
        break missingId;
      }

      id = R.id.layout_my_friends;
      LinearLayout layoutMyFriends = ViewBindings.findChildViewById(rootView, id);
      if (layoutMyFriends == null) {
        break missingId;
      }

      id = R.id.layout_publish;
      LinearLayout layoutPublish = ViewBindings.findChildViewById(rootView, id);
      if (layoutPublish == null) {
        break missingId;
      }

      id = R.id.tv_live_barrage;
      TextView tvLiveBarrage = ViewBindings.findChildViewById(rootView, id);
      if (tvLiveBarrage == null) {
        break missingId;
      }

      // The root is passed twice, once as rootView and once as appDialogBottomSurface, which is
      // why the two fields share one object.
      return new DialogLiveBarrageBinding((RelativeLayout) rootView, appDialogBottomSurface,
          ivMyFans, ivMyFriends, ivPublic, layoutMyFans, layoutMyFriends, layoutPublish,
          tvLiveBarrage);
    }
    // Runs only after a break; getResourceName turns the integer in id into a readable name for
    // the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
