/*
 * Binds the view_my_qr_code layout, a RelativeLayout root, to eight public fields: an avatar,
 * three images, two container layouts and two text views. Both inflate overloads inflate the
 * layout and hand the root to bind, which looks each child up by id in declaration order and
 * throws a NullPointerException naming the first one absent. rlQrAlbum is not looked up; it is the
 * root cast to RelativeLayout, so it and getRoot() are one object. Every field is final and set
 * once, in the private constructor that only bind calls.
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

public final class ViewMyQrCodeBinding implements ViewBinding {
    @NonNull
    private final RelativeLayout rootView;

    @NonNull
    public final CircleImageView civMyAvatar;

    @NonNull
    public final ImageView ivCodeLine;

    @NonNull
    public final ImageView ivQrAlbum;

    @NonNull
    public final ImageView ivQrCode;

    /**
     * Holds the layout root, not a child; any change made through it, such as visibility or size,
     * applies to the whole inflated view.
     */
    @NonNull
    public final RelativeLayout rlQrAlbum;

    /**
     * Typed as LinearLayout, so the view under rl_qr_code must be one or the lookup's assignment
     * throws ClassCastException.
     */
    @NonNull
    public final LinearLayout rlQrCode;

    @NonNull
    public final TextView tvCopyAccount;

    @NonNull
    public final TextView tvName;

    private ViewMyQrCodeBinding(@NonNull RelativeLayout rootView,
            @NonNull CircleImageView civMyAvatar, @NonNull ImageView ivCodeLine,
            @NonNull ImageView ivQrAlbum, @NonNull ImageView ivQrCode,
            @NonNull RelativeLayout rlQrAlbum, @NonNull LinearLayout rlQrCode,
            @NonNull TextView tvCopyAccount, @NonNull TextView tvName) {
        this.rootView = rootView;
        this.civMyAvatar = civMyAvatar;
        this.ivCodeLine = ivCodeLine;
        this.ivQrAlbum = ivQrAlbum;
        this.ivQrCode = ivQrCode;
        this.rlQrAlbum = rlQrAlbum;
        this.rlQrCode = rlQrCode;
        this.tvCopyAccount = tvCopyAccount;
        this.tvName = tvName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ViewMyQrCodeBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ViewMyQrCodeBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is used here only for layout params; adding to it is done below on request,
        // so attachToParent true with a null parent fails at addView.
        View root = inflater.inflate(R.layout.view_my_qr_code, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ViewMyQrCodeBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // A missing child leaves this labelled block early with id still set to that child's id;
        // for example, if civ_my_avatar, iv_code_line and iv_qr_album resolve but iv_qr_code does
        // not, the message names iv_qr_code and rl_qr_code, tv_copy_account and tv_name are not
        // checked.
        missingId: {
            id = R.id.civ_my_avatar;
            CircleImageView civMyAvatar = ViewBindings.findChildViewById(rootView, id);
            if (civMyAvatar == null) {
                break missingId;
            }

            id = R.id.iv_code_line;
            ImageView ivCodeLine = ViewBindings.findChildViewById(rootView, id);
            if (ivCodeLine == null) {
                break missingId;
            }

            id = R.id.iv_qr_album;
            ImageView ivQrAlbum = ViewBindings.findChildViewById(rootView, id);
            if (ivQrAlbum == null) {
                break missingId;
            }

            id = R.id.iv_qr_code;
            ImageView ivQrCode = ViewBindings.findChildViewById(rootView, id);
            if (ivQrCode == null) {
                break missingId;
            }

            // Taken from the root by cast, so it cannot fail as missing; a root that is not a
            // RelativeLayout throws ClassCastException here, before rl_qr_code is looked up.
            RelativeLayout rlQrAlbum = (RelativeLayout) rootView;

            id = R.id.rl_qr_code;
            LinearLayout rlQrCode = ViewBindings.findChildViewById(rootView, id);
            if (rlQrCode == null) {
                break missingId;
            }

            id = R.id.tv_copy_account;
            TextView tvCopyAccount = ViewBindings.findChildViewById(rootView, id);
            if (tvCopyAccount == null) {
                break missingId;
            }

            id = R.id.tv_name;
            TextView tvName = ViewBindings.findChildViewById(rootView, id);
            if (tvName == null) {
                break missingId;
            }

            // All seven lookups have passed by this point; rootView is cast again for the root
            // field, the same object as rlQrAlbum.
            return new ViewMyQrCodeBinding((RelativeLayout) rootView, civMyAvatar, ivCodeLine,
                    ivQrAlbum, ivQrCode, rlQrAlbum, rlQrCode, tvCopyAccount, tvName);
        }
        // The integer id is turned into its resource name so the message identifies the missing
        // view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
