/*
 * Keeps a root view's bottom padding equal to the on-screen keyboard height, through one of two
 * attach/detach pairs. The global-layout pair compares the visible window frame with the root
 * view's height on every layout pass. The insets pair reads the IME inset from WindowInsetsCompat
 * and also reports when the keyboard shows or hides. Each attach returns what its detach needs:
 * the listener for detachGlobalLayoutPadding, or the content view for detachImeResize.
 */
package com.welratix.mingqu.tool.ui

import android.graphics.Rect
import android.view.View
import android.view.Window
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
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
            // Gaps up to 15% of the screen height count as no keyboard, so smaller bottom bars add
            // no padding. For example, height 2000 with bottom 1900 gives 100, which is under 300,
            // so the padding is 0.
            val keyboard = if (inset.coerceAtLeast(0) > screenHeight * KEYBOARD_VISIBLE_RATIO) inset.coerceAtLeast(0) else 0
            // Padding is set only when it differs, because setPadding triggers another layout pass
            // and would fire this listener again.
            if (root.paddingBottom != keyboard) {
                root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, keyboard)
            }
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        return listener
    }

    /**
     * Pads the window's content by the keyboard height while the keyboard shows and reports each
     * show/hide to [onVisibleChanged]. Returns the content view to hand to [detachImeResize].
     */
    fun attachImeResize(window: Window, onVisibleChanged: (Boolean) -> Unit): View {
        val root = window.decorView.findViewById<View>(android.R.id.content) ?: window.decorView
        // This flag is captured by the listener, so onVisibleChanged fires only on a real show or
        // hide, not on every insets pass.
        var visible = false
        ViewCompat.setOnApplyWindowInsetsListener(root) { v, insets ->
            val imeVisible = insets.isVisible(WindowInsetsCompat.Type.ime())
            val bottom = if (imeVisible) insets.getInsets(WindowInsetsCompat.Type.ime()).bottom else 0
            if (v.paddingBottom != bottom) v.setPadding(v.paddingLeft, v.paddingTop, v.paddingRight, bottom)
            if (imeVisible != visible) {
                visible = imeVisible
                onVisibleChanged(imeVisible)
            }
            insets
        }
        // Asks for an insets pass now, so the padding matches the current keyboard state before
        // any change happens.
        ViewCompat.requestApplyInsets(root)
        return root
    }

    fun detachImeResize(root: View?) {
        root ?: return
        ViewCompat.setOnApplyWindowInsetsListener(root, null)
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, 0)
    }

    fun detachGlobalLayoutPadding(root: View, listener: ViewTreeObserver.OnGlobalLayoutListener?) {
        listener ?: return
        root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
    }
}
