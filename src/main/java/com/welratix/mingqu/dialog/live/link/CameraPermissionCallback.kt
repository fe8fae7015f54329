/*
 * Reacts to a camera permission prompt returning by opening the preview for the dialog that asked
 * for it.
 */
package com.welratix.mingqu.dialog.live.link

import com.welratix.mingqu.tool.permission.PermissionTool
import com.liys.dialoglib.LDialog

internal class CameraPermissionCallback(
    private val module: LiveLinkDialogModule,
    private val targetDialog: LDialog,
) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        // The result can arrive after that dialog was replaced or dismissed, so stale results are
        // dropped.
        if (module.dialog !== targetDialog || !targetDialog.isShowing) return
        // The grant is re-checked here rather than assumed from the callback.
        if (PermissionTool.cameraGranted(module.activity)) {
            module.openPreview(targetDialog)
        }
    }
}
