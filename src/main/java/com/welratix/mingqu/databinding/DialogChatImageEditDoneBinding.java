/*
 * Binds the image-edit done bottom menu layout to typed fields, so callers reach its text views
 * without repeated lookups. Callers get an instance through either inflate overload, which
 * inflates the layout and hands the root to bind, or call bind directly on a view inflated
 * elsewhere. bind checks each required child and throws before any object is built if one is
 * absent. The root LinearLayout doubles as the bottom surface field.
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
 * 图片编辑完成态底部菜单：取消 / 发送给好友 / 保存图片。
 */
public final class DialogChatImageEditDoneBinding implements ViewBinding {
    /**
     * Same object as appDialogBottomSurface, because bind passes the root for both constructor
     * arguments.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final LinearLayout appDialogBottomSurface;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvSaveImage;

    @NonNull
    public final TextView tvSendFriend;

    private DialogChatImageEditDoneBinding(@NonNull LinearLayout rootView,
                                           @NonNull LinearLayout appDialogBottomSurface,
                                           @NonNull TextView tvCancel,
                                           @NonNull TextView tvSaveImage,
                                           @NonNull TextView tvSendFriend) {
        this.rootView = rootView;
        this.appDialogBottomSurface = appDialogBottomSurface;
        this.tvCancel = tvCancel;
        this.tvSaveImage = tvSaveImage;
        this.tvSendFriend = tvSendFriend;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogChatImageEditDoneBinding inflate(@NonNull LayoutInflater inflater) {
        // Detached inflate: the parent is null, so the root gets no parent layout params and is
        // not added to any view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogChatImageEditDoneBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent goes to inflate only so the root's layout params suit it, while attaching is
        // done separately below. When attachToParent is true the parent must be non-null, or
        // addView throws NullPointerException.
        View root = inflater.inflate(R.layout.dialog_chat_image_edit_done, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogChatImageEditDoneBinding bind(@NonNull View rootView) {
        // The cast comes before any lookup, so a root of another type throws ClassCastException
        // even when all three children exist.
        LinearLayout root = (LinearLayout) rootView;
        int id;
        id = R.id.tv_cancel;
        TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
        if (tvCancel == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.tv_save_image;
        TextView tvSaveImage = ViewBindings.findChildViewById(rootView, id);
        if (tvSaveImage == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        id = R.id.tv_send_friend;
        TextView tvSendFriend = ViewBindings.findChildViewById(rootView, id);
        if (tvSendFriend == null) {
            throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
        }

        return new DialogChatImageEditDoneBinding(root, root, tvCancel, tvSaveImage, tvSendFriend);
    }
}
