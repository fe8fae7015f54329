/*
 * Maps a trim slider's progress to a caption's in or out point in microseconds, writes it into the
 * shared CaptionEditorState, refreshes the value label and emits the change; isStart picks which
 * point the bar edits.
 */
package com.welratix.mingqu.dialog.video

import android.widget.SeekBar
import android.widget.TextView

class CaptionTrimSeekListener(
        private val isStart: Boolean,
        private val state: CameraRecordDialog.CaptionEditorState,
        private val total: Long,
        private val value: TextView,
        private val internalUpdate: Boolean,
        private val onChanged: (CameraRecordDialog.CaptionEditorState) -> Unit,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, p: Int, fromUser: Boolean) {
        if (!fromUser) {
            return
        }
        // Each progress step is 100 ms; in and out points stay at least one step apart.
        val v = p * 100_000L
        if (isStart) {
            // Example: progress 30 gives 3,000,000 us, but with the out point at 2,500,000 the in
            // point becomes 2,400,000.
            state.inPointUs = v.coerceAtMost(state.outPointUs - 100_000L)
        } else {
            // The cap at total is applied after the minimum gap, so if total is below the in point
            // plus one step, total wins.
            state.outPointUs = v.coerceAtLeast(state.inPointUs + 100_000L).coerceAtMost(total)
        }
        CameraRecordDialog.refresh(value, state)
        CameraRecordDialog.emit(internalUpdate, onChanged, state)
    }

    override fun onStartTrackingTouch(bar: SeekBar) = Unit
    override fun onStopTrackingTouch(bar: SeekBar) = Unit
}
