/*
 * Handles what the beauty dialog reports back to StartLiveFragment. Type 0 shows the function bar
 * again and uploads BeautifyTool.beautyConfigData through upBeautifyConfig. Type 1 resets the
 * effects from a deep copy of the fragment's default categories, so the reset cannot change
 * categoriesList itself.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.base.AppView
import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.databinding.FragmentStartLiveBinding
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

class BeautifyConfigCallback(
    private val binding: FragmentStartLiveBinding,
    private val fragment: StartLiveFragment,
) : LiveData.LiveDataBack {
    override fun onSure(type: Int, index: Int) {
        when (type) {
            0 -> {
                AppView.setGone(binding.layoutFunction, false)
                LogTools.getInstance().debug("======保存配置========${BeautifyTool.beautyConfigData}")
                fragment.upBeautifyConfig(BeautifyTool.beautyConfigData)
            }
            1 -> BeautifyTool.resetBeautifyEffect(JsonTools.deepCopyArray(fragment.categoriesList))
        }
    }
}
