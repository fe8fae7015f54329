/*
 * Queue kinds, each carrying an integer apiValue.
 */
package com.welratix.mingqu.dialog.live.link

enum class LiveLinkQueueType(val apiValue: Int) {
        NORMAL(1),
        PRIORITY(2)
    }
