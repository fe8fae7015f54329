/*
 * Bound reference taking one CameraRecordMusic; each invoke passes it to selectMusic on the owning
 * fragment.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSelectorSelectRef(owner: CameraRecordFragment) :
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
     * Arity 1 and the descriptor's single object parameter match this forwarded argument.
     */
    override fun invoke(music: CameraRecordMusic) {
        (receiver as CameraRecordFragment).selectMusic(music)
    }
}
