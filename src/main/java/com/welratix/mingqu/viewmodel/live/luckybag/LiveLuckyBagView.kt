/*
 * Drives a live-room lucky-bag overlay from status sync payloads. Status 1 runs a one-second
 * CountDownTimer towards the draw time, refreshing the text and switching the PAG view between
 * playing and its first frame. Status 2, or the countdown ending, shows the drawn text on the host
 * side and posts a delayed hide, while the viewer side hides at once. countDownTimer and
 * hideRunnable are cancelled before every state change, so at most one of each is pending. pagView
 * survives hide() and is dropped only by destroy().
 */
package com.welratix.mingqu.viewmodel.live.luckybag

import android.os.CountDownTimer
import android.util.TypedValue
import android.view.View
import android.widget.RelativeLayout
import androidx.fragment.app.FragmentActivity
import com.alibaba.fastjson2.JSONObject
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.IncludeLiveLuckyBagBinding
import com.welratix.mingqu.tool.animation.PagTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.live.LuckyBagTool
import org.libpag.PAGView

/**
 * 直播间抽奖浮层。
 *
 * - 抽奖中：展示 mm:ss 倒计时；剩余 ≤5s 时播放 PAG，否则定格到第一帧
 * - 主播侧已开奖：显示「已开奖」，3 分钟后自动隐藏
 * - 观众侧已开奖：隐藏组件
 */
