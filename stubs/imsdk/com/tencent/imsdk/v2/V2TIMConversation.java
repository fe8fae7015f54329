// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMConversation {
    public static final int V2TIM_C2C = 1;
    public static final int V2TIM_GROUP = 2;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_STAR = 1L;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_UNREAD = 1L << 1;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_FOLD = 1L << 2;
    public static final long V2TIM_CONVERSATION_MARK_TYPE_HIDE = 1L << 3;

    final String conversationID;
    final int type;
    final String targetID;
    String showName = "";
    String faceUrl = "";
    String groupType = "";
    int unreadCount;
    int recvOpt;
    boolean pinned;
    String customData = "";
    String draftText;
    long draftTimestamp;
    long orderKey;
    V2TIMMessage lastMessage;
    final List<Long> markList = new ArrayList<>();
    final List<V2TIMGroupAtInfo> groupAtInfoList = new ArrayList<>();

    V2TIMConversation(int type, String targetID) {
        this.type = type;
        this.targetID = targetID;
        this.conversationID = (type == V2TIM_GROUP ? "group_" : "c2c_") + targetID;
    }

    public String getConversationID() {
        return conversationID;
    }

    public int getType() {
        return type;
    }

    public String getUserID() {
        return type == V2TIM_C2C ? targetID : null;
    }

    public String getGroupID() {
        return type == V2TIM_GROUP ? targetID : null;
    }

    public String getShowName() {
        return showName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public String getGroupType() {
        return groupType;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public int getRecvOpt() {
        return recvOpt;
    }

    public boolean isPinned() {
        return pinned;
    }

    public String getCustomData() {
        return customData;
    }

    public String getDraftText() {
        return draftText;
    }

    public long getDraftTimestamp() {
        return draftTimestamp;
    }

    public long getOrderKey() {
        return orderKey;
    }

    public V2TIMMessage getLastMessage() {
        return lastMessage;
    }

    public List<Long> getMarkList() {
        return markList;
    }

    public List<V2TIMGroupAtInfo> getGroupAtInfoList() {
        return groupAtInfoList;
    }
}
