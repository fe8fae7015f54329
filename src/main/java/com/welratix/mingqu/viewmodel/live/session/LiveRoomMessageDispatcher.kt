/*
 * Routes one live room's IM traffic to the room's sub-views, and sends that room's outgoing IM
 * messages. Group system callbacks arrive as an integer code plus raw text in setMsgBack. Custom
 * room messages reach addMsg on the UI thread through the handler that setupIMMessageHandler
 * registers. addMsg filters them by session ownership, room removal, the covered-host state and
 * presence text, then lets MsgType turn the type string into the integer code that picks a view.
 * Outgoing messages built by sendMsg are passed back through addMsg once sent. Flags such as
 * store, fans, mute and barrage type live in the top and comment-input views and are only proxied
 * here.
 */
package com.welratix.mingqu.viewmodel.live.session

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.live.LiveDeliveryOverlayActivity
import com.welratix.mingqu.adapter.live.LiveChatAdapter
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.IncludeLiveCommentBinding
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.im.MsgType
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator
import com.welratix.mingqu.tool.live.LiveStatusCheckTool
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.home.LiveDetailView
import com.welratix.mingqu.viewmodel.live.comment.LiveBarrageUpView
import com.welratix.mingqu.viewmodel.live.comment.LiveCommentInputView
import com.welratix.mingqu.viewmodel.live.LiveMessView
import com.welratix.mingqu.viewmodel.live.comment.LivePinnedBarrageController
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.fans.FansView
import com.welratix.mingqu.viewmodel.live.GiftView
import com.welratix.mingqu.viewmodel.live.gift.LiveGiftNoticeView
import com.welratix.mingqu.viewmodel.live.like.LiveLikeView
import com.welratix.mingqu.viewmodel.live.luckybag.AudienceLuckyBagView
import com.welratix.mingqu.viewmodel.live.mic.MicView
import com.welratix.mingqu.viewmodel.live.shop.LiveShopView
import com.welratix.mingqu.viewmodel.live.top.LiveOnlineCountController
import com.welratix.mingqu.viewmodel.live.top.LiveTopView
import com.blankj.utilcode.util.DeviceUtils
import com.blankj.utilcode.util.ThreadUtils

/**
 * Every dependency is a lambda that is called again on each access, so nothing is cached. The
 * binding can turn null after teardown, which is why callers check it at entry and again before
 * use.
 */
