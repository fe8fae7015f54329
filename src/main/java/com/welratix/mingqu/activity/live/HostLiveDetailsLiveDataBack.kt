/*
 * Type 0 applies the shared BeautifyTool config to the host. Type 1 resets beauty effects with a
 * deep copy of the host's categoriesList rather than the list itself. Other types do nothing.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.data.LiveData
import com.welratix.mingqu.tool.beautify.BeautifyTool
import com.welratix.mingqu.tool.json.JsonTools

class HostLiveDetailsLiveDataBack(private val host: HostLiveDetailsActivity) : LiveData.LiveDataBack {

    override fun onSure(type: Int, index: Int) {
        when (type) {
            0 -> {
                host.upBeautifyConfig(BeautifyTool.beautyConfigData)
            }
            1 -> {
                val data = JsonTools.deepCopyArray(host.categoriesList)
                BeautifyTool.resetBeautifyEffect(data!!)
            }
            else -> {
            }
        }
    }
}
