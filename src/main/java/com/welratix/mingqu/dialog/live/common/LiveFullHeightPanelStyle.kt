package com.welratix.mingqu.dialog.live.common

import android.app.Dialog
import com.blankj.utilcode.util.ScreenUtils
import com.blankj.utilcode.util.SizeUtils
import java.util.WeakHashMap

/** Full-height end panels of the full-screen room: their width, and a mark the room reads to shrink the canvas. */
object LiveFullHeightPanelStyle {
    private val markedWidths = WeakHashMap<Dialog, Int>()

    fun panelWidthPx(): Int = minOf(SizeUtils.dp2px(375f), ScreenUtils.getScreenWidth() / 2)

    fun mark(dialog: Dialog, width: Int) {
        markedWidths[dialog] = width
    }

    fun markedWidth(dialog: Dialog): Int = markedWidths[dialog] ?: 0

    /** The room stays visible beside the panel: no dim behind it. */
    fun applyTransparentDim(dialog: Dialog) {
        dialog.window?.setDimAmount(0f)
    }
}
