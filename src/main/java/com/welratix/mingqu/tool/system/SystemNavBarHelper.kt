/*
 * Applies the system navigation bar style through AppView.setNavBar several times over the first
 * few hundred milliseconds after each request, so it still holds once the window has settled. Each
 * scheduleNavBarApply call raises a per-activity generation number held in a WeakHashMap. Every
 * queued attempt checks that number before running, so only the newest request's attempts take
 * effect. The first request for an activity also calls
 * SystemBarInsets.keepNavigationBarBackground.
 */
package com.welratix.mingqu.tool.system

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.base.AppView

import java.util.WeakHashMap

/**
 * 系统导航栏安全的延迟应用
 *
 * 策略：对每个 Activity 实例最多同时保留一组「有效」的重试链；
 * 每次 [scheduleNavBarApply] 调用会递增代数并作废上一组尚未执行的 post，
 * 避免多次调用时重试堆积；并按多档延迟重试。
 *
 * 首次应用时先通过 [SystemBarInsets.keepNavigationBarBackground] 处理底栏背景。
 */
object SystemNavBarHelper {

    /**
     * 每个 Activity 当前有效的应用代数；由 [WeakHashMap] 持有弱引用，避免泄漏。
     */
    private val applyGeneration = WeakHashMap<FragmentActivity, Int>()

    /**
     * Together with the optional immediate call and the plain post, one request can produce up to
     * seven setNavBar attempts, the last one about 400 ms later.
     */
    private val RETRY_DELAYS_MS = longArrayOf(16L, 50L, 100L, 200L, 400L)

    /**
     * @param immediate 是否先同步执行一次 [AppView.setNavBar]；
     *   之后仍会通过 post / postDelayed 在就绪后再次对齐系统栏。
     */
    fun scheduleNavBarApply(
        activity: FragmentActivity,
        style: Int = 0,
        immediate: Boolean = true
    ) {
        // A missing entry counts as 0, so generation 1 identifies the first request for this
        // activity instance.
        val generation = (applyGeneration[activity] ?: 0) + 1
        applyGeneration[activity] = generation

        val decor = activity.window?.decorView
        if (generation == 1 && decor != null) {
            SystemBarInsets.keepNavigationBarBackground(activity.window, decor)
        }

        if (immediate) {
            applyIfCurrent(activity, generation, style)
        }

        // Without a decor view no attempts are queued; only the immediate call, if requested,
        // runs.
        decor?.apply {
            post { applyIfCurrent(activity, generation, style) }
            for (delay in RETRY_DELAYS_MS) {
                postDelayed({ applyIfCurrent(activity, generation, style) }, delay)
            }
        }
    }

    private fun applyIfCurrent(
        activity: FragmentActivity,
        generation: Int,
        style: Int
    ) {
        // Example: request A queues attempts under generation 1, then request B sets generation 2.
        // A's pending attempts return here, and only B's apply the style.
        if (applyGeneration[activity] != generation) return
        AppView.setNavBar(activity, style)
    }

    /**
     * 在 [Activity.onWindowFocusChanged] 类回调中调用：仅当获得焦点时重新对齐系统栏，
     * 失焦不安排应用以降低无意义 post。
     */
    fun onWindowFocusNavBar(
        activity: FragmentActivity,
        hasFocus: Boolean,
        style: Int = 0
    ) {
        // Losing focus leaves any already queued attempts in place and schedules nothing new.
        if (!hasFocus) return
        scheduleNavBarApply(activity, style, immediate = true)
    }
}
