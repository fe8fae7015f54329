/*
 * Serves as the PagTool.PagPlay callback for the home video binding; it acts only on type 0,
 * passing rlFollow to AppView.setGone with true.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.animation.PagTool

class SetVideoViewPagPlay(private val binding: IncludeHomeVideoBinding) : PagTool.PagPlay {
    override fun onSure(type: Int, s: Any?) {
        if (type == 0) {
            AppView.setGone(binding.rlFollow, true)
        }
    }
}
