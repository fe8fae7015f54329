/*
 * Shows a bottom invitation sheet that the user cannot cancel, with an avatar and accept and
 * reject buttons. The reject label counts down, and the sheet closes itself when the count reaches
 * zero. show builds the dialog, wires the callbacks and starts the countdown. dismiss and the
 * dismiss listener end it. A shared generation counter links them: each show takes a new value,
 * and raising the counter makes every pending tick of an older countdown stop.
 */
package com.welratix.mingqu.dialog.live.link

import android.view.Gravity
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.R
import com.welratix.mingqu.dialog.common.AppDialog
import com.welratix.mingqu.tool.image.GlideUtil
import com.liys.dialoglib.LDialog

class GuestMainGuestInviteDialog(
    private val activity: FragmentActivity,
) {
    private var dialog: LDialog? = null

    private var acceptView: TextView? = null
    private var rejectView: TextView? = null
    /**
     * Token for the running countdown. A tick goes on only while its captured value still equals
     * this field, so raising the field cancels the timer.
     */
    private var countdownGeneration = 0

    fun isShowing(): Boolean = dialog?.isShowing == true

    fun show(
        avatar: String,
        timeoutSeconds: Int = COUNTDOWN_SECONDS,
        onAccept: () -> Unit = { dismiss() },
        onReject: () -> Unit = { dismiss() },
        onDismiss: () -> Unit = {},
    ): LDialog? {
        if (activity.isFinishing || activity.isDestroyed) return null
        // A second call while a sheet is visible returns that sheet and does not restart its
        // countdown.
        if (dialog?.isShowing == true) return dialog
        val current = AppDialog.create(activity, R.layout.dialog_live_main_guest_invite)
        dialog = current
        val generation = ++countdownGeneration
        // A zero or negative timeout becomes 1, so the sheet stays up for about one tick.
        val seconds = timeoutSeconds.coerceAtLeast(1)
        current.setGravity(Gravity.BOTTOM)
        current.setAnimations("bottom")
        current.setCancelable(false)
        current.setOnTouchOutside(false)
        GlideUtil.loadImage(
            avatar,
            current.getView<ImageView>(R.id.iv_main_guest_invite_avatar),
            R.mipmap.ic_default_avatar,
        )
        acceptView = current.getView(R.id.tv_main_guest_invite_accept)
        rejectView = current.getView(R.id.tv_main_guest_invite_reject)
        current.setText(R.id.tv_main_guest_invite_reject, rejectText(seconds))
        // Taps are ignored once this instance is no longer showing, so a late tap cannot run the
        // callbacks after dismissal.
        current.setOnClickListener({ _, _ -> if (current.isShowing) onAccept() }, R.id.tv_main_guest_invite_accept)
        current.setOnClickListener({ _, _ -> if (current.isShowing) onReject() }, R.id.tv_main_guest_invite_reject)
        current.setOnDismissListener {
            // Fields are cleared only if they still belong to this instance. After dismiss() they
            // are already null.
            if (dialog === current) {
                dialog = null
                acceptView = null
                rejectView = null
            }
            // The countdown is invalidated only if it is still the current generation.
            if (generation == countdownGeneration) countdownGeneration++
            onDismiss()
        }
        current.show()
        AppDialog.wrapContentHeight(current)
        startCountdown(current, rejectView!!, generation, seconds)
        return current
    }

    fun setActionsEnabled(enabled: Boolean) {
        acceptView?.isEnabled = enabled
        rejectView?.isEnabled = enabled
    }

    fun dismiss() {
        // The generation is raised first so the countdown stops. The fields are cleared before
        // dismissing, so the listener's identity check skips them, but onDismiss still runs.
        countdownGeneration++
        val current = dialog
        dialog = null
        acceptView = null
        rejectView = null
        current?.dismiss()
    }

    private fun startCountdown(
        inviteDialog: LDialog,
        rejectView: TextView,
        generation: Int,
        seconds: Int,
    ) {
        var remain = seconds
        val tick = object : Runnable {
            override fun run() {
                if (generation != countdownGeneration || dialog !== inviteDialog || !inviteDialog.isShowing) return
                // Example with 3 seconds: the label shows 3, then 2, then 1, one second apart, and
                // the fourth tick, at remain 0, dismisses the sheet.
                if (remain <= 0) {
                    inviteDialog.dismiss()
                    return
                }
                rejectView.text = rejectText(remain)
                remain--
                rejectView.postDelayed(this, 1000L)
            }
        }
        tick.run()
    }

    companion object {
        private const val COUNTDOWN_SECONDS = 10

        internal fun rejectText(seconds: Int): String = "拒绝${seconds}s"
    }
}
