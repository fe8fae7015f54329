// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.classicui.widget.message;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuicore.interfaces.TUIExtensionInfo;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.config.classicui.TUIConfigClassic;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A message with avatar, sender name and a bubble; received ones sit at the start, own ones at the end. */
public abstract class MessageContentHolder<T extends TUIMessageBean> extends MessageBaseHolder<T> {
    protected ImageView leftUserIcon;
    protected ImageView rightUserIcon;
    protected TextView usernameText;

    public MessageContentHolder(View itemView) {
        super(itemView);
        leftUserIcon = itemView.findViewWithTag(TAG_LEFT_AVATAR);
        rightUserIcon = itemView.findViewWithTag(TAG_RIGHT_AVATAR);
        usernameText = itemView.findViewWithTag(TAG_NAME);
    }

    public abstract void layoutVariableViews(T msg, int position);

    @Override
    public void layoutViews(T msg, int position) {
        // Unlike the library's holder, this stub shows no sending progress, failure mark or read
        // receipt for the message's status.
        super.layoutViews(msg, position);
        isLayoutOnStart = !msg.isSelf() || isForwardMode;
        ImageView avatar = isLayoutOnStart ? leftUserIcon : rightUserIcon;
        if (leftUserIcon != null) {
            leftUserIcon.setVisibility(isLayoutOnStart ? View.VISIBLE : View.INVISIBLE);
        }
        if (rightUserIcon != null) {
            rightUserIcon.setVisibility(isLayoutOnStart ? View.GONE : View.VISIBLE);
        }
        if (avatar != null) {
            int radius = TUIConfigClassic.getMessageListAvatarRadius();
            if (avatar instanceof ShadeImageView && radius >= 0) {
                ((ShadeImageView) avatar).setRadius(radius);
            }
            GlideEngine.loadUserIcon(avatar, TextUtils.isEmpty(msg.getFaceUrl()) ? null : msg.getFaceUrl());
            avatar.setOnClickListener(v -> onUserIconClick(msg));
        }
        if (usernameText != null) {
            usernameText.setVisibility(isLayoutOnStart && msg.isGroup() ? View.VISIBLE : View.GONE);
            usernameText.setText(msg.getUserDisplayName());
        }
        if (msgArea != null && msgArea.getParent() instanceof LinearLayout) {
            ((LinearLayout) msgArea.getParent()).setGravity(isLayoutOnStart ? Gravity.START : Gravity.END);
        }
        setMessageBubbleBackground(bubble(isLayoutOnStart));
        setMessageBubbleDefaultPadding();
        msgContentFrame.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageClick(v, msg);
            }
        });
        msgContentFrame.setOnLongClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onMessageLongClick(v, msg);
            }
            return true;
        });
        layoutVariableViews(msg, position);
    }

    /** An extension registered for avatar clicks handles them; without one the sender's profile opens. */
    private static void onUserIconClick(TUIMessageBean msg) {
        Map<String, Object> param = new HashMap<>();
        param.put("chatId", msg.getSender());
        List<TUIExtensionInfo> extensions = TUICore.getExtensionList("ChatUserIconClickedProcessorExtensionClassicID", param);
        if (!extensions.isEmpty() && extensions.get(0).getExtensionListener() != null) {
            extensions.get(0).getExtensionListener().onClicked(param);
            return;
        }
        Bundle bundle = new Bundle();
        bundle.putString("chatId", msg.getSender());
        TUICore.startActivity("FriendProfileActivity", bundle);
    }

    private static Drawable bubble(boolean start) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setCornerRadius(ScreenUtil.dip2px(10));
        drawable.setColor(start ? Color.WHITE : Color.parseColor("#FE3469"));
        return drawable;
    }

    public void setMessageBubbleBackground(Drawable drawable) {
        if (msgArea != null) {
            msgArea.setBackground(drawable);
        }
    }

    public void setMessageBubbleZeroPadding() {
        if (msgArea != null) {
            msgArea.setPadding(0, 0, 0, 0);
        }
    }

    public void setMessageBubbleDefaultPadding() {
        if (msgArea != null) {
            int horizontal = ScreenUtil.dip2px(12);
            int vertical = ScreenUtil.dip2px(9);
            msgArea.setPadding(horizontal, vertical, horizontal, vertical);
        }
    }
}
