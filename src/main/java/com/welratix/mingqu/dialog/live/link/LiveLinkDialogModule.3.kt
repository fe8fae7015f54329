package com.welratix.mingqu.dialog.live.link

import android.os.SystemClock
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.R
import com.welratix.mingqu.data.UserInfo
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.okhttp.live.MicRequest
import com.welratix.mingqu.tool.im.LiveIMTool
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.SizeUtils
import com.liys.dialoglib.LDialog

class LiveLinkDialogModule(internal val activity: FragmentActivity) {
    internal var dialog: LDialog? = null

    private enum class DialogMode {
        AUDIENCE,
        ANCHOR,
        CONTROL
    }

    private var dialogMode: DialogMode? = null
    private var controlUserId = ""
    private var controlName = ""
    private var controlRemainText = ""
    private var controlScene: LiveLinkControlScene? = null
    private var controlExpireAt = 0L
    internal var controlMuted = false
    private var controlCameraOff = false
    private var controlCanVideo = false
    private var controlMainGuest = false
    private var controlFollowed = false
    private var controlFollowedBy = false
    internal var controlCountdownGeneration = 0
    private var anchorLiveRecordId = ""
    private var micStatusRequest: MicRequest? = null
    private var micStatusLoaded = false
    private var applyStatus = 0
    private var inSeat = false
    private var isBanned = false
    private var cooldownUntilElapsed = 0L
    // Bumped when the cooldown is written locally, so stale mic status responses don't overwrite it
    private var cooldownWriteGeneration = 0
    internal var cooldownNoticeDialog: LDialog? = null
    internal var cooldownNoticeTickGeneration = 0

    private fun bindControlScene(targetDialog: LDialog) {
        // GUEST_SELF gets 58dp of bottom padding, the other scenes 34dp.
        val sheetHeight = if (controlScene == LiveLinkControlScene.GUEST_SELF) 58f else 34f
        (targetDialog.getView<android.widget.TextView>(R.id.tv_title).parent.parent as android.view.View).run {
            setPadding(paddingLeft, paddingTop, paddingRight, SizeUtils.dp2px(sheetHeight))
        }
        targetDialog.setGone(R.id.tv_close, controlScene == LiveLinkControlScene.GUEST_SELF)
        val area = controlArea(targetDialog)

        listOf(
            R.id.include_link_control_zb_self,
            R.id.include_link_control_zb_user,
            R.id.include_link_control_user_self,
            R.id.include_link_control_user_zb
        ).forEach { targetDialog.setGone(it, it == area.id) }

        listOf(
            R.id.view_line,
            R.id.tv_live_link_emoji_title,
            R.id.view_pager_live_link_emojis,
            R.id.layout_live_link_emoji_indicators
        ).forEach { targetDialog.setGone(it, hasControlEmojis()) }
    }

    private fun readControlSeat(seat: JSONObject) {
        // A user_id of "0" is stored as empty.
        controlUserId = JsonTools.getDataInt(seat, "user_id").takeIf { it != "0" }.orEmpty()
        controlName = JsonTools.getDataStr(seat, "nick_name")
        controlExpireAt = normalizeExpire(JsonTools.getDataInt(seat, "expire_at").toLongOrNull() ?: 0L)
        controlRemainText = if (controlExpireAt > 0) formatRemain(controlExpireAt) else ""
        controlMuted = JsonTools.getDataInt(seat, "mute_status") == "2"
        // Any camera_status other than "1", including a missing one, counts as camera off.
        controlCameraOff = JsonTools.getDataInt(seat, "camera_status") != "1"
        // can_video is read only for GUEST_SELF and only when present; otherwise the previous
        // value stays.
        if (controlScene == LiveLinkControlScene.GUEST_SELF && seat.containsKey("can_video")) {
            controlCanVideo = JsonTools.getDataBool(seat, "can_video")
        }
        controlMainGuest = JsonTools.getDataInt(seat, "is_main_guest") == "1"
    }

