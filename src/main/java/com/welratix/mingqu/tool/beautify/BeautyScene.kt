/*
 * Names the capture, editor and live scenes a beauty configuration belongs to.
 */
package com.welratix.mingqu.tool.beautify

/**
 * 美颜配置场景。
 */
enum class BeautyScene {
    CAPTURE,
    CAPTURE_EDITOR,
    START_LIVE,
    HOST_LIVE,
    LIVE_LINK
}
