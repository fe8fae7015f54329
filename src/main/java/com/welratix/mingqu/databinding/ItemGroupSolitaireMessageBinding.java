/*
 * Holds the views of the layout item_group_solitaire_message: the LinearLayout root, which is also
 * layoutGroupSolitaire, two nested linear layouts, four text views and two plain Views. inflate
 * builds the tree and bind resolves the eight children in declaration order. A layout edit that
 * drops or retypes any of them therefore fails at bind time rather than at first use. Callers keep
 * the holder and read its fields directly.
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

public final class ItemGroupSolitaireMessageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Same object as rootView; it is not looked up, since the lookup helper does not match the root
   * itself.
   */
  @NonNull
  public final LinearLayout layoutGroupSolitaire;

  @NonNull
  public final LinearLayout layoutSolitaireBubble;

  @NonNull
  public final LinearLayout layoutSolitaireExpand;

  @NonNull
  public final TextView tvSolitaireContent;

  @NonNull
  public final TextView tvSolitaireExpand;

  @NonNull
  public final TextView tvSolitaireJoin;

  @NonNull
  public final TextView tvSolitaireTail;

  /**
   * Typed only as View, so any widget under this ID satisfies bind; the start counterpart below is
   * the same.
   */
  @NonNull
  public final View viewSolitaireExpandRuleEnd;

  @NonNull
  public final View viewSolitaireExpandRuleStart;

  private ItemGroupSolitaireMessageBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutGroupSolitaire, @NonNull LinearLayout layoutSolitaireBubble,
      @NonNull LinearLayout layoutSolitaireExpand, @NonNull TextView tvSolitaireContent,
      @NonNull TextView tvSolitaireExpand, @NonNull TextView tvSolitaireJoin,
      @NonNull TextView tvSolitaireTail, @NonNull View viewSolitaireExpandRuleEnd,
      @NonNull View viewSolitaireExpandRuleStart) {
    this.rootView = rootView;
    this.layoutGroupSolitaire = layoutGroupSolitaire;
    this.layoutSolitaireBubble = layoutSolitaireBubble;
    this.layoutSolitaireExpand = layoutSolitaireExpand;
    this.tvSolitaireContent = tvSolitaireContent;
    this.tvSolitaireExpand = tvSolitaireExpand;
    this.tvSolitaireJoin = tvSolitaireJoin;
    this.tvSolitaireTail = tvSolitaireTail;
    this.viewSolitaireExpandRuleEnd = viewSolitaireExpandRuleEnd;
    this.viewSolitaireExpandRuleStart = viewSolitaireExpandRuleStart;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemGroupSolitaireMessageBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attachment, so the returned root is detached and must be
    // added by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemGroupSolitaireMessageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for LayoutParams. Passing attachToParent through would make
    // inflate return the parent instead of the item root, so attachment is done by addView below.
    View root = inflater.inflate(R.layout.item_group_solitaire_message, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemGroupSolitaireMessageBinding bind(@NonNull View rootView) {
    // Each lookup keeps its ID so a missing view can be reported by name.
    int id;
    missingId: {
      // This cast runs before any lookup, so a root of another type throws ClassCastException
      // before a missing child could be reported.
      LinearLayout layoutGroupSolitaire = (LinearLayout) rootView;

      id = R.id.layout_solitaire_bubble;
      LinearLayout layoutSolitaireBubble = ViewBindings.findChildViewById(rootView, id);
      if (layoutSolitaireBubble == null) {
        break missingId;
      }

      id = R.id.layout_solitaire_expand;
      LinearLayout layoutSolitaireExpand = ViewBindings.findChildViewById(rootView, id);
      if (layoutSolitaireExpand == null) {
        break missingId;
      }

      id = R.id.tv_solitaire_content;
      TextView tvSolitaireContent = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireContent == null) {
        break missingId;
      }

      id = R.id.tv_solitaire_expand;
      TextView tvSolitaireExpand = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireExpand == null) {
        break missingId;
      }

      id = R.id.tv_solitaire_join;
      TextView tvSolitaireJoin = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireJoin == null) {
        break missingId;
      }

      id = R.id.tv_solitaire_tail;
      TextView tvSolitaireTail = ViewBindings.findChildViewById(rootView, id);
      if (tvSolitaireTail == null) {
        break missingId;
      }

      // For example, if only view_solitaire_expand_rule_end is absent, the six earlier checks pass
      // and id is set here. The break then skips the return, and the exception names this ID.
      id = R.id.view_solitaire_expand_rule_end;
      View viewSolitaireExpandRuleEnd = ViewBindings.findChildViewById(rootView, id);
      if (viewSolitaireExpandRuleEnd == null) {
        break missingId;
      }

      id = R.id.view_solitaire_expand_rule_start;
      View viewSolitaireExpandRuleStart = ViewBindings.findChildViewById(rootView, id);
      if (viewSolitaireExpandRuleStart == null) {
        break missingId;
      }

      // Every local here is non-null by now, matching the constructor's @NonNull parameters.
      return new ItemGroupSolitaireMessageBinding((LinearLayout) rootView, layoutGroupSolitaire,
          layoutSolitaireBubble, layoutSolitaireExpand, tvSolitaireContent, tvSolitaireExpand,
          tvSolitaireJoin, tvSolitaireTail, viewSolitaireExpandRuleEnd,
          viewSolitaireExpandRuleStart);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
