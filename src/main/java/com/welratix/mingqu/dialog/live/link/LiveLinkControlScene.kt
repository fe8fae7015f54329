/*
 * Names five link control scenes across host, guest and profile.
 */
package com.welratix.mingqu.dialog.live.link

enum class LiveLinkControlScene {
    HOST_SELF,
    HOST_GUEST,
    GUEST_SELF,
    GUEST_HOST,
    PROFILE
}
