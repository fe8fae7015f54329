/*
 * Wraps the fragment's local-music deletion as a function object, forwarding each
 * CameraRecordMusic unchanged.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic

class DeletePreviewLocalMusicAction(
    private val fragment: CameraRecordPreviewFragment
) : (CameraRecordMusic) -> Unit {
    override fun invoke(music: CameraRecordMusic) {
        fragment.deletePreviewLocalMusic(music)
    }
}
