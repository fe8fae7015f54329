/*
 * Finishes a pending mute toggle once the microphone permission prompt returns. The change is
 * submitted only if the requesting dialog is still current and showing, and the grant was given.
 */
package com.welratix.mingqu.dialog.live.link

import com.welratix.mingqu.tool.permission.PermissionTool
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref

internal class MuteChangePermissionCallback(
    private val requestingMicPermission: Ref.BooleanRef,
    private val module: LiveLinkDialogModule,
    private val targetDialog: LDialog,
    private val action: LiveLinkControlAction,
    private val unmute: Boolean,
) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        // The shared flag is cleared before any early return, so it never stays set after a prompt
        // comes back.
        requestingMicPermission.element = false
        // A finishing or destroyed activity gets no further UI work.
        if (module.activity.isFinishing || module.activity.isDestroyed) return
        // The change also requires controlMuted to still be true on the module; otherwise it is
        // dropped.
        if (module.dialog !== targetDialog || !targetDialog.isShowing || !module.controlMuted) return
        if (PermissionTool.recordAudioGranted(module.activity)) {
            module.submitMuteChange(action, unmute, targetDialog)
        }
    }
}
