/*
 * Handles PagTool.PagPlay callbacks for the home video layout, acting only on the follow area.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.animation.PagTool

class InteractionPagsReadyPlay(private val binding: IncludeHomeVideoBinding) : PagTool.PagPlay {
    override fun onSure(type: Int, s: Any?) {
        // Only type 0 passes rlFollow to AppView.setGone with true; other types and the s argument
        // are ignored.
        if (type == 0) {
            AppView.setGone(binding.rlFollow, true)
        }
    }
}
