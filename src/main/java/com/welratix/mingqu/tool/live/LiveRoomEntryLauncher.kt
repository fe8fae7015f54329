/*
 * Opens a live room detail screen after a chain of gates and server checks. open rejects minor
 * accounts, a missing or finishing activity, a blank id, a canLaunch veto and a missing login
 * token. It then checks the network by DNS, optionally validates a private invite, and hands off
 * to requestDetail. requestDetail either starts LiveDetailActivity, routes code 30002 to the
 * live-end page, or toasts an error. The shared entryRequestGeneration counter lets only the
 * newest open act, and every later path ends through finishEntry.
 */
package com.welratix.mingqu.tool.live

import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.live.LiveDetailActivity
import com.welratix.mingqu.activity.live.UserLiveEndActivity
import com.welratix.mingqu.activity.login.LoginActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.AppData
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.okhttp.app.DataRequest
import com.welratix.mingqu.okhttp.live.LiveRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.log.ToastTool
import com.blankj.utilcode.util.NetworkUtils

object LiveRoomEntryLauncher {

    const val EXTRA_OPEN_LANDSCAPE = "openLandscape"

    const val EXTRA_ANCHOR_ID = "entryAnchorId"

    const val EXTRA_ROOM_DETAIL = "roomDetailJson"

    const val EXTRA_INVITE_ENTRY_COUNT = "inviteEntryOnlineCount"

    /**
     * Bumped by each open that passes the early checks; every async callback compares its captured
     * value to this and reports false if a newer open has started since.
     */
    private var entryRequestGeneration = 0

    fun open(
        activity: FragmentActivity?,
        liveId: String?,
        source: String,
        playUrl: String = "",
        index: Int = 0,
        keepMixLiveType: Int = 0,
        canLaunch: (() -> Boolean)? = null,
        /**
         * 参数：true=已启动直播详情或直播结束页；false=未启动（未登录、缺参数、网络异常、请求失败等）。
         */
        onLaunchResult: ((Boolean) -> Unit)? = null,
        openLandscape: Boolean = false,
        anchorId: String = "",
        onRoomEnded: (() -> Unit)? = null,
        /** 私人邀请房：非空时先按直播记录 ID 校验邀请再拉取详情；非空白时附带 card_token。 */
        privateInviteToken: String? = null
    ) {
        // Read before any async step, so the intent flags and rollback later reflect the state at
        // the moment of the call, not when the response arrives.
        val startedDuringLiveEndTransition = LiveData.isLiveEndTransitioning()
        if (UserInfo.isMinor()) {
            ToastTool.setCenterToast("暂无直播间")
            dispatchLaunchResult(onLaunchResult, false)
            return
        }
        // canLaunch is consulted here and again in every async callback, so a caller can cancel a
        // pending entry by making it return false.
        if (activity == null || liveId.isNullOrBlank() || activity.isFinishing || activity.isDestroyed || canLaunch?.invoke() == false) {
            dispatchLaunchResult(onLaunchResult, false)
            return
        }
        val token = AppData.getToken()
        // Without a token the login screen opens instead and the result is false.
        if (token.isEmpty()) {
            LoginActivity.onNewIntent(activity)
            dispatchLaunchResult(onLaunchResult, false)
            return
        }

        // Incremented before the fade starts so the fade and its later restore carry the same
        // generation.
        val requestGeneration = ++entryRequestGeneration
        // 仅在首页混合直播列表（类型 1..3）进入且未打开全屏详情时淡出底部 Tab
        val mainActivity = (activity as? MainActivity)?.takeIf {
            keepMixLiveType in 1..3 && !LiveData.isFullScreenLiveDetailOpen()
        }
        if (mainActivity != null) {
            // The fade is posted and re-checked, so if a newer open bumped the counter first, this
            // stale fade is skipped.
            activity.runOnUiThread {
                if (requestGeneration == entryRequestGeneration) {
                    mainActivity.startLiveEntryBottomTabFade(requestGeneration)
                }
            }
        }
        NetworkUtils.isAvailableByDnsAsync { available ->
            activity.runOnUiThread {
                // Any failure here, including a stale generation, reports false and restores the
                // tab; only network unavailability shows a toast.
                if (!available || requestGeneration != entryRequestGeneration || activity.isFinishing || activity.isDestroyed || canLaunch?.invoke() == false) {
                    if (!available) {
                        ToastTool.setCenterToast("网络异常，请检查网络连接")
                    }
                    finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                    return@runOnUiThread
                }

                // null means a normal room; a blank token still takes the invite path but sends no
                // card_token.
                if (privateInviteToken != null) {
                    val recordParams = hashMapOf<String, Any?>("live_record_id" to liveId)
                    if (privateInviteToken.isNotBlank()) {
                        recordParams["card_token"] = privateInviteToken
                    }
                    // The invite check repeats the same staleness and cancellation test before
                    // using the response.
                    LiveRequest(activity) { data, ok ->
                        if (requestGeneration != entryRequestGeneration || activity.isFinishing || activity.isDestroyed || canLaunch?.invoke() == false) {
                            finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                            return@LiveRequest
                        }
                        val valueObj = JsonTools.getData(data, "data")
                        val recordId = JsonTools.getDataStr(valueObj, "live_record_id")
                        // Success needs ok, a code key in the response, and a data.live_record_id
                        // that parses to a positive Long; that id, not the caller's liveId, is
                        // then used for the detail request.
                        if (ok && data.containsKey("code") && recordId!!.toLongOrNull()?.let { it > 0L } == true) {
                            // Prefers data.online_count, falls back to the top-level field, then
                            // strips commas and spaces, so "1,234" becomes 1234 and anything
                            // unparsable becomes 0.
                            val inviteOnline = JsonTools.getDataStr(valueObj, "online_count")
                                .ifBlank { JsonTools.getDataStr(data, "online_count") }
                                .replace(",", "")
                                .trim()
                                .toLongOrNull() ?: 0L
                            // A non-null inviteOnline is what marks the invite path inside
                            // requestDetail.
                            requestDetail(
                                activity, onRoomEnded, source, index, keepMixLiveType,
                                startedDuringLiveEndTransition, requestGeneration, canLaunch,
                                mainActivity, onLaunchResult, anchorId, playUrl,
                                openLandscape, recordId, inviteOnline
                            )
                            return@LiveRequest
                        }
                        val code = DataRequest.getCode(data)
                        // Codes 400 and 30002 count as an ended room; onRoomEnded returns Unit, so
                        // the toast shows only when no callback was given.
                        if (code == 400 || code == 30002) {
                            onRoomEnded?.invoke() ?: ToastTool.setCenterToast("直播已结束")
                            finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                        } else {
                            val msg = JsonTools.getDataStr(data, "message")
                            ToastTool.setCenterToast(msg.ifBlank { "进入直播间失败，请稍后重试" })
                            finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                        }
                    }.requestData(1, recordParams, false)
                    return@runOnUiThread
                }

                requestDetail(
                    activity, onRoomEnded, source, index, keepMixLiveType,
                    startedDuringLiveEndTransition, requestGeneration, canLaunch,
                    mainActivity, onLaunchResult, anchorId, playUrl, openLandscape, liveId
                )
            }
        }
    }

