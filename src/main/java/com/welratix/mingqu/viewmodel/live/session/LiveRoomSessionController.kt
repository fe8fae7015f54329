/*
 * Runs one live room's visit from start to exit: joining the IM chat room, calling the enter-room
 * API, reporting watch time and keeping the online count. On startLive the flow resets its state
 * and joins IM; imJoinCallback's success path then calls requestEnterRoom, which ends in
 * onEnterRoomSuccess. A watchdog and a single UserSig-refresh retry back this up, and an
 * unrecoverable first failure closes the detail page. That failure is held back until the live
 * status is confirmed. Generation counters captured by each async callback discard results from
 * older visits, bootstraps or requests, and every SDK callback switches to the UI thread before
 * touching state.
 */
package com.welratix.mingqu.viewmodel.live.session

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.okhttp.MyNetRequest
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.animation.AnimViewTool
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator
import com.welratix.mingqu.tool.log.ToastTool
import com.welratix.mingqu.viewmodel.live.common.LiveRoomView
import com.welratix.mingqu.viewmodel.live.top.LiveOnlineCountController
import com.blankj.utilcode.util.ThreadUtils
import com.tencent.imsdk.v2.V2TIMCallback

/**
 * 直播间会话控制器 — 管理进房流程、IM 通信、观看时长上报与线上人数。
 *
 * 包括进房启动、同房间恢复、首次 IM 加入失败、运行期 IM 异常恢复、
 * 观看时长的启停判定以及线上人数的刷新。
 */
