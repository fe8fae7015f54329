/*
 * Shows a group's join applications as RecyclerView cards: an avatar, a name, a description whose
 * inviter name is a tappable span, and an action button driven by the row's status. The adapter
 * keeps its own copy of the rows, filled by setApplyList. Confirming sends a handle request
 * through AppApiBridge. When that request succeeds, or fails with the message checked in
 * handleApplication, markApplicationConfirmed updates the matching rows in place, clears the
 * group's join notice cache and broadcasts a group profile refresh event.
 */
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiBridge;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiCallback;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiRequest;
import com.tencent.qcloud.tuikit.timcommon.bridge.AppApiResult;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.util.TuiChatGroupJoinApplyNoticeCache;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.AppGroupApplyInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AppGroupApplyAdapter extends RecyclerView.Adapter<AppGroupApplyAdapter.ApplyHolder> {
    /**
     * Owned copy of the rows. setApplyList replaces its contents, so later changes to the caller's
     * list do not show until that list is passed in again.
     */
    private final List<AppGroupApplyInfo> applyList = new ArrayList<>();

    @Override
    public ApplyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_apply_item_card, parent, false);
        return new ApplyHolder(root);
    }

    public void setApplyList(List<AppGroupApplyInfo> list) {
        // A null list leaves the adapter empty rather than failing. The whole list is then
        // rebound, since no per-row diff is made.
        applyList.clear();
        if (list != null) {
            applyList.addAll(list);
        }
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(ApplyHolder holder, int position) {
        final AppGroupApplyInfo info = applyList.get(position);
        GlideEngine.loadUserIcon(holder.avatarView, info.getAvatar(), ScreenUtil.dip2px(24));
        // A missing nickname falls back to the numeric user id as text, so user 42 shows as 42.
        holder.nameView.setText(TextUtils.isEmpty(info.getNickName()) ? String.valueOf(info.getUserId()) : info.getNickName());
        holder.descView.setText(buildApplyDesc(info));
        // The movement method lets the ClickableSpan in the description receive taps, and the
        // transparent highlight hides the pressed-span tint.
        holder.descView.setMovementMethod(LinkMovementMethod.getInstance());
        holder.descView.setHighlightColor(Color.TRANSPARENT);
        // One listener serves both the avatar and the name. Ids of zero or below are dropped in
        // openUserProfile.
        View.OnClickListener profileClick = v -> openUserProfile(info.getUserId());
        holder.avatarView.setOnClickListener(profileClick);
        holder.nameView.setOnClickListener(profileClick);
        bindAction(holder.actionView, info, position);
    }

    @Override
    public int getItemCount() {
        return applyList.size();
    }

    private CharSequence buildApplyDesc(final AppGroupApplyInfo info) {
        // An empty inviter name is replaced by a fixed placeholder, so the span below never has
        // zero length.
        final String inviterName = TextUtils.isEmpty(info.getInviterNickName()) ? "用户昵称" : info.getInviterNickName();
        String text = "通过 " + inviterName + " 的邀请进群";
        SpannableString spannableString = new SpannableString(text);
        // The span covers just the inviter name. The prefix is three characters, so for an inviter
        // named Amy the span runs from index 3 to 6, exclusive at the end.
        int start = "通过 ".length();
        int end = start + inviterName.length();
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                openUserProfile(info.getInviterUserId());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // A fixed dark color with no underline keeps the link looking like plain text.
                ds.setColor(0xFF1C1C1C);
                ds.setUnderlineText(false);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    private void openUserProfile(int userId) {
        // Ids of zero or below mean no user, so no request is sent.
        if (userId <= 0) {
            return;
        }
        AppApiBridge.request(new AppApiRequest("open_user_profile")
                .put("user_id", userId), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
            }
        });
    }

    private void bindAction(TextView actionView, AppGroupApplyInfo info, int position) {
        // Status 0 is the only state with an enabled, clickable action. Status 1 and every other
        // value get the disabled background and a null listener, differing only in label text.
        if (info.getStatus() == 0) {
            actionView.setText("确认");
            actionView.setTextColor(0xFFFFFFFF);
            actionView.setBackgroundResource(R.drawable.tuichat_bg_group_apply_action_confirm);
            actionView.setEnabled(true);
            actionView.setOnClickListener(v -> handleApplication(info, position));
        } else if (info.getStatus() == 1) {
            actionView.setText("已确认");
            actionView.setTextColor(0xFF999999);
            actionView.setBackgroundResource(R.drawable.tuichat_bg_group_apply_action_disabled);
            actionView.setEnabled(false);
            actionView.setOnClickListener(null);
        } else {
            actionView.setText("已过期");
            actionView.setTextColor(0xFF999999);
            actionView.setBackgroundResource(R.drawable.tuichat_bg_group_apply_action_disabled);
            actionView.setEnabled(false);
            actionView.setOnClickListener(null);
        }
    }

    private void handleApplication(final AppGroupApplyInfo info, final int position) {
        // Rows with no positive id cannot be named in the request, so they are skipped.
        if (info == null || info.getId() <= 0) {
            return;
        }
        // The request sends status 1, the same value the row is set to once the request is
        // handled.
        AppApiBridge.request(new AppApiRequest("group_chat_join_applications_handle")
                .put("id", info.getId())
                .put("status", 1), new AppApiCallback() {
            @Override
            public void onSuccess(AppApiResult result) {
                markApplicationConfirmed(info, position);
            }

            @Override
            public void onError(int errorCode, String errorMessage) {
                // An error whose message contains this fixed phrase is treated like a success. Any
                // other error leaves the row unchanged and shows no message.
                if (!TextUtils.isEmpty(errorMessage) && errorMessage.contains("其他管理员处理")) {
                    markApplicationConfirmed(info, position);
                }
            }
        });
    }

    /**
     * The row is looked up in the current list, since the list may have changed since it was
     * bound. It is refreshed in place without reloading the list.
     */
    private void markApplicationConfirmed(AppGroupApplyInfo info, int position) {
        // The passed object is updated as well, in case it is no longer in the list.
        info.setStatus(1);
        for (int i = 0; i < applyList.size(); i++) {
            AppGroupApplyInfo item = applyList.get(i);
            // Matching by id as well as by identity catches a fresh object for the same
            // application after the list was replaced. Each match gets its own item change.
            if (item == info || item.getId() == info.getId()) {
                item.setStatus(1);
                notifyItemChanged(i);
            }
        }
        // The notice cache and the event use the row's own group id, not any group held by the
        // screen.
        TuiChatGroupJoinApplyNoticeCache.clear(info.getImGroupId());
        Map<String, Object> param = new HashMap<>();
        param.put("groupId", info.getImGroupId());
        TUICore.notifyEvent("eventGroup", "event_sub_key_group_profile_refresh", param);
    }

    class ApplyHolder extends RecyclerView.ViewHolder {
        ShadeImageView avatarView;
        TextView nameView;
        TextView descView;
        TextView actionView;

        ApplyHolder(View itemView) {
            super(itemView);
            avatarView = itemView.findViewById(R.id.apply_avatar);
            nameView = itemView.findViewById(R.id.apply_name);
            descView = itemView.findViewById(R.id.apply_desc);
            actionView = itemView.findViewById(R.id.apply_action);
        }
    }
}
