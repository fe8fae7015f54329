/*
 * Binds the views of the activity_expect_tax_detail layout to typed final fields, so callers can
 * reach the tax detail screen's text views, arrow, table container, pay line views and the
 * included title bar without repeated ID lookups. A caller gets an instance from one of the
 * inflate methods, or from bind on a view that is already inflated. Both inflate overloads end in
 * bind. bind finds every child by ID and builds the nested title binding, and only then calls the
 * private constructor, so every field of a constructed instance is set. If the layout lacks any
 * expected ID, bind throws instead of returning a partly filled binding.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * Each field refers to a view inside the inflated hierarchy; the binding holds only these
 * references and keeps no other state.
 */
public final class ActivityExpectTaxDetailBinding implements ViewBinding {
  /**
   * Root of the layout and the value getRoot returns; bind casts the view it is given to
   * LinearLayout to fill this.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * A nested binding for the included title layout rather than a raw view, built from the child
   * found under include_title.
   */
  @NonNull
  public final IncludeTopTitleBinding includeTitle;

  @NonNull
  public final ImageView ivArrow;

  @NonNull
  public final LinearLayout layoutTaxTable;

  @NonNull
  public final TextView tvActualAmount;

  @NonNull
  public final TextView tvAmount;

  @NonNull
  public final TextView tvCityTax;

  @NonNull
  public final TextView tvEducationTax;

  @NonNull
  public final TextView tvLocalEducationTax;

  @NonNull
  public final TextView tvPayLabel;

  @NonNull
  public final TextView tvPersonalIncomeTax;

  @NonNull
  public final TextView tvTax;

  @NonNull
  public final TextView tvTaxNotice;

  @NonNull
  public final TextView tvTaxRules;

  @NonNull
  public final TextView tvVatTax;

  /**
   * The four pay line fields are typed as plain View, so only View methods can be used on them
   * without a cast.
   */
  @NonNull
  public final View viewPayLineBottom;

  @NonNull
  public final View viewPayLineLeft;

  @NonNull
  public final View viewPayLineRight;

  @NonNull
  public final View viewPayLineTop;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private ActivityExpectTaxDetailBinding(@NonNull LinearLayout rootView,
      @NonNull IncludeTopTitleBinding includeTitle, @NonNull ImageView ivArrow,
      @NonNull LinearLayout layoutTaxTable, @NonNull TextView tvActualAmount,
      @NonNull TextView tvAmount, @NonNull TextView tvCityTax, @NonNull TextView tvEducationTax,
      @NonNull TextView tvLocalEducationTax, @NonNull TextView tvPayLabel,
      @NonNull TextView tvPersonalIncomeTax, @NonNull TextView tvTax, @NonNull TextView tvTaxNotice,
      @NonNull TextView tvTaxRules, @NonNull TextView tvVatTax, @NonNull View viewPayLineBottom,
      @NonNull View viewPayLineLeft, @NonNull View viewPayLineRight, @NonNull View viewPayLineTop) {
    this.rootView = rootView;
    this.includeTitle = includeTitle;
    this.ivArrow = ivArrow;
    this.layoutTaxTable = layoutTaxTable;
    this.tvActualAmount = tvActualAmount;
    this.tvAmount = tvAmount;
    this.tvCityTax = tvCityTax;
    this.tvEducationTax = tvEducationTax;
    this.tvLocalEducationTax = tvLocalEducationTax;
    this.tvPayLabel = tvPayLabel;
    this.tvPersonalIncomeTax = tvPersonalIncomeTax;
    this.tvTax = tvTax;
    this.tvTaxNotice = tvTaxNotice;
    this.tvTaxRules = tvTaxRules;
    this.tvVatTax = tvVatTax;
    this.viewPayLineBottom = viewPayLineBottom;
    this.viewPayLineLeft = viewPayLineLeft;
    this.viewPayLineRight = viewPayLineRight;
    this.viewPayLineTop = viewPayLineTop;
  }

