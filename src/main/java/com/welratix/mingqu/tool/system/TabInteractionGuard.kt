/*
 * Makes the bottom tab bar visible and tappable again unless a full-screen live detail is open or
 * the activity asks to keep it hidden. The home fragment is then told to leave a stale detail mode
 * and to resync mall visibility for its inner tab. These two fragment steps run even when the bar
 * stays hidden.
 */
package com.welratix.mingqu.tool.system

import android.view.View
import android.view.ViewGroup
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.data.LiveData

/**
 * 底部 Tab 交互门禁：恢复底部 Tab 的可见与可点击状态。
 */
object TabInteractionGuard {

    @JvmStatic
    fun recoverIfNeeded(activity: MainActivity) {
        if (!LiveData.isFullScreenLiveDetailOpen() && !activity.shouldKeepBottomTabHidden()) {
            activity.bottomTabBarView()?.let { ensureBottomTabBarInteractive(it) }
        }
        activity.homeFragment?.recoverFromStaleDetailMode()
        activity.homeFragment?.syncMallFlutterVisibilityForCurrentInnerTab()
    }

    private fun ensureBottomTabBarInteractive(tabBar: View) {
        if (tabBar.visibility != View.VISIBLE) {
            tabBar.visibility = View.VISIBLE
        }
        tabBar.isClickable = true
        tabBar.isFocusable = true
        tabBar.isEnabled = true
        // Translation and alpha are reset because a bar that was slid away or faded out still
        // reports VISIBLE. Only direct children are re-enabled, not deeper descendants.
        tabBar.translationY = 0f
        tabBar.alpha = 1f
        if (tabBar is ViewGroup) {
            for (i in 0 until tabBar.childCount) {
                tabBar.getChildAt(i).apply {
                    isClickable = true
                    isFocusable = true
                    isEnabled = true
                }
            }
        }
    }
}
