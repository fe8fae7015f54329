/*
 * Shows the fragment's function bar again whenever the effects dialog reports back, whatever type
 * and index it passes.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.FragmentStartLiveBinding

class EffectConfigCallback(private val binding: FragmentStartLiveBinding) : LiveData.LiveDataBack {
    override fun onSure(t: Int, i: Int) {
        AppView.setGone(binding.layoutFunction, false)
    }
}
