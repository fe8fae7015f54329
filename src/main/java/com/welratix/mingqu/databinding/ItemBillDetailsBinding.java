/*
 * Binds the item_bill_details layout to typed fields. inflate builds the view tree and passes it
 * to bind, which finds a RecyclerView and three TextViews under the root and stores them in an
 * immutable holder. The lookups run in a fixed order inside a labelled block, and the first
 * missing view stops the search with an exception that names its resource. Callers that already
 * hold an inflated view can call bind directly, and every field is non-null once an instance
 * exists.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemBillDetailsBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final RecyclerView recycleBillGoods;

    @NonNull
    public final TextView tvBillOrder;

    @NonNull
    public final TextView tvBillTime;

    @NonNull
    public final TextView tvBillType;

    private ItemBillDetailsBinding(@NonNull RelativeLayout rootView,
                                   @NonNull RecyclerView recycleBillGoods, @NonNull TextView tvBillOrder,
                                   @NonNull TextView tvBillTime, @NonNull TextView tvBillType) {
        this.rootView = rootView;
        this.recycleBillGoods = recycleBillGoods;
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
    public static ItemBillDetailsBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemBillDetailsBinding inflate(@NonNull LayoutInflater inflater,
                                                 @Nullable ViewGroup parent, boolean attachToParent) {
        // With attachToRoot false the inflater still uses parent to build the root's layout
        // parameters but does not add it, so adding is left to addView below; when attachToParent
        // is true, parent must be non-null because addView is called on it.
        View root = inflater.inflate(R.layout.item_bill_details, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemBillDetailsBinding bind(@NonNull View rootView) {
        // id keeps the last looked-up view id so a missing view can be named in the exception.
        int id;
        missingId: {
            id = R.id.recycle_bill_goods;
            RecyclerView recycleBillGoods = ViewBindings.findChildViewById(rootView, id);
            // Lookups stop at the first miss, so if both recycle_bill_goods and tv_bill_time were
            // absent, only recycle_bill_goods would be named in the exception.
            if (recycleBillGoods == null) {
                break missingId;
            }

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

            return new ItemBillDetailsBinding((RelativeLayout) rootView, recycleBillGoods,
                    tvBillOrder, tvBillTime, tvBillType);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
