/*
 * Supplies a Boolean function value that returns LiveDetailView.isActiveWatchingRoom() on each
 * call.
 */
package com.welratix.mingqu.viewmodel.home

internal class SessionIsActiveWatchingRoomRef(private val receiver: LiveDetailView) : () -> Boolean {
    override fun invoke(): Boolean {
        return receiver.isActiveWatchingRoom()
    }
}
