/*
 * Runs once after the seek bar's next global layout, so the tool positions the text against a
 * thumb that has already been laid out.
 */
package com.welratix.mingqu.tool.beautify

import android.view.ViewTreeObserver
import android.widget.SeekBar
import android.widget.TextView

/**
 * 进度文案紧贴滑块时的全局布局监听。
 */
class AlignProgressTextLayoutListener(
    private val seekBar: SeekBar,
    private val tool: BeautifyTool,
    private val textView: TextView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Detaching first keeps later layout passes from re-running the alignment.
        seekBar.viewTreeObserver.removeOnGlobalLayoutListener(this)
        tool.alignProgressTextWithThumb(seekBar, textView)
    }
}
