/*
 * Retries the main activity's feed request when an error view reports back.
 */
package com.welratix.mingqu

import com.welratix.mingqu.base.AppView

class MixFeedNetworkErrorBack(
    private val recommend: Boolean,
    private val mainActivity: MainActivity,
) : AppView.Back {

    override fun onBack(type: Int, result: String) {
        // Only type 1 retries, and recommend chooses the recommend list over the follow list.
        if (type == 1) {
            if (recommend) {
                mainActivity.requestDataList()
            } else {
                mainActivity.requestFollowList()
            }
        }
    }
}
