/*
 * Shares a group card through the local ShareDialog. It returns silently unless the context is a
 * live FragmentActivity and the group id is non-blank.
 */
package com.welratix.mingqu.tuichat.bridge

import android.content.Context
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.dialog.share.ShareDialog
import com.tencent.qcloud.tuikit.tuichat.bridge.ShareGroupBridge

/**
 * 群名片分享桥接。
 * 实现体走本地 [ShareDialog]（shareType="share_card_group", title="分享群聊"）。
 */
object ShareGroupBridgeHandler : ShareGroupBridge.Handler {

    override fun shareGroup(context: Context, groupId: String, faceUrl: String?) {
        val activity = context as? FragmentActivity ?: return
        if (groupId.isBlank() || activity.isFinishing || activity.isDestroyed) return
        // A null face URL is passed on as an empty string.
        ShareDialog(activity).shareChatDialog(
            faceUrl ?: "",
            groupId,
            "share_card_group",
            "分享群聊"
        )
    }
}
