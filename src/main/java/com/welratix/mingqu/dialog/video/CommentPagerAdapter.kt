/*
 * Supplies the pages of the comment dialog's pager: a comment list page, plus two user list pages
 * when the viewer is the author. The checkType value picks the one page that receives aggregateId
 * and its companion value. Every other page gets empty strings, and null inputs also become empty
 * strings.
 */
package com.welratix.mingqu.dialog.video

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.welratix.mingqu.fragment.home.HomeCommentListFragment
import com.welratix.mingqu.fragment.home.HomeCommentUserListFragment

internal class CommentPagerAdapter(private val isAuthor: Boolean, private val commentDialog: CommentDialog, private val id: String, private val aggregateId: String?, private val parentCommentId: String?, private val back: CommentDialog.CommentBack, private val latestUsers: String?, private val checkType:Int, activity: FragmentActivity) : FragmentStateAdapter(activity) {
    /**
     * @return 页面总数量
     */
    override fun getItemCount(): Int {
        // Non-authors get only page 0, so createFragment is called with positions 0 to 2 for
        // authors and with 0 alone otherwise.
        return if (isAuthor) 3 else 1
    }

    /**
     * 创建 Fragment
     *
     * @param position 位置
     */
    override fun createFragment(position: Int): Fragment {
        return when (position) {
            // For example, with checkType 1, page 1 gets aggregateId and latestUsers, while pages
            // 0 and 2 get "" for both. The last argument, 1 or 2, tells the two user list pages
            // apart.
            0 -> HomeCommentListFragment(
                commentDialog,
                isAuthor,
                id,
                if (checkType==0) aggregateId?:"" else "",
                if (checkType==0) parentCommentId?:"" else "",
                back
            )
            1 -> HomeCommentUserListFragment(
                commentDialog,
                id,
                if (checkType==1) aggregateId?:"" else "",
                if (checkType==1) latestUsers?:"" else "",
                1
            )
            else -> HomeCommentUserListFragment(
                commentDialog,
                id,
                if (checkType==2) aggregateId?:"" else "",
                if (checkType==2) latestUsers?:"" else "",
                2
            )
        }
    }

}
