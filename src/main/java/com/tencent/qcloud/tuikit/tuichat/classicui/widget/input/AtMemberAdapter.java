/*
 * RecyclerView adapter for the @-mention member picker. It holds its own list of members and a set
 * of selected account ids, and each setter replaces its contents and redraws every row. Each row
 * shows a shortened name, an avatar, an owner badge and selection styling; the entry with account
 * "__kImSDK_MesssageAtALL__" gets a fixed drawable and overlay instead of a loaded avatar. A tap
 * only forwards the member to the listener. The adapter never changes the selection itself, so the
 * caller must push the new set through setSelectedIds. findPositionById maps an account back to
 * its row.
 */
package com.tencent.qcloud.tuikit.tuichat.classicui.widget.input;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.imsdk.v2.V2TIMGroupMemberFullInfo;
import com.tencent.qcloud.tuikit.timcommon.component.impl.GlideEngine;
import com.tencent.qcloud.tuikit.tuichat.R;
import com.tencent.qcloud.tuikit.tuichat.bean.GroupMemberInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class AtMemberAdapter extends RecyclerView.Adapter<AtMemberAdapter.AtMemberViewHolder> {
    /**
     * Filled with addAll, so later changes to the caller's list are not shown until setData is
     * called again.
     */
    private final List<GroupMemberInfo> data = new ArrayList<>();
    /**
     * Account ids of the selected members, matched against getAccount when a row is bound.
     */
    private Set<String> selectedIds = new HashSet<>();
    private OnItemClickListener onItemClickListener;

    public void setData(List<GroupMemberInfo> members) {
        data.clear();
        // A null list leaves the adapter empty.
        if (members != null) {
            data.addAll(members);
        }
        notifyDataSetChanged();
    }

    public void setSelectedIds(Set<String> ids) {
        selectedIds.clear();
        // A null set clears the selection. All rows are redrawn because any of them may change
        // state.
        if (ids != null) {
            selectedIds.addAll(ids);
        }
        notifyDataSetChanged();
    }

    public boolean isSelected(String id) {
        return selectedIds.contains(id);
    }

    public int findPositionById(String id) {
        // A linear scan that returns the first row whose account equals id. A null or empty id, or
        // no match, gives -1.
        if (TextUtils.isEmpty(id)) {
            return -1;
        }
        for (int i = 0; i < data.size(); i++) {
            GroupMemberInfo item = data.get(i);
            if (item != null && TextUtils.equals(item.getAccount(), id)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public AtMemberViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tuichat_chat_at_member_item, parent, false);
        return new AtMemberViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AtMemberViewHolder holder, int position) {
        GroupMemberInfo info = data.get(position);

        // ===== 昵称处理 =====
        String name = info.getDisplayName();
        if (TextUtils.isEmpty(name)) {
            // Falls back to the account when there is no display name. The length check below
            // relies on name not being null.
            name = info.getAccount();
        }

        // Names longer than five characters keep their first four plus "...". For example,
        // "Alexander" (9) shows as "Alex...", and a five-character name is shown whole.
        String displayName = name.length() > 5 ? name.substring(0, 4) + "..." : name;
        holder.nameTv.setText(displayName);

        // The @All row shows its overlay and a fixed drawable instead of loading a URL, and never
        // shows the owner badge.
        if(TextUtils.equals(info.getAccount(), "__kImSDK_MesssageAtALL__")){
            //@All
            holder.allAvatarIv.setVisibility(View.VISIBLE);
            Drawable drawable = ContextCompat.getDrawable(holder.itemView.getContext(), R.drawable.tuichat_at_member_bg_1c1c1c);
            holder.avatarIv.setImageDrawable(drawable);
            holder.ownerBadge.setVisibility(View.GONE);
        }else {
            // Each branch sets every view it touches, so a recycled holder does not keep the other
            // branch's look.
            holder.allAvatarIv.setVisibility(View.INVISIBLE);
            GlideEngine.loadImageCircle(holder.avatarIv, info.getIconUrl());
            // 400: group owner role
            boolean isOwner = info.getRole() == V2TIMGroupMemberFullInfo.V2TIM_GROUP_MEMBER_ROLE_SUPER;
            holder.ownerBadge.setVisibility(isOwner ? View.VISIBLE : View.GONE);
        }

        // ===== 选中态 =====
        boolean selected = selectedIds.contains(info.getAccount());
        holder.avatarContainer.setBackground(selected ? holder.selectedBackground : null);
        // findViewById gives null when the layout has no such id, hence the check.
        if (holder.selectedIcon != null) {
            holder.selectedIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        }
        // ARGB colours, pink for selected rows and dark grey otherwise.
        holder.nameTv.setTextColor(selected ? 0xFFFF2D6E : 0xFF333333);

        // ===== 统一样式（防复用）=====
        holder.itemView.setAlpha(1f);

        // ===== 点击 =====
        holder.itemView.setOnClickListener(v -> {
            // The listener is read at click time, so setting it after binding still works. info is
            // the member bound to this row at that moment.
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(info);
            }
        });
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    static class AtMemberViewHolder extends RecyclerView.ViewHolder {
        FrameLayout avatarContainer;
        AtMemberSelectionDrawable selectedBackground;
        ImageView avatarIv;
        ImageView allAvatarIv;
        ImageView selectedIcon;
        TextView nameTv;
        TextView ownerBadge;

        public AtMemberViewHolder(View itemView) {
            super(itemView);
            avatarContainer = itemView.findViewById(R.id.at_member_avatar_container);
            // Makes the container draw in software, the container on which the selection drawable
            // is set as background.
            avatarContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            // Each holder makes one selection drawable and reuses it as the background on every
            // bind.
            selectedBackground = new AtMemberSelectionDrawable(itemView.getResources());
            avatarIv = itemView.findViewById(R.id.at_member_avatar);
            allAvatarIv = itemView.findViewById(R.id.at_all_avatar);
            selectedIcon = itemView.findViewById(R.id.at_member_selected_icon);
            nameTv = itemView.findViewById(R.id.at_member_name);
            ownerBadge = itemView.findViewById(R.id.at_owner_badge);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(GroupMemberInfo data);
    }
}
