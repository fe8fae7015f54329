package com.welratix.mingqu.dialog.live.common

/** How a live-room panel is laid out: a bottom sheet in portrait, a full-height end panel in the full-screen room. */
enum class LiveDialogPresentation {
    BOTTOM_SHEET,
    FULL_SCREEN_END_PANEL,
}
