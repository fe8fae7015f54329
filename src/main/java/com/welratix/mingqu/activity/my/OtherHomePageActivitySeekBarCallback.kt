/*
 * Handles both phases of dragging the background video's slide seek bar, linked through fields on
 * the activity. A type other than 1 starts a drag: it pauses the player, remembers whether it was
 * playing, swaps the video progress bar for the slide bar and seeds endProgress from
 * currentProgress. Type 1 finishes it: endProgress becomes a millisecond position applied to the
 * progress bar, time label and player, and playback resumes only if it was running before the
 * drag.
 */
package com.welratix.mingqu.activity.my

import android.view.View
import com.welratix.mingqu.R
import com.welratix.mingqu.databinding.IncludeVideoBackgroundBinding
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.view.progressbar.SlideSeekBar

class OtherHomePageActivitySeekBarCallback(
    private val videoBackgroundBinding: IncludeVideoBackgroundBinding,
    private val activity: OtherHomePageActivity,
) : SlideSeekBar.SlideBack {

    override fun onSure(type: Int) {
        videoBackgroundBinding.slideSeekbar.visibility = if (type == 1) View.INVISIBLE else View.VISIBLE
        if (type == 1) {
            val playPosition = activity.progressToPosition(
                activity.endProgress,
                activity.backgroundVideoDurationMs,
                videoBackgroundBinding.slideSeekbar.max,
            )
            activity.currentProgress = activity.endProgress
            videoBackgroundBinding.videoSeekbar.progress = activity.endProgress
            videoBackgroundBinding.tvCurrentTime.text = DateUtils.milliseconds(playPosition.toString())
            activity.player?.apply {
                // seek takes seconds, so the millisecond position is divided by 1000; e.g. 45000
                // ms seeks to 45.0.
                seek(playPosition / 1000f, true)
                if (activity.resumeAfterBackgroundSeek) resume() else pause()
            }
            activity.isPlay = activity.resumeAfterBackgroundSeek
            videoBackgroundBinding.ivVideoBt.setImageResource(
                if (activity.isPlay) R.mipmap.ic_video_bg_pause else R.mipmap.ic_video_bg_play
            )
            // Only the latest seek operation may restore the progress bar
            val token = activity.backgroundSeekOperationId
            videoBackgroundBinding.videoSeekbar.postDelayed({
                if (token == activity.backgroundSeekOperationId) {
                    activity.isOperate = false
                    videoBackgroundBinding.videoSeekbar.visibility = View.VISIBLE
                }
            }, 200)
        } else {
            // Bumping the id makes any restore still pending from an earlier release skip its
            // work.
            ++activity.backgroundSeekOperationId
            activity.isOperate = true
            activity.resumeAfterBackgroundSeek = activity.isPlay
            activity.player?.pause()
            videoBackgroundBinding.videoSeekbar.visibility = View.INVISIBLE
            activity.endProgress = activity.currentProgress
            videoBackgroundBinding.slideSeekbar.progress = activity.currentProgress
        }
    }
}
