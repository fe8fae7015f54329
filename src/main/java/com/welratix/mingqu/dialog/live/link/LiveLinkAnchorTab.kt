/*
 * Anchor-side link tabs, each with the fixed value 1 or 2.
 */
package com.welratix.mingqu.dialog.live.link

enum class LiveLinkAnchorTab(val value: Int) {
    APPLICATIONS(1),
    INVITE(2)
}
