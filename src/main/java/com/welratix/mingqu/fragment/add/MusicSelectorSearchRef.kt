/*
 * A zero-arity reference that, when invoked, calls showMusicSearchDialog on the
 * CameraRecordFragment passed to the constructor.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSelectorSearchRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        0,
        owner,
        CameraRecordFragment::class.java,
        "showMusicSearchDialog",
        "showMusicSearchDialog()V",
        0
    ),
    Function0<Any?> {
    /**
     * The receiver is the owner supplied at construction.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).showMusicSearchDialog()
    }
}
