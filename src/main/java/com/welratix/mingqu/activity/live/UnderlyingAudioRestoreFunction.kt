/*
 * Adapts the coordinator's restoreUnderlyingLiveAudio to a no-argument () -> Unit value that
 * forwards each call.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator

internal class UnderlyingAudioRestoreFunction(private val coordinator: LiveDeliveryOverlayPlaybackCoordinator) : () -> Unit {
    override fun invoke() {
        coordinator.restoreUnderlyingLiveAudio()
    }
}
