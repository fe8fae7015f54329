/*
 * Binds the diamond recharge dialog layout under a LinearLayout root. The layout holds a
 * RecyclerView for price options, a pay-way row with its icon, label and image, and balance,
 * agreement and confirm-pay text views. Either inflate overload creates the views and hands the
 * root to bind, or bind can wrap a view inflated elsewhere. bind looks up the eight required
 * children in alphabetical id order and builds the binding only when all are present. Otherwise it
 * throws for the first absent one, so callers never see a partly filled binding.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class DialogDiamondRechargeBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivPayWay;

    @NonNull
    public final ImageView ivPayWayIcon;

    @NonNull
    public final LinearLayout layoutPayWay;

    /**
     * bind sets nothing on this list, so any adapter or layout manager must come from the caller
     * or the layout.
     */
    @NonNull
    public final RecyclerView recyclePrice;

    @NonNull
    public final TextView tvAgreementText;

    @NonNull
    public final TextView tvBalance;

    @NonNull
    public final TextView tvConfirmPay;

    @NonNull
    public final TextView tvPayWay;

    private DialogDiamondRechargeBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPayWay,
            @NonNull ImageView ivPayWayIcon, @NonNull LinearLayout layoutPayWay,
            @NonNull RecyclerView recyclePrice, @NonNull TextView tvAgreementText,
            @NonNull TextView tvBalance, @NonNull TextView tvConfirmPay, @NonNull TextView tvPayWay) {
        this.rootView = rootView;
        this.ivPayWay = ivPayWay;
        this.ivPayWayIcon = ivPayWayIcon;
        this.layoutPayWay = layoutPayWay;
        this.recyclePrice = recyclePrice;
        this.tvAgreementText = tvAgreementText;
        this.tvBalance = tvBalance;
        this.tvConfirmPay = tvConfirmPay;
        this.tvPayWay = tvPayWay;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogDiamondRechargeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so layout_ attributes on the layout's root are ignored until
        // a caller adds it to a parent.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogDiamondRechargeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // inflate itself never attaches because it is always given false. If attachToParent is
        // true and parent is null, addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_diamond_recharge, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogDiamondRechargeBinding bind(@NonNull View rootView) {
        int id;
        // A failed lookup leaves the block by break with id still set to that child, skipping the
        // return.
        missingId: {
            id = R.id.iv_pay_way;
            ImageView ivPayWay = ViewBindings.findChildViewById(rootView, id);
            if (ivPayWay == null) {
                break missingId;
            }

            id = R.id.iv_pay_way_icon;
            ImageView ivPayWayIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivPayWayIcon == null) {
                break missingId;
            }

            id = R.id.layout_pay_way;
            LinearLayout layoutPayWay = ViewBindings.findChildViewById(rootView, id);
            if (layoutPayWay == null) {
                break missingId;
            }

            id = R.id.recycle_price;
            // Assigning the generic lookup result to RecyclerView checks its type here. A
            // different view under recycle_price throws ClassCastException instead of the
            // missing-view error.
            RecyclerView recyclePrice = ViewBindings.findChildViewById(rootView, id);
            if (recyclePrice == null) {
                break missingId;
            }

            id = R.id.tv_agreement_text;
            TextView tvAgreementText = ViewBindings.findChildViewById(rootView, id);
            if (tvAgreementText == null) {
                break missingId;
            }

            id = R.id.tv_balance;
            TextView tvBalance = ViewBindings.findChildViewById(rootView, id);
            if (tvBalance == null) {
                break missingId;
            }

            id = R.id.tv_confirm_pay;
            TextView tvConfirmPay = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPay == null) {
                break missingId;
            }

            id = R.id.tv_pay_way;
            TextView tvPayWay = ViewBindings.findChildViewById(rootView, id);
            if (tvPayWay == null) {
                break missingId;
            }

            // Also throws ClassCastException if the layout's root is not a LinearLayout.
            return new DialogDiamondRechargeBinding((LinearLayout) rootView, ivPayWay, ivPayWayIcon,
                    layoutPayWay, recyclePrice, tvAgreementText, tvBalance, tvConfirmPay,
                    tvPayWay);
        }
        // Example: if tv_balance were absent, the first five lookups succeed and id equals
        // R.id.tv_balance. tv_confirm_pay and tv_pay_way are then never checked.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
