/*
 * Invoking this bound reference calls startCountdownCapture on the CameraRecordFragment it was
 * built with.
 */
package com.welratix.mingqu.fragment.add

import kotlin.jvm.internal.FunctionReferenceImpl

internal class CountdownStartRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        0,
        owner,
        CameraRecordFragment::class.java,
        "startCountdownCapture",
        "startCountdownCapture()V",
        0
    ),
    Function0<Any?> {
    /**
     * Zero arity here and the descriptor "()V" both describe a method with no arguments.
     */
    override fun invoke() {
        (receiver as CameraRecordFragment).startCountdownCapture()
    }
}
