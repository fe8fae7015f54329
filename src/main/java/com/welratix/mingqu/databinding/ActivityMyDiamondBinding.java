/*
 * Gives typed access to the views of the diamond screen's layout, each looked up once. inflate
 * builds the view tree from the layout resource and hands its root to bind. bind checks ten ids in
 * order and then either builds the binding through the private constructor or throws, naming the
 * first id that is absent. Every public field is therefore non-null once an instance exists.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ActivityMyDiamondBinding implements ViewBinding {
    /**
     * The root of the layout, kept private and exposed only through getRoot. Unlike the main
     * screen's binding, no public field refers to it.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivBack;

    @NonNull
    public final ImageView ivDiamond;

    @NonNull
    public final LinearLayout layoutDiamond;

    @NonNull
    public final RecyclerView recycleDiamond;

    @NonNull
    public final RelativeLayout rlTitle;

    @NonNull
    public final TextView tvAgreementText;

    @NonNull
    public final TextView tvBalance;

    @NonNull
    public final TextView tvBalanceTitle;

    @NonNull
    public final TextView tvConfirmPay;

    @NonNull
    public final TextView tvDetail;

    /**
     * Stores the references without checking them. Only bind calls it, and only after every lookup
     * has succeeded.
     */
    private ActivityMyDiamondBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivBack,
            @NonNull ImageView ivDiamond, @NonNull LinearLayout layoutDiamond,
            @NonNull RecyclerView recycleDiamond, @NonNull RelativeLayout rlTitle,
            @NonNull TextView tvAgreementText, @NonNull TextView tvBalance,
            @NonNull TextView tvBalanceTitle, @NonNull TextView tvConfirmPay,
            @NonNull TextView tvDetail) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.ivDiamond = ivDiamond;
        this.layoutDiamond = layoutDiamond;
        this.recycleDiamond = recycleDiamond;
        this.rlTitle = rlTitle;
        this.tvAgreementText = tvAgreementText;
        this.tvBalance = tvBalance;
        this.tvBalanceTitle = tvBalanceTitle;
        this.tvConfirmPay = tvConfirmPay;
        this.tvDetail = tvDetail;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityMyDiamondBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as passing a null parent and false, so the root is inflated without layout params
        // from a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMyDiamondBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The root is never attached during inflation. parent only shapes its layout params, and
        // adding it is left to the flag check below.
        View root = inflater.inflate(R.layout.activity_my_diamond, parent, false);
        // With the flag true, parent must not be null, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after the add, so a failed lookup leaves the root already inside parent.
        return bind(root);
    }

    @NonNull
    public static ActivityMyDiamondBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // The ten lookups follow the constructor's parameter order, and the first null stops the
        // rest. A layout missing both tv_balance and tv_detail reports only tv_balance.
        missingId: {
            id = R.id.iv_back;
            ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
            if (ivBack == null) {
                break missingId;
            }

            id = R.id.iv_diamond;
            ImageView ivDiamond = ViewBindings.findChildViewById(rootView, id);
            if (ivDiamond == null) {
                break missingId;
            }

            id = R.id.layout_diamond;
            LinearLayout layoutDiamond = ViewBindings.findChildViewById(rootView, id);
            if (layoutDiamond == null) {
                break missingId;
            }

            id = R.id.recycle_diamond;
            RecyclerView recycleDiamond = ViewBindings.findChildViewById(rootView, id);
            if (recycleDiamond == null) {
                break missingId;
            }

            id = R.id.rl_title;
            RelativeLayout rlTitle = ViewBindings.findChildViewById(rootView, id);
            if (rlTitle == null) {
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

            id = R.id.tv_balance_title;
            TextView tvBalanceTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBalanceTitle == null) {
                break missingId;
            }

            id = R.id.tv_confirm_pay;
            TextView tvConfirmPay = ViewBindings.findChildViewById(rootView, id);
            if (tvConfirmPay == null) {
                break missingId;
            }

            id = R.id.tv_detail;
            TextView tvDetail = ViewBindings.findChildViewById(rootView, id);
            if (tvDetail == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout. Any other root type throws
            // ClassCastException here, after all lookups have succeeded.
            return new ActivityMyDiamondBinding((RelativeLayout) rootView, ivBack, ivDiamond,
                    layoutDiamond, recycleDiamond, rlTitle, tvAgreementText, tvBalance,
                    tvBalanceTitle, tvConfirmPay, tvDetail);
        }
        // Reached only through a break. The message carries the full resource name, ending in
        // ":id/iv_back" when the back icon is absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
