/*
 * Reacts to the camera-and-microphone prompt that StartLiveFragment.onResume opens. Types 0 and 1
 * clear showPermission so a later resume can prompt again, and type 1 also switches page. Type 2
 * starts the preview and attaches beauty.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.tool.permission.PermissionTool

class CameraPermissionCallback(private val fragment: StartLiveFragment) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        when (type) {
            0 -> fragment.showPermission = false
            1 -> {
                fragment.showPermission = false
                fragment.mActivity?.switchPage()
            }
            2 -> {
                // Without a view nothing is scheduled. Posting waits until layout has run before
                // the pusher is created or rebound.
                val v = fragment.view ?: return
                v.post {
                    if (fragment.mLivePusher == null) fragment.initCameraPreviewFast()
                    fragment.rebindPreviewThenAttachBeautyNextFrame()
                }
            }
        }
    }
}
