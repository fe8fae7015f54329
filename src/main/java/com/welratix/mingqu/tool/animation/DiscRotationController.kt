/*
 * Spins one view through a continuous, linear 360° rotation with an ObjectAnimator. The animator
 * is created lazily and kept across pause and resume, and stop or release discard it. The public
 * calls and the lifecycle callbacks all report through updateState. That method stores the state
 * and notifies onStateChanged only when the value actually changes. shouldBeRunning keeps the
 * caller's intent, so onStop can pause the spin and onStart can resume it. After release (called
 * directly or from onDestroy), start, pause and stop return at once, and a new controller is
 * needed.
 */
package com.welratix.mingqu.tool.animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.LinearInterpolator

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 唱片旋转控制器
 *
 * 功能：
 * - 可控启动、暂停、停止、自动释放
 * - 配合 onStop / onStart 做生命周期处理
 * - 根据播放状态同步旋转状态
 * - onDestroy 时释放 ObjectAnimator
 * - state 变化时统一通知外部
 *
 * 建议逻辑：
 * - 用户自动播放 / 手动播放 -> start()
 * - 用户暂停 / stop -> pause() / stop()
 * - 页面 onStop -> 暂停旋转
 * - 页面 onStart -> 如果应该播放则恢复
 * - release 后不能再使用，需要重新 new 新对象
 */
