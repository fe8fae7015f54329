// Stand-in for TUIKit (TUIConversation), written from the app's calls.
package com.tencent.qcloud.tuikit.tuiconversation.bean;

import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMGroupAtInfo;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.qcloud.tuikit.timcommon.bean.TUIMessageBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** A row of the conversation list. */
public class ConversationInfo implements Serializable {
    private String id;
    private String conversationId;
    private String title;
    private String iconPath;
    private List<Object> iconUrlList = new ArrayList<>();
    private boolean group;
    private String groupType;
    private int unRead;
    private boolean top;
    private long lastMessageTime;
    private transient V2TIMMessage lastMessage;
    private transient TUIMessageBean lastTUIMessageBean;
    private long orderKey;
    private DraftInfo draft;
    private int atType;
    private String atInfoText;
    private boolean showDisturbIcon;
    private transient V2TIMConversation conversation;
    private boolean markUnread;
    private boolean markFold;
    private boolean markHidden;
    private boolean markStar;
    private String customSubtitle;
    private boolean customSubtitleUseNormalColor;
    private boolean hiddenGroupTipFallbackPreview;
    /** Place in the list ahead of the time order; 0 means none. */
    private int fixedDisplayOrder;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public void setConversationId(String conversationId) {
        this.conversationId = conversationId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIconPath() {
        return iconPath;
    }

    public void setIconPath(String iconPath) {
        this.iconPath = iconPath;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }

    public void setIconUrlList(List<Object> iconUrlList) {
        this.iconUrlList = iconUrlList;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public int getUnRead() {
        return unRead;
    }

    public void setUnRead(int unRead) {
        this.unRead = unRead;
    }

    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getLastMessageTime() {
        return lastMessageTime;
    }

    public void setLastMessageTime(long lastMessageTime) {
        this.lastMessageTime = lastMessageTime;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(V2TIMMessage lastMessage) {
        this.lastMessage = lastMessage;
    }

    public TUIMessageBean getLastTUIMessageBean() {
        return lastTUIMessageBean;
    }

    public void setLastTUIMessageBean(TUIMessageBean lastTUIMessageBean) {
        this.lastTUIMessageBean = lastTUIMessageBean;
    }

    public long getOrderKey() {
        return orderKey;
    }

    public void setOrderKey(long orderKey) {
        this.orderKey = orderKey;
    }

    public DraftInfo getDraft() {
        return draft;
    }

    public void setDraft(DraftInfo draft) {
        this.draft = draft;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType(int atType) {
        this.atType = atType;
    }

    public String getAtInfoText() {
        return atInfoText;
    }

    public void setAtInfoText(String atInfoText) {
        this.atInfoText = atInfoText;
    }

    public boolean isShowDisturbIcon() {
        return showDisturbIcon;
    }

    public void setShowDisturbIcon(boolean showDisturbIcon) {
        this.showDisturbIcon = showDisturbIcon;
    }

    public V2TIMConversation getConversation() {
        return conversation;
    }

    public void setConversation(V2TIMConversation conversation) {
        this.conversation = conversation;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return conversation == null ? new ArrayList<>() : new ArrayList<>(conversation.getGroupAtInfoList());
    }

    public int getRecvOpt() {
        return conversation == null ? 0 : conversation.getRecvOpt();
    }

    public String getCustomData() {
        return conversation == null ? "" : conversation.getCustomData();
    }

    public List<Long> getMarkList() {
        return conversation == null ? Collections.emptyList() : conversation.getMarkList();
    }

    /** Conversation groups are not used here, so a conversation belongs to none. */
    public List<String> getConversationGroupList() {
        // Always an empty list in this stub, while TUIKit's ConversationInfo returns the
        // conversation-group list stored on it.
        return Collections.emptyList();
    }

    public boolean isMarkUnread() {
        return markUnread;
    }

    public void setMarkUnread(boolean markUnread) {
        this.markUnread = markUnread;
    }

    public void setMarkFold(boolean markFold) {
        this.markFold = markFold;
    }

    public void setMarkHidden(boolean markHidden) {
        this.markHidden = markHidden;
    }

    public void setMarkStar(boolean markStar) {
        this.markStar = markStar;
    }

    public boolean isMarkHidden() {
        return markHidden;
    }

    public String getCustomSubtitle() {
        return customSubtitle;
    }

    public void setCustomSubtitle(String customSubtitle) {
        this.customSubtitle = customSubtitle;
    }

    public boolean isCustomSubtitleUseNormalColor() {
        return customSubtitleUseNormalColor;
    }

    public void setCustomSubtitleUseNormalColor(boolean customSubtitleUseNormalColor) {
        this.customSubtitleUseNormalColor = customSubtitleUseNormalColor;
    }

    public boolean isHiddenGroupTipFallbackPreview() {
        return hiddenGroupTipFallbackPreview;
    }

    public void setHiddenGroupTipFallbackPreview(boolean hiddenGroupTipFallbackPreview) {
        this.hiddenGroupTipFallbackPreview = hiddenGroupTipFallbackPreview;
    }

    public int getFixedDisplayOrder() {
        return fixedDisplayOrder;
    }

    public void setFixedDisplayOrder(int fixedDisplayOrder) {
        this.fixedDisplayOrder = fixedDisplayOrder;
    }
}
