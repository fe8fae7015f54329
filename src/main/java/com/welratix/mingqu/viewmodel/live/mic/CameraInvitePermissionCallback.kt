/*
 * Runs when camera permission is granted for a host's invitation. It checks that the invite is
 * still current, then submits an acceptance whose success opens the camera preview. The BooleanRef
 * flags are shared with the caller, so a repeat grant or an already-opening preview is ignored.
 */
package com.welratix.mingqu.viewmodel.live.mic

import android.os.SystemClock
import android.widget.TextView
import com.welratix.mingqu.dialog.live.link.LiveLinkControlAction
import com.welratix.mingqu.tool.permission.PermissionTool
import com.liys.dialoglib.LDialog
import kotlin.jvm.internal.Ref.BooleanRef

/** 摄像头邀请上麦：申请摄像头权限回调。 */
internal class CameraInvitePermissionCallback(
    private val requestingPermission: BooleanRef,
    private val openingPreview: BooleanRef,
    private val invitation: LDialog,
    private val micView: MicView,
    private val expectedLiveId: String,
    private val generation: Int,
    private val deadline: Long,
    private val acceptAction: LiveLinkControlAction,
    private val rejectAction: LiveLinkControlAction,
    private val rejectView: TextView,
    private val confirmView: TextView
) : PermissionTool.PermissionBack {
    override fun onSure(type: Int) {
        // Cleared first so a later permission request is allowed even when this grant is ignored
        // below.
        requestingPermission.element = false
        // Drops the grant if the preview is already opening, the dialog has closed, the view is
        // destroyed, or the live room or guest generation has changed since the invite.
        if (openingPreview.element ||
            !invitation.isShowing ||
            micView.isDestroy ||
            micView.liveId != expectedLiveId ||
            generation != micView.guestGeneration
        ) {
            return
        }
        // The permission prompt can outlast the invite window, so an expired invite is closed
        // instead of accepted.
        if (SystemClock.elapsedRealtime() >= deadline) {
            invitation.dismiss()
            return
        }
        // Skips the submit when an accept request for this action is already tracked, which avoids
        // a duplicate.
        if (!micView.guestControlRequests.containsKey(acceptAction)) {
            micView.awaitingAvChoice = true
            micView.guestPreferVoice = false
            micView.submitGuestControlInvitation(
                acceptAction = acceptAction,
                rejectAction = rejectAction,
                accepted = true,
                expectedLiveId = expectedLiveId,
                generation = generation,
                deadline = deadline,
                dismiss = { invitation.dismiss() },
                setActionsEnabled = { enabled ->
                    MicView.setInviteActionsEnabled(
                        rejectView,
                        confirmView,
                        enabled
                    )
                },
                onAccepted = {
                    openingPreview.element = true
                    micView.guestCameraOpenRequested = true
                    micView.showApprovedGuestCameraPreview(fromHostInvite = true)
                })
        }
    }
}
