/*
 * Permission result handler tied to the fragment view that asked for the permission. It ignores
 * results once that view has been replaced. Otherwise it clears showPermission and checks that the
 * request is current and that the fragment and activity are still alive. Type 1 switches the page,
 * and type 2 posts camera preview setup to the view's queue.
 */
package com.welratix.mingqu.fragment.add

import android.view.View

import androidx.fragment.app.FragmentActivity

import com.welratix.mingqu.tool.permission.PermissionTool
import com.welratix.mingqu.tool.system.AppRestartCoordinator

private class PermissionFlowCallback(
    private val fragment: StartLiveFragment,
    private val requestView: View,
    private val activity: FragmentActivity
) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        // This result belongs to an earlier view, so return before showPermission is touched.
        if (fragment.view != requestView) return
        fragment.showPermission = false
        if (!fragment.isCurrentRequest(requestView) || !fragment.isAdded || fragment.view == null
            || activity.isFinishing || activity.isDestroyed
        ) {
            return
        }
        when (type) {
            1 -> fragment.mActivity?.switchPage()
            2 -> fragment.view?.post {
                // These checks run again inside the post because restart, attach or tab state may
                // change before it runs.
                if (AppRestartCoordinator.isRestartScheduled()
                    || !fragment.isAdded || !fragment.isOnLiveTab()
                ) return@post
                // The pusher is created only when it is missing, and the preview is rebound in
                // either case.
                if (fragment.mLivePusher == null) fragment.initCameraPreviewFast()
                fragment.rebindPreviewThenAttachBeautyNextFrame()
            }
        }
    }
}
