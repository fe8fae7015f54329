/*
 * Acts as a PagTool playback callback: when onSure reports type 0 the rlFollow layout is hidden,
 * and other types are ignored.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.animation.PagTool

class VideoPagPlay(private val binding: IncludeHomeVideoBinding) : PagTool.PagPlay {
    override fun onSure(type: Int, s: Any?) {
        if (type == 0) {
            AppView.setGone(binding.rlFollow, true)
        }
    }
}
