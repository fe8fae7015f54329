/*
 * Handles error-view callbacks for the live list. Type 1 resets the activity's page to 1, asks for
 * the live list again and refreshes the fragment; every other type does nothing.
 */
package com.welratix.mingqu.fragment.home

import com.welratix.mingqu.MainActivity
import com.welratix.mingqu.base.AppView

private class LiveNetworkErrorBack(
    private val activity: MainActivity,
    private val fragment: HomeLiveFragment
) : AppView.Back {
    override fun onBack(type: Int, message: String) {
        when (type) {
            1 -> {
                activity.livePage = 1
                activity.requestLiveList()
                fragment.refreshData()
            }
        }
    }
}
