package com.tencent.qcloud.tuikit.tuichat.bean;

import java.util.ArrayList;
import java.util.List;

/** What the group chat's join-application banner shows: the pending count and the applicants' avatars. */
public class TuiChatGroupApplyNoticeBean {
    private final int count;
    private final List<String> avatarUrls;
    private final boolean showAvatarStack;

    public TuiChatGroupApplyNoticeBean(int count, List<String> avatarUrls, boolean showAvatarStack) {
        this.count = count;
        this.avatarUrls = avatarUrls == null ? new ArrayList<>() : avatarUrls;
        this.showAvatarStack = showAvatarStack;
    }

    public int getCount() {
        return count;
    }

    public List<String> getAvatarUrls() {
        return avatarUrls;
    }

    public boolean isShowAvatarStack() {
        return showAvatarStack;
    }
}
