/*
 * No-argument callback that calls the fragment's deselectPreviewMusic on each invocation.
 */
package com.welratix.mingqu.fragment.add

class SelectorDeselectPreviewMusicAction(
    private val fragment: CameraRecordPreviewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.deselectPreviewMusic()
    }
}
