/*
 * Bound callback taking no arguments; each invoke calls restoreCapturePageChromeAfterDialog on the
 * fragment passed to the constructor.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CameraAdjustmentDialogRestoreRef(owner: CameraRecordFragment) :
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
     * The receiver is the owner given at construction, so the cast always succeeds.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).restoreCapturePageChromeAfterDialog()
    }
}
