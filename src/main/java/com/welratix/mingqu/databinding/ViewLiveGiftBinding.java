/*
 * Binds the view_live_gift layout, a RelativeLayout root holding an avatar, a gift icon, text
 * labels and several container layouts, to eleven public typed fields. Both inflate overloads
 * inflate the layout and pass its root to bind, which looks up the children by id in declaration
 * order and stops at the first absent one with a NullPointerException naming it. One field,
 * rlGiftView, comes from casting the root rather than from a lookup, so it and getRoot() hold the
 * same object. Callers read views through these fields after bind returns; nothing here changes
 * them.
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

import de.hdodenhof.circleimageview.CircleImageView;

public final class ViewLiveGiftBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CircleImageView civAvatar;

    @NonNull
    public final ImageView ivGiftIcon;

    /**
     * Typed as LinearLayout, so the view the layout declares under rl_gift must be one; the
     * generic lookup casts at assignment and throws ClassCastException otherwise.
     */
    @NonNull
    public final LinearLayout rlGift;

    /**
     * The layout root itself, the same object getRoot() returns; it has no id lookup of its own.
     */
    @NonNull
    public final RelativeLayout rlGiftView;

    @NonNull
    public final RelativeLayout rlNum;

    @NonNull
    public final RelativeLayout rlPagEnd;

    @NonNull
    public final RelativeLayout rlPagStart;

    @NonNull
    public final TextView tvGiftName;

    @NonNull
    public final TextView tvGiftNum;

    @NonNull
    public final TextView tvName;

    @NonNull
    public final TextView tvX;

    /**
     * Takes already-resolved views only; bind is the one caller, so the non-null guarantee rests
     * on its checks.
     */
    private ViewLiveGiftBinding(@NonNull RelativeLayout rootView, @NonNull CircleImageView civAvatar,
            @NonNull ImageView ivGiftIcon, @NonNull LinearLayout rlGift,
            @NonNull RelativeLayout rlGiftView, @NonNull RelativeLayout rlNum,
            @NonNull RelativeLayout rlPagEnd, @NonNull RelativeLayout rlPagStart,
            @NonNull TextView tvGiftName, @NonNull TextView tvGiftNum, @NonNull TextView tvName,
            @NonNull TextView tvX) {
        this.rootView = rootView;
        this.civAvatar = civAvatar;
        this.ivGiftIcon = ivGiftIcon;
        this.rlGift = rlGift;
        this.rlGiftView = rlGiftView;
        this.rlNum = rlNum;
        this.rlPagEnd = rlPagEnd;
        this.rlPagStart = rlPagStart;
        this.tvGiftName = tvGiftName;
        this.tvGiftNum = tvGiftNum;
        this.tvName = tvName;
        this.tvX = tvX;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewLiveGiftBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewLiveGiftBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent, when given, only supplies layout params during inflation; the view is added
        // to it just below, and a null parent with attachToParent true fails at addView.
        View root = inflater.inflate(R.layout.view_live_gift, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewLiveGiftBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // Each failed lookup sets no field and breaks here with id naming the child just tried; if
        // civ_avatar, iv_gift_icon and rl_gift resolve but rl_num does not, id holds R.id.rl_num
        // when the break fires and the later lookups are skipped.
        missingId: {
            id = R.id.civ_avatar;
            CircleImageView civAvatar = ViewBindings.findChildViewById(rootView, id);
            if (civAvatar == null) {
                break missingId;
            }

            id = R.id.iv_gift_icon;
            ImageView ivGiftIcon = ViewBindings.findChildViewById(rootView, id);
            if (ivGiftIcon == null) {
                break missingId;
            }

            id = R.id.rl_gift;
            LinearLayout rlGift = ViewBindings.findChildViewById(rootView, id);
            if (rlGift == null) {
                break missingId;
            }

            // Cast from the root, not found by id, so it can never reach the missing-id branch; a
            // root of another type throws ClassCastException here, before rl_num is checked.
            RelativeLayout rlGiftView = (RelativeLayout) rootView;

            id = R.id.rl_num;
            RelativeLayout rlNum = ViewBindings.findChildViewById(rootView, id);
            if (rlNum == null) {
                break missingId;
            }

            id = R.id.rl_pag_end;
            RelativeLayout rlPagEnd = ViewBindings.findChildViewById(rootView, id);
            if (rlPagEnd == null) {
                break missingId;
            }

            id = R.id.rl_pag_start;
            RelativeLayout rlPagStart = ViewBindings.findChildViewById(rootView, id);
            if (rlPagStart == null) {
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

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            id = R.id.tv_x;
            TextView tvX = ViewBindings.findChildViewById(rootView, id);
            if (tvX == null) {
                break missingId;
            }

            return new ViewLiveGiftBinding((RelativeLayout) rootView, civAvatar, ivGiftIcon, rlGift,
                    rlGiftView, rlNum, rlPagEnd, rlPagStart, tvGiftName, tvGiftNum, tvName, tvX);
        }
        // getResourceName turns the integer id into its resource name so the message is readable;
        // an id with no name makes it throw Resources.NotFoundException instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
