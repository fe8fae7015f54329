// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.message;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageBaseHolder;
import com.tencent.qcloud.tuikit.timcommon.classicui.widget.message.MessageContentHolder;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.interfaces.OnItemClickListener;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuichat.TUIChatService;
import com.tencent.qcloud.tuikit.tuichat.bean.message.ImageMessageBean;
import com.tencent.qcloud.tuikit.tuichat.bean.message.TipsMessageBean;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.ImageMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TextMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.classicui.widget.message.viewholder.TipsMessageHolder;
import com.tencent.qcloud.tuikit.tuichat.interfaces.IMessageAdapter;
import com.tencent.qcloud.tuikit.tuichat.presenter.ChatPresenter;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/** The rows of a chat: text-like, image and tips messages, with an optional selection mode. */
public class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements IMessageAdapter {
    private static final int TYPE_TEXT = 1;
    private static final int TYPE_IMAGE = 2;
    private static final int TYPE_TIPS = 3;

    public interface OnBeforeItemCheckListener {
        boolean onBeforeItemCheck(TUIMessageBean messageBean, int selectedCount);
    }

    public interface OnCheckListChangedListener {
        void onCheckListChanged(List<TUIMessageBean> checkedList);
    }

    private final List<TUIMessageBean> dataSource = new ArrayList<>();
    private final Set<TUIMessageBean> selected = new LinkedHashSet<>();
    private ChatPresenter presenter;
    private boolean showMultiSelectCheckBox;
    private OnBeforeItemCheckListener onBeforeItemCheckListener;
    private OnCheckListChangedListener onCheckListChangedListener;
    private OnItemClickListener onItemClickListener;

    public void setPresenter(ChatPresenter presenter) {
        this.presenter = presenter;
    }

    public void setShowMultiSelectCheckBox(boolean show) {
        showMultiSelectCheckBox = show;
        if (!show) {
            selected.clear();
        }
    }

    public void setOnBeforeItemCheckListener(OnBeforeItemCheckListener listener) {
        onBeforeItemCheckListener = listener;
    }

    /** Hears clicks and long presses on the messages' bubbles. */
    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnCheckListChangedListener(OnCheckListChangedListener listener) {
        onCheckListChangedListener = listener;
    }

    @Override
    public List<TUIMessageBean> getDataSource() {
        return dataSource;
    }

    public List<TUIMessageBean> getSelectedItem() {
        return new ArrayList<>(selected);
    }

    public void setItemChecked(TUIMessageBean messageBean, boolean checked) {
        if (checked) {
            selected.add(messageBean);
        } else {
            selected.remove(messageBean);
        }
        if (onCheckListChangedListener != null) {
            onCheckListChangedListener.onCheckListChanged(getSelectedItem());
        }
    }

    /**
     * TUIKit's adapter keeps a header row at view position 0 and shifts messages down by one, but
     * this stub has no header, so it returns the data position unchanged.
     */
    public int getViewPositionByDataPosition(int dataPosition) {
        return dataPosition;
    }

    public TUIMessageBean getFirstMessageBean() {
        return dataSource.isEmpty() ? null : dataSource.get(0);
    }