class DiscRotationController(
    private val targetView: View,
    durationPerRotation: Long = DEFAULT_DURATION
) : DefaultLifecycleObserver {

    /**
     * Null before the first start and again after stop or release. While it is kept, pause and
     * resume continue from the same phase.
     */
    private var animator: ObjectAnimator? = null

    /**
     * Set by start and cleared by pause, stop and release. onStop leaves it alone, so onStart can
     * tell whether the spin was wanted.
     */
    private var shouldBeRunning = false

    private var released = false

    /**
     * 动画状态回调。
     * 外部可监听 RUNNING / PAUSED / STOPPED / RELEASED。
     */
    var onStateChanged: ((State) -> Unit)? = null
    var durationPerRotation: Long = durationPerRotation
        set(value) {
            require(value > 0L) {
                "durationPerRotation must be greater than 0."
            }

            field = value

            // An existing animator gets the new value too. Animators built later read it in
            // getOrCreateAnimator.
            animator?.duration = value
        }

    /**
     * Only updateState writes this, so it always matches the last value sent to onStateChanged.
     */
    var state: State = State.IDLE
        private set

    init {
        require(durationPerRotation > 0L) {
            "durationPerRotation must be greater than 0."
        }
    }

    /**
     * 立即开始或恢复旋转。
     * released 后无效，需要重新创建 Controller。
     */
    fun start() {
        if (released) return

        shouldBeRunning = true

        val currentAnimator = getOrCreateAnimator()

        // Paused animators resume. Unstarted ones start fresh. Running ones only confirm RUNNING.
        // Any other started animator that is neither paused nor reported running is resumed.
        when {
            currentAnimator.isPaused -> {
                currentAnimator.resume()
                updateState(State.RUNNING)
            }

            !currentAnimator.isStarted -> {
                /**
                 * 从当前角度开始继续旋转。
                 * 避免每次 start 都重新从 0/360 闪一下。
                 */
                currentAnimator.setFloatValues(
                    targetView.rotation,
                    targetView.rotation + 360f
                )
                // RUNNING is set by the onAnimationStart listener, not here.
                currentAnimator.start()
            }

            currentAnimator.isRunning -> {
                updateState(State.RUNNING)
            }

            else -> {
                currentAnimator.resume()
                updateState(State.RUNNING)
            }
        }
    }

    /**
     * 暂停旋转。
     */
    fun pause() {
        if (released) return

        shouldBeRunning = false

        pauseInternal()
    }

    /**
     * 停止旋转。
     *
     * @param resetRotation true：重置为 0 度
     *                      false：保留当前角度
     */
    fun stop(resetRotation: Boolean = true) {
        if (released) return

        shouldBeRunning = false

        // Dropping the animator makes the next start build a fresh one. onAnimationCancel does
        // nothing, so the only state change is STOPPED below.
        animator?.cancel()
        animator = null

        if (resetRotation) {
            targetView.rotation = 0f
        } else {
            // Example: -30 becomes ((-30 % 360) + 360) % 360 = 330, and 725 becomes 5, so the view
            // keeps the same visual angle.
            normalizeRotation()
        }

        updateState(State.STOPPED)
    }

    /**
     * 根据播放状态直接同步动画状态：
     * - true 开始或恢复旋转
     * - false 暂停旋转
     */
    fun setPlaying(playing: Boolean) {
        if (playing) {
            start()
        } else {
            pause()
        }
    }

    /**
     * 当前是否处于旋转状态。
     * PAUSED 状态返回 false。
     */
    val isRunning: Boolean
        get() = !released && animator?.isRunning == true && animator?.isPaused != true

    /**
     * 当前是否处于暂停状态。
     */
    val isPaused: Boolean
        get() = !released && animator?.isPaused == true

    /**
     * 手动释放动画。
     * 释放后 Controller 不可再 start。
     */
    fun release() {
        if (released) return

        released = true
        shouldBeRunning = false

        // Listeners are removed before cancel so no callback reaches a released controller.
        animator?.removeAllListeners()
        animator?.removeAllUpdateListeners()
        animator?.cancel()
        animator = null

        // RELEASED is sent before the callback is cleared, so the listener still receives it.
        updateState(State.RELEASED)
        onStateChanged = null
    }

    /**
     * Uses pauseInternal instead of pause so shouldBeRunning survives the trip to the background.
     */
    override fun onStop(owner: LifecycleOwner) {
        // 后台时暂停旋转
        pauseInternal()
    }

    override fun onStart(owner: LifecycleOwner) {
        // 回到前台时如果期望播放，则恢复旋转
        if (shouldBeRunning) {
            start()
        }
    }

    override fun onDestroy(owner: LifecycleOwner) {
        // Unregisters first, then releases, so the lifecycle holds no reference to a dead
        // controller.
        owner.lifecycle.removeObserver(this)
        release()
    }

    /**
     * 获取或创建动画器。
     * 重点是支持 pause/resume，不要每次播放都 cancel 重新创建。
     */
    private fun getOrCreateAnimator(): ObjectAnimator {
        animator?.let {
            return it
        }

        val newAnimator = ObjectAnimator.ofFloat(
            targetView,
            View.ROTATION,
            targetView.rotation,
            targetView.rotation + 360f
        ).apply {
            duration = durationPerRotation
            // Repeats forever with RESTART. Each loop jumps back by 360°, which looks identical,
            // and the linear interpolator keeps the speed even across the seam.
            repeatCount = ValueAnimator.INFINITE
            repeatMode = ValueAnimator.RESTART
            interpolator = LinearInterpolator()

            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    updateState(State.RUNNING)
                }

                override fun onAnimationPause(animation: Animator) {
                    updateState(State.PAUSED)
                }

                override fun onAnimationResume(animation: Animator) {
                    updateState(State.RUNNING)
                }

                // Left empty on purpose: stop and release set the state themselves.
                override fun onAnimationCancel(animation: Animator) {
                    // stop() / release() 主动取消由外层管理 state，避免重复覆盖。
                }
            })
        }

        animator = newAnimator

        return newAnimator
    }

    /**
     * 内部暂停逻辑。
     */
    private fun pauseInternal() {
        val currentAnimator = animator ?: return

        // Only a started, running, unpaused animator is paused. In any other case the state is
        // left unchanged; for example, pause from IDLE stays IDLE.
        if (
            currentAnimator.isStarted &&
            currentAnimator.isRunning &&
            !currentAnimator.isPaused
        ) {
            currentAnimator.pause()
            // onAnimationPause also reports PAUSED; updateState drops the duplicate.
            updateState(State.PAUSED)
        }
    }

    /**
     * 防止 rotation 无限累加后数值过大。
     * 通常不影响 UI，但可以保持数值干净。
     */
    private fun normalizeRotation() {
        targetView.rotation = ((targetView.rotation % 360f) + 360f) % 360f
    }

    private fun updateState(newState: State) {
        // Repeated values are ignored, so listeners see each transition once.
        if (state == newState) return

        state = newState
        onStateChanged?.invoke(newState)
    }

    enum class State {
        /**
         * 初始状态。
         */
        IDLE,

        /**
         * 正在旋转。
         */
        RUNNING,

        /**
         * 已暂停，可恢复。
         */
        PAUSED,

        /**
         * 已停止。
         */
        STOPPED,

        /**
         * 已释放，不可再使用。
         */
        RELEASED
    }

    companion object {
        /**
         * 每圈 20 秒。
         */
        const val DEFAULT_DURATION = 20_000L
    }
}
