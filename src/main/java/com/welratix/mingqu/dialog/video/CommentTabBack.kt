/*
 * onBack turns a tab event of any index into a click on the comment layout; onReBack ignores
 * events.
 */
package com.welratix.mingqu.dialog.video

import android.widget.LinearLayout

import com.welratix.mingqu.base.AppView

internal class CommentTabBack(private val layoutComment: LinearLayout) : AppView.TabLayoutBack {
    override fun onBack(i: Int) {
        layoutComment.performClick()
    }

    override fun onReBack(i: Int) {
    }

}
