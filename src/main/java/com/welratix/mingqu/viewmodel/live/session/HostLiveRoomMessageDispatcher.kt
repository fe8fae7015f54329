/*
 * Routes live-room messages on the host's screen to the view controllers that act on them. Group
 * messages come in through setMsgBack: the top view gets the first chance to handle them, and the
 * rest are split by their numeric type. Custom IM messages are hooked up by setupIMMessageHandler,
 * moved onto the UI thread, and mapped to an int by MsgType.liveMsgType before handleCustomMessage
 * switches on it. Every collaborator arrives as a lambda and is read again on each access, and the
 * other-device and mute flags are stored in the exit controller and the comment input view rather
 * than here.
 */
package com.welratix.mingqu.viewmodel.live.session

import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.live.LiveStatActivity
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ActivityHostLiveDetailsBinding
import com.welratix.mingqu.dialog.DialogBean
import com.welratix.mingqu.dialog.common.HintDialog
import com.welratix.mingqu.dialog.live.start.StartLiveDialog
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.comment.HostLiveCommentInputView
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.fans.HostFansView
import com.welratix.mingqu.viewmodel.live.GiftView
import com.welratix.mingqu.viewmodel.live.gift.LiveGiftNoticeView
import com.welratix.mingqu.viewmodel.live.luckybag.HostLuckyBagView
import com.welratix.mingqu.viewmodel.live.mic.HostMicView
import com.welratix.mingqu.viewmodel.live.playback.HostLivePushController
import com.welratix.mingqu.viewmodel.live.shop.LiveShopView
import com.welratix.mingqu.viewmodel.live.sticker.HostLiveStickerView
import com.welratix.mingqu.viewmodel.live.top.HostLiveTopView

