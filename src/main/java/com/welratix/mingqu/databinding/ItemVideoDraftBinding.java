/*
 * Wraps the item_video_draft layout, a ConstraintLayout holding a check ImageView, a
 * RoundedImageView and a TextView, so callers get those children as typed fields without repeated
 * lookups. Both inflate overloads end in bind, which resolves all three once in a fixed order and
 * throws on the first one absent. A constructed instance therefore always has every field set.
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
import com.makeramen.roundedimageview.RoundedImageView;

public final class ItemVideoDraftBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivChecked;

    @NonNull
    public final RoundedImageView rivVideoCover;

    @NonNull
    public final TextView tvTime;

    private ItemVideoDraftBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivChecked,
            @NonNull RoundedImageView rivVideoCover, @NonNull TextView tvTime) {
        this.rootView = rootView;
        this.ivChecked = ivChecked;
        this.rivVideoCover = rivVideoCover;
        this.tvTime = tvTime;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Narrows the ViewBinding return type to ConstraintLayout so callers can use it without a
        // cast.
        return rootView;
    }

    @NonNull
    public static ItemVideoDraftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemVideoDraftBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params for the root; it is added to the parent solely
        // when attachToParent is true.
        View root = inflater.inflate(R.layout.item_video_draft, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemVideoDraftBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each ID is stored in id before its search, so a break leaves id naming the missing
        // child; if both the check mark and the time label are absent, the check mark's ID is
        // reported because it is checked first.
        missingId: {
            id = R.id.iv_checked;
            ImageView ivChecked = ViewBindings.findChildViewById(rootView, id);
            if (ivChecked == null) {
                break missingId;
            }

            id = R.id.riv_video_cover;
            // The found view is assigned to RoundedImageView, so a child with this ID of another
            // view type throws ClassCastException.
            RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
            if (rivVideoCover == null) {
                break missingId;
            }

            id = R.id.tv_time;
            TextView tvTime = ViewBindings.findChildViewById(rootView, id);
            if (tvTime == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout or this cast throws ClassCastException.
            return new ItemVideoDraftBinding((ConstraintLayout) rootView, ivChecked, rivVideoCover, tvTime);
        }
        // The numeric ID is resolved to its resource name so the exception message says which view
        // is missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
