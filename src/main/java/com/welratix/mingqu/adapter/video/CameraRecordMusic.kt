/*
 * Holds one music track for camera recording; sourceType defaults to 3 when local, else 0.
 */
package com.welratix.mingqu.adapter.video

data class CameraRecordMusic(
    val id: String,
    val title: String,
    val artist: String,
    val sourcePath: String,
    val durationUs: Long,
    val local: Boolean,
    val coverUrl: String = "",
    val sourceType: Int = if (local) 3 else 0
)
