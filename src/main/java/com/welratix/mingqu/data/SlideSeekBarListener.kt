/*
 * Switches the home video layout between normal playback and a slide-seek mode using shared
 * VideoData progress state. Entering slide mode copies currentSeekProgress into
 * pendingSeekProgress, so the slide bar starts at the playing position. Leaving it seeks the
 * player to the pending position.
 */
package com.welratix.mingqu.data

import android.view.View
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith
import com.welratix.mingqu.view.progressbar.SlideSeekBar

class SlideSeekBarListener(private val binding: IncludeHomeVideoBinding): SlideSeekBar.SlideBack {

    // type 1: sliding finished, seek to the chosen position; otherwise show the slide bar
    override fun onSure(type: Int) {

        if (type == 1) {
            // Progress times milliseconds per progress gives milliseconds, and dividing by 1000
            // gives seconds: 30 × 200 ms = 6000 ms, so the seek is 6.0.
            val seek: Float = Arith.mul(
                VideoData.pendingSeekProgress.toString(),
                VideoData.millisecondsPerProgress,
            ).toFloat() / 1000
            VideoData.seekCurrentVodPlayer(seek, binding.ivVideoPlay)

            binding.rlSeekbarTime.visibility = View.INVISIBLE
            binding.layoutTime.visibility = View.INVISIBLE
            binding.slideSeekbar.visibility = View.INVISIBLE

            binding.layoutBottomView.visibility = View.VISIBLE
            // The normal seek bar reappears only after 200 ms, and rlSlideSeekbar is raised to the
            // front at that same moment.
            binding.videoSeekbar.postDelayed({
                binding.videoSeekbar.visibility = View.VISIBLE
                binding.rlSlideSeekbar.bringToFront()
            }, 200)
        } else {
            VideoData.pendingSeekProgress = VideoData.currentSeekProgress
            binding.rlHomeVideo.bringToFront()

            binding.rlSeekbarTime.visibility = View.VISIBLE
            binding.rlSeekbarTime.bringToFront()
            binding.layoutTime.visibility = View.VISIBLE
            binding.slideSeekbar.visibility = View.VISIBLE

            binding.layoutBottomView.visibility = View.GONE
            binding.videoSeekbar.visibility = View.INVISIBLE

            binding.slideSeekbar.setProgress(VideoData.currentSeekProgress)
            // The time label uses the same progress-to-milliseconds product as the seek, formatted
            // by DateUtils.
            binding.tvCurrentTime.text = DateUtils.milliseconds(
                Arith.mul(
                    VideoData.currentSeekProgress.toString(),
                    VideoData.millisecondsPerProgress,
                ).toString(),
            )
        }
    }
}
