/*
 * When the hint dialog confirms with mark "0", pauses the camera preview and then opens the
 * real-name screen. Any other mark is ignored.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.activity.my.set.RealNameActivity
import com.welratix.mingqu.dialog.common.HintDialog

private class RealNameHintCallback(private val fragment: StartLiveFragment) :
    HintDialog.HintBack {
    override fun onSure(mark: String) {
        if (mark == "0") {
            fragment.pausePreviewCamera()
            RealNameActivity.onNewIntent(fragment.requireActivity())
        }
    }
}