    @Override
    public void onItemRefresh(TUIMessageBean messageBean) {
        int index = dataSource.indexOf(messageBean);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    public void setDataSource(List<TUIMessageBean> messages) {
        dataSource.clear();
        dataSource.addAll(messages);
        notifyDataSetChanged();
    }

    /** Puts an older page before the loaded messages, skipping any already shown. */
    public void addOlderMessages(List<TUIMessageBean> messages) {
        List<TUIMessageBean> fresh = new ArrayList<>();
        for (TUIMessageBean message : messages) {
            if (indexOf(message.getId()) < 0) {
                fresh.add(message);
            }
        }
        dataSource.addAll(0, fresh);
        notifyItemRangeInserted(0, fresh.size());
    }

    /** Adds a new message at the end, or updates it if it is shown already. */
    public void addMessage(TUIMessageBean message) {
        int index = indexOf(message.getId());
        if (index >= 0) {
            dataSource.set(index, message);
            notifyItemChanged(index);
            return;
        }
        dataSource.add(message);
        notifyItemInserted(dataSource.size() - 1);
    }

    private int indexOf(String id) {
        for (int i = 0; i < dataSource.size(); i++) {
            if (!TextUtils.isEmpty(id) && id.equals(dataSource.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getItemCount() {
        return dataSource.size();
    }

    /** Holder classes registered for custom messages; a view type is TYPE_CUSTOM_BASE plus the index here. */
    private static final List<Class<? extends MessageBaseHolder>> CUSTOM_HOLDERS = new ArrayList<>();
    private static final int TYPE_CUSTOM_BASE = 100;

    @Override
    public int getItemViewType(int position) {
        TUIMessageBean bean = dataSource.get(position);
        Class<? extends MessageBaseHolder> holderClass = TUIChatService.getInstance().getMessageHolderClass(bean.getClass());
        if (holderClass != null) {
            synchronized (CUSTOM_HOLDERS) {
                if (!CUSTOM_HOLDERS.contains(holderClass)) {
                    CUSTOM_HOLDERS.add(holderClass);
                }
                return TYPE_CUSTOM_BASE + CUSTOM_HOLDERS.indexOf(holderClass);
            }
        }
        if (bean instanceof TipsMessageBean) {
            return TYPE_TIPS;
        }
        return bean instanceof ImageMessageBean ? TYPE_IMAGE : TYPE_TEXT;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = buildRowView(parent.getContext());
        if (viewType >= TYPE_CUSTOM_BASE) {
            return newCustomHolder(row, viewType - TYPE_CUSTOM_BASE);
        }
        switch (viewType) {
            case TYPE_TIPS:
                return new TipsMessageHolder(row);
            case TYPE_IMAGE:
                return new ImageMessageHolder(row);
            default:
                return new TextMessageHolder(row);
        }
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TUIMessageBean bean = dataSource.get(position);
        MessageBaseHolder<TUIMessageBean> messageHolder = (MessageBaseHolder<TUIMessageBean>) holder;
        messageHolder.mAdapter = this;
        messageHolder.isMultiSelectMode = showMultiSelectCheckBox;
        messageHolder.isChecked = selected.contains(bean);
        messageHolder.onItemClickListener = showMultiSelectCheckBox ? null : onItemClickListener;
        messageHolder.layoutViews(bean, position);
        holder.itemView.setOnClickListener(showMultiSelectCheckBox ? v -> toggle(bean, position) : null);
    }

    /** A registered holder; one that is no content holder (a tip) is centred, without avatars or name. */
    private static RecyclerView.ViewHolder newCustomHolder(View row, int index) {
        Class<? extends MessageBaseHolder> holderClass;
        synchronized (CUSTOM_HOLDERS) {
            holderClass = CUSTOM_HOLDERS.get(index);
        }
        MessageBaseHolder<?> holder;
        try {
            holder = holderClass.getConstructor(View.class).newInstance(row);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + holderClass, e);
        }
        if (!(holder instanceof MessageContentHolder)) {
            for (String tag : new String[] {MessageBaseHolder.TAG_LEFT_AVATAR, MessageBaseHolder.TAG_RIGHT_AVATAR, MessageBaseHolder.TAG_NAME}) {
                View view = row.findViewWithTag(tag);
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
            if (holder.msgArea != null && holder.msgArea.getParent() instanceof LinearLayout) {
                ((LinearLayout) holder.msgArea.getParent()).setGravity(Gravity.CENTER_HORIZONTAL);
            }
        }
        return holder;
    }

    private void toggle(TUIMessageBean bean, int position) {
        boolean check = !selected.contains(bean);
        if (check && onBeforeItemCheckListener != null
                && !onBeforeItemCheckListener.onBeforeItemCheck(bean, selected.size())) {
            return;
        }
        setItemChecked(bean, check);
        notifyItemChanged(position);
    }

    /** A row: time line, then selection box, start avatar, name and bubble, end avatar. */
    private static View buildRowView(Context context) {
        int avatarSize = ScreenUtil.dip2px(40);
        int margin = ScreenUtil.dip2px(8);
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.VERTICAL);
        row.setPadding(margin, margin, margin, margin);
        row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView time = new TextView(context);
        time.setTag(MessageBaseHolder.TAG_TIME);
        time.setTextColor(Color.GRAY);
        time.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        time.setGravity(Gravity.CENTER);
        row.addView(time, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.HORIZONTAL);
        row.addView(content);

        CheckBox check = new CheckBox(context);
        check.setTag(MessageBaseHolder.TAG_CHECK);
        check.setClickable(false);
        check.setVisibility(View.GONE);
        content.addView(check);

        ShadeImageView leftAvatar = new ShadeImageView(context);
        leftAvatar.setTag(MessageBaseHolder.TAG_LEFT_AVATAR);
        content.addView(leftAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));

        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        column.setPadding(margin, 0, margin, 0);
        content.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView name = new TextView(context);
        name.setTag(MessageBaseHolder.TAG_NAME);
        name.setTextColor(Color.GRAY);
        name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        column.addView(name);

        LinearLayout area = new LinearLayout(context);
        area.setTag(MessageBaseHolder.TAG_AREA);
        column.addView(area, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        FrameLayout frame = new FrameLayout(context);
        frame.setTag(MessageBaseHolder.TAG_CONTENT_FRAME);
        area.addView(frame);

        ShadeImageView rightAvatar = new ShadeImageView(context);
        rightAvatar.setTag(MessageBaseHolder.TAG_RIGHT_AVATAR);
        content.addView(rightAvatar, new LinearLayout.LayoutParams(avatarSize, avatarSize));
        return row;
    }
}
