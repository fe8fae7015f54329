/*
 * Wraps the inflated fan-privileges dialog layout and exposes typed references to its seek bar,
 * images, text fields, nested layouts and the RecyclerView of benefits. inflate inflates the
 * layout and passes the result to bind, and bind can also be called on a view inflated elsewhere.
 * bind looks up each of the twenty-one child views by ID in declaration order and throws on the
 * first one that is missing, so a returned instance never holds a null field. layoutParent is not
 * looked up at all but taken from the root, so it and getRoot return the same object.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 直播间 - 粉丝等级权益 View Binding
 */
public final class DialogLivePrivilegesBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    /**
     * Only the widget reference is held here; the seek bar's range and progress come from the
     * layout XML or from later callers.
     */
    @NonNull
    public final SeekBar intimacySeekbar;

    @NonNull
    public final ImageView ivBack;

    /**
     * This field and ivUser use the RoundedImageView and CircleImageView library types, and bind
     * assigns the lookup result into those types; the XML must therefore declare the same classes,
     * or bind fails with a ClassCastException.
     */
    @NonNull
    public final RoundedImageView ivBgdTop;

    @NonNull
    public final ImageView ivBgdView;

    @NonNull
    public final ImageView ivFansRule;

    @NonNull
    public final ImageView ivFansUserLevel;

    @NonNull
    public final CircleImageView ivUser;

    @NonNull
    public final LinearLayout layoutFansDay;

    @NonNull
    public final LinearLayout layoutFansIntimacy;

    @NonNull
    public final LinearLayout layoutFansLight;

    @NonNull
    public final LinearLayout layoutHintInfo;

    @NonNull
    public final ConstraintLayout layoutInfo;

    /**
     * Same object as rootView: bind takes it from the root by a cast rather than by an ID lookup,
     * because findChildViewById searches only below the root and would not match the root itself.
     */
    @NonNull
    public final ConstraintLayout layoutParent;

    @NonNull
    public final LinearLayout layoutRv;

    /**
     * The benefit list widget; this binding attaches no adapter, so the list shows nothing until a
     * caller sets one.
     */
    @NonNull
    public final RecyclerView rvBenefit;

    @NonNull
    public final TextView tvFansDay;

    @NonNull
    public final TextView tvFansIntimacy;

    @NonNull
    public final TextView tvFansLight;

    @NonNull
    public final TextView tvGapIntimacy;

    @NonNull
    public final TextView tvHintDim;

    @NonNull
    public final TextView tvHintIntimacy;

    @NonNull
    public final TextView tvHintUpdate;

    /**
     * Private, like the other bindings' constructors, so instances exist only through bind after
     * every child has passed its null check.
     */
    private DialogLivePrivilegesBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull SeekBar intimacySeekbar,
            @NonNull ImageView ivBack,
            @NonNull RoundedImageView ivBgdTop,
            @NonNull ImageView ivBgdView,
            @NonNull ImageView ivFansRule,
            @NonNull ImageView ivFansUserLevel,
            @NonNull CircleImageView ivUser,
            @NonNull LinearLayout layoutFansDay,
            @NonNull LinearLayout layoutFansIntimacy,
            @NonNull LinearLayout layoutFansLight,
            @NonNull LinearLayout layoutHintInfo,
            @NonNull ConstraintLayout layoutInfo,
            @NonNull ConstraintLayout layoutParent,
            @NonNull LinearLayout layoutRv,
            @NonNull RecyclerView rvBenefit,
            @NonNull TextView tvFansDay,
            @NonNull TextView tvFansIntimacy,
            @NonNull TextView tvFansLight,
            @NonNull TextView tvGapIntimacy,
            @NonNull TextView tvHintDim,
            @NonNull TextView tvHintIntimacy,
            @NonNull TextView tvHintUpdate) {
        // Plain field assignment; no view is inspected here, so every non-null guarantee comes
        // from the checks in bind.
        this.rootView = rootView;
        this.intimacySeekbar = intimacySeekbar;
        this.ivBack = ivBack;
        this.ivBgdTop = ivBgdTop;
        this.ivBgdView = ivBgdView;
        this.ivFansRule = ivFansRule;
        this.ivFansUserLevel = ivFansUserLevel;
        this.ivUser = ivUser;
        this.layoutFansDay = layoutFansDay;
        this.layoutFansIntimacy = layoutFansIntimacy;
        this.layoutFansLight = layoutFansLight;
        this.layoutHintInfo = layoutHintInfo;
        this.layoutInfo = layoutInfo;
        this.layoutParent = layoutParent;
        this.layoutRv = layoutRv;
        this.rvBenefit = rvBenefit;
        this.tvFansDay = tvFansDay;
        this.tvFansIntimacy = tvFansIntimacy;
        this.tvFansLight = tvFansLight;
        this.tvGapIntimacy = tvGapIntimacy;
        this.tvHintDim = tvHintDim;
        this.tvHintIntimacy = tvHintIntimacy;
        this.tvHintUpdate = tvHintUpdate;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the same ConstraintLayout that layoutParent refers to.
        return rootView;
    }

    @NonNull
    public static DialogLivePrivilegesBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent and without attaching, so the root's layout_* attributes
        // produce no layout params until the caller adds it to a container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLivePrivilegesBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent) {
        // attachToRoot is always false so that the inflater returns this layout's root and not the
        // parent; the parent is passed only to shape the layout params.
        View root = inflater.inflate(R.layout.dialog_live_privileges, parent, false);
        // A true flag with a null parent throws a NullPointerException here, so callers that
        // attach must supply a container.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLivePrivilegesBinding bind(@NonNull View rootView) {
        // Holds the ID of the view whose lookup failed; it is set just before the throw so the
        // message can name that view, and on success it is never assigned.
        int id;
        // Lookups run in the same order as the fields, and a failure stops bind at that point; for
        // example, a layout lacking iv_back throws after the seek bar has been found and before
        // iv_bgd_top is searched.
        SeekBar intimacySeekbar = ViewBindings.findChildViewById(rootView, R.id.intimacy_seekbar);
        if (intimacySeekbar == null) {
            id = R.id.intimacy_seekbar;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        ImageView ivBack = ViewBindings.findChildViewById(rootView, R.id.iv_back);
        if (ivBack == null) {
            id = R.id.iv_back;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        RoundedImageView ivBgdTop = ViewBindings.findChildViewById(rootView, R.id.iv_bgd_top);
        if (ivBgdTop == null) {
            id = R.id.iv_bgd_top;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        ImageView ivBgdView = ViewBindings.findChildViewById(rootView, R.id.iv_bgd_view);
        if (ivBgdView == null) {
            id = R.id.iv_bgd_view;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        ImageView ivFansRule = ViewBindings.findChildViewById(rootView, R.id.iv_fans_rule);
        if (ivFansRule == null) {
            id = R.id.iv_fans_rule;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        ImageView ivFansUserLevel = ViewBindings.findChildViewById(rootView, R.id.iv_fans_user_level);
        if (ivFansUserLevel == null) {
            id = R.id.iv_fans_user_level;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        CircleImageView ivUser = ViewBindings.findChildViewById(rootView, R.id.iv_user);
        if (ivUser == null) {
            id = R.id.iv_user;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        LinearLayout layoutFansDay = ViewBindings.findChildViewById(rootView, R.id.layout_fans_day);
        if (layoutFansDay == null) {
            id = R.id.layout_fans_day;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        LinearLayout layoutFansIntimacy = ViewBindings.findChildViewById(rootView, R.id.layout_fans_intimacy);
        if (layoutFansIntimacy == null) {
            id = R.id.layout_fans_intimacy;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        LinearLayout layoutFansLight = ViewBindings.findChildViewById(rootView, R.id.layout_fans_light);
        if (layoutFansLight == null) {
            id = R.id.layout_fans_light;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        LinearLayout layoutHintInfo = ViewBindings.findChildViewById(rootView, R.id.layout_hint_info);
        if (layoutHintInfo == null) {
            id = R.id.layout_hint_info;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // layout_info is a nested ConstraintLayout below the root, so, unlike layoutParent, it has
        // to be found by ID.
        ConstraintLayout layoutInfo = ViewBindings.findChildViewById(rootView, R.id.layout_info);
        if (layoutInfo == null) {
            id = R.id.layout_info;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // 这个根布局是个ConstraintLayout.
        ConstraintLayout layoutParent = (ConstraintLayout) rootView;

        LinearLayout layoutRv = ViewBindings.findChildViewById(rootView, R.id.layout_rv);
        if (layoutRv == null) {
            id = R.id.layout_rv;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // The lookup reaches nested descendants as well as direct children, so where the list sits
        // in the hierarchy does not matter to bind.
        RecyclerView rvBenefit = ViewBindings.findChildViewById(rootView, R.id.rv_benefit);
        if (rvBenefit == null) {
            id = R.id.rv_benefit;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvFansDay = ViewBindings.findChildViewById(rootView, R.id.tv_fans_day);
        if (tvFansDay == null) {
            id = R.id.tv_fans_day;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvFansIntimacy = ViewBindings.findChildViewById(rootView, R.id.tv_fans_intimacy);
        if (tvFansIntimacy == null) {
            id = R.id.tv_fans_intimacy;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvFansLight = ViewBindings.findChildViewById(rootView, R.id.tv_fans_light);
        if (tvFansLight == null) {
            id = R.id.tv_fans_light;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvGapIntimacy = ViewBindings.findChildViewById(rootView, R.id.tv_gap_intimacy);
        if (tvGapIntimacy == null) {
            id = R.id.tv_gap_intimacy;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvHintDim = ViewBindings.findChildViewById(rootView, R.id.tv_hint_dim);
        if (tvHintDim == null) {
            id = R.id.tv_hint_dim;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        TextView tvHintIntimacy = ViewBindings.findChildViewById(rootView, R.id.tv_hint_intimacy);
        if (tvHintIntimacy == null) {
            id = R.id.tv_hint_intimacy;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // Last check; once it passes, all twenty-one looked-up views are known to be non-null.
        TextView tvHintUpdate = ViewBindings.findChildViewById(rootView, R.id.tv_hint_update);
        if (tvHintUpdate == null) {
            id = R.id.tv_hint_update;
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }

        // rootView is passed twice, once as the root and once through layoutParent, so both
        // constructor slots hold the same ConstraintLayout.
        return new DialogLivePrivilegesBinding((ConstraintLayout) rootView, intimacySeekbar, ivBack,
                ivBgdTop, ivBgdView, ivFansRule, ivFansUserLevel, ivUser, layoutFansDay, layoutFansIntimacy,
                layoutFansLight, layoutHintInfo, layoutInfo, layoutParent, layoutRv, rvBenefit, tvFansDay,
                tvFansIntimacy, tvFansLight, tvGapIntimacy, tvHintDim, tvHintIntimacy, tvHintUpdate);
    }
}