class LiveRoomSessionController(
    private val activity: FragmentActivity,
    private val binding: () -> ItemLiveDetailsBinding?,
    private val roomId: () -> String,
    private val anchorUserId: () -> String,
    private val adapterPosition: () -> Int,
    private val room: () -> LiveRoomView?,
    private val isDestroyed: () -> Boolean,
    private val markAlive: () -> Unit,
    private val isActiveWatchingRoom: () -> Boolean,
    private val onlineCounts: () -> LiveOnlineCountController,
    private val clearMessages: () -> Unit,
    private val recoverLive: () -> Unit,
    private val shouldKeepHostLeave: () -> Boolean,
    private val showHostLeave: () -> Unit,
    private val hostBack: () -> Unit,
    private val closeLiveDetail: () -> Unit,
    private val setupIMMessageHandler: () -> Unit,
    private val onGroupMessage: (Int, String) -> Unit,
    private val handleRequestSuccess: (Int, JSONObject) -> Unit,
) {
    // region 依赖解析

    /** 刷新 UserSig 使用的网络请求，startLive 时创建。 */
    private lateinit var request: MyNetRequest

    /** 进房失败时的默认提示 */
    internal val enterRoomFail = "进入直播间失败，请稍后再试"

    /** 解析视图绑定（可能为空） */
    private val viewBind: ItemLiveDetailsBinding?
        get() = binding()

    /** 当前直播间 ID */
    internal val liveId: String
        get() = roomId()

    /** 主播用户编号（解析引用） */
    internal val anchorId: String
        get() = anchorUserId()

    /** 适配器位置（解析引用） */
    private val position: Int
        get() = adapterPosition()

    /** 解析后的房间视图，若未绑定则直接抛异常暴露问题 */
    private val liveRoomView: LiveRoomView
        get() = requireNotNull(room())

    /** 解析后的线上人数控制器 */
    private val onlineCountController: LiveOnlineCountController
        get() = onlineCounts()

    /** 是否已销毁（解析引用） */
    internal val isDestroy: Boolean
        get() = isDestroyed()

    // endregion

    // region 进房状态机

    /** 是否已发起进房请求 */
    internal var enterRoomSent = false

    /** 进房接口是否已成功确认。 */
    private var enterRoomSucceeded = false

    /** 首次进房阶段：IM 加入或进房失败时关闭详情页。 */
    internal var exitOnImJoinFailure = false

    /** 当前启动流程是否仍在等待首次 IM 加入结果。 */
    internal var initialImJoinPending = false

    /** IM 异常只补救一次，避免无限重试。 */
    internal var initialImRecoveryAttempted = false

    /** 进房接口成功后置 true，首次进房流程结束。 */
    private var roomBootstrapComplete = false
    /**
     * Reason and message of a failure deferred while liveStatusCheckPending is true. A later
     * failure overwrites an earlier one, and resetEnterRoomState or dispatch clears it.
     */
    private var pendingBootstrapFailure: Pair<String, String>? = null
    /** 直播状态确认前暂存进房失败。 */
    private var liveStatusCheckPending = false
    /**
     * Goes up on every bootstrap start, IM retry, enter success, bootstrap failure and reset.
     * Watchdogs and UserSig callbacks capture it and do nothing once it has moved on.
     */
    internal var roomBootstrapGeneration = 0
        private set
        get() {
            return field
        }

    /** 来访代际：startLive/onRoomExit 推进，用于丢弃旧来访的请求回调。 */
    private var roomVisitGeneration = 0
    /**
     * Set once per visit by applyInitialDetail and cleared by startLive and onRoomExit. It decides
     * whether refreshDetail calls onRefresh or takes the first-detail path.
     */
    var detailLoaded = false
        private set
    /**
     * The live ID of the last full bootstrap, or empty after onRoomExit. startLive uses it to spot
     * a same-room rebind, and applyOverlayChange ignores pushes for any other room.
     */
    private var bootstrappedLiveId = ""
    /**
     * Goes up on each refreshDetail call, so only the newest refresh response gets applied.
     */
    private var detailRefreshGeneration = 0
    /**
     * Goes up on each type-82 request and on each pushed overlay change, so an older overlay
     * response cannot overwrite a newer bind.
     */
    private var overlayRequestGeneration = 0
    /**
     * Time of the last full bootstrap in milliseconds, where 0 means none. onRoomExit clears it so
     * the next entry is not debounced.
     */
    private var lastStartLiveBootstrapMs = 0L

    /** 进房流程超时未完成时按失败处理。 */
    private fun startRoomBootstrapWatchdog(expectedLiveId: String) {
        // Captured here, so any later bootstrap, retry, success or reset makes this timer a no-op
        // when it fires.
        val expectedGeneration = roomBootstrapGeneration
        ThreadUtils.runOnUiThreadDelayed({
            // Stop here if the timer is stale: the room changed, the bootstrap finished, or
            // failure-exit mode is already off.
            if (expectedGeneration != roomBootstrapGeneration ||
                expectedLiveId != liveId ||
                roomBootstrapComplete ||
                !exitOnImJoinFailure
            ) return@runOnUiThreadDelayed
            // IM join has resolved and the enter-room request went out, so the stall lies in the
            // enter-room step, and the timeout is final with no IM retry.
            if (!initialImJoinPending && enterRoomSent) {
                if (!enterRoomSucceeded) {
                    failInitialRoomBootstrap("enterRoom timeout", "进入直播间超时，请稍后再试")
                } else {
                    failInitialRoomBootstrap("room bootstrap timeout", "进入直播间超时，请稍后再试")
                }
                return@runOnUiThreadDelayed
            }
            // Otherwise IM is still pending or enter-room was never sent. This goes through the IM
            // failure path, which may retry once instead of closing.
            handleInitialImFailure("IM join timeout")
        }, ROOM_BOOTSTRAP_TIMEOUT_MS)
    }

    /**
     * 首次进房 IM 异常：刷新 UserSig 后在同一详情页重新加入一次；再次失败则关闭详情页。
     */
    internal fun handleInitialImFailure(reason: String) {
        // Same guard as failInitialRoomBootstrap: only during an active first bootstrap, on the
        // watched room, while IM may still be used.
        if (!exitOnImJoinFailure || roomBootstrapComplete || isDestroy || !canOperateImSession() ||
            !isActiveWatchingRoom()
        ) return
        // The one retry was already spent, so a second failure closes the page.
        if (initialImRecoveryAttempted) {
            failInitialRoomBootstrap(reason, enterRoomFail)
            return
        }
        // Clearing the enter flags makes the next IM join success call requestEnterRoom again.
        // Raising the generation silences the old watchdog before a fresh 12-second one starts.
        initialImRecoveryAttempted = true
        initialImJoinPending = true
        enterRoomSent = false
        enterRoomSucceeded = false
        roomBootstrapGeneration += 1
        startRoomBootstrapWatchdog(liveId)
        val recoveryLiveId = liveId
        val recoveryGeneration = roomBootstrapGeneration
        com.welratix.mingqu.tool.log.LogTools.getInstance()
            .debug("LiveDetailView: 首次进房IM异常，刷新UserSig后重新登录 reason=$reason liveId=$recoveryLiveId")
        // request is lateinit and is only assigned in startLive, so this needs startLive to have
        // run first.
        DataRequest.updateUserSign(request, object : V2TIMCallback {
            override fun onSuccess() {
                ThreadUtils.runOnUiThread {
                    // A retry started after this one, or a room switch, makes this success stale.
                    if (recoveryGeneration != roomBootstrapGeneration ||
                        recoveryLiveId != liveId || !canOperateImSession()
                    ) return@runOnUiThread
                    LiveIMTool.joinWatchingChatRoom(
                        anchorId = anchorId,
                        liveId = recoveryLiveId,
                        callback = imJoinCallback(),
                        msgBack = imMsgBack()
                    )
                }
            }

            override fun onError(code: Int, desc: String?) {
                ThreadUtils.runOnUiThread {
                    if (recoveryGeneration != roomBootstrapGeneration ||
                        recoveryLiveId != liveId ||
                        isDestroy
                    ) return@runOnUiThread
                    // Clearing pending first matters only for the log. failInitialRoomBootstrap
                    // then closes the page unless a live-status check is still holding failures
                    // back.
                    initialImJoinPending = false
                    failInitialRoomBootstrap("fail c=$code d=${desc.orEmpty()}", enterRoomFail)
                }
            }
        })
    }

    /**
     * Ends a failed first bootstrap: it shows a toast and closes the detail page, or defers the
     * failure while the live status is unconfirmed. It runs at most once per bootstrap because it
     * turns exitOnImJoinFailure off.
     */
    internal fun failInitialRoomBootstrap(reason: String, message: String) {
        com.welratix.mingqu.tool.log.LogTools.getInstance()
            .debug(
                "LiveDetailView: 首次进房链路失败 reason=$reason liveId=$liveId imPending=$initialImJoinPending " +
                    "enterRoomSent=$enterRoomSent"
            )
        if (!exitOnImJoinFailure || roomBootstrapComplete || isDestroy || !canOperateImSession() ||
            !isActiveWatchingRoom()
        ) return
        // Deferred failures are replayed by
        // dispatchPendingBootstrapFailureAfterLiveStatusConfirmed once the detail request
        // resolves.
        if (liveStatusCheckPending) {
            pendingBootstrapFailure = reason to message
            com.welratix.mingqu.tool.log.LogTools.getInstance()
                .debug("LiveDetailView: 直播状态未确认，暂缓处理进房失败 reason=$reason")
            return
        }
        // Turning failure-exit off and raising the generation makes the watchdog and any UserSig
        // callback still in flight do nothing.
        exitOnImJoinFailure = false
        initialImJoinPending = false
        roomBootstrapGeneration += 1
        ToastTool.setCenterToast(message.ifBlank { enterRoomFail })
        // The IM room is left here only when the host is not LiveDetailActivity.
        if (activity !is LiveDetailActivity) LiveIMTool.leaveWatchingRoomIfCurrent(liveId)
        closeLiveDetail()
    }

    /**
     * enterRoomSent makes this run at most once between resets, however many IM join successes
     * arrive.
     */
    internal fun requestEnterRoom() {
        if (isDestroy || enterRoomSent || liveId.isBlank()) return
        enterRoomSent = true
        // When the activity hands over an invite entry count for this room, that number is used as
        // the online count and no network call is made.
        val state = (activity as? LiveDetailActivity)?.takeInviteEntryCount(liveId)
        if (state != null) {
            onEnterRoomSuccess(JSONObject().apply { put("online_count", state) })
            return
        }
        requestData(1)
    }

    /** 进房接口成功：更新在线人数并结束首次进房流程。 */
    fun onEnterRoomSuccess(jsonObject: JSONObject) {
        // Clearing pending before the count update means a watchdog firing later sees a completed
        // bootstrap and returns.
        enterRoomSucceeded = true
        initialImJoinPending = false
        onlineCountController.applyFromJson(jsonObject)
        // 非主播观众至少显示 1 人。
        if (onlineCountController.lastKnownCount <= 0L && anchorId != UserInfo.getUserId()) {
            onlineCountController.applyCount(1L)
        }
        // 立即拉取一次群人数校正。
        LiveIMTool.scheduleRefreshGroupCounters(imMsgBack())
        // Marks the bootstrap done and raises the generation, which retires the watchdog and any
        // first-bootstrap retry still in flight.
        roomBootstrapComplete = true
        // Clearing the retry flag gives runtime IM recovery its own single attempt.
        initialImRecoveryAttempted = false
        exitOnImJoinFailure = false
        roomBootstrapGeneration += 1
    }

    /**
     * Applies pushed overlay data only for the room that was bootstrapped. Raising the generation
     * drops any type-82 response still in flight.
     */
    internal fun applyOverlayChange(overlays: JSONArray) {
        if (isDestroy || bootstrappedLiveId != liveId) return
        viewBind?.bannerLiveOverlay?.let {
            overlayRequestGeneration += 1
            it.bind(overlays, true)
        }
    }

    // endregion

    // region HTTP 请求

    /**
     * 发起指定类型的直播间网络请求，按类型分发处理成功结果。
     *
     * @param type 请求类型（1 进房 / 3 详情 / 82 覆盖层）
     * @param params 请求参数，默认携带直播记录 ID
     */
    fun requestData(
        type: Int,
        params: Map<String, Any> = hashMapOf("live_record_id" to liveId)
    ) {
        // If onRoomExit or startLive bumps the visit generation before the response arrives, the
        // callback drops the result.
        val requestRoomGeneration = roomVisitGeneration
        // For example, requests numbered 1 and 2 are both in flight: when response 1 arrives, the
        // counter already reads 2, so it is ignored.
        val overlayGeneration = if (type == 82) { ++overlayRequestGeneration } else { null }
        LiveRequest(activity) { jsonObject, isSuccess ->
            if (isDestroy || viewBind == null || requestRoomGeneration != roomVisitGeneration ||
                overlayGeneration != null && overlayGeneration != overlayRequestGeneration
            ) return@LiveRequest
            if (isSuccess) {
                when (type) {
                    // Goes through applyInitialDetail, so only the first detail result of a visit
                    // is handed to the host.
                    3 -> applyInitialDetail(jsonObject)
                    82 -> viewBind?.bannerLiveOverlay?.bind(DataRequest.getArray(jsonObject))
                    else -> handleRequestSuccess(type, jsonObject)
                }
            } else if (type == 1) {
                val msg = DataRequest.getMsg(jsonObject)
                // A blank message or "0" falls back to the default text, for example msg "0" gives
                // the enterRoomFail text.
                val fallbackMsg = when { msg.isBlank() || msg == "0" -> enterRoomFail else -> msg }
                val reason = when {
                    // An empty body has no code to report, so a generic reason is logged.
                    jsonObject.isEmpty() -> "enterRoom failure"
                    else -> "enterRoom code=${DataRequest.getCode(jsonObject)}"
                }
                failInitialRoomBootstrap(reason, fallbackMsg)
            } else if (type == 3 && !detailLoaded) {
                // A failed first detail load still ends the live-status wait, releasing any
                // deferred bootstrap failure.
                dispatchPendingBootstrapFailureAfterLiveStatusConfirmed()
            }
        }.requestData(type, params, type != 82)
    }

    /**
     * Guards against a prefetched detail and a fetched detail both reaching the host in one visit.
     */
    private fun applyInitialDetail(jsonObject: JSONObject) {
        if (detailLoaded) return
        detailLoaded = true
        handleRequestSuccess(3, jsonObject)
    }

    /**
     * 直接拉详情与覆盖层刷新，不走 IM 入房链路。
     */
    fun refreshDetail(isCurrent: () -> Boolean, onRefresh: (JSONObject) -> Unit) {
        // Capturing the binding object itself lets the callback reject results once the view has
        // been rebound.
        val currentViewBind = viewBind ?: return
        val requestLiveId = liveId
        val requestRoomGeneration = roomVisitGeneration
        val refreshGeneration = ++detailRefreshGeneration
        requestData(82)
        // A separate request, instead of requestData(3), sends results to onRefresh and also
        // checks the refresh generation and isCurrent.
        LiveRequest(activity) { jsonObject, isSuccess ->
            if (isSuccess && !isDestroy && viewBind === currentViewBind && liveId == requestLiveId &&
                requestRoomGeneration == roomVisitGeneration &&
                refreshGeneration == detailRefreshGeneration && isCurrent()
            ) {
                if (detailLoaded) {
                    onRefresh(jsonObject)
                } else {
                    applyInitialDetail(jsonObject)
                }
            }
        }.requestData(
            3,
            hashMapOf("live_record_id" to requestLiveId)
        )
    }

    // endregion

    // region 进房热启动

    /**
     * 开始观看当前直播间：同一房间重复绑定时只恢复界面，否则重新走进房流程。
     */
    fun startLive(context: FragmentActivity) {
        // A blank-but-not-empty ID passes this check, but requestEnterRoom and canOperateImSession
        // reject blank IDs later.
        if (liveId.isEmpty()) return
        if (isDestroy ||
            viewBind == null
        ) return
        val detailActivity = context as? LiveDetailActivity
        if (detailActivity?.isLeavingRoom == true) return
        val newChatRoomId = LiveIMTool.buildChatRoomId(anchorId, liveId)
        // The same room is already bootstrapped and IM sits in its chat room, so the UI is only
        // restored. There is no reset, no new generation and no new join.
        if (bootstrappedLiveId == liveId &&
            LiveIMTool.liveId == liveId &&
            LiveIMTool.currentChatRoomId == newChatRoomId
        ) {
            AnimViewTool.activateAnimView(viewBind?.animViewGift)
            if (shouldKeepHostLeave()) {
                showHostLeave()
            } else {
                hostBack()
            }
            LiveIMTool.scheduleRefreshGroupCounters(imMsgBack())
            recoverLive()
            return
        }
        val now = System.currentTimeMillis()
        // Debounce example: a bootstrap at 1000 ms blocks a call at 1200 ms (200 < 300), while one
        // at 1350 ms goes ahead.
        if (lastStartLiveBootstrapMs > 0 && now - lastStartLiveBootstrapMs < START_LIVE_DEBOUNCE_MS) {
            com.welratix.mingqu.tool.log.LogTools.getInstance().debug("startLive skip duplicate bootstrap liveId=$liveId")
            return
        }
        lastStartLiveBootstrapMs = now

        // Bumping the visit generation drops every request callback left from the previous visit.
        roomVisitGeneration += 1
        bootstrappedLiveId = liveId
        detailLoaded = false
        AnimViewTool.activateAnimView(viewBind?.animViewGift)
        if (shouldKeepHostLeave()) {
            showHostLeave()
        } else {
            hostBack()
        }

        // The reset also sets liveStatusCheckPending, so bootstrap failures wait for the detail
        // result that follows.
        resetEnterRoomState()
        LiveIMTool.cancelScheduledCounterRefresh()

        // Created before joinChatRoom so that an IM failure's UserSig refresh has a request to
        // use.
        request = MyNetRequest(context)
        clearMessages()
        joinChatRoom()
        recoverLive()
        requestData(82)
        // A detail prefetched by the activity for this room counts as the first detail and skips
        // the network request.
        val prefetchedDetail = detailActivity?.takePrefetchedRoomDetail(liveId)
        if (prefetchedDetail != null) {
            applyInitialDetail(prefetchedDetail)
        } else {
            requestData(3)
        }
        // 进房前已收到的主播离开事件，在这里补显示离开提示。
        LiveData.liveDetailPlayer
            ?.takeIf { position == LiveData.currentLiveIndex && it.consumePendingHostLeave(liveId) }
            ?.let { showHostLeave() }
    }

    // endregion

    // region IM 通信

    public fun joinChatRoom() {
        // markAlive runs even when the guard below rejects the join.
        markAlive()
        if (!canOperateImSession()) return
        // Puts the controller in first-bootstrap mode: IM failures retry once and then close the
        // page, and a 12-second watchdog is armed.
        exitOnImJoinFailure = true
        initialImJoinPending = true
        initialImRecoveryAttempted = false
        roomBootstrapComplete = false
        roomBootstrapGeneration += 1
        startRoomBootstrapWatchdog(liveId)
        LiveIMTool.joinWatchingChatRoom(
            anchorId = anchorId,
            liveId = liveId,
            callback = imJoinCallback(),
            msgBack = imMsgBack()
        )
    }

    /**
     * 重新加入聊天室并恢复消息回调；首次进房流程未结束时不处理。
     */
    fun rejoinChatRoom() {
        if (!canOperateImSession()) return
        // During the first bootstrap, the initial join and its single retry own the IM session, so
        // a rejoin would compete with them.
        if (initialImJoinPending || exitOnImJoinFailure && !roomBootstrapComplete) {
            return
        }
        // IM is bound to another room, so the enter flags are reset and the join success below
        // calls requestEnterRoom for this room.
        if (LiveIMTool.liveId.isNotBlank() && LiveIMTool.liveId != liveId) {
            resetEnterRoomState()
        }
        // Runtime mode: a join error now goes to recoverRuntimeImSession instead of closing the
        // page.
        exitOnImJoinFailure = false
        LiveIMTool.joinWatchingChatRoom(
            anchorId = anchorId,
            liveId = liveId,
            callback = imJoinCallback(),
            msgBack = imMsgBack()
        )
    }

    // endregion

    // region 观看时长

    /**
     * 拉流状态变化回调。拉流可观看才统计，停流关闭上报。
     */
    fun onPullingStateChanged(isPulling: Boolean) {
        // Without a bound room view, liveRoomView would throw, so this returns early instead.
        room() ?: return

        if (isPulling && canReportWatchTime()) {
            // The lambda checks against the ID captured now, so reporting stops once the page
            // shows a different room.
            val boundLiveId = liveId
            liveRoomView.startWatchTime({ canReportWatchTime(boundLiveId) }, boundLiveId)
        } else {
            liveRoomView.stopWatchTime()
        }
    }

    /**
     * 立即关闭观看时长上报。
     */
    fun stopWatchTimeReporting() {
        room() ?: return
        liveRoomView.stopWatchTime()
    }

    /**
     * 观看时长上报必须绑定当前可见且仍在拉流的直播间。
     *
     * 传入 `expectedLiveId` 时用于防止异步检查期间用户快速滑到别的房间。
     */
    private fun canReportWatchTime(expectedLiveId: String = liveId): Boolean {
        // Pass expectedLiveId to detect a room switch that happened during the asynchronous check.
        if (isDestroy || viewBind == null || liveId.isEmpty() || liveId != expectedLiveId) return false
        if (activity.isFinishing || activity.isDestroyed) return false
        // 页面不在前台且不保留底层直播音频时不上报。
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) &&
            !LiveDeliveryOverlayPlaybackCoordinator.shouldKeepUnderlyingLiveAudioOnHostPause()
        ) return false
        // Only the page at the current pager index may report, and only while the shared player is
        // pulling this room.
        if (position != LiveData.currentLiveIndex) return false
        val livePlayer = LiveData.liveDetailPlayer ?: return false
        return livePlayer.isActivelyPullingRoom(liveId)
    }

    internal fun canOperateImSession(): Boolean {
        if (viewBind == null || isDestroy || room() == null || liveId.isBlank() || anchorId.isBlank() ||
            activity.isFinishing || activity.isDestroyed
        ) return false
        // Hosts other than LiveDetailActivity do not gate IM use by room.
        return (activity as? LiveDetailActivity)?.canOperateRoomIm(liveId) ?: true
    }

    // endregion

    // region IM 回调工厂

    /**
     * 构建 IM 入群回调。成功时设置消息监听并进房；失败时按首次进房或运行期分别处理。
     */
    internal fun imJoinCallback(): V2TIMCallback = object : V2TIMCallback {
        override fun onSuccess() {
            ThreadUtils.runOnUiThread {
                if (!canOperateImSession()) return@runOnUiThread
                initialImJoinPending = false
                initialImRecoveryAttempted = false
                com.welratix.mingqu.tool.log.LogTools.getInstance()
                    .debug("LiveDetailView: 加入聊天室${liveId}成功")
                setupIMMessageHandler()
                // enterRoomSent means this is a rejoin after enter-room already went out, so only
                // the counters are refreshed.
                if (enterRoomSent) {
                    // 已进房时只刷新群人数。
                    LiveIMTool.scheduleRefreshGroupCounters(imMsgBack())
                } else {
                    requestEnterRoom()
                }
            }
        }

        override fun onError(code: Int, desc: String?) {
            ThreadUtils.runOnUiThread {
                com.welratix.mingqu.tool.log.LogTools.getInstance()
                    .debug("LiveDetailView: 加入聊天室${liveId}失败，code=$code, desc=$desc")
                // Clearing pending first means failInitialRoomBootstrap and the watchdog treat IM
                // as settled.
                initialImJoinPending = false
                val reason = "code=$code desc=${desc.orEmpty()}"
                // While in first-bootstrap mode, errors use the retry-then-close path; after that,
                // they use runtime recovery, which never closes the page.
                if (exitOnImJoinFailure) {
                    handleInitialImFailure("IM join $reason")
                } else {
                    recoverRuntimeImSession("IM rejoin $reason")
                }
            }
        }
    }

    // endregion

    // region 运行期 IM 会话失效

    /**
     * 运行期 IM 异常时刷新 UserSig 后重新加入一次；恢复失败后允许下次再尝试。
     */
    internal fun recoverRuntimeImSession(reason: String) {
        // Shares initialImRecoveryAttempted with the first-bootstrap path. A successful join or a
        // new joinChatRoom clears it, allowing one attempt per failure episode.
        if (!canOperateImSession() || initialImRecoveryAttempted) return
        initialImRecoveryAttempted = true
        val recoveryLiveId = liveId
        com.welratix.mingqu.tool.log.LogTools.getInstance()
            .debug("LiveDetailView: 运行期IM异常，刷新UserSig后重新登录 reason=$reason liveId=$recoveryLiveId")
        DataRequest.updateUserSign(request, object : V2TIMCallback {
            override fun onSuccess() {
                ThreadUtils.runOnUiThread {
                    if (recoveryLiveId != liveId || !canOperateImSession()) return@runOnUiThread
                    LiveIMTool.joinWatchingChatRoom(
                        anchorId = anchorId,
                        liveId = recoveryLiveId,
                        callback = imJoinCallback(),
                        msgBack = imMsgBack(),
                    )
                }
            }

            override fun onError(code: Int, desc: String?) {
                ThreadUtils.runOnUiThread {
                    if (recoveryLiveId != liveId) return@runOnUiThread
                    // Clearing the flag after a failed refresh lets the next runtime IM error try
                    // again.
                    initialImRecoveryAttempted = false
                    com.welratix.mingqu.tool.log.LogTools.getInstance()
                        .debug(
                            "LiveDetailView: 运行期IM恢复失败 code=$code desc=$desc " +
                                "liveId=$recoveryLiveId"
                        )
                }
            }
        })
    }

    fun resetEnterRoomState() {
        // Raising the generation first retires any watchdog and UserSig callback tied to the
        // previous bootstrap.
        roomBootstrapGeneration += 1
        enterRoomSent = false
        enterRoomSucceeded = false
        initialImJoinPending = false
        initialImRecoveryAttempted = false
        roomBootstrapComplete = false
        exitOnImJoinFailure = false
        // Failures from here on are held until the live status is confirmed.
        liveStatusCheckPending = true
        pendingBootstrapFailure = null
    }

    /** 直播状态确认后，处理暂存的进房失败。 */
    fun dispatchPendingBootstrapFailureAfterLiveStatusConfirmed(): Boolean {
        // Returns true only when a deferred failure existed. failInitialRoomBootstrap's guards may
        // still ignore it.
        liveStatusCheckPending = false
        val failure = pendingBootstrapFailure ?: return false
        pendingBootstrapFailure = null
        failInitialRoomBootstrap(failure.first, failure.second)
        return true
    }

    /** 退房时让在途请求失效并停止观看时长上报。 */
    fun onRoomExit() {
        // Drops in-flight request callbacks, clears the debounce and same-room markers so a return
        // re-bootstraps, and stops watch-time reporting.
        roomVisitGeneration += 1
        detailLoaded = false
        bootstrappedLiveId = ""
        lastStartLiveBootstrapMs = 0L
        resetEnterRoomState()
        stopWatchTimeReporting()
    }

    /** 在主线程转发群消息。 */
    internal fun imMsgBack(): LiveIMTool.MsgBack = object : LiveIMTool.MsgBack {
        // A null message arrives as an empty string, and delivery always happens on the UI thread.
        override fun onBack(msgType: Int, msgContent: String?) {
            ThreadUtils.runOnUiThread {
                onGroupMessage(msgType, msgContent.orEmpty())
            }
        }
    }

    /** 当前 IM 会话是否属于本页面绑定的直播间。 */
    fun ownsCurrentImSession(): Boolean {
        // Blank IM-tool fields count as a match. For example, with no current chat room, this page
        // owns the session whenever the live IDs agree or the tool's ID is blank.
        if (liveId.isBlank() || anchorId.isBlank()) return false
        val chatRoomId = LiveIMTool.buildChatRoomId(anchorId, liveId)
        return (LiveIMTool.liveId.isBlank() || liveId == LiveIMTool.liveId) &&
            (LiveIMTool.currentChatRoomId.isBlank() || chatRoomId == LiveIMTool.currentChatRoomId)
    }

    // endregion

    private companion object {
        /** 进房流程超时未完成时兜底退房（毫秒） */
        const val ROOM_BOOTSTRAP_TIMEOUT_MS = 12_000L
        /**
         * Minimum gap in milliseconds between two full startLive bootstraps.
         */
        const val START_LIVE_DEBOUNCE_MS = 300L
    }
}
