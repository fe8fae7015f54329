/*
 * Wraps the item_live_link_anchor_application layout: a ConstraintLayout root with ten children
 * found by ID, among them a CircleImageView from the circleimageview library, a nested
 * ConstraintLayout and a plain View. inflate produces the root and passes it to bind. bind looks
 * up each child, stops with a NullPointerException naming the first missing ID, and otherwise
 * hands all the views to the private constructor. The fields are public and final, so callers read
 * them directly after binding, and the set of views cannot change.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

public final class ItemLiveLinkAnchorApplicationBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final ImageView ivLinkAlready;

    @NonNull
    public final CircleImageView ivLinkAvatar;

    @NonNull
    public final ImageView ivLinkLevel;

    @NonNull
    public final ConstraintLayout layoutUserContent;

    @NonNull
    public final TextView tvLinkName;

    @NonNull
    public final TextView tvLinkPrioritize;

    @NonNull
    public final TextView tvLinkRank;

    @NonNull
    public final TextView tvLinkSubtitle;

    @NonNull
    public final TextView tvLinkWaitingTime;

    /**
     * Typed as plain View, so any widget class carrying this ID in the layout satisfies the
     * lookup.
     */
    @NonNull
    public final View viewLinkAlready;

    /**
     * Reached only from bind, after every argument was checked for null; the argument order here
     * must match the call in bind.
     */
    private ItemLiveLinkAnchorApplicationBinding(@NonNull ConstraintLayout rootView,
            @NonNull ImageView ivLinkAlready, @NonNull CircleImageView ivLinkAvatar,
            @NonNull ImageView ivLinkLevel, @NonNull ConstraintLayout layoutUserContent,
            @NonNull TextView tvLinkName, @NonNull TextView tvLinkPrioritize,
            @NonNull TextView tvLinkRank, @NonNull TextView tvLinkSubtitle,
            @NonNull TextView tvLinkWaitingTime, @NonNull View viewLinkAlready) {
        this.rootView = rootView;
        this.ivLinkAlready = ivLinkAlready;
        this.ivLinkAvatar = ivLinkAvatar;
        this.ivLinkLevel = ivLinkLevel;
        this.layoutUserContent = layoutUserContent;
        this.tvLinkName = tvLinkName;
        this.tvLinkPrioritize = tvLinkPrioritize;
        this.tvLinkRank = tvLinkRank;
        this.tvLinkSubtitle = tvLinkSubtitle;
        this.tvLinkWaitingTime = tvLinkWaitingTime;
        this.viewLinkAlready = viewLinkAlready;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveLinkAnchorApplicationBinding inflate(@NonNull LayoutInflater inflater) {
        // Same as the three-argument form with a null parent and no attaching.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveLinkAnchorApplicationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The attach flag passed to the inflater is always false, and attaching is done below
        // through addView; this keeps the return value the layout root rather than parent, which
        // bind needs.
        View root = inflater.inflate(R.layout.item_live_link_anchor_application, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveLinkAnchorApplicationBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The labeled block lets any failed lookup skip the constructor call with one break;
        // because id is assigned before each search, the later error names exactly the ID that
        // failed.
        missingId: {
            id = R.id.iv_link_already;
            ImageView ivLinkAlready = ViewBindings.findChildViewById(rootView, id);
            if (ivLinkAlready == null) {
                break missingId;
            }

            id = R.id.iv_link_avatar;
            // findChildViewById takes its return type from this variable, so a view with this ID
            // that is not a CircleImageView fails here with ClassCastException rather than
            // returning null.
            CircleImageView ivLinkAvatar = ViewBindings.findChildViewById(rootView, id);
            if (ivLinkAvatar == null) {
                break missingId;
            }

            id = R.id.iv_link_level;
            ImageView ivLinkLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivLinkLevel == null) {
                break missingId;
            }

            id = R.id.layout_user_content;
            // A nested ConstraintLayout is looked up by ID like any other child; the search covers
            // the views below rootView, not rootView itself.
            ConstraintLayout layoutUserContent = ViewBindings.findChildViewById(rootView, id);
            if (layoutUserContent == null) {
                break missingId;
            }

            id = R.id.tv_link_name;
            TextView tvLinkName = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkName == null) {
                break missingId;
            }

            id = R.id.tv_link_prioritize;
            TextView tvLinkPrioritize = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkPrioritize == null) {
                break missingId;
            }

            id = R.id.tv_link_rank;
            TextView tvLinkRank = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkRank == null) {
                break missingId;
            }

            id = R.id.tv_link_subtitle;
            TextView tvLinkSubtitle = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkSubtitle == null) {
                break missingId;
            }

            id = R.id.tv_link_waiting_time;
            TextView tvLinkWaitingTime = ViewBindings.findChildViewById(rootView, id);
            if (tvLinkWaitingTime == null) {
                break missingId;
            }

            id = R.id.view_link_already;
            View viewLinkAlready = ViewBindings.findChildViewById(rootView, id);
            if (viewLinkAlready == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout for both the private field and getRoot; all ten
            // checks have passed by this point.
            return new ItemLiveLinkAnchorApplicationBinding((ConstraintLayout) rootView, ivLinkAlready, ivLinkAvatar, ivLinkLevel, layoutUserContent, tvLinkName, tvLinkPrioritize, tvLinkRank, tvLinkSubtitle, tvLinkWaitingTime, viewLinkAlready);
        }
        // Reached only through a break. With tv_link_rank missing, for example, the first six
        // lookups pass, id equals R.id.tv_link_rank, and the exception message ends with
        // id/tv_link_rank.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
