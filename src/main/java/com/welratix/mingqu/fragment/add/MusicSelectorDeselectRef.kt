/*
 * Bound callback with no arguments whose invoke calls deselectMusic on the fragment it holds.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class MusicSelectorDeselectRef(owner: CameraRecordFragment) :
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
     * Zero arity and "()V" both describe this call with no arguments.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).deselectMusic()
    }
}
