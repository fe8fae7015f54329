/*
 * Bound reference with no arguments; invoke runs deselectMusic on the owning CameraRecordFragment.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSearchDeselectRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        0,
        owner,
        CameraRecordFragment::class.java,
        "deselectMusic",
        "deselectMusic()V",
        0
    ),
    Function0<Any?> {
    /**
     * The receiver is the owner given at construction.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).deselectMusic()
    }
}
