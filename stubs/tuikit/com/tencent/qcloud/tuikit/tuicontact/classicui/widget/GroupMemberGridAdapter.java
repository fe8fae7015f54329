// Stand-in for TUIKit (TUIContact), written from the app's calls.
package com.tencent.qcloud.tuikit.tuicontact.classicui.widget;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qcloud.tuikit.timcommon.bean.GroupProfileBean;
import com.tencent.qcloud.tuikit.timcommon.component.gatherimage.ShadeImageView;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.timcommon.util.ScreenUtil;
import com.tencent.qcloud.tuikit.tuicontact.R;
import com.tencent.qcloud.tuikit.tuicontact.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.List;

/** A grid of group members, followed by an "add" item and, for managers, a "remove" item. */
public class GroupMemberGridAdapter extends RecyclerView.Adapter<GroupMemberGridAdapter.ItemHolder> {
    public interface GroupMemberGridListener {
        void onSelect(GroupMemberInfo user);
    }

    public final GroupMemberInfo addItem = new GroupMemberInfo();
    public final GroupMemberInfo removeItem = new GroupMemberInfo();
    private final List<GroupMemberInfo> members = new ArrayList<>();
    private final List<GroupMemberInfo> items = new ArrayList<>();
    private GroupProfileBean groupProfileBean;
    private GroupMemberGridListener listener;

    public void setGroupProfileBean(GroupProfileBean groupProfileBean) {
        this.groupProfileBean = groupProfileBean;
        refreshActionItems();
    }

    public void setGroupMembers(List<GroupMemberInfo> groupMembers) {
        members.clear();
        members.addAll(groupMembers);
        refreshActionItems();
    }

    public void setGroupMemberGridListener(GroupMemberGridListener listener) {
        this.listener = listener;
    }

    /** Rebuilds the list: members, then add, then remove when the viewer manages the group. */
    public void refreshActionItems() {
        items.clear();
        items.addAll(members);
        items.add(addItem);
        if (groupProfileBean != null && groupProfileBean.canManage()) {
            items.add(removeItem);
        }
        notifyDataSetChanged();
    }

    public void updateMemberNameCard(String userId, String nameCard) {
        for (int i = 0; i < items.size(); i++) {
            if (TextUtils.equals(items.get(i).getUserId(), userId)) {
                items.get(i).setNameCard(nameCard);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        GroupMemberInfo item = items.get(position);
        if (item == addItem || item == removeItem) {
            holder.avatar.setImageResource(item == addItem ? R.drawable.ph_liveanchor_plus : R.drawable.ph_liveanchor_minus);
            holder.avatar.setBackgroundColor(Color.parseColor("#EEEEEE"));
            holder.name.setText(item == addItem ? "+" : "-");
        } else {
            holder.avatar.setBackground(null);
            GlideEngine.loadUserIcon(holder.avatar, item.getFaceUrl());
            holder.name.setText(item.getDisplayName());
        }
        holder.itemView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onSelect(item);
            }
        });
    }

    static class ItemHolder extends RecyclerView.ViewHolder {
        final ShadeImageView avatar;
        final TextView name;

        ItemHolder(LinearLayout itemView) {
            super(itemView);
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            int size = ScreenUtil.dip2px(48);
            avatar = new ShadeImageView(itemView.getContext());
            avatar.setRadius(size / 2);
            itemView.addView(avatar, new LinearLayout.LayoutParams(size, size));
            name = new TextView(itemView.getContext());
            name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            name.setSingleLine(true);
            itemView.addView(name);
        }
    }
}
