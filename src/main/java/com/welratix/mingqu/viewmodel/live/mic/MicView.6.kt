package com.welratix.mingqu.viewmodel.live.mic

import android.view.View
import com.alibaba.fastjson2.JSONArray
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.dialog.live.link.LiveLinkControlScene
import com.welratix.mingqu.dialog.live.link.LiveLinkDialogListener
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.image.GlideUtil
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.ToastTool

class MicView(
    private val dialog: () -> LiveDialog,
    private val anchorNickname: () -> String,
    private val prepareDialogOverlay: () -> Unit,
) {

    private var guestMode = false
    private var audienceAllowGuestCamera: Boolean? = null
    private var linkSeatData: JSONObject? = null
    private var seatFollowLoaded = false
    private var seatFollowPending = false
    private var seatFollowRequest: MicRequest? = null
    private var selfLinkThreeMinuteLatched = false
    private var seatControlUserId: String = ""
    private var guestMuteFollowsDefault = false

    private var userLiveConnect: UserLiveConnect? = null

    private fun showPictureSeatControl(seat: JSONObject) {
        val seatUserId = JsonTools.getDataInt(seat, "user_id")
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        val selfSeatedInLink = selfSeat(seats) != null
        // The anchor's seat opens controls only when the caller also holds a seat in the link.
        if (seatUserId == anchorId && !selfSeatedInLink) {
            return
        }
        showAudienceSeatControl(seat)
    }

    private fun showAudienceSeatControl(seat: JSONObject) {
        val targetId = JsonTools.getDataInt(seat, "user_id")
        // A blank or "0" user_id marks an empty seat.
        if (isDestroy || targetId.isBlank() || targetId == "0") return
        val selfId = UserInfo.userId
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        val selfSeated = selfSeat(seats) != null
        // Branch order matters: host checks come first, and a viewer without a seat always gets
        // PROFILE, even for the anchor's seat.
        val scene = when {
            selfId == anchorId && targetId == selfId -> LiveLinkControlScene.HOST_SELF
            selfId == anchorId -> LiveLinkControlScene.HOST_GUEST
            targetId == selfId && selfSeated -> LiveLinkControlScene.GUEST_SELF
            !selfSeated -> LiveLinkControlScene.PROFILE
            targetId == anchorId -> LiveLinkControlScene.GUEST_HOST
            else -> LiveLinkControlScene.PROFILE
        }
        prepareDialogOverlay()
        liveDialog.linkControlDialog(
            lid = liveId,
            user = seat,
            listener = object : LiveLinkDialogListener {
                override fun onControlActionClick(action: LiveLinkControlAction) {
                    when (action) {
                        LiveLinkControlAction.VIEW_PROFILE ->
                            liveDialog.liveUserCard(targetId, null, null, true)
                        LiveLinkControlAction.FOLLOWED ->
                            toggleControlFollow(targetId)
                        LiveLinkControlAction.BEAUTIFY -> showGuestBeautify()
                        LiveLinkControlAction.OPEN_CAMERA -> {
                            if (scene == LiveLinkControlScene.GUEST_SELF) {
                                showSelfOpenCameraPreview()
                            } else {
                                applyAudienceSeatControl(targetId, action)
                            }
                        }
                        LiveLinkControlAction.FLIP_CAMERA ->
                            userLiveConnect?.switchCamera()
                        // In the guest scenes, disconnect removes the caller's own seat, not the
                        // tapped user's.
                        LiveLinkControlAction.DISCONNECT ->
                            applyAudienceSeatControl(
                                if (scene == LiveLinkControlScene.GUEST_SELF ||
                                    scene == LiveLinkControlScene.GUEST_HOST
                                ) selfId else targetId,
                                action
                            )
                        else ->
                            applyAudienceSeatControl(targetId, action)
                    }
                }

                override fun controlBeautyConfig(): JSONObject =
                    beautifyTool.getBeautyConfigData()
            },
            scene = scene,
            onDismiss = {
                if (seatControlUserId == targetId) {
                    seatControlUserId = ""
                    seatFollowRequest?.cancel()
                    seatFollowRequest = null
                    seatFollowPending = false
                }
            }
        )
        // PROFILE dialogs are not tracked, so syncAudienceSeatControl never refreshes them, and
        // follow state is fetched only for the host-guest pairings.
        if (scene != LiveLinkControlScene.PROFILE) {
            seatControlUserId = targetId
            seatFollowLoaded = false
            if (scene == LiveLinkControlScene.GUEST_HOST ||
                scene == LiveLinkControlScene.HOST_GUEST
            ) {
                requestControlFollow(targetId)
            }
        }
    }

    /** 自己连线剩余约3分钟时弹一次提示；剩余时间更长时直接锁定 */
    private fun syncSelfLinkThreeMinuteHint() {
        if (!isGuestPlayback || selfLinkThreeMinuteLatched) return
        val seats = linkSeatData?.getJSONArray("seats") ?: return
        val seat = selfSeat(seats) ?: return
        val expireAt = JsonTools.getDataInt(seat, "expire_at")
        // A missing or non-numeric expire_at becomes 0 and skips the hint.
        val raw = expireAt.toLongOrNull() ?: 0L
        if (raw <= 0L) return
        // 毫秒时间戳转为秒
        val expireSec = if (raw > 1_000_000_000_000L) raw / 1000L else raw
        val nowSec = System.currentTimeMillis() / 1000L
        val left = expireSec - nowSec
        // An expired seat, or one with 120 seconds or less left, neither latches nor shows the
        // hint.
        if (left <= 0L) return
        // With more than 185 seconds left the hint is latched without a toast, so it shows only if
        // the first check sees 121 to 185 seconds left.
        if (left > 185L) {
            selfLinkThreeMinuteLatched = true
            return
        }
        if (left > 120L) {
            selfLinkThreeMinuteLatched = true
            ToastTool.setCenterToast("\u8fde\u7ebf\u65f6\u95f4\u53ea\u52693\u5206\u949f")
        }
    }

    private fun syncMainGuestName() {
        val includeMainGuestName = viewBind?.includeMainGuestName ?: return
        val mainGuest = mainGuestSeat()
        if (mainGuest == null) {
            includeMainGuestName.root.visibility = View.GONE
            return
        }
        includeMainGuestName.root.visibility = View.VISIBLE
        includeMainGuestName.tvMainGuestName.text = JsonTools.getDataStr(mainGuest, "nick_name")
        GlideUtil.loadImage(
            JsonTools.getDataStr(mainGuest, "avatar"),
            includeMainGuestName.ivMainGuestNameAvatar,
            R.mipmap.ic_default_avatar
        )
    }

    /**
     * A main guest needs is_main_guest "1" and a user_id other than "0".
     */
    private fun hasMainGuest(data: JSONObject): Boolean =
        data.getJSONArray("seats")?.filterIsInstance<JSONObject>().orEmpty()
            .any { JsonTools.getDataInt(it, "is_main_guest") == "1" && JsonTools.getDataInt(it, "user_id") != "0" }

    private fun mainGuestSeat(): JSONObject? =
        linkSeatData?.getJSONArray("seats")?.filterIsInstance<JSONObject>()
            ?.firstOrNull { JsonTools.getDataInt(it, "is_main_guest") == "1" && JsonTools.getDataInt(it, "user_id") != "0" }

    /** 构造主播控制面板用的虚拟座位 */
    private fun anchorControlSeat(): JSONObject {
        val virtual = JSONObject()
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        // The caller's seat fields are copied first, then user_id and nick_name are overwritten
        // with the anchor's.
        selfSeat(seats)?.let { virtual.putAll(it) }
        virtual["user_id"] = anchorId
        virtual["nick_name"] = anchorNickname()
        return virtual
    }

    /** 同步座位管理弹窗里的当前数据 */
    private fun syncAudienceSeatControl() {
        val uid = seatControlUserId
        if (uid.isBlank()) return
        val seats = linkSeatData?.getJSONArray("seats") ?: JSONArray()
        val seat = if (uid == anchorId && selfSeat(seats) != null) {
            anchorControlSeat()
        } else {
            seats.filterIsInstance<JSONObject>().firstOrNull { JsonTools.getDataInt(it, "user_id") == uid }
        }
        // A tracked user who has left the seat list closes the control dialog.
        if (seat == null) {
            liveDialog.dismissLinkControlDialog()
            return
        }
        liveDialog.updateLinkControlSeat(seat)
    }

    private fun applyAudienceSeatControl(userId: String, action: LiveLinkControlAction) {
        val data = linkSeatData ?: return
        val seats = data.getJSONArray("seats") ?: return
        val seat = seats.filterIsInstance<JSONObject>()
            .firstOrNull { JsonTools.getDataInt(it, "user_id") == userId }
            ?: return
        when (action) {
            LiveLinkControlAction.MUTE -> {
                // An explicit mute or unmute stops the guest's mute from following the default.
                guestMuteFollowsDefault = false
                seat["mute_status"] = 2
            }
            LiveLinkControlAction.UNMUTE -> {
                guestMuteFollowsDefault = false
                seat["mute_status"] = 1
            }
            LiveLinkControlAction.OPEN_CAMERA -> {
                // Only an explicit false blocks the camera, and null still allows it.
                if (audienceAllowGuestCamera == false) return
                seat["mic_type"] = 2
                seat["camera_status"] = 1
            }
            LiveLinkControlAction.CLOSE_CAMERA -> {
                // Only the caller's own mic_type falls back to 1 when the camera closes.
                if (userId == UserInfo.userId) seat["mic_type"] = 1
                seat["camera_status"] = 2
            }
            LiveLinkControlAction.SET_MAIN_GUEST -> {
                // Every seat is cleared first, so at most one seat is main guest afterwards.
                seats.filterIsInstance<JSONObject>().forEach { it["is_main_guest"] = 2 }
                seat["is_main_guest"] = 1
            }
            LiveLinkControlAction.CANCEL_MAIN_GUEST ->
                seat["is_main_guest"] = 2
            LiveLinkControlAction.DISCONNECT -> {
                seats.remove(seat)
                if (userId == UserInfo.userId) {
                    leaveGuestRoom(true)
                    // linkSeatData is pointed back at the edited data after leaveGuestRoom, so the
                    // rebind below uses the list without this seat.
                    linkSeatData = data
                }
            }
            else -> return
        }
        bindAudienceSeats(data)
        if (guestMode) syncGuestMedia()
    }

}
