/*
 * Handles confirmation from the beauty panel. markType 0 shows the live tools again, logs the
 * current beauty config, passes it to upBeautifyConfig and notifies listeners. markType 1 resets
 * the effects from the fragment's defaults using mark. Other markType values do nothing.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.json.JsonTools
import com.welratix.mingqu.tool.log.LogTools

private class BeautySaveCallback(private val fragment: StartLiveFragment) :
    LiveData.LiveDataBack {
    override fun onSure(markType: Int, mark: Int) {
        when (markType) {
            0 -> {
                fragment.showLiveTools(true)
                LogTools.getInstance()
                    .debug("======保存配置========${fragment.beautifyTool.beautyConfigData}")
                fragment.upBeautifyConfig(fragment.beautifyTool.beautyConfigData)
                // Notification runs after upBeautifyConfig has been given the config.
                fragment.beautifyTool.notifyBeautyConfigChanged()
            }

            1 -> {
                fragment.beautifyTool.resetBeautifyEffect(
                    JsonTools.deepCopyArray(
                        fragment.defaultBeautyCategories
                    ), mark
                )
                fragment.beautifyTool.notifyBeautyConfigChanged()
            }
        }
    }
}
