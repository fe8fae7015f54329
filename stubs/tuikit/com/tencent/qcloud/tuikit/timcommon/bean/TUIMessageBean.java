// Stand-in for TUIKit (TIMCommon), written from the app's calls.
package com.tencent.qcloud.tuikit.timcommon.bean;

import android.text.TextUtils;

import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;

import java.io.Serializable;

/** A chat message as the chat screens show it; subclasses read their own element in onProcessMessage. */
public abstract class TUIMessageBean implements Serializable {
    public static final int MSG_STATUS_SENDING = 1;
    public static final int MSG_STATUS_SEND_SUCCESS = 2;
    public static final int MSG_STATUS_SEND_FAIL = 3;
    public static final int MSG_STATUS_REVOKE = 6;

    private transient V2TIMMessage v2TIMMessage;
    private String id;
    private long messageTime;
    private String extra;
    private int status;

    /** Takes the common fields of the SDK message, then lets the subclass read its element. */
    public void setCommonAttribute(V2TIMMessage message) {
        v2TIMMessage = message;
        id = message.getMsgID();
        messageTime = message.getTimestamp();
        status = message.getStatus();
    }

    public void setV2TIMMessage(V2TIMMessage message) {
        setCommonAttribute(message);
        onProcessMessage(message);
    }

    public abstract void onProcessMessage(V2TIMMessage v2TIMMessage);

    public String onGetDisplayString() {
        return getExtra();
    }

    public Class<? extends TUIReplyQuoteBean<?>> getReplyQuoteBeanClass() {
        return null;
    }

    public V2TIMMessage getV2TIMMessage() {
        return v2TIMMessage;
    }

    public String getId() {
        return v2TIMMessage != null ? v2TIMMessage.getMsgID() : id;
    }

    public long getMessageTime() {
        return v2TIMMessage != null ? v2TIMMessage.getTimestamp() : messageTime;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public int getStatus() {
        if (v2TIMMessage != null && v2TIMMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_LOCAL_REVOKED) {
            return MSG_STATUS_REVOKE;
        }
        return v2TIMMessage != null ? v2TIMMessage.getStatus() : status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public boolean isSelf() {
        return v2TIMMessage == null || v2TIMMessage.isSelf();
    }

    public boolean isRevoked() {
        return getStatus() == MSG_STATUS_REVOKE;
    }

    public boolean isDeleted() {
        return v2TIMMessage != null && v2TIMMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED;
    }

    public boolean isGroup() {
        return v2TIMMessage != null && !TextUtils.isEmpty(v2TIMMessage.getGroupID());
    }

    public String getGroupId() {
        return v2TIMMessage == null ? null : v2TIMMessage.getGroupID();
    }

    public String getUserId() {
        return v2TIMMessage == null ? null : v2TIMMessage.getUserID();
    }

    public String getSender() {
        if (v2TIMMessage == null || TextUtils.isEmpty(v2TIMMessage.getSender())) {
            return V2TIMManager.getInstance().getLoginUser();
        }
        return v2TIMMessage.getSender();
    }

    public String getNickName() {
        return v2TIMMessage == null ? null : v2TIMMessage.getNickName();
    }

    public String getFaceUrl() {
        return v2TIMMessage == null ? null : v2TIMMessage.getFaceUrl();
    }

    public String getFriendRemark() {
        return v2TIMMessage == null ? null : v2TIMMessage.getFriendRemark();
    }

    public String getNameCard() {
        return v2TIMMessage == null ? null : v2TIMMessage.getNameCard();
    }

    /** Name card, remark, nick name, then user id. */
    public String getUserDisplayName() {
        for (String name : new String[] {getNameCard(), getFriendRemark(), getNickName()}) {
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return getSender();
    }

    /** Whether moderation flagged the content; nothing is moderated here. */
    public boolean hasRiskContent() {
        return false;
    }

    // ---- copy, forward and quote texts (the bean's own extra unless a subclass says otherwise) ----

    public String getCopyText() {
        return getExtra();
    }

    public String getForwardText() {
        return getExtra();
    }

    public String getForwardTextForTarget(boolean isGroup, String targetId) {
        return getForwardText();
    }

    public String getMergeForwardText() {
        return onGetDisplayString();
    }

    public String getQuoteAbstract() {
        return getExtra();
    }

    public int getQuotePreviewIcon() {
        return 0;
    }

    public String getQuotePreviewImage() {
        return null;
    }

    public String getQuoteThumbnailUrl() {
        return null;
    }

    public boolean isQuotePreviewCircle() {
        return false;
    }

    public boolean isForwardAsTextInMultiSelectOnly() {
        return false;
    }

    public boolean usesPlainTextQuoteSnapshot() {
        return false;
    }

    public boolean isEnableForwardAction() {
        return true;
    }

    public boolean isEnableRevokeAction() {
        return isSelf();
    }
}
