// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.bean;

import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** One search result: a conversation, and the message to jump to when there is a single hit. */
public class SearchDataBean implements Serializable {
    private String title;
    private String userID;
    private String groupID;
    private String groupType;
    private String conversationID;
    private boolean group;
    private String iconPath;
    private List<Object> iconUrlList = new ArrayList<>();
    private int conversationHitMessageCount;
    private int isSubTextMatch;
    private long conversationSearchMessageTimeSec;
    private transient V2TIMMessage locateTimMessage;

    public String getTitle() {
        return title;
    }

    public String getUserID() {
        return userID;
    }

    public String getGroupID() {
        return groupID;
    }

    public String getGroupType() {
        return groupType;
    }

    public String getConversationID() {
        return conversationID;
    }

    public boolean isGroup() {
        return group;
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

    public int getConversationHitMessageCount() {
        return conversationHitMessageCount;
    }

    public int getIsSubTextMatch() {
        return isSubTextMatch;
    }

    public void setSubTextMatch(int isSubTextMatch) {
        this.isSubTextMatch = isSubTextMatch;
    }

    public void setConversationSearchMessageTimeSec(long conversationSearchMessageTimeSec) {
        this.conversationSearchMessageTimeSec = conversationSearchMessageTimeSec;
    }

    public V2TIMMessage getLocateTimMessage() {
        return locateTimMessage;
    }

    public void setLocateTimMessage(V2TIMMessage locateTimMessage) {
        this.locateTimMessage = locateTimMessage;
    }
}
