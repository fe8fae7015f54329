/*
 * Listens to ClearScreenLayout: clearing the screen shows rlClearLive, and restoring the screen
 * hides it again.
 */
package com.welratix.mingqu.viewmodel.home

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.databinding.ItemLiveDetailsBinding
import com.welratix.mingqu.view.refresh.ClearScreenLayout

class LiveSlideClearListener(private val binding: ItemLiveDetailsBinding) : ClearScreenLayout.OnSlideClearListener{
    override fun onCleared() {
        //显示
        AppView.setGone(binding.rlClearLive, false)
    }

    override fun onRestored() {
        //隐藏
        AppView.setGone(binding.rlClearLive, true)
    }
}
