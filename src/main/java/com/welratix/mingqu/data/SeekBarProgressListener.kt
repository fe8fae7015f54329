/*
 * On every progress change, from the user or from code, it updates the current-time label and
 * VideoData.endProgress. It never seeks the player and leaves VideoData.currentProgress unchanged.
 * The touch callbacks do nothing.
 */
package com.welratix.mingqu.data

import android.widget.SeekBar
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.time.DateUtils
import com.welratix.mingqu.tool.value.Arith

class SeekBarProgressListener(val binding: IncludeHomeVideoBinding) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(v: SeekBar, progress: Int, f: Boolean) {
        val time = Arith.mul(progress.toString(), VideoData.each).toString()
        binding.tvCurrentTime.text = DateUtils.milliseconds(time)
        VideoData.endProgress = progress
    }

    override fun onStartTrackingTouch(v: SeekBar) {

    }

    override fun onStopTrackingTouch(v: SeekBar) {
    }
}
