/*
 * Adapts the coordinator's setUnderlyingLiveAudioMuted to a (Boolean) -> Unit value, forwarding
 * the flag unchanged.
 */
package com.welratix.mingqu.activity.live

import com.welratix.mingqu.tool.live.LiveDeliveryOverlayPlaybackCoordinator

internal class UnderlyingAudioMuteFunction(private val coordinator: LiveDeliveryOverlayPlaybackCoordinator) : (Boolean) -> Unit {
    override fun invoke(muted: Boolean) {
        coordinator.setUnderlyingLiveAudioMuted(muted)
    }
}
