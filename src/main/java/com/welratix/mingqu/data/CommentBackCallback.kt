/*
 * Reacts to CommentDialog results by type. Type 0 reverses the animator if one was given and
 * clears VideoData.currentCommentDialog. Type 1 calls VideoDialog.getReportType with a
 * CommentSureCallback that carries the comment bean and id. Any other type is ignored.
 */
package com.welratix.mingqu.data

import android.animation.ValueAnimator
import androidx.fragment.app.FragmentActivity
import com.welratix.mingqu.dialog.video.CommentBean
import com.welratix.mingqu.dialog.video.CommentDialog
import com.welratix.mingqu.dialog.video.VideoDialog

class CommentBackCallback(
    private val anim: ValueAnimator?,
    private val activity: FragmentActivity,
    private val id: String
) : CommentDialog.CommentBack {


    override fun onSure(type: Int, bean: CommentBean, p: Int?) {
        when (type) {
            0 -> {
                anim?.reverse()
                VideoData.currentCommentDialog = null
            }
            1 -> VideoDialog(activity).getReportType(1, CommentSureCallback(bean, id))
        }
    }
}
