/*
 * Checks with request 57 whether a live room is still streaming, then either runs the still-live
 * callback or moves to the live-end page. Only one check is tracked at a time, in singleton state:
 * a generation counter, the room id, a weak activity reference and the pending callback.
 * checkOnResume starts a check, and its response goes to finishCheck or dispatchStillLive. Both
 * verify isActiveCheck before acting and clear the state afterwards. navigateToLiveEnd runs on the
 * main thread, closes the room, opens the end page and resets the state.
 */
package com.welratix.mingqu.tool.live

import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.live.AnchorWindowSheetActivity
import com.welratix.mingqu.activity.live.FullScreenLiveDetailActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.live.UserLiveEndActivity
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.lifecycle.isVisibleOrTop
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.viewmodel.live.playback.LivePlayerView
import java.lang.ref.WeakReference

/**
 * 校验直播间是否仍在直播（请求 57）。
 * 仅当服务端返回的数据不再包含 liveId 时，才跳转直播结束页。
 */
object LiveStatusCheckTool {

    /**
     * Raised for each new request; a response whose generation no longer matches is ignored.
     */
    private var checkGeneration: Int = 0
    private var checking: Boolean = false
    private var checkingLiveId: String = ""
    /**
     * Compared by identity, so a response only acts on the activity that started its check.
     */
    private var checkingActivityRef: WeakReference<FragmentActivity>? = null
    /**
     * Only the latest callback is kept; a repeat call for the same room replaces it.
     */
    private var pendingOnStillLive: (() -> Unit)? = null

    /** 当前正在观看的直播间 ID（优先取 IM 缓存，否则取详情列表当前下标的房间） */
    fun resolveWatchingLiveId(player: LivePlayerView? = LiveData.liveDetailPlayer): String =
        LiveIMTool.liveId.takeIf { it.isNotBlank() }
            ?: player?.liveDetailAdapter?.liveDetailViewList?.let { list ->
                val size = list.size
                // An index outside the list yields an empty id.
                val idx = LiveData.currentLiveIndex
                if (idx >= 0 && idx < size) list[idx].liveId else ""
            }.orEmpty()

    /**
     * 发起校验；房间仍在直播、请求失败或参数无效时调用 [onStillLive]。
     */
    fun checkOnResume(
        c: FragmentActivity,
        liveId: String,
        onStillLive: (() -> Unit)? = null
    ) {
        // Invalid input counts as still live: the callback runs at once and no state changes.
        if (liveId.isBlank() || c.isFinishing || c.isDestroyed) {
            onStillLive?.invoke()
            return
        }
        // A repeat call for the same room and activity while a request is in flight only swaps the
        // callback; that request's response will invoke the new one.
        val sameActivity = checking && checkingLiveId == liveId &&
            checkingActivityRef?.get() === c
        pendingOnStillLive = onStillLive
        if (sameActivity) return

        // Starting a new generation makes any earlier in-flight response fail isActiveCheck.
        val generation = ++checkGeneration
        checking = true
        checkingLiveId = liveId
        checkingActivityRef = WeakReference(c)

        val map = HashMap<String, Any?>()
        val array = JSONArray()
        array.add(liveId)
        map["live_record_ids"] = array
        LiveRequest(c) { data: JSONObject, isSuccess: Boolean ->
            if (isSuccess) {
                finishCheck(c, liveId, generation, data)
            } else {
                // A failed request is treated as still live rather than ending the room.
                dispatchStillLive(c, liveId, generation)
            }
        }.requestData(57, map)
    }

    private fun finishCheck(
        activity: FragmentActivity,
        liveId: String,
        generation: Int,
        jsonObject: JSONObject
    ) {
        if (!isActiveCheck(activity, liveId, generation)) return
        if (activity.isFinishing || activity.isDestroyed) {
            clearPending(generation)
            return
        }
        // The activity has moved to another room, so this response is stale.
        if (activity is LiveDetailActivity && !activity.isWatchingLiveId(liveId)) {
            LogTools.getInstance().debug("LiveStatusCheckTool: ignore stale room response liveId=$liveId")
            clearPending(generation)
            return
        }
        val list: JSONArray = JsonTools.getList(jsonObject, "data")
        // The room counts as ended only when its id is missing from the returned data list.
        if (JsonTool.jsonArrayContains(list, liveId)) {
            dispatchStillLive(activity, liveId, generation)
            return
        }
        clearPending(generation)
        navigateToLiveEnd(activity, liveId)
    }

