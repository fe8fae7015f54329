/*
 * Binds the view_invite_user layout, whose root is a RelativeLayout, to typed references for three
 * ImageView children. The two inflate overloads both end in bind, and bind can also be called on a
 * view tree the caller already holds. bind resolves each child by id in a fixed order and throws
 * on the first one it cannot find, so every public field is non-null once an instance exists.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ViewInviteUserBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivInviteBg;

    @NonNull
    public final ImageView ivInviteCode;

    @NonNull
    public final ImageView ivInviteCodeBg;

    private ViewInviteUserBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivInviteBg,
            @NonNull ImageView ivInviteCode, @NonNull ImageView ivInviteCodeBg) {
        this.rootView = rootView;
        this.ivInviteBg = ivInviteBg;
        this.ivInviteCode = ivInviteCode;
        this.ivInviteCodeBg = ivInviteCodeBg;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewInviteUserBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewInviteUserBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater take layout params from parent
        // without adding the view; the add happens just below and only on request, so
        // attachToParent true needs a non-null parent.
        View root = inflater.inflate(R.layout.view_invite_user, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewInviteUserBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A failed lookup breaks out of this labelled block with id still holding the id just
        // tried, so the exception names the first missing child; if iv_invite_bg resolves but
        // iv_invite_code does not, the message names iv_invite_code and iv_invite_code_bg is never
        // looked up.
        missingId: {
            id = R.id.iv_invite_bg;
            ImageView ivInviteBg = ViewBindings.findChildViewById(rootView, id);
            if (ivInviteBg == null) {
                break missingId;
            }

            id = R.id.iv_invite_code;
            ImageView ivInviteCode = ViewBindings.findChildViewById(rootView, id);
            if (ivInviteCode == null) {
                break missingId;
            }

            id = R.id.iv_invite_code_bg;
            ImageView ivInviteCodeBg = ViewBindings.findChildViewById(rootView, id);
            if (ivInviteCodeBg == null) {
                break missingId;
            }

            // The cast runs only after all three lookups pass, and throws ClassCastException if
            // the layout root is not a RelativeLayout.
            return new ViewInviteUserBinding((RelativeLayout) rootView, ivInviteBg, ivInviteCode,
                    ivInviteCodeBg);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