class LiveRoomMessageDispatcher(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val owner: () -> LiveDetailView,
    private val roomId: () -> String,
    private val anchorUserId: () -> String,
    private val adapterPosition: () -> Int,
    private val isDestroyed: () -> Boolean,
    private val isCovered: () -> Boolean,
    private val ownsCurrentImSession: () -> Boolean,
    private val room: () -> LiveRoomView,
    private val chat: () -> LiveChatAdapter,
    private val messages: () -> LiveMessView,
    private val gifts: () -> GiftView,
    private val shop: () -> LiveShopView,
    private val likes: () -> LiveLikeView,
    private val top: () -> LiveTopView,
    private val comment: () -> LiveCommentInputView,
    private val luckyBag: () -> AudienceLuckyBagView,
    private val mic: () -> MicView,
    private val fans: () -> FansView,
    private val barrage: () -> LiveBarrageUpView?,
    private val giftNotice: () -> LiveGiftNoticeView?,
    private val canShowOtherRoomGiftNotice: () -> Boolean,
    private val closeLiveDetail: (Boolean) -> Unit,
    private val showHostLeave: () -> Unit,
    private val applyAudienceDefinitionChange: (JSONObject) -> Unit
) {
    /**
     * This is re-read on every access, so a null check at one step does not cover a later step.
     */
    private val mViewBind: ItemLiveDetailsBinding?
        get() = binding()
    private val liveId: String
        get() = roomId()
    private val anchorId: String
        get() = anchorUserId()
    private val position: Int
        get() = adapterPosition()
    private val isDestroy: Boolean
        get() = isDestroyed()
    private val isHostCovered: Boolean
        get() = isCovered()
    private val liveRoomView: LiveRoomView
        get() = room()
    private val chatAdapter: LiveChatAdapter
        get() = chat()
    private val messView: LiveMessView
        get() = messages()
    private val giftView: GiftView
        get() = gifts()
    private val shopView: LiveShopView
        get() = shop()
    private val likeView: LiveLikeView
        get() = likes()
    private val topView: LiveTopView
        get() = top()
    /**
     * The controller is fetched through topView on every call, so it follows whatever topView
     * returns at that moment.
     */
    private val onlineCountController: LiveOnlineCountController
        get() = topView.onlineCountController
    private val commentInputView: LiveCommentInputView
        get() = comment()
    private val audienceLuckyBagView: AudienceLuckyBagView
        get() = luckyBag()
    private val micView: MicView
        get() = mic()
    private val fansView: FansView
        get() = fans()
    private val liveBarrageUpView: LiveBarrageUpView?
        get() = barrage()
    private val liveGiftNoticeView: LiveGiftNoticeView?
        get() = giftNotice()
    /**
     * Holds the timestamp of the last sticker that was rendered. Code 21 passes true to
     * setLiveSticker only when an incoming timestamp differs from it. For example, a shown "100"
     * followed by another "100" passes false, while "101" passes true.
     */
    private var stickerTime = ""
    /**
     * Set from outside. A code-26 position update whose msg_key equals this key is skipped once,
     * and the key is then cleared. Position updates with any other key move the barrage.
     */
    var operatingMsgKey = ""
    /**
     * loadPinnedBarrages appends to this array and nothing in this class clears it, so each call
     * renders all earlier entries again.
     */
    var barragesStickerArray = JSONArray()
    /**
     * Backed by topView. Code 35 writes it, and sendMsg reads it when building a live_join
     * message.
     */
    private var isStore: Boolean
        get() = topView.isStore
        set(v) { topView.isStore = v }
    private var isFans: Boolean
        get() = topView.isFans
        set(v) { topView.isFans = v }
    /**
     * These three properties write through to commentInputView, so the mute and barrage state set
     * by incoming messages is what the input view sees.
     */
    private var mMute: String
        get() = commentInputView.muteToast
        set(v) { commentInputView.muteToast = v }
    private var barrageType: String
        get() = commentInputView.barrageType
        set(v) { commentInputView.barrageType = v }
    private var isMute: Boolean
        get() = commentInputView.isMute
        set(v) { commentInputView.isMute = v }
    private fun requestCloseLiveDetail(forceExit: Boolean = false) {
        closeLiveDetail(forceExit)
    }
    private fun setLastTopData() {
        topView.setLastTopData()
    }
    private fun refreshShopList(changeType: String) {
        shopView.refreshShopList(changeType)
    }
    /**
     * IM 群组系统消息回调
     *
     * @param t    消息类型
     * @param json 消息内容
     */
    fun setMsgBack(
        t: Int, json: String?
    ) {
        // Drops callbacks once the room is destroyed, has no binding, or no longer owns the
        // current IM session.
        if (isDestroy || mViewBind == null || !ownsCurrentImSession()) {
            return
        }
        try {
            // The binding is read again because the lambda may return something different from
            // what the guard saw.
            val vb = mViewBind ?: return
            LogTools.getInstance()
                .debug("$t=====$json=====IM系统云消息======$isDestroy")
            // Codes not listed here are ignored without any log.
            when (t) {
                1 ->                     /*群组解散  展示当前直播间已结束的页面*/
                {
                    val tvLiveType = vb.tvLiveType
                    LogTools.getInstance()
                        .debug("=======群组被解散=======$json=")
                    // The IM tool's live id is preferred and the room's id is the fallback. If
                    // both are blank, no end page is opened.
                    val endedId = LiveIMTool.liveId.ifBlank { liveId }
                    if (endedId.isBlank()) {
                        LogTools.getInstance()
                            .debug("LiveDetailView: 群解散但 endedId 为空，跳过结束页")
                        return
                    }
                    LiveStatusCheckTool.navigateToLiveEnd(activity, endedId)
                }

                2 ->                     /*点赞*/ {
                    // The count text is updated even while the host is covered; only the like
                    // animation is skipped.
                    vb.includeLiveTop.tvLikeNum.text =
                        json.toString() + "点赞数"
                    if (isHostCovered) {
                        return
                    }
                    likeView.playLikeEffect(vb.rlLikeEffect)
                }

                3 ->                     /*在线人数*/
                    onlineCountController.applyText(json)

                4 -> if (mViewBind?.includeLiveTop != null) {
                    topView.onTopUsersChanged(json, isHostCovered)
                }

                // A null payload reaches this as the text "null", because toString is called on
                // the nullable value.
                5 -> handleLiveStatusCounter(json.toString())

                8, 9, 11, 12 -> shopView.onAudienceGroupMessage(t, json)

                10, 39 -> audienceLuckyBagView.onStatusSync(t, json)

                20 -> micView.applyAudienceMicSession(json)

                21 -> micView.updateAudienceLinkApplyCount(json)
            }
        } catch (e: Exception) {
            // An exception from any branch is logged and swallowed, so one bad payload only loses
            // that single message.
            LogTools.getInstance().debug("LiveDetailView.setMsgBack 异常 t=$t: ${e.message}")
        }
    }
    /**
     * Custom messages are posted to the UI thread before addMsg. Overlay changes go straight to
     * the supplied callback on whatever thread delivers them.
     */
    fun setupIMMessageHandler(
        applyOverlayChange: (JSONArray) -> Unit
    ) {
        LiveIMTool.setCustomMessageHandler(object : LiveIMTool.CustomMessageHandler {
            override fun onCustomMessage(json: JSONObject) {
                ThreadUtils.runOnUiThread {
                    addMsg(json)
                }
            }
            override fun onLiveOverlayChange(overlays: JSONArray) {
                applyOverlayChange(overlays)
            }
        })
    }
    /**
     * 主播画面被遮挡时是否仍需处理消息
     */
    private fun shouldProcessMsgWhileCovered(): Boolean {
        // Returns true when any one of the three overlay or full-screen conditions holds. This
        // lets addMsg keep dispatching while the host picture is covered.
        return LiveDeliveryOverlayPlaybackCoordinator.shouldKeepUnderlyingLiveAudioOnHostPause() ||
            LiveDeliveryOverlayActivity.hasActiveOverlay() ||
            com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.hasFullScreenUi(owner())
    }
    /**
     * Called both by the IM handler and by sendCallBack, so a user's own sent messages go through
     * the same filters.
     */
    fun addMsg(data: JSONObject) {
        if (isDestroy || mViewBind == null || !ownsCurrentImSession()) {
            LogTools.getInstance().debug(
                "addMsg 丢弃非当前房间消息 liveId=${liveId} imLiveId=${LiveIMTool.liveId}"
            )
            return
        }
        val type = JsonTools.getDataStr(data, "type")
        // Removal is checked before the covered-host check, so it can close the page even while
        // covered. It acts only when live_record_id matches this room; otherwise the message is
        // dropped.
        if ("live_removed" == type) {
            if (JsonTools.getDataStr(data, "live_record_id") == liveId) {
                ToastTool.setCenterToast(JsonTools.getDataStr(data, "content"))
                requestCloseLiveDetail(true)
            }
            return
        }
        // 主播画面被遮挡时，只处理连麦处罚中关闭弹窗的消息
        if (isHostCovered && !shouldProcessMsgWhileCovered()) {
            // While covered, this type with action "4" is the only message that is passed on, and
            // only to the mic view's dialog dismissal.
            if ("live_mic_penalty" == type && JsonTools.getDataInt(data, "action") == "4") {
                micView.dismissCoveredLinkDialogs(data)
            }
            return
        }
        if ("live_msg_state" == type) {
            val content = JsonTools.getDataStr(data, "content")
            // A leave message shows the host-leave UI unless the mic view drives presence, and
            // then it continues into normal dispatch. A resume message is dropped here entirely.
            if (isHostLeaveMessage(content)) {
                if (!micView.drivesPresenceByMessage()) {
                    showHostLeave()
                }
            } else if (isHostResumeMessage(content)) {
                LogTools.getInstance().debug("忽略主播恢复消息，等待15秒重拉后的真实视频帧 liveId=$liveId")
                return
            }
        }
        // Computed once by comparing user_id with the logged-in user, and reused by several
        // branches below.
        val fromMe = JsonTools.getDataStr(data, "user_id") == UserInfo.getUserId()
        LogTools.getInstance().debug("===当前直播间的IM消息===$data")
        if (isDestroy) return
        val vb = mViewBind ?: return
        // If the comment include is missing, no dispatch happens for this message.
        val includeLiveComment: IncludeLiveCommentBinding = vb.includeLiveComment ?: return
        val msgType = MsgType
        msgType.liveMsgType(type, object : MsgType.MsgBack {
            override fun onBack(t: Int) {
                // The fans view sees every code first. If the mic view reports that it handled the
                // message, the switch below is skipped.
                fansView.applyIncomingMessage(data, t, fromMe)
                if (micView.handleMessage(t, data)) return
                when (t) {
                    0, 1, 2, 6, 9, 29, 37 -> {
                        // The system message view is hidden only when the room has no queued
                        // system messages, before the chat line is added.
                        if (liveRoomView.getSystemMsgList().isEmpty()) {
                            liveRoomView.hideSystemMsgView(includeLiveComment)
                        }
                        // The flag is true only for code 9, which is also the only code in this
                        // group forwarded to dispatchDanmaku.
                        messView.addMessageToAdapter(data, t == 9)
                        if (t == 9) {
                            com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.dispatchDanmaku(
                                owner(),
                                JsonTools.getDataStr(data, "content"),
                                JsonTools.getDataStr(data, "user_id") == UserInfo.getUserId()
                            )
                        }
                    }
                    3, 4, 5, 7, 43 /*直播提示系统消息*/ ->                             //暂停直播时，请不要透出消息
                        {
                            // Only setSystem is suppressed while covered. The emoji, like-effect
                            // and danmaku dispatches below still run.
                            if (!isHostCovered) {
                                setSystem(data)
                            }
                            if (t == 43) {
                                micView.playMicEmoji(data)
                            }
                            if (t == 5) {
                                com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.dispatchLikeEffect(owner())
                            }
                            if (t == 4) {
                                com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.dispatchDanmaku(
                                    owner(),
                                    JsonTools.getDataStr(data, "nickname") +
                                        JsonTools.getDataStr(data, "content"),
                                    fromMe
                                )
                            }
                        }

                    8 ->                             //礼物
                    {
                        val viewBind = mViewBind ?: return
                        // The gift effect plays only when the host is not covered and rlClearLive
                        // is not visible. The sender argument is 1 for the user's own gift and 2
                        // for anyone else's.
                        val showGiftEffect =
                            if (!isHostCovered) viewBind.rlClearLive.visibility != View.VISIBLE
                            else false
                        giftView.liveGift(
                            viewBind.includeLiveComment,
                            data,
                            if (fromMe) 1 else 2,
                            viewBind.animViewGift, showGiftEffect
                        )
                    }

                    // Code 10 passes role "2" and code 11 passes role "1" to manager.
                    10, 11 ->                             //管理员身份变更
                    manager(if (t == 10) "2" else "1", data, chatAdapter)

                    // The callback closes the page with force set to true.
                    12 -> LiveData.blackList(data, chatAdapter) { requestCloseLiveDetail(true) }

                    // The mute result is computed with true for code 14 and false for code 15, and
                    // the value LiveData returns is stored.
                    14, 15 -> isMute = LiveData.mute(t == 14, data, chatAdapter)

                    16 ->                             /*进入直播间消息*/ if (!isHostCovered) {
                        liveRoomView.showEnter(includeLiveComment, data)
                    }

                    17 ->                             //讨论区权限
                    barrageType = JsonTools.getDataInt(data, "permission")

                    18 ->                             //全局禁言
                    if (UserInfo.getUserId() != JsonTools.getDataStr(
                            data,
                            "operator_user_id"
                        ) && "1" != chatAdapter.userRole
                    ) {
                        ToastTool.setCenterToast(JsonTools.getDataStr(data, "content"))
                    }

                    19 ->                             //升级
                    UserInfo.level = JsonTools.getDataStr(data, "up_level")

                    20 ->                             //匿名
                    {
                        chatAdapter.anonymousMode = JsonTools.getDataStr(data, "enabled")
                        if (!isHostCovered) {
                            setLastTopData()
                        }
                    }

                    21 ->                             //主播 贴纸消息
                    {
                        // The container may be null; it is passed on as it is.
                        val container = mViewBind?.flStickerContainer
                        val stickers = JsonTools.getList(data, "stickers")
                        if (stickers.isEmpty()) {
                            liveRoomView.clearLiveSticker(container)
                        } else {
                            // Only the first sticker in the list is used.
                            val agency = stickers.getJSONObject(0)
                            val stickerTimestamp = JsonTools.getDataStr(agency, "timestamp")
                            // stickerTime is updated after the comparison, so the next code-21
                            // message compares against this timestamp.
                            liveRoomView.setLiveSticker(container, agency, stickerTime != stickerTimestamp)
                            stickerTime = stickerTimestamp
                        }
                    }

                    22 ->                             //用户被平台禁言
                    {
                        isMute = true
                        mMute = "您已被平台禁言，如有疑问请联系平台客服"
                        ToastTool.setCenterToast(mMute)
                    }

                    // Only ban_item_type "3" lifts the local mute. Other values are ignored.
                    23 -> if ("3" == JsonTools.getDataStr(
                            data,
                            "ban_item_type"
                        )
                    ) {
                        isMute = false
                        ToastTool.setCenterToast(JsonTools.getDataStr(data, "content"))
                    }

                    25 ->                             //横幅
                    {
                        val msgKey = JsonTools.getDataStr(data, "msg_key")
                        val name = JsonTools.getDataStr(data, "sender_nick_name")
                        val info = JsonTools.getDataStr(data, "message_content")
                        val (mode, landscapeSide) = LivePinnedBarrageController.barragePosition(data)
                        liveBarrageUpView?.addBarrage(
                            msgKey, name, info, mode, landscapeSide
                        )
                    }

                    26 -> {
                        val msgKey = JsonTools.getDataStr(data, "msg_key")
                        // See operatingMsgKey: one matching update is consumed, and later updates
                        // with the same key move the barrage again.
                        if (msgKey != operatingMsgKey) {
                            val (mode, landscapeSide) = LivePinnedBarrageController.barragePosition(data)
                            liveBarrageUpView?.updatePosition(msgKey, mode, landscapeSide)
                        } else {
                            operatingMsgKey = ""
                        }
                    }

                    27 -> liveBarrageUpView?.removeBarrage(JsonTools.getDataStr(data, "msg_key"))

                    28 -> if (!isHostCovered) {
                        setSystem(data, 28)
                    }

                    36 ->                             //摇大奖结果推送
                    audienceLuckyBagView.onDrawResult(data)

                    // Codes 30 and 38 go to the same stock handler.
                    30 -> shopView.onAudienceStockChange(data)
                    38 -> shopView.onAudienceStockChange(data)
                    39 -> shopView.onAudienceGroupBuyListChanged(JsonTools.getDataStr(data, "change_type"))
                    40 ->                             //规格变更
                    applyAudienceDefinitionChange(data)

                    34 -> refreshShopList(JsonTools.getDataStr(data, "change_type"))

                    35 -> {
                        // parseBoolean returns true only for "true" (any case). For example "1"
                        // gives false.
                        isStore = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "is_store"))
                        isFans = java.lang.Boolean.parseBoolean(JsonTools.getDataStr(data, "is_fans"))
                    }

                    /**礼物消息**/
                    32 ->                             //其他房间直播礼物消息
                    {
                        val giftSourceLiveId = JsonTools.getDataStr(data, "source_live_record_id")
                        // A blank source id never counts as a match.
                        val sourceMatchesCurrentLive =
                            giftSourceLiveId.isNotBlank() && giftSourceLiveId == liveId
                        // The on-screen notice is shown only when the host is not covered, but it
                        // is always dispatched to CurrentLiveRoomManager once this check passes.
                        if (sourceMatchesCurrentLive || canShowOtherRoomGiftNotice()) {
                            if (!isHostCovered) {
                                liveGiftNoticeView?.showNotice(data, anchorId)
                            }
                            com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.dispatchGiftNotice(owner(), data)
                        }
                    }

                    52 ->                             //异地登录中断直播间消息
                    if (JsonTools.getDataStr(
                            data,
                            "device_id"
                        ) != DeviceUtils.getUniqueDeviceId()
                    ) {
                        requestCloseLiveDetail(false)
                    }
                }
            }
        })
    }
    /** 根据文案判断是否为主播离开消息 */
    private fun isHostLeaveMessage(content: String): Boolean {
        // Plain substring checks on the trimmed text, so any content containing one of the phrases
        // counts as a leave message.
        val c = content.trim()
        return c.contains("主播已离开") ||
            c.contains("主播离开") ||
            c.contains("暂时离开") ||
            c.contains("请稍等")
    }
    /**
     * 粗略识别主播恢复的文案。
     * 与 [isHostLeaveMessage] 互斥：先判离开。
     */
    private fun isHostResumeMessage(content: String): Boolean {
        // The leave check runs first. Text that matches both a leave phrase and a resume phrase is
        // therefore never treated as resume.
        if (content.isBlank() || isHostLeaveMessage(content)) return false
        val c = content.trim()
        val hasResumePhrase = c.contains("继续开播") || c.contains("开播")
        return hasResumePhrase ||
            c.contains("回来") ||
            c.contains("恢复") ||
            c.contains("继续直播")
    }
    /**
     * The status text is only logged, together with the room id and adapter position.
     */
    private fun handleLiveStatusCounter(status: String) {
        // 直播状态消息只记录日志，不据此切换直播间画面
        LogTools.getInstance().debug(
            "LiveDetailView live_status ignored until verified video frame: status=$status liveId=$liveId pos=$position"
        )
    }
    private fun manager(type: String, data: JSONObject, chatAdapter: LiveChatAdapter) {
        // Messages for another live id are ignored.
        if (JsonTools.getDataStr(data, "live_id") != liveId) return
        var uid = JsonTools.getDataStr(data, "manager_user_id")
        // The user id falls back from manager_user_id to managed_user_id to user_id. If all three
        // are empty, the change applies to the current user. A non-empty id for someone else
        // returns early.
        if (uid.isEmpty()) uid = JsonTools.getDataStr(data, "managed_user_id")
        if (uid.isEmpty()) uid = JsonTools.getDataStr(data, "user_id")
        if (uid.isNotEmpty() && uid != UserInfo.getUserId()) return
        // The new role is set on the adapter first, and the mic view and barrage interaction then
        // read it from there.
        chatAdapter.userRole = type
        micView.updateManagerRole(chatAdapter.userRole)
        updateBarrageInteraction(chatAdapter.userRole)
        // The top data is refreshed only while anonymousMode is "1".
        if ("1" == chatAdapter.anonymousMode) {
            setLastTopData()
        }

        ToastTool.setCenterToast(JsonTools.getDataStr(data, "content"))
    }
    /**
     * 显示直播间系统提示消息
     */
    fun setSystem(data: JSONObject, t: Int = 0) {
        // Does nothing when the binding or the comment include is missing.
        val vb = mViewBind ?: return
        val includeLiveComment: IncludeLiveCommentBinding = vb.includeLiveComment ?: return
        liveRoomView.setSystemMsg(includeLiveComment, data, t)
    }
    /**
     * 获取贴纸数据 (主播发过来的贴纸数据)
     */
    fun loadPinnedBarrages(stickers: JSONArray) {
        // Only the first sticker is taken. It is marked with stickerType "1" so the loop below
        // renders it as a sticker rather than as a barrage.
        if (!stickers.isEmpty()) {
            val stickerJson = stickers.getJSONObject(0)
            stickerJson["stickerType"] = "1"
            barragesStickerArray.add(stickerJson)
        }
        val container = mViewBind?.flStickerContainer
        // The container is emptied before re-rendering, because every stored entry is drawn again.
        if (container != null && container.childCount > 0) {
            container.removeAllViews()
        }
        if (barragesStickerArray.isEmpty()) {
            return
        }
        // Entries are sorted by numeric timestamp, and non-numeric values count as 0. For example
        // "20", "5", "x" become x, 5, 20, so the newest sticker is drawn last and sets
        // stickerTime.
        val sortData = JsonTools.toLists(barragesStickerArray)
        if (sortData.size > 1) {
            sortData.sortBy { JsonTools.getDataInt(it, "timestamp").toIntOrNull() ?: 0 }
        }
        for (data in sortData) {
            // Entries tagged "1" are drawn as stickers. Every other entry needs the barrage view
            // and is skipped when that view is null.
            if ("1" == JsonTools.getDataInt(data, "stickerType")) {
                val timestamp = JsonTools.getDataStr(data, "timestamp")
                stickerTime = timestamp
                liveRoomView.setLiveSticker(
                    mViewBind?.flStickerContainer,
                    data,
                    true
                )
            } else {
                val barrage = liveBarrageUpView ?: continue
                val msgKey = JsonTools.getDataStr(data, "msg_key")
                val (mode, landscapeSide) = LivePinnedBarrageController.barragePosition(data)
                val name = JsonTools.getDataStr(data, "sender_nick_name")
                val info = JsonTools.getDataStr(data, "message_content")
                barrage.addBarrage(
                    msgKey,
                    name,
                    info,
                    mode,
                    landscapeSide
                )
            }
        }
    }
    /**
     * @param role 用户角色，"1" 为管理员
     */
    fun updateBarrageInteraction(role: String) {
        liveBarrageUpView?.setInteractionMode(
            drag = role != "1",
            manage = role != "1"
        )
    }
    /**
     * 发送IM 文本和 点赞消息
     */
    fun sendMsg(t: String) {
        // A new object is built with the fan club snapshot. live_join adds is_fans as "1" or "0",
        // taken from isStore.
        val json = JSONObject()
        json["fan_club_member"] = fansView.currentMemberSnapshot()
        if ("live_join" == t) {
            json["is_fans"] = if (isStore) "1" else "0"
        }
        LiveIMTool.sendCustomMessage(MsgType.sendLiveMsg(json, t), sendCallBack)
    }
    fun sendMsg(t: String, data: JSONObject) {
        // The fan club snapshot is written into the caller's own object.
        data["fan_club_member"] = fansView.currentMemberSnapshot()
        LiveIMTool.sendCustomMessage(MsgType.sendLiveMsg(data, t), sendCallBack)
    }
    /** IM 消息发送回调 */
    private val sendCallBack: LiveIMTool.SendCallBack = object : LiveIMTool.SendCallBack {
        override fun onSuccess(json: JSONObject) {
            addMsg(json)
            if (JsonTools.getDataStr(json, "type") == "live_text_msg") {
                commentInputView.onMessageSent(json)
                com.welratix.mingqu.viewmodel.live.session.CurrentLiveRoomManager.dispatchCommentSent(owner())
            }
        }
        override fun onError(code: Int, desc: String?) {
            LogTools.getInstance().debug("=$code===消息发送失败=====")
        }
    }
}
