/*
 * Binds the item_bill_goods layout: a rounded cover image, title and source text, a commission
 * rate, a goods amount, and four amount TextViews each paired with a title TextView inside a money
 * container. inflate builds the view tree and passes it to bind, which resolves fourteen child
 * views in a fixed order and calls the private constructor only when all are found.
 * ItemBillDetailsGroupBinding reuses this bind to wrap its included layout, so any view that the
 * included layout lacks also makes that outer bind fail.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemBillGoodsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RelativeLayout rlBillMoney;

    @NonNull
    public final RoundedImageView rvBillCover;

    @NonNull
    public final TextView tvBillSource;

    @NonNull
    public final TextView tvBillTitle;

    @NonNull
    public final TextView tvCommissionRate;

    /**
     * The four fee and commission values each have a matching Title view, and bind requires both
     * views of every pair, so neither can be removed from the layout alone.
     */
    @NonNull
    public final TextView tvEstimatedServiceFeeFen;

    @NonNull
    public final TextView tvEstimatedServiceFeeFenTitle;

    /**
     * Unlike the four fee and commission values, this amount has no paired title field.
     */
    @NonNull
    public final TextView tvGoodsAmountFen;

    @NonNull
    public final TextView tvSettledCommissionFen;

    @NonNull
    public final TextView tvSettledCommissionFenTitle;

    @NonNull
    public final TextView tvSettlementServiceFeeFen;

    @NonNull
    public final TextView tvSettlementServiceFeeFenTitle;

    @NonNull
    public final TextView tvTotalCommissionFen;

    @NonNull
    public final TextView tvTotalCommissionFenTitle;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null; parameters follow the field order.
     */
    private ItemBillGoodsBinding(@NonNull RelativeLayout rootView,
                                 @NonNull RelativeLayout rlBillMoney, @NonNull RoundedImageView rvBillCover,
                                 @NonNull TextView tvBillSource, @NonNull TextView tvBillTitle,
                                 @NonNull TextView tvCommissionRate,
                                 @NonNull TextView tvEstimatedServiceFeeFen,
                                 @NonNull TextView tvEstimatedServiceFeeFenTitle,
                                 @NonNull TextView tvGoodsAmountFen,
                                 @NonNull TextView tvSettledCommissionFen,
                                 @NonNull TextView tvSettledCommissionFenTitle,
                                 @NonNull TextView tvSettlementServiceFeeFen,
                                 @NonNull TextView tvSettlementServiceFeeFenTitle,
                                 @NonNull TextView tvTotalCommissionFen,
                                 @NonNull TextView tvTotalCommissionFenTitle) {
        this.rootView = rootView;
        this.rlBillMoney = rlBillMoney;
        this.rvBillCover = rvBillCover;
        this.tvBillSource = tvBillSource;
        this.tvBillTitle = tvBillTitle;
        this.tvCommissionRate = tvCommissionRate;
        this.tvEstimatedServiceFeeFen = tvEstimatedServiceFeeFen;
        this.tvEstimatedServiceFeeFenTitle = tvEstimatedServiceFeeFenTitle;
        this.tvGoodsAmountFen = tvGoodsAmountFen;
        this.tvSettledCommissionFen = tvSettledCommissionFen;
        this.tvSettledCommissionFenTitle = tvSettledCommissionFenTitle;
        this.tvSettlementServiceFeeFen = tvSettlementServiceFeeFen;
        this.tvSettlementServiceFeeFenTitle = tvSettlementServiceFeeFenTitle;
        this.tvTotalCommissionFen = tvTotalCommissionFen;
        this.tvTotalCommissionFenTitle = tvTotalCommissionFenTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBillGoodsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBillGoodsBinding inflate(@NonNull LayoutInflater inflater,
                                               @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout parameters; when attachToParent is true it must be
        // non-null because addView is called on it directly.
        View root = inflater.inflate(R.layout.item_bill_goods, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBillGoodsBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be named in the exception.
        int id;
        // The labelled block gives every failed lookup one shared exit: break skips the
        // constructor call and drops to the throw, so a miss on, for example, tv_goods_amount_fen
        // leaves the eight later lookups unrun.
        missingId: {
            id = R.id.rl_bill_money;
            RelativeLayout rlBillMoney = ViewBindings.findChildViewById(rootView, id);
            if (rlBillMoney == null) {
                break missingId;
            }

            id = R.id.rv_bill_cover;
            // findChildViewById is generic, so the cast to RoundedImageView happens at this
            // assignment; a view of another type with this id throws ClassCastException here
            // instead of returning null.
            RoundedImageView rvBillCover = ViewBindings.findChildViewById(rootView, id);
            if (rvBillCover == null) {
                break missingId;
            }

            id = R.id.tv_bill_source;
            TextView tvBillSource = ViewBindings.findChildViewById(rootView, id);
            if (tvBillSource == null) {
                break missingId;
            }

            id = R.id.tv_bill_title;
            TextView tvBillTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvBillTitle == null) {
                break missingId;
            }

            id = R.id.tv_commission_rate;
            TextView tvCommissionRate = ViewBindings.findChildViewById(rootView, id);
            if (tvCommissionRate == null) {
                break missingId;
            }

            id = R.id.tv_estimated_service_fee_fen;
            TextView tvEstimatedServiceFeeFen = ViewBindings.findChildViewById(rootView, id);
            if (tvEstimatedServiceFeeFen == null) {
                break missingId;
            }

            id = R.id.tv_estimated_service_fee_fen_title;
            TextView tvEstimatedServiceFeeFenTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvEstimatedServiceFeeFenTitle == null) {
                break missingId;
            }

            id = R.id.tv_goods_amount_fen;
            TextView tvGoodsAmountFen = ViewBindings.findChildViewById(rootView, id);
            if (tvGoodsAmountFen == null) {
                break missingId;
            }

            id = R.id.tv_settled_commission_fen;
            TextView tvSettledCommissionFen = ViewBindings.findChildViewById(rootView, id);
            if (tvSettledCommissionFen == null) {
                break missingId;
            }

            id = R.id.tv_settled_commission_fen_title;
            TextView tvSettledCommissionFenTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSettledCommissionFenTitle == null) {
                break missingId;
            }

            id = R.id.tv_settlement_service_fee_fen;
            TextView tvSettlementServiceFeeFen = ViewBindings.findChildViewById(rootView, id);
            if (tvSettlementServiceFeeFen == null) {
                break missingId;
            }

            id = R.id.tv_settlement_service_fee_fen_title;
            TextView tvSettlementServiceFeeFenTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvSettlementServiceFeeFenTitle == null) {
                break missingId;
            }

            id = R.id.tv_total_commission_fen;
            TextView tvTotalCommissionFen = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalCommissionFen == null) {
                break missingId;
            }

            id = R.id.tv_total_commission_fen_title;
            TextView tvTotalCommissionFenTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTotalCommissionFenTitle == null) {
                break missingId;
            }

            // Several neighbouring parameters share the TextView type, so this argument list must
            // match the constructor order exactly; a swap would still compile but would bind the
            // wrong views.
            return new ItemBillGoodsBinding((RelativeLayout) rootView, rlBillMoney, rvBillCover,
                    tvBillSource, tvBillTitle, tvCommissionRate, tvEstimatedServiceFeeFen,
                    tvEstimatedServiceFeeFenTitle, tvGoodsAmountFen, tvSettledCommissionFen,
                    tvSettledCommissionFenTitle, tvSettlementServiceFeeFen,
                    tvSettlementServiceFeeFenTitle, tvTotalCommissionFen, tvTotalCommissionFenTitle);
        }
        // getResourceName turns the failing int id into its full package:type/entry name, so the
        // message identifies the view by name, for example tv_bill_title, rather than as a bare
        // number.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
