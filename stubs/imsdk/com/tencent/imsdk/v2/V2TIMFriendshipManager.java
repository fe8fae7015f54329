// Stand-in for the Tencent IM SDK (com.tencent.imsdk.v2): in-process message service, written from the app's calls.
package com.tencent.imsdk.v2;

import java.util.ArrayList;
import java.util.List;

public class V2TIMFriendshipManager {
    private final IMStore store = IMStore.get();

    V2TIMFriendshipManager() {}

    public void getFriendsInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMFriendInfoResult>> callback) {
        int code = store.checkLogin();
        if (code != 0) {
            store.error(callback, code, IMStore.errorText(code));
            return;
        }
        List<V2TIMFriendInfoResult> results = new ArrayList<>();
        synchronized (store) {
            for (String userID : userIDList) {
                // Every ID comes back as a friend with an empty remark; the real SDK reports the
                // stored remark.
                results.add(new V2TIMFriendInfoResult(0, "", new V2TIMFriendInfo(userID, "")));
            }
        }
        store.success(callback, results);
    }

    public void getUsersInfo(List<String> userIDList, V2TIMValueCallback<List<V2TIMUserFullInfo>> callback) {
        List<V2TIMUserFullInfo> results = new ArrayList<>();
        synchronized (store) {
            for (String userID : userIDList) {
                results.add(store.profile(userID));
            }
        }
        store.success(callback, results);
    }
}
