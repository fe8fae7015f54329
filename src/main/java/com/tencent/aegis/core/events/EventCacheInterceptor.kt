/*
 * Batches events in a thread-safe list and releases them only once the stored count reaches the
 * configured cache size, unless the upload strategy is 1, which passes batches straight through.
 */
package com.tencent.aegis.core.events

import com.tencent.aegis.core.AegisConfig
import com.tencent.aegis.core.CustomEventConfig
import com.tencent.aegis.core.IUploadInterceptor
import java.util.concurrent.CopyOnWriteArrayList

class EventCacheInterceptor(aegisConfig: AegisConfig) : IUploadInterceptor<AegisEvent> {

    private val cacheList: CopyOnWriteArrayList<AegisEvent> = CopyOnWriteArrayList()

    private val eventConfig: CustomEventConfig = aegisConfig.customEventConfig

    override fun process(request: List<AegisEvent>): List<AegisEvent> {
        if (request.isNullOrEmpty()) {
            return request
        } else if (eventConfig.uploadStrategy.uploadStrategy == 1) {
            return request
        }
        cacheList.addAll(request)
        // Example: with cacheCount 10, a batch of 4 returns empty; a later batch of 7 brings the
        // list to 11, so all 11 are returned and the list is cleared.
        if (cacheList.size < eventConfig.cacheCount) {
            return emptyList()
        }
        val cacheRequest = cacheList.toList()
        cacheList.clear()
        return cacheRequest
    }
}
