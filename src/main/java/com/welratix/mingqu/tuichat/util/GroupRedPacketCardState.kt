/*
 * Tracks how each group red packet card should look for the logged-in user, in a map backed by a
 * per-user SharedPreferences file. Every access first calls ensure(), which reloads the map when
 * the user id changes and empties it when nobody is logged in. Writes go through put() or
 * markOpen(), which decide which status may replace which, persist it and notify listeners on the
 * main thread.
 */
package com.welratix.mingqu.tuichat.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Handler
import android.os.Looper
import com.welratix.mingqu.base.App
import com.welratix.mingqu.data.UserInfo
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

object GroupRedPacketCardState {

    const val NONE = 0
    const val CLAIMED = 1
    const val FINISHED = 2
    const val EXPIRED = 3
    const val CAN_CLAIM = 4

    private const val PREF = "group_red_packet_card_state"

    private val states = ConcurrentHashMap<String, Int>()
    private val listeners = CopyOnWriteArrayList<(String) -> Unit>()
    /**
     * This is the user whose stored states are currently in the map; empty means nothing is
     * loaded.
     */
    private var loadedUserId = ""
    /**
     * This is a process-wide flag, so the file named without a user suffix is cleared at most once
     * per process.
     */
    private var unscopedDiscarded = false

    /** 群聊红包卡片展示状态查询。 */
    fun status(packetId: String): Int {
        // With no user logged in, every packet reads as NONE.
        if (!ensure()) return NONE
        if (packetId.isBlank()) return NONE
        return states[packetId] ?: NONE
    }

    /** 群聊红包卡片展示状态保存。 */
    fun markClaimed(packetId: String) = put(packetId, CLAIMED)

    /** 群聊红包卡片展示状态保存。 */
    fun markFromScene(packetId: String, scene: String) {
        when (scene) {
            "claimed" -> put(packetId, CLAIMED)
            "finished" -> put(packetId, FINISHED)
            "expired" -> put(packetId, EXPIRED)
        }
    }

    /** 群聊红包卡片展示状态保存。 */
    fun applyServerScene(packetId: String, scene: String) {
        when (scene) {
            "claimed" -> put(packetId, CLAIMED)
            "finished" -> put(packetId, FINISHED)
            "expired" -> put(packetId, EXPIRED)
            "can_claim", "sending" -> markOpen(packetId)
        }
    }

    fun markFromTip(packetId: String, claimerUserId: String) {
        // Only a tip naming the current user as claimer marks the card claimed.
        if (claimerUserId.isBlank() || claimerUserId != UserInfo.userId) return
        put(packetId, CLAIMED)
    }

    fun addListener(listener: (String) -> Unit) {
        listeners.add(listener)
    }

    fun removeListener(listener: (String) -> Unit) {
        listeners.remove(listener)
    }

    private fun put(packetId: String, value: Int) {
        if (packetId.isBlank() || value == NONE || !ensure()) return
        val current = states[packetId] ?: NONE
        // CLAIMED is final, and FINISHED is never downgraded to EXPIRED; a CAN_CLAIM entry, by
        // contrast, can be overwritten by any other status.
        if (current == CLAIMED) return
        if (current == FINISHED && value == EXPIRED) return
        if (current == value) return
        states[packetId] = value
        prefs()?.edit()?.putInt(packetId, value)?.apply()
        notify(packetId)
    }

    private fun markOpen(packetId: String) {
        if (packetId.isBlank() || !ensure()) return
        val current = states[packetId] ?: NONE
        if (current == CLAIMED || current == CAN_CLAIM) return
        states[packetId] = CAN_CLAIM
        // CAN_CLAIM lives only in memory: its stored entry is removed, so after a reload the
        // packet reads NONE. It may also replace FINISHED or EXPIRED.
        prefs()?.edit()?.remove(packetId)?.apply()
        notify(packetId)
    }

    private fun notify(packetId: String) {
        // Callbacks run inline when already on the main thread and are posted there otherwise; the
        // copy-on-write list lets a listener remove itself during the loop.
        val callback = Runnable { listeners.forEach { it(packetId) } }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run()
        } else {
            Handler(Looper.getMainLooper()).post(callback)
        }
    }

    private fun ensure(): Boolean {
        val userId = UserInfo.userId.trim()
        if (userId.isEmpty()) {
            if (loadedUserId.isNotEmpty()) {
                states.clear()
                loadedUserId = ""
            }
            return false
        }
        if (loadedUserId == userId) return true
        states.clear()
        loadedUserId = userId
        discardUnscopedPrefs()
        prefs()
            ?.all
            ?.forEach { (packetId, value) ->
                (value as? Int)?.let { states[packetId] = it }
            }
        return true
    }

    private fun discardUnscopedPrefs() {
        if (unscopedDiscarded) return
        unscopedDiscarded = true
        App.instance
            ?.getSharedPreferences(PREF, Context.MODE_PRIVATE)
            ?.edit()
            ?.clear()
            ?.apply()
    }

    private fun prefs(): SharedPreferences? = App.instance
        ?.getSharedPreferences(
            "${PREF}_${UserInfo.userId.trim()}",
            Context.MODE_PRIVATE
        )
}
