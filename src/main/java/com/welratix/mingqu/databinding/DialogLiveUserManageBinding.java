/*
 * Wraps the dialog_live_user_manage layout, whose root is a LinearLayout holding five required
 * text views. inflate creates the layout and passes it to bind, which resolves the five views by
 * id. If one is missing, bind throws a NullPointerException naming the first missing view rather
 * than returning a partly filled binding.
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
 * 用户管理弹窗-房间内
 */
public final class DialogLiveUserManageBinding implements ViewBinding {
    /**
     * Private root, exposed with its concrete type through getRoot.
     */
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView tvCancel;

    @NonNull
    public final TextView tvKickOut;

    /**
     * tvLine is declared as a TextView, so the element with id tv_line must be a TextView or a
     * subclass; a mismatched type fails with ClassCastException at the assignment in bind.
     */
    @NonNull
    public final TextView tvLine;

    @NonNull
    public final TextView tvManage;

    @NonNull
    public final TextView tvMute;

    private DialogLiveUserManageBinding(@NonNull LinearLayout rootView,
            @NonNull TextView tvCancel, @NonNull TextView tvKickOut, @NonNull TextView tvLine,
            @NonNull TextView tvManage, @NonNull TextView tvMute) {
        this.rootView = rootView;
        this.tvCancel = tvCancel;
        this.tvKickOut = tvKickOut;
        this.tvLine = tvLine;
        this.tvManage = tvManage;
        this.tvMute = tvMute;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveUserManageBinding inflate(@NonNull LayoutInflater inflater) {
        // No parent is given, so the root is inflated without container layout params and left
        // unattached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveUserManageBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params here; attaching waits for the attachToParent
        // check.
        View root = inflater.inflate(R.layout.dialog_live_user_manage, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveUserManageBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // id is written before each search so the exit point always knows which view was absent;
        // tv_cancel is checked first and tv_mute last.
        missingId: {
            id = R.id.tv_cancel;
            TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
            if (tvCancel == null) {
                break missingId;
            }

            id = R.id.tv_kick_out;
            TextView tvKickOut = ViewBindings.findChildViewById(rootView, id);
            if (tvKickOut == null) {
                break missingId;
            }

            id = R.id.tv_line;
            TextView tvLine = ViewBindings.findChildViewById(rootView, id);
            if (tvLine == null) {
                break missingId;
            }

            id = R.id.tv_manage;
            TextView tvManage = ViewBindings.findChildViewById(rootView, id);
            if (tvManage == null) {
                break missingId;
            }

            id = R.id.tv_mute;
            TextView tvMute = ViewBindings.findChildViewById(rootView, id);
            if (tvMute == null) {
                break missingId;
            }

            // Reached only after all five views resolved; the root must be a LinearLayout for the
            // cast.
            return new DialogLiveUserManageBinding((LinearLayout) rootView, tvCancel, tvKickOut,
                    tvLine, tvManage, tvMute);
        }
        // Converts the failing numeric id into its readable resource name for the exception
        // message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
