// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.bean;

import java.io.Serializable;

/** The chat that a search result opens, at the located message. */
public class ChatInfo implements Serializable {
    private String id;
    private boolean group;
    private String chatName;
    private String groupType;
    private MessageInfo locateMessage;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public boolean isGroup() {
        return group;
    }

    public void setGroup(boolean group) {
        this.group = group;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getGroupType() {
        return groupType;
    }

    public void setGroupType(String groupType) {
        this.groupType = groupType;
    }

    public MessageInfo getLocateMessage() {
        return locateMessage;
    }

    public void setLocateMessage(MessageInfo locateMessage) {
        this.locateMessage = locateMessage;
    }
}
