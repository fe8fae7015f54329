/*
 * Binds the view_no_data layout, a LinearLayout root, to an image, three text views and
 * layoutNoData, which is the root itself. Both inflate overloads inflate the layout and pass its
 * root to bind. bind looks the four children up by id in order and throws a NullPointerException
 * naming the first one absent, so all fields are non-null in any instance.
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

public final class ViewNoDataBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final ImageView ivEmpty;

    /**
     * The root cast to LinearLayout, the same object getRoot() returns, not a separate child.
     */
    @NonNull
    public final LinearLayout layoutNoData;

    @NonNull
    public final TextView tvClick;

    @NonNull
    public final TextView tvTitle;

    @NonNull
    public final TextView tvTxt;

    private ViewNoDataBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivEmpty,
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
    public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewNoDataBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent lends layout params only; it receives the view below just when attachToParent
        // is true, which then requires parent to be non-null.
        View root = inflater.inflate(R.layout.view_no_data, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewNoDataBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Every failed lookup breaks here with id set to that child's id; if iv_empty and tv_click
        // resolve but tv_title does not, the message names tv_title and tv_txt is never looked up.
        missingId: {
            id = R.id.iv_empty;
            ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
            if (ivEmpty == null) {
                break missingId;
            }

            // Cast rather than looked up, so it never reaches the missing-id branch; a root of
            // another type throws ClassCastException after iv_empty is found.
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

            return new ViewNoDataBinding((LinearLayout) rootView, ivEmpty, layoutNoData, tvClick,
                    tvTitle, tvTxt);
        }
        // Resolves the last tried id to its resource name for the exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
