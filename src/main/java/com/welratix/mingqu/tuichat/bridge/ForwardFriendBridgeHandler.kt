/*
 * Shows a bottom sheet for picking a friend or group to forward to. A pick first runs
 * SendRequest.query. Only a non-empty result hands the send to TUIChat's callback, whose result
 * goes back to the sheet, while cancelling the sheet cancels the TUIChat callback. The sheet is
 * tied to the host fragment's child manager and its tag.
 */
package com.welratix.mingqu.tuichat.bridge

import androidx.fragment.app.Fragment
import com.welratix.mingqu.okhttp.app.SendRequest
import com.welratix.mingqu.tuichat.fragment.ForwardFriendsBottomSheet
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.tencent.qcloud.tuikit.timcommon.bridge.ForwardFriendBridge

/**
 * TUIChat 转发给好友实现：展示好友选择弹窗，查询通过后交由 TUIChat 回调发送。
 */
object ForwardFriendBridgeHandler : ForwardFriendBridge.Handler {

    override fun showForwardSheet(
        hostFragment: Fragment,
        request: ForwardFriendBridge.Request,
        callback: ForwardFriendBridge.Callback
    ): Boolean {
        if (!hostFragment.isAdded) return false
        val manager = hostFragment.childFragmentManager
        // A sheet with this tag is already open, so a repeated tap does not stack a second one,
        // yet still reports handled.
        if (manager.findFragmentByTag("ForwardFriendsBottomSheet") != null) return true
        val sheet = ForwardFriendsBottomSheet()
        sheet.setOnForwardListener(object : ForwardFriendsBottomSheet.OnForwardFriendListener {
            override fun onForwardToFriend(
                conversationId: String,
                isGroup: Boolean,
                shareSheetCallback: ForwardFriendsBottomSheet.ForwardFriendCallback
            ) {
                val activity = hostFragment.activity ?: return
                // Only the id and group flag are filled in; the empty strings are the name and
                // avatar fields.
                val target = ShareFriendItem(conversationId, "", "", isGroup)
                // The query answers asynchronously, so before using its result the host must still
                // be added to the same live activity and the sheet must still be showing;
                // otherwise the result is dropped and the sheet callback is never called.
                SendRequest.query(activity, listOf(target)) { balance ->
                    if (!hostFragment.isAdded || hostFragment.activity !== activity ||
                        activity.isFinishing || activity.isDestroyed || !sheet.isAdded ||
                        sheet.dialog?.isShowing != true
                    ) return@query
                    // Null means the query itself failed.
                    if (balance == null) {
                        shareSheetCallback.onError("发送失败")
                        return@query
                    }
                    // An empty result means this target cannot be sent to, and SendRequest
                    // supplies the tip text.
                    if (balance.isEmpty()) {
                        shareSheetCallback.onError(SendRequest.unavailableTip(listOf(target)))
                        return@query
                    }
                    // The forward runs through TUIChat, and its result is relayed to the sheet
                    // under the same conversation id.
                    callback.onForwardToConversation(conversationId, isGroup,
                        object : ForwardFriendBridge.ResultCallback {
                            override fun onSuccess() {
                                shareSheetCallback.onSuccess(conversationId)
                            }

                            override fun onError(errorMessage: String) {
                                shareSheetCallback.onError(errorMessage)
                            }
                        })
                }
            }

            override fun onCancel() {
                callback.onCancel()
            }
        })
        sheet.show(manager, "ForwardFriendsBottomSheet")
        // True once the sheet is shown; the forward result arrives later through the callbacks.
        return true
    }
}
