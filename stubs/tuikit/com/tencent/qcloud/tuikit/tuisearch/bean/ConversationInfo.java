// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** A conversation among search results. */
public class ConversationInfo implements Serializable {
    private String id;
    private String conversationId;
    private boolean group;
    private String iconPath;
    private List<Object> iconUrlList = new ArrayList<>();

    public String getId() {
        return id;
    }

    public String getConversationId() {
        return conversationId;
    }

    public boolean isGroup() {
        return group;
    }

    public String getIconPath() {
        return iconPath;
    }

    public List<Object> getIconUrlList() {
        return iconUrlList;
    }
}
