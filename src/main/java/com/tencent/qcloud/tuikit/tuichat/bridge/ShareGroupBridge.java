/*
 * Passes a group-share request to the single registered handler, skipping it when no handler
 * exists or the context is null.
 */
package com.tencent.qcloud.tuikit.tuichat.bridge;

import android.content.Context;

/**
 * 把 tuichat 内的分享群入口桥接给外层实现。
 *
 * <p>未注册 Handler 时不做任何处理。
 */
public final class ShareGroupBridge {

    public interface Handler {
        /**
         * @param groupId 群 id
         * @param groupName 群名
         */
        void shareGroup(Context context, String groupId, String groupName);
    }

    private static Handler handler;

    private ShareGroupBridge() {
    }

    public static void registerHandler(Handler handler) {
        ShareGroupBridge.handler = handler;
    }

    public static void shareGroup(Context context, String groupId, String groupName) {
        if (handler == null || context == null) {
            return;
        }
        // groupId and groupName are passed on without checks and may be null or empty.
        handler.shareGroup(context, groupId, groupName);
    }
}
