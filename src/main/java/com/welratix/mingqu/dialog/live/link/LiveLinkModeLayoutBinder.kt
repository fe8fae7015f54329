/*
 * Binds the mode and layout options of a chatroom dialog and reports each change through onChanged
 * as a (mode, layout) pair. The layout always starts as fixed, whatever was requested. Both click
 * handlers can only select the audience mode or the fixed layout, so each acts at most once.
 */
package com.welratix.mingqu.dialog.live.link

import android.widget.TextView

import com.welratix.mingqu.R
import com.liys.dialoglib.LDialog

class LiveLinkModeLayoutBinder(
    private val dialog: LDialog,
    initialMode: Int,
    requestedLayout: Int,
    private val onChanged: (mode: Int, layout: Int) -> Unit
) {
    var selectedMode: Int = initialMode
        private set

    /**
     * The constructor's requestedLayout is never stored, and the layout is forced to fixed.
     */
    var selectedLayout: Int = VALUE_LAYOUT_FIXED
        private set

    /**
     * Set only when the requested layout was not fixed, so attach reports the forced fixed layout
     * back exactly once.
     */
    private val shouldPersistFixed: Boolean = requestedLayout != VALUE_LAYOUT_FIXED

    fun attach() {
        val modeAudienceView = dialog.getView(R.id.tv_chatroom_mode_audience) as TextView
        val fixedLayoutView = dialog.getView(R.id.tv_chatroom_layout_fixed) as TextView
        dialog.setGone(R.id.layout_chatroom_layout_float, false)
        bindSelection(modeAudienceView, fixedLayoutView)
        // Since selectedMode is only ever set to audience, this handler changes state and fires
        // onChanged at most once.
        dialog.setOnClickListener({ clickedView, clickedDialog ->
            if (selectedMode == VALUE_MIC_MODE_AUDIENCE) {
                return@setOnClickListener
            }
            selectedMode = VALUE_MIC_MODE_AUDIENCE
            bindSelection(modeAudienceView, fixedLayoutView)
            onChanged(selectedMode, selectedLayout)
        }, R.id.layout_chatroom_mode_audience)
        dialog.setOnClickListener({ clickedView, clickedDialog ->
            if (selectedLayout == VALUE_LAYOUT_FIXED) {
                return@setOnClickListener
            }
            selectedLayout = VALUE_LAYOUT_FIXED
            bindSelection(modeAudienceView, fixedLayoutView)
            onChanged(selectedMode, selectedLayout)
        }, R.id.layout_chatroom_layout_fixed)
        // This runs after both handlers are installed and after the first bindSelection, so the
        // callback sees the same state as the UI.
        if (shouldPersistFixed) {
            onChanged(selectedMode, selectedLayout)
        }
    }

    private fun bindSelection(modeView: TextView, fixedView: TextView) {
        bindOptionSelected(R.id.layout_chatroom_mode_audience, modeView, selectedMode == VALUE_MIC_MODE_AUDIENCE)
        bindOptionSelected(R.id.layout_chatroom_layout_fixed, fixedView, selectedLayout == VALUE_LAYOUT_FIXED)
    }

    /**
     * Selected options get the selected background and medium font, and others get the plain
     * background and regular font.
     */
    private fun bindOptionSelected(viewId: Int, view: TextView, selected: Boolean) {
        dialog.setBackgroundRes(
            viewId,
            if (selected) R.drawable.bg_live_chatroom_option_selected else R.drawable.bg_f6_radius_8
        )
        view.setTextAppearance(if (selected) R.style.fontMedium else R.style.fontRegular)
    }

    companion object {
        const val VALUE_LAYOUT_FLOAT = 1
        const val VALUE_LAYOUT_FIXED = 2
        const val VALUE_MIC_MODE_AUDIENCE = 1
    }
}
