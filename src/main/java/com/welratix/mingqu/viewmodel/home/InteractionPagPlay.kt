/*
 * Acts as a PagTool playback callback: when onSure reports type 0 it hides the rlFollow layout,
 * and it ignores every other type.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.IncludeHomeVideoBinding
import com.welratix.mingqu.tool.animation.PagTool

class InteractionPagPlay(private val binding: IncludeHomeVideoBinding) : PagTool.PagPlay {
    override fun onSure(type: Int, s: Any?) {
        if(type==0){
            //隐藏关注布局
            AppView.setGone(binding.rlFollow, true)
        }
    }
}
