package com.welratix.mingqu.adapter.live

import java.util.LinkedHashMap

// Access-ordered map that drops the least recently used entry beyond 160 entries.
class RenderedChatCache : LinkedHashMap<Long, LiveChatAdapter.CachedChatRender>(
    160,
    0.75f,
    true
) {
    /**
     * Checked after each insert; evicting the eldest entry keeps the map at 160 entries at most.
     */
    override fun removeEldestEntry(
        eldest: MutableMap.MutableEntry<Long, LiveChatAdapter.CachedChatRender>?
    ): Boolean = size > 160
}
