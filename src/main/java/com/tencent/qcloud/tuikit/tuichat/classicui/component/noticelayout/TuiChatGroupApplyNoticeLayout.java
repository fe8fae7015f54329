/*
 * Shows a tappable card announcing pending group join requests, hidden until setNotice gets a bean
 * with a positive count. setNotice writes the count into the title and chooses between a stack of
 * overlapping avatars and a default icon; bindAvatarStack builds the stack and falls back to the
 * icon when no URLs are given. The bean last passed to setNotice is kept so the card's click
 * handler can hand it to the registered listener, and clearNotice drops it and hides the view.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.component.noticelayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.qcloud.tuicore.util.ScreenUtil;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.TuiChatGroupApplyNoticeBean;

import java.util.List;

/**
 * 展示"新进群申请"入口条：
 * 白色浮动卡片 + 堆叠头像 + "新进群申请(N)" 标题 + 底部轻阴影
 */
public class TuiChatGroupApplyNoticeLayout extends FrameLayout {
    /**
     * Upper limit on avatars drawn; the URL list size and the request count can lower it further.
     */
    private static final int MAX_AVATAR_COUNT = 4;

    private FrameLayout avatarStackContainer;
    private ImageView defaultApplyIcon;
    private TextView titleView;
    private View noticeCard;
    private TuiChatGroupApplyNoticeBean noticeBean;
    private OnNoticeClickListener onNoticeClickListener;

    public interface OnNoticeClickListener {
        void onClick(TuiChatGroupApplyNoticeBean bean);
    }

    public TuiChatGroupApplyNoticeLayout(Context context) {
        super(context);
        init();
    }

    public TuiChatGroupApplyNoticeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TuiChatGroupApplyNoticeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.tuichat_group_apply_notice_layout, this);
        avatarStackContainer = findViewById(R.id.avatar_stack_container);
        defaultApplyIcon = findViewById(R.id.default_apply_icon);
        titleView = findViewById(R.id.apply_title);
        noticeCard = findViewById(R.id.notice_card);
        // Clipping is turned off on this layout and on the card so the card's elevation shadow can
        // draw outside the card's bounds.
        setClipChildren(false);
        setClipToPadding(false);
        noticeCard.setClipToOutline(false);
        // Elevation and translationZ add up, so the card sits at 16dp of Z in total.
        noticeCard.setElevation(ScreenUtil.dip2px(8));
        noticeCard.setTranslationZ(ScreenUtil.dip2px(8));
        int shadowColor = Color.parseColor("#80E1E3E8");
        noticeCard.setOutlineAmbientShadowColor(shadowColor);
        noticeCard.setOutlineSpotShadowColor(shadowColor);
        // Stays hidden until setNotice receives a bean with a positive count.
        setVisibility(GONE);
        noticeCard.setOnClickListener(
            v -> {
                // Both must be set, so a tap before setNotice or after clearNotice does nothing.
                if (onNoticeClickListener != null && noticeBean != null) {
                    onNoticeClickListener.onClick(noticeBean);
                }
            });
    }

    public void setOnNoticeClickListener(OnNoticeClickListener listener) {
        onNoticeClickListener = listener;
    }

    /**
     * 设置通知内容，为空或 count <= 0 时隐藏入口
     */
    public void setNotice(TuiChatGroupApplyNoticeBean bean) {
        // Stored even when null or empty, which replaces any earlier bean.
        this.noticeBean = bean;
        if (bean == null || bean.getCount() <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        titleView.setText("新进群申请(" + bean.getCount() + ")");

        if (bean.isShowAvatarStack()) {
            defaultApplyIcon.setVisibility(GONE);
            avatarStackContainer.setVisibility(VISIBLE);
            bindAvatarStack(bean.getAvatarUrls(), bean.getCount());
        } else {
            // Old avatar views are removed so they don't reappear stale if a later bean shows the
            // stack again.
            avatarStackContainer.setVisibility(GONE);
            avatarStackContainer.removeAllViews();
            defaultApplyIcon.setVisibility(VISIBLE);
        }
    }

    public void clearNotice() {
        noticeBean = null;
        // The icon and stack visibility are left as they are; the next setNotice sets them again.
        avatarStackContainer.removeAllViews();
        setVisibility(GONE);
    }

    private void bindAvatarStack(List<String> avatarUrls, int totalCount) {
        avatarStackContainer.removeAllViews();
        // Falls back to the default icon even though the bean asked for the avatar stack.
        if (avatarUrls == null || avatarUrls.isEmpty()) {
            avatarStackContainer.setVisibility(GONE);
            defaultApplyIcon.setVisibility(VISIBLE);
            return;
        }

        // For example, 6 URLs with a count of 3 draw 3 avatars, and 10 URLs with a count of 20
        // draw 4.
        int showCount = Math.min(MAX_AVATAR_COUNT, Math.min(avatarUrls.size(), totalCount));
        int avatarSize = ScreenUtil.dip2px(28);
        int overlap = ScreenUtil.dip2px(15);
        ViewGroup.LayoutParams stackParams = avatarStackContainer.getLayoutParams();
        // Container width is one full avatar plus one step per extra avatar; for 3 avatars that is
        // 28 + 2 × 15 = 58dp, so each avatar covers the previous one by 13dp.
        stackParams.width = avatarSize + (showCount - 1) * overlap;
        avatarStackContainer.setLayoutParams(stackParams);

        for (int i = 0; i < showCount; i++) {
            FrameLayout avatarItem = new FrameLayout(getContext());
            // A white 28dp oval behind the 26dp image leaves a 1dp ring that separates overlapping
            // avatars.
            GradientDrawable ringDrawable = new GradientDrawable();
            ringDrawable.setShape(GradientDrawable.OVAL);
            ringDrawable.setColor(0xFFFFFFFF);
            avatarItem.setBackground(ringDrawable);

            ShadeImageView avatarView = new ShadeImageView(getContext());
            avatarView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A radius of half the 26dp size makes the image a circle.
            avatarView.setRadius(ScreenUtil.dip2px(13));
            FrameLayout.LayoutParams innerParams =
                new FrameLayout.LayoutParams(ScreenUtil.dip2px(26), ScreenUtil.dip2px(26));
            innerParams.gravity = android.view.Gravity.CENTER;
            avatarItem.addView(avatarView, innerParams);

            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(avatarSize, avatarSize);
            // Each avatar shifts right by one step, and FrameLayout draws later children on top,
            // so later avatars cover earlier ones.
            lp.leftMargin = i * overlap;
            lp.gravity = android.view.Gravity.CENTER_VERTICAL;
            avatarStackContainer.addView(avatarItem, lp);

            GlideEngine.loadUserIcon(avatarView, avatarUrls.get(i));
        }
    }
}
