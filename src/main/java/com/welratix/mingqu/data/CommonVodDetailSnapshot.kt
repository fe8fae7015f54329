package com.welratix.mingqu.data

/**
 * 视频详情的播放状态快照：视频下标、作品 ID、播放进度（秒）与视频类型。
 */
data class CommonVodDetailSnapshot(
    val videoIndex: Int,
    val centerWorkId: String,
    val playProSec: Float,
    @Suppress("unused") val videoType: Int
)
