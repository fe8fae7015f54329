/*
 * Fades a dim overlay view in and out through handlers on the main looper, remembering the view
 * currently shown so that a different supplied view replaces it. Each show and hide bumps a
 * generation counter; a delayed hide callback carries the generation it started with and does
 * nothing if a later call has changed it, so a show that follows a hide is not undone.
 */
package com.welratix.mingqu.viewmodel.live.common

import android.os.Handler
import android.os.Looper
import android.view.View

class LiveDialogDimController(
    private val dimView: () -> View?
) {
    private val mainHandler = Handler(Looper.getMainLooper())
    private var activeDimView: View? = null
    private var animationGeneration = 0

    fun show() {
        animationGeneration += 1
        val target = dimView() ?: return
        if (activeDimView != null && activeDimView !== target) {
            hideImmediately(activeDimView)
        }
        activeDimView = target
        target.animate().cancel()
        // Only a hidden view restarts from alpha 0; a view in mid-fade fades up from its current
        // alpha.
        if (target.visibility != View.VISIBLE) {
            target.alpha = 0f
            target.visibility = View.VISIBLE
        }
        target.animate()
            .alpha(1f)
            .setDuration(FADE_MS)
            .start()
    }

    fun hide() {
        // Example: the counter goes from 4 to 5; if show() runs before the fade ends it becomes 6,
        // and both the end action and the fallback then skip.
        val hideGeneration = ++animationGeneration
        val target = activeDimView ?: dimView() ?: return
        target.animate().cancel()
        if (target.visibility != View.VISIBLE) return
        target.animate()
            .alpha(0f)
            .setDuration(FADE_MS)
            .withEndAction { hideTargetImmediately(target, hideGeneration) }
            .start()
        // Fallback in case the end action never runs
        mainHandler.postDelayed(
            { hideTargetImmediately(target, hideGeneration) },
            FADE_MS + HIDE_GUARD_DELAY_MS
        )
    }

    fun hideImmediately() {
        animationGeneration += 1
        val target = dimView()
        hideImmediately(activeDimView)
        if (target !== activeDimView) {
            hideImmediately(target)
        }
        activeDimView = null
    }

    private fun hideTargetImmediately(target: View, expectedGeneration: Int) {
        if (expectedGeneration != animationGeneration) return
        hideImmediately(target)
        if (activeDimView === target) {
            activeDimView = null
        }
    }

    private fun hideImmediately(target: View?) {
        target ?: return
        target.animate().cancel()
        target.alpha = 0f
        target.visibility = View.GONE
    }

    private companion object {
        const val FADE_MS = 120L
        const val HIDE_GUARD_DELAY_MS = 80L
    }
}
