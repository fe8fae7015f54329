/*
 * A one-argument callback bound to a fragment that hands the CameraRecordMusic it receives to
 * showMusicTrimDialog.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSelectorTrimRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        1,
        owner,
        CameraRecordFragment::class.java,
        "showMusicTrimDialog",
        "showMusicTrimDialog(Lcom/welratix/mingqu/adapter/video/CameraRecordMusic;)V",
        0
    ),
    Function1<CameraRecordMusic, Any?> {
    /**
     * The cast succeeds because the receiver is the owner given at construction, and the music is
     * passed unchanged.
     */
    override fun invoke(music: CameraRecordMusic) {
        (receiver as CameraRecordFragment).showMusicTrimDialog(music)
    }
}
