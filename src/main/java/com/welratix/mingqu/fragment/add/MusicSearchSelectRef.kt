/*
 * A one-argument callback bound to a fragment that passes each CameraRecordMusic to selectMusic on
 * that fragment.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSearchSelectRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        1,
        owner,
        CameraRecordFragment::class.java,
        "selectMusic",
        "selectMusic(Lcom/welratix/mingqu/adapter/video/CameraRecordMusic;)V",
        0
    ),
    Function1<CameraRecordMusic, Any?> {
    /**
     * The music object reaches selectMusic unchanged; arity 1 matches this parameter.
     */
    override fun invoke(music: CameraRecordMusic) {
        (receiver as CameraRecordFragment).selectMusic(music)
    }
}
