/*
 * Sort orders, each carrying an integer apiValue.
 */
package com.welratix.mingqu.dialog.live.link

enum class LiveLinkSortType(val apiValue: Int) {
        WAITING_TIME(1),
        CONTRIBUTION(2)
    }
