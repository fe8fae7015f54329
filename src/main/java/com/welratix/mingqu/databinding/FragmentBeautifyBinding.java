/*
 * Binds the fragment_beautify layout: a LinearLayout root holding a filter icon, a RecyclerView
 * list, a SwitchCompat toggle and a type label. inflate builds the view tree and passes it to
 * bind, which finds each child by id in a fixed order and returns the binding, or throws a
 * NullPointerException naming the first id it could not find. The public fields are final and set
 * once in the private constructor.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 美颜调节页面
 */
public final class FragmentBeautifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final RecyclerView recycleBeautify;

  /**
   * Typed as SwitchCompat, so the view under switch_beautify must be that class or a subclass; any
   * other class fails with ClassCastException at the assignment in bind.
   */
  @NonNull
  public final SwitchCompat switchBeautify;

  @NonNull
  public final TextView tvType;

  private FragmentBeautifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivFilter,
      @NonNull RecyclerView recycleBeautify, @NonNull SwitchCompat switchBeautify,
      @NonNull TextView tvType) {
    this.rootView = rootView;
    this.ivFilter = ivFilter;
    this.recycleBeautify = recycleBeautify;
    this.switchBeautify = switchBeautify;
    this.tvType = tvType;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBeautifyBinding inflate(@NonNull LayoutInflater inflater) {
    // Short form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBeautifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_beautify, parent, false);
    // Attaching with a null parent would fail at addView, so callers that attach must pass a
    // container.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBeautifyBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.iv_filter;
      // findChildViewById looks through the root's descendants, not at the root itself, and
      // returns null when nothing matches, which ends the block.
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.recycle_beautify;
      RecyclerView recycleBeautify = ViewBindings.findChildViewById(rootView, id);
      if (recycleBeautify == null) {
        break missingId;
      }

      id = R.id.switch_beautify;
      SwitchCompat switchBeautify = ViewBindings.findChildViewById(rootView, id);
      if (switchBeautify == null) {
        break missingId;
      }

      id = R.id.tv_type;
      TextView tvType = ViewBindings.findChildViewById(rootView, id);
      if (tvType == null) {
        break missingId;
      }

      return new FragmentBeautifyBinding((LinearLayout) rootView, ivFilter, recycleBeautify,
          switchBeautify, tvType);
    }
    // Reached only through a break; getResourceName turns the stored id into its package:type/name
    // form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