class LiveLuckyBagView(
    private val activity: FragmentActivity,
    private val binding: IncludeLiveLuckyBagBinding,
    private val isHostSide: Boolean,
    private val onClick: (() -> Unit)? = null
) {

    private companion object {
        /** 抽奖 PAG 动画文件名。 */
        private const val PAG_FILE = "live_lucky_bag.pag"

        /** 主播已开奖后多久自动隐藏（3 分钟）。 */
        private const val HOST_KEEP_MS = 3L * 60L * 1000L

        /** 末尾 5 秒内 PAG 才开始播放，否则定格到第一帧。 */
        private const val ANIM_LAST_SECONDS = 5L

        private const val TEXT_SIZE_NORMAL_SP = 12f

        private const val TEXT_SIZE_DRAWN_SP = 11f

        private const val TEXT_DRAWN = "已开奖"
    }

    /**
     * Running countdown; cleared by cancelTimers, or when it finishes via onDrawFinished.
     */
    private var countDownTimer: CountDownTimer? = null

    /**
     * Created lazily by ensurePag and reused across hide/show; only destroy clears it.
     */
    private var pagView: PAGView? = null

    /** 是否处于「播放中」状态，用于避免重复 play/freeze。 */
    private var pagPlaying: Boolean = false

    /**
     * Kept so the pending host auto-hide can be removed before a new one is posted or when timers
     * are cancelled.
     */
    private var hideRunnable: Runnable? = null

    init {
        // One listener is shared by every tap target; with a null onClick a tap does nothing.
        val click = View.OnClickListener { onClick?.invoke() }

        // 点击动画区域、整个组件或倒计时文字均回调 onClick。
        binding.rlLuckyBag.setOnClickListener(click)

        binding.root.setOnClickListener(click)
        binding.tvCountdown.setOnClickListener(click)

    }

    /** 处理抽奖状态同步：1 = 抽奖中，2 = 已开奖，其余隐藏。 */
    fun onStatusSync(data: JSONObject?) {
        // Syncs arriving while the activity is finishing are ignored, so no timer is started on a
        // dying screen.
        if (activity.isFinishing || activity.isDestroyed) return
        if (data.isNullOrEmpty()) {
            hide()
            return
        }
        // A missing or non-numeric status becomes 0, which falls to the hide branch.
        val status = JsonTools.getDataInt(data, "status").toIntOrNull() ?: 0
        val drawAt = JsonTools.getDataStr(data, "draw_at")
        when (status) {
            1 -> showOngoing(drawAt!!)
            2 -> showDrawn()
            else -> hide()
        }
    }

    private fun showOngoing(drawAt: String) {
        // Repeated status-1 syncs restart from scratch instead of stacking a second timer.
        cancelTimers()
        AppView.setGone(binding.root, false)
        val remainMs = LuckyBagTool.remainingMillis(drawAt)
        // Draw time already reached or passed: go straight to the drawn handling without starting
        // a timer.
        if (remainMs <= 0L) {
            onDrawFinished()
            return
        }
        // Text and animation are set before the timer starts, so the overlay is filled from the
        // moment it becomes visible.
        setCountdownText(LuckyBagTool.formatMmSs(remainMs), drawn = false)
        syncPagByRemaining(remainMs)

        countDownTimer = object : CountDownTimer(remainMs, 1000L) {
            override fun onTick(millisUntilFinished: Long) {
                setCountdownText(LuckyBagTool.formatMmSs(millisUntilFinished), drawn = false)
                syncPagByRemaining(millisUntilFinished)
            }

            override fun onFinish() {
                onDrawFinished()
            }
        }.start()
    }

    private fun showDrawn() {
        cancelTimers()
        if (isHostSide) {
            showDrawnKeepVisible()
        } else {
            hide()
        }
    }

    private fun onDrawFinished() {
        // The timer has already ended, so only the reference is dropped; scheduleHostHide removes
        // any earlier hide runnable itself.
        countDownTimer = null
        if (isHostSide) {
            showDrawnKeepVisible()
        } else {
            hide()
        }
    }

    private fun showDrawnKeepVisible() {
        AppView.setGone(binding.root, false)
        // The drawn state shows the frozen first frame, creating the PAG view if none exists yet.
        ensurePag(animate = false)
        setCountdownText(TEXT_DRAWN, drawn = true)
        // The host overlay hides after HOST_KEEP_MS unless a new sync cancels the runnable first.
        scheduleHostHide()
    }

    private fun setCountdownText(text: String, drawn: Boolean) {
        binding.tvCountdown.apply {
            setTextSize(
                TypedValue.COMPLEX_UNIT_SP,
                if (drawn) TEXT_SIZE_DRAWN_SP else TEXT_SIZE_NORMAL_SP
            )
            this.text = text
        }
    }

    private fun syncPagByRemaining(remainMs: Long) {
        // Integer division floors to whole seconds: 5_999 ms gives 5, which plays the animation,
        // while 6_500 ms gives 6 and stays frozen.
        ensurePag(animate = remainMs > 0L && remainMs / 1000L <= ANIM_LAST_SECONDS)
    }

    /**
     * 确保 PAG 处于「播放中」或「第一帧」状态。
     *
     * - 尚未创建时通过 [PagTool] 创建循环播放的 PAGView；
     * - animate=true 且当前未播放：开始播放；
     * - animate=false 且刚创建或正在播放：定格到第一帧；
     * - 已经处于目标状态时不重复触发。
     */
    private fun ensurePag(animate: Boolean) {
        // A freshly created view must be frozen even though pagPlaying is false, hence this flag.
        val created = pagView == null
        if (created) {
            // Clearing the container keeps exactly one PAG view inside it.
            binding.rlLuckyBag.removeAllViews()
            val view = PagTool.startPagRepeat(activity, PAG_FILE, binding.rlLuckyBag)
            view.layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
            )
            PagTool.applyCenterScale(view)
            view.isClickable = false
            view.isFocusable = false
            // Taps on the animation itself are forwarded to the same onClick.
            view.setOnClickListener { onClick?.invoke() }
            pagView = view
            pagPlaying = false
        }
        when {
            // Play is triggered only on the frozen-to-playing transition, not on every tick.
            animate && !pagPlaying -> {
                PagTool.playPag(pagView)
                pagPlaying = true
            }

            // A view that is already frozen and not new is left alone.
            !animate && (created || pagPlaying) -> freezePag()
        }
    }

    /** 暂停 PAG 并定格到第一帧（保留 View）。 */
    private fun freezePag() {
        PagTool.freezeFirstFrame(pagView)
        pagPlaying = false
    }

    /** 停止 PAG 播放（隐藏时调用）。 */
    private fun stopPag() {
        PagTool.stopPag(pagView)
        // Reset so the next ensurePag(animate = true) starts playback again.
        pagPlaying = false
    }

    private fun scheduleHostHide() {
        // Any earlier hide is removed first, so only one delayed hide is ever queued.
        hideRunnable?.let { binding.root.removeCallbacks(it) }
        val r = Runnable { hide() }
        hideRunnable = r
        binding.root.postDelayed(r, HOST_KEEP_MS)
    }

    /** 隐藏组件（不销毁 PAG，下次 show 时仍能复用）。 */
    fun hide() {
        // Timers are cancelled before the PAG is stopped, so a late tick cannot restart the
        // animation after hiding.
        cancelTimers()
        stopPag()
        AppView.setGone(binding.root, true)
    }

    /** Activity 销毁时调用，彻底释放资源。 */
    fun destroy() {
        hide()
        // With the view removed and the reference nulled, a later ensurePag would build a new
        // view.
        binding.rlLuckyBag.removeAllViews()
        pagView = null
    }

    private fun cancelTimers() {
        countDownTimer?.cancel()
        countDownTimer = null
        hideRunnable?.let { binding.root.removeCallbacks(it) }
        hideRunnable = null
    }

}
