/*
 * Wraps the solitaire activity layout's view tree in an object with one typed, final field per
 * required child view, so callers skip repeated lookups. The inflate methods load the layout
 * resource, optionally add it to a parent, and pass the root to bind. bind looks up nineteen child
 * IDs under that root and builds the binding only when every one is found; otherwise it throws,
 * naming the first ID that was missing. The constructor is private, so every instance comes from
 * bind, either directly or through inflate.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.welratix.mingqu.tuichat.view.GroupSolitaireScrollView;
import com.tencent.qcloud.tuikit.timcommon.component.SwitchView;
import com.tencent.qcloud.tuikit.timcommon.component.TitleBarLayout;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * Implements ViewBinding so generic code can reach the root through getRoot; once an instance
 * exists, all of its view fields are non-null and never reassigned.
 */
public final class ActivityGroupSolitaireBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot; bind casts the root it is given to LinearLayout, so
   * the layout's top element must be a LinearLayout or bind throws ClassCastException instead of
   * returning.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView solitaireAddRow;

  @NonNull
  public final SwitchView solitaireAllowMultiple;

  @NonNull
  public final TextView solitaireAllowMultipleLabel;

  @NonNull
  public final LinearLayout solitaireAllowMultipleRow;

  @NonNull
  public final CircleImageView solitaireAvatar;

  @NonNull
  public final EditText solitaireDescription;

  @NonNull
  public final TextView solitaireDescriptionLabel;

  @NonNull
  public final LinearLayout solitaireDescriptionPanel;

  @NonNull
  public final TextView solitaireDescriptionText;

  @NonNull
  public final EditText solitaireExample;

  @NonNull
  public final LinearLayout solitaireExampleRow;

  @NonNull
  public final LinearLayout solitaireForm;

  @NonNull
  public final LinearLayout solitaireRows;

  @NonNull
  public final GroupSolitaireScrollView solitaireScroll;

  @NonNull
  public final TextView solitaireSummary;

  @NonNull
  public final EditText solitaireSupplement;

  @NonNull
  public final LinearLayout solitaireSupplementPanel;

  @NonNull
  public final TextView solitaireSupplementText;

  @NonNull
  public final TitleBarLayout titleBar;

  /**
   * Stores the views without checking them; the non-null guarantee comes from bind, which rejects
   * a null lookup before it calls this constructor.
   */
  private ActivityGroupSolitaireBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView solitaireAddRow, @NonNull SwitchView solitaireAllowMultiple,
      @NonNull TextView solitaireAllowMultipleLabel,
      @NonNull LinearLayout solitaireAllowMultipleRow, @NonNull CircleImageView solitaireAvatar,
      @NonNull EditText solitaireDescription, @NonNull TextView solitaireDescriptionLabel,
      @NonNull LinearLayout solitaireDescriptionPanel, @NonNull TextView solitaireDescriptionText,
      @NonNull EditText solitaireExample, @NonNull LinearLayout solitaireExampleRow,
      @NonNull LinearLayout solitaireForm, @NonNull LinearLayout solitaireRows,
      @NonNull GroupSolitaireScrollView solitaireScroll, @NonNull TextView solitaireSummary,
      @NonNull EditText solitaireSupplement, @NonNull LinearLayout solitaireSupplementPanel,
      @NonNull TextView solitaireSupplementText, @NonNull TitleBarLayout titleBar) {
    this.rootView = rootView;
    this.solitaireAddRow = solitaireAddRow;
    this.solitaireAllowMultiple = solitaireAllowMultiple;
    this.solitaireAllowMultipleLabel = solitaireAllowMultipleLabel;
    this.solitaireAllowMultipleRow = solitaireAllowMultipleRow;
    this.solitaireAvatar = solitaireAvatar;
    this.solitaireDescription = solitaireDescription;
    this.solitaireDescriptionLabel = solitaireDescriptionLabel;
    this.solitaireDescriptionPanel = solitaireDescriptionPanel;
    this.solitaireDescriptionText = solitaireDescriptionText;
    this.solitaireExample = solitaireExample;
    this.solitaireExampleRow = solitaireExampleRow;
    this.solitaireForm = solitaireForm;
    this.solitaireRows = solitaireRows;
    this.solitaireScroll = solitaireScroll;
    this.solitaireSummary = solitaireSummary;
    this.solitaireSupplement = solitaireSupplement;
    this.solitaireSupplementPanel = solitaireSupplementPanel;
    this.solitaireSupplementText = solitaireSupplementText;
    this.titleBar = titleBar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityGroupSolitaireBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent and no attachment, so the inflated root gets no layout params from a parent;
    // callers that need those should use the three-argument overload.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityGroupSolitaireBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach always false and adds the view by hand afterwards, so the returned root
    // is the layout's own top view rather than the parent, which LayoutInflater returns when it
    // attaches.
    View root = inflater.inflate(R.layout.activity_group_solitaire, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly and a null parent throws NullPointerException here.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs whether or not the root was attached, so attaching does not change which views are
    // looked up.
    return bind(root);
  }

  @NonNull
  public static ActivityGroupSolitaireBinding bind(@NonNull View rootView) {
    // Holds the ID currently being looked up, so that after a failed lookup the code below the
    // block can report which view was absent.
    int id;
    // Labelled block: each failed lookup breaks out of it, skipping the return and falling through
    // to the exception below.
    missingId: {
      id = R.id.solitaire_add_row;
      // findChildViewById returns null when no view with this ID exists under rootView. Lookups
      // run in this fixed order and stop at the first miss; for example, if both solitaire_avatar
      // and title_bar are absent, only solitaire_avatar is reported, because title_bar is never
      // reached.
      ImageView solitaireAddRow = ViewBindings.findChildViewById(rootView, id);
      if (solitaireAddRow == null) {
        break missingId;
      }

      id = R.id.solitaire_allow_multiple;
      SwitchView solitaireAllowMultiple = ViewBindings.findChildViewById(rootView, id);
      if (solitaireAllowMultiple == null) {
        break missingId;
      }

      id = R.id.solitaire_allow_multiple_label;
      TextView solitaireAllowMultipleLabel = ViewBindings.findChildViewById(rootView, id);
      if (solitaireAllowMultipleLabel == null) {
        break missingId;
      }

      id = R.id.solitaire_allow_multiple_row;
      LinearLayout solitaireAllowMultipleRow = ViewBindings.findChildViewById(rootView, id);
      if (solitaireAllowMultipleRow == null) {
        break missingId;
      }

      id = R.id.solitaire_avatar;
      CircleImageView solitaireAvatar = ViewBindings.findChildViewById(rootView, id);
      if (solitaireAvatar == null) {
        break missingId;
      }

      id = R.id.solitaire_description;
      EditText solitaireDescription = ViewBindings.findChildViewById(rootView, id);
      if (solitaireDescription == null) {
        break missingId;
      }

      id = R.id.solitaire_description_label;
      TextView solitaireDescriptionLabel = ViewBindings.findChildViewById(rootView, id);
      if (solitaireDescriptionLabel == null) {
        break missingId;
      }

      id = R.id.solitaire_description_panel;
      LinearLayout solitaireDescriptionPanel = ViewBindings.findChildViewById(rootView, id);
      if (solitaireDescriptionPanel == null) {
        break missingId;
      }

      id = R.id.solitaire_description_text;
      TextView solitaireDescriptionText = ViewBindings.findChildViewById(rootView, id);
      if (solitaireDescriptionText == null) {
        break missingId;
      }

      id = R.id.solitaire_example;
      EditText solitaireExample = ViewBindings.findChildViewById(rootView, id);
      if (solitaireExample == null) {
        break missingId;
      }

      id = R.id.solitaire_example_row;
      LinearLayout solitaireExampleRow = ViewBindings.findChildViewById(rootView, id);
      if (solitaireExampleRow == null) {
        break missingId;
      }

      id = R.id.solitaire_form;
      LinearLayout solitaireForm = ViewBindings.findChildViewById(rootView, id);
      if (solitaireForm == null) {
        break missingId;
      }

      id = R.id.solitaire_rows;
      LinearLayout solitaireRows = ViewBindings.findChildViewById(rootView, id);
      if (solitaireRows == null) {
        break missingId;
      }

      id = R.id.solitaire_scroll;
      // The declared type must match the view class in the layout, or the result is a view of
      // another class than this variable expects.
      GroupSolitaireScrollView solitaireScroll = ViewBindings.findChildViewById(rootView, id);
      if (solitaireScroll == null) {
        break missingId;
      }

      id = R.id.solitaire_summary;
      TextView solitaireSummary = ViewBindings.findChildViewById(rootView, id);
      if (solitaireSummary == null) {
        break missingId;
      }

      id = R.id.solitaire_supplement;
      EditText solitaireSupplement = ViewBindings.findChildViewById(rootView, id);
      if (solitaireSupplement == null) {
        break missingId;
      }

      id = R.id.solitaire_supplement_panel;
      LinearLayout solitaireSupplementPanel = ViewBindings.findChildViewById(rootView, id);
      if (solitaireSupplementPanel == null) {
        break missingId;
      }

      id = R.id.solitaire_supplement_text;
      TextView solitaireSupplementText = ViewBindings.findChildViewById(rootView, id);
      if (solitaireSupplementText == null) {
        break missingId;
      }

      id = R.id.title_bar;
      // title_bar is the last required ID; getting past this check means all nineteen lookups
      // succeeded.
      TitleBarLayout titleBar = ViewBindings.findChildViewById(rootView, id);
      if (titleBar == null) {
        break missingId;
      }

      // Reached only when every lookup above returned a view, so the constructor always receives
      // nineteen non-null children plus the cast root.
      return new ActivityGroupSolitaireBinding((LinearLayout) rootView, solitaireAddRow,
          solitaireAllowMultiple, solitaireAllowMultipleLabel, solitaireAllowMultipleRow,
          solitaireAvatar, solitaireDescription, solitaireDescriptionLabel,
          solitaireDescriptionPanel, solitaireDescriptionText, solitaireExample,
          solitaireExampleRow, solitaireForm, solitaireRows, solitaireScroll, solitaireSummary,
          solitaireSupplement, solitaireSupplementPanel, solitaireSupplementText, titleBar);
    }
    // Resolves the numeric ID left in id to its full resource name, in package:type/entry form, so
    // the message names the view rather than a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Missing views surface as NullPointerException, not as a null return, so callers never
    // receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
