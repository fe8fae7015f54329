/*
 * Forwards user drags on an adjustment slider to CameraRecordDialog.updateAdjustment, along with
 * the range, value label, formatter and change callback captured at construction.
 */
package com.welratix.mingqu.dialog.video

import android.widget.SeekBar
import android.widget.TextView

class AdjustmentSeekBarListener(
        private val minValue: Int,
        private val maxValue: Int,
        private val valueView: TextView,
        private val valueText: (Int) -> String,
        private val onValueChanged: (Int) -> Unit,
        private val seekBar: SeekBar,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(
            seekBar: SeekBar,
            progress: Int,
            fromUser: Boolean,
    ) {
        // Programmatic setProgress calls are ignored, so code that positions the bar does not
        // trigger the update again; the stored seekBar is passed on, not the argument.
        if (fromUser) {
            CameraRecordDialog.updateAdjustment(minValue, maxValue, valueView, valueText, onValueChanged, this.seekBar, progress)
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit
    override fun onStopTrackingTouch(seekBar: SeekBar) = Unit
}