    /** 须在主线程回调。 */
    private fun dispatchLaunchResult(action: ((Boolean) -> Unit)?, result: Boolean) {
        val cb = action ?: return
        // Runs the callback inline on the main looper, otherwise posts it there, so onLaunchResult
        // always runs on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            cb(result)
        } else {
            Handler(Looper.getMainLooper()).post { cb(result) }
        }
    }

    private fun finishEntry(
        mainActivity: MainActivity?, requestGeneration: Int, onLaunchResult: ((Boolean) -> Unit)?,
        launched: Boolean, keepEntryFade: Boolean = launched
    ) {
        // keepEntryFade defaults to launched, so a successful start leaves the tab faded while any
        // failure restores it for this generation.
        if (!keepEntryFade) {
            mainActivity?.restoreLiveEntryBottomTabBackground(requestGeneration)
        }
        dispatchLaunchResult(onLaunchResult, launched)
    }

    private fun requestDetail(
        activity: FragmentActivity, onRoomEnded: (() -> Unit)?, source: String,
        index: Int, keepMixLiveType: Int, startedDuringLiveEndTransition: Boolean,
        requestGeneration: Int, canLaunch: (() -> Boolean)?, mainActivity: MainActivity?,
        onLaunchResult: ((Boolean) -> Unit)?, anchorId: String, playUrl: String,
        openLandscape: Boolean, liveId: String, inviteOnline: Long? = null
    ) {
        // Each response first passes the same staleness and cancellation test as open, then
        // becomes one outcome: ended room, error toast, or a started LiveDetailActivity.
        LiveRequest(activity) { data, ok ->
            if (requestGeneration != entryRequestGeneration || activity.isFinishing || activity.isDestroyed || canLaunch?.invoke() == false) {
                finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                return@LiveRequest
            }
            val detailCode = DataRequest.getCode(data)
            if (detailCode == 30002) {
                // For invite entries an ended room is only reported, without the live-end page or
                // list cleanup.
                if (inviteOnline != null) {
                    onRoomEnded?.invoke() ?: ToastTool.setCenterToast("直播已结束")
                    finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                    return@LiveRequest
                }
                onRoomEnded?.invoke()
                // If the current screen is already watching this room, it moves to the end state
                // in place; otherwise it tries to open UserLiveEndActivity.
                val navigated = if (activity is LiveDetailActivity && activity.isWatchingLiveId(liveId)) {
                    LiveStatusCheckTool.navigateToLiveEnd(activity, liveId)
                    true
                } else {
                    UserLiveEndActivity.onNewIntent(activity, liveId).also { ended ->
                        if (ended) {
                            // Only when the end page actually opened are the transition flag set,
                            // home playback stopped, and the room removed from its source list.
                            LiveData.markLiveEndTransitionOpen()
                            MainActivity.peekMainActivity()?.stopHomePlaybackForLiveEndTransition()
                            LiveData.isDelete = true
                            LiveDetailSources.removeRoom(source, liveId, index, keepMixLiveType)
                        }
                    }
                }
                // keepEntryFade is false, so the home tab is restored even though navigation
                // succeeded.
                finishEntry(mainActivity, requestGeneration, onLaunchResult, navigated, false)
                return@LiveRequest
            }
            if (!ok || detailCode != 0) {
                val msg = JsonTools.getDataStr(data, "message")
                ToastTool.setCenterToast(msg.ifBlank { "直播信息获取失败，请稍后重试" })
                finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                return@LiveRequest
            }
            val valueObj = JsonTools.getData(data, "data")
            val intent = Intent(activity, LiveDetailActivity::class.java)
            // During a live-end transition only SINGLE_TOP is set, so activities above an existing
            // instance are not cleared; otherwise CLEAR_TOP also drops them.
            if (startedDuringLiveEndTransition) {
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            }
            intent.putExtra("liveId", liveId)
            intent.putExtra(EXTRA_ANCHOR_ID, anchorId)
            intent.putExtra("source", source)
            intent.putExtra("index", index)
            // A caller-supplied play URL wins; a blank one falls back to data.play_url from the
            // detail.
            intent.putExtra(
                "playUrl",
                playUrl.ifBlank {
                    JsonTools.getDataStr(valueObj, "play_url")
                }
            )
            intent.putExtra("keepMixLiveType", keepMixLiveType)
            intent.putExtra(EXTRA_OPEN_LANDSCAPE, openLandscape)
            // The whole response body, including its code, is serialized into this extra.
            intent.putExtra(EXTRA_ROOM_DETAIL, data.toJSONString())
            inviteOnline?.let { intent.putExtra(EXTRA_INVITE_ENTRY_COUNT, it) }
            // The index is kept only for sources that LiveDetailSources reports as shared; any
            // other source starts at 0.
            LiveData.currentLiveIndex = if (LiveDetailSources.isShared(source)) index else 0
            LiveData.currentLiveType = 0
            // Holds a token only when this call marked the full-screen detail open, so the catch
            // block closes only its own mark.
            var fullScreenOpenToken: Int? = null
            try {
                if (keepMixLiveType in 1..3) {
                    MainActivity.peekMainActivity()?.prepareListToDetailPlayerHandoff(keepMixLiveType, liveId)
                }
                // A live-end transition forces a new mark even if one is already open.
                if (!LiveData.isFullScreenLiveDetailOpen() || startedDuringLiveEndTransition) {
                    fullScreenOpenToken = LiveData.markFullScreenLiveDetailOpen()
                }
                prepareEntryBeforeStart(keepMixLiveType)
                activity.startActivity(intent)
            } catch (e: Exception) {
                MainActivity.peekMainActivity()?.cancelPendingListToDetailPlayerHandoff()
                if (startedDuringLiveEndTransition) {
                    LiveData.markLiveEndTransitionOpen()
                    MainActivity.peekMainActivity()?.stopHomePlaybackForLiveEndTransition()
                } else if (fullScreenOpenToken != null) {
                    LiveData.markFullScreenLiveDetailClosed(fullScreenOpenToken)
                    MainActivity.peekMainActivity()?.onFullScreenLiveDetailClosed()
                }
                LogTools.getInstance().debug("LiveDetailActivity: 启动直播详情失败 ${e.message ?: ""}")
                finishEntry(mainActivity, requestGeneration, onLaunchResult, false)
                return@LiveRequest
            }
            AppView.overrideNoAnimTransitionCompat(activity)
            finishEntry(mainActivity, requestGeneration, onLaunchResult, true)
        }.requestData(
            3,
            hashMapOf("live_record_id" to liveId),
            inviteOnline == null
        )
    }

    private fun prepareEntryBeforeStart(keepMixLiveType: Int) {
        // Does nothing without a MainActivity; types 1..3 are passed through with true, any other
        // type is sent as 0 with false.
        val mainActivity = MainActivity.peekMainActivity() ?: return
        if (keepMixLiveType in 1..3) {
            mainActivity.muteUnderlyingHomeLiveForFullScreenDetail(keepMixLiveType, true)
        } else {
            mainActivity.muteUnderlyingHomeLiveForFullScreenDetail(0, false)
        }
    }
}
