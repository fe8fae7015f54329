/*
 * Reports a view's side and bottom navigation insets to a callback, but only when they change.
 * attach installs an insets listener, sends the current root insets at once if the view already
 * has them, then asks for a new insets pass. detach removes the listener.
 */
package com.welratix.mingqu.tool.ui

import android.view.View
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat

object ButtonNavigationInsetTool {

    fun attach(view: View, onChanged: (Insets) -> Unit) {
        // Each attach call gets its own lastInsets. It starts at NONE, so an all-zero first result
        // is not sent.
        var lastInsets = Insets.NONE
        fun dispatchIfChanged(latest: Insets) {
            if (latest != lastInsets) {
                lastInsets = latest
                onChanged(lastInsets)
            }
        }

        ViewCompat.setOnApplyWindowInsetsListener(view) { _, windowInsets ->
            dispatchIfChanged(resolve(windowInsets))
            // The insets are returned without being consumed, so child views still receive them.
            windowInsets
        }

        ViewCompat.getRootWindowInsets(view)?.let { rootInsets ->
            dispatchIfChanged(resolve(rootInsets))
        }

        ViewCompat.requestApplyInsets(view)
    }

    fun detach(view: View?) {
        view ?: return
        ViewCompat.setOnApplyWindowInsetsListener(view, null)
    }

    fun resolve(windowInsets: WindowInsetsCompat): Insets {
        val navigationInsets = windowInsets.getInsetsIgnoringVisibility(
            WindowInsetsCompat.Type.navigationBars()
        )
        val tappableInsets = windowInsets.getInsetsIgnoringVisibility(
            WindowInsetsCompat.Type.tappableElement()
        )
        // Each side takes the smaller of the navigation-bar and tappable-element insets, and the
        // top is always 0. For example, a navigation bottom of 48 with a tappable bottom of 0
        // gives 0.
        return Insets.of(
            minOf(navigationInsets.left, tappableInsets.left),
            0,
            minOf(navigationInsets.right, tappableInsets.right),
            minOf(navigationInsets.bottom, tappableInsets.bottom)
        )
    }
}
