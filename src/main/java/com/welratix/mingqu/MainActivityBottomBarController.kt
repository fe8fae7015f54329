/*
 * Keeps the main screen's bottom tab bar, pager page and system bar colours in step with the
 * selected main tab and with whether the home inner tab is the mall page. tabView is the entry
 * point: it records the mall flag, commits bar colours, restyles the four tabs, switches the
 * pager, and then either resumes home playback or schedules repeated silencing after leaving home.
 * System bar styling goes through commitMainSystemBars, which records the committed (tab, isMall)
 * pair that later reapply and focus calls reuse. Two generation counters let a newer schedule, or
 * a return to home, turn pending posted tasks into no-ops.
 */
package com.welratix.mingqu

import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.fragment.home.HomeFragment
import com.welratix.mingqu.tool.log.LogTools
import com.welratix.mingqu.tool.system.SystemBarInsets

/**
 * 主页底部导航与系统栏样式控制。
 *
 * 由 [MainActivity] 持有，所有依赖 Activity 内部对象（binding、fragments、
 * 标志位）的访问都通过构造时传入的闭包完成。
 */
class MainActivityBottomBarController(
    private val host: MainActivity,
    private val bindingProvider: () -> ActivityMainBinding?,
    private val homeFragmentProvider: () -> HomeFragment?,
    private val isLogo: () -> Boolean,
    private val silenceHomeMixLiveAndVodWhenMainNavNotHome: () -> Unit,
    private val applyHomeInnerTabPlaybackGate: (Int) -> Unit,
    private val isMyWorksDetailOverlayVisible: () -> Boolean,
) {
    /**
     * scheduleSystemBarsApply retries after each of these six delays, in addition to one plain
     * post, so the last retry runs at 600 ms.
     */
    companion object {
        /** 系统栏延迟重试的时间点（毫秒） */
        private val SYSTEM_BARS_RETRY_DELAYS_MS = longArrayOf(16L, 50L, 100L, 200L, 400L, 600L)
    }

    /** 主页子 tab 当前是否为 Mall */
    private var cachedHomeInnerIsMall = false

    /** 上一次提交的系统栏 (mainTab, isMall)，用于 fast-path 复用 */
    private var committedSystemBars: Pair<Int, Boolean>? = null
    /**
     * Bumped by each scheduleSystemBarsApply call; a posted retry runs only while its captured
     * value still equals this.
     */
    private var systemBarsApplyGeneration = 0
    /**
     * Bumped when a leave-silence schedule starts and when tabView returns to home, so silence
     * tasks from earlier schedules return early.
     */
    private var mainNavLeaveSilenceGeneration = 0

    /**
     * 切换底部 tab。 [isMall] 表示主页子 tab 是否为商城；仅 [index]==0 时影响首页样式。
     */
    fun tabView(index: Int, isMall: Boolean = resolveHomeTabIsMall(0)) {
        LogTools.getInstance()
            .debug("=" + index + "=====切换底部tab事件=========" + isMall + "===")
        host.recoverTabInteractionIfNeeded()
        if (index == 0) {
            // Only tab 0 records the flag; other tabs keep the last home value, so upTab's default
            // isHomeMall still reflects the home page.
            cachedHomeInnerIsMall = isMall
        }
        // With isLogo true, any index above 1 is ignored entirely: no bar colours, tab styling or
        // page change. Index 3 returns here, while index 1 still proceeds.
        if (index > 1 && isLogo()) return
        commitMainSystemBars(index, isMall)
        val binding = bindingProvider() ?: return
        // The progress bar is shown only on home and only while a publish or upload is active;
        // otherwise its visibility is left untouched.
        when {
            VideoData.isPublish || VideoData.isVideoUploadInProgress ->
                binding.rlProgress.visibility =
                    if (index == 0) View.VISIBLE else View.GONE
        }

        // All four tabs are first reset to unselected icons and grey text, then the chosen one is
        // restyled below; an index outside 0..3 leaves all four unselected.
        upTab(binding, binding.ivHome, binding.tvHome, R.drawable.ic_home_no)
        upTab(binding, binding.ivMarket, binding.tvMarket, R.drawable.ic_market_no)
        upTab(binding, binding.ivSocial, binding.tvSocial, R.drawable.ic_social_no)
        upTab(binding, binding.ivMy, binding.tvMy, R.drawable.ic_my_no)
        when (index) {
            // isMall is passed explicitly so the home label colour matches the icon chosen here,
            // rather than the cached value.
            0 -> upTab(
                binding,
                binding.ivHome,
                binding.tvHome,
                if (isMall) R.drawable.ic_home_black else R.drawable.ic_home_yes,
                true,
                isMall,
            )
            1 -> upTab(binding, binding.ivMarket, binding.tvMarket, R.drawable.ic_market_yes, true)
            2 -> upTab(binding, binding.ivSocial, binding.tvSocial, R.drawable.ic_social_yes, true)
            3 -> upTab(binding, binding.ivMy, binding.tvMy, R.drawable.ic_my_yes, true)
        }
        // Leaving home closes shop overlays, pauses home and silences live/VOD at once;
        // scheduleMainNavLeaveSilence below repeats the silencing later.
        if (index != 0) {
            homeFragment()?.notifyShopTabDismissFlutterOverlaysFromHost()
            homeFragment()?.onMainTabPaused()
            silenceHomeMixLiveAndVodWhenMainNavNotHome()
        }
        binding.viewPager2Main.setCurrentItem(index, false)
        // The screen is kept on only for tabs 0 and 3.
        host.setFlagKeepScreenOn(index == 0 || index == 3)
        if (index == 0) {
            // 回到首页时取消尚未执行的离开静音
            mainNavLeaveSilenceGeneration++
            applyHomeInnerTabPlaybackGate(
                homeFragment()?.homeInnerViewPagerIndex ?: 3,
            )
            // Resume is posted so it runs after the page switch; the playback gate above falls
            // back to inner index 3 when the home fragment is absent.
            binding.viewPager2Main.post { homeFragment()?.onMainTabResumed() }
        } else {
            homeFragment()?.syncMallFlutterVisibilityForCurrentInnerTab(index)
            scheduleMainNavLeaveSilence()
        }
    }

    /**
     * 离开首页后分多次延迟静音首页直播/点播；若期间已回到首页或有更新的调度则跳过。
     */
    private fun scheduleMainNavLeaveSilence() {
        // Captures this schedule's generation; a later schedule or a return to home bumps the
        // counter and these tasks become no-ops.
        val gen = ++mainNavLeaveSilenceGeneration
        val binding = bindingProvider() ?: return
        val vp = binding.viewPager2Main ?: return
        fun runIfStillAway() {
            if (gen != mainNavLeaveSilenceGeneration) return
            // Also checks the host's current tab, so a return to home by another path still stops
            // the silencing.
            if (host.currentMainTabIndex() == 0) return
            silenceHomeMixLiveAndVodWhenMainNavNotHome()
        }
        // Three attempts: next posted message, 120 ms and 360 ms.
        vp.post { runIfStillAway() }
        vp.postDelayed({ runIfStillAway() }, 120L)
        vp.postDelayed({ runIfStillAway() }, 360L)
    }

    /** 更新 tab：未选中文字为灰色；首页 Live 选中时文字为白色，其余选中为 #1C1C1C */
    private fun upTab(
        binding: ActivityMainBinding,
        iv: ImageView,
        tv: TextView,
        resId: Int,
        selected: Boolean = false,
        isHomeMall: Boolean = cachedHomeInnerIsMall,
    ) {
        // Only the home tab's selected colour depends on the mall flag; identity comparison picks
        // out the home ImageView.
        val selColor = if (iv === binding.ivHome) {
            if (isHomeMall) "#1C1C1C" else "#FFFFFF" // Live 首页白标
        } else {
            "#1C1C1C"
        }
        val normalColor = "#999999"
        tv.setTextColor(Color.parseColor(if (!selected) normalColor else selColor))
        iv.setImageResource(resId)
    }

    /**
     * Non-home tabs are never mall. On home, the fragment's inner index decides (0 means mall),
     * and the cached flag is used without a fragment. Inner index 2 gives false.
     */
    fun resolveHomeTabIsMall(mainTab: Int): Boolean {
        if (mainTab != 0) return false
        return homeFragment()?.homeInnerViewPagerIndex
            ?.let { it == 0 }
            ?: cachedHomeInnerIsMall
    }

    /**
     * Updates the cached flag even while another main tab shows, so the next return to home uses
     * it; bars are recommitted only while home is visible.
     */
    fun syncHomeInnerTabBarStyle(innerIndex: Int) {
        cachedHomeInnerIsMall = innerIndex == 0
        if (host.currentMainTabIndex() != 0) return
        commitMainSystemBars(0, cachedHomeInnerIsMall)
    }

    private fun resolveSystemBarsState(): Pair<Int, Boolean> {
        val binding = bindingProvider()
        // Reads the pager's current item; with no binding the state is treated as home.
        val mainTab = binding?.viewPager2Main?.currentItem ?: 0
        return mainTab to resolveHomeTabIsMall(mainTab)
    }

    /**
     * Applies now and once more on the next decorView message; that posted pass is skipped if
     * another commit changed the recorded pair meanwhile.
     */
    private fun commitMainSystemBars(mainTab: Int, isMall: Boolean) {
        committedSystemBars = mainTab to isMall
        if (mainTab == 0) {
            cachedHomeInnerIsMall = isMall
        }
        applyMainSystemBars(mainTab, isMall)
        host.window.decorView.post {
            if (committedSystemBars != mainTab to isMall) return@post
            applyMainSystemBars(mainTab, isMall)
        }
    }

    private fun applyMainSystemBars(mainTab: Int, isMall: Boolean) {
        val overlayVisible = isMyWorksDetailOverlayVisible()
        val keepTabHidden = mainTab == 3 && host.shouldKeepBottomTabHidden()
        // Dark bars on the Live home page, while the works-detail overlay is visible, or on tab 3
        // when the host keeps the bottom tab hidden. (0, true) with no overlay gives a white bar
        // with dark icons.
        val useDark = (mainTab == 0 && !isMall) ||
            overlayVisible ||
            keepTabHidden
        val barColor = if (useDark) host.getColor(R.color.color_1C1E) else Color.WHITE
        SystemBarInsets.applyNavigationBarBackground(host.window, barColor)
        SystemBarInsets.setDarkIcons(host.window, !useDark)
        // The root background and add-button icon follow the same dark/light choice.
        bindingProvider()?.root?.setBackgroundColor(barColor)
        bindingProvider()?.ivAddVideo?.setImageResource(
            if (useDark) R.drawable.ic_add_white else R.drawable.ic_add_black
        )
    }

    /**
     * 重新应用当前 tab 的系统栏：与已提交状态一致时直接应用（无 decorView.post），否则重新提交。
     */
    fun reapplySystemBarsForCurrentTab() {
        val next = resolveSystemBarsState()
        // A null committed pair never matches, so the first call always goes through a full
        // commit.
        if (committedSystemBars?.first == next.first && committedSystemBars?.second == next.second) {
            applyMainSystemBars(next.first, next.second)
            return
        }
        commitMainSystemBars(next.first, next.second)
    }

    /** 帧后应用 + 延迟重试，并用 generation 取消过期任务 */
    fun scheduleSystemBarsApply(immediate: Boolean = false) {
        // Each call invalidates every earlier pending retry.
        val gen = ++systemBarsApplyGeneration
        val binding = bindingProvider()
        val anchor = binding?.root ?: return
        fun applyIfCurrent() {
            if (gen != systemBarsApplyGeneration) return
            reapplySystemBarsForCurrentTab()
        }
        // immediate adds a synchronous pass before the posted ones.
        if (immediate) applyIfCurrent()
        anchor.post { applyIfCurrent() }
        SYSTEM_BARS_RETRY_DELAYS_MS.forEach { delay ->
            anchor.postDelayed({ applyIfCurrent() }, delay)
        }
    }

    /** 窗口重新获得焦点 → 重新应用系统栏 */
    fun onWindowFocusChanged(hasFocus: Boolean) {
        if (!hasFocus) return
        // The last committed pair is applied as is, without re-reading the pager; only when
        // nothing has been committed yet is the state resolved.
        committedSystemBars?.let { (t, m) -> applyMainSystemBars(t, m) }
            ?: reapplySystemBarsForCurrentTab()
        // The retries then resolve the state from the pager and recommit if it changed.
        scheduleSystemBarsApply(false)
    }

    private fun homeFragment(): HomeFragment? = homeFragmentProvider()
}
