/*
 * Bound reference with no parameters that routes invoke to restoreCapturePageChromeAfterDialog on
 * the owning fragment.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CountdownDialogRestoreRef(owner: CameraRecordFragment) :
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
     * The cast targets the same object supplied as owner, so the call reaches that instance.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).restoreCapturePageChromeAfterDialog()
    }
}
