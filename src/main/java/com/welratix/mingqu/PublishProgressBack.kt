/*
 * Shows upload progress from a TXRequest callback, and for any state other than -1 finishes the
 * publish flow and hides the progress bar.
 */
package com.welratix.mingqu

import com.welratix.mingqu.data.VideoData
import com.welratix.mingqu.databinding.ActivityMainBinding
import com.welratix.mingqu.tool.file.TXRequest
import com.welratix.mingqu.tool.log.LogTools

class PublishProgressBack(private val binding: ActivityMainBinding, private val activity: MainActivity) : TXRequest.TXBack {

    override fun onSure(state: Int, px: Int) {
        binding.tvProgress.text = "$px%"
        LogTools.getInstance().debug("==$state======返回的视频====$px=")
        // State -1 only updates the percentage. State 0 publishes the video data, and any other
        // state opens the publish dialog.
        if (state != -1) {
            if (state == 0) {
                activity.publishVideoData()
            } else {
                activity.publishDialog()
            }
        }
        // This runs after the branch above, so the publish flag is cleared and the bar hidden only
        // once the follow-up call has been made.
        if (state != -1) {
            VideoData.isPublish = false
            activity.isVisible(binding.rlProgress, false)
        }
    }
}
