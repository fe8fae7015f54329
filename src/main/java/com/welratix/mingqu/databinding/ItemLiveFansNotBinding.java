/*
 * Wraps the item_live_fans_not layout, whose root is a ConstraintLayout, and exposes an icon, two
 * text views and the root itself as public final fields. Inflation always goes through bind. bind
 * finds three children by ID and builds the instance through the private constructor, or throws a
 * NullPointerException naming the first ID it did not find.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveFansNotBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivIcon;

    /**
     * Same object as rootView: bind takes it from the root by a cast instead of an ID lookup, so
     * it can never be reported missing.
     */
    @NonNull
    public final ConstraintLayout layoutRoot;

    @NonNull
    public final TextView tvDescribe;

    @NonNull
    public final TextView tvName;

    private ItemLiveFansNotBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivIcon,
            @NonNull ConstraintLayout layoutRoot, @NonNull TextView tvDescribe,
            @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivIcon = ivIcon;
        this.layoutRoot = layoutRoot;
        this.tvDescribe = tvDescribe;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveFansNotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveFansNotBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent while not attaching lets it shape the root's layout params; parent must
        // be non-null if attachToParent is true, because addView is then called on it.
        View root = inflater.inflate(R.layout.item_live_fans_not, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveFansNotBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is set before each lookup, so after a break it names the view that was not found.
        missingId: {
            id = R.id.iv_icon;
            ImageView ivIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivIcon == null) {
                break missingId;
            }

            // No null check is needed here; a root that is not a ConstraintLayout fails with
            // ClassCastException at this cast instead.
            ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

            id = R.id.tv_describe;
            TextView tvDescribe = ViewBindings.findChildViewById(rootView, id);
            if (tvDescribe == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            return new ItemLiveFansNotBinding((ConstraintLayout) rootView, ivIcon, layoutRoot,
                    tvDescribe, tvName);
        }
        // Converts the numeric ID into its readable resource name, so the error shows which view
        // the layout lacks.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
