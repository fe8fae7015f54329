package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.dialog.live.link.LiveLinkAvPreviewDialog
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LiveLinkSeatLayout
import com.welratix.mingqu.tool.live.hideMainGuestAvatar
import com.welratix.mingqu.view.live.TxCloudVideoContainer
import com.liys.dialoglib.LDialog

class MicView(
    private val activity: FragmentActivity,
    private val dialog: () -> LiveDialog,
    private val isDestroyed: () -> Boolean,
    private val finishAudienceMixHandoff: () -> Unit,
    private val restoreAudienceCanvas: () -> Unit,
    private val closeLiveDetail: () -> Unit,
    private val showHostLeave: () -> Unit,
) {
    private var userLiveConnect: UserLiveConnect? = null
    private var linkSeatLayout: LiveLinkSeatLayout? = null
    private var linkSeatData: JSONObject? = null
    private var linkAvPreview: LiveLinkAvPreviewDialog? = null


    private var guestMode = false
    private var selfLinkBanned = false
    private var selfMicPenaltyHold = false
    private var selfLinkThreeMinuteLatched = false
    private var micCooldownUntilElapsed = 0L

    private var guestCameraOn = false
    private var guestCameraPushed = false
    private var guestMicOn = false
    private var guestEntering = false
    private var guestPushRequested = false
    private var guestSeenSeatMute: String? = null
    private var guestPreviewView: TxCloudVideoContainer? = null
    private var pendingGuestFinish = false
    private var guestNetworkErrorDialog: LDialog? = null
    private var guestHostStreamLost = false
    private var guestMuteFollowsDefault = false
    internal var guestGeneration = 0




    /**
     * User id mapped to an elapsedRealtime deadline; those seats stay hidden until it passes.
     */
    private val remotePenaltyUntil = HashMap<String, Long>()


    private var audienceSeatLimit = 0

    private var audienceMicLayoutType = 0


    /**
     * Kept as one instance so removeCallbacks can cancel exactly the tick that was posted.
     */
    private val micCooldownTick = Runnable { onMicCooldownTick() }

    private val guestVideoUsers = LinkedHashSet<String>()

    private val guestRemoteIds = LinkedHashSet<String>()


    private fun removeAudienceOccupiedSeat(userId: String) {
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats") ?: return
        val remaining = JSONArray()
        var removed = false
        for (item in seats) {
            // Every seat held by this user is removed, not just the first.
            if (item is JSONObject && JsonTools.getDataInt(item, "user_id") == userId) {
                removed = true
                continue
            }
            remaining.add(item)
        }
        // When nothing changed, seats are not rebound and guest media is not resynced.
        if (!removed) return
        data.put("seats", remaining)
        retainGuestVideos(remaining)
        linkSeatData = data
        bindAudienceSeats(data, updateInset = true)
        if (guestMode) {
            syncGuestMedia()
        }
    }

    /**
     * Expired penalties are pruned first, so the map only holds live deadlines. When nothing is
     * hidden, the input array itself is returned, not a copy.
     */
    private fun seatsIgnoringSelfPenalty(seats: JSONArray): JSONArray {
        val now = SystemClock.elapsedRealtime()
        remotePenaltyUntil.entries.removeAll { it.value <= now }
        val selfId = UserInfo.userId
        // A ban hides the own seat just like a cooldown hold does.
        val selfHold = selfMicPenaltyHold || selfLinkBanned
        if (!selfHold && remotePenaltyUntil.isEmpty()) return seats
        val sanitized = JSONArray()
        var removed = false
        for (item in seats) {
            // Entries that are not objects carry no user id and pass through untouched.
            if (item !is JSONObject) {
                sanitized.add(item)
                continue
            }
            val uid = JsonTools.getDataInt(item, "user_id")
            if (selfHold && uid == selfId) {
                removed = true
                continue
            }
            if ((remotePenaltyUntil[uid] ?: 0L) > now) {
                removed = true
                continue
            }
            sanitized.add(item)
        }
        return if (removed) sanitized else seats
    }

    private fun syncMicCooldownFromStatus(data: JSONObject) {
        if (selfLinkBanned) return
        val status = JsonTools.getData(data, "my_status")
        if (!status.containsKey("cooldown_seconds")) return
        // A missing or non-numeric value counts as 0, and negatives are clamped to 0.
        val backend = JsonTools.getDataInt(status, "cooldown_seconds").toIntOrNull()
            ?.coerceAtLeast(0) ?: 0
        val local = remainingMicCooldownSeconds()
        // The server clears a local cooldown only when no penalty hold is active. It shortens a
        // cooldown but never lengthens it: local 30 with server 20 becomes 20, while server 40
        // leaves 30.
        when {
            backend == 0 && local > 0 && !selfMicPenaltyHold -> {
                writeMicCooldown(0, updateDialog = true)
            }
            backend > 0 && (local == 0 || backend < local) -> {
                writeMicCooldown(backend, updateDialog = true)
            }
        }
    }

    private fun writeMicCooldown(seconds: Int, updateDialog: Boolean) {
        // Any pending tick is cancelled first so at most one countdown chain runs.
        getViewBind()?.root?.removeCallbacks(micCooldownTick)
        val safe = seconds.coerceAtLeast(0)
        if (safe == 0) {
            micCooldownUntilElapsed = 0L
            selfMicPenaltyHold = false
            writeMyStatusCooldown(0)
            if (updateDialog) getLiveDialog().applyMicCooldown(0, updateBanner = true)
            return
        }
        // elapsedRealtime keeps the deadline immune to wall-clock changes; 5 s gives now + 5000.
        micCooldownUntilElapsed = SystemClock.elapsedRealtime() + safe * 1000L
        writeMyStatusCooldown(safe)
        if (updateDialog) getLiveDialog().applyMicCooldown(safe)
        getViewBind()?.root?.postDelayed(micCooldownTick, 1000L)
    }

    private fun writeMyStatusCooldown(seconds: Int) {
        // Without seat data there is nothing to update; a missing my_status object is created.
        val data = linkSeatData ?: return
        val status = data.getJSONObject("my_status") ?: JSONObject()
        status.put("cooldown_seconds", seconds)
        data.put("my_status", status)
    }

    private fun remainingMicCooldownSeconds(): Int {
        if (micCooldownUntilElapsed <= 0L) return 0
        val remaining = micCooldownUntilElapsed - SystemClock.elapsedRealtime()
        if (remaining <= 0L) {
            micCooldownUntilElapsed = 0L
            return 0
        }
        // Rounds up, so 1500 ms left shows 2 s and 1 ms shows 1 s.
        return ((remaining + 999L) / 1000L).toInt()
    }

    private fun onMicCooldownTick() {
        if (isDestroy()) return
        if (remainingMicCooldownSeconds() > 0) {
            getViewBind()?.root?.postDelayed(micCooldownTick, 1000L)
            return
        }
        // While banned, the hold and the cooldown display are left as they are.
        if (selfLinkBanned) return
        selfMicPenaltyHold = false
        writeMyStatusCooldown(0)
        getLiveDialog().applyMicCooldown(0, updateBanner = true)
    }

    private fun selfSeat(seats: JSONArray): JSONObject? {
        val selfId = UserInfo.userId
        for (item in seats) {
            if (item is JSONObject && JsonTools.getDataInt(item, "user_id") == selfId) return item
        }
        return null
    }

    private fun seatPayload(seats: JSONArray): JSONObject {
        // When seat data exists, it is modified in place and returned.
        val data = linkSeatData ?: JSONObject()
        data.put("enabled", 1)
        // Layout and limit are filled in only when the payload reports "0", and the limit only
        // when a positive local value is known.
        if (JsonTools.getDataInt(data, "layout_type") == "0") {
            data.put("layout_type", audienceMicLayoutType)
        }
        if (JsonTools.getDataInt(data, "seat_limit") == "0" && audienceSeatLimit > 0) {
            data.put("seat_limit", audienceSeatLimit)
        }
        data.put("seats", seats)
        return data
    }

    private fun enterGuestMode(data: JSONObject) {
        if (isDestroy() || getViewBind() == null) return
        linkSeatData = data
        val connect = userLiveConnect ?: return
        // Layout "2" skips the guest canvas and push here and only marks the finish as pending.
        val fullVideoGuest = JsonTools.getDataInt(data, "layout_type") == "2"
        if (connect.isInRoom) {
            guestMode = true
            guestEntering = false
            getViewBind()?.txLive?.visibility = View.INVISIBLE
            if (fullVideoGuest) {
                pendingGuestFinish = true
                bindAudienceSeats(data, updateInset = true)
                return
            }
            showGuestCanvas()
            bindAudienceSeats(data, updateInset = true)
            finishGuestEnter()
            return
        }
        // Entry runs once; repeated seat updates during entry only rebind seats.
        if (!guestEntering) {
            if (getViewBind()?.txGuestLive == null) return
            guestMuteFollowsDefault = true
            guestSeenSeatMute = null
            guestEntering = true
            // Callbacks from earlier push attempts compare against this counter and are dropped.
            guestGeneration++
            LiveData.liveDetailPlayer?.suspendMixedStreamForGuest()
            getViewBind()?.txLive?.visibility = View.INVISIBLE
            finishAudienceMixHandoff()
            if (!fullVideoGuest) {
                showGuestCanvas()
                getViewBind()?.txGuestLive?.let { requestGuestPush(it) }
            }
        }
        bindAudienceSeats(data, updateInset = true)
    }

    private fun showGuestCanvas() {
        val vb = getViewBind() ?: return
        vb.txLive.visibility = View.INVISIBLE
        vb.txGuestLive.visibility = View.VISIBLE
    }

    private fun showAudienceCanvas() {
        val vb = getViewBind() ?: return
        vb.txGuestLive.visibility = View.GONE
        vb.txLive.visibility = View.VISIBLE
    }

    private fun requestGuestPush(guestCanvas: TxCloudVideoContainer) {
        // One push per entry; the flag is cleared only in leaveGuestRoom.
        if (guestPushRequested) return
        if (userLiveConnect?.isInRoom == true) return
        val connect = userLiveConnect ?: return
        // With no video view there is nothing to push into, so entry is abandoned and the mixed
        // stream resumed.
        if (guestCanvas.videoView == null) {
            leaveGuestRoom(resumeMix = true)
            return
        }
        if (linkAvPreview?.isShowing != true) applyGuestBeautyConfig()
        guestPushRequested = true
        // Captured so onFailed/onInRoom from a push that was later left or restarted do nothing.
        val generation = guestGeneration
        connect.startGuestPush(
            getLiveId(),
            guestCanvas,
            onFailed = {
                if (generation == guestGeneration && !isDestroy()) {
                    leaveGuestRoom(resumeMix = true)
                }
            },
            onInRoom = {
                if (generation == guestGeneration && !isDestroy() && getViewBind() != null) {
                    guestMode = true
                    guestEntering = false
                    finishGuestEnter()
                }
            }
        )
    }

    private fun leaveGuestRoom(resumeMix: Boolean) {
        dismissGuestNetworkErrorDialog()
        clearLinkAvChoice()
        clearGuestControlInvitations()
        getLiveDialog().dismissLinkControlDialog()
        // Read before any guest state below is reset.
        val isGuest = isGuestPlayback()
        val showLeaveOverlay = isGuest && guestHostStreamLost && !LiveData.isHostLeave(
            getLiveId()
        )
        // Invalidates callbacks of any push still in flight.
        guestGeneration++
        guestEntering = false
        guestMode = false
        guestHostStreamLost = false
        if (showLeaveOverlay) hideGuestLeaveOverlay()
        guestCameraOn = false
        guestCameraPushed = false
        guestVideoUsers.clear()
        guestMicOn = false
        stopSpeakingMonitor()
        guestMuteFollowsDefault = true
        guestSeenSeatMute = null
        guestPreviewView = null
        guestPushRequested = false
        pendingGuestFinish = false
        selfLinkThreeMinuteLatched = false
        guestRemoteIds.forEach { userLiveConnect?.stopRemoteVideo(it) }
        guestRemoteIds.clear()
        userLiveConnect?.stopLocalPreview()
        userLiveConnect?.stopMicrophone()
        userLiveConnect?.releaseGuestPush()
        getViewBind()?.includeMainGuest?.let { hideMainGuestAvatar(it) }
        getViewBind()?.txGuestLive?.uncoverMainCanvas()
        getViewBind()?.txLive?.uncoverMainCanvas()
        showAudienceCanvas()
        // Seat data is dropped before rebinding so later updates start from scratch.
        linkSeatData = null
        if (isGuest || linkSeatLayout != null) {
            // Rebinds with a payload carrying no seats, so guest seats disappear from the layout.
            bindAudienceSeats(JSONObject().apply { put("enabled", 2) }, updateInset = false)
        }
        if (isGuest && !isDestroy()) showAudienceConnectIcon(R.mipmap.ic_connect)
        if (isGuest) {
            restoreAudienceCanvas()
            if (resumeMix && !isDestroy()) {
                LiveData.liveDetailPlayer?.resumeMixedStreamAfterGuest(
                    getViewBind()?.txLive?.videoView
                )
                if (LiveData.isHostLeave(getLiveId())) {
                    showHostLeave()
                }
            }
        }
    }

    private fun showGuestNetworkErrorDialog() {
        if (!isGuestPlayback() || isDestroy() || activity.isFinishing || activity.isDestroyed) return
        // Only one network error dialog is shown at a time.
        if (guestNetworkErrorDialog?.isShowing == true) return
        val dialog = AppDialog.create(activity, R.layout.dialog_guest_link_network)
        dialog.setGravity(Gravity.CENTER)
        dialog.setAnimations("default")
        dialog.setOnTouchOutside(false)
        dialog.show()
        val tvCancel = dialog.getView(R.id.tv_cancel) as TextView
        DrawableTool.strokeRound(tvCancel, "#FE3469", 8f)
        // Cancel closes the whole live detail instead of just the dialog.
        dialog.setOnClickListener({ _, _ -> closeLiveDetail() }, R.id.tv_cancel)
        AppDialog.wrapContentHeight(dialog)
        guestNetworkErrorDialog = dialog
    }

    private fun dismissGuestNetworkErrorDialog() {
        guestNetworkErrorDialog?.dismiss()
        guestNetworkErrorDialog = null
    }

    private fun syncGuestUserIds(data: JSONObject) {
        val ids = HashSet<String>()
        JsonTools.getList(data, "seats").forEach { item ->
            if (item is JSONObject) {
                val uid = JsonTools.getDataInt(item, "user_id")
                // Empty ids, "0" and the anchor are never counted as guests.
                if (uid.isNotEmpty() && uid != "0" && uid != getAnchorId()) ids.add(uid)
            }
        }
        getLiveDialog().setGuestUserIds(ids)
    }

}
