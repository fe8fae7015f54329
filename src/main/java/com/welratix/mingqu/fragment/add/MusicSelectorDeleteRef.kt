/*
 * A one-argument reference bound to a CameraRecordFragment that forwards each CameraRecordMusic to
 * deleteLocalMusic on that fragment.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSelectorDeleteRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        1,
        owner,
        CameraRecordFragment::class.java,
        "deleteLocalMusic",
        "deleteLocalMusic(Lcom/welratix/mingqu/adapter/video/CameraRecordMusic;)V",
        0
    ),
    Function1<CameraRecordMusic, Any?> {
    /**
     * The receiver cast targets the owner passed in, and the music is forwarded unchanged.
     */
    override fun invoke(music: CameraRecordMusic) {
        (receiver as CameraRecordFragment).deleteLocalMusic(music)
    }
}
