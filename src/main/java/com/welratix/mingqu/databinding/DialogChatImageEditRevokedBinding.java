/*
 * Binds the revoked-notice dialog layout and exposes its message text and confirm button as
 * fields. The inflate overloads inflate the layout and pass its root to bind. bind looks up each
 * required child in turn and throws on the first one absent, so a returned binding always has both
 * views set.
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
 * 撤回告示态：只显示提示语与确定按钮。
 */
public final class DialogChatImageEditRevokedBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView btnRevokedConfirm;

    @NonNull
    public final TextView tvRevokedMessage;

    private DialogChatImageEditRevokedBinding(@NonNull LinearLayout rootView,
                                              @NonNull TextView btnRevokedConfirm,
                                              @NonNull TextView tvRevokedMessage) {
        this.rootView = rootView;
        this.btnRevokedConfirm = btnRevokedConfirm;
        this.tvRevokedMessage = tvRevokedMessage;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChatImageEditRevokedBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChatImageEditRevokedBinding inflate(@NonNull LayoutInflater inflater,
                                                            @Nullable ViewGroup parent,
                                                            boolean attachToParent) {
        // Inflating against the parent without attaching lets the root take layout params suited
        // to that parent. The addView below needs a non-null parent whenever attachToParent is
        // true.
        View root = inflater.inflate(R.layout.dialog_chat_image_edit_revoked, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChatImageEditRevokedBinding bind(@NonNull View rootView) {
        int id;
        // id is reassigned before each lookup so the exception message can name, through
        // getResourceName, the exact resource that was not found.
        id = R.id.btn_revoked_confirm;
        TextView btnRevokedConfirm = ViewBindings.findChildViewById(rootView, id);
        if (btnRevokedConfirm == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.tv_revoked_message;
        TextView tvRevokedMessage = ViewBindings.findChildViewById(rootView, id);
        if (tvRevokedMessage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        // The root is cast only after both children are found, and the cast throws
        // ClassCastException if the layout's root is not a LinearLayout.
        return new DialogChatImageEditRevokedBinding((LinearLayout) rootView, btnRevokedConfirm, tvRevokedMessage);
    }
}
