/*
 * Gives typed access to the fifteen child views of the dialog_live_user_info layout: a
 * CircleImageView, two image views, two nested linear layouts and ten text views. inflate builds
 * the layout and hands its root to bind, and bind can also be called on a root inflated elsewhere.
 * bind resolves every child by id in declaration order and stops at the first absent one. It turns
 * that id into a resource name inside a NullPointerException, so any binding it returns has no
 * null fields.
 */
package com.welratix.mingqu.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.welratix.mingqu.R;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * 用户基本信息弹窗-房间内
 */
public final class DialogLiveUserInfoBinding implements ViewBinding {
    /**
     * Root view of the layout; getRoot returns it typed as LinearLayout so callers need no cast.
     */
    @NonNull
    private final LinearLayout rootView;

    /**
     * Image view class from the circleimageview library; bind requires R.id.civ_user to resolve to
     * it.
     */
    @NonNull
    public final CircleImageView civUser;

    @NonNull
    public final ImageView ivFollowTag;

    @NonNull
    public final ImageView ivUserLevel;

    @NonNull
    public final LinearLayout layoutFollow;

    @NonNull
    public final LinearLayout layoutTag;

    @NonNull
    public final TextView tvFansNum;

    @NonNull
    public final TextView tvFollow;

    @NonNull
    public final TextView tvFollowNum;

    @NonNull
    public final TextView tvMqCode;

    @NonNull
    public final TextView tvMyIp;

    @NonNull
    public final TextView tvSexAge;

    @NonNull
    public final TextView tvUserAppoint;

    @NonNull
    public final TextView tvUserIntroduce;

    @NonNull
    public final TextView tvUserManage;

    @NonNull
    public final TextView tvUserName;

    /**
     * Sixteen parameters in the same order as the fields; bind, its only caller, passes them in
     * that order after checking each for null.
     */
    private DialogLiveUserInfoBinding(@NonNull LinearLayout rootView,
            @NonNull CircleImageView civUser, @NonNull ImageView ivFollowTag,
            @NonNull ImageView ivUserLevel, @NonNull LinearLayout layoutFollow,
            @NonNull LinearLayout layoutTag, @NonNull TextView tvFansNum,
            @NonNull TextView tvFollow, @NonNull TextView tvFollowNum, @NonNull TextView tvMqCode,
            @NonNull TextView tvMyIp, @NonNull TextView tvSexAge, @NonNull TextView tvUserAppoint,
            @NonNull TextView tvUserIntroduce, @NonNull TextView tvUserManage,
            @NonNull TextView tvUserName) {
        this.rootView = rootView;
        this.civUser = civUser;
        this.ivFollowTag = ivFollowTag;
        this.ivUserLevel = ivUserLevel;
        this.layoutFollow = layoutFollow;
        this.layoutTag = layoutTag;
        this.tvFansNum = tvFansNum;
        this.tvFollow = tvFollow;
        this.tvFollowNum = tvFollowNum;
        this.tvMqCode = tvMqCode;
        this.tvMyIp = tvMyIp;
        this.tvSexAge = tvSexAge;
        this.tvUserAppoint = tvUserAppoint;
        this.tvUserIntroduce = tvUserIntroduce;
        this.tvUserManage = tvUserManage;
        this.tvUserName = tvUserName;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DialogLiveUserInfoBinding inflate(@NonNull LayoutInflater inflater) {
        // Shorthand that inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static DialogLiveUserInfoBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing the parent while attachToRoot is false lets the inflater size the root for that
        // container; the explicit addView then attaches only on request.
        View root = inflater.inflate(R.layout.dialog_live_user_info, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DialogLiveUserInfoBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // The fifteen lookups run in the order listed, each setting id before its search so a
        // break leaves id naming the view that was not found. For example, if tv_my_ip is absent,
        // the nine checks before it pass, the block exits with id equal to R.id.tv_my_ip, and the
        // remaining five are never searched.
        missingId: {
            id = R.id.civ_user;
            CircleImageView civUser = ViewBindings.findChildViewById(rootView, id);
            if (civUser == null) {
                break missingId;
            }

            id = R.id.iv_follow_tag;
            ImageView ivFollowTag = ViewBindings.findChildViewById(rootView, id);
            if (ivFollowTag == null) {
                break missingId;
            }

            id = R.id.iv_user_level;
            ImageView ivUserLevel = ViewBindings.findChildViewById(rootView, id);
            if (ivUserLevel == null) {
                break missingId;
            }

            id = R.id.layout_follow;
            LinearLayout layoutFollow = ViewBindings.findChildViewById(rootView, id);
            if (layoutFollow == null) {
                break missingId;
            }

            id = R.id.layout_tag;
            LinearLayout layoutTag = ViewBindings.findChildViewById(rootView, id);
            if (layoutTag == null) {
                break missingId;
            }

            id = R.id.tv_fans_num;
            TextView tvFansNum = ViewBindings.findChildViewById(rootView, id);
            if (tvFansNum == null) {
                break missingId;
            }

            id = R.id.tv_follow;
            TextView tvFollow = ViewBindings.findChildViewById(rootView, id);
            if (tvFollow == null) {
                break missingId;
            }

            id = R.id.tv_follow_num;
            TextView tvFollowNum = ViewBindings.findChildViewById(rootView, id);
            if (tvFollowNum == null) {
                break missingId;
            }

            id = R.id.tv_mq_code;
            TextView tvMqCode = ViewBindings.findChildViewById(rootView, id);
            if (tvMqCode == null) {
                break missingId;
            }

            id = R.id.tv_my_ip;
            TextView tvMyIp = ViewBindings.findChildViewById(rootView, id);
            if (tvMyIp == null) {
                break missingId;
            }

            id = R.id.tv_sex_age;
            TextView tvSexAge = ViewBindings.findChildViewById(rootView, id);
            if (tvSexAge == null) {
                break missingId;
            }

            id = R.id.tv_user_appoint;
            TextView tvUserAppoint = ViewBindings.findChildViewById(rootView, id);
            if (tvUserAppoint == null) {
                break missingId;
            }

            id = R.id.tv_user_introduce;
            TextView tvUserIntroduce = ViewBindings.findChildViewById(rootView, id);
            if (tvUserIntroduce == null) {
                break missingId;
            }

            id = R.id.tv_user_manage;
            TextView tvUserManage = ViewBindings.findChildViewById(rootView, id);
            if (tvUserManage == null) {
                break missingId;
            }

            id = R.id.tv_user_name;
            TextView tvUserName = ViewBindings.findChildViewById(rootView, id);
            if (tvUserName == null) {
                break missingId;
            }

            // Reached only when all fifteen lookups returned views; the cast then requires a
            // LinearLayout root.
            return new DialogLiveUserInfoBinding((LinearLayout) rootView, civUser, ivFollowTag,
                    ivUserLevel, layoutFollow, layoutTag, tvFansNum, tvFollow, tvFollowNum, tvMqCode,
                    tvMyIp, tvSexAge, tvUserAppoint, tvUserIntroduce, tvUserManage, tvUserName);
        }
        // getResourceName yields the package:type/entry form, so in the example above the message
        // ends in id/tv_my_ip.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
