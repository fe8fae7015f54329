/*
 * Binds the views of the activity_account_asset_detail layout to typed fields so callers reach
 * them without looking each one up again. Either inflate overload builds the view tree and hands
 * its root to bind. bind finds each required child by ID in a fixed order and builds the holder
 * only when every one is found. The root must be a RelativeLayout, and getRoot returns that same
 * view.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityAccountAssetDetailBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ScrollView scrollContent;

  @NonNull
  public final LinearLayout sectionsContainer;

  @NonNull
  public final TextView tvDescription;

  /**
   * Private, so an instance only comes from bind after every lookup has succeeded and no field can
   * be null.
   */
  private ActivityAccountAssetDetailBinding(@NonNull RelativeLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ScrollView scrollContent,
      @NonNull LinearLayout sectionsContainer, @NonNull TextView tvDescription) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.scrollContent = scrollContent;
    this.sectionsContainer = sectionsContainer;
    this.tvDescription = tvDescription;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityAccountAssetDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attaching, so the caller must place getRoot itself, for
    // example through setContentView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityAccountAssetDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only to supply layout params, and attaching is always false here, so
    // the root returned is the layout's own top view rather than the parent.
    View root = inflater.inflate(R.layout.activity_account_asset_detail, parent, false);
    // When attachToParent is true the parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityAccountAssetDetailBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step sets id before its lookup, so after a break id holds the first missing view, which
    // is the one reported.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included title gets its own binding object, which looks up the title's children inside
      // that subtree.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.scroll_content;
      ScrollView scrollContent = ViewBindings.findChildViewById(rootView, id);
      if (scrollContent == null) {
        break missingId;
      }

      id = R.id.sections_container;
      LinearLayout sectionsContainer = ViewBindings.findChildViewById(rootView, id);
      if (sectionsContainer == null) {
        break missingId;
      }

      id = R.id.tv_description;
      TextView tvDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvDescription == null) {
        break missingId;
      }

      // The cast assumes the layout's top view is a RelativeLayout, and any other root type throws
      // ClassCastException.
      return new ActivityAccountAssetDetailBinding((RelativeLayout) rootView, binding_includeTitle,
          scrollContent, sectionsContainer, tvDescription);
    }
    // Reached only through a break, this turns the numeric id into its resource name so the error
    // names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
