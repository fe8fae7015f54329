// Stand-in for TUIKit (TUIChat), written from the app's calls.
package com.tencent.qcloud.tuikit.tuichat.bean;

import java.io.Serializable;

/** The chat a chat page shows: type 1 one-to-one, 2 group. */
public class ChatInfo implements Serializable {
    public static final int TYPE_C2C = 1;
    public static final int TYPE_GROUP = 2;

    private String id;
    private int type;
    private String chatName;
    private String faceUrl;
    private boolean popMenuEnableMultiSelect = true;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getFaceUrl() {
        return faceUrl;
    }

    public void setFaceUrl(String faceUrl) {
        this.faceUrl = faceUrl;
    }

    public void setPopMenuEnableMultiSelect(boolean popMenuEnableMultiSelect) {
        this.popMenuEnableMultiSelect = popMenuEnableMultiSelect;
    }
}
