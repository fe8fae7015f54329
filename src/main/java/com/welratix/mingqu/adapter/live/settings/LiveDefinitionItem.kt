package com.welratix.mingqu.adapter.live.settings

/**
 * Holds one clarity choice: its numeric clarity, display name, sub-stream name and play URL.
 */
data class LiveDefinitionItem(
    val clarity: Int,
    val name: String,
    val subStreamName: String,
    val playUrl: String,
)
