/*
 * Routes chat-list taps, long presses and numeric dialog action codes from the live room to the
 * right dialog, gift panel, fans view or pinned-barrage controller. Every collaborator is reached
 * through a supplier lambda that is called again on each access, so the handler uses whatever
 * instance the supplier returns at that moment. Before opening an overlay it calls
 * prepareDialogOverlay, and bindChat installs the chat callbacks that feed handleChatAction and
 * the user-card and barrage dialogs.
 */
package com.welratix.mingqu.viewmodel.live.common

import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.dialog.live.room.LiveRoomDialogController
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController
import com.welratix.mingqu.viewmodel.live.fans.FansView
import com.welratix.mingqu.viewmodel.live.GiftView

class LiveDialogActionHandler(
    private val controller: () -> LiveRoomDialogController,
    private val chat: () -> LiveChatAdapter,
    private val fans: () -> FansView,
    private val gifts: () -> GiftView,
    private val pinned: () -> LivePinnedBarrageController,
    private val barrage: () -> LiveBarrageUpView?,
    private val prepareDialogOverlay: () -> Unit,
    private val onFollowChanged: (Boolean, Boolean) -> Unit,
    private val userMess: (String) -> Unit
) {

    /**
     * These are computed getters: each read calls the supplier again, so nothing is cached between
     * calls.
     */
    private val fansView get() = fans()
    private val giftView get() = gifts()

    /**
     * By default the same flag is passed twice, e.g. updateFollow(false) forwards (false, false).
     */
    private fun updateFollow(isFollow: Boolean, sendFollowMessage: Boolean = isFollow) {
        onFollowChanged(isFollow, sendFollowMessage)
    }

    private val dialogController get() = controller()
    private val liveDialog: LiveDialog get() = dialogController.liveDialog
    private val chatAdapter get() = chat()
    private val pinnedBarrageController get() = pinned()
    private val liveBarrageUpView get() = barrage()

    fun bindChat(anchorId: String){
        // Reads the supplier once, so all the callbacks below are installed on the same adapter
        // instance.
        val chatAdapter = this.chatAdapter
        chatAdapter.tvAnchorId = anchorId
        chatAdapter.onOpenUserCard = { userId ->
            prepareDialogOverlay()
            liveDialog.liveUserCard(userId)
        }
        // Code 88 opens the gift list with a leading "gift:" stripped, e.g. "gift:12" becomes
        // "12"; every other code goes to handleChatAction.
        chatAdapter.messBack = { t, str ->
            if (t == 88) {
                prepareDialogOverlay()
                giftView.showGiftListView(str.removePrefix("gift:"))
            } else {
                handleChatAction(t, str)
            }
        }
        // Returns true in every branch, so the long press is consumed even when the item is
        // missing or no dialog opens.
        chatAdapter.setOnItemLongClickListener { _, _, position ->
            val item = chatAdapter.getItem(position) ?: return@setOnItemLongClickListener true
            val isMine = JsonTools.getDataStr(item, "user_id") == UserInfo.getUserId()
            // Only text messages from other users open the barrage dialog.
            if (JsonTools.getDataStr(item, "type") == "live_text_msg" && !isMine) {
                // -1: viewer is the anchor, 0: message already collected, 1: not collected
                val barrageType = if (chatAdapter.userRole == "1") {
                    -1
                } else {
                    val msgId = JsonTools.getDataStr(item, "msgId")
                    // Gives 0 when the barrage view already holds this msgId; a null barrage view
                    // gives 1.
                    if (liveBarrageUpView?.contains(msgId!!) == true) 0 else 1
                }
                val dialog = liveDialog
                // Reads the supplier again rather than using the adapter captured above, so the
                // anonymous flag comes from the current adapter.
                val currentAdapter = this@LiveDialogActionHandler.chatAdapter
                // Anonymous only when both the viewer role and the anonymous mode are "1".
                dialog.setAnonymous(currentAdapter.userRole == "1" && currentAdapter.anonymousMode == "1")
                prepareDialogOverlay()
                dialog.barrageSetDialog(item, barrageType)
            }
            true
        }
    }

    /**
     * FansView gets the first chance at every code, and a true result stops dispatch; 701 is
     * checked next, then the when below.
     */
    fun handle(type: Int, payload: String){
        LogTools.getInstance().debug("拉起直播弹窗 type=$type payload=$payload")
        if (fansView.handleDialogAction(type, payload)) return
        if (type == 701) {
            prepareDialogOverlay()
            giftView.showGiftListView(payload)
            return
        }

        when (type) {
            1 -> handleChatAction(1, payload)
            2 -> {
                prepareDialogOverlay()
                liveDialog.liveUserCard(payload)
            }
            3 -> { prepareDialogOverlay(); dialogController.reportMessage(payload) }
            // A payload that fails to parse as JSON is dropped without pinning.
            4 -> runCatching { JSONObject.parseObject(payload) }.getOrNull()?.let(pinnedBarrageController::pin)
            5 -> pinnedBarrageController.remove(payload)
            // Payload "1" follows and also requests the follow message; any other string unfollows
            // with no message.
            6 -> { updateFollow(payload == "1", payload == "1") }
            7 -> { prepareDialogOverlay(); giftView.showGiftListView() }
            else -> Unit
        }
    }

    /**
     * Code 1 dismisses the audience dialog if one exists, then passes str to userMess; 13 opens
     * the member dialog; other codes are ignored.
     */
    fun handleChatAction(t: Int, str: String = ""){
        when (t) {
            1 -> {
                liveDialog.audienceDialog?.dismiss()
                userMess(str)
            }
            13 -> fansView.showMemberDialog()
            else -> Unit
        }
    }

}
