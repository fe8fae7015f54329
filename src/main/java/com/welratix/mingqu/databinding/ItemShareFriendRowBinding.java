/*
 * Wraps the item_share_friend_row layout, a LinearLayout holding a CircleImageView, two ImageViews
 * and a TextView, in an object whose public fields give typed access to those four children. Both
 * inflate overloads end in bind, which looks up every child once and throws if any is absent, so a
 * finished instance never holds a null field.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemShareFriendRowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final CircleImageView ivAvatar;

    @NonNull
    public final ImageView ivSelected;

    @NonNull
    public final ImageView tvMoreMark;

    @NonNull
    public final TextView tvName;

    private ItemShareFriendRowBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView ivAvatar,
            @NonNull ImageView ivSelected, @NonNull ImageView tvMoreMark, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.ivAvatar = ivAvatar;
        this.ivSelected = ivSelected;
        this.tvMoreMark = tvMoreMark;
        this.tvName = tvName;
    }

    /**
     * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods
     * without a cast.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemShareFriendRowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemShareFriendRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent is passed only so the inflater can build layout params for the root, and
        // attaching is left to the next step, so the row joins the parent only when attachToParent
        // is true.
        View root = inflater.inflate(R.layout.item_share_friend_row, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemShareFriendRowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id naming the child
        // that was missing; lookups run in field order, so with several children absent the first
        // in that order is the one reported.
        missingId: {
            id = R.id.iv_avatar;
            CircleImageView ivAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivAvatar == null) {
                break missingId;
            }

            id = R.id.iv_selected;
            ImageView ivSelected = ViewBindings.findChildViewById(rootView, id);
            if (ivSelected == null) {
                break missingId;
            }

            id = R.id.tv_more_mark;
            ImageView tvMoreMark = ViewBindings.findChildViewById(rootView, id);
            if (tvMoreMark == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // The cast expects the layout's root to be a LinearLayout and throws
            // ClassCastException for any other root type.
            return new ItemShareFriendRowBinding((LinearLayout) rootView, ivAvatar, ivSelected, tvMoreMark, tvName);
        }
        // getResourceName turns the numeric ID into its readable resource name, so the message
        // names the view, ending in id/tv_name when only that label was missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
