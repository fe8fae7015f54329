/*
 * Dialog callback that forwards the chosen type to SendVideoActivity.lock, ignoring the string
 * value.
 */
package com.welratix.mingqu.activity.add

import com.welratix.mingqu.dialog.video.VideoDialog

class VideoLockDialogBack(
    private val activity: SendVideoActivity
) : VideoDialog.DialogBack {

    override fun onSure(
        type: Int,
        value: String
    ) {
        activity.lock(type)
    }
}
