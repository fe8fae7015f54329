/*
 * Callback that takes a CameraRecordMusic and forwards it to the fragment's showPreviewMusicTrim,
 * with no extra logic.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic

class SearchShowPreviewMusicTrimAction(
    private val fragment: CameraRecordPreviewFragment
) : (CameraRecordMusic) -> Unit {
    override fun invoke(music: CameraRecordMusic) {
        fragment.showPreviewMusicTrim(music)
    }
}
