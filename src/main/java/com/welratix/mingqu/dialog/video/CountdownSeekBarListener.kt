/*
 * Passes every progress change of the countdown slider to
 * CameraRecordDialog.updateCaptureDuration, along with the minimum and maximum capture seconds,
 * the duration callback, the label and its formatter.
 */
package com.welratix.mingqu.dialog.video

import android.widget.SeekBar
import android.widget.TextView

class CountdownSeekBarListener(
        private val minCaptureDurationSeconds: Int,
        private val maxCaptureDurationSeconds: Int,
        private val onCaptureDurationChanged: (Long) -> Unit,
        private val durationText: TextView,
        private val formatDuration: (Long) -> String,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean,
    ) {
        // Unlike the other slider listeners here, fromUser is not checked, so setting the progress
        // from code also reaches updateCaptureDuration and its callback.
        CameraRecordDialog.updateCaptureDuration(
                minCaptureDurationSeconds = minCaptureDurationSeconds,
                maxCaptureDurationSeconds = maxCaptureDurationSeconds,
                onCaptureDurationChanged = onCaptureDurationChanged,
                durationText = durationText,
                formatDuration = formatDuration,
                progress = progress,
        )
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
