/*
 * Dialog callback that sets publish_type to 2, stores the chosen text with ":00" appended as
 * scheduled_at, then passes the text to the activity's timing method.
 */
package com.welratix.mingqu.activity.add

import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.dialog.video.VideoDialog

class VideoTimingDialogBack(
    private val activity: SendVideoActivity
) : VideoDialog.DialogBack {

    override fun onSure(
        type: Int,
        text: String
    ) {
        VideoData.publishData.put("publish_type", 2)
        VideoData.publishData.put("scheduled_at", "$text:00")
        activity.timing(text)
    }
}
