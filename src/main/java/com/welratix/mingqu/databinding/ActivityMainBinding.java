/*
 * Holds typed references to the views in the main screen's layout that have ids, so each view is
 * looked up only once. Both inflate overloads build the view tree from the layout resource and
 * pass its root to bind. bind looks up each required child in a fixed order and stops at the first
 * one that is absent, throwing an exception that names it. Only bind calls the private
 * constructor, so an instance exists only when every view was found, and every field is non-null.
 * The root view is exposed twice, through getRoot and through layoutMain.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.makeramen.roundedimageview.RoundedImageView;

public final class ActivityMainBinding implements ViewBinding {
    /**
     * The outermost view of the layout. bind casts it to RelativeLayout, so a root of any other
     * type fails there with ClassCastException before it reaches this field.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final AppCompatImageView ivAddVideo;

    @NonNull
    public final AppCompatImageView ivHome;

    @NonNull
    public final AppCompatImageView ivMarket;

    @NonNull
    public final AppCompatImageView ivMy;

    @NonNull
    public final ImageView ivMyBackWorks;

    @NonNull
    public final AppCompatImageView ivSocial;

    @NonNull
    public final LinearLayout layoutHome;

    /**
     * Same object as rootView. bind takes it from the root by a cast instead of a lookup, because
     * the child search only looks below the root and would not match the root view itself.
     */
    @NonNull
    public final RelativeLayout layoutMain;

    @NonNull
    public final LinearLayout layoutMarket;

    @NonNull
    public final LinearLayout layoutMy;

    @NonNull
    public final LinearLayout layoutSocial;

    @NonNull
    public final LinearLayout layoutTabHome;

    @NonNull
    public final TextView maskProgress;

    @NonNull
    public final RecyclerView recycleLiveDetail;

    @NonNull
    public final RecyclerView recycleMyWorkDetail;

    @NonNull
    public final RoundedImageView rivVideoCover;

    @NonNull
    public final RelativeLayout rlMyWorks;

    @NonNull
    public final RelativeLayout rlProgress;

    @NonNull
    public final RelativeLayout rlViewPager2;

    @NonNull
    public final TextView tvHome;

    @NonNull
    public final TextView tvMarket;

    @NonNull
    public final TextView tvMy;

    @NonNull
    public final TextView tvProgress;

    @NonNull
    public final TextView tvSocial;

    @NonNull
    public final ViewPager2 viewPager2Main;

    /**
     * Private, so bind is the only way to build an instance. It stores the views it is given
     * without checking them and relies on bind having already rejected nulls.
     */
    private ActivityMainBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView ivAddVideo,
            @NonNull AppCompatImageView ivHome, @NonNull AppCompatImageView ivMarket,
            @NonNull AppCompatImageView ivMy, @NonNull ImageView ivMyBackWorks,
            @NonNull AppCompatImageView ivSocial, @NonNull LinearLayout layoutHome,
            @NonNull RelativeLayout layoutMain, @NonNull LinearLayout layoutMarket,
            @NonNull LinearLayout layoutMy, @NonNull LinearLayout layoutSocial,
            @NonNull LinearLayout layoutTabHome, @NonNull TextView maskProgress,
            @NonNull RecyclerView recycleLiveDetail, @NonNull RecyclerView recycleMyWorkDetail,
            @NonNull RoundedImageView rivVideoCover, @NonNull RelativeLayout rlMyWorks,
            @NonNull RelativeLayout rlProgress, @NonNull RelativeLayout rlViewPager2,
            @NonNull TextView tvHome, @NonNull TextView tvMarket, @NonNull TextView tvMy,
            @NonNull TextView tvProgress, @NonNull TextView tvSocial,
            @NonNull ViewPager2 viewPager2Main) {
        this.rootView = rootView;
        this.ivAddVideo = ivAddVideo;
        this.ivHome = ivHome;
        this.ivMarket = ivMarket;
        this.ivMy = ivMy;
        this.ivMyBackWorks = ivMyBackWorks;
        this.ivSocial = ivSocial;
        this.layoutHome = layoutHome;
        this.layoutMain = layoutMain;
        this.layoutMarket = layoutMarket;
        this.layoutMy = layoutMy;
        this.layoutSocial = layoutSocial;
        this.layoutTabHome = layoutTabHome;
        this.maskProgress = maskProgress;
        this.recycleLiveDetail = recycleLiveDetail;
        this.recycleMyWorkDetail = recycleMyWorkDetail;
        this.rivVideoCover = rivVideoCover;
        this.rlMyWorks = rlMyWorks;
        this.rlProgress = rlProgress;
        this.rlViewPager2 = rlViewPager2;
        this.tvHome = tvHome;
        this.tvMarket = tvMarket;
        this.tvMy = tvMy;
        this.tvProgress = tvProgress;
        this.tvSocial = tvSocial;
        this.viewPager2Main = viewPager2Main;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the same instance that layoutMain refers to.
        return rootView;
    }

    /**
     * Same as the three-argument form with no parent and no attaching, so the root gets no layout
     * params from a container.
     */
    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityMainBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot is always false here, whatever the flag says. When parent is non-null it
        // supplies layout params for the root without adding it, and the add is then done by hand
        // below.
        View root = inflater.inflate(R.layout.activity_main, parent, false);
        // A true flag needs a non-null parent, because addView is called on it directly.
        if (attachToParent) {
            parent.addView(root);
        }
        // bind runs after any addView. A layout missing a view therefore throws only after its
        // root has already been added to parent.
        return bind(root);
    }

    /**
     * Resolves every required view below rootView and wraps them in a new binding. The id variable
     * is written before each lookup, so it always holds the id of the lookup that just ran.
     */
    @NonNull
    public static ActivityMainBinding bind(@NonNull View rootView) {
        // Leaves the block with the id of the first view that is not found.
        int id;
        // The lookups run in the same order as the constructor's parameters. The first null ends
        // the search, so later views are never checked and each call reports at most one missing
        // id.
        missingId: {
            id = R.id.iv_add_video;
            AppCompatImageView ivAddVideo = ViewBindings.findChildViewById(rootView, id);
            if (ivAddVideo == null) {
                break missingId;
            }

            id = R.id.iv_home;
            AppCompatImageView ivHome = ViewBindings.findChildViewById(rootView, id);
            if (ivHome == null) {
                break missingId;
            }

            id = R.id.iv_market;
            AppCompatImageView ivMarket = ViewBindings.findChildViewById(rootView, id);
            if (ivMarket == null) {
                break missingId;
            }

            id = R.id.iv_my;
            AppCompatImageView ivMy = ViewBindings.findChildViewById(rootView, id);
            if (ivMy == null) {
                break missingId;
            }

            id = R.id.iv_my_back_works;
            // ivMyBackWorks is a plain ImageView rather than an AppCompatImageView. Because the
            // lookup is generic, a view of an unrelated type under this id fails at the assignment
            // with ClassCastException, not with the missing-view error.
            ImageView ivMyBackWorks = ViewBindings.findChildViewById(rootView, id);
            if (ivMyBackWorks == null) {
                break missingId;
            }

            id = R.id.iv_social;
            AppCompatImageView ivSocial = ViewBindings.findChildViewById(rootView, id);
            if (ivSocial == null) {
                break missingId;
            }

            id = R.id.layout_home;
            LinearLayout layoutHome = ViewBindings.findChildViewById(rootView, id);
            if (layoutHome == null) {
                break missingId;
            }

            // The root needs no lookup and cannot be missing. id still holds R.id.layout_home
            // here, but it is only read after a break, and the next step overwrites it first.
            RelativeLayout layoutMain = (RelativeLayout) rootView;

            id = R.id.layout_market;
            LinearLayout layoutMarket = ViewBindings.findChildViewById(rootView, id);
            if (layoutMarket == null) {
                break missingId;
            }

            id = R.id.layout_my;
            LinearLayout layoutMy = ViewBindings.findChildViewById(rootView, id);
            if (layoutMy == null) {
                break missingId;
            }

            id = R.id.layout_social;
            LinearLayout layoutSocial = ViewBindings.findChildViewById(rootView, id);
            if (layoutSocial == null) {
                break missingId;
            }

            id = R.id.layout_tab_home;
            LinearLayout layoutTabHome = ViewBindings.findChildViewById(rootView, id);
            if (layoutTabHome == null) {
                break missingId;
            }

            id = R.id.mask_progress;
            TextView maskProgress = ViewBindings.findChildViewById(rootView, id);
            if (maskProgress == null) {
                break missingId;
            }

            id = R.id.recycle_live_detail;
            RecyclerView recycleLiveDetail = ViewBindings.findChildViewById(rootView, id);
            if (recycleLiveDetail == null) {
                break missingId;
            }

            id = R.id.recycle_my_work_detail;
            RecyclerView recycleMyWorkDetail = ViewBindings.findChildViewById(rootView, id);
            if (recycleMyWorkDetail == null) {
                break missingId;
            }

            id = R.id.riv_video_cover;
            RoundedImageView rivVideoCover = ViewBindings.findChildViewById(rootView, id);
            if (rivVideoCover == null) {
                break missingId;
            }

            id = R.id.rl_my_works;
            RelativeLayout rlMyWorks = ViewBindings.findChildViewById(rootView, id);
            if (rlMyWorks == null) {
                break missingId;
            }

            id = R.id.rl_progress;
            RelativeLayout rlProgress = ViewBindings.findChildViewById(rootView, id);
            if (rlProgress == null) {
                break missingId;
            }

            id = R.id.rl_viewPager2;
            RelativeLayout rlViewPager2 = ViewBindings.findChildViewById(rootView, id);
            if (rlViewPager2 == null) {
                break missingId;
            }

            id = R.id.tv_home;
            TextView tvHome = ViewBindings.findChildViewById(rootView, id);
            if (tvHome == null) {
                break missingId;
            }

            id = R.id.tv_market;
            TextView tvMarket = ViewBindings.findChildViewById(rootView, id);
            if (tvMarket == null) {
                break missingId;
            }

            id = R.id.tv_my;
            TextView tvMy = ViewBindings.findChildViewById(rootView, id);
            if (tvMy == null) {
                break missingId;
            }

            id = R.id.tv_progress;
            TextView tvProgress = ViewBindings.findChildViewById(rootView, id);
            if (tvProgress == null) {
                break missingId;
            }

            id = R.id.tv_social;
            TextView tvSocial = ViewBindings.findChildViewById(rootView, id);
            if (tvSocial == null) {
                break missingId;
            }

            id = R.id.viewPager2_main;
            // This is the last lookup. Reaching the return below means all 25 child lookups
            // succeeded.
            ViewPager2 viewPager2Main = ViewBindings.findChildViewById(rootView, id);
            if (viewPager2Main == null) {
                break missingId;
            }

            // The root is passed twice from the same cast, once as rootView and once as
            // layoutMain.
            return new ActivityMainBinding((RelativeLayout) rootView, ivAddVideo, ivHome, ivMarket,
                    ivMy, ivMyBackWorks, ivSocial, layoutHome, layoutMain, layoutMarket, layoutMy,
                    layoutSocial, layoutTabHome, maskProgress, recycleLiveDetail, recycleMyWorkDetail,
                    rivVideoCover, rlMyWorks, rlProgress, rlViewPager2, tvHome, tvMarket, tvMy,
                    tvProgress, tvSocial, viewPager2Main);
        }
        // Reached only through a break. getResourceName gives the full package:type/entry form, so
        // a missing iv_home produces "Missing required view with ID:
        // com.welratix.mingqu:id/iv_home".
        String missingId = rootView.getResources().getResourceName(id);
        // A NullPointerException signals a layout that lacks a view this binding declares
        // non-null. No partial binding is ever returned.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
