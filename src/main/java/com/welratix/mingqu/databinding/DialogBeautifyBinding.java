/*
 * Gives typed access to the views of the dialog_beautify layout, whose root is a LinearLayout
 * holding eleven required children. These include a SeekBar, a RecyclerView, a CommonTabLayout and
 * a ViewPager2. The inflate overloads inflate the layout and pass its root to bind. bind looks up
 * the eleven children in a fixed order, throws on the first that is absent, and otherwise hands
 * them all to the private constructor. Callers use the public final fields and attach getRoot
 * themselves.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

public final class DialogBeautifyBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final ImageView ivFilter;

  @NonNull
  public final RecyclerView recycleBeautify2;

  /**
   * Typed as LinearLayout; the view found for rl_beautify_one must be a LinearLayout, or the
   * implicit cast in bind throws ClassCastException.
   */
  @NonNull
  public final LinearLayout rlBeautifyOne;

  @NonNull
  public final RelativeLayout rlBeautifyTwo;

  @NonNull
  public final SeekBar seekbarBeautify;

  /**
   * A tab widget from the flyco tablayout library, resolved in bind like the platform views.
   */
  @NonNull
  public final CommonTabLayout tabBeautify;

  @NonNull
  public final TextView tvBeautifyReset;

  @NonNull
  public final TextView tvSeekbarProgress;

  @NonNull
  public final TextView tvTitle;

  /**
   * Field for the view whose resource id is viewPager_name.
   */
  @NonNull
  public final ViewPager2 viewPagerName;

  /**
   * Receives eleven views already checked non-null by bind, in the same order as the lookups.
   */
  private DialogBeautifyBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull ImageView ivFilter, @NonNull RecyclerView recycleBeautify2,
      @NonNull LinearLayout rlBeautifyOne, @NonNull RelativeLayout rlBeautifyTwo,
      @NonNull SeekBar seekbarBeautify, @NonNull CommonTabLayout tabBeautify,
      @NonNull TextView tvBeautifyReset, @NonNull TextView tvSeekbarProgress,
      @NonNull TextView tvTitle, @NonNull ViewPager2 viewPagerName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.ivFilter = ivFilter;
    this.recycleBeautify2 = recycleBeautify2;
    this.rlBeautifyOne = rlBeautifyOne;
    this.rlBeautifyTwo = rlBeautifyTwo;
    this.seekbarBeautify = seekbarBeautify;
    this.tabBeautify = tabBeautify;
    this.tvBeautifyReset = tvBeautifyReset;
    this.tvSeekbarProgress = tvSeekbarProgress;
    this.tvTitle = tvTitle;
    this.viewPagerName = viewPagerName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBeautifyBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is passed, so the root stays detached and gets only the layout params from the
    // layout file.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBeautifyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot false makes inflate return the dialog layout root, which bind needs.
    View root = inflater.inflate(R.layout.dialog_beautify, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBeautifyBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Eleven lookups run in order. Example: if only tv_seekbar_progress is absent, the first eight
    // resolve, id then holds R.id.tv_seekbar_progress, and the break skips the remaining two
    // lookups.
    missingId: {
      id = R.id.iv_back;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.iv_filter;
      ImageView ivFilter = ViewBindings.findChildViewById(rootView, id);
      if (ivFilter == null) {
        break missingId;
      }

      id = R.id.recycle_beautify2;
      RecyclerView recycleBeautify2 = ViewBindings.findChildViewById(rootView, id);
      if (recycleBeautify2 == null) {
        break missingId;
      }

      id = R.id.rl_beautify_one;
      // The declared type drives the generic lookup's cast, so a view of another class under this
      // id throws here rather than later.
      LinearLayout rlBeautifyOne = ViewBindings.findChildViewById(rootView, id);
      if (rlBeautifyOne == null) {
        break missingId;
      }

      id = R.id.rl_beautify_two;
      RelativeLayout rlBeautifyTwo = ViewBindings.findChildViewById(rootView, id);
      if (rlBeautifyTwo == null) {
        break missingId;
      }

      id = R.id.seekbar_beautify;
      SeekBar seekbarBeautify = ViewBindings.findChildViewById(rootView, id);
      if (seekbarBeautify == null) {
        break missingId;
      }

      id = R.id.tab_beautify;
      // Same rule for the third-party type: the view with this id must be a CommonTabLayout or a
      // subclass of it.
      CommonTabLayout tabBeautify = ViewBindings.findChildViewById(rootView, id);
      if (tabBeautify == null) {
        break missingId;
      }

      id = R.id.tv_beautify_reset;
      TextView tvBeautifyReset = ViewBindings.findChildViewById(rootView, id);
      if (tvBeautifyReset == null) {
        break missingId;
      }

      id = R.id.tv_seekbar_progress;
      TextView tvSeekbarProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSeekbarProgress == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      id = R.id.viewPager_name;
      // The id keeps its mixed-case name in R.id, so renaming either the id or the field does not
      // rename the other.
      ViewPager2 viewPagerName = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerName == null) {
        break missingId;
      }

      // The cast needs the root element to be a LinearLayout; any other type ends in
      // ClassCastException.
      return new DialogBeautifyBinding((LinearLayout) rootView, ivBack, ivFilter, recycleBeautify2,
          rlBeautifyOne, rlBeautifyTwo, seekbarBeautify, tabBeautify, tvBeautifyReset,
          tvSeekbarProgress, tvTitle, viewPagerName);
    }
    // Resolves the failing int id into its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown instead of returning a partial binding, so all eleven fields are non-null on any
    // instance.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
