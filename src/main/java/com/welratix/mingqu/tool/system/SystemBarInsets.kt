package com.welratix.mingqu.tool.system

import android.graphics.Color
import android.view.View
import android.view.Window
import androidx.core.graphics.ColorUtils
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import java.util.WeakHashMap

/**
 * 系统导航栏背景与图标：每个窗口记住应用的背景，弹窗可暂时覆盖，刷新时重新应用。
 * 三键导航时底栏用 buttonColor，手势导航时用 gestureColor。
 */
object SystemBarInsets {

    data class NavigationBarBackground(val buttonColor: Int, val gestureColor: Int = buttonColor)

    private val applied = WeakHashMap<Window, NavigationBarBackground>()
    private val overrides = WeakHashMap<Window, NavigationBarBackground>()
    private val behindNavigationBar = WeakHashMap<Window, Boolean>()

    fun applyNavigationBarBackground(window: Window, color: Int) =
        applyNavigationBarBackground(window, NavigationBarBackground(color, color))

    fun applyNavigationBarBackground(window: Window, background: NavigationBarBackground) {
        applied[window] = background
        refreshNavigationBarBackground(window)
    }

    /** The background in force: the override, else the applied one, else the window's bar color. */
    fun navigationBarBackground(window: Window): NavigationBarBackground =
        overrides[window] ?: applied[window] ?: NavigationBarBackground(window.navigationBarColor)

    /** A non-null [background] wins over the applied one until it is cleared with null. */
    fun applyNavigationBarOverride(window: Window, background: NavigationBarBackground?) {
        if (background == null) overrides.remove(window) else overrides[window] = background
        refreshNavigationBarBackground(window)
    }

    fun refreshNavigationBarBackground(window: Window) {
        val background = overrides[window] ?: applied[window] ?: return
        val insets = ViewCompat.getRootWindowInsets(window.decorView)
        val buttons = insets == null || buttonNavigationBottomInset(insets) > 0
        val color = if (drawsContentBehindNavigationBar(window)) Color.TRANSPARENT
        else if (buttons) background.buttonColor else background.gestureColor
        if (window.navigationBarColor != color) window.navigationBarColor = color
    }

    fun drawsContentBehindNavigationBar(window: Window): Boolean = behindNavigationBar[window] == true

    /** The window draws edge to edge under a transparent bar; [content] gets the new insets. */
    fun drawContentBehindNavigationBar(window: Window, content: View) {
        behindNavigationBar[window] = true
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.navigationBarColor = Color.TRANSPARENT
        ViewCompat.requestApplyInsets(content)
    }

    /** The bottom navigation-bar inset under three-button navigation, 0 under gesture navigation. */
    fun buttonNavigationBottomInset(insets: WindowInsetsCompat): Int {
        if (insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom <= 0) return 0
        return insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
    }

    /**
     * Gives the bar the page's surface color (when no override owns the bar) and picks icons that
     * read on it. [contentSurface] marks a surface that continues the page content into the bar.
     */
    fun matchActivityNavigationSurface(window: Window, insets: WindowInsetsCompat, surface: Int?, contentSurface: Boolean) {
        if (surface == null || overrides[window] != null) return
        val current = applied[window]
        val background = if (contentSurface || buttonNavigationBottomInset(insets) == 0) {
            NavigationBarBackground(current?.buttonColor ?: surface, surface)
        } else {
            NavigationBarBackground(surface, current?.gestureColor ?: surface)
        }
        if (background != current) applyNavigationBarBackground(window, background)
        setDarkIcons(window, ColorUtils.calculateLuminance(surface) > 0.5)
    }

    /** Re-applies the window's background whenever [view] is laid out again (e.g. a navigation-mode change). */
    fun keepNavigationBarBackground(window: Window, view: View) {
        view.addOnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> refreshNavigationBarBackground(window) }
    }

    fun setDarkIcons(window: Window, dark: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = dark
    }
}