  /**
   * Returns the same root view on every call; this is the view to hand to setContentView or to add
   * to a container.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root's layout parameters from the XML are not
   * applied against any parent.
   */
  @NonNull
  public static ActivityExpectTaxDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityExpectTaxDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false so inflate returns the layout's own root rather than the
    // parent; a given parent still supplies layout parameters, and attaching is done by hand
    // below.
    View root = inflater.inflate(R.layout.activity_expect_tax_detail, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityExpectTaxDetailBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing one is reported by its ID.
    int id;
    // Any break leaves this block with id still holding the ID that failed, skipping the return
    // and reaching the throw below. Lookups run in field order, so if both tv_tax and tv_vat_tax
    // are absent, tv_tax is the one named.
    missingId: {
      id = R.id.include_title;
      View includeTitle = ViewBindings.findChildViewById(rootView, id);
      if (includeTitle == null) {
        break missingId;
      }
      // The included layout's view is wrapped in its own binding right away, so the field holds
      // that binding rather than the view.
      IncludeTopTitleBinding binding_includeTitle = IncludeTopTitleBinding.bind(includeTitle);

      id = R.id.iv_arrow;
      ImageView ivArrow = ViewBindings.findChildViewById(rootView, id);
      if (ivArrow == null) {
        break missingId;
      }

      id = R.id.layout_tax_table;
      LinearLayout layoutTaxTable = ViewBindings.findChildViewById(rootView, id);
      if (layoutTaxTable == null) {
        break missingId;
      }

      id = R.id.tv_actual_amount;
      TextView tvActualAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvActualAmount == null) {
        break missingId;
      }

      id = R.id.tv_amount;
      TextView tvAmount = ViewBindings.findChildViewById(rootView, id);
      if (tvAmount == null) {
        break missingId;
      }

      id = R.id.tv_city_tax;
      TextView tvCityTax = ViewBindings.findChildViewById(rootView, id);
      if (tvCityTax == null) {
        break missingId;
      }

      id = R.id.tv_education_tax;
      TextView tvEducationTax = ViewBindings.findChildViewById(rootView, id);
      if (tvEducationTax == null) {
        break missingId;
      }

      id = R.id.tv_local_education_tax;
      TextView tvLocalEducationTax = ViewBindings.findChildViewById(rootView, id);
      if (tvLocalEducationTax == null) {
        break missingId;
      }

      id = R.id.tv_pay_label;
      TextView tvPayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvPayLabel == null) {
        break missingId;
      }

      id = R.id.tv_personal_income_tax;
      TextView tvPersonalIncomeTax = ViewBindings.findChildViewById(rootView, id);
      if (tvPersonalIncomeTax == null) {
        break missingId;
      }

      id = R.id.tv_tax;
      TextView tvTax = ViewBindings.findChildViewById(rootView, id);
      if (tvTax == null) {
        break missingId;
      }

      id = R.id.tv_tax_notice;
      TextView tvTaxNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxNotice == null) {
        break missingId;
      }

      id = R.id.tv_tax_rules;
      TextView tvTaxRules = ViewBindings.findChildViewById(rootView, id);
      if (tvTaxRules == null) {
        break missingId;
      }

      id = R.id.tv_vat_tax;
      TextView tvVatTax = ViewBindings.findChildViewById(rootView, id);
      if (tvVatTax == null) {
        break missingId;
      }

      id = R.id.view_pay_line_bottom;
      View viewPayLineBottom = ViewBindings.findChildViewById(rootView, id);
      if (viewPayLineBottom == null) {
        break missingId;
      }

      id = R.id.view_pay_line_left;
      View viewPayLineLeft = ViewBindings.findChildViewById(rootView, id);
      if (viewPayLineLeft == null) {
        break missingId;
      }

      id = R.id.view_pay_line_right;
      View viewPayLineRight = ViewBindings.findChildViewById(rootView, id);
      if (viewPayLineRight == null) {
        break missingId;
      }

      id = R.id.view_pay_line_top;
      View viewPayLineTop = ViewBindings.findChildViewById(rootView, id);
      if (viewPayLineTop == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups succeeded; the root cast throws ClassCastException
      // if the view passed in is not a LinearLayout.
      return new ActivityExpectTaxDetailBinding((LinearLayout) rootView, binding_includeTitle,
          ivArrow, layoutTaxTable, tvActualAmount, tvAmount, tvCityTax, tvEducationTax,
          tvLocalEducationTax, tvPayLabel, tvPersonalIncomeTax, tvTax, tvTaxNotice, tvTaxRules,
          tvVatTax, viewPayLineBottom, viewPayLineLeft, viewPayLineRight, viewPayLineTop);
    }
    // getResourceName turns the numeric ID into its package:type/entry name, so the message names
    // the view readably, for example ending in id/tv_tax.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying that resource name, so the
    // failure points at the exact absent ID.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
