/*
 * Wraps the item_live_fans_gift_list layout. It inflates the layout, or takes a root that was
 * already inflated, then finds ten child views by ID and keeps them in final fields beside the
 * RelativeLayout root. Both inflate overloads end in bind, and bind is the only caller of the
 * private constructor, so every instance holds all ten views non-null. If the layout lacks one of
 * the IDs, bind throws a NullPointerException naming that ID before any object is built.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

public final class ItemLiveFansGiftListBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final ImageView ivGift;

    @NonNull
    public final ImageView ivGiftLock;

    @NonNull
    public final ImageView ivSendGift;

    @NonNull
    public final LinearLayout layoutGift;

    @NonNull
    public final LinearLayout layoutSendGift;

    @NonNull
    public final TextView tvGiftLevel;

    @NonNull
    public final TextView tvGiftName;

    @NonNull
    public final TextView tvGiftNum;

    @NonNull
    public final TextView tvSendGift;

    @NonNull
    public final TextView tvSendGiftNum;

    /**
     * Only bind calls this, and only after it has checked each argument for null; the constructor
     * just stores the references and does no lookups.
     */
    private ItemLiveFansGiftListBinding(@NonNull RelativeLayout rootView, @NonNull ImageView ivGift,
            @NonNull ImageView ivGiftLock, @NonNull ImageView ivSendGift,
            @NonNull LinearLayout layoutGift, @NonNull LinearLayout layoutSendGift,
            @NonNull TextView tvGiftLevel, @NonNull TextView tvGiftName, @NonNull TextView tvGiftNum,
            @NonNull TextView tvSendGift, @NonNull TextView tvSendGiftNum) {
        this.rootView = rootView;
        this.ivGift = ivGift;
        this.ivGiftLock = ivGiftLock;
        this.ivSendGift = ivSendGift;
        this.layoutGift = layoutGift;
        this.layoutSendGift = layoutSendGift;
        this.tvGiftLevel = tvGiftLevel;
        this.tvGiftName = tvGiftName;
        this.tvGiftNum = tvGiftNum;
        this.tvSendGift = tvSendGift;
        this.tvSendGiftNum = tvSendGiftNum;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ItemLiveFansGiftListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ItemLiveFansGiftListBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The inflater is always told not to attach, so the parent only supplies layout params for
        // the root; attaching happens just below, so parent must be non-null whenever
        // attachToParent is true.
        View root = inflater.inflate(R.layout.item_live_fans_gift_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ItemLiveFansGiftListBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each lookup stores its ID in id before searching, so a break leaves id holding the first
        // ID not found, in the order listed. For example, if iv_gift and iv_gift_lock are found
        // but iv_send_gift is not, the third check breaks out with id equal to R.id.iv_send_gift.
        missingId: {
            id = R.id.iv_gift;
            ImageView ivGift = ViewBindings.findChildViewById(rootView, id);
            if (ivGift == null) {
                break missingId;
            }

            id = R.id.iv_gift_lock;
            ImageView ivGiftLock = ViewBindings.findChildViewById(rootView, id);
            if (ivGiftLock == null) {
                break missingId;
            }

            id = R.id.iv_send_gift;
            ImageView ivSendGift = ViewBindings.findChildViewById(rootView, id);
            if (ivSendGift == null) {
                break missingId;
            }

            id = R.id.layout_gift;
            LinearLayout layoutGift = ViewBindings.findChildViewById(rootView, id);
            if (layoutGift == null) {
                break missingId;
            }

            id = R.id.layout_send_gift;
            LinearLayout layoutSendGift = ViewBindings.findChildViewById(rootView, id);
            if (layoutSendGift == null) {
                break missingId;
            }

            id = R.id.tv_gift_level;
            TextView tvGiftLevel = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftLevel == null) {
                break missingId;
            }

            id = R.id.tv_gift_name;
            TextView tvGiftName = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftName == null) {
                break missingId;
            }

            id = R.id.tv_gift_num;
            TextView tvGiftNum = ViewBindings.findChildViewById(rootView, id);
            if (tvGiftNum == null) {
                break missingId;
            }

            id = R.id.tv_send_gift;
            TextView tvSendGift = ViewBindings.findChildViewById(rootView, id);
            if (tvSendGift == null) {
                break missingId;
            }

            id = R.id.tv_send_gift_num;
            TextView tvSendGiftNum = ViewBindings.findChildViewById(rootView, id);
            if (tvSendGiftNum == null) {
                break missingId;
            }

            // The cast requires the layout's root to be a RelativeLayout; a root of another type
            // throws ClassCastException here, after all ten lookups have passed.
            return new ItemLiveFansGiftListBinding((RelativeLayout) rootView, ivGift, ivGiftLock,
                    ivSendGift, layoutGift, layoutSendGift, tvGiftLevel, tvGiftName, tvGiftNum,
                    tvSendGift, tvSendGiftNum);
        }
        // Turns the failing ID into its full resource name in package:type/entry form, so the
        // message ends with id/iv_send_gift in the example above. The local may share its spelling
        // with the label because Java keeps labels and variables in separate namespaces.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
