/*
 * Turns OrientationEventListener angles into three orientations and reports one only after it has
 * held for stableDelayMs, posting each check to a main-looper handler. Every new candidate bumps
 * candidateGeneration, and a delayed check runs the callback only if its generation is still
 * current. lastDispatched suppresses repeats, and enable and disable reset both it and the
 * candidate.
 */
package com.welratix.mingqu.tool.sensor

import android.content.Context
import android.hardware.SensorManager
import android.os.Handler
import android.os.Looper
import android.view.OrientationEventListener

/**
 * 基于 [OrientationEventListener] 的稳定朝向检测。
 * 方向需连续保持 [stableDelayMs] 后才回调，避免边界抖动。
 */
class StableDeviceOrientationDetector(
    context: Context,
    private val stableDelayMs: Long = DEFAULT_STABLE_DELAY_MS,
    private val onStableOrientation: (DeviceOrientation) -> Unit
) {

    enum class DeviceOrientation {
        PORTRAIT,
        LANDSCAPE_LEFT,
        LANDSCAPE_RIGHT
    }

    private val mainHandler = Handler(Looper.getMainLooper())
    private var enabled = false
    private var candidate: DeviceOrientation? = null
    private var candidateGeneration = 0
    private var lastDispatched: DeviceOrientation? = null

    private val orientationListener = object : OrientationEventListener(
        context.applicationContext,
        SensorManager.SENSOR_DELAY_NORMAL
    ) {
        override fun onOrientationChanged(orientation: Int) {
            if (!enabled) return
            val next = classify(orientation) ?: run {
                clearCandidate()
                return
            }
            if (candidate != next) {
                candidate = next
                // Example at 350 ms: 90° at t=0 posts a check; 95° at t=100 keeps the candidate
                // and posts nothing; 45° at t=200 gives null and bumps the generation, so the
                // check at t=350 is dropped.
                val generation = ++candidateGeneration
                mainHandler.postDelayed({
                    if (!enabled || generation != candidateGeneration || candidate != next) {
                        return@postDelayed
                    }
                    if (lastDispatched != next) {
                        lastDispatched = next
                        onStableOrientation(next)
                    }
                }, stableDelayMs)
            }
        }
    }

    fun enable() {
        // Stays disabled if the device cannot report orientation.
        if (enabled || !orientationListener.canDetectOrientation()) return
        enabled = true
        clearCandidate()
        // Because this is cleared, the first stable orientation after enabling always reaches the
        // callback.
        lastDispatched = null
        orientationListener.enable()
    }

    fun disable() {
        if (!enabled) return
        enabled = false
        orientationListener.disable()
        clearCandidate()
        lastDispatched = null
        mainHandler.removeCallbacksAndMessages(null)
    }

    private fun clearCandidate() {
        candidate = null
        candidateGeneration++
    }

    private fun classify(degrees: Int): DeviceOrientation? = when {
        degrees == OrientationEventListener.ORIENTATION_UNKNOWN -> null
        // 0–30 and 330–359 give portrait, and so does 150–210, so upside down never reads as
        // landscape; gaps such as 31–59 give null.
        degrees <= PORTRAIT_MAX_DEGREES || degrees >= PORTRAIT_MIN_DEGREES -> DeviceOrientation.PORTRAIT
        degrees in REVERSE_PORTRAIT_RANGE -> DeviceOrientation.PORTRAIT
        degrees in LANDSCAPE_LEFT_RANGE -> DeviceOrientation.LANDSCAPE_LEFT
        degrees in LANDSCAPE_RIGHT_RANGE -> DeviceOrientation.LANDSCAPE_RIGHT
        else -> null
    }

    private companion object {
        const val PORTRAIT_MIN_DEGREES = 330
        const val PORTRAIT_MAX_DEGREES = 30

        /** 反向竖屏，不触发横屏方向 */
        val REVERSE_PORTRAIT_RANGE = 150..210
        val LANDSCAPE_LEFT_RANGE = 60..120
        val LANDSCAPE_RIGHT_RANGE = 240..300

        const val DEFAULT_STABLE_DELAY_MS = 350L
    }
}
