/*
 * Checks whether a work-detail layer is showing and sets the navigation bar to match: dark while
 * the detail is visible, switched for dialogs, and dark again after a dialog closes. Only the four
 * listed activity types can report an overlay, and WorkDetailActivity always does.
 */
package com.welratix.mingqu.tool.system

import android.graphics.Color
import androidx.core.view.WindowCompat
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.activity.home.SearchActivity
import com.welratix.mingqu.activity.my.OtherHomePageActivity
import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.tuichat.activity.WorkDetailActivity
import com.welratix.mingqu.viewmodel.video.WorkPlayerView

/**
 * 作品详情页系统导航栏样式：详情层可见时使用深色导航栏。
 */
object WorkDetailSystemBars {

    fun isWorkDetailOverlayVisible(activity: FragmentActivity): Boolean = when (activity) {
        is MainActivity -> activity.isMyWorksDetailOverlayVisible()
        is OtherHomePageActivity -> activity.isWorkDetailOverlayVisible()
        is SearchActivity -> activity.isWorkDetailOverlayVisible()
        is WorkDetailActivity -> true
        else -> false
    }

    /** 优先由 [WorkPlayerView] 应用画面导航栏，否则使用深色导航栏背景。 */
    fun applyDetailDark(activity: FragmentActivity) {
        // The "== true" check means a missing player view counts as not applied, so the fixed dark
        // colour is used instead.
        val canvasApplied = VideoData.workPlayerView
            ?.applyCanvasNavigationBarIfVisible() == true
        if (canvasApplied) return
        SystemBarInsets.applyNavigationBarBackground(activity.window, Color.parseColor("#1C1C1E"))
        // Light appearance is turned off so the bar icons are drawn light on the dark background.
        WindowCompat.getInsetsController(activity.window, activity.window.decorView)
            .isAppearanceLightNavigationBars = false
    }

    fun applyDialogLight(activity: FragmentActivity) {
        if (!isWorkDetailOverlayVisible(activity)) return
        AppView.setNavBar(activity, 0)
    }

    fun restoreAfterDialogDismiss(activity: FragmentActivity) {
        // SearchActivity re-applies its own layers and skips the overlay check.
        if (activity is SearchActivity) {
            activity.reapplyNavBarForVisibleLayers()
            return
        }
        if (!isWorkDetailOverlayVisible(activity)) return
        applyDetailDark(activity)
        // The dark bar is applied again on the next frame and at 50 and 120 ms. Each retry first
        // rechecks visibility, so nothing is applied if the detail has closed in the meantime.
        activity.window?.decorView?.run {
            post { applyDetailDarkIfNeeded(activity) }
            postDelayed({ applyDetailDarkIfNeeded(activity) }, 50)
            postDelayed({ applyDetailDarkIfNeeded(activity) }, 120)
        }
    }

    private fun applyDetailDarkIfNeeded(activity: FragmentActivity) {
        if (isWorkDetailOverlayVisible(activity)) {
            applyDetailDark(activity)
        }
    }
}
