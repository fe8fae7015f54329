/*
 * Callback that hands each chosen CameraRecordMusic to the fragment's selectPreviewMusic without
 * checking or changing it.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic

class SelectPreviewMusicAction(
    private val fragment: CameraRecordPreviewFragment
) : (CameraRecordMusic) -> Unit {
    override fun invoke(music: CameraRecordMusic) {
        fragment.selectPreviewMusic(music)
    }
}