class HostLiveRoomMessageDispatcher(
    private val activity: FragmentActivity,
    private val binding: () -> ActivityHostLiveDetailsBinding?,
    private val roomId: () -> String,
    private val chat: () -> LiveChatAdapter,
    private val room: () -> LiveRoomView,
    private val messages: () -> LiveMessView,
    private val gifts: () -> GiftView,
    private val shop: () -> LiveShopView,
    private val config: () -> StartLiveDialog?,
    private val mic: () -> HostMicView,
    private val fans: () -> HostFansView,
    private val top: () -> HostLiveTopView,
    private val comment: () -> HostLiveCommentInputView,
    private val luckyBag: () -> HostLuckyBagView,
    private val push: () -> HostLivePushController,
    private val stickers: () -> HostLiveStickerView?,
    private val barrage: () -> LiveBarrageUpView?,
    private val giftNotice: () -> LiveGiftNoticeView?,
    private val isPartialVisibility: () -> Boolean,
    private val exit: () -> HostLiveExitController
) {
    /**
     * Each getter calls its lambda on every read and caches nothing, so a replaced view or a
     * binding that has become null is seen at the next message. When a nullable one (binding,
     * start dialog, sticker, barrage or notice view) is null, the branches that use it do nothing.
     */
    private val viewBind: ActivityHostLiveDetailsBinding? get() = binding()
    private val liveId: String get() = roomId()
    private val chatAdapter: LiveChatAdapter get() = chat()
    private val liveRoomView: LiveRoomView get() = room()
    private val messView: LiveMessView get() = messages()
    private val giftView: GiftView get() = gifts()
    private val shopView: LiveShopView get() = shop()
    private val startLive: StartLiveDialog? get() = config()
    private val micView: HostMicView get() = mic()
    private val fansView: HostFansView get() = fans()
    private val topView: HostLiveTopView get() = top()
    private val luckyBagView: HostLuckyBagView get() = luckyBag()
    private val pushController: HostLivePushController get() = push()
    private val liveStickerView: HostLiveStickerView? get() = stickers()
    private val liveBarrageUpView: LiveBarrageUpView? get() = barrage()
    private val liveGiftNoticeView: LiveGiftNoticeView? get() = giftNotice()

    /**
     * There is no backing field, so reads and writes go straight to the exit controller and the
     * exit path sees any value set here.
     */
    private var isOtherDevice: Boolean
        get() = exit().isOtherDevice()
        set(value) { exit().setOtherDevice(value) }

    /**
     * Stored in the comment input view: a violation message of type "6" sets it and a lifted ban
     * of type "3" clears it.
     */
    private var isMute: Boolean
        get() = comment().isMute
        set(value) { comment().isMute = value }

    /**
     * Key of a pinned barrage this host is moving itself. One type 26 message carrying the same
     * key is treated as the echo of that move and skipped, and the key is then reset to "" so
     * later moves still apply.
     */
    var operatingMsgKey: String = ""
    /**
     * Holds pinned barrages plus the restored sticker, in insertion order; restoreRoomStickers
     * appends to it and nothing here clears it.
     */
    var barragesStickerArray = JSONArray()

    private fun finish() {
        activity.finish()
    }

    /**
     * Used to move IM callbacks, which may arrive on another thread, onto the activity's UI thread
     * before any view is touched.
     */
    private fun runOnUiThread(action: () -> Unit) {
        activity.runOnUiThread(action)
    }

    /**
     * 群消息回调（直播间）。[topView] 未处理的消息按类型分发。
     *
     * @param type 群消息类型
     * @param data 消息内容
     */
    fun setMsgBack(type: Int, data: String?) {
        // When the top view reports that it consumed the message, no other branch runs.
        if (topView.onGroupMessage(type, data)) return
        when (type) {
            8, 9, 11, 12 -> shopView.onHostGroupMessage(type, data)
            20 -> micView.applyHostMicSession(data)
            21 -> micView.updateHostLinkApplyCount(data)
            10, 39 -> luckyBagView.onStatusSync(data)
            // Type 1 closes the room for this host unless another device has taken over. It opens
            // the stats screen with LiveIMTool's live id, falling back to liveId when that is
            // blank; if both are blank it skips the stats screen but still finishes.
            1 -> {
                if (!isOtherDevice) {
                    val currentLiveId = LiveIMTool.liveId.ifBlank { liveId }
                    if (currentLiveId.isNotBlank()) {
                        LiveStatActivity.onNewIntent(activity, currentLiveId)
                    }
                    finish()
                }
            }
        }
    }

    /**
     * Replaces LiveIMTool's custom message handler, so it must run before custom messages can
     * reach handleCustomMessage. Overlay changes skip the UI-thread hop and reach the caller's
     * callback on the delivering thread.
     */
    fun setupIMMessageHandler(applyOverlayChange: (JSONArray) -> Unit) {
        LiveIMTool.setCustomMessageHandler(object : LiveIMTool.CustomMessageHandler {
            override fun onCustomMessage(json: JSONObject) {
                runOnUiThread {
                    handleCustomMessage(json)
                }
            }

            override fun onLiveOverlayChange(overlays: JSONArray) {
                applyOverlayChange(overlays)
            }
        })
    }

    /**
     * The fans view sees every classified message before the switch runs. Unlisted types fall to
     * else and do nothing, and each return inside onBack leaves only that callback.
     */
    fun handleCustomMessage(json: JSONObject) {
        val type = JsonTools.getDataStr(json, "type")
        LogTools.getInstance().debug("${type}======主播端接受到的自定义消息=======${json}")
        MsgType.liveMsgType(type, object : MsgType.MsgBack {
            override fun onBack(t: Int) {
                fansView.applyIncomingMessage(json, t)
                when (t) {
                    // Chat-style types are appended to the chat list, marked as new with true.
                    0, 1, 4, 6, 7, 9, 29, 37 -> {
                        messView.addMessageToAdapter(json, true)
                    }
                    //系统消息
                    5 -> viewBind?.includeLiveComment?.let { liveRoomView.setSystemMsg(it, json) }
                    //公屏送礼消息
                    8-> viewBind?.let { giftView.liveGift(it.includeLiveComment,json,2,it.animViewGift, JsonTools.getDataStr(startLive?.liveData,"gift_effect_enabled")=="1")}
                    12, 13, 14, 15 -> {
                        // The toast is shown only when the operator is not the anchor recorded in
                        // the chat adapter.
                        if (JsonTools.getDataStr(json, "operator_user_id") != chatAdapter.tvAnchorId) {
                            ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                        }
                    }
                    //进房提示
                    16 -> viewBind?.includeLiveComment?.let { liveRoomView.showEnter(it, json) }
                    18 -> {
                        val operatorUserId = JsonTools.getDataStr(json, "operator_user_id")
                        // The toast is suppressed for the user's own actions and whenever the chat
                        // adapter's userRole is "1".
                        if (UserInfo.userId != operatorUserId && chatAdapter.userRole != "1")
                            ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                    }
                    // Handles violation types: "2" shows a warning, "3" and "5" end the session,
                    // "4" stops the push and then shows the ban dialog, "6" mutes, and "7" records
                    // a chat-room ban on the mic connection. Nothing happens while the start
                    // dialog is null.
                    22 -> startLive?.let { dialog ->
                        when (JsonTools.getDataStr(json, "violation_type")) {
                            "2" -> dialog.liveWarnDialog(json)
                            "3", "5" -> {
                                // Setting the flag first means a later type 1 group message skips
                                // its own stats screen and finish. The raw JSON is passed on to
                                // the stats screen.
                                isOtherDevice = true
                                LiveStatActivity.onNewIntent(activity, liveId, json.toString())
                                finish()
                            }
                            "4" -> {
                                // Push is stopped before the ban dialog appears, so the stream is
                                // already down while the dialog is open.
                                pushController.stopPushForViolation()
                                dialog.liveBanDialog(json)
                            }
                            "6" -> {
                                isMute = true
                                ToastTool.setCenterToast("您已被平台禁言，如有疑问请联系平台客服")
                            }
                            "7" -> {
                                micView.hostLiveConnect?.let { connect ->
                                    connect.chatRoomBaned = true
                                    connect.banEndTime = JsonTools.getDataStr(json, "ban_end_at")
                                }
                            }
                        }
                    }
                    // Lifts bans: type "3" unmutes the host with the server's text, and type "4"
                    // unblocks the mic connection's chat room.
                    23 -> {
                        when (JsonTools.getDataStr(json, "ban_item_type")) {
                            "3" -> {
                                isMute = false
                                ToastTool.setCenterToast(JsonTools.getDataStr(json, "content"))
                            }
                            "4" -> micView.hostLiveConnect?.chatRoomUnblock()
                        }
                    }
                    24 -> {
                        // The flag stays set while the dialog is open and is cleared on a confirm
                        // other than "0". Only the result "0" leads to the stats screen and finish.
                        isOtherDevice = true
                        val content = JsonTools.getDataStr(json, "content")
                        HintDialog.horizontalDialog(
                            activity,
                            DialogBean(2, "提示", content, "知道了", "", true),
                            object : HintDialog.HintBack {
                                override fun onSure(str: String) {
                                    isOtherDevice = str == "0"
                                    if (str == "0") {
                                        LiveStatActivity.onNewIntent(activity, liveId)
                                        finish()
                                    }
                                }
                            }
                        )
                    }
                    25 -> {
                        val msgKey = JsonTools.getDataStr(json, "msg_key")
                        // The x and y position comes from the message fields as read by
                        // LivePinnedBarrageController; the same reading is used for updates and
                        // for restore.
                        val (x, y) = LivePinnedBarrageController.barragePosition(json)
                        val nickname = JsonTools.getDataStr(json, "sender_nick_name")
                        val content = JsonTools.getDataStr(json, "message_content")
                        liveBarrageUpView?.addBarrage(msgKey, nickname, content, x, y)
                    }
                    26 -> {
                        val msgKey = JsonTools.getDataStr(json, "msg_key")
                        // This is the echo check for operatingMsgKey; it clears the key so that
                        // only one matching echo is ignored.
                        if (msgKey == operatingMsgKey) {
                            operatingMsgKey = ""
                            return
                        }
                        val (x, y) = LivePinnedBarrageController.barragePosition(json)
                        liveBarrageUpView?.updatePosition(msgKey, x, y)
                    }
                    27 -> {
                        val msgKey = JsonTools.getDataStr(json, "msg_key")
                        liveBarrageUpView?.removeBarrage(msgKey)
                    }
                    // The same system-message view is used as for type 5, with 28 passed so that
                    // it can tell the two apart.
                    28 -> viewBind?.includeLiveComment?.let { liveRoomView.setSystemMsg(it, json, 28) }
                    30, 38 -> shopView.updateStockChange(json)
                    32 -> {
                        val sourceLiveRecordId = JsonTools.getDataStr(json, "source_live_record_id")
                        // The notice is shown when it came from this room, or when the screen is
                        // not partly visible. For example, with an empty source id and partial
                        // visibility on, nothing is shown.
                        if ((sourceLiveRecordId.isNotBlank()&& sourceLiveRecordId == liveId)||!isPartialVisibility())
                            liveGiftNoticeView?.showNotice(json, UserInfo.userId)
                    }
                    39 -> shopView.onHostGroupBuyListChanged(JsonTools.getDataStr(json, "change_type"))
                    41 -> micView.applySessionSettingsMessage(json)
                    42 -> micView.applyMicSeatChange(json)
                    43 -> {
                        // Mic emoji messages are both written into the chat and played on the mic
                        // seat.
                        messView.addMessageToAdapter(json, true)
                        micView.playMicEmoji(json)
                    }
                    44 -> ToastTool.setCenterToast(JsonTools.getDataStr(json, "text"))
                    45 -> micView.handleMicPenalty(json)
                    50 -> {
                        micView.handleMicControlMessage(json)
                    }
                    51 -> micView.playMicSpeaking(json)
                    54 -> {
                        micView.applyMicPresence(json)
                    }
                    else -> return
                }

            }
        })
    }

    /**
     * Takes only the first entry of stickers, tags it with stickerType "1" and appends it, then
     * replays the whole accumulated array. Calling this again appends another copy of the sticker
     * and adds the earlier barrages again.
     */
    fun restoreRoomStickers(stickers: JSONArray) {
        // 贴纸标记为 stickerType = "1"，其余按置顶弹幕恢复
        stickers.takeIf { it.isNotEmpty() }?.getJSONObject(0)?.apply {
            put("stickerType","1")
            barragesStickerArray.add(this)
        }
        if (barragesStickerArray.isNotEmpty()) {
            JsonTools.toLists(barragesStickerArray).apply {
                // Sorts in ascending timestamp order, with a missing or non-numeric timestamp
                // counting as 0. sortBy is stable, so entries with equal times keep their
                // insertion order and the newest stickers are drawn last.
                if (size > 1) sortBy { JsonTools.getDataInt(it, "timestamp").toIntOrNull() ?: 0 }
            }.forEach { json ->
                if (JsonTools.getDataInt(json, "stickerType")=="1"){
                    val stickerId = JsonTools.getDataStr(json, "id")
                    val imageUrl = JsonTools.getDataStr(json, "image_url")
                    val stickText = JsonTools.getDataStr(json, "text")
                    // An empty font color defaults to white.
                    val stickTextFontColor = JsonTools.getDataStr(json, "text_font_color").ifEmpty { "#FFFFFF" }
                    // A missing or non-numeric limit becomes 0, which is not copied to the dialog
                    // below, so the dialog keeps its own value.
                    val stickerLimit = JsonTools.getDataInt(json, "text_length_limit").toIntOrNull() ?: 0
                    val (x, y) = LivePinnedBarrageController.stickerPosition(json)
                    liveStickerView?.addSticker(stickerId, imageUrl, x, y, stickText, stickerLimit, stickTextFontColor)
                    // Copies the restored sticker into the start dialog so the dialog holds the
                    // same id, image, text and position as the view.
                    startLive?.apply {
                        this.stickerId = stickerId
                        this.stickImageUrl = imageUrl
                        this.stickText = stickText
                        stickerPositionX = x
                        stickerPositionY = y
                        this.stickTextFontColor = stickTextFontColor
                        if (stickerLimit > 0) this.stickerLimit = stickerLimit
                    }
                }else {
                    val msgKey = JsonTools.getDataStr(json, "msg_key")
                    val (x, y) = LivePinnedBarrageController.barragePosition(json)
                    val nickname = JsonTools.getDataStr(json, "sender_nick_name")
                    val content = JsonTools.getDataStr(json, "message_content")
                    liveBarrageUpView?.addBarrage(msgKey, nickname, content, x, y)
                }
            }
        }
    }

    /**
     * Sets the sender's cloud custom data from the user's level with "3" before sending. The
     * payload holds the trimmed text, while onMessageSent gets the untrimmed string.
     */
    fun sendMessage(mess: String) {
        LiveIMTool.setCloudCustomData(UserInfo.level, "3")
        val msg = JSONObject().apply {
            put("type", "live_text_msg")
            put("nickname", UserInfo.userName)
            put("content", mess.trim())
            put("fan_club_member", fansView.currentHostFanClubMemberSnapshot())
        }
        LiveIMTool.sendCustomMessage(msg, object : LiveIMTool.SendCallBack {
            // The chat row and the fan-club update use the JSON returned by the send, not the
            // local msg object.
            override fun onSuccess(json: JSONObject) {
                comment().onMessageSent(mess)
                fansView.applyKnownMember(json)
                messView.addMessageToAdapter(json, true)
            }

            // Failures are ignored here: no toast is shown and nothing is added to the chat.
            override fun onError(errorCode: Int, errorInfo: String?) {
            }
        })
    }
}
