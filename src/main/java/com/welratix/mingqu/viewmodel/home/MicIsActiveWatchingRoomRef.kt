/*
 * Returns the result of LiveDetailView.isActiveWatchingRoom, read afresh on every invoke.
 */
package com.welratix.mingqu.viewmodel.home

internal class MicIsActiveWatchingRoomRef(private val receiver: LiveDetailView) : () -> Boolean{
    override fun invoke() : Boolean{
        return receiver.isActiveWatchingRoom()
    }
}
