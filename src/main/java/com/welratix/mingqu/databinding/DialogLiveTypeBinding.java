/*
 * Holds typed references to the views of the dialog_live_type layout so callers can reach them
 * without their own findViewById calls. An instance comes either from inflate, which builds the
 * layout and then hands its root to bind, or from bind called on a root inflated elsewhere. bind
 * looks up nine required child views in a fixed order and throws a NullPointerException naming the
 * first one it cannot find. As a result, a binding it returns never holds a null view.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.welratix.mingqu.R;
import com.flyco.tablayout.CommonTabLayout;

/**
 * 房间分类
 */
public final class DialogLiveTypeBinding implements ViewBinding {
    /**
     * Root of the inflated layout, kept private and exposed through getRoot with its concrete
     * RelativeLayout type.
     */
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivClose;

    @NonNull
    public final LinearLayout layoutLiveType;

    @NonNull
    public final RecyclerView recycleRecentType;

    /**
     * Tab strip type from the FlycoTabLayout library; like every public view field in this class
     * it is final and non-null once bind succeeds.
     */
    @NonNull
    public final CommonTabLayout tabLiveType;

    @NonNull
    public final TextView tvLiveHint;

    @NonNull
    public final TextView tvLiveType;

    @NonNull
    public final TextView tvRecentTab;

    @NonNull
    public final TextView tvTypeSearch;

    @NonNull
    public final ViewPager2 viewPager2Type;

    /**
     * Private, so instances come only from bind, which has already checked every argument for
     * null.
     */
    private DialogLiveTypeBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivClose,
            @NonNull LinearLayout layoutLiveType, @NonNull RecyclerView recycleRecentType,
            @NonNull CommonTabLayout tabLiveType, @NonNull TextView tvLiveHint,
            @NonNull TextView tvLiveType, @NonNull TextView tvRecentTab, @NonNull TextView tvTypeSearch,
            @NonNull ViewPager2 viewPager2Type) {
        this.rootView = rootView;
        this.ivClose = ivClose;
        this.layoutLiveType = layoutLiveType;
        this.recycleRecentType = recycleRecentType;
        this.tabLiveType = tabLiveType;
        this.tvLiveHint = tvLiveHint;
        this.tvLiveType = tvLiveType;
        this.tvRecentTab = tvRecentTab;
        this.tvTypeSearch = tvTypeSearch;
        this.viewPager2Type = viewPager2Type;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveTypeBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates with no parent, so the root gets no layout params from a container and stays
        // detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveTypeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attachToRoot false so the inflater can build layout params for
        // the root from it, while attaching is left to the explicit check below.
        View root = inflater.inflate(R.layout.dialog_live_type, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveTypeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Labeled block: each failed lookup breaks out to the throw below with id still holding
        // the identifier that failed; reaching the return means all nine views were found.
        missingId: {
            id = R.id.iv_close;
            ImageView ivClose = ViewBindings.findChildViewById(rootView, id);
            if (ivClose == null) {
                break missingId;
            }

            id = R.id.layout_live_type;
            LinearLayout layoutLiveType = ViewBindings.findChildViewById(rootView, id);
            if (layoutLiveType == null) {
                break missingId;
            }

            id = R.id.recycle_recent_type;
            RecyclerView recycleRecentType = ViewBindings.findChildViewById(rootView, id);
            if (recycleRecentType == null) {
                break missingId;
            }

            id = R.id.tab_live_type;
            CommonTabLayout tabLiveType = ViewBindings.findChildViewById(rootView, id);
            if (tabLiveType == null) {
                break missingId;
            }

            id = R.id.tv_live_hint;
            TextView tvLiveHint = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveHint == null) {
                break missingId;
            }

            id = R.id.tv_live_type;
            TextView tvLiveType = ViewBindings.findChildViewById(rootView, id);
            if (tvLiveType == null) {
                break missingId;
            }

            id = R.id.tv_recent_tab;
            TextView tvRecentTab = ViewBindings.findChildViewById(rootView, id);
            if (tvRecentTab == null) {
                break missingId;
            }

            id = R.id.tv_type_search;
            TextView tvTypeSearch = ViewBindings.findChildViewById(rootView, id);
            if (tvTypeSearch == null) {
                break missingId;
            }

            id = R.id.viewPager2_type;
            ViewPager2 viewPager2Type = ViewBindings.findChildViewById(rootView, id);
            if (viewPager2Type == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; any other root type
            // throws ClassCastException here.
            return new DialogLiveTypeBinding((RelativeLayout) rootView, ivClose, layoutLiveType,
                    recycleRecentType, tabLiveType, tvLiveHint, tvLiveType, tvRecentTab,
                    tvTypeSearch, viewPager2Type);
        }
        // Turns the failing id into its full resource name in package:type/entry form, so a
        // missing tab strip gives a message ending in id/tab_live_type.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
