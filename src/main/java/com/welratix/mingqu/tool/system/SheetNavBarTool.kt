/*
 * Gives a dialog or sheet its own bottom strip behind the system navigation bar, sized to the
 * bar's inset, and pads the sheet content by the same amount. apply asks SystemNavBarHelper for
 * the bar style, then installs or reuses the strip on the sheet root, then moves the content up.
 * Both the strip and the content follow later inset changes through their own inset listeners.
 */
package com.welratix.mingqu.tool.system

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.core.graphics.Insets
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.FragmentActivity
import java.lang.ref.WeakReference
import java.util.WeakHashMap

/** Dialog/Sheet 通用底部系统导航栏处理 */
object SheetNavBarTool {

    const val STYLE_WHITE = 3

    /**
     * Weak on both sides, so each sheet root reuses a single strip without the map keeping the
     * sheet or the strip alive.
     */
    private val navBarBackgrounds = WeakHashMap<ViewGroup, WeakReference<View>>()

    /** 白色导航栏 */
    fun applyWhite(
        activity: FragmentActivity,
        sheetRoot: ViewGroup,
        content: View,
    ) {
        apply(
            activity = activity,
            sheetRoot = sheetRoot,
            content = content,
            color = Color.WHITE,
            style = STYLE_WHITE,
        )
    }

    fun apply(
        activity: FragmentActivity,
        sheetRoot: ViewGroup,
        content: View,
        color: Int,
        style: Int,
    ) {
        SystemNavBarHelper.scheduleNavBarApply(activity, style)
        installBackground(sheetRoot, color)
        applyBottomInset(content)
    }

    fun onWindowFocus(activity: FragmentActivity, hasFocus: Boolean) {
        SystemNavBarHelper.onWindowFocusNavBar(activity, hasFocus, STYLE_WHITE)
    }

    /**
     * Takes the larger of the two insets, so a bar that reports 0 for one type and 48 for the
     * other still gets 48.
     */
    fun bottomInset(insets: WindowInsetsCompat): Int {
        val navBottom = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom
        val tappableBottom = insets.getInsets(WindowInsetsCompat.Type.tappableElement()).bottom
        return maxOf(navBottom, tappableBottom)
    }

    private fun installBackground(sheetRoot: ViewGroup, backgroundColor: Int) {
        // A strip that was already installed is reused, so calling apply again only updates its
        // color and height.
        var background = navBarBackgrounds[sheetRoot]?.get()
        if (background == null) {
            background = View(sheetRoot.context).apply {
                importantForAccessibility = View.IMPORTANT_FOR_ACCESSIBILITY_NO
                isClickable = false
                isFocusable = false
                // The height starts at zero and is set by updateHeight. Those params only hold if
                // sheetRoot accepts FrameLayout params; otherwise updateHeight returns without
                // doing anything.
                layoutParams = FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    0,
                    Gravity.BOTTOM,
                )
            }
            sheetRoot.addView(background)
            navBarBackgrounds[sheetRoot] = WeakReference(background)

            ViewCompat.setOnApplyWindowInsetsListener(background) { view, insets ->
                updateHeight(view, insets)
                insets
            }
        }

        background!!.setBackgroundColor(backgroundColor)
        // Keeps the strip drawn above any children added after it.
        background.bringToFront()
        // Sizes the strip at once from the root's current insets instead of waiting for the next
        // inset pass.
        ViewCompat.getRootWindowInsets(sheetRoot)?.let { insets ->
            updateHeight(background, insets)
        }
        ViewCompat.requestApplyInsets(background)
    }

    /** 给 Sheet 内容加底部 padding，并消费导航栏底部 inset。 */
    private fun applyBottomInset(content: View) {
        ViewCompat.setOnApplyWindowInsetsListener(content) { view, insets ->
            val bottom = bottomInset(insets)
            if (view.paddingBottom != bottom) {
                view.setPadding(view.paddingLeft, view.paddingTop, view.paddingRight, bottom)
            }
            val navBars = insets.getInsets(WindowInsetsCompat.Type.navigationBars())
            // Sets the navigation bar's bottom inset to zero in the insets passed on to the
            // children, so nested views do not add the same padding again.
            WindowInsetsCompat.Builder(insets)
                .setInsets(
                    WindowInsetsCompat.Type.navigationBars(),
                    Insets.of(navBars.left, navBars.top, navBars.right, 0),
                )
                .build()
        }
        ViewCompat.requestApplyInsets(content)
    }

    private fun updateHeight(view: View, insets: WindowInsetsCompat) {
        val bottom = bottomInset(insets)
        val lp = view.layoutParams as? FrameLayout.LayoutParams ?: return
        if (lp.height != bottom) {
            lp.height = bottom
            view.layoutParams = lp
        }
        // With no bottom inset the strip is hidden entirely rather than left at zero height.
        view.visibility = if (bottom > 0) View.VISIBLE else View.GONE
    }
}
