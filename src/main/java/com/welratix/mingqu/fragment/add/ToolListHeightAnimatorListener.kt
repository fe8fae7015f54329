/*
 * Re-enables the tools toggle button when the tool list height animation ends or is cancelled.
 * Both callbacks set the same flag, so running both is harmless.
 */
package com.welratix.mingqu.fragment.add

import android.animation.Animator
import android.animation.AnimatorListenerAdapter

import com.welratix.mingqu.databinding.FragmentCameraRecordBinding

internal class ToolListHeightAnimatorListener(
    private val binding: FragmentCameraRecordBinding,
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        binding.ivToggleTools.isEnabled = true
    }

    override fun onAnimationCancel(animation: Animator) {
        binding.ivToggleTools.isEnabled = true
    }
}
