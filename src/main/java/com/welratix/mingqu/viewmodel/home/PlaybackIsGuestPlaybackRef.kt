/*
 * Returns LiveDetailView.isGuestPlayback through a () -> Boolean function object on each invoke.
 */
package com.welratix.mingqu.viewmodel.home

internal class PlaybackIsGuestPlaybackRef(private val receiver: LiveDetailView) : () -> Boolean{
    override fun invoke() : Boolean{
        return receiver.isGuestPlayback()
    }
}
