/*
 * Keeps one audience-side lucky bag session per live room. It parses pushed status JSON, stores it
 * in lastLuckyBag, and passes it to the entry view, CurrentLiveRoomManager and a LuckyBagDialog
 * that is created on first use and then reused. Binding, room id and destroyed state come in as
 * lambdas, so each call reads their current value. Two flags tie dialog actions to later
 * callbacks: pendingLuckyBagComment is set when a password comment is prepared and is consumed by
 * onLuckyBagCommentSent, and joinLuckyBagAfterShare is set before showShare and is consumed by
 * onShareCompleted. initialize must run before status syncs can reach the entry view, and destroy
 * resets every field.
 */
package com.welratix.mingqu.viewmodel.live.luckybag

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.dialog.live.luckybag.LuckyBagDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.comment.LiveCommentInputView
import com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager

/**
 * 观众端幸运袋会话。
 *
 * 独立承载观众的入口展示、状态同步、评论验证、分享加入和开奖弹窗。
 */
class AudienceLuckyBagView(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val roomId: () -> String,
    private val owner: () -> LiveDetailView,
    private val isDestroyed: () -> Boolean,
    private val prepareOverlay: () -> Unit,
    private val commentInput: () -> LiveCommentInputView,
    private val showShare: () -> Unit,
    private val sendFanGift: (Int, JSONObject) -> Unit
) {
    private var luckyBagDialog: LuckyBagDialog? = null
    private var liveLuckyBagView: LiveLuckyBagView? = null
    /**
     * True from the moment a password comment is prepared until it is sent. It is cleared by
     * onLuckyBagCommentSent, by any status sync whose type is not 39, and by destroy.
     */
    private var pendingLuckyBagComment = false
    /**
     * Set only by the dialog's share action, so share completions that start anywhere else are
     * ignored.
     */
    private var joinLuckyBagAfterShare = false

    /** 最近一次同步的幸运袋状态。 */
    var lastLuckyBag: JSONObject? = null
        private set

    private val viewBind: ItemLiveDetailsBinding? get() = binding()
    private val liveId: String get() = roomId()
    private val isDestroy: Boolean get() = isDestroyed()

    fun initialize() {
        // If the binding is null at this point, no entry view is created, and later status syncs
        // skip it.
        viewBind?.let {
            liveLuckyBagView = LiveLuckyBagView(
                activity, it.includeLuckyBag, false
            ) { showAudienceLuckyBag() }
        }
    }

    /**
     * 统一处理状态同步。type 为 39 时查询进房时的加入状态，其他类型按状态变更处理。
     */
    fun onStatusSync(type: Int, raw: String?) {
        // Null, blank or unparseable text becomes null, and that null is still stored and
        // dispatched as the current state.
        val data = raw?.takeIf { it.isNotBlank() }
            ?.let { runCatching { JSONObject.parseObject(it) }.getOrNull() }
        lastLuckyBag = data
        liveLuckyBagView?.onStatusSync(data)
        CurrentLiveRoomManager.dispatchLuckyBag(owner(), data)
        ensureLuckyBagDialog().apply {
            // Type 39 asks the dialog for the join state on room entry. Any other type counts as a
            // change and drops a pending comment.
            if (type == 39) {
                queryJoinStateOnEnter(data)
            } else {
                pendingLuckyBagComment = false
                onLiveBagChanged(data)
            }
            onAudienceStatusSync(data)
        }
    }

    fun onDrawResult(data: JSONObject) {
        val recordId = JsonTools.getDataStr(data, "live_record_id")!!
        // Results for another room are ignored. A blank record id is accepted as belonging to this
        // room.
        if (recordId.isNotBlank() && recordId != liveId) return
        // Builds a minimal state from the payload's bag id with status 2, so the entry view and
        // the manager receive it in place of the full payload.
        val awardedData = JSONObject().apply {
            put("lucky_bag_id", data["lucky_bag_id"])
            put("status", 2)
        }
        lastLuckyBag = awardedData
        liveLuckyBagView?.onStatusSync(awardedData)
        CurrentLiveRoomManager.dispatchLuckyBag(owner(), awardedData)
        // The overlay is prepared only when this owner has no full-screen UI showing.
        if (!CurrentLiveRoomManager.hasFullScreenUi(owner())) prepareOverlay()
        ensureLuckyBagDialog().showDrawResult(data)
    }

    /**
     * 准备发送幸运袋口令评论；优先请求全屏输入框，否则延迟打开当前页面的输入框。
     */
    private fun sendLuckyBagComment(password: String): Boolean {
        // If the input view rejects the password, this returns false and leaves the flag unset.
        if (!commentInput().canPrepareLuckyBagComment(password)) return false
        pendingLuckyBagComment = true
        if (CurrentLiveRoomManager.requestFullScreenLuckyBagComment(password)) return true
        // Falls back to the page's chat input after 200 ms. With a null binding nothing opens, but
        // the flag stays set and true is still returned.
        viewBind?.root?.postDelayed({ commentInput().openChatInput(password) }, 200)
        return true
    }

    fun onShareCompleted() {
        if (!joinLuckyBagAfterShare) return
        joinLuckyBagAfterShare = false
        luckyBagDialog?.onShareCompleted()
    }

    fun onFanClubCompleted(): Boolean = luckyBagDialog?.onFanClubCompleted() ?: false

    fun destroy() {
        pendingLuckyBagComment = false
        joinLuckyBagAfterShare = false
        // Clears the presentation host before dismissing both the audience and draw-result
        // dialogs.
        luckyBagDialog?.apply {
            setPresentation(null, false)
            dismissAudience()
            dismissDrawResult()
        }
        luckyBagDialog = null
        liveLuckyBagView?.destroy()
        liveLuckyBagView = null
        lastLuckyBag = null
    }

    /** 切换幸运袋弹窗的展示宿主。 */
    fun attachLuckyBagPresentation(host: FragmentActivity?) {
        if (isDestroy) return
        // A non-null host presents the dialog on that activity, and null returns it to this page.
        ensureLuckyBagDialog().setPresentation(host, host != null)
    }

    fun showAudienceLuckyBagFromFullScreen() = showAudienceLuckyBag()

    fun showLuckyBagWinnersAfterFullScreen(luckyBagId: String) {
        // Blank ids and "0" are treated as no bag.
        if (isDestroy || viewBind == null || luckyBagId.isBlank() || luckyBagId == "0") return
        // Detaches any full-screen host so the winners list appears on this page.
        attachLuckyBagPresentation(null)
        prepareOverlay()
        ensureLuckyBagDialog().showAudienceWinners(luckyBagId)
    }

    private fun ensureLuckyBagDialog(): LuckyBagDialog =
        luckyBagDialog ?: LuckyBagDialog(activity).also { dialog ->
            dialog.onRequestPortraitWinners = { bagId ->
                // 全屏界面未处理时，在当前页面展示中奖名单。
                if (!CurrentLiveRoomManager.requestPortraitLuckyBagWinners(bagId)) {
                    showLuckyBagWinnersAfterFullScreen(bagId)
                }
            }
        }.also { luckyBagDialog = it }

    fun showAudienceLuckyBag() {
        // Nothing opens until a room id is known.
        if (liveId.isBlank()) return
        prepareOverlay()
        // The dialog receives callbacks for password comments, share-to-join, and two fan gift
        // sends tagged 14 and 15.
        ensureLuckyBagDialog().showAudienceCurrent(
            liveId,
            this::sendLuckyBagComment,
            {
                joinLuckyBagAfterShare = true
                showShare()
            },
            { sendFanGift(14, it) },
            { sendFanGift(15, it) }
        )
    }

    fun onLuckyBagCommentSent(content: String) {
        // Only a comment prepared through sendLuckyBagComment completes the condition, and
        // clearing the flag makes it count once.
        if (!pendingLuckyBagComment) return
        pendingLuckyBagComment = false
        luckyBagDialog?.onConditionCompleted(content)
    }
}
