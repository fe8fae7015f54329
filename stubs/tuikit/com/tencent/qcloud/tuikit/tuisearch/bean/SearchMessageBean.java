// Stand-in for TUIKit (TUISearch), written from the app's calls.
package com.tencent.qcloud.tuikit.tuisearch.bean;

import java.util.ArrayList;
import java.util.List;

/** The messages of one conversation that a search found. */
public class SearchMessageBean {
    private final List<MessageInfo> messageInfoList = new ArrayList<>();

    public List<MessageInfo> getMessageInfoList() {
        return messageInfoList;
    }
}