    private fun bindControlTitle(targetDialog: LDialog) {
        // Recomputed from the expiry on every call so each countdown tick shows the current time.
        val remain = if (controlExpireAt > 0L) formatRemain(controlExpireAt) else controlRemainText
        val title = when (controlScene) {
            LiveLinkControlScene.HOST_SELF -> {
                targetDialog.setTextColor(R.id.tv_title, ContextCompat.getColor(activity, R.color.color_1C1E))
                activity.getString(R.string.live_link_control_self_title)
            }
            LiveLinkControlScene.GUEST_SELF -> {
                val selfTitle = activity.getString(R.string.live_link_control_self_title)
                // Without an expiry the plain title is set here and the method returns, skipping
                // the final setText.
                if (controlExpireAt <= 0L) {
                    targetDialog.setText(R.id.tv_title, selfTitle)
                    return
                }
                val labelRemain = activity.getString(R.string.live_link_control_remaining_label)
                val countdown = activity.getString(R.string.live_link_control_remaining_minutes, remain)
                // Title and label are joined by two spaces. With a 4-char title and a 3-char
                // label, grey covers 6..9 and blue runs from 9 to the end.
                val valueStart = selfTitle.length + 2 + labelRemain.length
                SpannableString("$selfTitle  $labelRemain$countdown").apply {
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_99)),
                        selfTitle.length + 2,
                        valueStart,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                    setSpan(
                        ForegroundColorSpan(ContextCompat.getColor(activity, R.color.color_3469)),
                        valueStart,
                        length,
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                    )
                }
            }
            else -> {
                val titleView = targetDialog.getView<android.widget.TextView>(R.id.tv_title)
                // Ellipsize only the name so the rest of the title stays visible
                val name = if (titleView.width <= 0) controlName else {
                    val nameWidth = titleView.width - titleView.compoundPaddingLeft -
                        titleView.compoundPaddingRight - titleView.paint.measureText(formatControlTitle(remain, ""))
                    TextUtils.ellipsize(controlName, titleView.paint, nameWidth.coerceAtLeast(0f), TextUtils.TruncateAt.END)
                }
                formatControlTitle(remain, name)
            }
        }
        targetDialog.setText(R.id.tv_title, title)
    }

    private fun formatControlTitle(remain: String, name: CharSequence): String {
        // The GUEST_HOST title has no remaining time.
        return if (controlScene == LiveLinkControlScene.GUEST_HOST) {
            activity.getString(R.string.live_link_control_host_title, name)
        } else {
            activity.getString(R.string.live_link_control_title, name, remain)
        }
    }

    internal fun bindControlLabels(targetDialog: LDialog) {
        bindControlTitle(targetDialog)
        val area = controlArea(targetDialog)
        area.findViewById<android.widget.ImageView>(R.id.iv_setting_mute)?.setImageResource(
            if (controlMuted) R.mipmap.ic_live_link_setting_mute_ else R.mipmap.ic_live_link_setting_mute
        )
        area.findViewById<android.widget.TextView>(R.id.tv_setting_mute)?.setText(
            if (controlMuted) R.string.live_link_control_unmute else R.string.live_link_control_mute
        )
        if (controlScene == LiveLinkControlScene.GUEST_SELF) {
            val showVideo = controlCanVideo
            // These views must exist in the GUEST_SELF layout; the !! throws otherwise.
            area.findViewById<View>(R.id.layout_voice_camera)!!.visibility = if (showVideo) View.VISIBLE else View.GONE
            val showAux = showVideo && !controlCameraOff
            area.findViewById<View>(R.id.layout_setting_flip)!!.visibility = if (showAux) View.VISIBLE else View.GONE
            area.findViewById<View>(R.id.layout_setting_beautify)!!.visibility = if (showAux) View.VISIBLE else View.GONE
            area.findViewById<View>(R.id.layout_setting_mute)!!.apply {
                layoutParams = (layoutParams as android.view.ViewGroup.MarginLayoutParams).apply {
                    marginStart = if (showVideo) SizeUtils.dp2px(24f) else 0
                }
            }
            area.findViewById<android.widget.ImageView>(R.id.iv_setting_voice)!!.run {
                setImageResource(if (controlCameraOff) R.mipmap.ic_live_link_setting_voice else R.mipmap.ic_live_link_setting_voice_)
                setBackgroundResource(if (controlCameraOff) R.drawable.bg_white_circle else R.drawable.bg_f1f2_circle)
            }
            area.findViewById<android.widget.ImageView>(R.id.iv_setting_camera)!!.run {
                setImageResource(if (controlCameraOff) R.mipmap.ic_live_link_setting_camera_b else R.mipmap.ic_live_link_setting_camera)
                setBackgroundResource(if (controlCameraOff) R.drawable.bg_f1f2_circle else R.drawable.bg_white_circle)
            }
            area.findViewById<android.widget.TextView>(R.id.tv_setting_voice)!!.setTextColor(ContextCompat.getColor(activity, if (controlCameraOff) R.color.color_1C1E else R.color.color_99))
            area.findViewById<android.widget.TextView>(R.id.tv_setting_camera)!!.setTextColor(ContextCompat.getColor(activity, if (controlCameraOff) R.color.color_99 else R.color.color_1C1E))
        } else {
            area.findViewById<android.widget.TextView>(R.id.tv_setting_camera)?.setText(
                when {
                    isHostGuestCameraLockedOff() -> R.string.live_link_control_camera_closed
                    controlCameraOff -> R.string.live_link_control_camera
                    else -> R.string.live_link_control_close_camera
                }
            )
        }
        area.findViewById<android.widget.TextView>(R.id.tv_setting_main)?.setText(
            if (controlMainGuest) R.string.live_link_control_cancel_main else R.string.live_link_control_main_guest
        )
        // Mutual requires both follow directions; following alone shows the plain followed state.
        val mutual = controlFollowed && controlFollowedBy
        area.findViewById<android.widget.ImageView>(R.id.iv_setting_sub)?.setImageResource(
            when {
                mutual -> R.mipmap.ic_live_link_setting_sub_mutual
                controlFollowed -> R.mipmap.ic_live_link_setting_sub
                else -> R.mipmap.ic_live_link_setting_sub_no
            }
        )
        area.findViewById<android.widget.TextView>(R.id.tv_setting_sub)?.setText(
            when {
                mutual -> R.string.live_link_control_mutual
                controlFollowed -> R.string.live_link_control_followed
                else -> R.string.live_link_control_follow
            }
        )
    }

    private fun startControlCountdown(targetDialog: LDialog) {
        // Incremented before the expiry check so any earlier countdown stops even when this one
        // never starts.
        val generation = ++controlCountdownGeneration
        if (controlExpireAt <= 0L) return
        val tick = object : Runnable {
            override fun run() {
                // A tick stops rescheduling once a newer countdown started, the module shows
                // another dialog, or this one is dismissed.
                if (generation != controlCountdownGeneration ||
                    dialog !== targetDialog ||
                    !targetDialog.isShowing) return
                bindControlTitle(targetDialog)
                targetDialog.getView<android.widget.TextView>(R.id.tv_title).postDelayed(this, 1000L)
            }
        }
        targetDialog.getView<android.widget.TextView>(R.id.tv_title).postDelayed(tick, 1000L)
    }

    private fun stopControlCountdown() {
        // Pending ticks compare against this counter and exit on mismatch.
        controlCountdownGeneration++
    }

    // Values above 1e12 are taken as milliseconds and converted to seconds
    private fun normalizeExpire(raw: Long): Long {
        if (raw <= 0L) return 0L
        // Values of 1e12 or less are kept as seconds; zero or negative means no expiry.
        return if (raw > 1_000_000_000_000L) raw / 1000L else raw
    }

    private fun formatRemain(expireAt: Long): String {
        // expireAt is in epoch seconds, so it is compared with wall-clock seconds.
        val seconds = expireAt - System.currentTimeMillis() / 1000L
        if (seconds <= 0L) return "00:00"
        val h = seconds / 3600L
        val m = (seconds % 3600L) / 60L
        val s = seconds % 60L
        // 3725 s gives "1:02:05"; 125 s gives "02:05"; expired or past gives "00:00".
        return if (h > 0) String.format("%d:%02d:%02d", h, m, s) else String.format("%02d:%02d", m, s)
    }

    fun update(data: JSONObject) {
        applyDialogData(data)
        if (dialogMode == DialogMode.AUDIENCE) syncAudienceCurrentUser()
        // Data is always stored, but rendering happens only while the dialog is showing.
        dialog?.takeIf { it.isShowing }?.let(::render)
    }

    fun requestMicStatus(query: JSONObject) {
        val targetDialog = dialog?.takeIf { it.isShowing } ?: return
        // Falls back to the last used record id, then to the IM live id; with none the request is
        // skipped.
        val recordId = JsonTools.getDataStr(query, "live_record_id").trim().ifEmpty {
            anchorLiveRecordId.ifEmpty { LiveIMTool.getLiveId() }
        }
        if (recordId.isEmpty()) return
        anchorLiveRecordId = recordId
        // Only the latest request may deliver; the dialog is rendered with micStatusLoaded false
        // until it answers.
        micStatusRequest?.cancel()
        micStatusLoaded = false
        render(targetDialog)
        // Captured before the request; if a local write bumps cooldownWriteGeneration meanwhile,
        // this response must not overwrite cooldown or ban state.
        val requestCooldownGeneration = cooldownWriteGeneration
        val request = MicRequest(activity) { response, isSuccess ->
            if (dialog !== targetDialog || !targetDialog.isShowing || !isSuccess || !response.containsKey("in_seat")) return@MicRequest
            cooldownSecondsOf(response)?.let {
                if (requestCooldownGeneration == cooldownWriteGeneration) {
                    applyMicCooldown(it, force = false, renderNow = false)
                }
            }
            if (requestCooldownGeneration == cooldownWriteGeneration) {
                isBanned = JsonTools.getDataBool(response, "is_banned")
            }
            applyStatus = JsonTools.getDataInt(response, "apply_status").toIntOrNull() ?: 0
            // Seated is reported only when no cooldown is running and the user is not link-banned,
            // whatever the server says.
            inSeat = JsonTools.getDataBool(response, "in_seat") && cooldownRemainSeconds() == 0 && !isLinkBanned()
            micStatusLoaded = true
            render(targetDialog)
        }
        request.requestData(19, hashMapOf("live_record_id" to recordId, "user_id" to UserInfo.getUserId()))
        micStatusRequest = request
    }

    fun applyMicCooldown(seconds: Int, force: Boolean = false, renderNow: Boolean = true) {
        val nextSeconds = seconds.coerceAtLeast(0)
        val currentSeconds = cooldownRemainSeconds()
        // Unless forced, a cooldown can only start (none running) or get shorter; a longer or zero
        // value is ignored. Force lets a forced-off event extend or clear it.
        if (force || (nextSeconds > 0 && (currentSeconds == 0 || nextSeconds < currentSeconds))) {
            // Uses elapsedRealtime so wall-clock changes don't move the deadline; the Long
            // multiply keeps large second counts from overflowing Int.
            cooldownUntilElapsed = if (nextSeconds <= 0) 0L else SystemClock.elapsedRealtime() + nextSeconds * 1000L
        }
        // Only audience and anchor dialogs show cooldown state, so the control dialog is not
        // re-rendered.
        if (renderNow) dialog?.takeIf { it.isShowing && (dialogMode == DialogMode.AUDIENCE || dialogMode == DialogMode.ANCHOR) }?.let(::render)
    }

    fun onSelfForcedOffMic(seconds: Int) {
        inSeat = false
        // Invalidates in-flight mic status responses so they can't replace the cooldown and ban
        // state set here.
        cooldownWriteGeneration++
        applyMicCooldown(seconds, force = true)
    }

    fun showMicCooldownDialog() {
        // Nothing is shown for a finishing or destroyed activity or once the cooldown has run out.
        if (activity.isFinishing || activity.isDestroyed || cooldownRemainSeconds() <= 0) return
        val targetDialog = cooldownNoticeDialog?.takeIf { it.isShowing }
        // An open notice is rebound and its tick restarted instead of stacking a second dialog.
        if (targetDialog != null) {
            bindCooldownNotice(targetDialog)
            startCooldownNoticeTick(targetDialog)
            return
        }
        val newDialog = AppDialog.create(activity, R.layout.dialog_live_link_cooldown)
        cooldownNoticeDialog = newDialog
        newDialog.apply {
            setGravity(Gravity.CENTER)
            setAnimations("default")
            setOnTouchOutside(false)
            bindCooldownNotice(this)
            setOnClickListener({ _, _ -> dismiss() }, R.id.tv_link_cooldown_confirm)
            setOnDismissListener {
                // Only the current notice clears the field; the bump stops its tick.
                if (cooldownNoticeDialog === this) {
                    cooldownNoticeDialog = null
                    cooldownNoticeTickGeneration++
                }
            }
            show()
        }
        startCooldownNoticeTick(newDialog)
    }
}
