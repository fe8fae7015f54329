/*
 * Binds the two text views of the dialog_live_user_follow layout to final fields, either by
 * building the layout through inflate or by wrapping an existing root through bind. bind checks
 * both views and throws a NullPointerException naming the first missing id, so a returned binding
 * always has both fields set.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 用户关注弹窗-房间内
 */
public final class DialogLiveUserFollowBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvUnfollow;

    private DialogLiveUserFollowBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvCancel, @NonNull TextView tvUnfollow) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvUnfollow = tvUnfollow;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveUserFollowBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveUserFollowBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take layout params from it;
        // it is added to the parent only when attachToParent is true.
        View root = inflater.inflate(R.layout.dialog_live_user_follow, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveUserFollowBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // tv_cancel is checked before tv_unfollow, so if both are absent only tv_cancel appears in
        // the error message.
        missingId: {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_unfollow;
            TextView tvUnfollow = ViewBindings.findChildViewById(rootView, id);
            if (tvUnfollow == null) {
                break missingId;
            }

            // The root must be a LinearLayout for this cast to succeed.
            return new DialogLiveUserFollowBinding((LinearLayout) rootView, tvCancel, tvUnfollow);
        }
        String missingId = rootView.getResources().getResourceName(id);
        // The message carries the resource name of whichever id was being searched when the block
        // was left.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
