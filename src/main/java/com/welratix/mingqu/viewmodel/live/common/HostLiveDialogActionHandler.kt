/*
 * Binds the host's chat list and dispatches dialog action codes on the host side. Every dependency
 * comes in as a lambda and is read through a getter on each access, so the current instance is
 * always used. bindChat sets the anchor id, role and adapter callbacks, and adds a long-press pin
 * menu. handle maps codes 1 to 5 to messaging, user card, report, pin and unpin; codes 4 and 5 go
 * through the pinned barrage controller.
 */
package com.welratix.mingqu.viewmodel.live.common

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.room.LiveRoomDialogController
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController

/** 主持端弹窗操作事件 [type] 分发。 */
class HostLiveDialogActionHandler(
    private val controller: () -> LiveRoomDialogController,
    private val chat: () -> LiveChatAdapter,
    private val messages: () -> LiveMessView,
    private val pinned: () -> LivePinnedBarrageController,
    private val barrage: () -> LiveBarrageUpView?,
    private val userMess: (String) -> Unit
) {
    /**
     * These getters call their lambdas on every access and cache nothing.
     */
    private val messView: LiveMessView get() = messages()
    private val dialogController: LiveRoomDialogController get() = controller()

    private val liveDialog: LiveDialog get() = dialogController.liveDialog
    private val chatAdapter: LiveChatAdapter get() = chat()
    private val pinnedBarrageController: LivePinnedBarrageController get() = pinned()
    /**
     * May be null; then no message counts as pinned.
     */
    private val liveBarrageUpView: LiveBarrageUpView? get() = barrage()

    /** 绑定主持端聊天列表：主播id、用户卡片、私信回调和长按置顶菜单。 */
    fun bindChat(anchorId: String) {
        val adapter = chatAdapter
        adapter.tvAnchorId = anchorId
        // A title item is added to the message list each time bindChat runs.
        messView.addMessageToAdapter(JSONObject().apply { put("type", "live_msg_title") })
        adapter.userRole = "3"
        adapter.onOpenUserCard = { liveDialog.liveUserCard(it.toString()) }
        // Only callback type 1 is forwarded to userMess; other types are ignored.
        adapter.messBack = { type, data -> if (type == 1) userMess(data.toString()) }
        adapter.setOnItemLongClickListener { _, _, position ->
            val item = adapter.getItem(position) ?: return@setOnItemLongClickListener true
            val isSelf = JsonTools.getDataStr(item, "user_id") == anchorId
            // The menu opens only for text messages not sent by the anchor.
            if (JsonTools.getDataStr(item, "type") == "live_text_msg" && !isSelf) {
                val msgKey = JsonTools.getDataStr(item, "msgId")
                // With no barrage view, the check is false, so the menu offers pinning (flag 1).
                val pinned = liveBarrageUpView?.contains(msgKey) == true
                // 1：可置顶，0：已置顶
                liveDialog.barrageSetDialog(item, if (pinned) 0 else 1)
            }
            // Returning true consumes every long press, even ones that open no menu.
            true
        }
    }

    fun handle(type: Int, payload: String) {
        // Unknown codes fall through and do nothing.
        when (type) {
            1 -> {
                // The audience dialog is closed before the private message is opened.
                dialogController.dismissAudienceDialog()
                userMess(payload)
            }
            2 -> liveDialog.liveUserCard(payload)
            3 -> dialogController.reportMessage(payload)
            // 置顶：payload 为消息项 JSON
            4 -> {
                // A payload that fails to parse or parses to null is ignored, and nothing is
                // pinned.
                val item = runCatching { JSONObject.parseObject(payload) }.getOrNull() ?: return
                pinnedBarrageController.pin(item)
            }
            // 取消置顶：payload 为 msg_key
            5 -> pinnedBarrageController.remove(payload)
        }
    }
}
