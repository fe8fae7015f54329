/*
 * Shows gift notices one at a time in a FrameLayout and queues any that arrive while one is on
 * screen. showNotice enqueues the notice and starts playNext when idle. playNext binds a row and
 * posts startScrollAnimation, whose final end action calls playNext again, so the queue drains in
 * a loop. currentView and holdRunnable track the row in flight so that cancelAnimation and destroy
 * can stop it, and delayed steps check currentView first.
 */
package com.welratix.mingqu.viewmodel.live.gift

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.databinding.IncludeGiftNoticeBinding
import com.welratix.mingqu.dialog.live.room.LiveDialog
import com.welratix.mingqu.tool.json.JsonTools
import com.blankj.utilcode.util.ClickUtils

/**
 * 直播间礼物消息展示。
 *
 * 每条礼物按三个阶段播完后消失，下一条紧接排队展示：
 *   阶段一  2000ms  容器右侧 → 居中          DecelerateInterpolator
 *   阶段二  3000ms  居中停留
 *   阶段三  1000ms  居中 → 容器左侧          AccelerateDecelerateInterpolator
 *
 * [setSuppressed] 仅隐藏容器，不影响后续礼物排队。
 */
class LiveGiftNoticeView(
    private val activity: FragmentActivity,
    private var liveDialog: LiveDialog?,
    private val container: FrameLayout,
    private val isHostSide: Boolean = false,
) {
    private companion object {
        const val PHASE1_DURATION_MS = 2000L
        const val PHASE2_HOLD_MS     = 3000L
        const val PHASE3_DURATION_MS = 1000L
    }

    private val queue = ArrayDeque<JSONObject>()
    /**
     * Stays true from the start of a row until the queue is found empty, so showNotice never
     * starts a second chain.
     */
    private var isPlaying = false
    /**
     * Every showNotice call overwrites this value, and it is read only at bind time, so queued
     * notices are compared with the latest anchor id.
     */
    private var hostId    = ""
    private var suppressed = false
    private var currentView: View? = null
    private var holdRunnable: Runnable? = null

    /**
     * Calls made after the activity is finishing or destroyed are dropped, and hostId is left
     * unchanged.
     */
    fun showNotice(data: JSONObject, anchorId: String) {
        if (activity.isFinishing || activity.isDestroyed) return
        hostId = anchorId
        queue.addLast(data)
        if (!isPlaying) playNext()
    }

    /**
     * Suppression never touches the queue. While playing, INVISIBLE keeps the container laid out
     * and the animation running, so it can reappear mid-animation.
     */
    fun setSuppressed(suppressed: Boolean) {
        this.suppressed = suppressed
        if (!isPlaying) {
            container.visibility = View.GONE
        } else {
            container.visibility = if (suppressed) View.INVISIBLE else View.VISIBLE
        }
    }

    /**
     * The queue and isPlaying are cleared before cancelling, so nothing restarts. Cancelled
     * animator end actions do not run, and the pending hold is removed.
     */
    fun destroy() {
        queue.clear()
        isPlaying = false
        cancelAnimation()
        currentView = null
        container.removeAllViews()
        container.visibility = View.GONE
    }

    private fun cancelAnimation() {
        currentView?.animate()?.cancel()
        holdRunnable?.let { container.removeCallbacks(it) }
        holdRunnable = null
    }

    private fun playNext() {
        val data = queue.removeFirstOrNull() ?: run {
            isPlaying = false
            container.visibility = View.GONE
            return
        }
        isPlaying = true
        container.visibility = if (suppressed) View.INVISIBLE else View.VISIBLE

        val itemBinding = IncludeGiftNoticeBinding.inflate(
            LayoutInflater.from(activity), container, false
        )
        bindData(itemBinding, data)

        val itemView = itemBinding.root
        // The row stays INVISIBLE until startScrollAnimation has placed it off the right edge, so
        // it never shows at its default position.
        itemView.visibility = View.INVISIBLE
        container.addView(itemView, FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT,
        ))
        currentView = itemView

        // Posting waits until the row is attached and the container may have a width.
        itemView.post { startScrollAnimation(itemView) }
    }

    private fun bindData(binding: IncludeGiftNoticeBinding, data: JSONObject) {
        val userId    = JsonTools.getDataStr(data, "user_id")
        val anchorId  = JsonTools.getDataStr(data, "anchor_user_id")
        val giftName  = JsonTools.getDataStr(data, "gift_name")
        binding.tvUserName.text = JsonTools.getDataStr(data, "user_nickname")

        // When anchor_user_id equals hostId, the anchor name is hidden and the gift text uses the
        // shorter suffix.
        val isAnchor = hostId == anchorId
        binding.tvAnchorName.text      = JsonTools.getDataStr(data, "anchor_nickname")
        binding.tvAnchorName.setTextColor(
            Color.parseColor(if (isHostSide) "#FFFFFF" else "#F6FF00")
        )
        binding.tvAnchorName.visibility = if (isAnchor) View.GONE else View.VISIBLE
        val suffix = if (isAnchor) "直播间送出了 " else "的直播间送出了 "
        binding.tvGiftName.text = "$suffix$giftName"

        // Debounced taps open a user card only for a non-empty id. On the host side, the anchor
        // name gets no tap handler.
        ClickUtils.applySingleDebouncing(binding.tvUserName) {
            if (userId!!.isNotEmpty()) liveDialog?.liveUserCard(userId)
        }
        if (!isHostSide) {
            ClickUtils.applySingleDebouncing(binding.tvAnchorName) {
                if (anchorId!!.isNotEmpty()) liveDialog?.liveUserCard(anchorId)
            }
        }
    }

    /** 以 maxWidth 为上限测量条目宽度，结果不超过 maxWidth */
    private fun measureItemWidth(itemView: View, maxWidth: Int): Int {
        itemView.measure(
            View.MeasureSpec.makeMeasureSpec(maxWidth, View.MeasureSpec.AT_MOST),
            View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
        )
        return itemView.measuredWidth.coerceAtMost(maxWidth)
    }

    private fun startScrollAnimation(itemView: View) {
        cancelAnimation()

        val containerWidth = container.width
        // A container that has not been laid out yet has width 0, so the start is retried on the
        // next post.
        if (containerWidth <= 0) {
            itemView.post { startScrollAnimation(itemView) }
            return
        }

        val viewWidth  = measureItemWidth(itemView, containerWidth)
        val giftParams = itemView.layoutParams as FrameLayout.LayoutParams
        // After the width is set to the measured value, the row is laid out again and this method
        // reruns. The second pass finds the widths equal and animates.
        if (giftParams.width != viewWidth) {
            giftParams.width = viewWidth
            itemView.layoutParams = giftParams
            itemView.requestLayout()
            itemView.post { startScrollAnimation(itemView) }
            return
        }

        // For example, a container of 1080 and a row of 600 give a start of 1080, a centre of 240
        // and an exit of -600, so the row enters and leaves fully off-screen.
        val centerX = ((containerWidth - viewWidth) / 2f)
        val exitX   = -viewWidth.toFloat()

        // 阶段一：右侧 → 居中
        itemView.translationX = containerWidth.toFloat()
        itemView.visibility   = View.VISIBLE
        itemView.animate()
            .translationX(centerX)
            .setDuration(PHASE1_DURATION_MS)
            .setInterpolator(DecelerateInterpolator())
            .withEndAction {
                // A row that was replaced or cleared in the meantime stops here and never
                // schedules a hold.
                if (currentView !== itemView) return@withEndAction
                // 阶段二：停留
                holdRunnable = Runnable {
                    if (currentView !== itemView) return@Runnable
                    holdRunnable = null
                    // 阶段三：居中 → 左侧
                    itemView.animate()
                        .translationX(exitX)
                        .setDuration(PHASE3_DURATION_MS)
                        .setInterpolator(AccelerateDecelerateInterpolator())
                        .withEndAction {
                            // The finished row is removed before playNext adds the next one, so
                            // rows do not pile up.
                            itemView.visibility = View.GONE
                            container.removeView(itemView)
                            if (currentView === itemView) currentView = null
                            playNext()
                        }
                        .start()
                }.also { container.postDelayed(it, PHASE2_HOLD_MS) }
            }
            .start()
    }
}
