/*
 * A zero-arity reference bound to one CameraRecordFragment, forwarding every invoke to its
 * restoreCapturePageChromeAfterDialog method.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CaptureVoiceDialogRestoreRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        0,
        owner,
        CameraRecordFragment::class.java,
        "restoreCapturePageChromeAfterDialog",
        "restoreCapturePageChromeAfterDialog()V",
        0
    ),
    Function0<Any?> {
    /**
     * The result is Unit, which satisfies the Function0<Any?> return type.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).restoreCapturePageChromeAfterDialog()
    }
}
