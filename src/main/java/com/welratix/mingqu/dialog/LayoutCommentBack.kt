/*
 * Turns a tab callback into a click on the given comment layout, and ignores reselection.
 */
package com.welratix.mingqu.dialog

import android.widget.LinearLayout

import com.welratix.mingqu.base.AppView

/**
 * tab点击事件，触发评论布局点击
 */
class LayoutCommentBack(private val layoutComment: LinearLayout):AppView.TabLayoutBack {
    override fun onBack(fragmentIndex: Int) {
        layoutComment.performClick()
    }

    override fun onReBack(clickIndex: Int) {

    }
}
