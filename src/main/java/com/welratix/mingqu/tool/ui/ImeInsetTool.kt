package com.welratix.mingqu.tool.ui

import android.graphics.Rect
import android.view.View
import android.view.ViewTreeObserver

/** 根据可见区域变化给根布局设置底部 padding，避免键盘遮挡 */
object ImeInsetTool {
    private const val KEYBOARD_VISIBLE_RATIO = 0.15f

    fun attachGlobalLayoutBottomPadding(root: View): ViewTreeObserver.OnGlobalLayoutListener {
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val r = Rect()
            root.getWindowVisibleDisplayFrame(r)
            val screenHeight = root.rootView.height
            if (screenHeight <= 0) return@OnGlobalLayoutListener
            val inset = screenHeight - r.bottom
            // Insets up to 15% of the root view's height count as no keyboard and reset padding to
            // 0; e.g. a 2000 px root needs more than 300 px.
            val keyboard = if (inset.coerceAtLeast(0) > screenHeight * KEYBOARD_VISIBLE_RATIO) inset.coerceAtLeast(0) else 0
            // Padding is set only when it changes, since setPadding requests a layout that fires
            // this listener again.
            if (root.paddingBottom != keyboard) {
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, keyboard)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        return listener
    }

    fun detachGlobalLayoutPadding(root: View, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        listener ?: return
        root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
