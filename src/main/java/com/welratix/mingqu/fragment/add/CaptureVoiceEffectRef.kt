/*
 * A one-argument callback bound to a CameraRecordFragment that hands each CameraRecordVoiceEffect
 * it receives to applyCaptureVoiceEffect.
 */
package com.welratix.mingqu.fragment.add

import com.welratix.mingqu.adapter.video.CameraRecordVoiceEffect
import kotlin.jvm.internal.FunctionReferenceImpl

internal class CaptureVoiceEffectRef(owner: CameraRecordFragment) :
    FunctionReferenceImpl(
        1,
        owner,
        CameraRecordFragment::class.java,
        "applyCaptureVoiceEffect",
        "applyCaptureVoiceEffect(Lcom/welratix/mingqu/adapter/video/CameraRecordVoiceEffect;)V",
        0
    ),
    Function1<CameraRecordVoiceEffect, Any?> {
    /**
     * The arity of 1 passed to FunctionReferenceImpl matches this single parameter, and the effect
     * is forwarded unchanged.
     */
    override fun invoke(effect: CameraRecordVoiceEffect) {
        (receiver as CameraRecordFragment).applyCaptureVoiceEffect(effect)
    }
}
