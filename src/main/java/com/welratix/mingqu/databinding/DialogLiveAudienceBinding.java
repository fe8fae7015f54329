/*
 * Inflates the dialog_live_audience layout and gathers its required child views into final fields,
 * so callers can use them without their own ID lookups. Both inflate overloads end in bind, which
 * checks each view by ID in a fixed order. It either builds the instance through the private
 * constructor or throws, naming the first ID it could not find. The nested include becomes its own
 * ItemLiveAudienceBinding, and layoutAudience is the root view itself rather than a child found by
 * ID.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

public final class DialogLiveAudienceBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Wraps the view found under include_live_audience; the views inside that include are reached
   * through this object, not through fields of this class.
   */
  @NonNull
  public final ItemLiveAudienceBinding includeLiveAudience;

  /**
   * Holds the same object as rootView, because bind casts the root into this field instead of
   * searching for a child, so getRoot() and this field return one view.
   */
  @NonNull
  public final ConstraintLayout layoutAudience;

  @NonNull
  public final LinearLayout layoutAudienceMine;

  @NonNull
  public final NestedScrollView layoutSmv;

  @NonNull
  public final RecyclerView recycleAudience;

  @NonNull
  public final SmartRefreshLayout swipeLoad;

  @NonNull
  public final TextView tvTitle;

  @NonNull
  public final View viewLine;

  private DialogLiveAudienceBinding(@NonNull ConstraintLayout rootView,
      @NonNull ItemLiveAudienceBinding includeLiveAudience,
      @NonNull ConstraintLayout layoutAudience, @NonNull LinearLayout layoutAudienceMine,
      @NonNull NestedScrollView layoutSmv, @NonNull RecyclerView recycleAudience,
      @NonNull SmartRefreshLayout swipeLoad, @NonNull TextView tvTitle, @NonNull View viewLine) {
    this.rootView = rootView;
    this.includeLiveAudience = includeLiveAudience;
    this.layoutAudience = layoutAudience;
    this.layoutAudienceMine = layoutAudienceMine;
    this.layoutSmv = layoutSmv;
    this.recycleAudience = recycleAudience;
    this.swipeLoad = swipeLoad;
    this.tvTitle = tvTitle;
    this.viewLine = viewLine;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogLiveAudienceBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root is not attached, and its layout attributes have no parent to
    // build LayoutParams from.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogLiveAudienceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Giving the inflater the parent with attachToRoot false lets it make LayoutParams that suit
    // that parent while leaving the attach to the branch below; that branch dereferences parent,
    // so attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_live_audience, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogLiveAudienceBinding bind(@NonNull View rootView) {
    // Breaks out with the ID of the first required view that is missing.
    int id;
    missingId: {
      // id is set before each lookup, so after a break it still names the view that came back
      // null; if swipe_load is absent, the earlier checks pass and id holds R.id.swipe_load when
      // the exception is built.
      id = R.id.include_live_audience;
      View includeLiveAudience = ViewBindings.findChildViewById(rootView, id);
      if (includeLiveAudience == null) {
        break missingId;
      }
      ItemLiveAudienceBinding binding_includeLiveAudience = ItemLiveAudienceBinding.bind(includeLiveAudience);

      // This is a cast, not a lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before the remaining checks run.
      ConstraintLayout layoutAudience = (ConstraintLayout) rootView;

      id = R.id.layout_audience_mine;
      LinearLayout layoutAudienceMine = ViewBindings.findChildViewById(rootView, id);
      if (layoutAudienceMine == null) {
        break missingId;
      }

      id = R.id.layout_smv;
      NestedScrollView layoutSmv = ViewBindings.findChildViewById(rootView, id);
      if (layoutSmv == null) {
        break missingId;
      }

      id = R.id.recycle_audience;
      RecyclerView recycleAudience = ViewBindings.findChildViewById(rootView, id);
      if (recycleAudience == null) {
        break missingId;
      }

      id = R.id.swipe_load;
      SmartRefreshLayout swipeLoad = ViewBindings.findChildViewById(rootView, id);
      if (swipeLoad == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.view_line;
      View viewLine = ViewBindings.findChildViewById(rootView, id);
      if (viewLine == null) {
        break missingId;
      }

      return new DialogLiveAudienceBinding((ConstraintLayout) rootView, binding_includeLiveAudience,
          layoutAudience, layoutAudienceMine, layoutSmv, recycleAudience, swipeLoad, tvTitle,
          viewLine);
    }
    // Reached only through a break; turns the numeric ID into its resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
