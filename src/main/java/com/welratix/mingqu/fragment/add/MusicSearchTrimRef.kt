/*
 * Bound reference taking one CameraRecordMusic; invoke forwards it to showMusicTrimDialog on the
 * fragment given at construction.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordMusic
import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSearchTrimRef(owner: CameraRecordFragment) :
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
     * The descriptor string names the same parameter type and the void return this call uses.
     */
    override fun invoke(music: CameraRecordMusic) {
        (receiver as CameraRecordFragment).showMusicTrimDialog(music)
    }
}
