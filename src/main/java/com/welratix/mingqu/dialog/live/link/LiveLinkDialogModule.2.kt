package com.welratix.mingqu.dialog.live.link

import android.os.Build
import android.view.Gravity
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import android.widget.TextView
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.json.JsonTools
import com.liys.dialoglib.LDialog

/**
 * Only one LDialog is held at a time; dialogMode tells which kind it is and decides whether a call
 * refreshes it or replaces it.
 */
class LiveLinkDialogModule(private val activity: FragmentActivity) {

    private var dialog: LDialog? = null
    private var listener: LiveLinkDialogListener? = null
    private var currentUser: JSONObject? = null
    private var anchorLiveRecordId = ""
    /**
     * Keyed by request code, so each code has at most one request in flight.
     */
    private val activeRequests: MutableMap<Int, MicRequest> = mutableMapOf()
    private var audienceSkeletonVisible = false
    private var audienceSkeletonDataReady = false
    private var anchorSkeletonVisible = false
    private var anchorSkeletonDataReady = false
    private var allowPaidPriority = false
    private var anchorApplicationSearchQuery = ""
    private var anchorInviteSearchQuery = ""
    private var inSeat = false
    private var controlName = ""
    private var controlRemainText = ""
    private var controlExpireAt = 0L
    private var controlUserId = ""
    private var controlMuted = false
    private var controlCameraOff = false
    private var controlMainGuest = false
    private var controlFollowed = false
    private var controlFollowedBy = false
    private var controlScene = LiveLinkControlScene.GUEST_HOST
    private lateinit var controlDismiss: () -> Unit
    private var controlCanVideo = false
    private var dialogMode: DialogMode? = null
    private val audienceCurrentUsers: MutableMap<LiveLinkQueueType, JSONObject> = mutableMapOf()

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL
    }

    /**
     * 观众连线.
     */
    fun linkListUserDialog(data: JSONObject, back: (Int, JSONObject) -> Unit, showSkeleton: Boolean) {
        // A showing audience dialog is refreshed in place; a dialog in any other mode is dismissed
        // and rebuilt.
        val current = dialog?.takeIf { it.isShowing }
        if (current != null && dialogMode == DialogMode.AUDIENCE) {
            audienceSkeletonVisible = showSkeleton
            audienceSkeletonDataReady = false
            applyDialogData(data)
            syncAudienceCurrentUser()
            render(current)
            return
        }
        current?.dismiss()

        resetUiState()
        applyDialogData(data)
        dialogMode = DialogMode.AUDIENCE
        audienceSkeletonVisible = showSkeleton
        audienceSkeletonDataReady = false
        // Per-queue current users are cleared only on a fresh open, not on an in-place refresh.
        audienceCurrentUsers.clear()
        syncAudienceCurrentUser()
        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_list_user).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)

        bindQueuePager(currentDialog, showAcceptAction = false)

        currentDialog.setOnClickListener({ view, dialog ->
            when (view.id) {
                R.id.tv_cancel_application -> {
                    // A seated user is asked to confirm disconnecting. Otherwise the link action
                    // runs unless the cooldown check intercepts it.
                    if (inSeat) {
                        confirmOwnLinkDisconnect(currentDialog)
                    } else if (!interceptCooldownApply()) {
                        handleOwnLinkAction()
                    }
                }
                R.id.tv_normal_queue -> selectQueuePage(LiveLinkQueueType.NORMAL)
                // Taps on the priority tab do nothing unless paid priority is allowed.
                R.id.tv_priority_queue -> if (allowPaidPriority) selectQueuePage(LiveLinkQueueType.PRIORITY)
                R.id.layout_waiting_sort -> showSortOptions(view)
                R.id.tv_sort_rule -> showSortRuleDialog()
                R.id.layout_current_user -> currentUser?.let { listener?.onUserClick(it) }
                // Prioritizing needs a current user; with none the tap is ignored.
                R.id.tv_link_prioritize -> currentUser?.let {
                    listener?.onPrioritize(it)
                    showPriorityPayDialog()
                }
            }
        }, R.id.tv_cancel_application,
            R.id.tv_normal_queue, R.id.tv_priority_queue, R.id.layout_waiting_sort,
            R.id.tv_sort_rule, R.id.layout_current_user, R.id.tv_link_prioritize)

        bindDismissCleanup(currentDialog)
        render(currentDialog)
        currentDialog.show()
    }

    /**
     * 主播连线列表.
     */
    fun linkListAnchorDialog(data: JSONObject, showSkeleton: Boolean, back: (Int) -> Unit) {
        val current = dialog?.takeIf { it.isShowing }
        if (current != null && dialogMode == DialogMode.ANCHOR) {
            anchorSkeletonVisible = showSkeleton
            anchorSkeletonDataReady = false
            applyDialogData(data)
            render(current)
            return
        }
        current?.dismiss()

        resetUiState()
        applyDialogData(data)
        dialogMode = DialogMode.ANCHOR
        // Search queries reset only when the anchor dialog is newly built; a refresh keeps what
        // was typed.
        anchorApplicationSearchQuery = ""
        anchorInviteSearchQuery = ""
        anchorSkeletonVisible = showSkeleton
        anchorSkeletonDataReady = false
        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_list_anchor, -1).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)

        currentDialog.setOnClickListener({ view, dialog ->
            when (view.id) {
                R.id.tv_application_messages -> selectAnchorSection(LiveLinkAnchorTab.APPLICATIONS)
                R.id.tv_invite_link -> selectAnchorSection(LiveLinkAnchorTab.INVITE)
                R.id.tv_link_manager -> if (inSeat) {
                    confirmOwnLinkDisconnect(currentDialog)
                } else if (!interceptCooldownApply()) {
                    handleOwnLinkAction()
                }
                R.id.iv_link_settings -> back(1)
                R.id.iv_stop_link -> {
                    back(2)
                }
            }
        }, R.id.tv_application_messages,
            R.id.tv_invite_link, R.id.tv_link_manager, R.id.iv_link_settings, R.id.iv_stop_link)
        bindAnchorSectionPager(currentDialog)
        bindAnchorSkeleton(currentDialog)
        bindAnchorSearches(currentDialog)
        bindAnchorSearchOutsideTouch(currentDialog)

        bindDismissCleanup(currentDialog)
        render(currentDialog)
        // The window draws behind system bars and keeps the keyboard hidden without resizing. From
        // API 30, IME insets are also removed from fitInsetsTypes so the keyboard does not shift
        // the sheet.
        currentDialog.window?.apply {
            WindowCompat.setDecorFitsSystemWindows(this, false)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                attributes = attributes.apply {
                    fitInsetsTypes = fitInsetsTypes and WindowInsets.Type.ime().inv()
                }
            }
        }
        currentDialog.show()
    }

    /**
     * Show the live-link control panel for a named peer.
     */
    fun linkControlDialog(
        liveRecordId: String,
        peerName: String,
        remainingTime: String,
        listener: LiveLinkDialogListener,
        onDismiss: () -> Unit = {},
    ) {
        controlName = peerName
        controlRemainText = remainingTime
        // The name-only overload has no seat, so no user id or expiry is known and the camera
        // starts as off.
        controlExpireAt = 0L
        controlUserId = ""
        controlMuted = false
        controlCameraOff = true
        controlMainGuest = false
        controlFollowed = false
        controlFollowedBy = false
        controlScene = LiveLinkControlScene.HOST_GUEST
        openControlDialog(liveRecordId, listener, onDismiss)
    }

    /**
     * Show the control panel for a seat object.
     */
    fun linkControlDialog(
        liveRecordId: String,
        seat: JSONObject,
        listener: LiveLinkDialogListener,
        scene: LiveLinkControlScene = LiveLinkControlScene.HOST_GUEST,
        onDismiss: () -> Unit = {},
    ) {
        // PROFILE never opens the panel; it closes any visible dialog and forwards VIEW_PROFILE.
        if (scene == LiveLinkControlScene.PROFILE) {
            dialog?.takeIf { it.isShowing }?.dismiss()
            listener.onControlActionClick(LiveLinkControlAction.VIEW_PROFILE)
            return
        }
        controlFollowed = false
        controlFollowedBy = false
        controlScene = scene
        readControlSeat(seat)
        openControlDialog(liveRecordId, listener, onDismiss)
    }

    /**
     * Refresh the visible control panel with a newer seat object.
     */
    fun updateControlSeat(seat: JSONObject) {
        val currentDialog = dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL } ?: return
        val seatUserId = JsonTools.getDataInt(seat, "user_id")
        // An empty controlUserId, as left by the name-only overload, accepts a seat for any user.
        // Otherwise a seat for a different user is ignored.
        if (controlUserId.isNotEmpty() && seatUserId != controlUserId) return
        readControlSeat(seat)
        bindControlLabels(currentDialog)
        // The disabled-video tip is only rewritten when the seat carries that key, so a partial
        // seat keeps the previous tip.
        if (controlScene == LiveLinkControlScene.GUEST_SELF && seat.containsKey("video_disabled_tip")) {
            bindControlVideoDisabledTip(currentDialog, seat)
        }
    }

    fun updateControlFollow(followed: Boolean) {
        // The current followedBy value is kept.
        updateControlFollow(followed, controlFollowedBy)
    }

    fun updateControlFollow(followed: Boolean, followedBy: Boolean) {
        controlFollowed = followed
        controlFollowedBy = followedBy
        dialog?.takeIf { it.isShowing && dialogMode == DialogMode.CONTROL }
            ?.let(::bindControlLabels)
    }

    fun dismissControlDialog() {
        // This does nothing unless the control panel is the active dialog.
        if (dialogMode != DialogMode.CONTROL) return
        dismiss()
    }

    private fun openControlDialog(
        liveRecordId: String,
        listener: LiveLinkDialogListener,
        onDismiss: () -> Unit,
    ) {
        // The caller's control fields are captured before the old dialog is dismissed and the UI
        // state is reset, then written back, so the panel opens with the values the caller just
        // set.
        val savedName = controlName
        val savedRemain = controlRemainText
        val savedExpireAt = controlExpireAt
        val savedUserId = controlUserId
        val savedMuted = controlMuted
        val savedCameraOff = controlCameraOff
        val savedMainGuest = controlMainGuest
        val savedFollowed = controlFollowed
        val savedFollowedBy = controlFollowedBy
        val savedScene = controlScene
        dialog?.takeIf { it.isShowing }?.dismiss()
        this.listener = listener
        resetUiState()
        controlName = savedName
        controlRemainText = savedRemain
        controlExpireAt = savedExpireAt
        controlUserId = savedUserId
        controlMuted = savedMuted
        controlCameraOff = savedCameraOff
        controlMainGuest = savedMainGuest
        controlFollowed = savedFollowed
        controlFollowedBy = savedFollowedBy
        controlScene = savedScene
        controlDismiss = onDismiss
        // The id is trimmed; the video-permission request is skipped when it is blank.
        anchorLiveRecordId = liveRecordId.trim()
        dialogMode = DialogMode.CONTROL

        val currentDialog = AppDialog.create(activity, R.layout.dialog_live_link_control).also { dialog = it }
        currentDialog.setGravity(Gravity.BOTTOM)
        currentDialog.setAnimations("bottom")
        currentDialog.setOnTouchOutside(true)
        bindControlScene(currentDialog)
        val title = currentDialog.getView<TextView>(R.id.tv_title)
        val titleLayoutListener = object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int,
            ) {
                // A layout pass from a panel that has since been replaced must not rebind the
                // title.
                if (dialog !== currentDialog) return
                // Only a width change rebinds the title; height or position changes do not.
                if (right - left != oldRight - oldLeft) {
                    bindControlTitle(currentDialog)
                }
            }
        }
        // The layout listener is registered only while the title is attached and removed on
        // detach. If the title is not attached yet, registration waits for the first attach.
        if (title.isAttachedToWindow) {
            title.addOnLayoutChangeListener(titleLayoutListener)
            // Adding the listener can run while the view detaches; if that happened, it is removed
            // at once so no detach callback is needed.
            if (!title.isAttachedToWindow) {
                title.removeOnLayoutChangeListener(titleLayoutListener)
            } else {
                title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                    override fun onViewAttachedToWindow(v: View) = Unit

                    override fun onViewDetachedFromWindow(v: View) {
                        title.removeOnLayoutChangeListener(titleLayoutListener)
                        title.removeOnAttachStateChangeListener(this)
                    }
                })
            }
        } else {
            title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    title.removeOnAttachStateChangeListener(this)
                    title.addOnLayoutChangeListener(titleLayoutListener)
                    title.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                        override fun onViewAttachedToWindow(v: View) = Unit

                        override fun onViewDetachedFromWindow(v: View) {
                            title.removeOnLayoutChangeListener(titleLayoutListener)
                            title.removeOnAttachStateChangeListener(this)
                        }
                    })
                }

                override fun onViewDetachedFromWindow(v: View) = Unit
            })
        }
        bindControlLabels(currentDialog)
        bindControlActions(currentDialog)
        if (hasControlEmojis()) bindControlEmojiPager(currentDialog)
        bindDismissCleanup(currentDialog)
        currentDialog.show()
        // The countdown starts only after show().
        startControlCountdown(currentDialog)
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            // Video permission is queried only when the guest controls their own seat.
            requestControlVideoPermission(currentDialog)
        }
        // Emojis are requested after show(); the pager was bound before it for the same scenes.
        if (hasControlEmojis()) {
            requestControlEmojis(anchorLiveRecordId)
        }
    }

    // Request code 19 is both the request type and the key in activeRequests.
    private fun requestControlVideoPermission(targetDialog: LDialog) {
        if (anchorLiveRecordId.isBlank()) return
        activeRequests.remove(19)?.cancel()
        lateinit var request: MicRequest
        // lateinit lets the callback compare against its own request, so a response from a request
        // replaced by a newer code-19 call is ignored.
        request = MicRequest(activity) { data, success ->
            val current = activeRequests[19]
            if (current !== request) return@MicRequest
            activeRequests.remove(19)
            // Cancelling is posted to the next main-thread turn rather than run inside the
            // request's own callback.
            activity.window.decorView.post {
                request.cancel()
            }
            // The result is dropped when this panel was replaced or closed while the request was
            // in flight.
            if (!success || dialog !== targetDialog || !targetDialog.isShowing) return@MicRequest
            controlCanVideo = JsonTools.getDataBool(data, "can_video")
            bindControlLabels(targetDialog)
            bindControlVideoDisabledTip(targetDialog, data)
        }
        activeRequests[19] = request
        request.requestData(
            19,
            hashMapOf(
                "live_record_id" to anchorLiveRecordId,
                "user_id" to UserInfo.getUserId()
            )
        )
    }

    private fun bindControlVideoDisabledTip(targetDialog: LDialog, data: JSONObject) {
        val tip = JsonTools.getDataStr(data, "video_disabled_tip")
        targetDialog.setText(R.id.tv_link_control_video_disabled_tip, tip)
        // The tip's visibility is tied to whether the tip text is blank.
        targetDialog.setGone(R.id.tv_link_control_video_disabled_tip, tip.isNotBlank())
    }

    /**
     * Emojis exist only for the two cross-party scenes, not for self control.
     */
    private fun hasControlEmojis(): Boolean = controlScene == LiveLinkControlScene.HOST_GUEST ||
        controlScene == LiveLinkControlScene.GUEST_HOST

    private fun isGuestControl(): Boolean = controlScene == LiveLinkControlScene.GUEST_SELF ||
        controlScene == LiveLinkControlScene.GUEST_HOST

    private fun controlArea(targetDialog: LDialog): View = targetDialog.getView(
        when (controlScene) {
            LiveLinkControlScene.HOST_SELF -> R.id.include_link_control_zb_self
            LiveLinkControlScene.GUEST_SELF -> R.id.include_link_control_user_self
            LiveLinkControlScene.GUEST_HOST -> R.id.include_link_control_user_zb
            else -> R.id.include_link_control_zb_user
        },
    )

}
