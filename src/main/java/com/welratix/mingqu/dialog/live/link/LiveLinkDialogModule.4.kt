package com.welratix.mingqu.dialog.live.link

import android.graphics.Typeface
import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.drawable.DrawableTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.text.TextViewUtils
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(
    private val activity: FragmentActivity,
) {
    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL,
    }

    private var actionPending = false
    private var anchorSkeletonDataReady = false
    private var anchorSkeletonVisible = false
    private var applyStatus = 0
    private var audienceSkeletonDataReady = false
    private var audienceSkeletonVisible = false
    private var confirmationDialog: LDialog? = null
    private var controlCanVideo = false
    private var controlExpireAt: Long = 0L
    private var controlFollowed = false
    private var controlFollowedBy = false
    private var controlMainGuest = false
    private var controlMuted = false
    private var cooldownNoticeDialog: LDialog? = null
    private var cooldownNoticeTickGeneration = 0
    private var cooldownUntilElapsed: Long = 0L
    private var cooldownWriteGeneration = 0
    private var currentUser: JSONObject? = null
    private var dialog: LDialog? = null
    private var dialogMode: DialogMode = DialogMode.AUDIENCE
    private var inSeat = false
    private var inviteSearchRunnable: Runnable? = null
    private var isBanned = false
    private var linkBanned = false
    private var micPenaltyWarnDialog: LDialog? = null
    private var micStatusLoaded = false
    private var normalCount = 0
    private var priorityCount = 0
    private var priorityPayDialog: LDialog? = null
    private var sortRuleDialog: LDialog? = null
    private var waitingCount = 0
    private var normalUsers: List<JSONObject> = emptyList()
    private var priorityUsers: List<JSONObject> = emptyList()
    private var inviteUsers: List<JSONObject> = emptyList()
    private var controlEmojis: List<JSONObject> = emptyList()
    private var selectedQueue: LiveLinkQueueType = LiveLinkQueueType.NORMAL
    private var selectedSort: LiveLinkSortType = LiveLinkSortType.WAITING_TIME
    private var selectedAnchorTab: LiveLinkAnchorTab = LiveLinkAnchorTab.APPLICATIONS
    private var canHandleMicApply = true
    private var canOperateMic = true
    private var canChangeSort = true
    private var canCancelApplication = true
    private var controlCameraOff = true
    private var controlUserId: String = ""
    private var controlName: String = ""
    private var controlRemainText: String = ""
    private var anchorLiveRecordId: String = ""
    private var invitePaginationState: PaginationState = PaginationState(0, false)
    private val audienceCurrentUsers: MutableMap<LiveLinkQueueType, JSONObject> = mutableMapOf()

    fun dismissMicCooldownDialog() {
        // Bumped before dismissing so any pending tick stops even when no dialog reference is
        // held.
        cooldownNoticeTickGeneration++
        cooldownNoticeDialog?.dismiss()
        cooldownNoticeDialog = null
    }

    private fun bindCooldownNotice(target: LDialog) {
        val number = "${cooldownRemainSeconds()}S"
        val baseText = "请${number}后再试"
        val span = SpannableString(baseText)
        // The number always follows the fixed prefix; the guard only keeps setSpan from receiving
        // a negative index.
        val start = baseText.indexOf(number)
        if (start >= 0) {
            val end = start + number.length
            span.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
            span.setSpan(
                StyleSpan(Typeface.BOLD),
                start,
                end,
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
            )
        }
        target.setText(R.id.tv_link_cooldown_content, span)
    }

    private fun startCooldownNoticeTick(target: LDialog) {
        // Each tick captures its generation; starting a new tick or calling
        // dismissMicCooldownDialog bumps the counter, which stops every older loop on its next
        // run.
        val gen = ++cooldownNoticeTickGeneration
        // Refreshes the notice every second until a newer tick starts or the cooldown ends
        val tick = object : Runnable {
            override fun run() {
                // Stops quietly when a newer tick took over or the dialog was closed some other
                // way.
                if (gen != cooldownNoticeTickGeneration || !target.isShowing) return
                if (cooldownRemainSeconds() <= 0) {
                    dismissMicCooldownDialog()
                    return
                }
                bindCooldownNotice(target)
                activity.window.decorView.postDelayed(this, 1_000L)
            }
        }
        activity.window.decorView.postDelayed(tick, 1_000L)
    }

    private fun cooldownSecondsOf(response: JSONObject): Int? {
        // cooldown_seconds is read from my_status when it is present there, otherwise from the top
        // level. Returns null when neither has the key or the value is not numeric, and clamps
        // negatives to 0.
        val statusData = JsonTools.getData(response, "my_status").takeIf { it.containsKey("cooldown_seconds") }
            ?: response
        if (!statusData.containsKey("cooldown_seconds")) return null
        return JsonTools.getDataInt(statusData, "cooldown_seconds").toIntOrNull()?.coerceAtLeast(0)
    }

    private fun cooldownRemainSeconds(): Int {
        if (cooldownUntilElapsed <= 0L) return 0
        val remainMs = cooldownUntilElapsed - SystemClock.elapsedRealtime()
        if (remainMs <= 0L) {
            // Clearing the deadline once it passes lets later calls return early at the first
            // check.
            cooldownUntilElapsed = 0L
            return 0
        }
        // Rounds up to whole seconds, so 1500 ms shows as 2 and 1 ms as 1; the notice never reads
        // 0S while any cooldown remains.
        return ((remainMs + 999L) / 1000L).toInt()
    }

    fun onSelfLinkBanned() {
        inSeat = false
        linkBanned = true
        isBanned = true
        // A ban drops any running cooldown, so the banned state alone decides the button from here
        // on.
        cooldownUntilElapsed = 0L
        dismissMicCooldownDialog()

        val listDialog = dialog?.takeIf {
            // Only the audience and anchor list dialogs show link state; the control dialog is
            // left as it is.
            it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR)
        }
        if (listDialog != null) {
            render(listDialog)
        }
    }

    fun onSelfLinkUnbanned() {
        cooldownWriteGeneration++
        linkBanned = false
        isBanned = false

        val listDialog = dialog?.takeIf {
            it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR)
        }
        if (listDialog != null) {
            render(listDialog)
        }
    }

    fun showMicPenaltyWarn(data: JSONObject) {
        val currentActivity = activity
        if (currentActivity.isFinishing || currentActivity.isDestroyed) return
        micPenaltyWarnDialog?.dismiss()

        // A missing or blank count is shown as 0.
        val todayCount = JsonTools.getDataInt(data, "today_count").ifBlank { "0" }
        val warnDialog = AppDialog.create(activity, R.layout.dialog_live_warn)
        micPenaltyWarnDialog = warnDialog
        warnDialog.setGravity(Gravity.CENTER)
        warnDialog.setAnimations("default")
        warnDialog.setOnTouchOutside(true)
        warnDialog.setCancelBtn(R.id.tv_cancel)
        warnDialog.setOnDismissListener {
            // Identity check so that a dismiss event from a replaced dialog cannot clear the
            // reference to the newer one.
            if (micPenaltyWarnDialog === warnDialog) {
                micPenaltyWarnDialog = null
            }
        }
        warnDialog.show()
        DrawableTool.strokeRound(warnDialog.getView(R.id.tv_cancel), "#FE3469", 6f)
        warnDialog.setText(R.id.tv_warn_title, JsonTools.getDataStr(data, "title"))
        warnDialog.setText(R.id.tv_error_hint, JsonTools.getDataStr(data, "tip"))
        warnDialog.setText(
            R.id.tv_warn_count,
            TextViewUtils.setSpan("${todayCount}次", "#FE3469", 0, todayCount.length),
        )
    }

    fun dismissMicPenaltyWarn() {
        micPenaltyWarnDialog?.dismiss()
        micPenaltyWarnDialog = null
    }

    private fun isLinkBanned(): Boolean = linkBanned || isBanned

    private fun interceptCooldownApply(): Boolean {
        // Seated users and users with a pending application (applyStatus 1) use the button to
        // disconnect or withdraw, so they are never blocked.
        if (inSeat || applyStatus == 1) return false
        // A ban blocks the request without showing the cooldown notice.
        if (isLinkBanned()) return true
        if (cooldownRemainSeconds() <= 0) return false
        showMicCooldownDialog()
        return true
    }

    private fun bindOwnLinkButton(dialog: LDialog, buttonId: Int) {
        val button = dialog.getView<TextView>(buttonId)
        dialog.setText(
            buttonId,
            when {
                inSeat -> "断开连线"
                applyStatus == 1 -> "撤回申请连线"
                else -> "申请连线"
            },
        )
        val isApplyMode = !inSeat && applyStatus != 1
        val color = if (isApplyMode) R.color.color_3469 else R.color.color_66
        dialog.setTextColor(buttonId, ContextCompat.getColor(activity, color))
        button.setCompoundDrawablesWithIntrinsicBounds(
            when {
                inSeat -> R.mipmap.ic_live_link_manager_
                applyStatus == 1 -> R.mipmap.ic_live_link_manager_b
                else -> R.mipmap.ic_live_link_manager
            },
            0,
            0,
            0,
        )
        // Disabled until mic status has loaded and while an action is pending. Otherwise
        // disconnecting is always allowed, withdrawing depends on canCancelApplication, and
        // applying requires no ban.
        val enabled = micStatusLoaded && !actionPending && (if (inSeat) {
            true
        } else if (applyStatus == 1) {
            canCancelApplication
        } else {
            !isLinkBanned()
        })
        button.isEnabled = enabled
        dialog.setAlpha(buttonId, if (button.isEnabled) 1f else 0.45f)
    }

    /**
     * linkBanned, cooldownUntilElapsed, dialogMode and audienceCurrentUsers are not reset here and
     * survive a reset. Because isLinkBanned also checks linkBanned, the user can stay banned after
     * this runs.
     */
    private fun resetUiState() {
        normalUsers = emptyList()
        priorityUsers = emptyList()
        inviteUsers = emptyList()
        controlEmojis = emptyList()
        currentUser = null
        normalCount = 0
        priorityCount = 0
        waitingCount = 0
        selectedQueue = LiveLinkQueueType.NORMAL
        selectedSort = LiveLinkSortType.WAITING_TIME
        selectedAnchorTab = LiveLinkAnchorTab.APPLICATIONS
        canHandleMicApply = true
        canOperateMic = true
        canChangeSort = true
        canCancelApplication = true
        micStatusLoaded = false
        inSeat = false
        applyStatus = 0
        isBanned = false
        actionPending = false
        controlMuted = false
        controlCameraOff = true
        controlCanVideo = false
        controlMainGuest = false
        controlFollowed = false
        controlFollowedBy = false
        controlUserId = ""
        controlName = ""
        controlExpireAt = 0L
        controlRemainText = ""
        anchorLiveRecordId = ""
        audienceSkeletonVisible = false
        audienceSkeletonDataReady = false
        anchorSkeletonVisible = false
        anchorSkeletonDataReady = false
        invitePaginationState = PaginationState(0, false)
        inviteSearchRunnable = null
    }

    /**
     * Keys that are absent keep their previous values. A list sets its count from its own size
     * only when the matching count key is missing; an explicit count always wins.
     */
    private fun applyDialogData(data: JSONObject) {
        if (data.containsKey("normal_list")) {
            normalUsers = JsonTools.toLists(JsonTools.getList(data, "normal_list"))
            if (!data.containsKey("normal_count")) normalCount = normalUsers.size
        }
        if (data.containsKey("priority_list")) {
            priorityUsers = JsonTools.toLists(JsonTools.getList(data, "priority_list"))
            if (!data.containsKey("priority_count")) priorityCount = priorityUsers.size
        }
        if (data.containsKey("invite_list")) inviteUsers = JsonTools.toLists(JsonTools.getList(data, "invite_list"))
        if (data.containsKey("live_record_id")) anchorLiveRecordId = JsonTools.getDataStr(data, "live_record_id").trim()
        if (data.containsKey("current_user")) {
            currentUser = JsonTools.getData(data, "current_user").takeIf { JsonTools.isDataNull(it) }
        }
        if (data.containsKey("normal_count")) {
            normalCount = JsonTools.getDataInt(data, "normal_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        }
        if (data.containsKey("priority_count")) {
            priorityCount = JsonTools.getDataInt(data, "priority_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        }
        // waitingCount is recomputed on every call. Without waiting_count it is the sum of the two
        // counts, for example 3 normal + 2 priority = 5.
        waitingCount = if (data.containsKey("waiting_count")) {
            JsonTools.getDataInt(data, "waiting_count").toIntOrNull()?.coerceAtLeast(0) ?: 0
        } else {
            normalCount + priorityCount
        }

        if (data.containsKey("selected_queue")) selectedQueue = queueTypeOf(JsonTools.getDataInt(data, "selected_queue"))
        if (data.containsKey("selected_sort")) selectedSort = sortTypeOf(JsonTools.getDataInt(data, "selected_sort"))
        if (data.containsKey("selected_anchor_tab")) {
            selectedAnchorTab = anchorTabOf(JsonTools.getDataInt(data, "selected_anchor_tab"))
        }
        if (data.containsKey("can_handle_mic_apply")) canHandleMicApply = JsonTools.getDataBool(data, "can_handle_mic_apply")
        if (data.containsKey("can_operate_mic")) canOperateMic = JsonTools.getDataBool(data, "can_operate_mic")
        // Runs on every call, after the permission flags above are updated, even when
        // selected_anchor_tab is absent.
        selectedAnchorTab = allowedAnchorTab(selectedAnchorTab)
        if (data.containsKey("can_change_sort")) canChangeSort = JsonTools.getDataBool(data, "can_change_sort")
        if (data.containsKey("can_cancel_application")) canCancelApplication = JsonTools.getDataBool(data, "can_cancel_application")
    }

    /**
     * Caches the current user per queue; a null current user removes that queue's entry.
     */
    private fun syncAudienceCurrentUser() {
        val user = currentUser
        if (user == null) {
            // Removes the cached entry for the selected queue when the response carries no current
            // user.
            audienceCurrentUsers.remove(selectedQueue)
        } else {
            audienceCurrentUsers[selectedQueue] = user
        }
    }

    fun dismissAnchorLinkListIfShowing() {
        if (dialogMode != DialogMode.ANCHOR) return
        dismiss()
    }

    /**
     * References are not cleared here; each dialog's dismiss listener nulls its own field.
     */
    fun dismiss() {
        confirmationDialog?.dismiss()
        sortRuleDialog?.dismiss()
        priorityPayDialog?.dismiss()
        dialog?.let {
            if (it.isShowing) it.dismiss()
        }
    }

    fun dismissOpenedLinkDialogs() {
        dismissInviteDialog()
        cancelAudienceLinkPrepare()
        dismissMicCooldownDialog()
        dismissMicPenaltyWarn()
        dismissSortPopup()
        dismiss()
    }

    private fun showSortRuleDialog() {
        // Reuses the dialog that is already showing instead of stacking a second one.
        if (sortRuleDialog?.isShowing == true) return
        sortRuleDialog = AppDialog.create(activity, R.layout.dialog_live_link_sort_rule).apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setCancelBtn(R.id.tv_link_sort_rule_confirm)
            setOnDismissListener {
                if (sortRuleDialog === this) sortRuleDialog = null
            }
        }
        sortRuleDialog?.show()
    }

    fun showConfirmationDialog(
        title: String,
        content: String,
        onCancel: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        // At most one confirmation dialog is shown at a time; opening a new one replaces the old
        // one.
        confirmationDialog?.dismiss()
        val confirmDialog = AppDialog.create(activity, R.layout.dialog_live_link_confirmation)
        confirmationDialog = confirmDialog
        confirmDialog.apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            setText(R.id.tv_link_confirmation_title, title)
            setText(R.id.tv_link_confirmation_content, content)
            setOnClickListener(
                { view, _ ->
                    dismiss()
                    when (view.id) {
                        R.id.tv_link_confirmation_cancel -> onCancel()
                        R.id.tv_link_confirmation_confirm -> onConfirm()
                    }
                },
                R.id.tv_link_confirmation_cancel,
                R.id.tv_link_confirmation_confirm,
            )
            setOnDismissListener {
                if (confirmationDialog === this) confirmationDialog = null
            }
            show()
            // The width is set after show() so that showing the dialog does not override the
            // window layout.
            window?.setLayout(SizeUtils.dp2px(286f), ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }
}
