/*
 * Callback that passes a CameraRecordMusic to the fragment's showPreviewMusicTrim; its body
 * matches SearchShowPreviewMusicTrimAction.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic

class SelectorShowPreviewMusicTrimAction(
    private val fragment: CameraRecordPreviewFragment
) : (CameraRecordMusic) -> Unit {
    override fun invoke(music: CameraRecordMusic) {
        fragment.showPreviewMusicTrim(music)
    }
}
