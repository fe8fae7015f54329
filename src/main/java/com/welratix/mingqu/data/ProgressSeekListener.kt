/*
 * Connects a seek bar to the video player. User drags update the current-time label and both
 * shared progress values in VideoData. Releasing the thumb seeks to that point, hides the play
 * icon and resumes playback.
 */
package com.welratix.mingqu.data

import android.view.View
import android.widget.SeekBar
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.tencent.rtmp.TXVodPlayer

class ProgressSeekListener(
    private val binding: IncludeHomeVideoBinding,
    private val videoPlayer: TXVodPlayer?
) : SeekBar.OnSeekBarChangeListener {


    override fun onProgressChanged(sb: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made by code are skipped, so only drags move the label and shared progress.
        if (!fromUser) {
            return
        }
        // Each step is VideoData.each milliseconds; for example, progress 50 with each 200 gives
        // 10000 ms for the label.
        val time = Arith.mul(progress.toString(), VideoData.each).toString()
        binding.tvCurrentTime.text = DateUtils.milliseconds(time)
        VideoData.endProgress = progress
        VideoData.currentProgress = progress
    }

    override fun onStartTrackingTouch(sb: SeekBar) {

    }

    override fun onStopTrackingTouch(sb: SeekBar) {
        // seek takes seconds, so 10000 ms becomes 10.0.
        val time = Arith.mul(VideoData.endProgress.toString(), VideoData.each).toFloat() / 1000

        videoPlayer?.let {
            it.seek(time, true)
            binding.ivVideoPlay.visibility = View.GONE
            it.resume()
        }
    }
}
