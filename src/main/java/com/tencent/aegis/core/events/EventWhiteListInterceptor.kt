/*
 * When the configuration restricts uploads to whitelisted clients, events are held back until the
 * whitelist lookup answers. process() queues events while the status is NONE or REQUESTING, drops
 * them on OUT or ERROR, and on IN puts any queued ones ahead of the new batch. The loader's
 * listener also drains the queue to Aegis.events on IN and clears it on OUT. Both paths touch the
 * queue only while holding its lock.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.Aegis
import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.IUploadInterceptor
import com.tencent.aegis.core.http.WhitelistLoader
import com.tencent.aegis.core.http.WhitelistLoader.WhiteListStatus

class EventWhiteListInterceptor(private val aegisConfig: AegisConfig) :
    IUploadInterceptor<AegisEvent> {

    private val cacheRequestList: MutableList<AegisEvent> = mutableListOf()

    /**
     * This is declared after cacheRequestList because the listener reads it. The listener runs on
     * whichever thread assigns the status.
     */
    private val whiteListLoader = WhitelistLoader { whiteListStatus ->
        when (whiteListStatus) {
            WhiteListStatus.IN -> {
                val held = synchronized(cacheRequestList) {
                    cacheRequestList.toList().also { cacheRequestList.clear() }
                }
                if (held.isNotEmpty()) {
                    Aegis.events(held)
                }
            }
            WhiteListStatus.OUT -> {
                synchronized(cacheRequestList) { cacheRequestList.clear() }
            }
            else -> {}
        }
    }

    init {
        // The lookup starts once per instance, after both properties are initialised, and the
        // status is REQUESTING before this returns.
        whiteListLoader.fetchWhiteList(aegisConfig)
    }

    override fun process(request: List<AegisEvent>): List<AegisEvent> {
        val isWhiteOnly = aegisConfig.customEventConfig.uploadStrategy.isWhiteOnly
        if (request.isNullOrEmpty() || !isWhiteOnly) {
            return request
        }
        // The status is read under the same lock that the listener uses to drain, so a flush and
        // queueing here cannot interleave.
        return synchronized(cacheRequestList) { when (whiteListLoader.whiteListStatus) {
            WhiteListStatus.OUT, WhiteListStatus.ERROR -> {
                cacheRequestList.clear()
                return emptyList()
            }
            WhiteListStatus.REQUESTING, WhiteListStatus.NONE -> {
                cacheRequestList.addAll(request)
                return emptyList()
            }
            WhiteListStatus.IN -> {
                if (cacheRequestList.isNotEmpty()) {
                    val cacheListFinal = cacheRequestList.toList()
                    cacheRequestList.clear()
                    return cacheListFinal + request
                }
                return request
            }
        } }
    }
}
