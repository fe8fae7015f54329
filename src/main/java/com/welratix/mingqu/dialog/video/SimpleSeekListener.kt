/*
 * Adapts a seek bar to a plain Int callback that receives progress only when the user moves the
 * thumb; setProgress calls are dropped.
 */
package com.welratix.mingqu.dialog.video

import android.widget.SeekBar

class SimpleSeekListener(
        private val onValue: (Int) -> Unit,
) : SeekBar.OnSeekBarChangeListener {
    override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            onValue(progress)
        }
    }

    override fun onStartTrackingTouch(bar: SeekBar) = Unit
    override fun onStopTrackingTouch(bar: SeekBar) = Unit
}
