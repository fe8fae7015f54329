/*
 * Binds the item_bill_details_group layout, which, unlike ItemBillDetailsBinding, holds an
 * included goods layout in place of a RecyclerView. bind finds the include's root view and wraps
 * it by calling ItemBillGoodsBinding.bind, then finds three TextViews in a fixed order; inflate
 * only produces the view tree and hands it to bind. A view missing from the outer layout raises an
 * exception naming its resource, and one missing inside the include fails in the nested bind.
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

public final class ItemBillDetailsGroupBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ItemBillGoodsBinding includeBillGoods;

    @NonNull
    public final TextView tvBillOrder;

    @NonNull
    public final TextView tvBillTime;

    @NonNull
    public final TextView tvBillType;

    private ItemBillDetailsGroupBinding(@NonNull RelativeLayout rootView,
                                        @NonNull ItemBillGoodsBinding includeBillGoods,
                                        @NonNull TextView tvBillOrder, @NonNull TextView tvBillTime,
                                        @NonNull TextView tvBillType) {
        this.rootView = rootView;
        this.includeBillGoods = includeBillGoods;
        this.tvBillOrder = tvBillOrder;
        this.tvBillTime = tvBillTime;
        this.tvBillType = tvBillType;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemBillDetailsGroupBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBillDetailsGroupBinding inflate(@NonNull LayoutInflater inflater,
                                                      @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only supplies layout parameters here; attaching is done by addView when
        // attachToParent is true, which then requires a non-null parent.
        View root = inflater.inflate(R.layout.item_bill_details_group, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBillDetailsGroupBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.include_bill_goods;
            // The include is found as a plain View because its fields are resolved by the nested
            // bind, not by this method.
            View includeBillGoods = ViewBindings.findChildViewById(rootView, id);
            if (includeBillGoods == null) {
                break missingId;
            }
            // The nested bind runs its own fourteen lookups before tv_bill_order is checked, so a
            // view missing inside the include throws from ItemBillGoodsBinding.bind with that
            // inner id and never reaches this method's missingId block.
            ItemBillGoodsBinding binding_includeBillGoods = ItemBillGoodsBinding.bind(includeBillGoods);

            id = R.id.tv_bill_order;
            TextView tvBillOrder = ViewBindings.findChildViewById(rootView, id);
            if (tvBillOrder == null) {
                break missingId;
            }

            id = R.id.tv_bill_time;
            TextView tvBillTime = ViewBindings.findChildViewById(rootView, id);
            if (tvBillTime == null) {
                break missingId;
            }

            id = R.id.tv_bill_type;
            TextView tvBillType = ViewBindings.findChildViewById(rootView, id);
            if (tvBillType == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout.
            return new ItemBillDetailsGroupBinding((RelativeLayout) rootView,
                    binding_includeBillGoods, tvBillOrder, tvBillTime, tvBillType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
