/*
 * Binds the view_no_network layout, a LinearLayout root, to typed fields with the same names,
 * types and lookup order as ViewNoDataBinding, differing only in the layout inflated. Both inflate
 * overloads pass the inflated root to bind, which finds iv_empty, tv_click, tv_title and tv_txt by
 * id and throws a NullPointerException naming the first one absent. layoutNoData is the root
 * itself, so it and getRoot() hold one object.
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

public final class ViewNoNetworkBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivEmpty;

    /**
     * Holds the root, not a child, so hiding or resizing it affects the whole inflated view.
     */
    @NonNull
    public final LinearLayout layoutNoData;

    @NonNull
    public final TextView tvClick;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTxt;

    private ViewNoNetworkBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmpty,
            @NonNull LinearLayout layoutNoData, @NonNull TextView tvClick,
            @NonNull TextView tvTitle, @NonNull TextView tvTxt) {
        this.rootView = rootView;
        this.ivEmpty = ivEmpty;
        this.layoutNoData = layoutNoData;
        this.tvClick = tvClick;
        this.tvTitle = tvTitle;
        this.tvTxt = tvTxt;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNoNetworkBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that attaching happens only below and only on request; a
        // null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.view_no_network, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewNoNetworkBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A missing child breaks out with id still naming it; for example, if iv_empty is absent,
        // id is R.id.iv_empty, the cast and the three text lookups are skipped, and the message
        // names iv_empty.
        missingId: {
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            // Taken from the root by cast, so it needs no id; a non-LinearLayout root throws
            // ClassCastException here.
            LinearLayout layoutNoData = (LinearLayout) rootView;

            id = R.id.tv_click;
            TextView tvClick = ViewBindings.findChildViewById(rootView, id);
            if (tvClick == null) {
                break missingId;
            }

            id = R.id.tv_title;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            id = R.id.tv_txt;
            TextView tvTxt = ViewBindings.findChildViewById(rootView, id);
            if (tvTxt == null) {
                break missingId;
            }

            return new ViewNoNetworkBinding((LinearLayout) rootView, ivEmpty, layoutNoData, tvClick,
                    tvTitle, tvTxt);
        }
        // Converts the int id held at the break into its resource name for the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
