/*
 * Reports the outcome of sending a share message to one friend back to ShareDialog. A success
 * first hands the sent message to dialog.publishSentMessage; both success and error then settle
 * the target through sendSharePayloadFinishOne, which forwards every argument to dialog.finishOne.
 * failed and pending are Ref.IntRef holders, so all callbacks built with the same refs update the
 * same counts.
 */
package com.welratix.mingqu.dialog.share

import android.util.Log
import com.welratix.mingqu.tuichat.view.ShareFriendItem
import com.tencent.imsdk.v2.V2TIMMessage
import com.tencent.imsdk.v2.V2TIMSendCallback
import kotlin.jvm.internal.Ref

/**
 * One instance per target, carrying everything finishOne needs to settle that target and decide
 * about the dialog as a whole.
 */
class ShareDialogSendCallback internal constructor(
        private val dialog: ShareDialog,
        private val target: ShareFriendItem,
        private val failed: Ref.IntRef,
        private val pending: Ref.IntRef,
        private val isActive: () -> Boolean,
        private val blockedCount: Int,
        private val targets: List<ShareFriendItem>,
        private val onSuccess: () -> Unit,
        private val dismissOnSuccess: Boolean,
        private val dismiss: () -> Unit,
) : V2TIMSendCallback<V2TIMMessage> {
    override fun onSuccess(message: V2TIMMessage) {
        // The message is published before settling, so it is handed over before finishOne runs the
        // success and dismiss handling.
        dialog.publishSentMessage(target, message)
        sendSharePayloadFinishOne(
                failed = failed,
                pending = pending,
                dialog = dialog,
                isActive = isActive,
                blockedCount = blockedCount,
                targets = targets,
                onSuccess = onSuccess,
                dismissOnSuccess = dismissOnSuccess,
                dismiss = dismiss,
                isFailure = false,
        )
    }

    override fun onError(code: Int, desc: String) {
        // Only the error code is logged, not desc, and the target is then settled as a failure.
        Log.w("ShareDialog", "IM share note send failed: code=$code")
        sendSharePayloadFinishOne(
                failed = failed,
                pending = pending,
                dialog = dialog,
                isActive = isActive,
                blockedCount = blockedCount,
                targets = targets,
                onSuccess = onSuccess,
                dismissOnSuccess = dismissOnSuccess,
                dismiss = dismiss,
                isFailure = true,
        )
    }

    /**
     * Progress updates are ignored; only completion affects the counts.
     */
    override fun onProgress(progress: Int) = Unit
}

/** Settles one target of a send through the dialog's finishOne. */
internal fun sendSharePayloadFinishOne(
        failed: Ref.IntRef,
        pending: Ref.IntRef,
        dialog: ShareDialog,
        isActive: () -> Boolean,
        blockedCount: Int,
        targets: List<ShareFriendItem>,
        onSuccess: () -> Unit,
        dismissOnSuccess: Boolean,
        dismiss: () -> Unit,
        isFailure: Boolean,
) = dialog.finishOne(failed, pending, isActive, blockedCount, targets, onSuccess, dismissOnSuccess, dismiss, isFailure)
