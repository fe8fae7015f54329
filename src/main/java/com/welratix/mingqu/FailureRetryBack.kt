/*
 * Re-runs one of the main activity's list requests when a retry view reports type 1, with the tag
 * fixed at construction choosing which list; any other type or tag does nothing.
 */
package com.welratix.mingqu

import com.welratix.mingqu.base.AppView

class FailureRetryBack(private val tag: Int, private val activity: MainActivity) : AppView.Back {

    override fun onBack(type: Int, info: String) {
        when (type) {
            1 -> {
                // Only tags 1, 3 and 5 are handled; other tags ignore the retry.
                when (tag) {
                    1 -> {
                        activity.requestDataList()
                    }

                    3 -> {
                        activity.requestLiveList()
                    }

                    5 -> {
                        activity.requestFollowList()
                    }
                }
            }
        }
    }
}