    private fun dispatchStillLive(activity: FragmentActivity, liveId: String, generation: Int) {
        if (!isActiveCheck(activity, liveId, generation)) return
        if (activity.isFinishing || activity.isDestroyed) {
            clearPending(generation)
            return
        }
        if (activity is LiveDetailActivity && !activity.isWatchingLiveId(liveId)) {
            clearPending(generation)
            return
        }
        // The callback is read first because clearPending sets it to null.
        val cb = pendingOnStillLive
        clearPending(generation)
        cb?.invoke()
    }

    /** 是否仍是当前这次校验（同一代、同一房间、同一页面） */
    private fun isActiveCheck(activity: FragmentActivity, liveId: String, generation: Int): Boolean =
        checking &&
            checkGeneration == generation &&
            checkingLiveId == liveId &&
            checkingActivityRef?.get() === activity

    /** 清空校验状态；传入 [generation] 时仅在其仍为当前代时清空 */
    private fun clearPending(generation: Int? = null) {
        // A late generation-3 callback cannot wipe the state of a newer generation-4 check; a call
        // with no generation clears unconditionally.
        if (generation != null && generation != checkGeneration) return
        checking = false
        pendingOnStillLive = null
        checkingLiveId = ""
        checkingActivityRef?.clear()
        checkingActivityRef = null
    }

    /** 房间确已关播：关闭房间并进入直播结束页 */
    fun navigateToLiveEnd(activity: FragmentActivity, liveId: String) {
        if (liveId.isBlank() || activity.isFinishing || activity.isDestroyed) return
        // All checks are repeated inside because a posted runnable may run after the activity or
        // room has changed.
        val runnable = Runnable {
            if (activity.isFinishing || activity.isDestroyed) return@Runnable
            val isLiveDetail = activity is LiveDetailActivity
            if (isLiveDetail && !(activity as LiveDetailActivity).isWatchingLiveId(liveId)) {
                LogTools.getInstance().debug("LiveStatusCheckTool: ignore stale live-end event liveId=$liveId")
                return@Runnable
            }
            // Prevents stacking a second end page.
            if (UserLiveEndActivity.isShowing()) {
                LogTools.getInstance().debug("LiveStatusCheckTool: live end page already showing, skip")
                return@Runnable
            }
            if (isLiveDetail) {
                (activity as LiveDetailActivity).dismissDialogsForRoomDeparture(liveId)
            }
            AnchorWindowSheetActivity.notifySetLiveRoomLiving(false)

            val isFullScreenDetail = isLiveDetail &&
                FullScreenLiveDetailActivity.isActiveForLiveEndTransition(
                    activity as LiveDetailActivity,
                    liveId
                )
            LogTools.getInstance().debug(
                "LiveStatusCheckTool: begin live-end transition liveId=$liveId visible=${activity.isVisibleOrTop()} fullScreen=$isFullScreenDetail"
            )
            // If the page is hidden and not fullscreen, the room is only closed and no end page
            // opens.
            if (!activity.isVisibleOrTop() && !isFullScreenDetail) {
                LogTools.getInstance().debug("LiveStatusCheckTool: activity not visible/top, finish only liveId=$liveId")
                LiveData.isDelete = true
                finishLiveDetail(activity, liveId)
                resetAfterLiveEnded()
                return@Runnable
            }
            // This branch handles a visible or fullscreen page: home playback stops, fullscreen
            // closes, the end page opens, then the detail page finishes.
            LiveData.markLiveEndTransitionOpen()
            MainActivity.peekMainActivity()?.stopHomePlaybackForLiveEndTransition()
            if (isLiveDetail && isFullScreenDetail) {
                FullScreenLiveDetailActivity.finishForLiveEndTransition(activity as LiveDetailActivity, liveId)
            }
            LiveData.isDelete = true
            UserLiveEndActivity.onNewIntent(activity, liveId)
            finishLiveDetail(activity, liveId)
            resetAfterLiveEnded()
        }
        // Runs inline on the main thread; from other threads it is posted to the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run()
        } else {
            Handler(Looper.getMainLooper()).post(runnable)
        }
    }

    private fun finishLiveDetail(activity: FragmentActivity, liveId: String) {
        when (activity) {
            is LiveDetailActivity -> activity.finishForLiveEndTransition(liveId)
            else -> {
                // For activities other than the detail page, an existing player is hidden;
                // otherwise the activity finishes.
                val player = LiveData.liveDetailPlayer
                if (player != null) {
                    player.hideLiveDetail(true)
                } else {
                    activity.finish()
                }
            }
        }
    }

    private fun resetAfterLiveEnded() {
        // Clears unconditionally, including a check started after this transition began.
        clearPending()
        LiveData.currentLiveType = 0
        LiveIMTool.clearWatchingRoom()
    }
}
