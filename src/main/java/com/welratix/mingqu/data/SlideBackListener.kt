/*
 * Switches the video controls when SlideSeekBar reports a type. Type 1 hides the time layout and
 * slide bar and shows the bottom layout. It then seeks to VideoData.endProgress, resumes playback
 * and shows the video seek bar 200 ms later. Any other type reverses this and sets the slide bar
 * to VideoData.currentProgress.
 */
package com.welratix.mingqu.data

import android.view.View
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.view.progressbar.SlideSeekBar
import com.tencent.rtmp.TXVodPlayer

class SlideBackListener(
    private val binding: IncludeHomeVideoBinding,
    private val videoPlayer: TXVodPlayer?
) : SlideSeekBar.SlideBack {


    override fun onSure(type: Int) {
        binding.layoutTime.visibility = if (type == 1) View.INVISIBLE else View.VISIBLE
        binding.slideSeekbar.visibility = if (type == 1) View.INVISIBLE else View.VISIBLE
        binding.layoutBottomView.visibility = if (type != 1) View.GONE else View.VISIBLE
        if (type == 1) {
            // Progress times VideoData.each gives milliseconds, and dividing by 1000 gives the
            // seconds that seek takes.
            val time = Arith.mul(VideoData.endProgress.toString(), VideoData.each).toFloat() / 1000

            videoPlayer?.let {
                it.seek(time, true)
                binding.ivVideoPlay.visibility = View.GONE
                it.resume()
            }
            binding.videoSeekbar.postDelayed({ binding.videoSeekbar.visibility = View.VISIBLE }, 200)
        } else {
            binding.videoSeekbar.visibility = View.INVISIBLE
            binding.slideSeekbar.setProgress(VideoData.currentProgress)
        }
    }
}
