/*
 * onReBack notifies the tool directly, while onBack only moves the pager without animation and
 * leaves the notice to the pager's page-change callback.
 */
package com.welratix.mingqu.tool.beautify

import androidx.viewpager2.widget.ViewPager2
import com.welratix.mingqu.base.AppView
import kotlin.jvm.internal.Ref

/**
 * 美颜弹窗 Tab 点击回调。
 */
class BindDialogPagerTabCallback(
    private val resetToFirstCategory: Boolean,
    private val categoryPickedByUser: Ref.BooleanRef,
    private val tool: BeautifyTool,
    private val pager: ViewPager2
) : AppView.TabLayoutBack {

    override fun onReBack(index: Int) {
        if (resetToFirstCategory) {
            // In reset mode both paths set the shared flag that marks the category as chosen by
            // the user.
            categoryPickedByUser.element = true
        }
        tool.onBeautifyMainTabSelected(index)
    }

    override fun onBack(index: Int) {
        if (resetToFirstCategory) {
            categoryPickedByUser.element = true
        }
        pager.setCurrentItem(index, false)
    }
}
