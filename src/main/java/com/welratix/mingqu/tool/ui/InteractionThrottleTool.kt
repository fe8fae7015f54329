/*
 * Lets the first call for a key through and rejects repeats of that key until the main looper
 * releases it 600 ms later.
 */
package com.welratix.mingqu.tool.ui

import android.os.Handler
import android.os.Looper
import java.util.concurrent.ConcurrentHashMap

/** 简单的交互防抖工具，避免重复点击。 */
object InteractionThrottleTool {
    private val inFlightKeys = ConcurrentHashMap.newKeySet<String>()
    private val handler = Handler(Looper.getMainLooper())
    private const val RELEASE_DELAY_MS = 600L

    fun tryAcquire(key: String): Boolean {
        if (!inFlightKeys.add(key)) return false
        handler.postDelayed({ inFlightKeys.remove(key) }, RELEASE_DELAY_MS)
        return true
    }
}
