/*
 * Passes page selections to the tool's main-tab handler, but drops them in reset-to-first-category
 * mode while the main panel is hidden.
 */
package com.welratix.mingqu.tool.beautify

import androidx.viewpager2.widget.ViewPager2

/**
 * 美颜弹窗 ViewPager2 页切换回调。
 */
class BindDialogPagerPageCallback(
    private val resetToFirstCategory: Boolean,
    private val tool: BeautifyTool
) : ViewPager2.OnPageChangeCallback() {

    override fun onPageSelected(position: Int) {
        if (resetToFirstCategory && !tool.isBeautifyMainPanelVisible) {
            return
        }
        tool.onBeautifyMainTabSelected(position)
    }
}
