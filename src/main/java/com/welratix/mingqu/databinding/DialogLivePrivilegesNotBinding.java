/*
 * Binds the not-yet-opened fan-privileges dialog layout, which has a back icon, a title and a
 * RecyclerView of benefits, and also keeps the root itself as layoutParent. inflate inflates the
 * layout and hands it to bind, which checks the three child IDs in order and throws on the first
 * one that is missing.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

/**
 * 直播间 - 粉丝特权（未开通）View Binding
 */
public final class DialogLivePrivilegesNotBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivBack;

    /**
     * Not filled by a child lookup: bind casts the root into it, so it is the same object that
     * getRoot returns.
     */
    @NonNull
    public final ConstraintLayout layoutParent;

    @NonNull
    public final RecyclerView rvBenefit;

    @NonNull
    public final TextView tvTitle;

    private DialogLivePrivilegesNotBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull ImageView ivBack,
            @NonNull ConstraintLayout layoutParent,
            @NonNull RecyclerView rvBenefit,
            @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.ivBack = ivBack;
        this.layoutParent = layoutParent;
        this.rvBenefit = rvBenefit;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static DialogLivePrivilegesNotBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLivePrivilegesNotBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Inflated unattached so that the layout's own root is returned; the parent only supplies
        // layout params, and a true flag with a null parent fails at addView.
        View root = inflater.inflate(R.layout.dialog_live_privileges_not, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLivePrivilegesNotBinding bind(@NonNull View rootView) {
        // Set to the failing ID just before a throw so that the message can name the missing view.
        int id;
        ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
        if (ivBack == null) {
            id = R.id.iv_back;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // 这个根布局是个ConstraintLayout.
        ConstraintLayout layoutParent = (ConstraintLayout) rootView;

        // iv_back and rv_benefit are also used as IDs by the privileges dialog; each binding
        // searches only below its own root, so the shared names do not clash.
        RecyclerView rvBenefit = ViewBindings.findChildViewById(rootView, R.id.rv_benefit);
        if (rvBenefit == null) {
            id = R.id.rv_benefit;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvTitle = ViewBindings.findChildViewById(rootView, R.id.tv_title);
        if (tvTitle == null) {
            id = R.id.tv_title;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // layoutParent and the first argument are the same root; a root that is not a
        // ConstraintLayout has already failed at the earlier cast.
        return new DialogLivePrivilegesNotBinding((ConstraintLayout) rootView, ivBack, layoutParent,
                rvBenefit, tvTitle);
    }
}
