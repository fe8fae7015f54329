// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.classicui.widget;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuicore.TUICore;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.SynthesizedImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuiconversation.bean.ConversationInfo;
import com.tencent.qcloud.tuikit.tuiconversation.classicui.interfaces.OnConversationAdapterListener;
import com.tencent.qcloud.tuikit.tuiconversation.config.classicui.TUIConversationConfigClassic;
import com.tencent.qcloud.tuikit.tuiconversation.presenter.ConversationPresenter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Conversation rows (avatar, title, last message, time, unread badge), or an empty text when there are none. */
public class ConversationListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int TYPE_EMPTY = 0;
    private static final int TYPE_ITEM = 1;

    private final List<ConversationInfo> dataSource = new ArrayList<>();
    private OnConversationAdapterListener listener;
    private String emptyText = "暂无会话";
    private int emptyImageResId;

    public void setOnConversationAdapterListener(OnConversationAdapterListener listener) {
        this.listener = listener;
    }

    public void setCustomEmptyDisplay(String text, int imageResId) {
        emptyText = text;
        emptyImageResId = imageResId;
        notifyDataSetChanged();
    }

    public void setDataSource(List<ConversationInfo> conversations) {
        dataSource.clear();
        dataSource.addAll(conversations);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onConversationChanged(new ArrayList<>(dataSource));
        }
    }

    public void onItemChanged(ConversationInfo info) {
        int index = dataSource.indexOf(info);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return dataSource.isEmpty() ? 1 : dataSource.size();
    }

    @Override
    public int getItemViewType(int position) {
        return dataSource.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_EMPTY) {
            LinearLayout empty = new LinearLayout(parent.getContext());
            empty.setOrientation(LinearLayout.VERTICAL);
            empty.setGravity(Gravity.CENTER);
            empty.setPadding(0, ScreenUtil.dip2px(80), 0, 0);
            empty.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            empty.addView(new ImageView(parent.getContext()));
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.GRAY);
            empty.addView(text);
            return new RecyclerView.ViewHolder(empty) { };
        }
        return new ItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (!(holder instanceof ItemHolder)) {
            LinearLayout empty = (LinearLayout) holder.itemView;
            ImageView image = (ImageView) empty.getChildAt(0);
            image.setVisibility(emptyImageResId == 0 ? View.GONE : View.VISIBLE);
            if (emptyImageResId != 0) {
                image.setImageResource(emptyImageResId);
            }
            ((TextView) empty.getChildAt(1)).setText(emptyText);
            return;
        }
        ((ItemHolder) holder).bind(dataSource.get(position));
    }

    private final class ItemHolder extends RecyclerView.ViewHolder {
        private final SynthesizedImageView avatar;
        private final TextView title;
        private final TextView subtitle;
        private final TextView time;
        private final TextView unread;

        ItemHolder(ViewGroup parent) {
            super(new LinearLayout(parent.getContext()));
            LinearLayout row = (LinearLayout) itemView;
            row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            row.setGravity(Gravity.CENTER_VERTICAL);
            int padding = ScreenUtil.dip2px(14);
            row.setPadding(padding, padding, padding, padding);
            int size = ScreenUtil.dip2px(46);
            FrameLayout avatarFrame = new FrameLayout(parent.getContext());
            avatar = new SynthesizedImageView(parent.getContext());
            avatarFrame.addView(avatar, new FrameLayout.LayoutParams(size, size));
            unread = new TextView(parent.getContext());
            unread.setTextColor(Color.WHITE);
            unread.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            unread.setGravity(Gravity.CENTER);
            unread.setMinWidth(ScreenUtil.dip2px(16));
            GradientDrawable badge = new GradientDrawable();
            badge.setCornerRadius(ScreenUtil.dip2px(8));
            badge.setColor(Color.parseColor("#FE3469"));
            unread.setBackground(badge);
            avatarFrame.addView(unread, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.TOP));
            row.addView(avatarFrame);
            LinearLayout texts = new LinearLayout(parent.getContext());
            texts.setOrientation(LinearLayout.VERTICAL);
            texts.setPadding(padding, 0, padding, 0);
            title = new TextView(parent.getContext());
            title.setTextColor(Color.BLACK);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            title.setSingleLine(true);
            texts.addView(title);
            subtitle = new TextView(parent.getContext());
            subtitle.setTextColor(Color.GRAY);
            subtitle.setSingleLine(true);
            subtitle.setEllipsize(TextUtils.TruncateAt.END);
            texts.addView(subtitle);
            row.addView(texts, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            time = new TextView(parent.getContext());
            time.setTextColor(Color.GRAY);
            time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            row.addView(time);
        }

        void bind(ConversationInfo info) {
            int radius = TUIConversationConfigClassic.getAvatarCornerRadius();
            avatar.setRadius(radius >= 0 ? radius : ScreenUtil.dip2px(23));
            List<Object> icons = info.getIconUrlList();
            avatar.setImageId(info.getConversationId());
            if (icons != null && icons.size() > 1) {
                avatar.displayImage(icons).load(info.getConversationId());
            } else {
                GlideEngine.loadUserIcon(avatar, icons == null || icons.isEmpty() ? info.getIconPath() : icons.get(0));
            }
            title.setText(info.getTitle());
            subtitle.setText(subtitleOf(info));
            subtitle.setTextColor(TextUtils.isEmpty(info.getCustomSubtitle()) || info.isCustomSubtitleUseNormalColor()
                    ? Color.GRAY : Color.parseColor("#FE3469"));
            time.setText(info.getLastMessageTime() > 0 ? DateUtils.getRelativeTimeSpanString(info.getLastMessageTime() * 1000) : "");
            int count = info.getUnRead();
            unread.setVisibility(count > 0 && !info.isShowDisturbIcon() ? View.VISIBLE : View.GONE);
            unread.setText(count > 99 ? "99+" : String.valueOf(count));
            itemView.setOnClickListener(v -> {
                if (listener != null) {
                    listener.onItemClick(v, TYPE_ITEM, info);
                }
            });
            itemView.setOnLongClickListener(v -> {
                if (listener != null) {
                    listener.onItemLongClick(v, info);
                }
                return true;
            });
        }

        private CharSequence subtitleOf(ConversationInfo info) {
            if (!TextUtils.isEmpty(info.getCustomSubtitle())) {
                return info.getCustomSubtitle();
            }
            if (info.getDraft() != null && !TextUtils.isEmpty(info.getDraft().getDraftText())) {
                return "[草稿]" + info.getDraft().getDraftText();
            }
            String atText = TextUtils.isEmpty(info.getAtInfoText()) ? "" : info.getAtInfoText();
            TUIMessageBean bean = info.getLastTUIMessageBean();
            if (bean == null && info.getLastMessage() != null) {
                Object parsed = TUICore.callService("TUIChatService", "GetTUIMessageBean",
                        Collections.singletonMap("v2TIMMessage", info.getLastMessage()));
                bean = parsed instanceof TUIMessageBean ? (TUIMessageBean) parsed : null;
            }
            return atText + ConversationPresenter.getMessageDisplayString(bean);
        }
    }
}
