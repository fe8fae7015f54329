/*
 * Adapts the fragment's restoreCapturePageChromeAfterDialog into a () -> Unit callback.
 */
package com.welratix.mingqu.fragment.add

internal class RestoreCapturePageChromeCallback(private val receiver: CameraRecordFragment) : () -> Unit {
    override fun invoke() {
        receiver.restoreCapturePageChromeAfterDialog()
    }
}
