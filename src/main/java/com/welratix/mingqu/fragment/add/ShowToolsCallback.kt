/*
 * Shows the live tools again on any confirmation, whatever markType and mark are.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.data.LiveData

private class ShowToolsCallback(private val fragment: StartLiveFragment) :
    LiveData.LiveDataBack {
    override fun onSure(markType: Int, mark: Int) {
        fragment.showLiveTools(true)
    }
}
