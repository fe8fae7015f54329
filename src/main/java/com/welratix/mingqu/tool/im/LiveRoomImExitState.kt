/*
 * Tracks, per chat room id, a pending exit check and an in-progress quit with join callbacks
 * queued behind it. prepareExit hands out a Request token that a later prepareExit or join request
 * invalidates. completeQuit runs the queued joins in order.
 */
package com.welratix.mingqu.tool.im

class LiveRoomImExitState {
    private val checks = LinkedHashMap<String, Request>()
    private val quits = LinkedHashMap<String, MutableList<() -> Unit>>()

    fun prepareExit(chatRoomId: String): Request? {
        if (chatRoomId.isBlank()) return null
        return Request(chatRoomId).also { checks[chatRoomId] = it }
    }

    fun onJoinRequested(chatRoomId: String) {
        checks.remove(chatRoomId)
    }

    fun beginQuit(request: Request?, shouldExit: Boolean): Boolean {
        // Identity check: only the latest token from prepareExit passes.
        if (request == null || checks[request.chatRoomId] !== request) {
            return false
        }
        checks.remove(request.chatRoomId)
        if (!shouldExit || quits.containsKey(request.chatRoomId)) {
            return false
        }
        quits[request.chatRoomId] = mutableListOf()
        return true
    }

    fun awaitQuit(chatRoomId: String, join: () -> Unit): Boolean {
        // False means no quit is in progress and the join is not stored.
        val callbacks = quits[chatRoomId] ?: return false
        callbacks += join
        return true
    }

    fun completeQuit(chatRoomId: String) {
        quits.remove(chatRoomId)?.forEach { it.invoke() }
    }

    class Request(
        val chatRoomId: String
    )
}
