package com.welratix.mingqu.tuichat.helper

import android.os.Handler
import android.os.Looper

/**
 * The unread count of the social tab's message list. Counts arrive from the list's presenter; while
 * the official accounts are still loading, an account switch is under way or the global
 * do-not-disturb sync rewrites the conversations, the count shown is held, and the last count
 * received is shown once that is over. A count older than one already taken (by its version) is
 * dropped unless it comes with atVersion.
 */
object ConversationTabUnreadCoordinator {

    private val mainHandler = Handler(Looper.getMainLooper())
    private var officialAccountsReady = false
    private var accountSwitching = false
    private var disturbSyncing = false
    private var latestVersion = 0L
    private var pendingUnread = 0

    /** The count the tab shows. */
    var tabUnread = 0
        private set

    /** Called on the main thread whenever [tabUnread] changes. */
    var onTabUnreadChanged: ((Int) -> Unit)? = null

    @Synchronized
    fun setOfficialAccountsReady(ready: Boolean) {
        officialAccountsReady = ready
        publish()
    }

    @Synchronized
    fun updateMsgUnread(total: Int, numVersion: Long = 0L, atVersion: Boolean = false) {
        if (!atVersion && numVersion in 1 until latestVersion) return
        if (numVersion > latestVersion) latestVersion = numVersion
        pendingUnread = total.coerceAtLeast(0)
        publish()
    }

    @Synchronized
    fun reset() {
        officialAccountsReady = false
        accountSwitching = false
        disturbSyncing = false
        latestVersion = 0L
        pendingUnread = 0
        show(0)
    }

    /** The old account's count goes at once; counts wait until the new account's IM login. */
    @Synchronized
    fun onAccountSwitchStart() {
        accountSwitching = true
        officialAccountsReady = false
        pendingUnread = 0
        show(0)
    }

    @Synchronized
    fun onImLoginAfterAccountSwitch() {
        accountSwitching = false
        publish()
    }

    @Synchronized
    fun onGlobalDisturbSyncStarted() {
        disturbSyncing = true
    }

    @Synchronized
    fun onGlobalDisturbSyncFinished() {
        disturbSyncing = false
        publish()
    }

    @Synchronized
    fun onGlobalDisturbSyncCancelled() {
        disturbSyncing = false
        publish()
    }

    private fun publish() {
        if (!officialAccountsReady || accountSwitching || disturbSyncing) return
        show(pendingUnread)
    }

    private fun show(count: Int) {
        if (count == tabUnread) return
        tabUnread = count
        val listener = onTabUnreadChanged ?: return
        mainHandler.post { listener(count) }
    }
}
