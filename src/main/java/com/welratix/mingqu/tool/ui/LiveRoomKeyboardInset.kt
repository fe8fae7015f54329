/*
 * Lifts a bottom bar above the soft keyboard by setting its translationY from the IME insets, and
 * detach puts it back at zero. The listener is installed on the bar itself and an insets pass is
 * requested right away, so the current keyboard state applies at once. The insets are passed on
 * unchanged.
 */
package com.welratix.mingqu.tool.ui

import android.view.View
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

/**
 * 直播间底栏跟随软键盘的调度。
 */
object LiveRoomKeyboardInset {

    /**
     * 将底栏平移到键盘上方（避免键盘遮挡）。
     * @param shouldTranslate 为 false 时不抬起底栏
     * @param bottomPaddingAlreadyApplied 已占用的底部高度，从位移中扣除，避免重复位移
     */
    fun attachBottomBarToIme(
        bottomBar: View,
        shouldTranslate: () -> Boolean = { true },
        bottomPaddingAlreadyApplied: () -> Int = { 0 },
        onKeyboardOpenChanged: (Boolean) -> Unit = {},
    ) {
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar) { v, insets ->
            val ime = insets.getInsets(WindowInsetsCompat.Type.ime())
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime()) && ime.bottom > 0
            v.animate().cancel() // 取消进行中的位移动画
            val targetY =
                if (imeVisible && shouldTranslate()) {
                    -(ime.bottom - bottomPaddingAlreadyApplied()).coerceAtLeast(0).toFloat()
                } else {
                    0f
                }
            v.translationY = targetY
            onKeyboardOpenChanged(imeVisible)
            insets
        }
        ViewCompat.requestApplyInsets(bottomBar)
    }

    fun detach(bottomBar: View?) {
        if (bottomBar == null) return
        ViewCompat.setOnApplyWindowInsetsListener(bottomBar, null)
        bottomBar.animate().cancel()
        bottomBar.translationY = 0f
    }
}
