/*
 * No-argument callback that forwards to the fragment's deselectPreviewMusic.
 */
package com.welratix.mingqu.fragment.add

class SearchDeselectPreviewMusicAction(
    private val fragment: CameraRecordPreviewFragment
) : () -> Unit {
    override fun invoke() {
        fragment.deselectPreviewMusic()
    }
}
