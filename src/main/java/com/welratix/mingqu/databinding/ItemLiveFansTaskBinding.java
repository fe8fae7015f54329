/*
 * Wraps the item_live_fans_task layout, a ConstraintLayout root holding three TextViews found by
 * ID. Both inflate overloads inflate the resource and hand the root to bind, which fills the
 * fields through the private constructor, so an instance exists only when all three views were
 * found. bind can also be called on a view inflated elsewhere, as long as that view carries the
 * same IDs.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveFansTaskBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final TextView tvSubmitJoin;

    @NonNull
    public final TextView tvTaskGap;

    @NonNull
    public final TextView tvTaskJoin;

    private ItemLiveFansTaskBinding(@NonNull ConstraintLayout rootView,
            @NonNull TextView tvSubmitJoin, @NonNull TextView tvTaskGap,
            @NonNull TextView tvTaskJoin) {
        this.rootView = rootView;
        this.tvSubmitJoin = tvSubmitJoin;
        this.tvTaskGap = tvTaskGap;
        this.tvTaskJoin = tvTaskJoin;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveFansTaskBinding inflate(@NonNull LayoutInflater inflater) {
        // Shortcut with no parent and no attaching; the caller places getRoot() in a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveFansTaskBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.item_live_fans_task, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveFansTaskBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Lookups run in field order, and the first null skips past the return with id still set
        // to that view's ID. If only tv_task_join is absent, the first two checks pass and the
        // message names tv_task_join.
        missingId: {
            id = R.id.tv_submit_join;
            TextView tvSubmitJoin = ViewBindings.findChildViewById(rootView, id);
            if (tvSubmitJoin == null) {
                break missingId;
            }

            id = R.id.tv_task_gap;
            TextView tvTaskGap = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskGap == null) {
                break missingId;
            }

            id = R.id.tv_task_join;
            TextView tvTaskJoin = ViewBindings.findChildViewById(rootView, id);
            if (tvTaskJoin == null) {
                break missingId;
            }

            // The root is never looked up by ID, only cast, so binding fails with
            // ClassCastException if the root is not a ConstraintLayout.
            return new ItemLiveFansTaskBinding((ConstraintLayout) rootView, tvSubmitJoin, tvTaskGap,
                    tvTaskJoin);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
